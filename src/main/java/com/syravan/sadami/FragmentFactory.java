/*
 * Static factory that builds every header, toolbar and content fragment the app places on a Page.
 * Each method constructs a fresh instance bound to the given page and passes along any extra title
 * or order id. Nothing is kept between calls, so two calls yield two separate fragments.
 */
package com.syravan.sadami;

import com.syravan.sadami.fragment.AccountFragment;
import com.syravan.sadami.fragment.AddFeedbackHeaderFragment;
import com.syravan.sadami.fragment.BackableEditHeaderFragment;
import com.syravan.sadami.fragment.BackableHeaderFragment;
import com.syravan.sadami.fragment.BackableLoginHeaderFragment;
import com.syravan.sadami.fragment.EditInfoHeaderFragment;
import com.syravan.sadami.fragment.FeedbackHeaderFragment;
import com.syravan.sadami.fragment.HeaderFragment;
import com.syravan.sadami.fragment.HomeFragment;
import com.syravan.sadami.fragment.ItemHeaderFragment;
import com.syravan.sadami.fragment.ItemsFragment;
import com.syravan.sadami.fragment.ParlorHeaderFragment;
import com.syravan.sadami.fragment.ParlorsFragment;
import com.syravan.sadami.fragment.ParlorsHeaderFragment;
import com.syravan.sadami.fragment.PayResultHeaderFragment;
import com.syravan.sadami.fragment.TitleHeaderFragment;
import com.syravan.sadami.fragment.ToolbarFragment;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RFragment;

public class FragmentFactory {
    public static HeaderFragment getHeaderFragment(final Page page) {
        return new HeaderFragment(page);
    }

    public static ToolbarFragment getToolbarFragment(final Page page) {
        return new ToolbarFragment(page);
    }

    /**
     * The back-enabled header variants below are each built from the page alone and differ only in
     * the class they instantiate.
     */
    public static BackableHeaderFragment getBackableHeaderFragment(final Page page) {
        return new BackableHeaderFragment(page);
    }

    public static BackableEditHeaderFragment getBackableEditHeaderFragment(final Page page) {
        return new BackableEditHeaderFragment(page);
    }

    /**
     * Builds a TitleHeaderFragment carrying the given title but returns it only as HeaderFragment,
     * so callers see the plain header API.
     */
    public static HeaderFragment getTitleHeaderFragment(final Page page, final String title) {
        return new TitleHeaderFragment(page, title);
    }

    public static BackableLoginHeaderFragment getBackableLoginHeaderFragment(final Page page) {
        return new BackableLoginHeaderFragment(page);
    }

    public static ItemHeaderFragment getItemHeaderFragment(final Page page) {
        return new ItemHeaderFragment(page);
    }

    public static ParlorHeaderFragment getParlorHeaderFragment(final Page page) {
        return new ParlorHeaderFragment(page);
    }

    /**
     * From here on the concrete type is hidden behind RFragment; a caller needing subclass methods
     * must cast the result.
     */
    public static RFragment getHomeFragment(final Page page) {
        return new HomeFragment(page);
    }

    public static RFragment getItemsFragment(final Page page) {
        return new ItemsFragment(page);
    }

    public static RFragment getEditInfoHeaderFragment(final Page page) {
        return new EditInfoHeaderFragment(page);
    }

    public static RFragment getAccountFragment(final Page page) {
        return new AccountFragment(page);
    }

    /**
     * The title is handed to the header constructor unchanged; this factory neither checks it for
     * null nor formats it.
     */
    public static RFragment getParlorsHeaderFragment(final Page page, final String title) {
        return new ParlorsHeaderFragment(page, title);
    }

    public static RFragment getParlorsFragment(final Page page) {
        return new ParlorsFragment(page);
    }

    /**
     * Both feedback headers receive the order id exactly as given, tying the header to one order;
     * the two factories differ only in the class they build.
     */
    public static RFragment getFeedbackHeaderFragment(final Page page, final String orderId) {
        return new FeedbackHeaderFragment(page, orderId);
    }

    public static RFragment getAddFeedbackHeaderFragment(final Page page, final String orderId) {
        return new AddFeedbackHeaderFragment(page, orderId);
    }

    public static RFragment getPayResultHeaderFragment(final Page page) {
        return new PayResultHeaderFragment(page);
    }
}
