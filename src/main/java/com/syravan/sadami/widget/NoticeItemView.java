/*
 * Notice row that inflates a title and content layout and exposes both text views for binding.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class NoticeItemView extends LinearLayout {

    private TextView mTitleTextView;

    private TextView mContentTextView;

    public NoticeItemView(Context context) {
        super(context);
        // The two lookups below need this inflation to have attached the children first.
        inflate(context, R.layout.notice_item, this);

        mTitleTextView = (TextView) findViewById(R.id.notice_item_title_text_view);
        mContentTextView = (TextView) findViewById(R.id.notice_item_content_text_view);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getContentTextView() {
        return mContentTextView;
    }
}
