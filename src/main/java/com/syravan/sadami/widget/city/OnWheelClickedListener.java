package com.syravan.sadami.widget.city;

/**
 * Listener for a tap on a single wheel item, kept apart from the change and scroll callbacks.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
