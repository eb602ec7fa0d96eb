/*
 * Exercises the home and items tabs and the pages they lead to, each test starting from launchMain
 * and steering by view ids, visible text and row taps while the shared server supplies the
 * content. Lists are changed on the server with setList around a pull-to-refresh, so the following
 * check shows whether the list was really reloaded. The private helpers at the end are shared:
 * tapAndBack opens a page and returns with the back key, ids reads row ids without header rows,
 * and favourites asks the server directly through RPC what it stored.
 */
package com.syravan.sadami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.allthelucky.common.view.ImageIndicatorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.page.AddOrderPage;
import com.syravan.sadami.page.ImageCirclePage;
import com.syravan.sadami.page.ItemPage;
import com.syravan.sadami.page.ItemParlorsPage;
import com.syravan.sadami.page.ItemsCategoryPage;
import com.syravan.sadami.page.MainPage;
import com.syravan.sadami.page.ParlorPage;
import com.syravan.sadami.page.TextBackablePage;
import com.syravan.sadami.page.WebViewPage;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.storage.Session;
import com.syravan.sadami.widget.PanelTemplateOne;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.storage.House;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The home and items tabs, a category's items, the item page with its favourite,
 * share, parlors and image, and the web and text pages.
 */
public class HomeItemsTest extends SadamiTestBase {

	@Test
	public void homeLoadsRefreshesAndAdvancesItsBanner() {
		launchMain();
		View home = tab(0).getView();
		ImageIndicatorView banner = (ImageIndicatorView) home.findViewById(R.id.indicate_view);
		ListView recommended = (ListView) home.findViewById(R.id.recommend_items_view);
		assertNotNull(find(home, "热门推荐"));
		assertNotNull(find(home, "本周推荐美容院"));
		assertNotNull(find(recommended, "补水保湿护理"));
		assertNotNull(find(recommended, "肩颈理疗"));
		// The banner advances on a timer; index 1 shows it has moved once from its start at 0.
		waitUntil("the banner's first advance", () -> banner.getCurrentIndex() == 1);

		// The refresh fetches this list, in which item 4 is shown and item 1 is absent.
		server.setList("recommended", 2L, 4L);
		// Index 2 is the last of the three focuses, so the next timed advance after the refresh
		// has to wrap to 0.
		banner.setCurrentItem(2);
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) home.findViewById(R.id.refresh_scroll_view);
		pull(scroll, true);
		// The pull has already completed its fetch when it returns, so changing the list here
		// affects only later loads, not the checks below.
		server.setList("recommended", 1L, 3L, 5L);
		assertFalse(scroll.isRefreshing());
		assertNotNull(find(recommended, "全身精油按摩"));
		assertNull(find(recommended, "补水保湿护理"));
		// The timer restarts with the refresh and wraps after the last focus.
		waitUntil("the banner to wrap", () -> banner.getCurrentIndex() == 0);
	}

	@Test
	public void bannerPanelAndRecommendedTapsOpenTheirPages() {
		launchMain();
		View home = tab(0).getView();
		ViewGroup banner = (ViewGroup) home.findViewById(R.id.indicate_view);
		// The banner's children are its focuses in order, an item, a parlor and a web page; the
		// returned page's type shows where each tap led.
		assertTrue(tapAndBack(banner.getChildAt(0), "补水保湿护理") instanceof ItemPage);
		assertTrue(tapAndBack(banner.getChildAt(1), "国贸美容院") instanceof ParlorPage);
		assertTrue(tapAndBack(banner.getChildAt(2), "详情") instanceof WebViewPage);

		PanelTemplateOne panel = (PanelTemplateOne) ((ViewGroup) home.findViewById(R.id.template_list_view)).getChildAt(0);
		assertTrue(tapAndBack(panel.getImageView1(), "补水保湿护理") instanceof ItemPage);
		assertTrue(tapAndBack(panel.getImageView2(), "中关村美容院") instanceof ParlorPage);
		assertTrue(tapAndBack(panel.getImageView3(), "项目列表") instanceof ItemsCategoryPage);
		// The fourth panel image is checked in place rather than through tapAndBack, so the URL
		// its WebView loaded can be read before going back.
		panel.getImageView4().performClick();
		settle();
		WebView web = (WebView) top().findViewById(R.id.simple_web_view);
		assertEquals(pageUrl(), shadowOf(web).getLastLoadedUrl());
		assertNotNull(find("详情"));
		back();
		assertTrue(top() instanceof MainPage);

		tapRow(home.findViewById(R.id.recommend_items_view), "肩颈理疗");
		assertTrue(top() instanceof ItemPage);
		assertNotNull(find("缓解疲劳，60分钟"));
	}

	@Test
	public void itemsTabSwitchesListsAndReloads() {
		launchMain();
		// lv_guid2 switches the main page to the items tab, index 1.
		top().findViewById(R.id.lv_guid2).performClick();
		idle();
		View items = tab(1).getView();
		ListView hot = (ListView) items.findViewById(R.id.hot_items_list_view);
		ListView newbie = (ListView) items.findViewById(R.id.newbie_items_list_view);
		assertNotNull(find(items, "面部护理"));
		assertNotNull(find(hot, "全身精油按摩"));
		// Only the hot list is visible at first; the two layouts below switch which list is shown.
		assertFalse(newbie.isShown());

		items.findViewById(R.id.items_newbie_item_layout).performClick();
		idle();
		assertFalse(hot.isShown());
		assertNotNull(find(newbie, "美白焕肤护理"));
		assertNotNull(find(newbie, "肩颈理疗"));
		// No idle follows this click, so hiding the newbie list has to happen inside the click
		// itself.
		items.findViewById(R.id.items_hot_item_layout).performClick();
		assertFalse(newbie.isShown());

		server.setList("hot", 3L);
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) items.findViewById(R.id.refresh_scroll_view);
		pull(scroll, true);
		server.setList("hot", 1L, 4L);
		assertFalse(scroll.isRefreshing());
		assertNotNull(find(hot, "眼部舒缓护理"));
		assertNull(find(hot, "全身精油按摩"));
	}

	@Test
	public void categoryPagesAfterTheLastIdAndReloads() {
		launchMain();
		top().findViewById(R.id.lv_guid2).performClick();
		((ViewGroup) tab(1).getView().findViewById(R.id.horizontal_list_view)).getChildAt(0).performClick();
		settle();
		assertTrue(top() instanceof ItemsCategoryPage);
		assertNotNull(find("面部护理"));
		PullToRefreshListView list = (PullToRefreshListView) top().findViewById(R.id.items_list_view);
		assertEquals(List.of(1L, 2L), ids(list.getRefreshableView()));

		// A pull from the end loads the page after the last id: after 2 that adds 3, after 3
		// nothing more comes and the list stays; a pull from the start reloads the first page and
		// drops 3.
		pull(list, false);
		assertEquals(List.of(1L, 2L, 3L), ids(list.getRefreshableView()));
		pull(list, false);
		assertEquals(List.of(1L, 2L, 3L), ids(list.getRefreshableView()));
		pull(list, true);
		assertEquals(List.of(1L, 2L), ids(list.getRefreshableView()));
		assertFalse(list.isRefreshing());

		tapRow(list.getRefreshableView(), "美白焕肤护理");
		assertTrue(top() instanceof ItemPage);
		assertNotNull(find("¥298.00"));
	}

	@Test
	public void itemPageShowsTheItemItsParlorsAndImageAndBuys() {
		openItem();
		assertNotNull(find("深层补水，60分钟"));
		assertNotNull(find("¥198.00"));

		// The image page shows no fixed text, so null skips the text check.
		assertTrue(tapAndBack(top().findViewById(R.id.item_top_image), null) instanceof ImageCirclePage);

		top().findViewById(R.id.item_parlors).performClick();
		settle();
		assertTrue(top() instanceof ItemParlorsPage);
		ListView parlors = ((PullToRefreshListView) top().findViewById(R.id.parlors_list_view)).getRefreshableView();
		// This item's parlors are 1, 2 and 4; parlor 3 is not listed for it.
		assertEquals(List.of(1L, 2L, 4L), ids(parlors));
		tapRow(parlors, "天河美容院");
		assertTrue(top() instanceof ParlorPage);
		assertNotNull(find("广州市天河区天河路4号"));
		back();
		back();
		assertTrue(top() instanceof ItemPage);

		// Buying needs a logged-in user, so one is registered right before the buy button.
		register("13800000101");
		top().findViewById(R.id.item_buy_btn).performClick();
		settle();
		assertTrue(top() instanceof AddOrderPage);
		assertNotNull(find("补水保湿护理"));
		assertNotNull(find("¥198.00"));
	}

	@Test
	public void itemFavouriteNeedsLoginAndFollowsTheServer() {
		openItem();
		ImageView icon = (ImageView) top().findViewById(R.id.favorite_image);
		View favourite = top().findViewById(R.id.headerFavoriteBtn);
		favourite.performClick();
		settle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Logged in here only: the server refuses, and the icon stays.
		House.save(Session.getLocalUser().toBuilder().setLogined(true).build());
		favourite.performClick();
		settle();
		assertEquals(R.drawable.nav_favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// After a real registration the server accepts: this click stores item 1 and selects the
		// icon, and the next click removes it, each checked against the server's own list.
		register("13800000102");
		favourite.performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nav_favorite_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(List.of(1L), favourites());

		favourite.performClick();
		settle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nav_favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(List.of(), favourites());
	}

	@Test
	public void itemShareHandsTitleAndLinkToTheChooser() {
		openItem();
		top().findViewById(R.id.headerShareBtn).performClick();
		idle();
		// The share is started through the root activity, so its shadow, not the application's,
		// records the chooser.
		Intent chooser = shadowOf(ActivityManager.getRootFragmentActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("补水保湿护理 " + pageUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void textPageShowsTitleAndTextAndBackReturns() {
		Page main = launchMain();
		// The text page is opened on top of main; assertSame afterwards checks that back returns
		// to that very instance.
		PageSwitcher.toPage(PageFactory.getTextBackablePage(main, "说明", "正文内容"));
		settle();
		assertTrue(top() instanceof TextBackablePage);
		assertNotNull(find("说明"));
		assertNotNull(find("正文内容"));
		back();
		assertSame(main, top());
	}

	/** The stand-in's web page, the target of focuses, panels and share links. */
	private static String pageUrl() {
		// The host constant and the port the running server listens on together form the address
		// the app is served.
		return "http://" + StubServer.HOST + ":" + server.getHttpPort() + "/page.html";
	}

	/** Home → 推荐项目 → the first item's page. */
	private static void openItem() {
		launchMain();
		tapRow(tab(0).getView().findViewById(R.id.recommend_items_view), "补水保湿护理");
		assertTrue(top() instanceof ItemPage);
		assertNotNull(find("补水保湿护理"));
	}

	/** Taps the view, checks the page it opens shows the text, goes back with the back key. */
	private static Page tapAndBack(View view, String shows) {
		Page from = top();
		view.performClick();
		settle();
		Page page = top();
		// A null text is for pages without fixed text; those are only opened and left.
		if (shows != null) {
			assertNotNull(find(shows));
		}
		back();
		// The back key has to return to the exact page the tap started from, not just one of the
		// same type.
		assertSame(from, top());
		return page;
	}

	/** The device back key. */
	private static void back() {
		// Back goes to the root fragment activity, which hands it to the top page; settle lets the
		// pop finish.
		ActivityManager.getRootFragmentActivity().onBackPressed();
		settle();
	}

	/** The row ids of the list, without the pull header. */
	private static List<Long> ids(ListView list) {
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows whose id isn't positive, such as the pull header, are dropped: a list showing
			// the header and items 1 and 2 gives [1, 2].
			if (list.getItemIdAtPosition(i) > 0) {
				ids.add(list.getItemIdAtPosition(i));
			}
		}
		return ids;
	}

	/** The item ids the server keeps as the user's favourites. */
	private static List<Long> favourites() {
		List<Long> ids = new ArrayList<>();
		// The callback fills ids only when the call completes; the settle after it runs the call
		// to its end, so the list is complete when returned.
		RPC.getItemFavorites(new UserServiceTasks.UserServiceGetItemFavoritesTask.GetItemFavoritesCallback() {
			public void doSuccess(SIP.Items result) {
				for (SIP.Item item : result.getItemsList()) {
					ids.add(item.getItemId());
				}
			}
		});
		settle();
		return ids;
	}
}
