/*
 * Base fragment that gives subclasses one place for a loading dialog, a reused toast, a title bar,
 * sound playback, shake detection, EventBus registration and Umeng page tracking. Most of this
 * state is built in onActivityCreated, after ButterKnife has injected views, so helpers called
 * earlier find loadding and toast still null and do nothing. Lifecycle methods keep it in step:
 * onPause/onResume pause and restore the shake listener and page tracking, onStop cancels network
 * requests tagged with the subclass, and onDestroy frees sounds. Subclasses supply
 * getChildFragment(), used as injection and request tag, and getUmengName(), where null turns
 * tracking off.
 */
package com.tv.galsalia.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.ShakeTools;
import com.galsalia.SDK.utils.SoundPlayerUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.LoaddingDialog;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.view.HeadView;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment 基类
 * 
 * 
 */
public abstract class BasicFragment extends Fragment {

	private LoaddingDialog loadding;
	
	/**
	 * 与Activity互相传递的Fragment标识
	 */
	protected String back_tag;
	/**
	 * One Toast object reused for every message, so a new text replaces the one on screen rather
	 * than stacking.
	 */
	private Toast toast;

	/**
	 * 后退事件监听
	 * 
	 * @return true 消费掉该事件
	 */
	public boolean onBackPressed() {
		return false;
	}

    private ShakeTools shake;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        ButterKnife.reset(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Views are injected into the fragment returned by getChildFragment(), so that method must
        // return this fragment itself; onDestroyView resets the binding.
        ButterKnife.inject(getChildFragment(),getView());
		initHeadView();
		init();
	}

	@SuppressLint("ShowToast")
    private void init(){
		loadding = new LoaddingDialog();
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
        // back_tag stays null when the fragment was created without arguments or without that key.
        if(getArguments() != null){
			back_tag = getArguments().getString("back_tag");
		}

        // A null Umeng name skips both the log line and the event, here and in onPause/onResume.
        if (getUmengName() != null){
            SDLog.i("info",getChildFragment() + "  " + getUmengName() + "  onCreate");
            MobclickAgent.onEvent(getActivity(), getUmengName());
        }
	}

    /**
     * 初始化摇一摇控件
     * @param shake_time
     * @param isVibrator 是否执行系统震动效果
     */
    protected void initShake(int shake_time, boolean isVibrator){
        shake = new ShakeTools(getActivity());
        shake.setListenerTime(shake_time);
        shake.setVibrator(isVibrator);
    }

	private HeadView hv;
	private ViewGroup vg;

	private void initHeadView(){
		// The title bar is optional: layouts without head_view_root leave hv null, and
		// getHeadView() then returns null.
		if(getView() != null){
			vg = (ViewGroup) getView().findViewById(R.id.head_view_root);
			if(vg != null){
				hv = new HeadView(getActivity(), vg);

                hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Default left-button action closes the whole host activity, not just this
						// fragment.
						getActivity().finish();
					}
				});
			}
		}
	}

	public HeadView getHeadView(){
		return hv;
	}

	public void showLoadding(String text,boolean caceldOnTouchOutside,boolean cancelable,DialogInterface.OnCancelListener l){
		if(loadding != null){
			// If the dialog is already up, only its text is changed instead of showing a second
			// one under the same tag.
			if(!loadding.isShowing()){
				loadding.show(getFragmentManager(),text,caceldOnTouchOutside,cancelable,"loadding",l);
			}else{
				loadding.setText(text);
			}
		}
	}

	public void showLoadding(int str_res_id,boolean caceldOnTouchOutside,boolean cancelable,DialogInterface.OnCancelListener l){
		if(loadding != null){
			// Unlike the String version, a dialog already showing keeps its old text here.
			if(!loadding.isShowing()){
				loadding.show(getFragmentManager(),StringUtil.getStringByID(getActivity(), str_res_id),caceldOnTouchOutside,cancelable,"loadding",l);
			}
		}
	}

	public void dismissLoadding(){
		if(loadding != null && loadding.isShowing()){
			// Allowing state loss lets this run after onSaveInstanceState, such as from the
			// delayed dismiss below.
			loadding.dismissAllowingStateLoss();
		}
	}

	public void dismissLoaddingDelayed(int delayMillis){
		postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoadding();
			}
		}, delayMillis);
	}

	public boolean loaddingIsShowing(){
		if(loadding != null){
			return loadding.isShowing();
		}
		return false;
	}

	public void showToast(String text){
		if(toast != null && text != null){
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void showToast(int res_id){
		showToast(StringUtil.getStringByID(getActivity(), res_id));
	}

	public void showToast(String text,int time){
		if(toast != null && text != null){
			toast.setText(text);
			toast.setDuration(time);
			toast.show();
		}
	}

	public void showToast(int res_id,int time){
		showToast(StringUtil.getStringByID(getActivity(), res_id),time);
	}

	public void post(Runnable r){
		if(handler != null){
			handler.post(r);
		}
	}

	public void postDelayed(Runnable r,int delayMillis){
		if(handler != null){
			handler.postDelayed(r, delayMillis);
		}
	}

	public void removeCallbacks(Runnable r ){
		if(handler != null){
			handler.removeCallbacks(r);
		}
	}
	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT downsamples by
	 * whole factors, both keeping decoded bitmaps small.
	 */
	public DisplayImageOptions getDisplayImageOptions(boolean cache) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache) // 设置下载的图片是否缓存在内存中	
                .cacheOnDisc(cache) // 设置下载的图片是否缓存在SD卡中	
                .bitmapConfig(Bitmap.Config.RGB_565)   
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 创建配置过得DisplayImageOption对象	
        return options;
    }
	
	public DisplayImageOptions getDisplayImageOptions(Boolean cache,int def_img) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache) // 设置下载的图片是否缓存在内存中	
                .showImageForEmptyUri(def_img) // 设置图片Uri为空或是错误的时候显示的图片	
                .showImageOnFail(def_img) // 设置图片加载或解码过程中发生错误显示的图片	
                .showStubImage(def_img) // 设置图片下载期间显示的图片	
                .cacheOnDisc(cache) // 设置下载的图片是否缓存在SD卡中	
                .bitmapConfig(Bitmap.Config.RGB_565)   
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 创建配置过得DisplayImageOption对象	
        return options;
	}
	
	private SoundPlayerUtil sound_util;
	/**
	 * 加载声音数据
	 * @param resid
	 * @return
	 */
	public int loadSound(int resid){
		// The player is created lazily on the first load, so every play, pause, resume or stop
		// method needs loadSound to have run first.
		if(sound_util == null){
			sound_util = new SoundPlayerUtil(getActivity(), 5);
		}
		return sound_util.load(resid);
	}
	/**
	 * 播放声音（播放一次）
	 * @param id
	 * @return
	 */
	public int playSound(int id){
		return sound_util.play(id);
	}

	/**
	 * 播放声音
	 * @param id 声音ID
	 * @param loop -1：永远循环播放，0：播放一次 ,N：重复播放N+1次
	 */
	public void playSound(final int id,final int loop,final int try_time,final OnCallbackListener callback){
		// Each attempt waits 100 ms; a stream ID of 0 counts as a failed play and is retried while
		// try_time is above 0. With try_time 2 there are up to three tries, about 300 ms in total,
		// and the callback gets the last stream ID, 0 if all failed.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				int streamID = playSound(id, loop);
				if(streamID == 0 && try_time > 0){
					playSound(id, loop,try_time-1,callback);
				}else{
					if(callback != null){
						callback.onCallback(streamID);
					}
				}
			}
		},100);
	}

	/**
	 * @param id 声音ID
	 * @param try_time 尝试播放次数
	 */
	public void playSound(final int id,final int try_time,final OnCallbackListener callback) {
		// Plays once (loop 0) with the same retry rules.
		playSound(id,0,try_time,callback);
	}

	/**
	 * 播放声音(如果没加载声音文件资源，请先使loadsound进行加载)
	 * @param id
	 * @param loop -1：永远循环播放，0：播放一次 ,N：重复播放N+1次
	 */
	public int playSound(int id,int loop){
		return sound_util.play(id, loop);
	}
	/**
	 * 暂停播放
	 * @param streamID
	 */
	public void pauseSound(int streamID){
		sound_util.pause(streamID);
	}
	/**
	 * 恢复播放
	 * @param streamID
	 */
	public void resumeSound(int streamID){
		sound_util.resume(streamID);
	}
	/**
	 * 停止播放
	 * @param streamID
	 */
	public void stopSound(int streamID){
		sound_util.stop(streamID);
	}
	/**
	 * 释放声音资源
	 */
	public void releaseSound(){
		if(sound_util != null){
			sound_util.release();
		}
	}

    /**
     * Set only when onPause unregistered a live listener, so onResume re-registers just what was
     * active before.
     */
    private boolean isTryRegisterShake = false;

	/**
	 * 注册摇一摇监听
	 */
	protected void registerShake(){
        if(shake == null){
            // A first registration with no prior initShake uses a listener time of 100 and no
            // vibration.
            initShake(100, false);
        }
        shake.registerSensorListener();
	}

	protected void unregisterShake(){
		// Needs shake to exist, that is registerShake or initShake called earlier; the same holds
		// for setShakeListener.
		shake.unregisterSensorListener();
	}

    /**
     * 设置摇一摇回调监听（需要先注册,请与onResume onPause方法配合使用）
     * @param l
     */
	protected void setShakeListener(ShakeTools.OnShakeListener l){
		shake.setOnShakeListener(l);
	}

	@Override
	public void onPause() {
		super.onPause();
        if(shake != null && shake.isRegister()){
            shake.unregisterSensorListener();
            isTryRegisterShake = true;
        }
        if (getUmengName() != null){
            SDLog.i("info",getChildFragment() + "  " + getUmengName() + "  onPause");
            MobclickAgent.onPageEnd(getUmengName());
        }
	}
	@Override
	public void onResume() {
		super.onResume();
        if(shake != null && isTryRegisterShake){
            shake.registerSensorListener();
        }
        // Cleared on every resume so a later pause without a registered listener does not cause a
        // re-register.
        isTryRegisterShake = false;
        if (getUmengName() != null){
            SDLog.i("info",getChildFragment() + "  " + getUmengName() + "  onResume");
            MobclickAgent.onPageStart(getUmengName());
        }
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	//==============EventBusMethod==============
	public void registerEventBus(){
		EventBus eventBus = EventBus.getDefault();
		// A hidden fragment is not registered, so it gets no events until registerEventBus is
		// called again while visible.
		if(!eventBus.isRegistered(this) && !isHidden()){
			eventBus.register(this);
		}
	}

	public void unRegisterEventBus(){
		EventBus eventBus = EventBus.getDefault();
		if(eventBus.isRegistered(this)){
			eventBus.unregister(this);
		}
	}
	
	/**
	 * Created with the fragment, so it is bound to the Looper of the constructing thread; the post
	 * helpers work even before onActivityCreated.
	 */
	private Handler handler = new Handler();
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels outstanding API requests tagged with this fragment each time it stops, not only
		// when it is destroyed.
		ApiUtil.cancelRequests(getChildFragment());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseSound();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity is not cleared in onDetach, so it still refers to the last host after the
		// fragment is detached.
		mActivity = activity;
	}

	protected Activity mActivity;

	/**
	 * 获取当前Fragment，与getActivity()不同
	 * getActivity()是获取父Activity，一般作为Activity依赖使用
	 * 使用getChildFragment()，返回的是当前Fragment,通常作为Fragment操作
	 * @return
     */
	protected abstract BasicFragment getChildFragment();

    /**
     * 获取Umeng统计名称（返回null时不统计）
     * @return
     */
    protected abstract String getUmengName();

}
