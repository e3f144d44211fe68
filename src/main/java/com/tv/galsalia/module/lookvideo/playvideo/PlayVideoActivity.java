/*
 * Plays the URL from the VideoList in the "video" extra in a VideoView with standard media
 * controls, starting as soon as the activity is created. Any playback error shows a toast and
 * closes the activity. The URL is parsed as given, so it must be a full URI that MediaPlayer can
 * open.
 */
package com.tv.galsalia.module.lookvideo.playvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galsalia.SDK.utils.ViewHelper;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.module.lookvideo.bean.VideoList;

/**
 * 播放视频："video" 为要播放的视频（VideoList 的播放地址）；播放出错时提示并返回
 */
public class PlayVideoActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.play_video);
		VideoList video = (VideoList) getIntent().getSerializableExtra("video");
		VideoView vv = (VideoView) findViewById(R.id.play_video_vv);
		vv.setMediaController(new MediaController(this));
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ViewHelper.showToast(PlayVideoActivity.this, R.string.play_video_err);
				finish();
				// Returning true marks the error as handled, so VideoView does not show its own
				// error dialog or call its completion listener.
				return true;
			}
		});
		vv.setVideoURI(Uri.parse(video.getVurl()));
		vv.start();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
