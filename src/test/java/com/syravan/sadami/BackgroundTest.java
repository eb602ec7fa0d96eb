/*
 * Drives the launched app through what happens around its pages, using SadamiTestBase's helpers
 * (launch, settle, idle, waitUntil, launchMain, tab, find, top, close) and its shared server. Each
 * test first sets server or local state, such as the minimum version, a queued push or the push
 * switch. It then triggers the app through a launch, a broadcast, back presses or an uncaught
 * exception. It reads the effects from Robolectric shadows: dialogs, started activities and
 * services, toasts, logs, the killed process and posted notifications.
 */
package com.syravan.sadami;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.syravan.sadami.page.LoginPage;
import com.syravan.sadami.page.MainPage;

import com.syravan.sadami.service.PushService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.prinelix.relativity.app.ActivityManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * What runs around the pages: the update check and download, the back key,
 * the crash relaunch, the close report and the push connection.
 */
public class BackgroundTest extends SadamiTestBase {

	/**
	 * The shadow of this application records the activities and services the app starts; each
	 * getNext call consumes one entry, so successive checks see them in start order.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Runs after every test, failing ones too, so a raised minimum can't make the update prompt
	 * appear in a later test's launch.
	 */
	@After
	public void resetVersion() {
		server.setVersionMin(1);
	}

	@Test
	public void updatePromptShowsOnlyBelowTheServersMinimumAndCancelLeavesIt() {
		// The app reports version 1, as the close report checks below; at the minimum of 1 it is
		// not below, so no prompt shows, while at 2 it is (1 < 2) and the prompt appears.
		launch();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setVersionMin(2);
		launch();
		settle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(prompt).getTitle().toString());
		assertEquals("新版本已发布，请更新后使用。", shadowOf(prompt).getMessage().toString());
		// The neutral button only dismisses the prompt: no newer dialog replaces it and no
		// activity is started, which the three checks after idle confirm.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(prompt.isShowing());
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(context).getNextStartedActivity());
	}

	@Test
	public void confirmedUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		// The storage state is set before launch; the downloaded package ends up in a file whose
		// path the install intent carries.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.setVersionMin(2);
		launch();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新中...", shadowOf(progress).getTitle().toString());

		// The download runs off the main thread, so one idle isn't enough; the test polls until
		// the installer start is recorded.
		waitUntil("the installer", () -> shadowOf(context).peekNextStartedActivity() != null);
		Intent install = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Comparing every byte of the handed-over file with the package the server serves proves
		// the whole download was written, not just that a file exists.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/sadami.apk")),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
		// The progress dialog can still be open when the installer starts, so its closing is
		// awaited on its own.
		waitUntil("the progress dialog to close", () -> !progress.isShowing());
	}

	@Test
	public void backGoesBackThenTwoPressesWithoutATouchBetweenExit() {
		launchMain();
		// The found view is the text inside a row; climbing parents until the direct child of the
		// ListView yields the row that performItemClick needs, with its position and id.
		View row = find(tab(3).getView(), "我的订单");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
		// Nobody is logged in, so opening the orders row lands on the login page.
		assertTrue(top() instanceof LoginPage);

		Sadami sadami = (Sadami) ActivityManager.getRootFragmentActivity();
		// The first back key pops the login page, returning to the main page.
		sadami.onBackPressed();
		idle();
		assertTrue(top() instanceof MainPage);

		// On the main page a back press only shows the exit toast; the touch in between cancels
		// that warning, so the next press warns again and only a second press straight after it
		// finishes the activity.
		sadami.onBackPressed();
		idle();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		sadami.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		sadami.onBackPressed();
		assertFalse(sadami.isFinishing());
		sadami.onBackPressed();
		assertTrue(sadami.isFinishing());
	}

	@Test
	public void crashIsLoggedAndSadamiRestarted() throws Exception {
		launch();
		// An exception escaping a plain thread reaches the uncaught-exception handler the app set
		// at launch; join waits until the handler has logged, requested the relaunch and killed
		// the process.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();

		assertTrue(ShadowLog.getLogsForTag("SADAMI").stream()
				.anyMatch(log -> log.msg.equals("app crashed") && log.throwable.getMessage().equals("boom")));
		Intent restart = shadowOf(context).getNextStartedActivity();
		assertEquals(Sadami.class.getName(), restart.getComponent().getClassName());
		// These three flags together start Sadami at the root of a fresh task, with the crashed
		// activities cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				restart.getFlags());
		// ShadowProcess only records the kill of the current pid, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void closingSadamiReportsToTheServer() {
		launch();
		// The count before closing marks where the close report is appended, so get(before) reads
		// exactly the first call made after close, whatever launch sent.
		int before = server.invokes().size();
		close();
		waitUntil("the close report", () -> server.invokes().size() > before);
		SIP.App report = server.invokes().get(before);
		assertEquals("com.syravan.sadami", report.getPackageName());
		assertEquals(1, report.getVersion());
		assertEquals(SIP.App.Platform.android, report.getPlatform());
	}

	@Test
	public void pushServiceStartsAtLaunchAndBootUnlessSwitchedOff() {
		launch();
		// Launch starts PushService; idle then delivers the boot broadcast to the app's receiver,
		// which starts it again, and each start is taken from the queue in turn.
		assertEquals(PushService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(PushService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

		// With the switch off, neither the launch nor the boot broadcast may start the service,
		// and the single null check covers both since nothing was consumed in between.
		LocalSetting.setPushEnable(context, false);
		launch();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void pushedNoticeIsBroadcastAndShownInTheStatusBar() {
		List<String> messages = new ArrayList<>();
		// Registered before launch and not exported, this receiver collects the message extra of
		// every push broadcast in arrival order.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				messages.add(intent.getStringExtra("message"));
			}
		}, new IntentFilter(Constants.BROADCAST_PUSH_MESSAGE), Context.RECEIVER_NOT_EXPORTED);
		// Queued before the service connects, so the service's first connection delivers it.
		server.push("周末护理八折");
		launch();
		// Robolectric doesn't run started services on its own, so the intent the app started is
		// fed to a ServiceController; startCommand(0, 1) calls onStartCommand with flags 0 and
		// start id 1.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class,
				shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
		try {
			waitUntil("the push", () -> !messages.isEmpty());
			assertEquals(List.of("周末护理八折"), messages);
			NotificationManager notifications = context.getSystemService(NotificationManager.class);
			waitUntil("the notification", () -> shadowOf(notifications).size() == 1);
			assertEquals("周末护理八折", shadowOf(notifications).getAllNotifications().get(0).extras
					.getCharSequence(Notification.EXTRA_TEXT).toString());
		} finally {
			// Destroying in finally ends the push connection even when an assertion fails, so it
			// can't keep delivering into later tests.
			push.destroy();
		}
	}
}
