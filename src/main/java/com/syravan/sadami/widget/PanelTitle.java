/*
 * Title bar that inflates a single text view layout and lets callers read or set its text; it
 * works from code or from XML.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class PanelTitle extends LinearLayout {

    private TextView mTitleText;

    public PanelTitle(Context context) {
        // Delegates with null attributes so both constructors inflate the same layout.
        this(context, null);
    }

    public PanelTitle(Context context, AttributeSet attr) {
        super(context, attr);
        inflate(context, R.layout.panel_title, this);

        mTitleText = (TextView) findViewById(R.id.panel_title_textview);
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    /**
     * Shortcut for getTitleText().setText(text).
     */
    public void setTitle(CharSequence text) {
        mTitleText.setText(text);
    }
}
