/*
 * Single-title view that inflates a type-name layout and lets callers read or set its one text
 * view.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class ItemSimpleTypeView extends LinearLayout {

    private TextView mTitleText;

    public ItemSimpleTypeView(Context context) {
        // Delegates with null attributes, so code-built and XML-built instances both inflate the
        // same layout.
        this(context, null);
    }

    public ItemSimpleTypeView(Context context, AttributeSet attr) {
        super(context, attr);
        inflate(context, R.layout.items_simple_type, this);

        mTitleText = (TextView) findViewById(R.id.type_name_text_view);
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    /**
     * Shortcut for getTitleText().setText(text).
     */
    public void setTitle(CharSequence text) {
        mTitleText.setText(text);
    }
}
