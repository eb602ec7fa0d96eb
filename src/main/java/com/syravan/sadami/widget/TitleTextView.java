/*
 * Inflates the title_text layout into this LinearLayout and writes title and content strings into
 * its titleTextView and contentTextView children. Both constructors end in the attribute-aware
 * one, so the view can be built in code or declared in XML.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class TitleTextView extends LinearLayout {

    private TextView mTitleView;
    private TextView mContentView;
    
    public TitleTextView(Context context) {
        this(context, null);
    }
    
    /**
     * Passing attrs to super applies XML layout attributes to this outer LinearLayout, not to the
     * inflated children.
     */
    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.title_text, this);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mContentView = (TextView) findViewById(R.id.contentTextView);
    }
    
    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }
    
    public void setContent(CharSequence text) {
        mContentView.setText(text);
    }
}
