/*
 * Shows the signed-in user's profile and lets the user edit it: avatar, nickname, phone, gender,
 * birth and education. onActivityCreated looks up the views, sets up the header buttons, fills the
 * fields from UserDataUtils, and then attaches the listeners. Gender, birth and education are
 * changed through a SelectDialog. The chosen value is sent with NewsUserApi and, when the server
 * returns error code 1, written to the view and to local storage. The nickname EditText switches
 * between a read mode (not focusable) and an edit mode (focusable); leaving edit mode hides the
 * keyboard and runs updateName. Avatar changes go through UploadHeadDialog, which also receives
 * the results forwarded from onActivityResult.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.ImageUtils;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.CircleImageView;
import com.galsalia.SDK.widget.callback.OnChangeListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.SelectDialog.onItemClickCallback;
import com.tv.galsalia.module.user.tools.UploadHeadDialog;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.NewsUserApi.UpdateType;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.io.File;

import org.apache.http.Header;

/**
 * NewsUserInfo 界面
 */
public class NewsUserInfoFragment extends BasicFragment  implements OnTouchListener,OnEditorActionListener{
	/**
	 * Posts the delayed keyboard hide and the delayed updateName call when et_name loses focus.
	 */
	private Handler handler = new Handler();
	private Button logout_btn;
	private TextView tv_phone,tv_university, tv_age,tv_shop_gold, tv_activity;

	private CircleImageView iv_headimg;
	private EditText et_name;
	private RelativeLayout rl_head;
	private UploadHeadDialog photo_dialog; 
	private TextView tv_sex;
	View v_help_top; //触摸时用来让et_name失去焦点

	@Override
	protected String getUmengName() {	return getString(R.string.umeng_fragment_user_info);	}
	
	@Override
	protected BasicFragment getChildFragment() {		return this; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// With a null parent, the root view's layout_* attributes are not resolved against
		// container, and the view is not attached here; the fragment attaches it.
		return inflater.inflate(R.layout.news_user_info, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because every later step reads the view fields it assigns from
		// getView().
		init();
		headView();
		initViews();
		onSexClick(); //点击性别的处理
		onAgeClick();
		onNameFocusChanged();
		onEduClick();
		onHeadImgClick();
		onNameClick();
	}
	
	private void init(){
	    rl_head=(RelativeLayout)getView().findViewById(R.id.user_info_headimg);
		iv_headimg = (CircleImageView) getView().findViewById(R.id.iv_headimg);
		et_name = (EditText) getView().findViewById(R.id.user_info_name);
		tv_phone = (TextView) getView().findViewById(R.id.user_info_phone);
		tv_sex = (TextView) getView().findViewById(R.id.user_info_sex);
		tv_age=(TextView)getView().findViewById(R.id.user_info_age);
		tv_university = (TextView) getView().findViewById(R.id.user_info_university);
		tv_shop_gold = (TextView) getView().findViewById(R.id.user_info_shop_gold_info);
		tv_activity = (TextView) getView().findViewById(R.id.user_info_activity_info);
		v_help_top = getView().findViewById(R.id.user_info_help_top);
		logout_btn = (Button) getView().findViewById(R.id.logout_btn);
		// The in-layout logout button is hidden, so logout is reached through the header's right
		// button; both paths run the same three steps.
		logout_btn.setVisibility(View.GONE);
	
		logout_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the cached avatar, logs out through UserDataUtils, then closes the
				// hosting activity.
				CacheUtils.clearHeadCache();//清空缓存
				UserDataUtils.loginOut(mActivity);
				mActivity.finish();
			}
		});
	}


	private void headView(){
		Button  buttonRight = getHeadView().getButtonRight();
		buttonRight.setVisibility(View.VISIBLE);
		// A background resource of 0 removes the background, so the button appears as plain text.
		buttonRight.setBackgroundResource(0);
		buttonRight.setTextColor(getResources().getColor(R.color.bottom_text_white_color));
		buttonRight.setText(getString(R.string.user_main_logout));
		buttonRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TVBasicDialogFragment dialogFragment = new TVBasicDialogFragment();
				String title = getString(R.string.error_title);
				SpannableString text = new SpannableString(getString(R.string.newsuser_login_out));
				String btn1= getString(R.string.enter);
				String btn2= getString(R.string.cancel);
				// Only the confirmation listener is supplied; it runs the same cache clear, logout
				// and finish as the hidden logout button.
				dialogFragment.show(getChildFragmentManager(), title, text, null, btn1, btn2,"login_out", true, true, new OnClickListener() {
					@Override
					public void onClick(View v) {
						CacheUtils.clearHeadCache();//清空缓存
						UserDataUtils.loginOut(mActivity);
						mActivity.finish();
					}
				}, null, null);
			}
		});
		getHeadView().getTitleTextView().setText(R.string.user_info_title);
		getHeadView().getButtonLeft().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides the soft keyboard before finishing, because the name field may still be in
				// edit mode.
				ScreenTools.hideSoftKeybord(mActivity);
				mActivity.finish();
			}
		});
	}
	private void initViews(){
		// The dialog is built once here; onActivityResult forwards to it, so it must exist before
		// any activity result arrives.
		photo_dialog = new UploadHeadDialog(mActivity, this);
		//加载用户头像
		UserDataUtils.showHeadImage(mActivity, iv_headimg,getDisplayImageOptions(true, R.drawable.head_default_img));
		
		UserDataUtils ud = new UserDataUtils(mActivity);
		//设置用户的名字，如果用户的名字为空，则用电话号码的后4位。
		String name = ud.getNickName();
		// With no nickname, the last 4 digits of the phone are shown, e.g. "13812345678" gives
		// "5678"; a phone shorter than 4 characters is shown whole.
		if (name==null||name.equals("")) {
			String phone = ud.getPhone();
			name = phone.substring(Math.max(0, phone.length()-4));//截取电话号码的后4位
		}
		et_name.setText(name);
		
		String phone = ud.getPhone();
		tv_phone.setText(phone);
		
		String sex = ud.getGender();
		tv_sex.setText(sex);
		// 用户的学历
		String ucarneer = ud.getUcarneer();
		tv_university.setText(ucarneer);
		
		
		String birth = ud.getBirth();
		tv_age.setText(birth);
		
		
		// A stored image string containing English letters, such as a URL or file URI, is loaded
		// directly. Otherwise the cached user_photo.png is used if that file exists; if not, the
		// image from the first load stays.
		if (StringUtil.isContainsEnglish(ud.getUserImage())) {
			ImageLoader.getInstance().displayImage(ud.getUserImage(), iv_headimg,getDisplayImageOptions(true, R.drawable.head_default_img));
		}else {
			String photofileName = CacheUtils.DIR_CACHE_IMAGE+"user_photo.png";
			File photoFile = new File(photofileName);
			if (photoFile.exists()) {
				ImageLoader.getInstance().displayImage(ImageLoaderUtil.convertFilePath2URI(photofileName), iv_headimg,getDisplayImageOptions(true,  R.drawable.head_default_img));
			}
		}
		
		//设置et_name不可编辑状态，并获取焦点；点击et_name时，会自动将其设为可编辑状态的
		et_name.setFocusable(false);
		et_name.setFocusableInTouchMode(false);//用户不可触摸，系统可本地修改focus
		// requestFocus on a view that is not focusable does not give it focus, so the name starts
		// in read mode with no keyboard.
		et_name.requestFocus();
		
		//隐藏键盘
		v_help_top.setOnTouchListener(this);
		// Pressing Done on the keyboard is handled in onEditorAction, which leaves edit mode at
		// once.
		et_name.setOnEditorActionListener(this);
	}
	
	/**
	 * sex
	 */
	private void  onSexClick(){
		// The UpdateType value tells the server which field changes, and tv_sex is the view
		// rewritten after a successful update.
		tv_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] strings = getResources().getStringArray(R.array.user_info_d_update_sex_items);
				showPopupWindow(UpdateType.GENDER.getValue(),getString(R.string.user_info_register_sex_a), strings,tv_sex);
			}
		});
	}
	
	private void onAgeClick(){
		tv_age.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] strings = getResources().getStringArray(R.array.user_info_d_update_age_items);
				showPopupWindow(UpdateType.BIRTH.getValue(),getString(R.string.user_info_register_age_a), strings,tv_age);
			}
		});
	}
	
	private void onEduClick(){
		tv_university.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] strings = getResources().getStringArray(R.array.user_info_d_update_edu_items);
				showPopupWindow(UpdateType.CARNEER.getValue(),getString(R.string.user_info_register_edu_a), strings,tv_university);
			}
		});
	}
	
	
	private void onHeadImgClick(){
		rl_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delegates to the overload that takes the clicked view.
				onHeadImgClick(v);
			}
		});
	}
	/**
	 * 点击用户头像后，弹出上传头像的对话框
	 * @param v
	 */
	private void onHeadImgClick(View v){
		// On success, strings[0] is the source image path. It is copied to head_tmp.jpg, rewritten
		// as a smaller bitmap at quality 75, and its file URI is stored as the user image.
		// ImageLoader's cached entry for that URI is evicted before display, so the unchanged URI
		// shows the new picture instead of the old one.
		photo_dialog.show(getFragmentManager(), UploadHeadDialog.class.getName(), new OnChangeListener() {
			@Override
			public void onChangeSuccess(String... strings) {
				CacheUtils.clearHeadCache();//清空缓存
				String tmp_head = CacheUtils.DIR_CACHE_IMAGE + "head_tmp.jpg";
				FileUtil.copyFile(strings[0], tmp_head);
				ImageUtils.saveImg(tmp_head, ImageUtils.getSmallBitmap(tmp_head), 75);
				
				String path = ImageLoaderUtil.convertFilePath2URI(tmp_head);
				new UserDataUtils(mActivity).saveUserImage(path);
				
				CacheUtils.removeImageloaderCache(path, ImageLoader.getInstance());
				ImageLoader.getInstance().displayImage(path, iv_headimg,getDisplayImageOptions(true));
			}
			@Override
			public void onChangeStart(String... strings) {
				// The loading indicator appears when the upload starts and is dismissed 200 ms
				// after it finishes; onChangeFinal shows strings[0] as a toast.
				showLoadding(R.string.user_info_upload_head_loadding, false, false, null);
			}
			
			@Override
			public void onChangeFinish() {
				dismissLoaddingDelayed(200);
			}
			
			@Override
			public void onChangeFinal(String... strings) {
				showToast(strings[0]);
			}
			
		});
	}
	
	private void onNameClick(){
		OnClickListener on_name_c = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In read mode et_name cannot take focus, so a click is the only way into edit
				// mode.
				onNameClick(v);
			}
		}; 
		
		et_name.setOnClickListener(on_name_c);
	}
	void onNameClick(View v){
		//点击后，自动设置为可编辑状态，并弹出软键盘
		et_name.setFocusable(true);
		et_name.setFocusableInTouchMode(true);
		// Gaining focus fires onNameFocusChanged(true), which also shows the keyboard; the direct
		// call below repeats it for the clicked view.
		et_name.requestFocus();
		ScreenTools.showSoftKeybord(mActivity, v);
	}
	private void onNameFocusChanged(){
		OnFocusChangeListener listener = new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onNameFocusChanged(v, hasFocus);
			}
		};
		et_name.setOnFocusChangeListener(listener);
	}
	/**
	 * When focus is lost, the keyboard hide is posted ahead of the 300 ms updateName, so the
	 * upload and its loading indicator start after the keyboard is gone.
	 */
	void onNameFocusChanged(View v, boolean hasFocus){
		if (hasFocus) {   //获得焦点时弹出软键盘   参见 onNameClick(View v)方法
			ScreenTools.showSoftKeybord(mActivity, v);
		}else {		 //失去焦点，隐藏软键盘，并更新用户名称
			//失去焦点150毫秒后，执行隐藏方法
			poastHideSoftKey(150);
			//300毫秒后，执行updateName()方法
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					updateName();
				}
			}, 300);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the helper view matter only in edit mode.
		if (et_name.hasFocus()) {
			//获取姓名在屏幕的位置，如果在这个区域内触摸，不做任何处理，否则失去焦点
			Rect rect = new Rect();
			et_name.getGlobalVisibleRect(rect);
			int status_bar_h = ScreenTools.getStatusBarHeight(mActivity);
			// event coordinates are relative to v_help_top. The status bar height is added to Y to
			// compare it with the global rect; X is used as is. Example: status bar 50, rect top
			// 200, height 80. A touch at y=120 gives 170 < 200, so it is outside and edit mode
			// ends. A touch at y=180 gives 230, which is inside, so the touch is ignored.
			if (event.getY()+status_bar_h<rect.top||event.getY()+status_bar_h>(rect.top+et_name.getHeight())||event.getX()<rect.left||event.getX()>rect.left+et_name.getWidth()) {
				//系统会根据focus的变化，自动隐藏软键盘，并调用updateName()方法
				et_name.setFocusable(false);
				et_name.setFocusableInTouchMode(false);
				et_name.requestFocus();
				// Consumes the touch once focus has been taken away from the name.
				return true;
			}else {  //点击区域在编辑框内，不做处理
				return false;
			}
		}
		return false;
	}
	
	private void  updateName(){
		// Checks the activity because this runs from a delayed post and may fire after the
		// fragment is detached.
		if (mActivity!=null) {
			final String name_now = et_name.getText().toString().trim();//用户新输入的name
			UserDataUtils ud = new UserDataUtils(mActivity);
			final String name = ud.getNickName(); //用户原来的name
			//用户名称不能为空
			if (name_now.equals("")) {
				et_name.setText(name);
				showToast(R.string.user_info_update_name_not_null);
			}else {
				if (!name_now.equals(name)) {//如果原来的名称和新输入的名称不一样，就上传服务器
					NewsUserApi.getInstance(mActivity).updateUserName(this, name_now, new TVHttpResponseHandler() {
						
						@Override
						public void onStart() {
							showLoadding(R.string.user_info_update_name_loadding, false, false, null);
						}
						
						@Override
						public void onFinish() {
							dismissLoaddingDelayed(200);
						}
						
						@Override
						public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
							// The nickname is saved locally only on error code 1. Any other code
							// is passed to onFailure with the server message wrapped in a
							// Throwable, and the field keeps the typed text.
							if(ParseUtil.parseErrCode(content)==1){
								showToast(R.string.user_info_update_name_success);
								new UserDataUtils(mActivity).saveNickName(name_now);
							}else{
								String err_msg = ParseUtil.parseErrMsg(content, "");
								onFailure(statusCode, headers, content, new Throwable(err_msg));
							}
						}
						
						@Override
						public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
							// The failure toast joins the fixed failure text with the throwable's
							// message.
							showToast(StringUtil.addErrMsg(StringUtil.getStringByID(mActivity,R.string.user_info_update_name_fail),throwable.getMessage()));
						}
					});
				}
				
			}
		}			
	}
	
	/**
	 * 显示展示的Dialog
	 *@param  type  选中的类型
	 *@param  typeName  选中类型的名字
	 *@param	strings  需要展示的字符串数组
	 *@param  view  设置为选中的View
	 */
	private void showPopupWindow(final String type, final String typeName,String[] strings,final TextView view){
		// The dialog lists strings, and the picked item is sent with type. typeName fills the
		// loading text and the result toasts, and view shows the new value only after a successful
		// reply.
		SelectDialog selectDialog = new SelectDialog(strings, new onItemClickCallback() {
			
			@Override
			public void onItemClick(final String selectStr) {
				NewsUserApi.getInstance(mActivity).updateUserFromData(getChildFragment(), type, selectStr, new TVHttpResponseHandler() {
					
					@Override
					public void onStart() {
						showLoadding(getString(R.string.user_info_update)+typeName+"...", false, false, null);
					}
					
					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200);
					}
					
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						if(ParseUtil.parseErrCode(responseString)==1){
							view.setText(selectStr);
							UserDataUtils userDataUtils = new UserDataUtils(mActivity);
							// The local field that matches type is saved, so initViews shows the
							// new value the next time the page opens.
							if(type==UpdateType.NICKNAME.getValue()){userDataUtils.saveNickName(selectStr);}
							if(type==UpdateType.GENDER.getValue()){userDataUtils.saveGender(selectStr);}
							if(type==UpdateType.BIRTH.getValue()){userDataUtils.saveBirth(selectStr);}
							if(type==UpdateType.CARNEER.getValue()){userDataUtils.saveUcarneer(selectStr);}
							showToast(getString(R.string.user_info_update)+ typeName + getString(R.string.user_info_success));
						}else{
							String err_msg = ParseUtil.parseErrMsg(responseString, "");
							onFailure(statusCode, headers, responseString, new Throwable(err_msg));
						}
					}
					
					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast(getString(R.string.user_info_update)+ typeName+ getString(R.string.user_info_fail));
					}
				});
			}
		});
		// Shown through the child fragment manager under the tag newsUserInfo.
		selectDialog.show(getChildFragmentManager(), true,true,"newsUserInfo");
	}
	
	
	private void poastHideSoftKey(int time){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The check is needed because the hide runs later and the activity may be gone by
				// then.
				if (mActivity!=null) {
					ScreenTools.hideSoftKeybord(mActivity);
				}
			}
		}, 150);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done leaves edit mode the same way an outside touch does, then hides the keyboard and
		// uploads immediately; returning false lets the default editor handling continue.
		if (actionId==EditorInfo.IME_ACTION_DONE) {
			//系统会根据focus的变化，自动隐藏软键盘，并调用updateName()方法
			et_name.setFocusable(false);
			et_name.requestFocus();
			ScreenTools.hideSoftKeybord(mActivity);
			updateName();
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the upload dialog first, so camera or gallery results reach the
		// avatar flow.
		photo_dialog.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
