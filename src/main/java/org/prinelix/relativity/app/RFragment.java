/*
 * Base fragment for pages. Each lifecycle callback is final: it calls the framework first, then an
 * overridable do-hook that by default only logs. There are two exceptions: onCreateView inflates
 * getResource() itself, and onActivityCreated calls doCreateView before super. Each instance gets
 * a numeric name, unique within the process. That name keys its NotificationCenter receivers and
 * serves as its tag when a parent adds it as a child, which is how the hosting RFragmentActivity
 * routes activity results back by tag. Receivers under that name are cleared on create, on
 * activity-created and on destroy.
 */
package org.prinelix.relativity.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.Receiver;

public abstract class RFragment extends Fragment
        implements ActivityResultable, FragmentNamable, View.OnTouchListener {
    private final String TAG = RFragment.class.getSimpleName();

    /**
     * Shared by all instances; incrementAndGet makes the first name "1", and no two instances get
     * the same name.
     */
    private static final AtomicInteger RID = new AtomicInteger();
    /**
     * One counter for every RFragment, so codes from assignRequestCode differ across fragments
     * until the 16-bit mask wraps them.
     */
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger();

    private String fragmentName;

    private PageManager fragmentManager;
    private PageManager childFragmentManager;

    private Page page; //对应Page对象
    /**
     * Set in onCreateView to whatever container the framework passes, which may be null.
     */
    private ViewGroup parentView;

    /**
     * The name is fixed here, before attach, so it is ready to use as a tag when a parent adds
     * this fragment.
     */
    public RFragment(Page page) {
        this.fragmentName = String.valueOf(RID.incrementAndGet());
        this.page = page;
    }

    /**
     * Layout resource inflated by onCreateView; each subclass supplies one.
     */
    public abstract int getResource();

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        doAttach();
    }

    protected void doAttach() {
        Log.d(TAG, this + ">>doAttach-01");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.clearReceiver(getFragmentName());
        doCreate();
    }

    protected void doCreate() {
        Log.d(TAG, this + ">>doCreate-02");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = container;
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; doCreateView is not called here but from onActivityCreated.
        return inflater.inflate(getResource(), container, false);
    }

    protected void doCreateView() {
        Log.d(TAG, this + ">>doCreateView-03");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super and before children are added, so a subclass can already look up its
        // own views with findViewById.
        doCreateView();
        super.onActivityCreated(savedInstanceState);
        // Receivers added in doCreate or doCreateView are removed again here; those added in
        // doActivityCreated or later stay until onDestroy.
        NotificationCenter.clearReceiver(getFragmentName());
        
        // Children are added once: when the view is recreated (back stack, restored state) the
        // child manager holds them already, and getSubFragments() is not asked again.
        List<Pair<Integer, RFragment>> subFragments = null == getMyChildFragmentManager().getFragments()
                ? getSubFragments() : Collections.<Pair<Integer, RFragment>>emptyList();
        
        if (!subFragments.isEmpty()) {
            FragmentTransaction transaction = getMyChildFragmentManager().beginTransaction();
            for (Pair<Integer, RFragment> e : subFragments) {
                // Each child's tag is its numeric name, the form
                // RFragmentActivity.onActivityResult parses back out of a request code.
                transaction.add(e.first, e.second, e.second.getFragmentName());
            }
            // commit is asynchronous, so the children are not yet attached when doActivityCreated
            // runs.
            transaction.commit();
        }

        doActivityCreated();
    }

    protected void doActivityCreated() {
        Log.d(TAG, this + ">>doActivityCreated-04");
    }

    @Override
    public final void onStart() {
        super.onStart();
        doStart();
    }

    protected void doStart() {
        Log.d(TAG, this + ">>doStart-05");
    }

    @Override
    public final void onResume() {
        super.onResume();
        doResume();
    }

    protected void doResume() {
        Log.d(TAG, this + ">>doResume-06");
    }

    @Override
    public final void onPause() {
        super.onPause();
        doPause();
    }

    protected void doPause() {
        Log.d(TAG, this + ">>doPause-07");
    }

    @Override
    public final void onStop() {
        super.onStop();
        doStop();
    }

    protected void doStop() {
        Log.d(TAG, this + ">>doStop-08");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        doDestroyView();
    }

    protected void doDestroyView() {
        Log.d(TAG, this + ">>doDestroyView-09");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        NotificationCenter.clearReceiver(getFragmentName());
        doDestroy();
    }

    protected void doDestroy() {
        Log.d(TAG, this + ">>doDestroy-10");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        doDetach();
    }

    protected void doDetach() {
        Log.d(TAG, this + ">>doDetach-11");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every page root gets this fragment as its touch listener; an override must call super to
        // keep it.
        view.setOnTouchListener(this);
    }

    //消费所有触摸事件，防止穿透到下层视图
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public String getFragmentName() {
        return fragmentName;
    }

    public Page getPage() {
        return page;
    }

    public ViewGroup getParentView() {
        return parentView;
    }
    
    public void addReceiver(Receiver msg) {
        // Registered under this fragment's name, so the clearReceiver in onDestroy removes it even
        // without a matching removeReceiver.
        NotificationCenter.addReceiver(getFragmentName(), msg);
    }

    public void removeReceiver(Receiver msg) {
        NotificationCenter.removeReceiver(getFragmentName(), msg);
    }

    public View findViewById(int res) {
        // getView() is null before onCreateView and after onDestroyView, so a call outside that
        // window throws NullPointerException.
        return getView().findViewById(res);
    }

    public TextView findTextViewById(int res) {
        // Throws ClassCastException if the view found is not a TextView.
        return (TextView) findViewById(res);
    }
    
    public PageManager getMyFragmentManager() {
        // Built once and cached; later calls return the same PageManager.
        if (null == fragmentManager) {
            fragmentManager = new PageManager(getFragmentManager());
        }
        return fragmentManager;
    }

    public PageManager getMyChildFragmentManager() {
        if (null == childFragmentManager) {
            childFragmentManager = new PageManager(getChildFragmentManager());
        }
        return childFragmentManager;
    }

    //用于嵌套的RFragment添加，list 为<parentId, childFragment>
    public List<Pair<Integer, RFragment>> getSubFragments() {
        return Collections.emptyList();
    }

    @Override
    public void startActivity(Intent intent) {
        // Plain launches are refused, so every activity started from a page carries a request code
        // that can be routed back to it.
        throw new IllegalArgumentException("Can only use startActivityFromFragment(intent,requestCode) to start a new activity");
    }

    public void startActivityFromFragment(Intent intent, int requestCode) {
        // RFragmentActivity packs this fragment's tag into the upper 16 bits, so requestCode must
        // fit in the lower 16 bits or be -1.
        getActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public int assignRequestCode() {
        // Masked to the lower 16 bits that startActivityFromFragment accepts. The counter wraps:
        // its 65537th value gives 65537 & 0xFFFF = 1, the same as the first.
        return REQUEST_CODES.incrementAndGet() & 0xFFFF;
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    @Override
    public String toString() {
        // For example "LoginPage#3"; it prefixes every lifecycle log line above.
        return getClass().getSimpleName() + '#' + fragmentName;
    }
}
