/*
 * Panel with a title over one image whose height onMeasure sets from the screen width, while its
 * width stays as the layout defines it.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

import org.prinelix.relativity.util.DensityUtil;

public class PanelTemplateThree extends LinearLayout {

    private TextView mTitleText;

    private ImageView mImageView;

    public PanelTemplateThree(Context context) {
        super(context);
        inflate(context, R.layout.panel_template_three, this);

        mTitleText = (TextView) findViewById(R.id.panel_title_textview);
        mImageView = (ImageView) findViewById(R.id.panel_template_three_image_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // The screen width is used, not the measured width, so the height does not follow the
        // parent.
        int w = (int) DensityUtil.getScreenWidthPX(getContext());
        // On a 1080 px screen the image is 1080 * 300 / 750 = 432 px tall; the width is left
        // untouched.
        params.height = w  * 300 / 750;
        mImageView.setLayoutParams(params);
        // Called after the height change so this measure pass uses it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public void setTitle(CharSequence text) {
        mTitleText.setText(text);
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
