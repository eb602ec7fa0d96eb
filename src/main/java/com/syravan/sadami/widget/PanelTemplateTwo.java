/*
 * Panel with a title over two side-by-side half-width images split by a 1 px vertical line.
 * onMeasure sizes all three from the screen width against a 750-unit design width before
 * LinearLayout measures.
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

public class PanelTemplateTwo extends LinearLayout {

    private TextView mTitleText;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private View mLine;

    public PanelTemplateTwo(Context context) {
        super(context);
        inflate(context, R.layout.panel_template_two, this);

        mTitleText = (TextView) findViewById(R.id.panel_title_textview);
        mImageView1 = (ImageView) findViewById(R.id.panel_template_two_image_view1);
        mImageView2 = (ImageView) findViewById(R.id.panel_template_two_image_view2);
        mLine = findViewById(R.id.panel_template_two_line);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ViewGroup.LayoutParams params = mImageView1.getLayoutParams();
        // The sizes follow the screen width and ignore widthMeasureSpec, so the panel is assumed
        // to span the screen.
        int w = (int) DensityUtil.getScreenWidthPX(getContext());
        params.width = w / 2;
        // On a 1080 px screen each image is 540 x 432, since 1080 * 300 / 750 = 432.
        params.height = w  * 300 / 750;
        mImageView1.setLayoutParams(params);
        // Both images share one params object, so they always stay the same size.
        mImageView2.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = mLine.getLayoutParams();
        params2.width = 1;
        // The divider is as tall as the images, 432 px in the example above.
        params2.height = params.height;
        mLine.setLayoutParams(params2);
        // Runs last so the measure pass sees the params set above.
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
}
