/*
 * Reads integer resources through the root activity's Resources.
 */
package org.prinelix.relativity.app;

import android.content.res.Resources;

public class RResources {

    public static int getInteger(int res) {
        return getResources().getInteger(res);
    }

    private static Resources getResources() {
        return ActivityManager.getRootFragmentActivity().getResources();
    }
}
