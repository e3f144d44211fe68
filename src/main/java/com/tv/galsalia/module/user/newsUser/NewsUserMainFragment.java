/*
 * Shows the user centre: avatar, name, phone, coin balance and an unread-message marker, plus
 * buttons that open the user's sub-screens. init finds the views and addListener wires them. Each
 * time the fragment resumes or is shown again, the display is cleared and refilled from
 * UserDataUtils, and when logged in the coin count is also fetched from HomeApi. Every click is
 * checked against the login state first, so a logged-out user is sent to the login screen
 * whichever view was pressed. The avatar comes from a cached PNG when one exists; otherwise it is
 * downloaded, rounded, shown and written to that cache.
 */
package com.tv.galsalia.module.user.newsUser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.BitmapUtils;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnBackPressedEvent;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.invite.InviteFriendActivity;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.user.activechange.ActivityChangeActivity;
import com.tv.galsalia.module.user.coinchanged.CoinChangedListActivity;
import com.tv.galsalia.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUserMainFragment extends BasicFragment implements View.OnClickListener {

    private Button    logout, notices_msg, find_friend, change_actives, change_golds;
    private ImageButton    user_pic;
    private TextView  tv_gold, tv_name, tv_phone;
    private Button consumer_purchase, shipping_address;
    private View ll_electronic_commerce;
    /**
     * Options for the downloaded avatar: cached in memory and on disc, decoded as ARGB_8888 and
     * subsampled by a whole-number factor.
     */
    private DisplayImageOptions options       = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    /**
     * Each successful avatar download in getUserData adds its rounded bitmap here, and onDestroy
     * recycles every entry.
     */
    private ArrayList<Bitmap>   list_bm_rel = new ArrayList<Bitmap>();
    /**
     * Unread-message marker; it is shown only when the coin reply's sysmsg count is above zero.
     */
    private View v_has_msg;

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_usercenter);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    /**
     * Closes the host activity on a back-press event; mActivity is inherited, not declared here.
     */
    public void onEventMainThread(final OnBackPressedEvent event) {
        mActivity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_user_mainpage, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init must come before addListener, which uses the views init finds. The data filled in
        // here is cleared and loaded again in onResume, which runs after this.
        init();
        addListener();
        if (new UserDataUtils(mActivity).isLogin()) {
            getUserData();
        }
    }

    public void init() {
        // Most views are looked up through the activity; the last four use getView(), which is
        // only set once onCreateView has returned.
        View user_head_bg = mActivity.findViewById(R.id.user_head_bg);
        user_head_bg.setBackgroundResource(R.drawable.user_head_bg);
        user_pic = (ImageButton) mActivity.findViewById(R.id.user_pic);
        tv_gold = (TextView) mActivity.findViewById(R.id.text_gold_num);
        change_golds = (Button) mActivity.findViewById(R.id.gold_changed);
        change_actives = (Button) mActivity.findViewById(R.id.actives_changed);
        notices_msg = (Button) mActivity.findViewById(R.id.notice_msg);
        find_friend = (Button) mActivity.findViewById(R.id.tell_friend);
        logout = (Button) mActivity.findViewById(R.id.logout_btn);
        tv_name = (TextView) mActivity.findViewById(R.id.user_name);
        tv_phone = (TextView) mActivity.findViewById(R.id.user_number);
        v_has_msg = getView().findViewById(R.id.has_msg);
        consumer_purchase = (Button) getView().findViewById(R.id.consumer_purchase);
        shipping_address = (Button) getView().findViewById(R.id.shipping_address);
        ll_electronic_commerce = getView().findViewById(R.id.ll_electronic_commerce);
        MainOptions options = MainOptions.getInstance(mActivity);
        // The e-commerce block is only ever made visible here; when the option is off, it keeps
        // the visibility the layout gives it.
        if (options.isElectronicCommerce()) {
            ll_electronic_commerce.setVisibility(View.VISIBLE);
        }
    }

    public void addListener() {
        change_golds.setOnClickListener(this);
        change_actives.setOnClickListener(this);
        notices_msg.setOnClickListener(this);
        find_friend.setOnClickListener(this);
        user_pic.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        logout.setOnClickListener(this);
        logout.setVisibility(View.GONE);

        consumer_purchase.setOnClickListener(this);
        shipping_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the id checks, so any click while logged out opens
        // NewsUserLoginActivity. When logged in, clicks on the name or phone match no branch and
        // do nothing.
        if (!new UserDataUtils(mActivity).isLogin()) {
            JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
        } else {
            if (v.getId() == R.id.tell_friend) {
                JumpActivityHelper.jump(mActivity, InviteFriendActivity.class);
            }
            if (v.getId() == R.id.notice_msg) {
                JumpActivityHelper.jump(mActivity, NoticeMeassageActivity.class);
            }
            if (v.getId() == R.id.gold_changed) {
                JumpActivityHelper.jump(mActivity, CoinChangedListActivity.class);
            }
            if (v.getId() == R.id.actives_changed) {
                JumpActivityHelper.jump(mActivity, ActivityChangeActivity.class);
            }
            if (v.getId() == R.id.user_pic) {
                JumpActivityHelper.jump(mActivity, NewsUserInfoActivity.class);
            }
            if (v.getId() == R.id.consumer_purchase) {
                JumpActivityHelper.jump(mActivity, NewsUserConsumeerPurchaseActivity.class);
            }
            if (v.getId() == R.id.shipping_address) {
                JumpActivityHelper.jump(mActivity, NewsUserShippingAddressActivity.class);
            }
        }
    }

    /**
     * The avatar source is chosen in order. A user_photo.png in CacheUtils.DIR_CACHE_IMAGE wins.
     * Otherwise showHeadImage loads the image with options, and the listener rounds it, shows it
     * and saves it under that name, so the next call reads the file.
     */
    public void getUserData() {
        UserDataUtils ud = new UserDataUtils(mActivity);
        String photofileName = CacheUtils.DIR_CACHE_IMAGE + "user_photo.png";
        File file = new File(photofileName);
        if (file.exists()) {
            ImageLoader.getInstance().displayImage(
                    ImageLoaderUtil.convertFilePath2URI(photofileName), user_pic,
                    getDisplayImageOptions(true, R.drawable.head_default_img));
        } else {
            UserDataUtils.showHeadImage(mActivity, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // Any failure while rounding, showing or saving falls back to the default
                        // head image. saveBitmap catches its own file errors, so those do not
                        // reach this catch.
                        Bitmap bm = BitmapUtils.getRoundedBitmap(loadedImage, 120, 0x33ffffff);
                        list_bm_rel.add(bm);
                        user_pic.setImageBitmap(bm);
                        saveBitmap(bm, CacheUtils.DIR_CACHE_IMAGE, "user_photo.png");
                    } catch (Exception e) {
                        user_pic.setImageResource(R.drawable.head_default_img);
                    }
                };
            });
        }

        // The nickname is replaced only when it is the empty string; a null nickname is shown as
        // it is. Example: phone "13812345678" with an empty nickname shows "5678".
        String phone = ud.getPhone();
        tv_phone.setText(phone);
        String name = ud.getNickName();
        if (name != null && name.equals("")) {
            // A phone shorter than four characters is shown whole.
            name = phone.substring(Math.max(0, phone.length() - 4));
        }
        tv_name.setText(name);
        // Shows the stored coin count; getCoin may then replace it with a fresh value from the
        // server.
        tv_gold.setText(ud.getCoin() + "");
    }

    /**
     * Any existing file of the same name is deleted first, and the image is rewritten as PNG,
     * which ignores the 90 quality setting. Open and write errors are only printed.
     */
    public void saveBitmap(Bitmap bm, String path, String picname) {
        File f = new File(path, picname);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            SDLog.i("info", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while tv_gold is still unset.
     */
    private void setCoinText(final String text) {
        if (tv_gold != null) {
            tv_gold.setText(text);
        }
    }

    private void setCoinText(int res_text) {
        setCoinText(getString(res_text));
    }

    /**
     * When logged in, it shows a loading text and then asks HomeApi for the coin and sysmsg
     * values; when logged out, it just shows the stored coin. On success the coin is saved and
     * shown. A JSON or number error is sent to onFailureDecrypt, which shows the tap-to-refresh
     * text.
     */
    private void getCoin() {
        SDLog.i("info", "get coin");
        UserDataUtils ud = new UserDataUtils(mActivity);
        if (ud.isLogin()) {
            HomeApi.getInstance(mActivity).getCoin(null, new TVHttpResponseHandler() {
                @Override
                public void onStart() {
                    setCoinText(R.string.home_gold_loadding);
                }

                @Override
                public void onSuccessDecrypt(int statusCode, Header[] headers,
                        final String responseString) {
                    SDLog.e("info", "responseString:" + responseString);
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        String coin = obj.getString("coin");
                        // coin must be a whole-number string. A value such as "12.5" makes
                        // Integer.valueOf throw, the outer catch shows the failure text, and the
                        // count is neither saved nor shown.
                        new UserDataUtils(mActivity).saveCoin(Integer.valueOf(coin));
                        String msg_num = obj.getString("sysmsg");
                        // An unparsable sysmsg counts as zero and only hides the marker, unlike a
                        // bad coin value.
                        int msg = 0;
                        try {
                            msg = Integer.valueOf(msg_num);
                        } catch (NumberFormatException e) {
                        }
                        if (msg > 0) {
                            v_has_msg.setVisibility(View.VISIBLE);
                        } else {
                            v_has_msg.setVisibility(View.INVISIBLE);
                        }
                        setCoinText(coin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailureDecrypt(statusCode, headers, responseString, new Throwable(
                                e.getMessage()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        onFailureDecrypt(statusCode, headers, responseString, new Throwable(
                                e.getMessage()));
                    }
                }

                @Override
                public void onFailureDecrypt(int statusCode, Header[] headers,
                        String responseString, Throwable error) {
                    setCoinText(R.string.home_gold_click_refresh);
                }
            });
        } else {
            SDLog.i("info","coin " +  ud.getCoin());
            setCoinText(ud.getCoin() + "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wiping the name, phone, avatar and coin first means a logged-out state shows none of the
        // last user's data.
        EmptyDataInterface();
        if (new UserDataUtils(mActivity).isLogin()) {
            getUserData();
            getCoin();
        } else {
            tv_gold.setText(new UserDataUtils(mActivity).getCoin() + "");
            v_has_msg.setVisibility(View.INVISIBLE);
        }
        // Paired with unRegisterEventBus in onStop, so this registration lasts from each resume
        // until the next stop.
        registerEventBus();
    }

    private void EmptyDataInterface() {
        tv_name.setText("");
        tv_phone.setText("");
        tv_gold.setText("0");
        user_pic.setImageResource(R.drawable.head_default_img);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Cleared first, as in onResume, so a user who logged out meanwhile leaves nothing shown.
            EmptyDataInterface();
            if (new UserDataUtils(mActivity).isLogin()) {
                getUserData();
                getCoin();
            } else {
                tv_gold.setText(new UserDataUtils(mActivity).getCoin() + "");
                v_has_msg.setVisibility(View.INVISIBLE);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The image view drops its bitmap before the tracked bitmaps are recycled, so it does not
        // draw a recycled one.
        user_pic.setImageBitmap(null);
        for (int i = 0; i < list_bm_rel.size(); i++) {
            if (list_bm_rel.get(i) != null) {
                list_bm_rel.get(i).recycle();
            }
        }
    }
}
