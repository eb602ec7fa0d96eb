/*
 * Runs the app in Robolectric against StubServer, which listens on the port the app's Channels
 * uses, so the app's RPC reaches it with no other setting. There is only ever one running Sadami:
 * launch closes the previous one and every test closes its own afterwards. Time moves only when
 * the main looper is idled, while RPC tasks run on AsyncTask's serial executor and settle waits
 * for them. top finds the page on screen, texts and find walk its shown text views, and tapRow,
 * click and pull act on views as a finger would.
 */
package com.syravan.sadami;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syravan.sadami.provider.network.whp.Channels;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.provider.network.whp.ValidCodeServiceTasks;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.prinelix.wormhole.whp.WHP;
import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.app.RFragmentPagerAdapter;
import org.prinelix.relativity.app.RResources;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Runs the app as it starts, against the server stand-in on the app's port: launch Sadami, let its
 * RPC tasks finish, look at the page on top.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SadamiTestBase {

	/**
	 * Upper bound for waitUntil, in wall-clock milliseconds.
	 */
	private static final long WAIT_MS = 10000;

	protected static StubServer server;
	private static ActivityController<Sadami> app;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is started once for the class and shared by all its tests.
		server = new StubServer(Channels.SERVER_PORT, 0);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** Starts Sadami (and MApplication) and runs the main looper; a running Sadami is closed first. */
	public static Sadami launch() {
		close();
		// setup runs the activity through create, start and resume; idle then runs the work those
		// steps post.
		app = Robolectric.buildActivity(Sadami.class).setup();
		idle();
		return app.get();
	}

	@After
	public void closeApp() {
		close();
	}

	/** Closes the running Sadami, as leaving the app does; its pages go with it. */
	public static void close() {
		if (app != null) {
			// Settling first lets pending RPC results land before the activity is destroyed.
			settle();
			app.pause().stop().destroy();
			app = null;
		}
	}

	/** A later run: no guide, the welcome page, then the main page once slashTime has passed. */
	public static Page launchMain() {
		// Clearing the first-run flag makes the app show the welcome page instead of the guide;
		// idling for slashTime milliseconds lets the welcome page move on, and settle loads the
		// tabs.
		LocalSetting.setIsFirst(RuntimeEnvironment.getApplication(), false);
		launch();
		idle(RResources.getInteger(R.integer.slashTime));
		settle();
		return top();
	}

	/** Runs what is due on the main looper, layout included. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main looper, running what falls due meanwhile. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Waits until every RPC task started so far has run (they run one after another) and their
	 * results have reached the pages, including tasks those results start.
	 */
	public static void settle() {
		// Each round waits for the tasks queued so far, then idles so their results land, and
		// those results may queue more tasks. Three rounds cover a chain of three tasks, such as a
		// city lookup that starts a parlor load; a longer chain would still be running.
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			// The serial executor runs tasks in order, so the latch task runs only after every
			// task queued before it has finished.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			waitUntil("RPC tasks", () -> done.getCount() == 0);
			idle();
		}
	}

	/** Runs the main looper until the condition holds, checking every 5 ms; fails after 10 s. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// Wall-clock time, because the tasks run on real threads while the looper clock stands
		// still.
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The page on top: the one whose view was added last to the page container. */
	public static Page top() {
		RFragmentActivity activity = ActivityManager.getRootFragmentActivity();
		// Pages are added as children of drawer_layout, so the last child is the newest; the Page
		// fragment owning that view is returned, or null if none owns it.
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.drawer_layout);
		View last = container.getChildAt(container.getChildCount() - 1);
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof Page && ((Page) fragment).getView() == last) {
				return (Page) fragment;
			}
		}
		return null;
	}

	/** Tab index (0 home, 1 items, 2 parlors, 3 account) of the main page on top. */
	public static RFragment tab(int index) {
		ViewPager pager = (ViewPager) top().findViewById(R.id.viewpager);
		return ((RFragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** The texts of the shown text views under root, in view order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		// A null text never equals a view's text, so collect walks the whole tree and gathers
		// every text.
		collect(root, null, texts);
		return texts;
	}

	/** The shown text view under root whose text is text, or null. */
	public static TextView find(View root, String text) {
		// The gathered texts are thrown away; only the first match matters.
		return collect(root, text, new ArrayList<>());
	}

	/** The shown text view with the text on the top page; fails if there is none. */
	public static TextView find(String text) {
		TextView view = find(top().getView(), text);
		if (view == null) {
			fail("no \"" + text + "\" on " + top() + ": " + texts(top().getView()));
		}
		return view;
	}

	/** Registers the mobile through the app's own calls (password abc123), which leaves the app logged in. */
	public static void register(String mobile) {
		// The validation code must be sent and settled first so the server holds it when register
		// asks for it.
		RPC.sendValidcodeRegister(mobile, new ValidCodeServiceTasks.ValidcodeCreateRegisterTask.SendValidcodeRegisterCallback() {
			@Override
			public void doSuccess(WHP.Void result) {
			}
		});
		settle();
		RPC.register(mobile, "abc123", server.code(mobile), new UserServiceTasks.UserServiceRegisterTask.RegisterCallback() {
			@Override
			public void doSuccess(WAP.LocalUser localUser) {
			}
		});
		settle();
	}

	/** Taps the list row holding the text under root. */
	public static void tapRow(View root, String text) {
		View row = find(root, text);
		// Climbs from the text view to the ListView's direct child, which is the row; the position
		// it gets counts header rows. A text not found here ends in a null pointer failure.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Pulls the view down from its top, or up from its bottom, with the finger, scrolling there first, and lets the reload land. */
	public static void pull(PullToRefreshBase<?> view, boolean down) {
		// Up to five drags scroll the list in the pull's direction while it can still move, so the
		// last drag starts at the edge and becomes a pull.
		for (int i = 0; i < 5 && view.getRefreshableView().canScrollVertically(down ? -1 : 1); i++) {
			drag(view, down);
		}
		drag(view, down);
		settle();
	}

	private static void drag(PullToRefreshBase<?> view, boolean down) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// The gesture starts 5 pixels inside the edge; twelve moves of 30 pixels, 10 ms apart,
		// drag 360 pixels down from the top or up from the bottom.
		float y = down ? 5 : view.getHeight() - 5;
		int step = down ? 30 : -30;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
		idle();
	}

	/** Taps the text on the top page, as a finger does: the first clickable view from it up. */
	public static void click(String text) {
		View view = find(text);
		// Climbs until a clickable view or the top of the tree; if none is clickable, the
		// outermost view is clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	private static TextView collect(View view, String text, List<String> texts) {
		// A hidden view skips its whole subtree; empty texts are skipped so blank rows add
		// nothing.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String own = ((TextView) view).getText().toString();
			// A match returns before it is added, so find gives the first match in depth-first
			// view order.
			if (own.equals(text)) {
				return (TextView) view;
			}
			texts.add(own);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = collect(((ViewGroup) view).getChildAt(i), text, texts);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
