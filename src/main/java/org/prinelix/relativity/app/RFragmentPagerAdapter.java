/*
 * Narrows FragmentPagerAdapter so every subclass must return an RFragment for each position; the
 * fragment manager is handed straight to the superclass.
 */
package org.prinelix.relativity.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter whose items are RFragments.
 */
public abstract class RFragmentPagerAdapter extends FragmentPagerAdapter {

    public RFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public abstract RFragment getItem(int position);
}
