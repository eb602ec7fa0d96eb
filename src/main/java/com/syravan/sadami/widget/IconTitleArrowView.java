/*
 * Row view that inflates an icon, title and arrow layout into itself and finds the three children
 * once in the constructor. Unlike the getter-based views here, it keeps its children private and
 * offers setters for the title text and for both images.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class IconTitleArrowView extends LinearLayout {

    private TextView mTitleView;
    private ImageView titleTextArrowImageView;
    private ImageView titleTextIconImageView;

    public IconTitleArrowView(Context context) {
        super(context);
        inflate(context, R.layout.icon_title_arrow, this);

        mTitleView = (TextView) findViewById(R.id.titleTextView);
        titleTextArrowImageView = (ImageView) findViewById(R.id.titleTextArrowImageView);
        titleTextIconImageView = (ImageView) findViewById(R.id.titleTextIconImageView);
    }


    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }

    /**
     * resId must name a drawable resource; it replaces the arrow image at once.
     */
    public void setArrowImage(int resId) {
        titleTextArrowImageView.setImageResource(resId);
    }

    /**
     * Same as setArrowImage, but for the leading icon.
     */
    public void setIconImage(int resId) {
        titleTextIconImageView.setImageResource(resId);
    }
}
