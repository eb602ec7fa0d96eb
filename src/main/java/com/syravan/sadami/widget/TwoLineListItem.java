/*
 * Inflates the two_line_list_item layout into this LinearLayout and exposes one text child, which
 * setTitle writes to. Both constructors route through the attribute-aware one.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class TwoLineListItem extends LinearLayout {

    private TextView mTitleView;
    
    public TwoLineListItem(Context context) {
        this(context, null);
    }
    
    public TwoLineListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.two_line_list_item, this);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
    }
    
    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }
}
