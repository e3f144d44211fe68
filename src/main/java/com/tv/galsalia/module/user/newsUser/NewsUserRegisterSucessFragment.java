/*
 * Confirms a finished registration and offers two ways on: the header's right button posts an
 * OnFragmentFinishEventBus carrying the phone number and password from the fragment's arguments
 * and closes the host activity, while the perfect-data button opens NewsUserPerfectDataActivity
 * with the same two values. The fragment registers on the event bus in headView and unregisters in
 * onDestroy, and any OnFragmentFinishEventBus it receives in between also closes the host
 * activity.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;

public class NewsUserRegisterSucessFragment extends NewsUserBasicFragment {

    private Button mBtnPerfectdata;

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_loginSucess);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newsuser_registersucess, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView();
        init();
    }
    
    private void headView() {
        // Registered here so onEventMainThread receives events posted from later screens;
        // onDestroy undoes it.
        eventBusUtils.registerMyEventBus(this);
        Button buttonRight = getHeadView().getButtonRight();
        getHeadView().getTitleTextView().setText(getString(R.string.user_title_registersucess));
        buttonRight.setVisibility(View.VISIBLE);
        // A background resource of 0 clears the button's background so only its text shows.
        buttonRight.setBackgroundResource(0);
        buttonRight.setText(getString(R.string.user_perfectdata_title_right));
        buttonRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle b = getArguments();
                // Both keys come from the intent extras the activity handed over; a missing key
                // yields null.
                String mPhoneNum = b.getString("phonenum");
                String mPassword = b.getString("pswd");
                eventBusUtils.post(new OnFragmentFinishEventBus("1", mPhoneNum, mPassword));
                mActivity.finish();
            }
        });
    }

    private void init() {
        mBtnPerfectdata = (Button) getView().findViewById(R.id.btn_perfectdata);
        mBtnPerfectdata.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, NewsUserPerfectDataActivity.class);
                Bundle b = getArguments();
                String mPhoneNum = b.getString("phonenum");
                String mPassword = b.getString("pswd");
                i.putExtra("phonenum", mPhoneNum);
                i.putExtra("pswd", mPassword);
                startActivity(i);
            }
        });
    }
    
    /**
     * Called on the main thread for each OnFragmentFinishEventBus posted while registered,
     * including one this fragment posts itself.
     */
    public void onEventMainThread(OnFragmentFinishEventBus event) {
        mActivity.finish();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBusUtils.unRegisterMyEventBus(this);
    }
}
