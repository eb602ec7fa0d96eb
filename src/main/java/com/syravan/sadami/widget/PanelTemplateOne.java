/*
 * Panel with a title over four equal half-width images and two 1 px vertical dividers. onMeasure
 * sizes them all from the screen width against a 750-unit design width, then defers to
 * LinearLayout. Callers bind the title and each image through the accessors.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

import org.prinelix.relativity.util.DensityUtil;

public class PanelTemplateOne extends LinearLayout {

    private TextView mTitleText;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private View mLine1;
    private View mLine2;

    public PanelTemplateOne(Context context) {
        super(context);
        inflate(context, R.layout.panel_template_one, this);

        mTitleText = (TextView) findViewById(R.id.panel_title_textview);
        mImageView1 = (ImageView) findViewById(R.id.panel_template_one_image_view1);
        mImageView2 = (ImageView) findViewById(R.id.panel_template_one_image_view2);
        mImageView3 = (ImageView) findViewById(R.id.panel_template_one_image_view3);
        mImageView4 = (ImageView) findViewById(R.id.panel_template_one_image_view4);
        mLine1 = findViewById(R.id.panel_template_one_line1);
        mLine2 = findViewById(R.id.panel_template_one_line2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ViewGroup.LayoutParams params = mImageView1.getLayoutParams();
        // The screen width, not widthMeasureSpec, drives the sizes, so the panel is assumed to be
        // full width.
        int w = (int) DensityUtil.getScreenWidthPX(getContext());
        params.width = w / 2;
        // On a 1080 px screen each image is 540 x 230, since 1080 * 160 / 750 = 230.4 truncates.
        params.height = w  * 160 / 750;
        mImageView1.setLayoutParams(params);
        mImageView2.setLayoutParams(params);
        mImageView3.setLayoutParams(params);
        // All four images share the same params object, so changing it for one resizes all of
        // them.
        mImageView4.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = mLine1.getLayoutParams();
        params2.width = 1;
        // Each divider is as tall as one image, 230 px in the example above.
        params2.height = params.height;
        mLine1.setLayoutParams(params2);
        // Both dividers share one params object as well.
        mLine2.setLayoutParams(params2);
        // Runs last so the sizes set above are used in this measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public void setTitle(CharSequence text) {
        mTitleText.setText(text);
    }

    public ImageView getImageView1() {
        return mImageView1;
    }

    public ImageView getImageView2() {
        return mImageView2;
    }

    public ImageView getImageView3() {
        return mImageView3;
    }

    public ImageView getImageView4() {
        return mImageView4;
    }
}
