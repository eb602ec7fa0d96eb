package com.syravan.sadami.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

/**
 * User header: a round avatar above a title line, inflated from circle_header.
 */
public class CircleHeaderView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTitleView;

    public CircleHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.circle_header, this);
        mImageView = (ImageView) findViewById(R.id.circle_header_image);
        mTitleView = (TextView) findViewById(R.id.circle_header_title);

        // The oval background is the outline the avatar is clipped to; before Android 5 the
        // avatar stays square.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(Color.WHITE);
            mImageView.setBackground(oval);
            mImageView.setClipToOutline(true);
        }
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }
}
