/*
 * Manages a horizontal row of picked photos or a single video thumbnail, with each tile inserted
 * just before the add button, which stays the last child of the row. Tapping add checks the tile
 * limit for the current version, then opens SelectPhotoAndVideoDialog with photo-only items
 * (version 2) or photo-and-video items (version 3). Each picked file is copied into the image
 * cache under a new numbered name and shown as a tile; picking a video hides the add button. A
 * long press on any tile toggles edit mode, which shows each tile's delete icon. getImagePaht()
 * returns the files behind the tiles, and the host must forward onActivityResult so the dialog
 * receives camera or gallery results.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.BitmapUtils;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AddPhotoView {
	/**
	 * Fixed path, so each getVideoImageBitmap call overwrites the saved thumbnail.
	 */
	public static final String VIDEO_IMAGE_PATH = CacheUtils.DIR_CACHE_VIDEO
			+ "bao_videoFistImage.jpg";
	public static final String VIDEO_PATH = CacheUtils.DIR_CACHE_VIDEO
			+ "bao_video.mp4";
	private Context context;
	private Fragment fragment;
	private HorizontalScrollView horScrollView;
	private LinearLayout l_root;
	private SelectPhotoAndVideoDialog selectPhotoDialog;
	/**
	 * The add tile, kept as the last child of l_root; this is why tile counts use getChildCount()
	 * - 1.
	 */
	private View v_add;
	private Handler handler = new Handler();
	/**
	 * When true, tiles show their delete icons; a long press toggles it and onActivityResult
	 * clears it.
	 */
	private boolean isEdit = false;
	// 包视频上传的最大值
	private int BAO_UPLOAD_VIDIO_MAX = 1;
	//2为包照片版本，3为包视频版本
	private int version = 2;
	/**
	 * Set to true only when a video is picked; a photo pick or any delete sets it back to false.
	 */
	private boolean isShowVideoImage = false;
	// 已添加过的个数，新文件名的序号
	private int photo_seq = 0;
	public AddPhotoView(Context context, Fragment fragment, HorizontalScrollView horScrollView){
		this.context = context;
		this.fragment = fragment;
		this.horScrollView = horScrollView;
		init();
		addPhotoListener();
	}
	private void init() {
		l_root = (LinearLayout) horScrollView.findViewById(R.id.bao_add_photo_scroll_l);
		v_add = l_root.findViewById(R.id.bao_add_photo_btn_add_pic);
		// The cast requires context to be an Activity and throws ClassCastException otherwise.
		selectPhotoDialog = new SelectPhotoAndVideoDialog((Activity) context,
				fragment);
	}

	private void addPhotoListener() {
		v_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPhotoDialog.setVersion(3);
				if(getVersion() == 2){
					selectPhotoDialog.setItems(StringUtil.getStringArrayByID(
							context, R.array.selected_photo_items_text));
					selectPhotoDialog.setVersion(getVersion());
					// Photo mode allows up to 9 tiles. With 9 photos the row has 10 children, 10 -
					// 1 >= 9, so a toast shows instead of the dialog.
					if (l_root.getChildCount() - 1 >= 9) {
						Toast.makeText(
								context,
								StringUtil.getStringByID(context,
										R.string.bao_upload_img_max_err),
								Toast.LENGTH_LONG).show();
						return;
					}
				}else{
					selectPhotoDialog.setItems(StringUtil.getStringArrayByID(
							context, R.array.selected_photoandvideo_items_text));
					selectPhotoDialog.setVersion(getVersion());
					// Video mode allows BAO_UPLOAD_VIDIO_MAX (1) tile, so one existing tile
					// already blocks another pick.
					if (l_root.getChildCount() - 1 >= BAO_UPLOAD_VIDIO_MAX) {
						Toast.makeText(
								context,
								StringUtil.getStringByID(context,
										R.string.bao_upload_vidio_max_err),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				
				selectPhot();
			}
		});
	}

	private void selectPhot() {
		selectPhotoDialog.show(true, fragment.getFragmentManager(),
				"select_photo",
				new SelectPhotoAndVideoDialog.OnPhotoSelectedCallback() {

					@Override
					public void onPhotoselected(String path, int type) {
						SDLog.i("type:" + type + "---path:"+path);
						// 103为视频类型
						if (type != SelectPhotoAndVideoDialog.REQUEST_FROM_VIDEO) {
							// Any non-video pick switches to photo mode, so the next tap on add
							// offers photos only.
							setVersion(2);
							isShowVideoImage = false;
						}else{
							isShowVideoImage = true;
							setVersion(3);
						}
						addPhoto(path,type);
					}

					@Override
					public void onPhotoselectedFinal(String err_msg) {
						Toast.makeText(context, err_msg, Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	private void addPhoto(String path,int type) {
		// The 9-tile cap is checked again when the pick comes back through the callback.
		if (l_root.getChildCount() - 1 < 9) {
			String new_path = getNewPhotoPath();
			// The tile and the upload use the copy at new_path, which the tile's tag records.
			FileUtil.copyFile(path, new_path);
			addImageView(new_path,type);
		} else {
			Toast.makeText(context,
					StringUtil.getStringByID(context, R.string.bao_upload_img_max_err),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Numbered on from the last added item, so a file in the row is never overwritten after a
	 * delete. The third item added gives "bao_upload_2.jpg".
	 */
	private String getNewPhotoPath() {
		int item = photo_seq++;
		return CacheUtils.DIR_CACHE_IMAGE + "bao_upload_" + item
				+ ".jpg";
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void addImageView(final String path, final int type) {
		final RelativeLayout r_view = new RelativeLayout(context);
		// Tiles take the add button's current size, which is 0 if the button has not been laid out
		// yet.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(v_add.getWidth(), v_add.getHeight());
		r_view.setLayoutParams(lp);

		ImageView iv = new ImageView(context);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(lp1);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5, context.getResources().getDisplayMetrics());
		iv.setPadding(padding, padding, padding, padding);
		if (type == SelectPhotoAndVideoDialog.REQUEST_FROM_VIDEO) {
			Bitmap bitmap_paly =((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.bao_item_play)).getBitmap().copy(Bitmap.Config.ARGB_8888,true);
			Bitmap bm = getVideoImageBitmap(path);
			Drawable[] array = {
					new BitmapDrawable(bm),
					new BitmapDrawable(bitmap_paly) };
			LayerDrawable la = new LayerDrawable(array);
			la.setLayerInset(0, 0, 0, 0, 0);
			// Layer 1, the play icon, is inset 40 px on each side so that it sits inside the
			// full-size thumbnail at layer 0.
			la.setLayerInset(1, 40, 40, 40, 40);
			iv.setBackground(la);
			r_view.addView(iv);
			// Hiding the add button keeps a video alone in the row until it is deleted.
			v_add.setVisibility(View.GONE);
		}else{
			v_add.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					ImageLoaderUtil.convertFilePath2URI(path), iv);
			r_view.addView(iv);
		}
		
		// The second child of each tile is its delete icon; updateEdit finds it at index 1.
		iv = new ImageView(context);
		lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iv.setLayoutParams(lp1);
		if (isEdit) {
			// 编辑状态下检查视频缩略图
			Bitmap videoImageBitmap = getVideoImageBitmap(path);
			if (videoImageBitmap == null) {
				Toast.makeText(
						context,
						StringUtil.getStringByID(context,
								R.string.bao_upload_vidio_no_err),
						Toast.LENGTH_LONG).show();
				return;
			}else if(FileUtil.exist(path)){
				Toast.makeText(
						context,
						StringUtil.getStringByID(context,
								R.string.bao_upload_vidio_no_err),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		iv.setImageResource(R.drawable.bao_add_pic_delete_btn);
		r_view.addView(iv);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the tile is removed; the copied file stays in the cache, and photo_seq
				// still moves on for the next pick.
				l_root.removeView(r_view);
				// 如果添加按钮是隐藏的,则显示
				if (v_add.getVisibility() == View.GONE) {
					v_add.setVisibility(View.VISIBLE);
				}
				SDLog.i("info", "typetypetype:" + type);
				// The count excludes the add button. A video is always alone in the row, so any
				// remaining item is a photo (photo mode); an empty row offers photo or video again.
				if (l_root.getChildCount() - 1 >= 1) {

					setVersion(2);
					isShowVideoImage = false;
				}else{
					setVersion(3);
					isShowVideoImage = false;
				}
			}
		});
		if (isEdit) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
		}
		// The tag holds the file path that getImagePaht() reads back.
		r_view.setTag(path);
		// Inserting at childCount - 1 places the tile just before the add button, so the button
		// stays last.
		l_root.addView(r_view, l_root.getChildCount() - 1);
		r_view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				updateEdit();
				return true;
			}
		});
		
		// Posted so that the scroll runs after the new tile is laid out; 10000 overshoots, and the
		// scroll view clamps to its right end.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				horScrollView.scrollTo(10000, 0);
			}
		});
	}

	private void updateEdit() {
		updateEdit(!isEdit);
	}

	private void updateEdit(boolean isEdit) {
		this.isEdit = isEdit;
		// Children 0 to count - 2 are tiles, and each one's child 1 is its delete icon.
		for (int i = 0; i < l_root.getChildCount() - 1; i++) {
			View v_edit = ((ViewGroup) l_root.getChildAt(i)).getChildAt(1);
			if (isEdit) {
				v_edit.setVisibility(View.VISIBLE);
			} else {
				v_edit.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns null when there are no tiles or none of their files exist; otherwise it returns only
	 * the existing files, in row order. For example, three tiles whose second file is gone give a
	 * 2-element array.
	 */
	public File[] getImagePaht() {
		File[] f = null;
		int num = l_root.getChildCount() - 1;
		if (num > 0) {
			ArrayList<String> list_path = new ArrayList<String>();
			for (int i = 0; i < num; i++) {
				String path = (String) l_root.getChildAt(i).getTag();
				if (new File(path).exists()) {
					list_path.add(path);
				}
			}
			if (list_path.size() > 0) {
				f = new File[list_path.size()];
				for (int i = 0; i < list_path.size(); i++) {
					f[i] = new File(list_path.get(i));
				}
			}
			return f;
		} else {
			return f;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving edit mode first means a tile added from this result gets its delete icon hidden.
		updateEdit(false);
		selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
	}
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * Builds a MINI_KIND thumbnail of the video and writes it to VIDEO_IMAGE_PATH.
	 * createVideoThumbnail returns null when the video can't be read, and a save IOException is
	 * only printed, so the bitmap is still returned.
	 */
	public Bitmap getVideoImageBitmap(String path) {
		Bitmap videoIcon = ThumbnailUtils.createVideoThumbnail(path,
                Thumbnails.MINI_KIND);
        
        //保存图片至本地  
      String saveImagePath = VIDEO_IMAGE_PATH;
      SDLog.i("info", "saveImagePath:"+saveImagePath);
        try {
			BitmapUtils.saveBitMapFromPath(videoIcon, saveImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return videoIcon;
	}
	public boolean isShowVideoImage() {
		return isShowVideoImage;
	}
	public void setShowVideoImage(boolean isShowVideoImage) {
		this.isShowVideoImage = isShowVideoImage;
	}
	
	
}
