package org.prinelix.relativity.app;

import android.os.Bundle;

import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.fragment.FragmentFinishNotification;

/**
 * A full-screen fragment, added by PageSwitcher into getPageResource() of the root activity.
 * Subclasses override the doPage* hooks, which RFragment's do* hooks call.
 */
public abstract class Page extends RFragment {

    private Page fromPage;

    /**
     * The activity is the root activity that the page is added to; Fragment's getActivity()
     * returns it once the page is attached.
     */
    public Page(RFragmentActivity activity) {
        this(activity, null);
    }

    public Page(RFragmentActivity activity, Page fromPage) {
        // A page is its own Page, see getPage().
        super(null);
        this.fromPage = fromPage;
    }

    /**
     * The id of the container view in the root activity's layout.
     */
    public abstract int getPageResource();

    public String getTitle() {
        return "";
    }

    public Page getFromPage() {
        return fromPage;
    }

    /**
     * Used by PageSwitcher.toPage for a page built without one: the tail it is opened over.
     */
    void setFromPage(Page fromPage) {
        this.fromPage = fromPage;
    }

    @Override
    public Page getPage() {
        return this;
    }

    public void setFlag(Contexts.PageFlag flag) {
        Contexts.get().setFlag(this, flag);
    }

    public Contexts.PageFlag getFlag() {
        return Contexts.get().getFlag(this);
    }

    @Override
    protected final void doCreateView() {
        super.doCreateView();
        doPageCreateView();
    }

    @Override
    protected final void doActivityCreated() {
        super.doActivityCreated();
        doPageActivityCreated();
    }

    @Override
    protected final void doStart() {
        super.doStart();
        doPageStart();
    }

    @Override
    protected final void doDestroy() {
        super.doDestroy();
        doPageDestroy();
    }

    protected void doPageCreateView() {
    }

    protected void doPageActivityCreated() {
    }

    protected void doPageStart() {
    }

    protected void doPageDestroy() {
    }

    /**
     * Receives the Bundle that a page opened from this one passed to finish(Bundle).
     */
    public void doPageResult(Bundle bundle) {
    }

    /**
     * Removes this page at once, so a page opened right after it lands on top.
     */
    public void finish() {
        PageSwitcher.remove(this);
    }

    /**
     * Closes this page and hands the result to the page it was opened from, through
     * FragmentFinishReceiver.
     */
    public void finish(Bundle result) {
        NotificationCenter.sendNotification(new FragmentFinishNotification(result));
    }
}
