package org.prinelix.relativity.app;

import java.util.Collections;
import java.util.List;

/**
 * Opens and closes pages in the root activity. Pages are added, not replaced, into their
 * getPageResource() container, tagged with their numeric fragment name, and the transactions are
 * committed allowing state loss, since pages are switched while the root activity is stopped too
 * (WeChat's pay result activity, the root activity's onActivityResult).
 */
public class PageSwitcher {

    /**
     * Shows a start-up page outside the page registry; the next page opened drops it.
     */
    public static void goNoStackPage(Page page) {
        page.setFlag(Contexts.PageFlag.NOINSTACK);
        toPage(page);
    }

    /**
     * Drops the no-stack page on screen, clears the stack for a TOPEST page, and records the tail
     * as the from-page of a page built without one.
     */
    public static void toPage(Page page) {
        PageManager manager = PageManager.getRootFragmentManager();
        Contexts contexts = Contexts.get();
        RFragmentTransaction transaction = manager.beginTransaction();
        if (null != contexts.getNoStackPage()) {
            transaction.remove(contexts.getNoStackPage());
            contexts.setNoStackPage(null);
        }
        if (Contexts.PageFlag.TOPEST == page.getFlag()) {
            for (Page p : manager.getPages()) {
                transaction.remove(p);
            }
        } else if (null == page.getFromPage()) {
            page.setFromPage(manager.getTailPage());
        }
        if (Contexts.PageFlag.NOINSTACK == page.getFlag()) {
            contexts.setNoStackPage(page);
        }
        // The wrapper's own add, with the tag, so the registry sees the page.
        transaction.add(page.getPageResource(), page, page.getFragmentName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the tail page.
     */
    public static void back() {
        List<Page> pages = PageManager.getRootFragmentManager().getPages();
        if (!pages.isEmpty()) {
            remove(pages.subList(pages.size() - 1, pages.size()));
        }
    }

    /**
     * Removes the pages above the topmost instance of target.
     */
    public static void back(Class<? extends Page> target) {
        back(target, 0);
    }

    /**
     * Removes the pages above the topmost instance of target, then steps more pages, target
     * first. Nothing happens when no such page is registered.
     */
    public static void back(Class<? extends Page> target, int steps) {
        List<Page> pages = PageManager.getRootFragmentManager().getPages();
        int index = pages.size() - 1;
        while (index >= 0 && !target.isInstance(pages.get(index))) {
            index--;
        }
        if (index >= 0) {
            remove(pages.subList(Math.max(index + 1 - steps, 0), pages.size()));
        }
    }

    static void remove(Page page) {
        remove(Collections.singletonList(page));
    }

    private static void remove(List<Page> pages) {
        RFragmentTransaction transaction = PageManager.getRootFragmentManager().beginTransaction();
        for (Page page : pages) {
            transaction.remove(page);
        }
        transaction.commitAllowingStateLoss();
    }
}
