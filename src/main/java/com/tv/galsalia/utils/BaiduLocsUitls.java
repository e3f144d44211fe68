/*
 * Runs a one-shot location request. Each call builds its own LocationClient on the application
 * context, stops it when the first result arrives and passes that result to the optional listener.
 */
package com.tv.galsalia.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位一次即停
 */
public class BaiduLocsUitls {

    /**
     * 启动时定位一次（不要地址）
     */
    public static void startLocation(Context context) {
        startLocation(context, false, null);
    }

    /**
     * @param isNeedAddress 是否要地址（BDLocation.getAddrStr）
     * @param listener      定位结果（主线程），可为null
     */
    public static void startLocation(Context context, boolean isNeedAddress, final BDLocationListener listener) {
        // The application context keeps the client from holding on to an activity.
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(isNeedAddress);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopped before forwarding, so only the first result is ever delivered.
                client.stop();
                if (listener != null) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        client.start();
    }
}
