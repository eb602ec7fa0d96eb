/*
 * Keeps one share request per header. Subclasses call a shareX method to store a title and link in
 * their ShareController. Whoever gets the controller through getController calls openShare to
 * broadcast it. The controller lives as long as the fragment, so the content stays until the next
 * shareX call.
 */
package com.syravan.sadami.fragment;

import android.app.Activity;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.weixin.WeixinNotification;

/**
 * Back header that can share a title and a link. The shareX calls name the target platforms, but
 * all of them only set what is shared: openShare hands it to the framework's WeixinReceiver, which
 * opens Android's own share chooser, where the user picks the app.
 */
public abstract class BaseShareHeaderFragment extends BackableHeaderFragment {
    /**
     * Created with the fragment and never replaced, so getController always returns the same
     * instance.
     */
    private final ShareController mController = new ShareController();

    public BaseShareHeaderFragment(Page page) {
        super(page);
    }

    /**
     * All five shareX methods store the same two values. Each call overwrites the last, so the
     * latest one before openShare decides what is shared.
     */
    protected void shareQQ(String title, String imageUrl, String targetUrl) {
        mController.setContent(title, targetUrl);
    }

    protected void shareQQZone(String title, String imageUrl, String targetUrl) {
        mController.setContent(title, targetUrl);
    }

    protected void shareWeiXin(String title, String imageUrl, String targetUrl) {
        mController.setContent(title, targetUrl);
    }

    protected void shareWeiXinCircle(String title, String imageUrl, String targetUrl) {
        mController.setContent(title, targetUrl);
    }

    protected void shareSina(String title, String imageUrl, String targetUrl) {
        mController.setContent(title, targetUrl);
    }

    public ShareController getController() {
        return mController;
    }

    /**
     * Static, so it holds no reference to the fragment; its state is just the last title and link.
     */
    public static class ShareController {
        private String title;
        private String url;

        /**
         * Package-private, so only code in this package can set the content.
         */
        void setContent(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Sends the title and the link as a WeixinNotification. The image is not sent, and the
         * arguments have no use here: the receiver opens the chooser from the root activity.
         */
        public void openShare(Activity activity, boolean forceLogin) {
            // If no shareX call came first, the title and link are both still null when sent.
            NotificationCenter.sendNotification(new WeixinNotification(title, null, url));
        }
    }
}
