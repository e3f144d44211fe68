/*
 * Collects the profile details that follow sign-up. A nickname and an invite code are typed into
 * two edit fields, and gender, birth and "carneer" are picked from dialogs opened by the rows of a
 * list. Every value is put into one shared JSON object, which starts with the phone number from
 * the fragment arguments and is sent by the next button through NewsUserApi.perfectuser. On a
 * success code the values are saved locally, a finish event carrying the phone number and password
 * is posted and the activity closes. The header's right button posts the same event without
 * sending anything. The edit fields start unfocusable; a tap makes one focusable, and the done key
 * or a touch outside it drops its focus again.
 */
package com.tv.galsalia.module.user.newsUser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.HeadView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:用户完善资料信息 
 */
public class NewsUserPerfectDataFragment extends NewsUserBasicFragment implements View.OnTouchListener{
	/**
	 * Row labels read from a string array resource; the list shows one row per entry.
	 */
	private String [] mUserInFoStrs;
	private ListView mLvUserInFo;	
	private UserInfoAdapter mUserInfoAdapter;
	/**
	 * Request body shared by every listener here, and each handler puts its own key into it. A
	 * later put on the same key replaces the earlier value, so the body holds the latest input
	 * when it is sent.
	 */
	private JSONObject jsonObject;
	/**
	 * JSON key set by the last list click and read when a value is picked in the dialog it opened.
	 */
	private String key;
	private EditText mEtIcode;
	private EditText mEtNickname;
	private View v_info_help_top;
	private Button mBtnNext;
	
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_perfectdata);
	}
	
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_perfectdata, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is set up before init; both run only once the activity exists, so mActivity
		// and getView() are usable.
		headView();
		init();
	}

	private void headView(){
		final HeadView headView=getHeadView();
		headView.getTitleTextView().setText(getString(R.string.user_perfectdata_title));
		headView.getButtonRight().setVisibility(View.VISIBLE);
		headView.getButtonRight().setBackgroundResource(0); //设置右侧按钮背景
		headView.getButtonRight().setText(getString(R.string.user_perfectdata_title_right));
		headView.getButtonRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arguments must contain "phonenum" and "pswd". This posts the same finish
				// event as a successful submit but skips the request.
				Bundle b=getArguments();
				String mPhoneNum=b.getString("phonenum");
				String mPassword=b.getString("pswd");
				eventBusUtils.post(new OnFragmentFinishEventBus("1", mPhoneNum, mPassword));
				mActivity.finish();
			}
		});
	}
	
	private void init(){
		mEtNickname=(EditText) mActivity.findViewById(R.id.et_nickname);
		mEtIcode=(EditText) getView().findViewById(R.id.et_icode);
		v_info_help_top=mActivity.findViewById(R.id.v_info_help_top);
		
		// The fields start unfocusable, so no keyboard appears on entry. Only a click makes a
		// field focusable again (see onNickNameClickL).
		nickNameUnSoftKeybord();
		etIcodeUnSoftKeybord();
		
		mEtNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {  
                if (actionId == EditorInfo.IME_ACTION_DONE) {  
                	nickNameUnSoftKeybord();
                	ScreenTools.hideSoftKeybord(mActivity);
				}  
                // Returning false lets the input method's default action for the key still run.
                return false;  
            }  
        }); 
		mEtNickname.setOnClickListener(onNickNameClickL);
		mEtNickname.setOnFocusChangeListener(onNickNameFocusChangeL);
		mEtIcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {  
                if (actionId == EditorInfo.IME_ACTION_DONE) {  
                	etIcodeUnSoftKeybord();
                	ScreenTools.hideSoftKeybord(mActivity);
				}
                return false;  
            }  
        });
		mEtIcode.setOnClickListener(onEtIcodeClickL);
		mEtIcode.setOnFocusChangeListener(onEtIcodeFocusChangeL);
		// Touches on this view reach onTouch, which drops focus from a field when the touch falls
		// outside it.
		v_info_help_top.setOnTouchListener(this);
		
		mLvUserInFo = (ListView) mActivity.findViewById(R.id.lv_user_info);
		mUserInFoStrs = getResources().getStringArray(R.array.perfect_data_userinfo_item);
		// A null value array makes every row show the "unknown" text until a value is picked.
		mUserInfoAdapter = new UserInfoAdapter(mActivity, mUserInFoStrs,null);
		mLvUserInFo.setAdapter(mUserInfoAdapter);
		mLvUserInFo.setOnItemClickListener(mLvUserInFoOnItemClickL);
		
		jsonObject = new JSONObject();
		try {
			// A failed put only prints the stack trace, and the request is still sent later
			// without the phone number.
			jsonObject.put("phonenum", getArguments().getString("phonenum"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		mBtnNext=(Button) getView().findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The fields are read again here because the focus listeners store text only
					// on focus loss. A field that is still focused would otherwise send stale
					// text.
					jsonObject.put("nickname", mEtNickname.getText().toString());
					jsonObject.put("icode", mEtIcode.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NewsUserApi.getInstance(mActivity).perfectuser(getChildFragment(),jsonObject,new TVHttpResponseHandler() {					
					
					@Override
					public void onStart() {
						showLoadding(R.string.user_info_update_name_loadding, false, false, null);
					}
					
					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200);
					}
					
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers,
							String responseString) {
						// Only error code 1 counts as success. Any other code is turned into a
						// Throwable carrying the server message and passed to onFailure.
						if (ParseUtil.parseErrCode(responseString) == 1) {
							Bundle b=getArguments();
							String mPhoneNum=b.getString("phonenum");
							String mPassword=b.getString("pswd");
							UserDataUtils userDataUtils=new UserDataUtils(mActivity);
							// Values are read back from the request body with "" as the default,
							// so an item never picked is saved as an empty string.
							userDataUtils.saveNickName(JSONUitls.getString(jsonObject, "nickname", ""));
							userDataUtils.saveGender(JSONUitls.getString(jsonObject, "gender", ""));
							userDataUtils.saveBirth(JSONUitls.getString(jsonObject, "birth", ""));
							userDataUtils.saveUcarneer(JSONUitls.getString(jsonObject, "carneer", ""));
							eventBusUtils.post(new OnFragmentFinishEventBus("1", mPhoneNum, mPassword));
							mActivity.finish();
						} else {
							String err_msg = ParseUtil.parseErrMsg(responseString, "");
							onFailure(statusCode, headers, responseString,new Throwable(err_msg));
						}
					}
					
					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast(StringUtil.addErrMsg(StringUtil.getStringByID(mActivity, R.string.user_getpasw_commit_err),throwable.getMessage()));
					}
				});
				
			}
		});
		
	}
	
	/**
	 * 完善资料listview点击
	 */
	AdapterView.OnItemClickListener mLvUserInFoOnItemClickL = new AdapterView.OnItemClickListener() {

		// Position 0 maps to gender, 1 to birth and 2 to carneer. Any other position leaves strs
		// null, and no dialog opens.
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			String[] strs = null;
			if (position == 0) {
				strs = getResources().getStringArray(R.array.user_info_d_update_sex_items);
				key="gender";
			}
			if (position == 1) {
				strs = getResources().getStringArray(R.array.user_info_d_update_age_items);
				key="birth";
			}
			if (position == 2) {
				strs = getResources().getStringArray(R.array.user_info_d_update_edu_items);
				key="carneer";
			}

			if (strs != null && strs.length != 0) {
				SelectDialog selectDialog = new SelectDialog(strs,
						new SelectDialog.onItemClickCallback() {
							
							@Override
							public void onItemClick(String selectStr) {
								// The position is used as an index among the list's child views.
								// The value label is found by the "textview" tag that getView
								// sets.
								TextView textView=(TextView) parent.getChildAt(position).findViewWithTag("textview");
								textView.setText(selectStr);
								try {
									// Uses the key as it stands when the value is picked, which is
									// the one set by the click that opened this dialog.
									jsonObject.put(key, selectStr);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				selectDialog.show(getChildFragmentManager(), true, true,"newsUserPerfect");
			}
		}
	};
	
	View.OnClickListener onEtIcodeClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The field must be made focusable first; an unfocusable view cannot take focus or
			// keyboard input.
			etIcodeSoftKeybord();
			ScreenTools.showSoftKeybord(mActivity,v);
		}
	};

	View.OnClickListener onNickNameClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			nickNameSoftKeybord();
			ScreenTools.showSoftKeybord(mActivity,v);
		}
	};
	/** icode(邀请码)键盘事件 */
	View.OnFocusChangeListener onEtIcodeFocusChangeL = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				ScreenTools.showSoftKeybord(mActivity,v);
			}else{
				// Storing the text on focus loss keeps the typed invite code even when the user
				// leaves the field without pressing done.
				try {
					jsonObject.put("icode", mEtIcode.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/** nickname(昵称)键盘事件 */
	View.OnFocusChangeListener onNickNameFocusChangeL = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				ScreenTools.showSoftKeybord(mActivity,v);
			}else{
				try {
					jsonObject.put("nickname", mEtNickname.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Turning focusability off makes the view lose focus if it had it, which runs the loss branch
	 * of its focus listener and stores its text. The following requestFocus cannot succeed on an
	 * unfocusable view.
	 */
	private void nickNameUnSoftKeybord(){
		mEtNickname.setFocusable(false);
		mEtNickname.setFocusableInTouchMode(false);
		mEtNickname.requestFocus();
	}
	
	private void nickNameSoftKeybord(){
		mEtNickname.setFocusable(true);
		mEtNickname.setFocusableInTouchMode(true);
		mEtNickname.requestFocus();
	}
	
	private void etIcodeUnSoftKeybord(){
		mEtIcode.setFocusable(false);
		mEtIcode.setFocusableInTouchMode(false);
		mEtIcode.requestFocus();
	}
	
	private void etIcodeSoftKeybord(){
		mEtIcode.setFocusable(true);
		mEtIcode.setFocusableInTouchMode(true);
		mEtIcode.requestFocus();
	}
	
	/** 用户信息列表的adapter */
	private class UserInfoAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mUserInFoStrs;
		String[] mUserinfocontext;

		public UserInfoAdapter(Context context, String[] mUserInNameFoStrs,
				String[] mUserinfocontext) {
			// With these defaults, a null value argument leaves an empty array, which getView
			// treats as having no values.
			mUserInFoStrs = new String[0];
			this.mUserinfocontext = new String[0];
			mContext = context;
			mUserInFoStrs = mUserInNameFoStrs;
			if (mUserinfocontext != null) {
				this.mUserinfocontext = mUserinfocontext;
			}
		}
		@Override
		public int getCount() {
			return mUserInFoStrs.length;
		}
		@Override
		public Object getItem(int position) {
			return mUserInFoStrs[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to reuse; its two labels are
			// cached in a ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.lv_user_info_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.mTvContext = (TextView) convertView
						.findViewById(R.id.tv_context);
				// This tag lets the list click handler find the value label with findViewWithTag.
				holder.mTvContext.setTag("textview");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTvName.setText(mUserInFoStrs[position]);
			// When values are given, the array needs at least as many entries as there are labels,
			// because it is indexed by the same position.
			if (mUserinfocontext.length != 0) {
				holder.mTvContext.setText(mUserinfocontext[position]);
			} else {
				holder.mTvContext.setText(getString(R.string.user_perfectdata_unknown));
			}
			return convertView;
		}
		private class ViewHolder {
			private TextView mTvName;
			private TextView mTvContext;
		}

	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The field's rectangle comes from getGlobalVisibleRect, and the status bar height is
		// added to the touch Y before comparing. Example: with a bar of 50, a field top of 300 and
		// a height of 80, a touch at Y 260 gives 310, inside 300 to 380, so it is ignored. A touch
		// at Y 400 gives 450, which is outside, so focus is dropped, the keyboard is hidden and
		// the event is consumed.
		if (mEtNickname.hasFocus()) {
			Rect r = new Rect();
			mEtNickname.getGlobalVisibleRect(r);
			int status_bar_h=ScreenTools.getStatusBarHeight(mActivity);
			if (event.getY()+status_bar_h < r.top  || event.getY()+status_bar_h > r.top + mEtNickname.getHeight() || event.getX()<r.left || event.getX()>r.left+mEtNickname.getWidth()){
                nickNameUnSoftKeybord();
                ScreenTools.hideSoftKeybord(mActivity);
                return true;
			}
		}
		if (mEtIcode.hasFocus()) {
			Rect r = new Rect();
			mEtIcode.getGlobalVisibleRect(r);
			int status_bar_h=ScreenTools.getStatusBarHeight(mActivity);
			if (event.getY()+status_bar_h < r.top  || event.getY()+status_bar_h > r.top + mEtIcode.getHeight() || event.getX()<r.left || event.getX()>r.left+mEtIcode.getWidth()){
                etIcodeUnSoftKeybord();
                ScreenTools.hideSoftKeybord(mActivity);
                return true;
			}
		}
		// Returning false when the touch is not taken lets the view handle it normally.
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
