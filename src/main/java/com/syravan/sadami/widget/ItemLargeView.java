/*
 * Large item card that inflates an image, title, subtitle and price layout and exposes each child
 * through a getter. The image height is set once in the constructor from the screen width, so the
 * banner keeps a fixed 750:400 ratio across devices.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

import org.prinelix.relativity.util.DensityUtil;

public class ItemLargeView extends LinearLayout {

    private ImageView mImageView;

    private TextView mTitleTextView;

    private TextView mSubTitleTextView;

    private TextView mPriceTextView;

    public ItemLargeView(Context context) {
        super(context);
        inflate(context, R.layout.item_large, this);

        mImageView = (ImageView) findViewById(R.id.item_large_image_view);
        mTitleTextView = (TextView) findViewById(R.id.item_large_title_text_view);
        mSubTitleTextView = (TextView) findViewById(R.id.item_large_sub_title_text_view);
        mPriceTextView = (TextView) findViewById(R.id.item_large_price_text_view);

        // The height comes from the device screen width, not from the width the parent gives this
        // view. For example, a 1080 px wide screen gives 1080 * 400 / 750 = 576 px; the float
        // result is truncated by the int cast.
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = (int) (DensityUtil.getScreenWidthPX(context) * 400.0F / 750.0F);
        // The changed params are set back so the image view requests a new layout with the new
        // height.
        mImageView.setLayoutParams(params);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getSubTitleTextView() {
        return mSubTitleTextView;
    }

    public TextView getPriceTextView() {
        return mPriceTextView;
    }
}
