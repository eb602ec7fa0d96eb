/*
 * Adds nothing to BackableHeaderFragment: same layout, page title and back handling.
 */
package com.syravan.sadami.fragment;

import org.prinelix.relativity.app.Page;

/**
 * Back header of edit pages (BackableEditHeaderPage).
 */
public class BackableEditHeaderFragment extends BackableHeaderFragment {

    public BackableEditHeaderFragment(Page page) {
        super(page);
    }
}
