/*
 * Builds a list-row view by inflating the parlor_item layout into this LinearLayout, looking up
 * one image and two text children, then fixing the image height from the screen width. Callers
 * fill the row through the getters, which return the same child views each time.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

import org.prinelix.relativity.util.DensityUtil;

public class ParlorItemView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mAddressText;
    
    public ParlorItemView(Context context) {
        super(context);
        inflate(context, R.layout.parlor_item, this);
        mImageView = (ImageView) findViewById(R.id.parlor_item_image_view);
        mTitleText = (TextView) findViewById(R.id.parlor_item_title_text_view);
        mAddressText = (TextView) findViewById(R.id.parlor_item_address_text_view);
        
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // Keeps a 750:400 width-to-height ratio against the full screen width. For example, a 1080
        // px wide screen gives 1080 * 400 / 750 = 576 px, and the int cast drops any fraction.
        layoutParams.height = (int) (DensityUtil.getScreenWidthPX(context) * 400.0f / 750.0f);
        mImageView.setLayoutParams(layoutParams);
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
