/*
 * Records microphone audio to a file inside a service that is driven only by intents. The static
 * startRecording and stopRecording helpers pack an action code and parameters into extras, and
 * onStartCommand unpacks them into localStartRecording or localStopRecording. Both of those share
 * the single MediaRecorder held in mRecorder. Starting again releases any earlier recorder first,
 * so the field holds at most one recorder. Stopping releases the recorder and calls stopSelf, and
 * onDestroy releases it again in case the service ends without a stop request.
 */
package com.galsalia.SDK.recordaudio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.galsalia.SDK.utils.SDLog;

import java.io.IOException;

/**
 * 录音服务：用MediaRecorder从麦克风录到指定文件，startRecording开始，stopRecording结束
 */
public class RecorderService extends Service {

	/**
	 * Extra keys and action codes shared by the static senders and onStartCommand; an intent
	 * without the action extra reads as 0 and falls to the switch's default branch, which does
	 * nothing.
	 */
	private static final String ACTION_NAME = "action_type";
	private static final int ACTION_START_RECORDING = 1;
	private static final int ACTION_STOP_RECORDING = 2;
	private static final String ACTION_PARAM_FORMAT = "format";
	private static final String ACTION_PARAM_PATH = "path";
	private static final String ACTION_PARAM_HIGH_QUALITY = "high_quality";
	private static final String ACTION_PARAM_MAX_FILE_SIZE = "max_file_size";

	private MediaRecorder mRecorder;

	/**
	 * @param outputfileformat MediaRecorder.OutputFormat（如 3 = AMR_NB，4 = AMR_WB）
	 * @param path 录音文件
	 * @param highQuality 高音质
	 * @param maxFileSize 文件大小上限（字节），-1 不限
	 */
	public static void startRecording(Context context, int outputfileformat, String path,
			boolean highQuality, long maxFileSize) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.putExtra(ACTION_NAME, ACTION_START_RECORDING);
		intent.putExtra(ACTION_PARAM_FORMAT, outputfileformat);
		intent.putExtra(ACTION_PARAM_PATH, path);
		intent.putExtra(ACTION_PARAM_HIGH_QUALITY, highQuality);
		intent.putExtra(ACTION_PARAM_MAX_FILE_SIZE, maxFileSize);
		context.startService(intent);
	}

	public static void stopRecording(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.putExtra(ACTION_NAME, ACTION_STOP_RECORDING);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			switch (intent.getIntExtra(ACTION_NAME, 0)) {
			case ACTION_START_RECORDING:
				// Defaults apply when an extra is absent: AMR_NB format, low quality, and -1,
				// meaning no size cap.
				localStartRecording(intent.getIntExtra(ACTION_PARAM_FORMAT, MediaRecorder.OutputFormat.AMR_NB),
						intent.getStringExtra(ACTION_PARAM_PATH),
						intent.getBooleanExtra(ACTION_PARAM_HIGH_QUALITY, false),
						intent.getLongExtra(ACTION_PARAM_MAX_FILE_SIZE, -1));
				break;
			case ACTION_STOP_RECORDING:
				localStopRecording();
				break;
			default:
				break;
			}
		}
		// START_NOT_STICKY means the system does not recreate the service on its own after the
		// process is killed, so a lost recording is not restarted.
		return START_NOT_STICKY;
	}

	private void localStartRecording(int outputfileformat, String path, boolean highQuality, long maxFileSize) {
		// 上一次没停的先停掉
		releaseRecorder();
		mRecorder = new MediaRecorder();
		// MediaRecorder requires this order: source, then output format, then encoder and output
		// file, then prepare and start; reordering these calls makes the recorder throw.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(outputfileformat);
		// The encoder follows the container: AMR_WB output always gets the AMR_WB encoder, AMR_NB
		// output or any other format with highQuality false gets AMR_NB, and only a non-AMR format
		// with highQuality true gets AAC.
		if (outputfileformat == MediaRecorder.OutputFormat.AMR_WB) {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
		} else if (outputfileformat == MediaRecorder.OutputFormat.AMR_NB || !highQuality) {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		} else {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
		mRecorder.setOutputFile(path);
		// -1 is the no-limit sentinel; any other value, including 0, is passed to setMaxFileSize.
		if (maxFileSize != -1) {
			mRecorder.setMaxFileSize(maxFileSize);
		}
		// Both failure paths release the recorder and leave mRecorder null, so a later stop
		// request finds nothing to stop and only stops the service.
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			SDLog.e("RecorderService", "prepare failed: " + e.getMessage());
			releaseRecorder();
		} catch (RuntimeException e) {
			// 麦克风被占用等
			SDLog.e("RecorderService", "start failed: " + e.getMessage());
			releaseRecorder();
		}
	}

	private void localStopRecording() {
		if (mRecorder != null) {
			try {
				// stop throws a RuntimeException when no valid data was recorded; it is logged and
				// the recorder is still released below.
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有录到数据
				SDLog.e("RecorderService", "stop failed: " + e.getMessage());
			}
			releaseRecorder();
		}
		// Runs even when no recorder existed, so every stop request ends the service.
		stopSelf();
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			// reset returns the recorder to idle before release frees it; nulling the field makes
			// repeated calls do nothing.
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	public void onDestroy() {
		releaseRecorder();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding returns no interface.
		return null;
	}
}
