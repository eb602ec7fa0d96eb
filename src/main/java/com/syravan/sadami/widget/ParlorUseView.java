/*
 * Inflates the parlor_use layout into this LinearLayout and keeps references to an image, two text
 * views and a TextView used as a button. Callers fill and wire these through the getters. Unlike
 * ParlorItemView, it leaves the image height to the layout.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class ParlorUseView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mAddressText;
    private TextView mUse;
    
    public ParlorUseView(Context context) {
        super(context);
        inflate(context, R.layout.parlor_use, this);
        mImageView = (ImageView) findViewById(R.id.parlor_use_image_view);
        mTitleText = (TextView) findViewById(R.id.parlor_use_title_text_view);
        mAddressText = (TextView) findViewById(R.id.parlor_use_address_text_view);
        mUse = (TextView) findViewById(R.id.parlor_use_btn);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public TextView getAddressText() {
        return mAddressText;
    }
    
    /**
     * Returns the parlor_use_btn child; this class sets no listener on it, so callers attach click
     * handling themselves.
     */
    public TextView getUse() {
        return mUse;
    }
}
