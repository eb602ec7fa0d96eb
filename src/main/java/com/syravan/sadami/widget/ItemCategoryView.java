/*
 * Category tile that inflates an image-over-text layout into itself and hands out both children so
 * a caller can bind them.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class ItemCategoryView extends LinearLayout {

    private ImageView mImageView;

    private TextView mTextView;

    public ItemCategoryView(Context context) {
        super(context);
        // The children only exist after this inflation, so the lookups must follow it.
        inflate(context, R.layout.item_category, this);

        mImageView = (ImageView) findViewById(R.id.item_category_image_view);
        mTextView = (TextView) findViewById(R.id.item_category_text_view);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
