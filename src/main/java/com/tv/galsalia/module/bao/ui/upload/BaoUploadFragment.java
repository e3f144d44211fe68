/*
 * Runs the screen for submitting a report. The user picks a category and enters either text or an
 * audio clip of up to 60 seconds, may attach photos or a video through AddPhotoView, and the
 * current address fills the location. onActivityCreated wires everything, and init must run first
 * because every later step uses the views and the list_type it loads. The mode is held only in the
 * visibility of v_text, v_record_auido and v_audio: the mode switch, the recorder and the delete
 * button set it, and upload reads it. The record button's touch listener and its posted countdown
 * runnable share sending, timing and sec.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.galsalia.SDK.recordaudio.RecorderService;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.utils.BaiduLocsUitls;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.HeadView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class BaoUploadFragment extends BaoBaseFragment {
	/**
	 * Category list taken from the arguments, each map read by its "id" and "name" keys;
	 * selected_item indexes into it, so it must stay within the list's size.
	 */
	private ArrayList<HashMap<String, Object>> list_type;
	private int selected_item;
	private View v_record_auido, v_change_record;
	private View v_text, v_change_text;
	private EditText et_text;
	private TextView tv_class;
	private TextView tv_address;
	private HorizontalScrollView hor_img_upload;
	private AddPhotoView addPhotoView;
	private View v_audio;
	private View v_audio_del;
	private TextView tv_audio;
	private TextView tv_bao_guize;
	private View v_class;
	/**
	 * One fixed file: each recording overwrites it, the delete button removes it, and upload in
	 * audio mode sends it only if it exists.
	 */
	private String audio_path = CacheUtils.DIR_CACHE + "tmp.amr";
	private Button btn_recod;
	/**
	 * Seconds recorded, shown by setAudio; timing holds the seconds left, and sending is set when
	 * the finger lifts, then read by the countdown.
	 */
	private int sec;
	private int timing;
	private boolean sending;
	private final int MAX_AUDIO_TIME = 60;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_upload);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int res = R.layout.bao_upload;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_upload_3;
		}
		return inflater.inflate(res, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		setGuize();
		headView();
		changeTextAndAudioListener();
		recordListener();
		delAudioListener();
		clasListener();
		startGps();
		// Removes any video and thumbnail left at AddPhotoView's fixed paths; a missing file is a
		// no-op because the delete results are ignored.
		deleteVideo();
	}

	private void init() {
		// The arguments must carry both list_type and selected_item; if list_type is missing, it
		// is null and the first list_type.get call throws.
		list_type = (ArrayList<HashMap<String, Object>>) getArguments()
				.getSerializable("list_type");
		selected_item = getArguments().getInt("selected_item");
		v_record_auido = getView()
				.findViewById(R.id.bao_upload_record_audio_L);
		v_text = getView().findViewById(R.id.bao_upload_text_L);
		et_text = (EditText) getView().findViewById(R.id.bao_upload_text_edit);
		btn_recod = (Button) getView().findViewById(
				R.id.bao_upload_record_btn_audio);
		v_change_record = getView().findViewById(R.id.bao_upload_change_audio);
		v_change_text = getView().findViewById(R.id.bao_upload_change_keyboard);
		v_class = getView().findViewById(R.id.bao_upload_clas);
		tv_class = (TextView) getView().findViewById(R.id.bao_upload_clas_text);
		tv_address = (TextView) getView().findViewById(
				R.id.bao_upload_address_text);
		hor_img_upload = (HorizontalScrollView) getView().findViewById(
				R.id.bao_add_photo_scroll);
		v_audio = getView().findViewById(R.id.bao_upload_audio_l);
		tv_audio = (TextView) getView().findViewById(R.id.bao_upload_audio_text);
		v_audio_del = getView().findViewById(R.id.bao_upload_audio_del);
		tv_bao_guize = (TextView) getView().findViewById(
				R.id.bao_upload_guize_text);

		addPhotoView = new AddPhotoView(getActivity(), this, hor_img_upload);
		// Version 3 goes with text mode. The text/audio switch sets version 2 for audio mode and 3
		// for text mode (2 while photos are in the row).
		addPhotoView.setVersion(3);
	}

	private void setGuize() {
		String guize = getString(R.string.bao_upload_info_text);
		guize = String.format(guize, getString(R.string.tv_name));
		tv_bao_guize.setText(guize);
	}

	private void headView() {
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(getString(R.string.bao_upload_head_title));
		hv.getButtonRight().setText(getString(R.string.submit));
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// AddPhotoView's video state is read at click time to decide between video mode
				// and normal mode.
				upload(addPhotoView.isShowVideoImage());
			}
		});
	}

	/**
	 * When a video is shown, the text-or-audio check is skipped: msg may be empty and no images or
	 * audio are attached. The video files are passed only then. Returns early with a toast
	 * if neither text nor a recorded file exists.
	 */
	private void upload(boolean isShowVideoImage) {
		String msg = null;
		File f_audio = null;
		File[] f_img = null;
		if (!isShowVideoImage) {
			// 普通模式
			if (v_text.getVisibility() == View.VISIBLE) {
				msg = et_text.getText().toString();
				if (StringUtil.isEmpty(msg)) {
					showToast(R.string.bao_upload_msg_null);
					return;
				}
			} else if (v_audio.getVisibility() == View.VISIBLE) {
				f_audio = new File(audio_path);
				if (!f_audio.exists()) {
					showToast(R.string.bao_upload_msg_null);
					return;
				}
			} else {
				showToast(R.string.bao_upload_msg_null);
				return;
			}
			// Photos are attached only in normal mode, and are sent alongside text or audio.
			f_img = addPhotoView.getImagePaht();
		} else {
			// 随手拍
			msg = et_text.getText().toString();
		}

		// The location is whatever tv_address shows at submit time; it keeps the layout's text
		// until the first location callback arrives.
		String location = tv_address.getText().toString();
		String type_id = list_type.get(selected_item).get("id").toString();
		BaoApi.getInstance(getActivity()).uploadBao(this, type_id, msg,
				location, f_img, f_audio, isShowVideoImage ? VIDEO_PATH : null, isShowVideoImage ? VIDEO_IMAGE_PATH : null,
				new TVHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadding(R.string.upload_loadding, false, false,
								null);
					}

					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						// Any error code other than 1 is handed to onFailure with the message
						// "service return err", so a non-1 reply never opens the share screen.
						if (ParseUtil.parseErrCode(responseString) != 1) {
							onFailure(statusCode, headers, responseString,
									new Throwable("service return err"));
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putInt(
								"id",
								Integer.valueOf(list_type.get(selected_item)
										.get("id").toString()));
						Intent intent = new Intent(getActivity(),
								BaoUploadShareActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						// The upload screen is finished, so returning from the share screen does
						// not come back to this form.
						getActivity().finish();
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.upload_err),
								throwable.getMessage()));
					}
				});
	}

	private void changeTextAndAudioListener() {
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a video is attached, the user cannot switch between text and audio.
				if (addPhotoView.isShowVideoImage()) {
					showToast(R.string.bao_upload_select_vidiooraudio);
					return;
				}
				// Text showing leads to the record panel: the typed text is cleared and the photo
				// row is set to version 2. The record panel or the recorded-audio panel leads back
				// to text, but the file at audio_path stays on disk; only the delete button
				// removes it.
				if (v_text.getVisibility() == View.VISIBLE) {
					v_record_auido.setVisibility(View.VISIBLE);
					v_text.setVisibility(View.INVISIBLE);
					v_audio.setVisibility(View.INVISIBLE);
					et_text.setText("");
					addPhotoView.setVersion(2);
				} else {
					v_record_auido.setVisibility(View.INVISIBLE);
					v_text.setVisibility(View.VISIBLE);
					v_audio.setVisibility(View.INVISIBLE);
					addPhotoView.setVersion(addPhotoView.getImagePaht() == null ? 3 : 2);
				}
			}
		};
		v_change_record.setOnClickListener(click);
		v_change_text.setOnClickListener(click);
	}

	private void startGps() {
		BaiduLocsUitls.startLocation(getActivity(), true,
				new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						// Each location callback overwrites the address, so the text shows the
						// latest fix received.
						tv_address.setText(location.getAddrStr());
					}
				});
	}

	private void delAudioListener() {
		v_audio_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the clip returns the form to text mode, so a later submit reads the
				// text field.
				v_record_auido.setVisibility(View.INVISIBLE);
				v_text.setVisibility(View.VISIBLE);
				v_audio.setVisibility(View.INVISIBLE);
				File f = new File(audio_path);
				if (f.exists()) {
					f.delete();
				}
			}
		});
	}

	private void clasListener() {
		// The label starts with the category chosen on the previous screen; onActivityResult
		// updates it after a new pick.
		tv_class.setText(list_type.get(selected_item).get("name").toString());
		v_class.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("selected_item", selected_item);
				bundle.putSerializable("list_type", list_type);
				Intent intent = new Intent(getActivity(),
						BaoClasSelectActivity.class);
				intent.putExtras(bundle);
				// The result comes back through onActivityResult, which tells it apart by request
				// code 10010.
				startActivityForResult(intent, 10010);
			}
		});
	}

	private void recordListener() {
		btn_recod.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int res = R.drawable.bao_record_audio_btn_up;
					if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
						res = R.drawable.bao_play_audio_bg_3;
					}
					v.setBackgroundResource(res);
					btn_recod.setText(R.string.bao_upload_touch_up);
					boolean isHighQuality = false;
					// The quality is always low here, so the recording type is always AMR_NB.
					int recordType = (isHighQuality) ? MediaRecorder.OutputFormat.AMR_WB : MediaRecorder.OutputFormat.AMR_NB;
					RecorderService.startRecording(getActivity(), recordType,
							audio_path, isHighQuality, -1L);
					// Both flags are reset before the first tick, so each press starts a fresh
					// 60-second budget even after an earlier recording.
					sending = false;
					timing = MAX_AUDIO_TIME;
					// counts down once per second until released or time runs out
					post(new Runnable() {

						@Override
						public void run() {
							// Release is checked before the time limit. Trace: the first run
							// happens at once and takes timing from 60 to 59. If the finger lifts
							// about 2.5 s in, the runs at 1 s and 2 s leave timing at 57, and the
							// run at 3 s sees sending, so sec = 60 − 57 = 3. If the finger is
							// held, timing reaches 0 at 59 s, and the 60 s run toasts and sets sec
							// = 60.
							if (sending) {
								sec = MAX_AUDIO_TIME - timing;
								recorderOver();
								return;
							}
							if (timing == 0) {
								showToast(R.string.bao_upload_record_time_max);
								sec = MAX_AUDIO_TIME - timing;
								recorderOver();
							} else {
								timing--;
								postDelayed(this, 1000);
							}
						}
					});
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Only the flag is set here; recording stops on the runnable's next tick, up
					// to a second later, through recorderOver and setAudio.
					sending = true;
					int res1 = R.drawable.bao_record_audio_btn_down;
					if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
						res1 = R.drawable.bao_play_audio_bg_3;
					}
					btn_recod.setBackgroundResource(res1);
					btn_recod.setText(R.string.bao_upload_touch_say);
					break;
				}
				return true;
			}
		});
	}

	private void setAudio() {
		// A 3-second clip shows as 3" in the audio panel.
		tv_audio.setText(sec + "\"");
		v_record_auido.setVisibility(View.INVISIBLE);
		v_text.setVisibility(View.INVISIBLE);
		v_audio.setVisibility(View.VISIBLE);
		// Recording is stopped only after the panels switch, so the file at audio_path is complete
		// once this returns.
		RecorderService.stopRecording(getActivity());
	}

	private void recorderOver() {
		// Timing still at 60 means the finger lifted before the first tick decremented it, so sec
		// is 0; the stop is then put off by one second.
		if (timing == MAX_AUDIO_TIME) {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					setAudio();
				}
			}, 1000);
		} else {
			setAudio();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code other than the category picker's is passed to AddPhotoView to handle
		// its own results.
		if (requestCode != 10010) {
			addPhotoView.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 10010 && data != null) {
			// A missing extra gives 0, the first category; a null data, as on cancel, leaves the
			// current choice unchanged.
			selected_item = data.getIntExtra("selected_item", 0);
			tv_class.setText(list_type.get(selected_item).get("name")
					.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Built once, when the fragment is created, from AddPhotoView's static paths; the same File
	 * objects are deleted at start and sent by uploadBao in video mode.
	 */
	private File VIDEO_PATH = new File(AddPhotoView.VIDEO_PATH);
	private File VIDEO_IMAGE_PATH = new File(AddPhotoView.VIDEO_IMAGE_PATH);

	private void deleteVideo() {
		VIDEO_PATH.delete();
		VIDEO_IMAGE_PATH.delete();
	}
}
