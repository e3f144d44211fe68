/*
 * Opens the system video camera as soon as the fragment is first created, recording up to 60
 * seconds into AddPhotoView.VIDEO_PATH. When the camera returns, the host activity gets RESULT_OK
 * only if the user confirmed and the file exists, otherwise RESULT_CANCELED, and the activity then
 * finishes.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;

import java.io.File;

/**
 * 拍摄报料视频（最长60秒）到 AddPhotoView.VIDEO_PATH；拍好时以 RESULT_OK 返回，否则 RESULT_CANCELED
 */
public class BaoCameraVideoFragment extends BaoBaseFragment {

	private static final int REQUEST_VIDEO = 103;

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The camera is launched only on first creation. After a restore the capture has already
		// been started, and launching again would begin a second one.
		if (savedInstanceState == null) {
			File file = new File(AddPhotoView.VIDEO_PATH);
			// Deleting the old file first means the exists check in onActivityResult can only pass
			// if this capture wrote the file.
			file.delete();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// The duration limit is given in seconds.
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_VIDEO);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VIDEO) {
			boolean ok = resultCode == Activity.RESULT_OK && new File(AddPhotoView.VIDEO_PATH).exists();
			getActivity().setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			getActivity().finish();
		}
	}
}
