/*
 * Adds a submit control to the back header. Its view is looked up after the parent's views, and
 * its listener is set after the parent's back handler. A click only broadcasts a notification and
 * carries no data.
 */
package com.syravan.sadami.fragment;

import android.view.View;

import com.syravan.sadami.R;
import com.syravan.sadami.message.NotificationType;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.message.NotificationCenter;

/**
 * Back header of the feedback form. Its submit control (header_submit) only sends ADD_FEEDBACK;
 * the page, which knows the order and the text, does the submitting.
 */
public class AddFeedbackHeaderFragment extends BackableHeaderFragment {
    private View mSubmit;

    public AddFeedbackHeaderFragment(Page page, String orderId) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.header_add_feedback;
    }

    @Override
    protected void doCreateView() {
        // super runs first so the title and back views are found before this layout's own submit
        // view.
        super.doCreateView();
        mSubmit = findViewById(R.id.header_submit);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification is empty; a receiver registered for ADD_FEEDBACK has to read
                // the form itself.
                NotificationCenter.sendEmptyNotificationDelayed(NotificationType.ADD_FEEDBACK, 0);
            }
        });
    }
}
