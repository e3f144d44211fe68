/*
 * Wraps an already inflated title-bar layout. The constructor looks up its child views, builds the
 * UserHeadImg and WeatherHead helpers, and sets icon visibility and radio-group backgrounds from
 * ShareData and MainOptions. Callers reach the views through getters and switch between the right
 * button and the progress bar with startLoadding/stopLoadding. UserHeadImg shows login state and
 * the avatar: it prefers the rounded PNG cached in CacheUtils' image folder, and otherwise loads
 * through UserDataUtils, rounds the result and stores it with saveBitmap. The outer isDisplayHead
 * flag lets only one avatar load run at a time.
 */
package com.tv.galsalia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.BitmapUtils;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 页面顶部标题栏
 */
public class HeadView {

    /**
     * Used only for the avatar load through UserDataUtils.showHeadImage; it caches in memory and
     * on disc and decodes at full ARGB_8888 quality.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    private Context context;
    /** head_view root */
    private ViewGroup mViewGroup;

    private Button btn_left;
    private Button btn_right;
    private ProgressBar pb_refresh;
    private LinearLayout l_right;
    private View v_user_head;
    private UserHeadImg user_head;
    private View v_title;
    private ImageView iv_icon;
    private TextView tv_title;
    private RadioGroup rg_bao;
    private RadioButton rb_left;
    private RadioButton rb_rigth;
    private View head_view_bg;

    /**
     * The layout must contain every ID looked up below; a missing one leaves its field null, and
     * the first call that uses it throws.
     */
    public HeadView(Context context, ViewGroup layout) {
        this.context = context;
        mViewGroup = layout;
        // init view
        btn_left = (Button)mViewGroup.findViewById(R.id.head_view_btn_left);
        btn_right = (Button)mViewGroup.findViewById(R.id.head_view_btn_right);
        v_title = mViewGroup.findViewById(R.id.head_view_v_title);
        iv_icon = (ImageView)mViewGroup.findViewById(R.id.head_view_icon);
        tv_title = (TextView)mViewGroup.findViewById(R.id.head_view_title);
        rg_bao = (RadioGroup)mViewGroup.findViewById(R.id.head_view_rg);
        rb_left = (RadioButton)mViewGroup.findViewById(R.id.head_view_rg_rb_left);
        rb_rigth = (RadioButton)mViewGroup.findViewById(R.id.head_view_rg_rb_right);
        pb_refresh = (ProgressBar)mViewGroup.findViewById(R.id.head_view_right_progress_bar);
        v_user_head = mViewGroup.findViewById(R.id.head_view_userimg);
        head_view_bg = mViewGroup.findViewById(R.id.head_view_bg);

        // Built from v_user_head, so that view has to be looked up before this line.
        user_head = new UserHeadImg(v_user_head);
        ShareData share = new ShareData(context);
        if(share.isShowTVIcon()) {
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
        l_right = (LinearLayout)mViewGroup.findViewById(R.id.head_view_right_l);
        // v_weather_head is assigned before WeatherHead is created because
        // WeatherHead.setOnClickListener uses this outer field.
        v_weather_head = mViewGroup.findViewById(R.id.head_view_weather);
        weatherHead = new WeatherHead(v_weather_head);
        
        // The TV3 layout only swaps the backgrounds of the radio group and its two buttons; the
        // default backgrounds from the layout are kept otherwise.
        if(MainOptions.getInstance(context).isShowTV3UI()){
            rg_bao.setBackgroundResource(R.drawable.bao_top_rg_bg_3);
            rb_left.setBackgroundResource(R.drawable.bao_top_rb_left_3);
            rb_rigth.setBackgroundResource(R.drawable.bao_top_rb_rigth_3);
        }
    }

    public View getBackGroundView() {
        return head_view_bg;
    }

    public void addViewRight(View v) {
        // Inserting at index 0 puts each new view in front of the views added earlier.
        l_right.addView(v, 0);
    }

    /** 获取左边按钮控件 **/
    public Button getButtonLeft() {
        return btn_left;
    }

    /** 获取右边按钮控件 **/
    public Button getButtonRight() {
        return btn_right;
    }

    public View getTitleView() {
        return v_title;
    }

    public TextView getTitleTextView() {
        return tv_title;
    }

    public ImageView getIconView() {
        return iv_icon;
    }

    public RadioGroup getRadioGroup() {
        return rg_bao;
    }

    public RadioButton getRadioButtonLeft() {
        return rb_left;
    }

    public RadioButton getRadioButtonRight() {
        return rb_rigth;
    }

    public ProgressBar getProgressBar() {
        return pb_refresh;
    }

    public void startLoadding() {
        // INVISIBLE keeps the button's space, so the bar takes its place without shifting the
        // layout.
        pb_refresh.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.INVISIBLE);
    }

    public void stopLoadding(boolean isShowBtn) {
        // With isShowBtn false, the right button stays invisible after loading ends.
        if (isShowBtn) {
            btn_right.setVisibility(View.VISIBLE);
        }
        pb_refresh.setVisibility(View.INVISIBLE);
    }

    public View getUserHeadView() {
        return v_user_head;
    }

    public UserHeadImg getUserHeadImg() {
        return user_head;
    }

    public void setVisibility(int visibility) {
        mViewGroup.setVisibility(visibility);
    }
    
    /**
     * Declared here but assigned in the constructor, before any getter can be called.
     */
    private WeatherHead weatherHead;
    private View v_weather_head;
    
    public WeatherHead getWeatherHeadView(){
        return weatherHead;
    }

    public class UserHeadImg {
        private View v_root;
        private ImageView iv_login;
        private ImageView iv_no_login;
        private TextView tv_msg;

        public UserHeadImg(View v_root) {
            this.v_root = v_root;
            init();
        }

        private void init() {
            iv_login = (ImageView)v_root.findViewById(R.id.head_view_userimg_login_iv);
            iv_no_login = (ImageView)v_root.findViewById(R.id.head_view_userimg_no_login_iv);
            tv_msg = (TextView)v_root.findViewById(R.id.head_view_userimg_msg_tv);
        }

        public void setNoLogin() {
            iv_no_login.setVisibility(View.VISIBLE);
            iv_login.setVisibility(View.INVISIBLE);
            tv_msg.setVisibility(View.GONE);
        }

        /**
         * msg is shown as a badge count only when it is above 0; try_time is how many times a
         * cancelled avatar load is retried.
         */
        public void setLogin(int msg,int try_time) {
            iv_no_login.setVisibility(View.INVISIBLE);
            iv_login.setVisibility(View.VISIBLE);
            final UserDataUtils data = new UserDataUtils(context);
            // The stored login state decides the outcome, so calling setLogin for a logged-out
            // user falls through to setNoLogin.
            if (data.isLogin()) {
                if(msg > 0){
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(msg+"");
                }else{
                    tv_msg.setVisibility(View.GONE);
                }
                // While a load is pending, repeated calls skip the avatar and only update the
                // badge; each load path clears the flag again when it ends.
                if (!isDisplayHead) {
                    isDisplayHead = true;
                    String photofileName = CacheUtils.DIR_CACHE_IMAGE +"user_photo_main.png";
                    File file = new File(photofileName);
                    // The cached file is shown through its file URI with no callback to wait for,
                    // so the flag is cleared right away.
                    if(file.exists()){
                        ImageLoader.getInstance().displayImage(ImageLoaderUtil.convertFilePath2URI(photofileName), iv_login, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.title_right_btn_user));
                        isDisplayHead = false;
                    }else{
                        UserDataUtils.showHeadImage(context, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                // A cancelled load retries with one less attempt: try_time 2
                                // allows two more tries before the default user drawable is set.
                                isDisplayHead = false;
                                if(try_time>0){
                                    setLogin(msg, try_time-1);
                                }else{
                                    iv_login.setImageResource(R.drawable.title_right_btn_user);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // A failed load only clears the flag, with no retry, so the
                                // current image stays.
                                isDisplayHead = false;
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                SDLog.i("info", "load head onLoadingComplete");
                                // With a null bitmap (e.g. no head image yet) the flag is cleared
                                // too, so a later setLogin loads again.
                                if(null != loadedImage) {
                                    // The rounded bitmap is both shown and saved as
                                    // user_photo_main.png, so the next setLogin takes the
                                    // cached-file branch until CacheUtils.clearHeadCache deletes
                                    // it.
                                    Bitmap bm=BitmapUtils.getRoundedBitmap(loadedImage, 80, 0xefffffff);
                                    iv_login.setImageBitmap(bm);
                                    saveBitmap(bm, CacheUtils.DIR_CACHE_IMAGE,"user_photo_main.png");
                                }
                                isDisplayHead = false;
                            }
                        });
                    }
                }
            } else {
                setNoLogin();
                isDisplayHead = false;
            }
        }

    }
    
    /**
     * Shared by the outer class and UserHeadImg, including its load callbacks.
     */
    private boolean isDisplayHead = false;
    
    public void saveBitmap(Bitmap bm,String url,String picname){
        // url must name an existing directory; otherwise FileNotFoundException is caught and
        // printed, and nothing is saved.
        File file=new File(url, picname);
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out;
        try{
            out=new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            SDLog.i("info", "已经保存");
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    
    public class WeatherHead {
        private View v_root;
        private TextView tv_climate;
        private ImageView iv_weather;
        private TextView centigrade;

        public WeatherHead(View v_root) {
            this.v_root = v_root;
            init();
        }

        private void init() {
            tv_climate = (TextView)v_root.findViewById(R.id.head_view_weather_climate_tv);
            centigrade = (TextView)v_root.findViewById(R.id.head_view_weather_centigrade_tv);
            iv_weather = (ImageView)v_root.findViewById(R.id.head_view_weather_iv);
        }
        
        public void setVisibility(int visible){
            v_root.setVisibility(visible);
        }
        
        public void setOnClickListener(View.OnClickListener l){
            // Sets the listener on the outer v_weather_head, which is the same view passed in as
            // v_root.
            v_weather_head.setOnClickListener(l);
        }

        /**
         * A null info does nothing, and each field changes only when its value is non-empty, so
         * missing data keeps the previous text or image.
         */
        public void showWeather(WeatherInFo info) {
            if(null != info) {
                if(StringUtil.isNotEmpty(info.getStatus())) {
                    tv_climate.setText(info.getStatus());
                }
                // The temperature is shown only when both bounds are present, formatted as
                // "min/max", for example "12/20".
                if(StringUtil.isNotEmpty(info.getMin_temperature()) && StringUtil.isNotEmpty(info.getMax_temperature())) {
                    centigrade.setText(info.getMin_temperature() + "/" + info.getMax_temperature());
                }
                if(StringUtil.isNotEmpty(info.getImg())) {
                    ImageLoader.getInstance().displayImage(info.getImg(), iv_weather, ImageLoaderUtil.getDisplayImageOptions(true, 0));
                }
            }
        }
    }
}
