/*
 * Loads short sound resources into one SoundPool on the music stream and controls their playback.
 * load returns a sound id for play, and play returns a stream id for pause, resume and stop.
 * release frees the pool, after which the instance can no longer be used.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 短音效播放（SoundPool）
 */
public class SoundPlayerUtil {

	private Context context;
	private SoundPool soundPool;

	/**
	 * @param maxStreams 同时播放的最大数量
	 */
	public SoundPlayerUtil(Context context, int maxStreams) {
		this.context = context;
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * 加载声音资源
	 * 
	 * @return 声音ID
	 */
	public int load(int resId) {
		return soundPool.load(context, resId, 1);
	}

	/**
	 * 播放一次
	 * 
	 * @return 播放流ID，0为失败（如未加载完）
	 */
	public int play(int soundID) {
		return play(soundID, 0);
	}

	/**
	 * @param loop -1：永远循环播放，0：播放一次，N：重复播放N+1次
	 * @return 播放流ID，0为失败（如未加载完）
	 */
	public int play(int soundID, int loop) {
		// Plays at full volume on both channels with priority 1 and normal rate 1.0; only the loop
		// count varies.
		return soundPool.play(soundID, 1f, 1f, 1, loop, 1f);
	}

	public void pause(int streamID) {
		soundPool.pause(streamID);
	}

	public void resume(int streamID) {
		soundPool.resume(streamID);
	}

	public void stop(int streamID) {
		soundPool.stop(streamID);
	}

	public void release() {
		soundPool.release();
	}
}
