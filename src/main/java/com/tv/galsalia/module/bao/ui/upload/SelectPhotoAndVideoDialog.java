/*
 * Shows a bottom menu that lets the user record a short video, pick an image from the gallery or
 * take a photo, and reports the chosen file back through OnPhotoSelectedCallback. show() builds
 * the menu and, on a choice, prepares the target path in a field and starts the matching capture
 * or picker activity from the fragment if one was given, else from the activity. The host must
 * forward its result to onActivityResult on the same instance, which reads those stored paths,
 * checks the file and calls the callback with the path or an error text.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galsalia.SDK.utils.FileTypeUtils;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.TakePhotoUtil;
import com.galsalia.SDK.widget.BottomMenuDialogFragment;
import com.tv.galsalia.R;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 选择拍照(录像)或者从图库选择的弹窗
 * 
 */
public class SelectPhotoAndVideoDialog {

	/**
	 * These request codes also come back as the tag argument of onPhotoselected, so callers can
	 * tell which source the path came from.
	 */
	static final int REQUEST_FROM_ALBUM = 101; //从图库
	static final int REQUEST_FROM_CAMERA = 102; //拍照
	static final int REQUEST_FROM_VIDEO = 103;//录像
	
	
	private BottomMenuDialogFragment dialog;
	/**
	 * A fixed name, so each photo capture reuses and overwrites the same cache file.
	 */
	private String tmp_name = "tmp_camera.jpg";
	/**
	 * Shared by the camera and album results; onActivityResult reads it for a camera result and
	 * overwrites it for an album result.
	 */
	private String photo_camera_path;
	private String video_path;
	protected Activity context;
	private String[] items;
	private OnPhotoSelectedCallback callback;
	private Fragment fragment;
	
	/****版本为2时，菜单位置加1后再匹配（不含录像项）***/
	private int version=2;

	/**
	 * The default menu labels come from resources; setItems can replace them before show is
	 * called.
	 */
	public SelectPhotoAndVideoDialog(Activity context, Fragment f) {
		this.fragment = f;
		this.context = context;
		this.items = StringUtil.getStringArrayByID(context,
				R.array.selected_photo_items_text);
	}

	public void show(boolean has_esc_btn, FragmentManager manager,
			String show_title, OnPhotoSelectedCallback callback) {
		this.callback = callback;
		dialog = new BottomMenuDialogFragment();
		dialog.show(manager, items, has_esc_btn, true, true, show_title,
				new BottomMenuDialogFragment.OnItemCheckCallback() {
					@Override
					public void onItemCheckCallback(int position) {
						// With version 2, menu position 0 matches case 1 (album) and position 1
						// matches case 2 (camera), so the video case is reached only when version
						// is not 2.
						switch (version == 2 ? position + 1 : position) {
						case 0://拍摄 视频
						{
							Intent intent = new Intent(); 
							intent.setAction("android.media.action.VIDEO_CAPTURE"); 
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); 
							// The duration limit is in seconds and the size limit in bytes: 150 *
							// 1024 = 153600 bytes.
							intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, 2); 
							intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 150*1024);
							video_path = CacheUtils.createVideoPath();
							File file = new File(video_path);
							// Removing an old file first means a file found later at this path was
							// written by this recording.
							if(file.exists()){
								file.delete();
							}
							Uri uri = Uri.fromFile(file);
							// This replaces the value stored under the same key earlier, so the
							// recorder receives the file Uri.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent,REQUEST_FROM_VIDEO);
						}
							break;
						case 1:// 图库
						{
							Intent getAlbum = TakePhotoUtil
									.getPhotoIntentForResult();
							startActivityForResult(getAlbum, REQUEST_FROM_ALBUM);
						}
							break;
						case 2://拍摄 图片
							try {
								// The camera app writes the photo here, in the image cache, as the
								// video recorder writes to the video cache.
								photo_camera_path = CacheUtils.DIR_CACHE_IMAGE + tmp_name;
								// Creating and reopening the empty file checks that the cache path
								// can be written and read; if not, the IOException path reports
								// the camera error instead of starting the camera.
								new FileOutputStream(photo_camera_path).close();
								new FileInputStream(photo_camera_path).close();

								Intent getCameraImage = TakePhotoUtil
										.getCameraIntentForResult(context,
												photo_camera_path);

								startActivityForResult(getCameraImage,
										REQUEST_FROM_CAMERA);

							} catch (IOException e) {
								e.printStackTrace();
								if (SelectPhotoAndVideoDialog.this.callback != null) {
									callback.onPhotoselectedFinal(StringUtil.getStringByID(context,
											R.string.selected_photo_err_camera));
								}
							}
							break;
						}
						// Runs after every choice, including a position that matches no case.
						dialog.dismissAllowingStateLoss();
					}

				});
	}

	/**
	 * Starting from the fragment, when there is one, makes the result arrive at the fragment's
	 * onActivityResult rather than the activity's.
	 */
	private void startActivityForResult(Intent imageCaptureIntent,
			int requestFlag) {
		if (fragment != null) {
			 fragment.startActivityForResult(imageCaptureIntent, requestFlag);
		} else {
			context.startActivityForResult(imageCaptureIntent, requestFlag);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or pick adds nothing and is no error.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_FROM_CAMERA: {
			boolean isImage = FileTypeUtils.isImage(photo_camera_path);
			if (isImage) {
				if (SelectPhotoAndVideoDialog.this.callback != null) {
					callback.onPhotoselected(photo_camera_path, REQUEST_FROM_CAMERA);
				}
			}else{
				photo_camera_path = null;
				if (SelectPhotoAndVideoDialog.this.callback != null) {
					callback.onPhotoselectedFinal(StringUtil.getStringByID(context,
							R.string.selected_photo_err_camera));
				}
			}
		}
			break;
		case REQUEST_FROM_ALBUM: {
			// An album result with no data intent reports nothing, neither path nor error.
			if (data != null) {
				photo_camera_path = null;
				Uri uri = data.getData();
				photo_camera_path = TakePhotoUtil.getPhotoPathByUri(context, uri);
				if (FileUtil.exist(photo_camera_path)) {
					if (SelectPhotoAndVideoDialog.this.callback != null) {
						callback.onPhotoselected(photo_camera_path,
								REQUEST_FROM_ALBUM);
					}
				} else {
					if (SelectPhotoAndVideoDialog.this.callback != null) {
						//选择出错
						callback.onPhotoselectedFinal(StringUtil.getStringByID(context,
								R.string.selected_photo_err_album));
					}
				}
			}
		}
			break;
		case REQUEST_FROM_VIDEO: 
		{
			// Success needs both the recorded file and a callback; a missing file leads to the
			// video error message.
			if (FileUtil.exist(video_path) && callback != null) {
				if (SelectPhotoAndVideoDialog.this.callback != null) {
					callback.onPhotoselected(video_path, REQUEST_FROM_VIDEO);
				}
			}else{
				photo_camera_path = null;
				if (SelectPhotoAndVideoDialog.this.callback != null) {
					callback.onPhotoselectedFinal(StringUtil.getStringByID(context,
							R.string.selected_video_err_camera));
				}
			}
		}
		break;
		}
	}

	/**
	 * onPhotoselected receives a file path and one of the request codes; onPhotoselectedFinal
	 * receives an error message loaded from string resources.
	 */
	public interface OnPhotoSelectedCallback {
		public void onPhotoselected(String path, int tag);

		public void onPhotoselectedFinal(String message);
	}

	/**
	 * 设置目前的版本，为2时菜单位置加1后再匹配
	 * 
	 * */
	public void setVersion(int version) {
		// The value is read when a menu item is chosen, so a change after show still affects the
		// mapping.
		this.version = version;
	}

	/**设置展示的文字**/
	public void setItems(String[] stringArrayByID) {
		// Read only by show, so it must be set before show to change the menu.
		this.items = stringArrayByID;
	}

	
}
