/*
 * Extends the title header with a back control. The control is found after the title in
 * doCreateView and wired after the title is set in doActivityCreated. A click pops the current
 * page through PageSwitcher.
 */
package com.syravan.sadami.fragment;

import android.view.View;

import com.syravan.sadami.R;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;

/**
 * Page-title header with a back control (header_back) that leaves the page.
 */
public class BackableHeaderFragment extends HeaderFragment {
    private View mBack;

    public BackableHeaderFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        // Subclasses that return another layout must still provide header_title and header_back.
        return R.layout.header_backable;
    }

    @Override
    protected void doCreateView() {
        super.doCreateView();
        // header_back is looked up here and gets its listener in doActivityCreated with no null
        // check, so the layout must contain it.
        mBack = findViewById(R.id.header_back);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitcher.back();
            }
        });
    }
}
