package com.galsalia.SDK.widget.WheelView;

/**
 * 
 * @className：OnWheelClickedListener
 * @description：Wheel clicked listener interface.
 *                <p>The onItemClicked() is invoked when an item is clicked by user.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the Wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
