/*
 * Inflates the parlor_simple layout into this LinearLayout and exposes its image and two text
 * children through getters, so callers set content directly on those views. Only a Context
 * constructor exists, so instances are created in code rather than from XML attributes.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class ParlorView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mAddressText;
    public ParlorView(Context context) {
        super(context);
        inflate(context, R.layout.parlor_simple, this);
        mImageView = (ImageView) findViewById(R.id.parlor_simple_image_view);
        mTitleText = (TextView) findViewById(R.id.parlor_simple_title_text_view);
        mAddressText = (TextView) findViewById(R.id.parlor_simple_address_text_view);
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
}
