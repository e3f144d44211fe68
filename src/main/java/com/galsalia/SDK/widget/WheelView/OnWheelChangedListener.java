package com.galsalia.SDK.widget.WheelView;

/**
 * 
 * @className：OnWheelChangedListener             
 * @description：Wheel changed listener interface
 *                <p>The onChanged() is invoked when current item is changed in Wheel.
 *                <p>Usually it happens when user is scrolling the Wheel or when Wheel changing is justified programmatically.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the Wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
