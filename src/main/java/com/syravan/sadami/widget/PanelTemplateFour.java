/*
 * Panel with a title, one full-width banner, and two half-width images below it split by a
 * vertical line. onMeasure sizes each child from the screen width against a 750-unit design width
 * before LinearLayout measures.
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

public class PanelTemplateFour extends LinearLayout {

    private TextView mTitleText;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private View mLine;

    public PanelTemplateFour(Context context) {
        super(context);
        inflate(context, R.layout.panel_template_four, this);

        mTitleText = (TextView) findViewById(R.id.panel_title_textview);
        mImageView1 = (ImageView) findViewById(R.id.panel_template_four_image_view1);
        mImageView2 = (ImageView) findViewById(R.id.panel_template_four_image_view2);
        mImageView3 = (ImageView) findViewById(R.id.panel_template_four_image_view3);
        mLine = findViewById(R.id.panel_template_four_line);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //image1
        ViewGroup.LayoutParams params = mImageView1.getLayoutParams();
        // The screen width is used instead of widthMeasureSpec, so the panel is assumed to span
        // the screen.
        int w = (int) DensityUtil.getScreenWidthPX(getContext());
        params.width = w;
        // On a 1080 px screen the banner is 1080 x 331, since 1080 * 230 / 750 = 331.2 truncates.
        params.height = w  * 230 / 750;
        mImageView1.setLayoutParams(params);

        //imag2 & image3
        ViewGroup.LayoutParams params2 = mImageView2.getLayoutParams();
        params2.width = w /2;
        // On a 1080 px screen each lower image is 540 x 316, since 1080 * 220 / 750 = 316.8
        // truncates.
        params2.height = w * 220 / 750;
        mImageView2.setLayoutParams(params2);
        // Both lower images share one params object, so they always stay the same size.
        mImageView3.setLayoutParams(params2);

        //line
        ViewGroup.LayoutParams params3 = mLine.getLayoutParams();
        params3.width = 1;
        // The 1 px divider matches the lower images' height, 316 px in the example above.
        params3.height = params2.height;
        mLine.setLayoutParams(params3);

        // Called after the params are set so this measure pass already sees the new sizes.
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
}
