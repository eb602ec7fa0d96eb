/*
 * Compound row view that inflates its feedback layout into itself and looks up the title, content
 * and answer children once. Callers fill those children through the getters. The answer container
 * is handed out as a plain View, separate from the answer text inside it.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class FeedbackItemView extends LinearLayout {

    private TextView mTitleText;
    private TextView mContentText;
    private View mAnswerLayout;
    private TextView mAnswerText;

    public FeedbackItemView(Context context) {
        super(context);
        // Inflation has to come before the lookups below, because findViewById only searches
        // children already attached to this view.
        inflate(context, R.layout.feedback_item, this);

        mTitleText = (TextView) findViewById(R.id.feedback_item_title_text_view);
        mContentText = (TextView) findViewById(R.id.feedback_item_content_text_view);
        mAnswerLayout = findViewById(R.id.feedback_item_answer_layout);
        mAnswerText = (TextView) findViewById(R.id.feedback_item_answer_text_view);
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public TextView getContentText() {
        return mContentText;
    }

    public View getAnswerLayout() {
        return mAnswerLayout;
    }

    public TextView getAnswerText() {
        return mAnswerText;
    }
}
