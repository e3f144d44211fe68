/*
 * Shows one post's details as a header above a pull-to-refresh list of comments. The header holds
 * the author avatar, title, time, either text or a voice clip, up to nine images, up and down
 * counts, gold and comment count. onActivityCreated wires everything in a fixed order and then
 * starts the first load. getData fetches the post and one page of comments, writes the fields back
 * into the shared info object and redraws the header through setHeadInfo, while page keeps the
 * server's paging cursor. Up and down taps are stored in BaoDBTools, uploaded through uploadZhan
 * and animated. Voice playback runs on one shared executor that owns the MediaPlayer.
 */
package com.tv.galsalia.module.bao.ui.details;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.SnsSharePopWindow;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.beans.BaoCommet;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.module.bao.ui.comment.BaoCommentActivity;
import com.tv.galsalia.module.bao.ui.showimg.BaoImgShowActivity;
import com.tv.galsalia.module.bao.utils.BaoDBTools;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.HeadView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoDetailsFragment extends BaoBaseFragment {

	/**
	 * Image file handed to the share popup in showTitleLeftMenu; init gets it from
	 * Utils.getSharePicFile.
	 */
	private File file_share_pic;

	/**
	 * Share popup built in snsInit and filled with items in showTitleLeftMenu; onActivityResult
	 * forwards results to it.
	 */
	private SnsSharePopWindow sns;

	// 页码
	private String page;
	// 列表view
	private PullToRefreshListView refresh_lv;
	// 列表
	private ListView lv;
	// 列表适配器
	private CommentAdapter adapter;
	// 列表数据
	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();

	// 传递进来的 包信息
	private BaoInfo info;

	// 头体
	private View v_lv_head;
	// 头体 header
	// 头像
	private ImageView iv_head;
	// 标题 昵称
	private TextView tv_title;
	// 时间
	private TextView tv_time;
	// 包的内容/文字
	private TextView tv_info;
	// 语音布局
	private RelativeLayout ib_audio;
	// 语音播放按钮
	private ImageButton ib_audio_bg;
	// 语音动画图片
	private ImageView ib_audio_src;

	// 图片列表 布局
	private View v_imgs;
	// 图片列表
	private ImageView[] iv_img;
	// 每排图片列表的布局
	private View[] v_imgl;

	// 顶 踩 金额 更多评论
	// 顶
	private TextView tv_ding;
	// 踩
	private TextView tv_cai;
	// 金额
	private TextView tv_gold;
	// 更多评论
	private TextView tv_comment_more;

	// 顶动画
	private View v_zan;
	// 踩动画
	private View v_cai;

	/**
	 * Current voice player, or null when no clip is loaded; each tap on the voice button replaces
	 * it.
	 */
	private MediaPlayer play;
	/**
	 * The one thread that touches play: a second tap waits there until the first clip is set up,
	 * and a finished clip's player, or the one playing when the screen closes, is released there.
	 */
	private static final ExecutorService player_thread = Executors.newSingleThreadExecutor();

	/**
	 * Returns the text of R.string.umeng_fragment_bao_details for the base fragment.
	 */
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_details);
	}

	/**
	 * Hands this fragment back to the base class as its child fragment.
	 */
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * Uses the TV3 layout when MainOptions enables that UI. It inflates with a null parent, so the
	 * root's layout_ attributes from XML are not applied.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int res = R.layout.bao_info;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_info_3;
		}
		return inflater.inflate(res, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init has to run first, because it reads info and resolves every view field the later
		// steps use, and getView only returns the inflated layout after onCreateView. listView
		// needs the header from init, and setHeadInfo draws the header from the argument data
		// before any network data arrives.
		init();
		snsInit();
		headView();
		listView();
		setHeadInfo();
		// The first load shows the refresh spinner and calls getData(false), so page starts at
		// "0".
		post(new Runnable() {
			@Override
			public void run() {
				refresh_lv.setRefreshing();
				getData(false);
			}
		});
	}

	/**
	 * 初始化获取传递过来的数据
	 */
	private void init() {
		// Requires a serializable BaoInfo under the argument key "info"; every later step reads
		// this object.
		info = (BaoInfo) getArguments().getSerializable("info");

		refresh_lv = (PullToRefreshListView) getView().findViewById(
				R.id.bao_info_list);
		// The inner ListView of the pull-to-refresh wrapper; the header and the adapter are
		// attached to it.
		lv = refresh_lv.getRefreshableView();

		int res = R.layout.bao_info_head;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_info_head_3;
		}
		// The header is inflated without a parent; listView later attaches it as the list header.
		v_lv_head = LayoutInflater.from(getActivity()).inflate(res, null);
		iv_head = (ImageView) v_lv_head.findViewById(R.id.bao_item_head);
		tv_title = (TextView) v_lv_head.findViewById(R.id.bao_item_title);
		tv_time = (TextView) v_lv_head.findViewById(R.id.bao_item_time);
		tv_info = (TextView) v_lv_head.findViewById(R.id.bao_item_text);
		ib_audio = (RelativeLayout) v_lv_head.findViewById(R.id.bao_item_audio);
		ib_audio_bg = (ImageButton) v_lv_head
				.findViewById(R.id.bao_item_audio_bg);
		ib_audio_src = (ImageView) v_lv_head
				.findViewById(R.id.bao_item_audio_src);
		v_imgs = v_lv_head.findViewById(R.id.bao_item_img_v);
		// Three row containers, each holding three of the nine image slots; setHeadInfo shows rows
		// according to the image count.
		v_imgl = new View[3];
		v_imgl[0] = v_lv_head.findViewById(R.id.bao_info_head_imgl1);
		v_imgl[1] = v_lv_head.findViewById(R.id.bao_info_head_imgl2);
		v_imgl[2] = v_lv_head.findViewById(R.id.bao_info_head_imgl3);
		// Nine image slots; setHeadInfo loads at most nine images even if the post has more.
		iv_img = new ImageView[9];
		iv_img[0] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img1);
		iv_img[1] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img2);
		iv_img[2] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img3);
		iv_img[3] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img4);
		iv_img[4] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img5);
		iv_img[5] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img6);
		iv_img[6] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img7);
		iv_img[7] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img8);
		iv_img[8] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img9);
		tv_ding = (TextView) v_lv_head.findViewById(R.id.bao_item_zan);
		tv_cai = (TextView) v_lv_head.findViewById(R.id.bao_item_cai);
		tv_gold = (TextView) v_lv_head.findViewById(R.id.bao_item_gold);
		tv_comment_more = (TextView) v_lv_head
				.findViewById(R.id.bao_item_more_comment);

		View rl_videoimg = v_lv_head.findViewById(R.id.rl_videoimg);
		ImageView iv_videoimg = (ImageView) v_lv_head
				.findViewById(R.id.iv_videoimg);

		// The video preview is made visible only when the post has a thumbnail URL.
		if (StringUtil.isNotEmpty(info.getVideo_img())) {
			rl_videoimg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getVideo_img(),
					iv_videoimg,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			// A tap opens PlayVideoActivity with a VideoList whose URL is info.getV() and with
			// isLive set to true.
			iv_videoimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					VideoList videoList = new VideoList();
					videoList.setVurl(info.getV());
					bundle.putSerializable("video", videoList);
					bundle.putBoolean("isLive", true);
					Intent i = new Intent(getActivity(), PlayVideoActivity.class);
					i.putExtras(bundle);
					getActivity().startActivity(i);
				}
			});
		}

		// These two come from the fragment root, not from the header, and their RelativeLayout
		// params are later moved by zanAnim and caiAnim to float above the tapped count.
		v_zan = getView().findViewById(R.id.bao_zan);
		v_cai = getView().findViewById(R.id.bao_cai);
		file_share_pic = Utils.getSharePicFile(getActivity());
	}

	/**
	 * 头部
	 */
	private void headView() {
		// Hides the radio group and shows a title plus a right-hand button that opens the share
		// menu.
		HeadView hv = getHeadView();
		hv.getRadioGroup().setVisibility(View.INVISIBLE);
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getTitleTextView().setText(R.string.bao_details_title);
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setText("  ...  ");
		// The TV3 UI replaces the "..." text with an icon background.
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			hv.getButtonRight().setText("");
			hv.getButtonRight().setBackgroundResource(
					R.drawable.bao_head_right_edit_btn_3);
		}
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTitleLeftMenu();
			}
		});
	}

	private void snsInit() {
		// On a successful share it asks WBShareApi for share gold of type BAO. A failed share does
		// nothing, and the final 3 is passed through as given.
		sns = new SnsSharePopWindow(getActivity(), this,
				new OnSuccessCallbakListener() {
					@Override
					public void onSuccess(Object... args) {
						WBShareApi.getInstance(getActivity())
								.getWeiboShareGold(
										WBShareApi.SHARE_TYPE.BAO,
										null);
					}

					@Override
					public void onFail(Object... args) {

					}
				}, 3);
		sns.setOnItemCallback(new OnCallbackListener() {
			@Override
			public void onCallback(Object... args) {
				// Index 2 is the third item, the comment entry added in showTitleLeftMenu; the
				// share popup gets no other index from this callback. bao=1 means a comment on the
				// post itself, while listView uses bao=2 for a reply.
				int index = (Integer) args[0];
				switch (index) {
				case 2:// 评论
					Bundle bundle = new Bundle();
					bundle.putInt("bao", 1);
					bundle.putString("id", info.getId());// 当前
					Intent intent = new Intent(getActivity(),
							BaoCommentActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
			}
		});
	}

	/**
	 * 头部 按钮点击时生成一个弹出框
	 */
	private void showTitleLeftMenu() {
		// The TV3 UI swaps in white icons and a different name array. Both arrays need at least
		// three entries, since nams[0] and nams[2] are read and index 1 is skipped.
		String[] nams = getResources().getStringArray(R.array.selected_sns_share_items_text);
		ArrayList<SnsSharePopWindow.SnsSharePopItem> list = new ArrayList<SnsSharePopWindow.SnsSharePopItem>();
		int sina_icon = R.drawable.share_pop_icon_sina;
		int wx_friend_icon = R.drawable.share_pop_icon_wx_friend;
		int bao_comment_icon = R.drawable.bao_comment;
		if(MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			sina_icon = R.drawable.share_pop_icon_white_sina;
			wx_friend_icon = R.drawable.share_pop_icon_white_wx_friend;
			bao_comment_icon = R.drawable.white_bao_comment;
			nams = getResources().getStringArray(R.array.selected_sns_share_items3_text);
		}
		// Three items in this order: Sina Weibo, WeChat friends and comment; the item callback in
		// snsInit relies on comment being index 2.
		SnsSharePopWindow.SnsSharePopItem item = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(sina_icon), nams[0],SnsSharePopWindow.SNS.SINA_WEIBO);
		list.add(item);
		SnsSharePopWindow.SnsSharePopItem item2 = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(wx_friend_icon), nams[2], SnsSharePopWindow.SNS.WX_FRIENDS);
		list.add(item2);
		SnsSharePopWindow.SnsSharePopItem item3 = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(bao_comment_icon), getString(R.string.bao_head_rb_comment), SnsSharePopWindow.SNS.OUTHER);
		list.add(item3);

		// The share title is the trimmed content cut to 100 characters. For example, 150
		// characters give the first 100, and "  hi  " gives "hi". Empty or whitespace-only content
		// falls back to R.string.bao_share_def.
		String title = "";
		String content = info.getContent();
		if (StringUtil.isNotEmpty(content)) {
			content = content.trim();
			int str_end = content.length();
			if (content.length() > 100) {
				str_end = 100;
			}
			title = content.substring(0, str_end);
		}
		if (title.length() <= 0) {
			title = getString(R.string.bao_share_def);
		}
		// The share link joins the effective web share root, the bao_share_url path and the post
		// id.
		String share_url = new StringBuilder(
				ApiUtil.throughEffectiveHostNet(getActivity(),
						R.string.url_web_share_root))
				.append(getString(R.string.bao_share_url))
				.append(info.getId()).toString();
		SDLog.i("info", "bao share " + title);
		SDLog.i("info", "bao share " + share_url);
		// The title is used as both the share title and the share text, and the popup drops down
		// under the right header button with zero offset.
		sns.showAsDropDown(list, title,
				title, file_share_pic,
				share_url, getHeadView()
						.getButtonRight(), 0, 0);
	}

	/**
	 * 列表
	 */
	private void listView() {
		adapter = new CommentAdapter(getActivity(), list);
		// The header is added before setAdapter; older Android versions only accept header views
		// added before an adapter is set.
		lv.addHeaderView(v_lv_head);
		lv.setAdapter(adapter);
		// BOTH enables both gestures: pulling down reloads from the first page, pulling up loads
		// the next page.
		refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_lv.setRefreshingCanTouch(false);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getData(false);
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getData(true);
			}// end OnRefreshListener2
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions count the header rows. With one header, position 3 maps to comment
				// index 2, and a tap on the header gives -1 and is ignored.
				int pos = position - lv.getHeaderViewsCount();
				if (pos >= 0) {
					Bundle b = new Bundle();
					BaoCommet bao = list.get(pos);

					// bao=2 opens a reply to the tapped comment, passing its id as pid plus its
					// author id and name.
					b.putInt("bao", 2);
					b.putString("id", info.getId());// 当前
					b.putString("pid", bao.getId());// 点击的
					b.putString("r_uid", bao.getUid());// 点击的

					b.putString("r_name", bao.getUname());// 点击的
					Intent intent = new Intent(getActivity(),
							BaoCommentActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置包信息 数据
	 */
	private void setHeadInfo() {

		// Runs at creation, after each successful load and after each up or down tap, so it resets
		// visibility, images and listeners every time instead of relying on earlier state. A post
		// by the logged-in user shows the locally stored avatar; other posts load the uimg URL.
		UserDataUtils userDataUtils = new UserDataUtils(getActivity());
		if (info.getUserid().equals(userDataUtils.getUid())) {
			UserDataUtils.showHeadImage(getActivity(), iv_head,
					getDisplayImageOptions(true, R.drawable.notice_msg_hear_img));
		} else {
			String head_createby = info.getUserimg();
			// 头像
			ImageLoader.getInstance().displayImage(head_createby, iv_head,
					getDisplayImageOptions(true, R.drawable.notice_msg_hear_img));
		}
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getTime());
		// An empty a means there is no voice clip and the text is shown. Otherwise the text is
		// hidden and the voice button is wired to the clip URL.
		if (info.getA().equals("")) {// 没有语音
			tv_info.setVisibility(View.VISIBLE);
			ib_audio.setVisibility(View.GONE);
			tv_info.setText(info.getContent());
		} else {// 语音
			tv_info.setVisibility(View.GONE);
			ib_audio.setVisibility(View.VISIBLE);
			playAudioListener();
		}
		// 图片显示
		// 图片部分先隐藏
		for (int i = 0; i < v_imgl.length; i++) {
			v_imgl[i].setVisibility(View.GONE);
		}
		if (info.getImg() != null && info.getImg().length > 0) {// 有图片时显示
			v_imgs.setVisibility(View.VISIBLE);
			if (info.getImg().length > 6) {
				v_imgl[0].setVisibility(View.VISIBLE);
				v_imgl[1].setVisibility(View.VISIBLE);
				v_imgl[2].setVisibility(View.VISIBLE);
			} else if (info.getImg().length > 3) {
				v_imgl[0].setVisibility(View.VISIBLE);
				v_imgl[1].setVisibility(View.VISIBLE);
			} else {
				v_imgl[0].setVisibility(View.VISIBLE);
			}
			// Every slot is cleared first, so a reload with fewer images leaves no old picture in
			// a visible slot.
			for (int i = 0; i < iv_img.length; i++) {
				iv_img[i].setImageResource(0);
			}
			final String[] imgs = info.getImg();
			// Each loaded slot gets its index as a tag. A tap opens BaoImgShowActivity with all
			// URLs and that index, which can go past the nine slots shown here.
			for (int i = 0; i < imgs.length; i++) {
				if (i < iv_img.length) {
					ImageLoader.getInstance().displayImage(imgs[i], iv_img[i],
							getDisplayImageOptions(true, R.drawable.def_img));
					iv_img[i].setTag(i);
					iv_img[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putCharSequenceArray("imgs", imgs);// 全部图片数
							bundle.putInt("selected_item", (Integer) v.getTag());
							Intent intent = new Intent(getActivity(),
									BaoImgShowActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}
		} else {
			v_imgs.setVisibility(View.GONE);
		}

		// 顶 踩 更多评论
		tv_ding.setText(info.getU());
		tv_cai.setText(info.getD());
		// The local database records whether this device already voted. A voted state shows the
		// highlighted icon and removes the click listener.
		BaoDBTools db = new BaoDBTools(getActivity());
		if (db.checkDing(info.getId())) {// 顶过，显示UI
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_zan_small_h, 0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_ding.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_zan_small_h_3, 0, 0, 0);
				tv_ding.setTextColor(getActivity().getResources().getColor(R.color.bao_item_title));
			}
			tv_ding.setOnClickListener(null);
		} else {
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_zan_small, 0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_ding.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_zan_small_3, 0, 0, 0);
			}
			// The listener checks both votes again at click time, so a post takes one vote, either
			// up or down. It raises the displayed number, records the vote locally, uploads it,
			// animates, and raises info.u: "12" becomes "13", and a non-numeric value becomes "1".
			tv_ding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(getActivity());
					if (!db.checkDing(info.getId())
							&& !db.checkCai(info.getId())) {
						TextView tv = (TextView) v;
						// A displayed count that is not an integer counts as 0, as the stored
						// count does below.
						int num;
						try {
							num = Integer.valueOf(tv.getText().toString());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							num = 0;
						}
						tv.setText(++num + "");

						db.ding(info.getId());
						uploadZhan(info.getId(), true);
						zanAnim(v);

						try { // +1
							int u = Integer.valueOf(info.getU());
							info.setU((++u) + "");
						} catch (NumberFormatException e) {
							e.printStackTrace();
							info.setU("1");
						}
						// The redraw now finds the vote in the database, so it swaps to the
						// highlighted icon, drops this listener and shows info.u.
						setHeadInfo();
					}
				}
			});
		}

		if (db.checkCai(info.getId())) {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_cai_h, 0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_cai.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_cai_h_3, 0, 0, 0);
				tv_cai.setTextColor(getActivity().getResources().getColor(R.color.bao_item_title));
			}
			tv_cai.setOnClickListener(null);
		} else {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai,
					0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_cai.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bao_cai_3, 0, 0, 0);
			}
			// Same flow as the up vote, but it records cai, uploads false, plays the down
			// animation and raises info.d.
			tv_cai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(getActivity());
					if (!db.checkDing(info.getId())
							&& !db.checkCai(info.getId())) {
						TextView tv = (TextView) v;
						int num;
						try {
							num = Integer.valueOf(tv.getText().toString());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							num = 0;
						}
						tv.setText(++num + "");

						db.cai(info.getId());
						uploadZhan(info.getId(), false);
						caiAnim(v);

						try { // +1
							int u = Integer.valueOf(info.getD());
							info.setD((++u) + "");
						} catch (NumberFormatException e) {
							e.printStackTrace();
							info.setD("1");
						}

						setHeadInfo();
					}
				}
			});
		}

		// The comment count is shown with the bao_comment_num_text suffix appended.
		tv_gold.setText(info.getGold());
		tv_comment_more.setText(info.getCo() + getString(R.string.bao_comment_num_text));
	}

	/**
	 * 播放 语音
	 */
	private void playAudioListener() {
		// The clip URL goes into the button's tag and is read at click time, so a redraw after a
		// reload points the button at the new URL.
		ib_audio_bg.setTag(info.getA());
		ib_audio_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mic animation starts on the UI thread before the work is handed to the
				// player thread.
				ib_audio_src
						.setImageResource(R.drawable.bao_mic_big_animation);
				AnimationDrawable micBg = (AnimationDrawable) ib_audio_src
						.getDrawable();
				micBg.start();
				final String path = (String) v.getTag();
				player_thread.execute(new Runnable() {
					@Override
					public void run() {
						// A previous player is paused and released before the new one is created,
						// so a fresh tap replaces any clip still playing.
						if (play != null) {
							play.pause();
							play.release();
							play = null;
						}
						// prepare() is synchronous and blocks until the stream is ready, which is
						// why setup runs on the executor and not on the UI thread.
						play = new MediaPlayer();
						boolean isPlay = true;
						try {
							play.setDataSource(path);
							play.prepare();
							play.start();
							// When the clip finishes, the icon goes back to its idle image and
							// release(mp) is queued; the identity check there leaves a newer
							// player alone.
							play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									ib_audio_src
											.setImageResource(R.drawable.bao_mic_big_hui);
									release(mp);
								}
							});
						} catch (IllegalArgumentException e) {
							isPlay = false;
						} catch (SecurityException e) {
							isPlay = false;
						} catch (IllegalStateException e) {
							isPlay = false;
						} catch (IOException e) {
							isPlay = false;
						} finally {
							// On any setup failure, the mic icon is reset to its idle image, on the
							// UI thread, so the animation does not keep running; the player is
							// freed, since the next tap could not pause a player that failed.
							if (!isPlay) {
								post(new Runnable() {
									@Override
									public void run() {
										ib_audio_src
												.setImageResource(R.drawable.bao_mic_big_hui);
									}
								});
								play.release();
								play = null;
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Releases the clip's player on the player thread: mp only while it is still the current one,
	 * or, with null, whichever plays (when the screen closes).
	 */
	private void release(final MediaPlayer mp) {
		// The release is queued behind any pending play task instead of running inline, so it sees
		// the player that task set up.
		player_thread.execute(new Runnable() {
			@Override
			public void run() {
				if (play != null && (mp == null || mp == play)) {
					play.release();
					play = null;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// With null, whatever clip is current is released before the base fragment is destroyed.
		release(null);
		super.onDestroy();
	}

	/**
	 * 点击顶，有个动画
	 * 
	 * @param v
	 */
	private void zanAnim(View v) {
		// getLocationInWindow fills only the first two entries. The icon is placed 15 px right of
		// the tapped view's left edge and above it by the view's height plus 10. For example, a
		// view at (200, 800) with height 40 gives margins 215 and 750.
		int[] location = new int[4];
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_zan.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_zan.setLayoutParams(lp);

		// false here means each child animation keeps its own interpolator instead of sharing the
		// set's.
		AnimationSet set = new AnimationSet(false);
		// The pivot is relative to self, at 0.5/0.5, so the icon scales about its centre. The
		// timeline: it grows to 1.5× over 0–500 ms, holds until 700 ms, then shrinks to 0.8× while
		// fading out over 700–1200 ms.
		ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);

		ScaleAnimation an2 = new ScaleAnimation(1.5f, .8f, 1.5f, .8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);

		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);
		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		v_zan.startAnimation(set);
	}

	/**
	 * 点击踩，有个动画
	 * 
	 * @param v
	 */
	private void caiAnim(View v) {
		// Same placement and timeline as zanAnim, applied to the down-vote icon.
		int[] location = new int[4];
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_cai.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_cai.setLayoutParams(lp);

		AnimationSet set = new AnimationSet(false);
		ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);

		ScaleAnimation an2 = new ScaleAnimation(1.5f, .8f, 1.5f, .8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);

		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);
		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		v_cai.startAnimation(set);
	}

	/**
	 * 上传 顶、踩
	 * 
	 * @param bid
	 *            包ID
	 * @param zhan
	 *            顶
	 */
	private void uploadZhan(String bid, boolean zhan) {
		// zhan is true for an up vote and false for a down vote; the null handler means the result
		// is ignored.
		BaoApi.getInstance(getActivity()).uploadBaoZhanCai(this, bid, zhan,
				null);
	}

	/**
	 * 获取包里面数据，评论
	 * 
	 * @param more
	 *            是否是加载更多 true 加载更多 false 刷新
	 */
	private void getData(final boolean more) {
		// Only a refresh resets page. Loading more reuses the cursor p saved from the previous
		// response.
		if (!more) {
			page = "0";
		}

		BaoApi.getInstance(getActivity()).getBaoDetails(this, info.getId(),
				page, new TVHttpResponseHandler() {
					@Override
					public void onFinish() {
						// onFinish ends the spinner whether the request succeeded or failed.
						refresh_lv.onRefreshComplete();
					}// end onFinish

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject obj = new JSONObject(responseString);
							// Fields read with getString are required, and a missing one throws
							// JSONException, which goes to onFailure. Fields checked with has()
							// keep their old value when absent.
							page = obj.getString("p");
							// 语音
							// 字段a ，如果 有url值，表示有语音(录音文件
							// 有url)，如果字段a的值为空，表示没有
							info.setA(obj.getString("a"));
							// 评论数 字段co
							info.setCo(obj.getString("co"));
							// 字段c，包文字
							if (obj.has("c")) {
								info.setContent(obj.getString("c"));
							}
							// 字段d，包踩多少次
							info.setD(obj.getString("d"));
							// 字段img，包图片
							if (obj.has("img")) {
								JSONArray arr = obj.getJSONArray("img");
								String[] imgs = new String[arr.length()];
								for (int j = 0; j < arr.length(); j++) {
									imgs[j] = arr.getString(j);
								}
								info.setImg(imgs);
							}
							// 字段time，时间
							info.setTime(obj.getString("time"));
							// 字段uname，标题
							if (obj.has("uname")) {
								info.setTitle(obj.getString("uname"));
							}
							// 字段u，包顶多少次
							info.setU(obj.getString("u"));
							// 用户ID字段uid
							info.setUserid(obj.getString("uid"));
							//用户头像
							info.setUserimg(obj.getString("uimg"));
							// 金额
							if (obj.has("dly")) {
								info.setGold(obj.getString("dly"));
							}

							// The comments are parsed from the same response body.
							ArrayList<BaoCommet> list_tmp = BaoApi
									.getInstance(getActivity()).paserBaoComment(
											responseString);

							// Loading more appends to the list. A refresh replaces the list
							// reference, and the item click listener reads this field, so taps
							// stay in step with what the adapter shows.
							if (more) {
								list.addAll(list_tmp);
							} else {
								list = list_tmp;
							}
							// Redraws the header with the new fields, including a new voice URL,
							// image list and counts.
							setHeadInfo();
							adapter.dataChange(list);
						} catch (JSONException e) {
							// Parse errors are passed to onFailure with the exception message.
							e.printStackTrace();
							onFailure(statusCode, headers, responseString,
									new Throwable(e.getMessage()));
						} catch (SDException e) {
							e.printStackTrace();
							onFailure(statusCode, headers, responseString,
									new Throwable(e.getMessage()));
						}
					}// end onSuccessDecrypt

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						// Shows a toast that combines the generic error text with the failure
						// message.
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results go to the share popup's authorization handling first, then to the base
		// fragment.
		sns.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
