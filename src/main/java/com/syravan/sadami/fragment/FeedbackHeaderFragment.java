/*
 * Adds a control to the back header that opens the add-feedback page for the order id given at
 * construction. The view is found after the parent's views and wired after the parent's back
 * handler.
 */
package com.syravan.sadami.fragment;

import android.view.View;

import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;

/**
 * Back header of an order's feedback list; its add control (header_add) opens the form for a new
 * feedback on that order.
 */
public class FeedbackHeaderFragment extends BackableHeaderFragment {
    /**
     * Fixed at construction; every click opens the form for this same order.
     */
    private final String orderId;
    private View mAdd;

    public FeedbackHeaderFragment(Page page, String orderId) {
        super(page);
        this.orderId = orderId;
    }

    @Override
    public int getResource() {
        // This layout must still hold header_title and header_back for the parent classes.
        return R.layout.header_feedback;
    }

    @Override
    protected void doCreateView() {
        super.doCreateView();
        mAdd = findViewById(R.id.header_add);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new page is built from the factory on each click.
                PageSwitcher.toPage(PageFactory.getAddFeedbackPage(orderId));
            }
        });
    }
}
