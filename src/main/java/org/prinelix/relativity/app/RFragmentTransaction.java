package org.prinelix.relativity.app;

import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

/**
 * Wraps a transaction. Only add and remove also update the root page registry; every other call
 * passes straight through.
 */
public class RFragmentTransaction extends FragmentTransaction {
    private static final String TAG = RFragmentTransaction.class.getSimpleName();

    private final FragmentTransaction fragmentTransaction;
    private final PageManager fragmentManager;

    public RFragmentTransaction(PageManager fragmentManager, FragmentTransaction fragmentTransaction) {
        this.fragmentManager = fragmentManager;
        this.fragmentTransaction = fragmentTransaction;
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        addToRoot(fragment, tag);
        // Returns the wrapped transaction, not this wrapper, so calls chained on the result skip
        // root registration.
        return fragmentTransaction.add(fragment, tag);
    }

    @Override
    public FragmentTransaction addSharedElement(View view, String name) {
        return fragmentTransaction.addSharedElement(view, name);
    }

    private void addToRoot(Fragment fragment, String tag) {
        // Only Page instances whose flag is stackable are registered; all other fragments are left
        // out.
        if ((fragment instanceof Page) && (((Page) fragment).getFlag().isStackable())) {
            PageManager.getRootFragmentManager().addPage((Page) fragment, tag);
        }
    }

    private void removeFromRoot(String tag) {
        // Removes by tag whatever its type, which may be null.
        PageManager.getRootFragmentManager().removePage(tag);
    }

    @Override
    public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment) {
        // This overload takes no tag, so the fragment's existing tag is used.
        addToRoot(fragment, fragment.getTag());
        return fragmentTransaction.add(containerViewId, fragment);
    }

    @Override
    public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment, @Nullable String tag) {
        addToRoot(fragment, tag);
        return fragmentTransaction.add(containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment) {
        return fragmentTransaction.replace(containerViewId, fragment);
    }

    @Override
    public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment, @Nullable String tag) {
        return fragmentTransaction.replace(containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        // The page leaves the registry first, keyed by the fragment's current tag.
        removeFromRoot(fragment.getTag());
        return fragmentTransaction.remove(fragment);
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        // Logs only; the registry is not changed.
        Log.i(TAG, "hide fragment:" + fragment);
        return fragmentTransaction.hide(fragment);
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        Log.i(TAG, "show fragment:" + fragment);
        return fragmentTransaction.show(fragment);
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        return fragmentTransaction.detach(fragment);
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        return fragmentTransaction.attach(fragment);
    }

    @Override
    public boolean isEmpty() {
        return fragmentTransaction.isEmpty();
    }

    @Override
    public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit) {
        return fragmentTransaction.setCustomAnimations(enter, exit);
    }

    @Override
    public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        return fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
    }

    @Override
    public FragmentTransaction setTransition(int transit) {
        return fragmentTransaction.setTransition(transit);
    }

    @Override
    public FragmentTransaction setTransitionStyle(int styleRes) {
        return fragmentTransaction.setTransitionStyle(styleRes);
    }

    @Override
    public FragmentTransaction addToBackStack(@Nullable String name) {
        return fragmentTransaction.addToBackStack(name);
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return fragmentTransaction.isAddToBackStackAllowed();
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        return fragmentTransaction.disallowAddToBackStack();
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(int res) {
        return fragmentTransaction.setBreadCrumbTitle(res);
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
        return fragmentTransaction.setBreadCrumbTitle(text);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(int res) {
        return fragmentTransaction.setBreadCrumbShortTitle(res);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
        return fragmentTransaction.setBreadCrumbShortTitle(text);
    }

    @Override
    public int commit() {
        return fragmentTransaction.commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        return fragmentTransaction.commitAllowingStateLoss();
    }
}
