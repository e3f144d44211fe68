/*
 * Runs the screen shown after a successful upload: it shows a formatted message and offers to
 * share one fixed text to Sina Weibo or WeChat. The Sina path first checks the token. If it has
 * expired, WeiboAuthorization is started, and its result reaches authorizationListener, which runs
 * the send again for which_weibo 0 (Sina) or 1 (QQ). onActivityResult must pass results to autho
 * for that callback to fire. A successful share finishes the activity, and onStop reports the
 * category id from the arguments through the event bus.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.galsalia.SDK.sns.callback.ShareCallback;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.sns.qq.QQweiboApi;
import com.galsalia.SDK.sns.sina.SinaweiboApi;
import com.galsalia.SDK.sns.weiboautho.WeiboAuthorization;
import com.galsalia.SDK.sns.wx.WXShareUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.eventbus.OnClasTypeChangeEvent;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;

import org.apache.http.Header;

public class BaoUploadShareFragment extends BaoBaseFragment implements
		View.OnClickListener, WeiboAuthorization.AuthorizationListener {
	/**
	 * Built once in initShareText and used unchanged by the Sina, QQ and WeChat share paths.
	 */
	private String share_text;
	private View v_sina, v_wx;
	private WeiboAuthorization autho;
	private TextView tv_info;
	/**
	 * The category id put in the arguments by the upload screen; Bundle.getInt gives 0 if it is
	 * absent.
	 */
	private int typeId;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_upload_share);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onStop() {
		// The event is posted on every stop, not only when the screen closes, so subscribers can
		// get the same id more than once.
		eventBusUtils.post(new OnClasTypeChangeEvent(typeId));
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int res = R.layout.bao_success;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_success_3;
		}
		return inflater.inflate(res, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headView();
		setGuize();
		initShareText();
	}

	private void init() {
		typeId = getArguments().getInt("id");
		tv_info = (TextView) getView().findViewById(R.id.bao_success_info);
		v_sina = getView().findViewById(R.id.bao_success_sina);
		v_wx = getView().findViewById(R.id.bao_success_wx);
		v_sina.setOnClickListener(this);
		v_wx.setOnClickListener(this);
		// This fragment is passed as the authorization listener, so authorization results come
		// back to authorizationListener.
		autho = new WeiboAuthorization(getActivity(), this);
	}

	private void headView() {
		getHeadView().getTitleTextView().setText(R.string.bao_upload_head_title);
	}

	private void setGuize() {
		String guize = getString(R.string.bao_success_text);
		guize = String.format(guize, getString(R.string.app_name),
				getString(R.string.tv_name));
		tv_info.setText(guize);
	}

	private void initShareText() {
		share_text = getString(R.string.bao_share_text);
		share_text = String.format(share_text, getString(R.string.app_name),
				getString(R.string.share_end_info));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bao_success_sina) {
			sendSinaMsg();
		} else if (id == R.id.bao_success_wx) {
			// The WeChat share is always made with isTimeLine set to true.
			shareWX(true);
		}
	}

	private void sendSinaMsg() {
		// When the token has expired, nothing is sent now; the post happens later, when
		// authorization calls back with which_weibo 0.
		if (SinaweiboApi.checkedAccessTokenExpired(getActivity())) {
			autho.authorization(0);
		} else {
			try {
				SinaweiboApi.uploadImg(getActivity(), share_text, null,
						new TextHttpResponseHandler() {

							@Override
							public void onStart() {
								showLoadding(R.string.sns_shareing, false,
										false, null);
							}

							@Override
							public void onFinish() {
								dismissLoaddingDelayed(200);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content) {
								// A reply whose getWid is 0 counts as a failure, and the raw reply
								// text becomes the error shown in the toast.
								if (SinaweiboApi.getWid(content) == 0) {
									onFailure(statusCode, headers, content,
											new Throwable(content));
									return;
								}
								ViewHelper
										.showToast(
												BaoUploadShareFragment.this
														.getActivity(),
												R.string.sns_share_success);
								// Only a successful post closes the screen; on failure the user
								// stays and can try again.
								getActivity().finish();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String content,
									Throwable throwable) {
								String msg = StringUtil
										.addErrMsg(StringUtil.getStringByID(
												BaoUploadShareFragment.this
														.getActivity(),
												R.string.sns_share_final),
												content);
								ViewHelper.showToast(BaoUploadShareFragment.this
										.getActivity(), msg);
							}
						});
			} catch (WeiboException e) {
				e.printStackTrace();
				// WeiboException shows its own message through ToastMsg, and no request is sent.
				e.ToastMsg(getActivity());
			}
		}
	}

	private void sendQQ() {
		if (QQweiboApi.checkedAccessTokenExpired(getActivity())) {
			autho.authorization(1);
		} else {
			try {
				QQweiboApi.uploadImg(getActivity(), share_text, null,
						new TextHttpResponseHandler() {

							@Override
							public void onStart() {
								showLoadding(R.string.sns_shareing, false,
										false, null);
							}

							@Override
							public void onFinish() {
								dismissLoaddingDelayed(200);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content) {
								// A reply whose getWid is 0 is treated as a failure, just as in
								// the Sina path.
								if (QQweiboApi.getWid(content) == 0) {
									onFailure(statusCode, headers, content,
											new Throwable(content));
								} else {
									ViewHelper
											.showToast(
													BaoUploadShareFragment.this
															.getActivity(),
													R.string.sns_share_success);
									getActivity().finish();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String content,
									Throwable throwable) {
								String msg = StringUtil
										.addErrMsg(StringUtil.getStringByID(
												BaoUploadShareFragment.this
														.getActivity(),
												R.string.sns_share_final),
												content);
								ViewHelper.showToast(BaoUploadShareFragment.this
										.getActivity(), msg);
							}
						});
			} catch (WeiboException e) {
				// token rejected: authorize again
				if (e.getStatusCode() == 10002 || e.getStatusCode() == 10000) {
					autho.authorization(1);
				}
				e.printStackTrace();
			}
		}
	}

	private void shareWX(boolean isTimeLine) {
		try {
			WXShareUtil.sendText(getActivity(), share_text, new ShareCallback() {

				@Override
				public void OnSentFailed(int errorCode, String errMsg) {
					String msg = StringUtil.addErrMsg(StringUtil
							.getStringByID(BaoUploadShareFragment.this
									.getActivity(), R.string.sns_share_final),
							errMsg);
					ViewHelper.showToast(BaoUploadShareFragment.this
							.getActivity(), msg);
				}

				@Override
				public void OnSentComplete(int retCode, String retMsg) {
					ViewHelper.showToast(BaoUploadShareFragment.this
							.getActivity(), R.string.sns_share_success);
					getActivity().finish();
				}
			}, isTimeLine);
		} catch (WeiboException e) {
			e.printStackTrace();
			ViewHelper.showToast(getActivity(), e.getMessage());
		}
	}

	@Override
	public void authorizationListener(String access_token, int err_code,
			int which_weibo, String err) {
		// The callback runs the matching send again without checking err_code or access_token, and
		// any other which_weibo value does nothing.
		switch (which_weibo) {
		case 0:
			sendSinaMsg();
			break;
		case 1:
			sendQQ();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to autho before super, so the authorization flow can finish whatever
		// the request code.
		autho.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
