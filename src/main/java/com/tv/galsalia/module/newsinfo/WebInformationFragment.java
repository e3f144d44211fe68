/*
 * Shows a news article in the inherited web view and adds header actions (share, like, comment
 * list) plus a bottom bar holding a scrolling comment overlay and a comment entry.
 * onActivityCreated runs init, headView and openNews in that order. init reads the InformationInFo
 * from the arguments and builds the bottom bar. headView attaches listeners that read that object.
 * openNews asks the server for fresh article details and fills the overlay. The field
 * informationInFo and the views made in addFlyView are shared with the network callbacks, so they
 * must exist before openNews is called.
 */
package com.tv.galsalia.module.newsinfo;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.utils.NewsHeadView;
import com.tv.galsalia.module.newsinfo.utils.NewsInFoAddGoldDialog;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.flyview.NewsFlyView;
import com.tv.galsalia.module.newsinfo.views.flyview.TextSprite;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.LoginDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebInformationFragment extends WebDefFragment{
	
	private InformationInFo informationInFo;
	
	private NewsHeadView nhv;
	public NewsFlyView fly;
	private View fly_view;
	private ToggleButton btn_fly_toggle;
	private View v_comment;
	
	private CommentDialogFragment comment_dialog;

	
	/**
	 * Builds the bundle this fragment reads back: main_url is the page to load, the whole
	 * InformationInFo is stored for init, and nid is also stored on its own for the comment list
	 * listener.
	 */
	public static Bundle createArguments(InformationInFo in) {
		Bundle arg = new Bundle();
		arg.putString("title", "");
		arg.putString("main_url", in.getNews_url());
		arg.putBoolean("hasShare", true);
		arg.putStringArray("check_urls", null);
		arg.putString("def_share_text", "");
		arg.putSerializable("informationInFo", in);
		arg.putString("nid", in.getNid());
		arg.putBoolean("is_post", false);//使用get
		return arg;
	}

	
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_newsinfo);
	}
	
	@Override
	protected String addGetArgs(String url, JSONObject arg, String[] key_not_for_get) {
		return url;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: headView and openNews dereference informationInFo and the overlay views
		// that init creates.
		init();
		headView();
		openNews();
	}
	
	private void init() {
		informationInFo = (InformationInFo) getArguments().getSerializable("informationInFo");
		View v = getView();
		// The bottom bar is appended to the base layout's bottom root container.
		addFlyView((ViewGroup) v.findViewById(R.id.web_def_layout_bottom_root));
		// API 11 and later can hide zoom controls through WebSettings; older devices use the web
		// view's own helper instead.
		if (Build.VERSION.SDK_INT >= 11) {
			web.getSettings().setDisplayZoomControls(false);
		}else {
			web.setZoomControlGone(web);
		}
	}

	private void headView() {
		nhv = new NewsHeadView(this, getHeadView());
		nhv.getBtn_share().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Converts 10 dp to pixels for the popup offset; for example, a density of 2.0
				// gives 20 px.
				int paddingTop = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
				// The share title is passed twice, as both the title and the text.
				showSharePop(informationInFo.getShare_title(), informationInFo.getShare_title(),
						Utils.getSharePicFile(getActivity()), informationInFo.getShare_url(), nhv.getBtn_share(),
						Gravity.NO_GRAVITY, paddingTop);
			}
		});
		nhv.setCommentListListener(getActivity(), getArguments().getString("nid"));
		nhv.getBtn_zan().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends action "5" for this nid with an empty extra value, then toasts the
				// server's msg whatever the status is.
				NewsInfoApi.getInstance(getActivity()).newsContent(WebInformationFragment.this, informationInFo.getNid(), "5",  "", new TVHttpResponseHandler() {
					
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							boolean status = json.getString("status").trim().equals("1");
							String msg = json.getString("msg");
							showToast(msg);
							
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON is routed to the failure handler, so the user still
							// sees an error toast.
							onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
						}
					}
					
					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.get_data_err), throwable.getMessage()));
					}
				});
			}
		});
	}

	protected void addFlyView(ViewGroup root) {
		// This guard stops repeated calls from inflating a second bar and adding it.
		if (fly == null) {
			// Inflated with no parent; the layout params come from root.addView below.
			fly_view = LayoutInflater.from(getActivity()).inflate(R.layout.news_info_fly, null);
			fly = (NewsFlyView) fly_view.findViewById(R.id.news_info_fly);
			fly.setDrawingCacheEnabled(false);
			// Starts with an empty sprite list; openNews supplies the data later through
			// dataChange.
			fly.init(getActivity(),new ArrayList<TextSprite>(), 60, 4);
			btn_fly_toggle = (ToggleButton) fly_view.findViewById(R.id.news_info_toggle);
			
			root.addView(fly_view);
			
			btn_fly_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					btn_fly_toggle.setChecked(isChecked);
					// When checked, the overlay is shown and its animation resumes; when
					// unchecked, it is hidden and paused.
					if (isChecked) {
						fly.setVisibility(View.VISIBLE);
						fly.setPause(false);
					}else {
						fly.setVisibility(View.GONE);
						fly.setPause(true);
					}
				}
			});
			// The overlay and its toggle start hidden; openNews reveals the toggle only when
			// sprites arrive.
			fly.setVisibility(View.GONE);
			btn_fly_toggle.setVisibility(View.GONE);
			
			v_comment = fly_view.findViewById(R.id.news_info_comment);
			v_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginDialog ld = new LoginDialog(getActivity());
					// Logged-out users see the login prompt instead of the comment dialog.
					if (ld.checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login)), null, null)) { return; }
					
					// The dialog reference is kept so that uploadComment can dismiss it on
					// success.
					comment_dialog = CommentDialogFragment.show(getFragmentManager(), 
							new CommentDialogFragment.CommentCallback() {
								
								@Override
								public void comment(String text) {
									LoginDialog ld = new LoginDialog(getActivity());
									// Login is checked again at submit time, with a different
									// prompt text.
									if (ld.checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null)) { return; }
									uploadComment(text);
								}
							}, "comment");
				}
			});
		}
	}
	
	private void uploadComment(String text) {
		NewsInfoApi.getInstance(getActivity()).newsComment(this, informationInFo.getNid(), text, new TVHttpResponseHandler() {
			
			@Override
			public void onStart() {
				// The loading indicator shown here is removed in onFinish.
				showLoadding(getString(R.string.upload_loadding), false, false, null);
			}
			
			@Override
			public void onFinish() {
				dismissLoadding();
			}
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					String status = json.getString("status").trim();
					String msg = json.getString("msg");
					// The dialog closes only on status "1", so a rejected comment leaves the
					// dialog open; a non-empty msg is toasted in either case.
					if (status.equals("1")) {
						if (comment_dialog != null) {
							comment_dialog.dismissAllowingStateLoss();
						}
					}
					if (StringUtil.isNotEmpty(msg)) {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failures show one fixed message, and the throwable's text is dropped.
				showToast(getString(R.string.upload_err));
			}
		});
	}

	@Override
	protected void setShareView(boolean isOK) {
	}

	private void openNews() {
		// Reports the article as opened, sending its nid, URL and open flag, and receives the
		// article details in return.
		NewsInfoApi.getInstance(getActivity()).openNews(this, informationInFo.getNid(), informationInFo.getNews_url(), informationInFo.getOpen_flag(), new TVHttpResponseHandler() {
			
			@Override
			public void onFinish() {
			};
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Server values overwrite the shared object's fields, so later like, share and
					// comment calls use the returned nid.
					informationInFo.setNid(jsonObject.getString("nid"));
					informationInFo.setTitle(jsonObject.getString("title"));
					informationInFo.setSource(jsonObject.getString("source"));
					informationInFo.setMago(jsonObject.getString("mago"));
					informationInFo.setComment_num(jsonObject.getString("comment_num"));
					nhv.setCommentNum(informationInFo.getComment_num());
					JSONObject barrageArr = jsonObject.getJSONObject("barrage_arr");
					// Only bflag "1" loads the barrage; each item gives a uimage and a comment for
					// one sprite. For example, three items make the toggle visible and pass three
					// sprites to fly, while the overlay stays hidden until it is toggled. Any
					// other flag, or an empty list, hides and pauses it.
					if (barrageArr.getString("bflag").trim().equals("1")) {
						ArrayList<TextSprite> sprites = new ArrayList<>();
						JSONArray barrage = barrageArr.getJSONArray("barrage");
						for (int i = 0; i < barrage.length(); i++) {
							JSONObject item = barrage.getJSONObject(i);
							TextSprite sprite = new TextSprite(item.getString("uimage"), item.getString("comment"));
							sprites.add(sprite);
						}
						if (sprites.size() > 0) {
							btn_fly_toggle.setVisibility(View.VISIBLE);
							fly.dataChange(sprites);
						}else {
							fly.setVisibility(View.GONE);
							btn_fly_toggle.setVisibility(View.GONE);
							fly.setPause(true);
						}
					}else {
						fly.setVisibility(View.GONE);
						btn_fly_toggle.setVisibility(View.GONE);
						fly.setPause(true);
					}
					// newscoin_flag is optional; only the value "1" shows the dialog with
					// news_msg.
					if (jsonObject.has("newscoin_flag")) {
						String newscoin_flag = jsonObject.getString("newscoin_flag");
						if (newscoin_flag.equals("1")) {
							final NewsInFoAddGoldDialog addGoldDialog = new NewsInFoAddGoldDialog();
							if (!addGoldDialog.isShowing()) {
								addGoldDialog.show(getFragmentManager(), jsonObject.getString("news_msg"), true, true, "newsinfo_addgold_dialog", null);
							}else {
								addGoldDialog.setText(jsonObject.getString("news_msg"));
							}
							if (addGoldDialog!=null&&addGoldDialog.isShowing()) {
								// The dialog is dismissed 2000 ms after it is shown.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										addGoldDialog.dismiss();
									}
								}, 2000);
							}
						}
					}
				} catch (JSONException e) {
					// Parse errors here are only logged, with no toast; fields set before the
					// failing key keep their new values.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.get_data_err), throwable.getMessage()));
			}
		});
	}
}
