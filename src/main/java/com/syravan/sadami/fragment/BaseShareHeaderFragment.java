package com.syravan.sadami.fragment;

import android.app.Activity;
import android.content.Intent;

import org.prinelix.relativity.app.Page;

/**
 * Back header that can share a title and a link. The shareX calls name the target platforms, but
 * all of them only set what is shared: openShare hands it to Android's own share chooser, where
 * the user picks the app.
 */
public abstract class BaseShareHeaderFragment extends BackableHeaderFragment {
    private final ShareController mController = new ShareController();

    public BaseShareHeaderFragment(Page page) {
        super(page);
    }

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

    public static class ShareController {
        private String title;
        private String url;

        void setContent(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Opens the chooser over a plain-text ACTION_SEND of the title and the link. The image is
         * not sent, and the second argument has no use here.
         */
        public void openShare(Activity activity, boolean forceLogin) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
            activity.startActivity(Intent.createChooser(send, "分享到"));
        }
    }
}
