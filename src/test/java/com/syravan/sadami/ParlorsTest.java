/*
 * Drives the parlors tab of the launched app against StubServer and checks both the screen and the
 * server. It covers the city the server reports, paging and reloading the parlor list, picking
 * another city, and a parlor's detail page with its share, favourite, items and map. Every test
 * starts from launchMain and reaches pages by tapping rows or views. It calls settle or idle after
 * each action so RPC results and looper work have landed before anything is asserted. names reads
 * the list's data rather than its rows, and favouriteIds asks the server directly what the
 * logged-in user has kept.
 */
package com.syravan.sadami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.fragment.adapter.ParlorsAdapter;
import com.syravan.sadami.page.CitiesPage;
import com.syravan.sadami.page.ItemPage;
import com.syravan.sadami.page.MainPage;
import com.syravan.sadami.page.MapPage;
import com.syravan.sadami.page.ParlorItemsPage;
import com.syravan.sadami.page.ParlorPage;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.storage.Citys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.prinelix.relativity.app.ActivityManager;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The parlors tab, cities, a parlor's detail, favourite, share, items and map.
 */
public class ParlorsTest extends SadamiTestBase {

	@Test
	public void parlorsTabTakesTheServersCityThenPagesOnAndReloads() {
		launchMain();
		// The city is checked first because the parlor names expected below are those of city 101.
		assertEquals(101, Citys.get().getCityId());
		assertEquals("北京", Citys.get().getName());
		PullToRefreshListView list = (PullToRefreshListView) tab(2).getView().findViewById(R.id.parlors_list_view);
		assertEquals(List.of("国贸美容院", "中关村美容院"), names(list));

		// Dragging up from the bottom (down is false) must append the next page, so the third
		// parlor follows the first two in order.
		pull(list, false);
		assertEquals(List.of("国贸美容院", "中关村美容院", "望京美容院"), names(list));

		// Pulling down reloads from the start, so the appended row is dropped and only the first
		// page's two parlors remain.
		pull(list, true);
		assertEquals(List.of("国贸美容院", "中关村美容院"), names(list));
	}

	@Test
	public void pickedCityShowsInTheHeaderWithItsParlors() {
		launchMain();
		// left_btn on the parlors tab opens the city list; settle lets the cities load before a
		// row is tapped.
		tab(2).getView().findViewById(R.id.left_btn).performClick();
		settle();
		assertTrue(top() instanceof CitiesPage);

		// tapRow settles after the tap, so by the next line the city page has closed and the
		// parlors of city 201 have arrived.
		tapRow(top().getView(), "广州");
		assertTrue(top() instanceof MainPage);
		View parlors = tab(2).getView();
		assertNotNull(find(parlors, "广州"));
		assertEquals(List.of("天河美容院", "越秀美容院"),
				names((PullToRefreshListView) parlors.findViewById(R.id.parlors_list_view)));
		assertEquals(201, Citys.get().getCityId());
	}

	@Test
	public void parlorDetailShowsTheParlorAndSharesNameAndLink() {
		openParlor();
		find("国贸美容院");
		find("北京市朝阳区建国门外大街1号");
		find("本店项目（3）");
		// The detail web view must load page.html from StubServer's host and HTTP port, the same
		// URL the share text carries.
		String page = "http://" + StubServer.HOST + ":" + server.getHttpPort() + "/page.html";
		assertEquals(page, shadowOf((WebView) top().findViewById(R.id.parlor_detail_web_view)).getLastLoadedUrl());

		top().findViewById(R.id.headerShareBtn).performClick();
		idle();
		// Share starts a chooser from the root activity; the send intent sits inside it as
		// EXTRA_INTENT, and its text is the parlor name, a space, then the page URL.
		Intent chooser = shadowOf(ActivityManager.getRootFragmentActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("国贸美容院 " + page, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void parlorFavouriteWantsALoginThenAddsAndRemoves() {
		openParlor();
		View favourite = top().findViewById(R.id.headerFavoriteBtn);
		ImageView icon = (ImageView) top().findViewById(R.id.favorite_image);
		// With nobody logged in the tap only toasts; register then logs in, and the same view is
		// tapped again without reopening the page.
		favourite.performClick();
		settle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		register("13900000010");
		favourite.performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The icon is told by the resource id its shadow drawable was created from.
		assertEquals(R.drawable.nav_favorite_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The server's list must hold parlor 1 after adding, and be empty after the second tap
		// removes it.
		assertEquals(List.of(1L), favouriteIds());

		favourite.performClick();
		settle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), favouriteIds());
	}

	@Test
	public void parlorItemsListAndARowOpensTheItem() {
		openParlor();
		top().findViewById(R.id.parlor_items).performClick();
		settle();
		assertTrue(top() instanceof ParlorItemsPage);
		find("补水保湿护理");
		find("全身精油按摩");

		// Rows are found by visible text, so the item tapped must be on screen for tapRow to reach
		// it.
		tapRow(top().getView(), "美白焕肤护理");
		assertTrue(top() instanceof ItemPage);
		find("美白焕肤护理");
	}

	@Test
	public void locationRowOpensTheMapOnTheParlor() {
		openParlor();
		top().findViewById(R.id.parlor_location).performClick();
		idle();
		assertTrue(top() instanceof MapPage);
		AMap map = ((MapView) top().findViewById(R.id.map)).getMap();
		CameraPosition camera = map.getCameraPosition();
		// The camera must centre on the parlor's coordinates at zoom 15, and the single marker
		// must carry its name and address with its info window open.
		assertEquals(39.9087, camera.target.latitude, 1e-9);
		assertEquals(116.4597, camera.target.longitude, 1e-9);
		assertEquals(15, camera.zoom, 0);
		Marker marker = map.getMapScreenMarkers().get(0);
		assertEquals("国贸美容院", marker.getTitle());
		assertEquals("北京市朝阳区建国门外大街1号", marker.getSnippet());
		assertEquals(camera.target.latitude, marker.getPosition().latitude, 0);
		assertTrue(marker.isInfoWindowShown());
	}

	/** Starts the app and opens the first parlor of the tab. */
	private static void openParlor() {
		launchMain();
		tapRow(tab(2).getView(), "国贸美容院");
		assertTrue(top() instanceof ParlorPage);
	}

	private static List<String> names(PullToRefreshListView list) {
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; unwrapping the
		// ParlorsAdapter reads every loaded parlor, including rows not laid out.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		List<String> names = new ArrayList<>();
		for (SIP.Parlor parlor : ((ParlorsAdapter) rows.getWrappedAdapter()).getList()) {
			names.add(parlor.getName());
		}
		return names;
	}

	/** The parlor favourites the server keeps for the logged-in user. */
	private static List<Long> favouriteIds() {
		List<Long> ids = new ArrayList<>();
		// Only doSuccess adds ids, on the main looper when the result arrives; settle waits for
		// that, so the list is complete only once settle returns.
		RPC.getParlorFavorites(new UserServiceTasks.UserServiceGetParlorFavoritesTask.GetParlorFavoritesCallback() {
			@Override
			public void doSuccess(SIP.Parlors result) {
				for (SIP.Parlor parlor : result.getParlorsList()) {
					ids.add(parlor.getParlorId());
				}
			}
		});
		settle();
		return ids;
	}
}
