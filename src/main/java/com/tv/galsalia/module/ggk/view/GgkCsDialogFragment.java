/*
 * Shows a quiz dialog of up to four name choices in two rows and reacts to a single tap. The
 * caller must use the long show(...) overload, which stores the names, the winning index, the
 * answer map, the prize and the image before showing the dialog, because onActivityCreated reads
 * them in init, initSound and then initView. A tap compares the slot's index (mapped through
 * answers_map in topic mode) with win and reveals the image or an error mark. It also plays a
 * sound if enabled, notifies the AnswerCallback and reports the result through guaClick, which
 * retries after failures. Answer views lose their backgrounds in onStop, and the sound player is
 * released in onDestroy.
 */
package com.tv.galsalia.module.ggk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.SoundPlayerUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.module.ggk.bean.GgkPrize;
import com.tv.galsalia.net.GgkApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class GgkCsDialogFragment extends BasicDialogFragment {
	private LinearLayout l_view;
	private TextView tv_title, tv_title1, tv_bottom;
	private ArrayList<String> list_names;
	private int win;
	/**
	 * Stays null until the long show overload sets it, and init dereferences it, so the plain
	 * show(fm, tag) cannot be used on its own.
	 */
	private GgkPrize prize;
	private String title, img;
	/**
	 * Set on the first tap and never reset, so each dialog instance accepts exactly one answer.
	 */
	private boolean isAnswer = false;
	private AnswerCallback callback;
	private HashMap<String, String> answers_map;
	private SoundPlayerUtil soundPlayerUtil;
	private int sound_huanhu, sound_daocai;
	/**
	 * Collects every answer TextView created in initView so releaseViews can detach their
	 * backgrounds.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	
	@Override
	protected BasicDialogFragment getChildFragment() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run in onCreate, before the dialog is built, for the no-title style and the dialog
		// theme to take effect.
		setStyle(STYLE_NO_TITLE, R.style.DialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gua_cs_dialog, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The dialog's window exists only by now, so its width is forced to match the parent here
		// rather than in onCreateView.
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);

		// Order matters: init finds the views and builds the title that initView uses, and
		// initSound loads the sound ids before any click can play them.
		init();
		initSound();
		initView();
	}

	private void init() {
		l_view = (LinearLayout) getView().findViewById(
				R.id.gua_cs_dialog_view_answer);
		tv_title = (TextView) getView().findViewById(R.id.gua_cs_dialog_title);
		tv_title1 = (TextView) getView().findViewById(R.id.gua_cs_dialog_title1);
		tv_bottom = (TextView) getView().findViewById(
				R.id.gua_cs_dialog_bottom_text);

		title = prize.getNmsg();
		// With an empty nmsg the title becomes the start string, then the award text, then the end
		// string.
		if (StringUtil.isEmpty(title))
			title = getString(R.string.ggk_cs_default_title_start)
					+ prize.getAwards() + getString(R.string.ggk_cs_default_title_end);
	}

	private void initSound() {
		soundPlayerUtil = new SoundPlayerUtil(getActivity(), 2);
		sound_huanhu = soundPlayerUtil.load(R.raw.ysz_huanhu);
		sound_daocai = soundPlayerUtil.load(R.raw.ysz_daocai);
	}

	public void show(FragmentManager fm, ArrayList<String> list_names,
			int win, HashMap<String, String> answers_map, GgkPrize prize, String img, String tag,
			AnswerCallback callback) {
		this.list_names = list_names;
		this.win = win;
		this.callback = callback;
		this.prize = prize;
		this.img = img;
		this.answers_map = answers_map;
		// Shows the dialog only after every field is set, so the lifecycle callbacks that follow
		// find them filled in.
		show(fm, tag);
	}

	// 加载数据，填充view
	private void initView() {
		tv_title.setText(title);
		
		// A topic flag of "1" after trimming shows the prize topic as the subtitle; any other
		// value, or none, shows the default subtitle string.
		if(StringUtil.isNotEmpty(prize.getTopic_flag()) && prize.getTopic_flag().trim().equals("1")){
			tv_title1.setText(prize.getTopic());
		} else {
			tv_title1.setText(getString(R.string.ggk_cs_title1));
		}

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the slot position 0 to 3 set while building the rows.
				int index = (Integer) v.getTag();
				
				// With topic flag "1" the slot position is mapped through answers_map by the shown
				// name to the answer index compared with win; a name missing from the map or a
				// non-numeric value throws here. A placeholder slot keeps its position: a wrong answer.
				if(StringUtil.isNotEmpty(prize.getTopic_flag()) && prize.getTopic_flag().trim().equals("1") && index < list_names.size()){
					tv_title1.setText(prize.getTopic());
					index = Integer.valueOf(answers_map.get(list_names.get(index)));
				}
				
				SDLog.e("info", "index:" + index + "---------win" + win);
				TextView tv = (TextView) v;
				// Later taps on any slot fall through, because isAnswer is checked on every tap.
				if (!isAnswer) {
					isAnswer = true;
					if (index == win) {
						tv.setText("");
						 // On a correct tap the text is cleared and the tapped view's background
						 // becomes def_img, then the loaded bitmap; no failure handler is given,
						 // so a failed load leaves def_img.
						 ImageLoader.getInstance().loadImage(img,new
						 SimpleImageLoadingListener() {
						 @Override
						 public void onLoadingStarted(String imageUri, View view) {
						 tv.setBackgroundResource(R.drawable.def_img);
						 }
						 @Override
						 public void onLoadingComplete(String imageUri, View view,
						 Bitmap loadedImage) {
						 tv.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						 }
						 });

						if (callback != null)
							callback.answerIsRight(true);
						ShareData sd = new ShareData(getActivity());
						if (sd.getGgkSound())
							soundPlayerUtil.play(sound_huanhu);
						// 回答正确
						guaClick(1, 5);
					} else {
						if (callback != null)
							callback.answerIsRight(false);
						ShareData sd = new ShareData(getActivity());
						if (sd.getGgkSound())
							soundPlayerUtil.play(sound_daocai);
						// 回答错误
						guaClick(0, 5);
						// On a wrong tap only the tapped slot is marked; the right slot is not
						// revealed.
						tv.setBackgroundResource(R.drawable.ggk_answer_err_bg);
						tv.setText(R.string.ggk_cs_answer_err_text);
					}
				}
			}
		};

		// The first row is always built with two slots separated by three equal-weight spacers
		// (spacer, item, spacer, item, spacer), so the items sit evenly spaced and centered.
		LinearLayout l_row1 = new LinearLayout(getActivity());
		LayoutParams lp;
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		l_row1.setLayoutParams(lp);
		l_row1.setOrientation(LinearLayout.HORIZONTAL);

		View v, v_item;
		TextView tv_name;
		String names;
		// 创建第一行
		for (int i = 0; i < 2; i++) {
			v = new View(getActivity());
			lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			v.setLayoutParams(lp);
			l_row1.addView(v);

			// With fewer than two names the missing first-row slot shows the tv_name string and
			// stays visible and clickable; a tap on it compares its position, for example 1, with
			// win.
			if (i < list_names.size()) {
				names = list_names.get(i);
			} else {
				names = getString(R.string.tv_name);
			}
			v_item = LayoutInflater.from(getActivity()).inflate(
					R.layout.gua_cs_item, null);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			v_item.setLayoutParams(lp);
			tv_name = (TextView) v_item.findViewById(R.id.gua_cs_item_names);
			tv_name.setText(names);
			tv_name.setOnClickListener(click);
			tv_name.setTag(i);
			l_row1.addView(v_item);
			views.add(tv_name);

			if (i == 1) {
				v = new View(getActivity());
				lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				v.setLayoutParams(lp);
				l_row1.addView(v);
			}
		}
		l_view.addView(l_row1);

		// 创建第二行
		if (list_names.size() > 2) {
			LinearLayout l_row2 = new LinearLayout(getActivity());
			l_row2 = new LinearLayout(getActivity());
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lp.weight = 1;
			lp.gravity = Gravity.CENTER;
			l_row2.setLayoutParams(lp);
			l_row2.setOrientation(LinearLayout.HORIZONTAL);

			for (int i = 2; i < 4; i++) {
				v = new View(getActivity());
				lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				v.setLayoutParams(lp);
				l_row2.addView(v);

				v_item = LayoutInflater.from(getActivity()).inflate(
						R.layout.gua_cs_item, null);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				v_item.setLayoutParams(lp);
				tv_name = (TextView) v_item
						.findViewById(R.id.gua_cs_item_names);
				if (i < list_names.size()) {
					names = list_names.get(i);
				} else {
					names = "";
					v_item.setVisibility(View.INVISIBLE);
				}
				tv_name.setText(names);
				tv_name.setOnClickListener(click);
				tv_name.setTag(i);
				l_row2.addView(v_item);
				views.add(tv_name);

				if (i == 3) {
					v = new View(getActivity());
					lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
					lp.weight = 1;
					v.setLayoutParams(lp);
					l_row2.addView(v);
				}
			}
			l_view.addView(l_row2);
		}
	}

	/**
	 * Reports the answer for the prize's useqid, isRight being 1 or 0; try_time counts the retries
	 * left, so a first call with 5 can send up to six requests.
	 */
	private void guaClick(int isRight, final int try_time) {
		// Returns once the fragment is detached, which also ends any pending retry chain.
		if(getActivity() == null) return;
		GgkApi.getInstance(getActivity()).guaClick(this, prize.getUseqid(),
				isRight, new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers,
							String content) {
						int code = ParseUtil.parseErrCode(content);
						// A decoded reply whose error code is not 1 is passed to onFailure as a
						// server error.
						if (code != 1) {
							onFailure(statusCode, headers, content, new Throwable(
									"server err "));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String content,
							Throwable throwable) {
						// Each retry passes try_time minus one; at zero no further request is
						// made.
						if (try_time > 0)
							guaClick(isRight, try_time - 1);
					}
				});
	}
	
	@Override
	public void onStop() {
		// Runs before super.onStop, which drops the backgrounds, including a loaded bitmap,
		// whenever the dialog stops.
		releaseViews();
		super.onStop();
	}
	
	/**
	 * Clears each background's callback and the background itself, then nulls the list; a second
	 * call returns at the null check.
	 */
	private void releaseViews(){
		if(views == null || views.isEmpty()) return;
		
		SDLog.e("info", "ggkCs-views销毁");
		View view;
		Drawable d;
		
		for(int i = 0; i < views.size(); i++){
			view = views.get(i);
			d = view.getBackground();
			if(d != null){
				d.setCallback(null);
				view.setBackgroundDrawable(null);
			}
		}
		views.clear();
		views = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (soundPlayerUtil != null)
			soundPlayerUtil.release();
	}
	
	/**
	 * Receives true for a correct tap and false otherwise, once per dialog because of isAnswer.
	 */
	public interface AnswerCallback {
		void answerIsRight(boolean isRight);
	}
}
