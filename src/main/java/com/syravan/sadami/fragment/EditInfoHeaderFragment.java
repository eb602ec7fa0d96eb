/*
 * Adds nothing to BackableHeaderFragment: same layout, title and back handling.
 */
package com.syravan.sadami.fragment;

import org.prinelix.relativity.app.Page;

/**
 * Back header of the profile editor.
 */
public class EditInfoHeaderFragment extends BackableHeaderFragment {

    public EditInfoHeaderFragment(Page page) {
        super(page);
    }
}
