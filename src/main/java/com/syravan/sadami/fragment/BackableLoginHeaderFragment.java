/*
 * Adds nothing to BackableHeaderFragment: same layout, page title and back handling.
 */
package com.syravan.sadami.fragment;

import org.prinelix.relativity.app.Page;

/**
 * Back header of the login page.
 */
public class BackableLoginHeaderFragment extends BackableHeaderFragment {

    public BackableLoginHeaderFragment(Page page) {
        super(page);
    }
}
