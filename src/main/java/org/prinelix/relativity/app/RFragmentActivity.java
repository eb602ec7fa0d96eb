/*
 * Host activity for pages. It wraps the support fragment manager in a PageManager and routes each
 * activity result to the fragment whose numeric tag sits in the upper 16 bits of the request code.
 * It keeps NotificationCenter receivers under its own name and clears them on create and destroy.
 * A back press either goes back a page or, when the current context is not backable, needs a
 * second press with no touch in between before the activity finishes. It also offers a
 * Handler-backed postDelayed and a foreground check, both used by RPostDelay.
 */
package org.prinelix.relativity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.message.receiver.toast.Toasts;

public class RFragmentActivity extends FragmentActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private final String TAG = RFragmentActivity.class.getSimpleName();

    private static final AtomicInteger RID = new AtomicInteger();

    private String fragmentName;
    private PageManager fragmentManager;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructed it.
     */
    private Handler mHandler = new Handler();

    private GestureDetector mGestureDetector;
    private int verticalMinDistance = 20;
    private int minVelocity = 0;

    /**
     * Set by the first back press that cannot go back; cleared by any touch.
     */
    boolean backPressed = false;

    public String getFragmentName() {
        return fragmentName;
    }

    public RFragmentActivity() {
        super();
        // Starts at 0 (getAndIncrement). The prefix keeps it apart from RFragment names ("1", "2",
        // ...), which share NotificationCenter's keys.
        fragmentName = "activity-" + RID.getAndIncrement();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Pages have no empty constructor and cannot be rebuilt from saved state, so a recreated
        // activity (e.g. after rotation) starts afresh instead of restoring them.
        super.onCreate(null);
        // The activity is its own listener, and every callback below returns false, so the
        // detector consumes nothing.
        mGestureDetector = new GestureDetector(this);
        // Starts with no receivers under this activity's name.
        NotificationCenter.clearReceiver(getFragmentName());
    }

    protected String getWeixinAppId() {
        return null;
    }

    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Cached on first call; every caller of getSupportFragmentManager then gets this same
        // PageManager.
        if (null == fragmentManager) {
            fragmentManager = new PageManager(super.getSupportFragmentManager());
        }
        return fragmentManager;
    }

    private PageManager getRFragmentManager() {
        // Returns the cached field without creating it, so it is null until
        // getSupportFragmentManager has run once.
        return fragmentManager;
    }

    public void addReceiver(Receiver receiver) {
        NotificationCenter.addReceiver(getFragmentName(), receiver);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // The upper 16 bits are reserved for the fragment tag. -1 passes this check and is passed
        // on as is: no result wanted.
        if (requestCode != -1 && (requestCode & 0xFFFF0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        // Example: tag "3" and requestCode 5 give (3 << 16) + 5 = 196613. The tag must parse as an
        // integer, otherwise Integer.valueOf throws NumberFormatException.
        startActivityFromChild(null, intent, requestCode == -1 ? -1 : ((Integer.valueOf(fragment.getTag())) << 16) + (requestCode & 0xFFFF));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses the packing: 196613 >> 16 = 3 and 196613 & 0xFFFF = 5, so the result goes to
        // the fragment tagged "3" with code 5.
        int fragmentIndex = requestCode >> 16;
        int rcode = requestCode & 0xFFFF;
        Fragment fragment = getRFragmentManager().findRFragmentByTag(String.valueOf(fragmentIndex));
        // A result with no fragment under that tag, or whose fragment lacks ActivityResultable,
        // takes the normal FragmentActivity path with the full, unsplit code.
        if (null == fragment || !(fragment instanceof ActivityResultable)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            ((ActivityResultable) fragment).doActivityResult(rcode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Removes every receiver added through addReceiver.
        NotificationCenter.clearReceiver(getFragmentName());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Going back through PageSwitcher takes priority; the exit prompt appears only when
        // Contexts.get() reports the current state as not backable.
        if (Contexts.get().isBackable()) {
            PageSwitcher.back();
        } else if (!backPressed) { //首次按下back键时提示再按一次退出
            backPressed = true;
            Toasts.show("再按一次退出");
        } else {
            // Reached on a second press while backPressed is still true.
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch, even the start of a gesture, resets the double press, so the next back press
        // shows the prompt again.
        backPressed = false;
        // The detector sees each event before normal dispatch; its result is ignored, so dispatch
        // itself is unchanged.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }


    public void postDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds, as Handler.postDelayed takes it.
        mHandler.postDelayed(runnable, delay);
    }

    @Override
    public String toString() {
        return super.toString() + '#' + fragmentName;
    }

    public boolean isAppOnForeground() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) this.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = this.getApplicationContext().getPackageName();
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null; that counts as not in the foreground.
        if (appProcesses == null)
            return false;

        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
