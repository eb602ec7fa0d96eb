/*
 * Inflates the title_arrow layout into this LinearLayout and holds its title text view and image
 * view. setTitle and setImage write straight to those children, and no getters expose them.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class TitleArrowView extends LinearLayout {

    private TextView mTitleView;
    private ImageView titleTextArrowImageView;

    public TitleArrowView(Context context) {
        super(context);
        inflate(context, R.layout.title_arrow, this);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        titleTextArrowImageView = (ImageView) findViewById(R.id.titleTextArrowImageView);
    }

    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }
    
    /**
     * Takes a drawable resource id and passes it to setImageResource, replacing whatever image the
     * layout declared.
     */
    public void setImage(int res) {
        titleTextArrowImageView.setImageResource(res);
    }
}
