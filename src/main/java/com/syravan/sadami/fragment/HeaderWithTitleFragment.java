/*
 * Finds the title view in doCreateView and writes the title in doActivityCreated, so the title is
 * read once, after the views exist.
 */
package com.syravan.sadami.fragment;

import android.widget.TextView;

import com.syravan.sadami.R;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RFragment;

/**
 * Header that shows getTitle() in the view header_title, which every header layout carries.
 * Subclasses supply the layout.
 */
public abstract class HeaderWithTitleFragment extends RFragment {
    private TextView mTitleText;

    public HeaderWithTitleFragment(Page page) {
        super(page);
    }

    @Override
    protected void doCreateView() {
        // Every layout a subclass returns must contain header_title.
        mTitleText = findTextViewById(R.id.header_title);
    }

    @Override
    protected void doActivityCreated() {
        // Set once; later changes to what getTitle returns are not shown.
        mTitleText.setText(getTitle());
    }

    public abstract String getTitle();
}
