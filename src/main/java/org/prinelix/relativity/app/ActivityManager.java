package org.prinelix.relativity.app;

/**
 * Holds the one root activity that hosts every page. Not android.app.ActivityManager.
 */
public class ActivityManager {

    private static RFragmentActivity rootFragmentActivity;

    /**
     * Set once in the root activity's onCreate; every getter returns null until then.
     */
    public static void setRootFragmentActivity(RFragmentActivity activity) {
        rootFragmentActivity = activity;
    }

    public static RFragmentActivity getRootFragmentActivity() {
        return rootFragmentActivity;
    }
}
