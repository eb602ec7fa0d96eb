/*
 * Runs a Postable after a delay on the root activity's handler, but only if the app is in the
 * foreground when the delay ends; otherwise the callback is dropped, not retried.
 */
package org.prinelix.relativity.app;

public class RPostDelay {
    
    public static interface Postable {
        public void doPost();
    }

    private static class PostDelayRunnable implements Runnable {
        private Postable postable;
        public PostDelayRunnable(Postable postable) {
            this.postable = postable;
        }
        
        @Override
        public void run() {
            // Looks up the root activity again at run time rather than using the one that posted.
            if (ActivityManager.getRootFragmentActivity().isAppOnForeground()) {
                postable.doPost();
            }
        }
    }
    
    public static void postDelayed(Postable postable, long miliseconds) {
        ActivityManager.getRootFragmentActivity().postDelayed(new PostDelayRunnable(postable), miliseconds);
    }
}
