/*
 * Inflates the title_text_arrow layout into this LinearLayout and writes title and content text
 * into its two children. The one-argument constructor delegates with null attributes, so both
 * creation paths share the same setup.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class TitleTextArrowView extends LinearLayout {

    private TextView mTitleView;
    private TextView mContentView;
    
    public TitleTextArrowView(Context context) {
        this(context, null);
    }
    
    /**
     * The children are looked up only after inflate has attached the layout, because findViewById
     * searches this view's own hierarchy.
     */
    public TitleTextArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.title_text_arrow, this);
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
