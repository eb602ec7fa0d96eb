/*
 * Inflates the text_item layout into this LinearLayout and forwards setTitle to its titleTextView
 * child, the only view it holds.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class TextItemView extends LinearLayout {

    private TextView mTitleView;
    
    public TextItemView(Context context) {
        super(context);
        inflate(context, R.layout.text_item, this);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
    }
    
    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }
}
