/*
 * Checks the start sequence: launch alone shows the guide, whose button leads to the main page. A
 * second launch in the same test shows the welcome page, which gives way to the main page after
 * slashTime milliseconds. Recreating the activity runs the welcome again and ends on the main
 * page. The last test reads the main page's four tabs for content the app loads from StubServer.
 */
package com.syravan.sadami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syravan.sadami.page.GuidePage;
import com.syravan.sadami.page.MainPage;
import com.syravan.sadami.page.WelcomePage;

import org.junit.Test;
import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.app.RResources;

/**
 * The start: guide on the first run, welcome on later runs, then the main page whose four
 * tabs fill from the server.
 */
public class StartTest extends SadamiTestBase {

	@Test
	public void firstRunShowsTheGuideWhichLeadsToTheMainPage() {
		// Unlike launchMain, the first-run flag is left alone, so the guide is expected.
		launch();
		assertTrue(top() instanceof GuidePage);

		click("立即体验");
		assertTrue(top() instanceof MainPage);
	}

	@Test
	public void laterRunShowsTheWelcomePageThenTheMainPage() {
		launch();
		// The second launch closes the first and starts again, which the app treats as a later
		// run.
		launch();
		assertTrue(top() instanceof WelcomePage);

		idle(RResources.getInteger(R.integer.slashTime));
		assertTrue(top() instanceof MainPage);
	}

	@Test
	public void turningThePhoneStartsSadamiAgain() {
		launchMain();
		// Turning the phone recreates Sadami, which handles no configuration change itself.
		ActivityManager.getRootFragmentActivity().recreate();
		idle();
		// After idle has run the recreation, slashTime must pass again before the main page is
		// back on top.
		idle(RResources.getInteger(R.integer.slashTime));
		assertTrue(top() instanceof MainPage);
	}

	@Test
	public void mainPageTabsFillFromTheServer() {
		launchMain();
		View home = tab(0).getView();
		ViewGroup banner = (ViewGroup) home.findViewById(R.id.indicate_view);
		// Only image views in the banner are counted, and three are expected.
		int images = 0;
		for (int i = 0; i < banner.getChildCount(); i++) {
			images += banner.getChildAt(i) instanceof ImageView ? 1 : 0;
		}
		assertEquals(3, images);
		assertNotNull(find(home, "眼部舒缓护理"));
		View items = tab(1).getView();
		assertNotNull(find(items, "身体护理"));
		assertNotNull(find(items, "全身精油按摩"));
		View parlors = tab(2).getView();
		assertNotNull(find(parlors, "北京"));
		assertNotNull(find(parlors, "中关村美容院"));
		assertNotNull(find(tab(3).getView(), "我的二维码"));
	}
}
