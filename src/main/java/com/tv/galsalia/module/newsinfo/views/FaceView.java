/*
 * Builds a row of five faces, each showing a count and a bar whose height scales against the
 * largest count. Tapping face i sends id i+1, plus the previously chosen id held in last_face, to
 * NewsInfoApi.newsContent for nid. A status of "1" moves one vote from the old face to the new one
 * and redraws; the server's msg is shown either way. Taps are ignored while a request is in flight
 * or when the same face is tapped again. updateNums(int[]) must receive the starting counts first;
 * until then a successful vote only shows the message.
 */
package com.tv.galsalia.module.newsinfo.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.tv.galsalia.R;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情
 */
public class FaceView {
	private Fragment fragment;
	private Context context;
	private View face_view;
	/**
	 * "" means no face has been chosen yet; otherwise it holds an id from "1" to "5", sent as the
	 * previous choice on the next tap.
	 */
	private String last_face = "";
	/**
	 * True from the request's onStart to its onFinish, so only one vote request runs at a time.
	 */
	private boolean isUpdateFace = false;
	private Toast toast;
	private FaceViewItem[] faceViewItems;
	private int[] nums;

	public FaceView(final Fragment fragment, final String nid) {
		super();
		this.fragment = fragment;
		this.context = fragment.getActivity();
		// A single Toast is reused for every server or error message in this view.
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		face_view = LayoutInflater.from(context).inflate(
				R.layout.news_info_face, null);

		// Array index i corresponds to face id i+1 and to nums[i], in the order that updateNums
		// documents.
		faceViewItems = new FaceViewItem[5];
		faceViewItems[0] = new FaceViewItem(context,
				face_view.findViewById(R.id.news_info_face_hehe), "0",
				R.drawable.news_info_face_hehe, "呵呵");
		faceViewItems[1] = new FaceViewItem(context,
				face_view.findViewById(R.id.news_info_face_kuanghan), "0",
				R.drawable.news_info_face_kuanghan, "狂汗");
		faceViewItems[2] = new FaceViewItem(context,
				face_view.findViewById(R.id.news_info_face_bs), "0",
				R.drawable.news_info_face_bs, "鄙视");
		faceViewItems[3] = new FaceViewItem(context,
				face_view.findViewById(R.id.news_info_face_xingsai), "0",
				R.drawable.news_info_face_xinsai, "心塞");
		faceViewItems[4] = new FaceViewItem(context,
				face_view.findViewById(R.id.news_info_face_xizan), "0",
				R.drawable.news_info_face_xizan, "喜赞");

		for (int i = 0; i < faceViewItems.length; i++) {
			// The loop index is copied into a final local because the anonymous listener must
			// capture an unchanging value.
			final int tmp = i;
			faceViewItems[i].setFaceOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For example, the third face (index 2) sends "3".
					final String click_face_id = (tmp + 1) + "";
					if (checkUpdateing(click_face_id)) {
						return;
					}
					NewsInfoApi.getInstance(context).newsContent(
							fragment,
							nid,
							click_face_id,
							last_face,
							new TVHttpResponseHandler(){
								@Override
								public void onStart() {
									isUpdateFace = true;
								}
								
								@Override
								public void onFinish() {
									isUpdateFace = false;
								}
								
								@Override
								public void onSuccessDecrypt(int statusCode,
										Header[] headers, String responseString) {
									try {
										JSONObject obj = new JSONObject(
												responseString);
										// Only a trimmed status of "1" changes the counts; any
										// other status still shows msg.
										if (obj.getString("status").trim()
												.equals("1")) {
											// last_face is passed before it changes: with last "2"
											// and click "4", nums[3] gains one, nums[1] loses one,
											// and last_face becomes "4".
											updateNums(nums, click_face_id,
													last_face);
										}
										String msg = obj.getString("msg");
										toast.setText(msg);
										toast.show();
									} catch (JSONException e) {
										e.printStackTrace();
										// A malformed or incomplete response goes through the
										// failure path, so the user sees the error text instead of
										// nothing.
										onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
									}
								}
								
								@Override
								public void onFailureDecrypt(int statusCode,
										Header[] headers, String responseString,
										Throwable throwable) {
									toast.setText(StringUtil.addErrMsg(StringUtil.getStringByID(context, R.string.get_data_err), throwable.getMessage()));
									toast.show();
								}
								
							});
				}
			});
		}

	}

	/**
	 * Returns true when the tap should be ignored: silently while a request runs, or with a toast
	 * when the id equals last_face. Otherwise it returns false.
	 */
	public boolean checkUpdateing(String click_face_id) {
		boolean ignore = false;
		if (!isUpdateFace) {
			ignore = false;
			if (last_face.equals(click_face_id)) {
				ignore = true;
				ViewHelper.showToast(context, "不能重复点击同一个表情");
				return ignore;
			}
		} else {
			ignore = true;
			return ignore;
		}
		return ignore;
	}

	public View getFaceView() {
		return face_view;
	}

	public void updateNums(int[] nums, String praise, String tread) {
		if (nums != null) {
			// last_face changes only when counts are present, so before the first
			// updateNums(int[]) call the previous choice stays "".
			last_face = praise;
			try {
				// A previous id of "" fails to parse and is skipped, so a first vote only adds
				// one.
				int index_praise = Integer.valueOf(praise) - 1;
				if (index_praise < nums.length)
					nums[index_praise] = nums[index_praise] + 1;
			} catch (NumberFormatException e) {
			}
			try {
				int index_tread = Integer.valueOf(tread) - 1;
				if (index_tread < nums.length)
					nums[index_tread] = nums[index_tread] - 1;
			} catch (NumberFormatException e) {
			}
			updateNums(nums);
		}
	}

	/**
	 * 
	 * @param nums
	 *            nums应该按照 呵呵 狂汗 鄙视 心塞 喜赞 的顺序
	 */
	public void updateNums(int[] nums) {
		if (nums != null) {
			// Keeps the caller's array itself, so later votes change that array in place.
			this.nums = nums;
			int max_num = 0;
			// Only the first five entries count; {3,7,0,2,5} gives a max of 7, and starting at 0
			// means negatives never lower it.
			for (int i = 0; i < nums.length && i < 5; i++) {
				if (max_num <= nums[i]) {
					max_num = nums[i];
				}
			}
			for (int i = 0; i < nums.length && i < 5; i++) {
				faceViewItems[i].updateNum(nums[i], max_num);
			}
		}
	}

	public String getLast_face() {
		return last_face;
	}

	public void setLast_face(String last_face) {
		this.last_face = last_face;
	}

	class FaceViewItem {
		private Context context;
		private TextView tv_num;
		private TextView tv_face;
		private ImageView iv_num_img;
		private ImageView iv_face;

		public FaceViewItem(Context context, View root, String num,
				int res_face, String face) {
			super();
			this.context = context;
			tv_num = (TextView) root.findViewById(R.id.news_info_face_num_text);
			tv_face = (TextView) root.findViewById(R.id.news_info_face_text);
			iv_num_img = (ImageView) root
					.findViewById(R.id.news_info_face_num_img);
			iv_face = (ImageView) root.findViewById(R.id.news_info_face_face);
			tv_num.setText(num);
			iv_face.setImageResource(res_face);
			tv_face.setText(face);
		}

		public void setFaceOnClickListener(OnClickListener listener) {
			iv_face.setOnClickListener(listener);
		}

		public void updateNum(int num, int max_num) {
			tv_num.setText(num + "");
			// Percent of the max: num 3 with max 7 gives 42. With all counts 0, 0f/0 is NaN, which
			// casts to 0 and is then raised to 2.
			int height_num = (int) (((float) num / max_num) * 100);
			// The floor of 2 keeps a thin bar visible for low counts.
			if (height_num < 2)
				height_num = 2;
			// The percentage is treated as dp, so the tallest bar is 100dp.
			height_num = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, height_num, context
							.getResources().getDisplayMetrics());
			iv_num_img.getLayoutParams().height = height_num;
		}
	}
}
