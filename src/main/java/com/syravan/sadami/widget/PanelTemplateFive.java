/*
 * Panel with a title over one tall left image and a right column of two stacked images, split by a
 * vertical and a horizontal line. Each onMeasure sizes every child from the screen width scaled to
 * a 750-unit design width, then lets LinearLayout measure with those sizes. Callers set the title
 * and load the three images through the accessors.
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

public class PanelTemplateFive extends LinearLayout {

    private TextView mTitleText;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private View mRightLayout;
    private View mLine1;
    private View mLine2;

    public PanelTemplateFive(Context context) {
        super(context);
        inflate(context, R.layout.panel_template_five, this);

        mTitleText = (TextView) findViewById(R.id.panel_title_textview);
        mImageView1 = (ImageView) findViewById(R.id.panel_template_five_image_view1);
        mImageView2 = (ImageView) findViewById(R.id.panel_template_five_image_view2);
        mImageView3 = (ImageView) findViewById(R.id.panel_template_five_image_view3);
        mRightLayout = findViewById(R.id.panel_template_five_layout);
        mLine1 = findViewById(R.id.panel_template_five_line1);
        mLine2 = findViewById(R.id.panel_template_five_line2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //image1
        ViewGroup.LayoutParams params = mImageView1.getLayoutParams();
        // The sizes use the whole screen width and ignore widthMeasureSpec, so they assume the
        // panel spans the screen. Multiplying before dividing keeps precision in int math.
        int w = (int) DensityUtil.getScreenWidthPX(getContext());
        params.width = w / 2;
        // On a 1080 px screen the left image is 540 x 547, since 1080 * 380 / 750 = 547.2
        // truncates to 547.
        params.height = w  * 380 / 750;
        mImageView1.setLayoutParams(params);

        //layout
        ViewGroup.LayoutParams params2 = mRightLayout.getLayoutParams();
        params2.width = w /2;
        // The right column gets the same 540 x 547 box as the left image, so the two halves line
        // up.
        params2.height = w * 380 / 750;
        mRightLayout.setLayoutParams(params2);

        //imag2 & image3
        params2 = mImageView2.getLayoutParams();
        params2.width = w / 2;
        // Each stacked image is 1080 * 190 / 750 = 273 px tall on a 1080 px screen, so two of them
        // plus the 1 px line come close to the 547 px column.
        params2.height = w * 190 / 750;
        mImageView2.setLayoutParams(params2);
        // Both images get the same params object, so any later change to it resizes both.
        mImageView3.setLayoutParams(params2);


        //line1
        params2 = mLine1.getLayoutParams();
        params2.width = 1;
        // The vertical divider takes the left image height, 547 px in the example above.
        params2.height = params.height;
        mLine1.setLayoutParams(params2);

        //line2
        params2 = mLine2.getLayoutParams();
        // The horizontal divider spans the right column, 540 px wide and 1 px tall.
        params2.width = w / 2;
        params2.height = 1;
        mLine2.setLayoutParams(params2);

        // Must come last so the measure pass uses the params set above.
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
