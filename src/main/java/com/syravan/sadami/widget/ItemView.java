/*
 * Simple item cell that inflates an image, title and price layout into itself and exposes the
 * three children for binding.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class ItemView extends LinearLayout {

    private ImageView mImageView;

    private TextView mTitleText;

    private TextView mPriceText;

    public ItemView(Context context) {
        super(context);
        // The lookups below depend on this inflation having already attached the children.
        inflate(context, R.layout.item_simple, this);

        mImageView = (ImageView) findViewById(R.id.item_simple_image_view);
        mTitleText = (TextView) findViewById(R.id.item_simple_title_text_view);
        mPriceText = (TextView) findViewById(R.id.item_simple_price_text_view);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public TextView getPriceText() {
        return mPriceText;
    }
}
