/*
 * Abstract Page base whose two constructors defer to Page and which reports R.id.drawer_layout as
 * the page resource for every subclass.
 */
package com.syravan.sadami;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RFragmentActivity;

public abstract class MPage extends Page {
    public MPage(final RFragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public MPage(final RFragmentActivity fragmentActivity, final Page fromPage) {
        super(fragmentActivity, fromPage);
    }

    @Override
    public int getPageResource() {
        return R.id.drawer_layout;
    }
}
