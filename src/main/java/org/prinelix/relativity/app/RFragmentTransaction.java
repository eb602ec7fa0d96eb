/*
 * Wraps a support FragmentTransaction and forwards every call to it, returning itself so chained
 * calls stay on the wrapper. The add overloads also register stackable Pages with the root
 * PageManager under their tag, and remove unregisters the fragment's tag there. replace, hide,
 * show, attach and detach leave that registry alone. Registry changes happen when the method is
 * called, not when the transaction commits.
 */
package org.prinelix.relativity.app;

import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

public class RFragmentTransaction extends FragmentTransaction {
    private static final String TAG = RFragmentTransaction.class.getSimpleName();

    /**
     * The real transaction: commit and commitAllowingStateLoss go through it, and the wrapper
     * queues no operations of its own.
     */
    private final FragmentTransaction fragmentTransaction;
    private final PageManager fragmentManager;

    public RFragmentTransaction(PageManager fragmentManager, FragmentTransaction fragmentTransaction) {
        this.fragmentManager = fragmentManager;
        this.fragmentTransaction = fragmentTransaction;
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        addToRoot(fragment, tag);
        // Returns this wrapper, not the wrapped transaction, so calls chained on the result also
        // update the root registry.
        fragmentTransaction.add(fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction addSharedElement(View view, String name) {
        fragmentTransaction.addSharedElement(view, name);
        return this;
    }

    private void addToRoot(Fragment fragment, String tag) {
        // Only Page instances whose flag reports stackable are recorded; any other fragment is
        // added normally and stays out of the root registry.
        if ((fragment instanceof Page) && (((Page) fragment).getFlag().isStackable())) {
            PageManager.getRootFragmentManager().addPage((Page) fragment, tag);
        }
    }

    private void removeFromRoot(String tag) {
        // Unconditional by tag, unlike addToRoot, so remove calls removePage even for fragments
        // that were never registered.
        PageManager.getRootFragmentManager().removePage(tag);
    }

    @Override
    public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment) {
        // This overload takes no tag, so the fragment's current tag is used for the registry.
        addToRoot(fragment, fragment.getTag());
        fragmentTransaction.add(containerViewId, fragment);
        return this;
    }

    @Override
    public FragmentTransaction add(@IdRes int containerViewId, Fragment fragment, @Nullable String tag) {
        addToRoot(fragment, tag);
        fragmentTransaction.add(containerViewId, fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment) {
        // Neither replace overload touches the root registry, whether for the new fragment or for
        // the fragments it displaces.
        fragmentTransaction.replace(containerViewId, fragment);
        return this;
    }

    @Override
    public FragmentTransaction replace(@IdRes int containerViewId, Fragment fragment, @Nullable String tag) {
        fragmentTransaction.replace(containerViewId, fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        // The tag is read before the removal is queued, while the fragment still holds it.
        removeFromRoot(fragment.getTag());
        fragmentTransaction.remove(fragment);
        return this;
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        // For an RFragment the line uses its toString, for example "hide fragment:LoginPage#3".
        Log.i(TAG, "hide fragment:" + fragment);
        fragmentTransaction.hide(fragment);
        return this;
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        Log.i(TAG, "show fragment:" + fragment);
        fragmentTransaction.show(fragment);
        return this;
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        fragmentTransaction.detach(fragment);
        return this;
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        fragmentTransaction.attach(fragment);
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Reflects only the wrapped transaction; registry updates made by add and remove do not
        // count.
        return fragmentTransaction.isEmpty();
    }

    @Override
    public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit) {
        fragmentTransaction.setCustomAnimations(enter, exit);
        return this;
    }

    @Override
    public FragmentTransaction setCustomAnimations(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    @Override
    public FragmentTransaction setTransition(int transit) {
        fragmentTransaction.setTransition(transit);
        return this;
    }

    @Override
    public FragmentTransaction setTransitionStyle(int styleRes) {
        fragmentTransaction.setTransitionStyle(styleRes);
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(@Nullable String name) {
        fragmentTransaction.addToBackStack(name);
        return this;
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return fragmentTransaction.isAddToBackStackAllowed();
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        fragmentTransaction.disallowAddToBackStack();
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(int res) {
        fragmentTransaction.setBreadCrumbTitle(res);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
        fragmentTransaction.setBreadCrumbTitle(text);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(int res) {
        fragmentTransaction.setBreadCrumbShortTitle(res);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
        fragmentTransaction.setBreadCrumbShortTitle(text);
        return this;
    }

    @Override
    public int commit() {
        // Returns the wrapped transaction's commit identifier; the commit runs asynchronously,
        // after the registry updates already made.
        return fragmentTransaction.commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        return fragmentTransaction.commitAllowingStateLoss();
    }
}
