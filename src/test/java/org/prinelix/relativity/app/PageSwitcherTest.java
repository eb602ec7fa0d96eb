/*
 * Robolectric tests of page navigation on a fresh HostActivity. Each test pushes small TestPage or
 * LoginPage instances through open(), which drains the main looper after every switch. It then
 * checks the stack through tail() and isAdded(). setUp clears NotificationCenter before building
 * the activity, because the host adds its finish and toast receivers there. The tests cover going
 * back to a page class with and without a count, the back key on and above the root, a page
 * result, and an activity result.
 */
package org.prinelix.relativity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.fragment.FragmentFinishReceiver;
import org.prinelix.relativity.message.receiver.toast.DefaultToastShowReceiver;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The page stack rules the app rests on, on a host activity and pages of the smallest kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageSwitcherTest {

    /**
     * The id the host gives its container and every TestPage returns from getPageResource, which
     * ties the pages to that FrameLayout.
     */
    static final int CONTAINER = 0x0F000001;

    /** Hosts pages the way the app's root activity does. */
    public static class HostActivity extends RFragmentActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            ActivityManager.setRootFragmentActivity(this);
            addReceiver(new FragmentFinishReceiver());
            // This toast starts with empty text; backKeyGoesBackThenAsksTwiceOnTheRoot reads back
            // the text shown on the root's back press.
            addReceiver(new DefaultToastShowReceiver(Toast.makeText(this, "", Toast.LENGTH_SHORT)));
        }
    }

    /**
     * A page that only records what reaches it, so a test can tell which page of the stack got a
     * result.
     */
    public static class TestPage extends Page {
        Bundle result;
        /**
         * -1 means no activity result has arrived; the activity-result test checks that the root
         * keeps it.
         */
        int requestCode = -1;

        public TestPage(RFragmentActivity activity) {
            super(activity);
        }

        @Override
        public int getResource() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public int getPageResource() {
            return CONTAINER;
        }

        @Override
        public void doPageResult(Bundle bundle) {
            result = bundle;
        }

        @Override
        public void doActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }

    public static class LoginPage extends TestPage {
        public LoginPage(RFragmentActivity activity) {
            super(activity);
            setFlag(Contexts.PageFlag.ONESTEPBACK);
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        // Drops the receivers of earlier tests' activities, which would act on this one's pages.
        NotificationCenter.init();
        // setup() drives the activity through create, start and resume, so onCreate has built the
        // container and receivers before any test body runs.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // NotificationCenter delivers only while the app is in the foreground: Robolectric's
        // ActivityManager lists the app's own process at foreground importance.
        assertTrue(activity.isAppOnForeground());
    }

    /**
     * Returns the page it was given so tests can hold it for assertSame. The idle lets the switch
     * settle before the caller checks the stack.
     */
    private <T extends Page> T open(T page) {
        PageSwitcher.toPage(page);
        idle();
        return page;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, which Robolectric otherwise leaves
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Page tail() {
        return PageManager.getRootFragmentManager().getTailPage();
    }

    @Test
    public void pushAndPopKeepTheRegistry() {
        TestPage root = open(new TestPage(activity));
        LoginPage login = open(new LoginPage(activity));
        TestPage register = open(new TestPage(activity));
        assertSame(register, tail());
        assertSame(login, register.getFromPage());

        // As RegisterPage does over LoginPage: both pages go.
        PageSwitcher.back(LoginPage.class, 1);
        idle();
        assertSame(root, tail());
        assertFalse(login.isAdded() || register.isAdded());

        // Without a count, going back to LoginPage keeps it: only the pages opened above it go.
        login = open(new LoginPage(activity));
        TestPage above = open(new TestPage(activity));
        open(new TestPage(activity));
        PageSwitcher.back(LoginPage.class);
        idle();
        assertSame(login, tail());
        assertFalse(above.isAdded());
        // A plain back removes only the tail, uncovering root again.
        PageSwitcher.back();
        idle();
        assertSame(root, tail());
        assertTrue(root.isAdded());
        assertFalse(login.isAdded());
    }

    @Test
    public void backKeyGoesBackThenAsksTwiceOnTheRoot() {
        TestPage root = open(new TestPage(activity));
        TestPage page = open(new TestPage(activity));

        activity.onBackPressed();
        idle();
        assertSame(root, tail());
        assertFalse(page.isAdded());

        activity.onBackPressed();
        idle();
        // On the root, the press does not finish the activity. It shows a toast through the
        // DefaultToastShowReceiver the host added.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // There is no idle before this check: the test expects the second press on the root to
        // finish the activity within onBackPressed itself.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishWithResultReachesThePageBelow() {
        TestPage root = open(new TestPage(activity));
        TestPage below = open(new TestPage(activity));
        TestPage page = open(new TestPage(activity));
        Bundle result = new Bundle();

        // The very Bundle passed to finish reaches only the page directly below; root, two pages
        // down, gets nothing.
        page.finish(result);
        idle();
        assertSame(result, below.result);
        assertNull(root.result);
        assertSame(below, tail());
        assertFalse(page.isAdded());
    }

    @Test
    public void activityResultReachesThePageThatAsked() {
        TestPage root = open(new TestPage(activity));
        TestPage page = open(new TestPage(activity));

        // Robolectric does not start the intent. ShadowActivity records it on the host, and
        // receiveResult then answers it with RESULT_OK.
        page.startActivityForResult(new Intent(Intent.ACTION_PICK), 2);
        ShadowActivity host = shadowOf(activity);
        Intent started = host.getNextStartedActivityForResult().intent;
        host.receiveResult(started, Activity.RESULT_OK, new Intent());
        // The request code the page chose, 2, comes back to that page and not to the root below
        // it.
        assertEquals(2, page.requestCode);
        assertEquals(-1, root.requestCode);
    }
}
