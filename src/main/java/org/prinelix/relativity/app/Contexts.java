package org.prinelix.relativity.app;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Navigation state shared by the pages: each page's flag and the no-stack page on screen.
 */
public class Contexts {

    /**
     * NORMAL, ONESTEPBACK and TOPEST pages enter the page registry; NOINSTACK pages stay out of it.
     */
    public static enum PageFlag {
        NORMAL(true),
        // A start-up page, dropped when the next page opens.
        NOINSTACK(false),
        // Stacked like NORMAL (LoginPage, TextBackablePage).
        ONESTEPBACK(true),
        // The root page: opening it clears the stack.
        TOPEST(true);

        private final boolean stackable;

        PageFlag(boolean stackable) {
            this.stackable = stackable;
        }

        public boolean isStackable() {
            return stackable;
        }
    }

    private static final Contexts instance = new Contexts();

    /**
     * Flags are kept per page, since pages set them in their constructors, before they are shown.
     */
    private final Map<Page, PageFlag> flags = new WeakHashMap<>();
    private Page noStackPage;

    private Contexts() {
    }

    public static Contexts get() {
        return instance;
    }

    public void setFlag(Page page, PageFlag flag) {
        flags.put(page, flag);
    }

    /**
     * Never null: a page without a flag is NORMAL.
     */
    PageFlag getFlag(Page page) {
        PageFlag flag = flags.get(page);
        return null == flag ? PageFlag.NORMAL : flag;
    }

    Page getNoStackPage() {
        return noStackPage;
    }

    void setNoStackPage(Page page) {
        noStackPage = page;
    }

    /**
     * True while a registered page lies under the tail page, so back has somewhere to go.
     */
    public boolean isBackable() {
        return PageManager.getRootFragmentManager().getPages().size() > 1;
    }
}
