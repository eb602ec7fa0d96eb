/*
 * Binds the plain header layout to the owning page's title.
 */
package com.syravan.sadami.fragment;

import com.syravan.sadami.R;

import org.prinelix.relativity.app.Page;

/**
 * Title-only header; the title is its page's.
 */
public class HeaderFragment extends HeaderWithTitleFragment {

    public HeaderFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.header;
    }

    @Override
    public String getTitle() {
        // Read once when doActivityCreated fills the title view, so the page's title must be ready
        // by then.
        return getPage().getTitle();
    }
}
