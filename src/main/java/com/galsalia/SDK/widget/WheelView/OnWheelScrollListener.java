package com.galsalia.SDK.widget.WheelView;

/**
 * 
 * @className：OnWheelScrollListener
 * @description：  Wheel scrolled listener interface.
 *                <p>The onScrollingStarted() is invoked when Wheel scrolling started.
 *                <p>The onScrollingFinished() is invoked when Wheel scrolling is finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when Wheel scrolling started.
     * @param wheel the Wheel view whose state has changed.
     */
    void onScrollingStarted(AbstractWheel wheel);
    
    /**
     * Callback method to be invoked when Wheel scrolling ended.
     * @param wheel the Wheel view whose state has changed.
     */
    void onScrollingFinished(AbstractWheel wheel);
}
