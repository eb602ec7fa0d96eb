/*
 * Wraps one full-width styled Button in a LinearLayout, built in code and not inflated. Text reads
 * and writes, and click listeners, all go to the inner button, so callers treat the layout as if
 * it were the button.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syravan.sadami.R;

import org.prinelix.relativity.util.DensityUtil;

public class MButtonLayout extends LinearLayout {
    private Button button;
    public MButtonLayout(Context mContext, CharSequence text) {
        super(mContext);
        button = new Button(mContext);
        button.setBackgroundResource(R.drawable.button_selector);
        button.setText(text);
        // Text size 15 uses TextView's default unit, scaled pixels.
        button.setTextSize(15.0f);
        button.setTextColor(mContext.getResources().getColor(R.color.white));
        LayoutParams buttonParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 30 dp top margin is turned into pixels for the current screen density before use.
        buttonParams.topMargin = DensityUtil.dip2px(mContext, 30);
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);
        addView(button);
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public CharSequence getText() {
        return button.getText();
    }

    /**
     * Overridden so the listener goes to the inner button, which takes the touches; the layout
     * itself never gets a listener from this call.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        button.setOnClickListener(l);
    }
}
