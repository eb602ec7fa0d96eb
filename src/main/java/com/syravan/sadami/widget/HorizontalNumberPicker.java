package com.syravan.sadami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

/**
 * Minus, value and plus, inflated from horizontal_number_picker. The value starts at 1 and never
 * goes below 1; each change is reported to the listener.
 */
public class HorizontalNumberPicker extends LinearLayout {

    private static final int MIN_VALUE = 1;

    private int value = MIN_VALUE;
    private TextView mValueText;
    private HorizontalNumberPickerListener listener;

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.horizontal_number_picker, this);
        mValueText = (TextView) findViewById(R.id.number_picker_value);
        mValueText.setText(String.valueOf(value));
        findViewById(R.id.number_picker_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(value - 1);
            }
        });
        findViewById(R.id.number_picker_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(value + 1);
            }
        });
    }

    public int getValue() {
        return value;
    }

    public void setOnPickerChangedListener(HorizontalNumberPickerListener listener) {
        this.listener = listener;
    }

    private void setValue(int newValue) {
        if (newValue < MIN_VALUE || newValue == value)
            return;
        value = newValue;
        mValueText.setText(String.valueOf(value));
        if (listener != null)
            listener.onHorizontalNumberPickerChanged(this, value);
    }
}
