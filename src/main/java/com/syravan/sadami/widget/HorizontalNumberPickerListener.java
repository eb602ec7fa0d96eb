/*
 * Callback that receives the HorizontalNumberPicker that changed and its new int value.
 */
package com.syravan.sadami.widget;

public interface HorizontalNumberPickerListener {
  public void onHorizontalNumberPickerChanged(HorizontalNumberPicker horizontalNumberPicker, int value);
}
