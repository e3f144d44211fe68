/*
 * Replaces the user's avatar in three steps. show offers the two image sources and starts the
 * matching activity through the fragment. The hosting fragment then forwards its result to
 * onActivityResult. Finally, upload sends the chosen file and reports progress to the listener.
 * The camera path and the listener are kept on the instance between these steps, so the same
 * instance must receive the forwarded result.
 */
package com.tv.galsalia.module.user.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.TakePhotoUtil;
import com.galsalia.SDK.widget.BottomMenuDialogFragment;
import com.galsalia.SDK.widget.callback.OnChangeListener;
import com.tv.galsalia.R;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;

import org.apache.http.Header;

/**
 * 上传头像：底部菜单选择拍照或从图库选择，取得图片后上传服务器（NewsUserApi.uploadUserHead）。
 * 拍照、图库的结果由fragment的onActivityResult转交给本类；过程通过OnChangeListener回调：
 * onChangeStart、onChangeSuccess(图片路径)、onChangeFinish、onChangeFinal(提示文字)
 */
public class UploadHeadDialog {

	/**
	 * The two request codes tell camera and album results apart in onActivityResult.
	 */
	static final int REQUEST_FROM_CAMERA = 201; //拍照
	static final int REQUEST_FROM_ALBUM = 202; //从图库

	private Activity context;
	private Fragment fragment;
	private OnChangeListener listener;
	/**
	 * Set only when the camera item is chosen, and read back when the camera result arrives.
	 */
	private String photo_camera_path;

	public UploadHeadDialog(Activity context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public void show(FragmentManager manager, String tag, OnChangeListener listener) {
		// Stored before the dialog opens, so the result and upload callbacks report to the
		// listener given in the latest show call.
		this.listener = listener;
		final BottomMenuDialogFragment dialog = new BottomMenuDialogFragment();
		String[] items = StringUtil.getStringArrayByID(context, R.array.user_upload_head_items);
		dialog.show(manager, items, true, true, true, null, new BottomMenuDialogFragment.OnItemCheckCallback() {
			@Override
			public void onItemCheckCallback(int position) {
				if (position == 0) {// 拍照
					// A fixed file name, so every capture reuses the same path.
					photo_camera_path = CacheUtils.DIR_CACHE_IMAGE + "head_camera.jpg";
					// mkdirs creates any missing directories and simply returns false if they
					// already exist.
					new File(CacheUtils.DIR_CACHE_IMAGE).mkdirs();
					// The old file is deleted first, so the existence check after capture cannot
					// pass on a stale image from an earlier capture.
					FileUtil.delFile(photo_camera_path);
					fragment.startActivityForResult(TakePhotoUtil.getCameraIntentForResult(context, photo_camera_path),
							REQUEST_FROM_CAMERA);
				} else {// 图库
					fragment.startActivityForResult(TakePhotoUtil.getPhotoIntentForResult(), REQUEST_FROM_ALBUM);
				}
				// Dismissing with state loss allowed avoids an exception if state was saved before
				// the item was picked.
				dialog.dismissAllowingStateLoss();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks stop here without any listener call.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_FROM_CAMERA) {
			path = photo_camera_path;
		} else if (requestCode == REQUEST_FROM_ALBUM && data != null) {
			path = TakePhotoUtil.getPhotoPathByUri(context, data.getData());
		} else {
			return;
		}
		// For the camera, the file's presence is the only sign that an image was actually written.
		if (FileUtil.exist(path)) {
			upload(path);
		} else if (listener != null) {
			listener.onChangeFinal(StringUtil.getStringByID(context, R.string.user_info_upload_head_err_select));
		}
	}

	private void upload(final String path) {
		NewsUserApi.getInstance(context).uploadUserHead(fragment, new File(path), new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				listener.onChangeStart(path);
			}

			@Override
			public void onFinish() {
				listener.onChangeFinish();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				// An error code of 1 means success. Any other code is passed to onFailure with the
				// server's message wrapped in a Throwable.
				if (ParseUtil.parseErrCode(content) == 1) {
					// The listener gets the local file path, not a server address.
					listener.onChangeSuccess(path);
					listener.onChangeFinal(ParseUtil.parseErrMsg(content,
							StringUtil.getStringByID(context, R.string.user_info_upload_head_success)));
				} else {
					onFailure(statusCode, headers, content, new Throwable(ParseUtil.parseErrMsg(content, "")));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				// The failure text is the fixed message combined with the throwable's message.
				listener.onChangeFinal(StringUtil.addErrMsg(
						StringUtil.getStringByID(context, R.string.user_info_upload_head_fail), throwable.getMessage()));
			}
		});
	}
}
