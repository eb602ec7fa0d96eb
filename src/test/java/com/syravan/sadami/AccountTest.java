/*
 * Robolectric tests that drive the account screens through the app's page stack, view taps and RPC
 * helpers against a server whose issued codes are read back with server.code. Each test launches
 * the main page, usually registers its own mobile number so the tests do not share a user, and
 * then checks the top page, the latest toast and the Session state. Helpers at the end type into
 * fields, tap and wait for the work to finish. leaveBeforeTheCodeIsSent blocks the serial
 * AsyncTask executor so that a page can be left while its request is still queued.
 */
package com.syravan.sadami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.page.EditInfoPage;
import com.syravan.sadami.page.FavoritesPage;
import com.syravan.sadami.page.ForgetPasswordPage;
import com.syravan.sadami.page.ItemPage;
import com.syravan.sadami.page.LoginPage;
import com.syravan.sadami.page.MainPage;
import com.syravan.sadami.page.ModifyPasswordPage;
import com.syravan.sadami.page.NoticesPage;
import com.syravan.sadami.page.OrdersPage;
import com.syravan.sadami.page.ParlorPage;
import com.syravan.sadami.page.QRCodePage;
import com.syravan.sadami.page.RegisterPage;
import com.syravan.sadami.page.SettingPage;
import com.syravan.sadami.page.WebViewPage;
import com.syravan.sadami.page.adapter.NoticesAdapter;
import com.syravan.sadami.provider.network.whp.FavoriteServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.provider.network.whp.ValidCodeServiceTasks;
import com.syravan.sadami.storage.Session;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.wormhole.whp.WHP;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The account tab, login, register, forgotten and changed password, logout, settings, favourites
 * and notices. The screen is tall enough to show every account row.
 */
@Config(qualifiers = "h1000dp")
public class AccountTest extends SadamiTestBase {

	/**
	 * This password passes the login and register checks: six characters, made of letters and
	 * digits.
	 */
	private static final String PASSWORD = "abc123";

	@Test
	public void accountTabWantsALoginThenShowsTheUserAndOpensItsRows() {
		launchMain();
		View account = tab(3).getView();
		// Before login, each of these rows must open the login page; back and idle return to the
		// account tab before the next row is tried.
		for (String row : new String[] {"立即登录", "我的订单", "我的二维码", "我的收藏", "我的消息"}) {
			tapRow(account, row);
			assertTrue(top() instanceof LoginPage);
			PageSwitcher.back();
			idle();
		}

		// Once registered, the account tab shows the mobile number in place of the login row.
		register("13900001001");
		assertNotNull(find(account, "13900001001"));
		ImageView avatar = (ImageView) account.findViewById(R.id.circle_header_image);
		// The avatar counts as loaded once its drawable was not created from a resource id, which
		// the shadow reports as -1.
		waitUntil("the avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
		// Renaming the user through the RPC must refresh the account tab, which then shows the new
		// name instead of the number.
		RPC.updateUserInfo("小美", null, null, null, null, new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
			@Override
			public void doSuccess(WAP.LocalUser result) {
			}
		});
		settle();
		assertNotNull(find(account, "小美"));

		// pages[i] is the page that rows[i] must open, so the two arrays must keep the same order
		// and length.
		Class<?>[] pages = {EditInfoPage.class, OrdersPage.class, QRCodePage.class, FavoritesPage.class,
				NoticesPage.class, SettingPage.class};
		String[] rows = {"小美", "我的订单", "我的二维码", "我的收藏", "我的消息", "设置"};
		for (int i = 0; i < rows.length; i++) {
			tapRow(account, rows[i]);
			// The row text is used as the assertion message, so a failure names the row that
			// opened the wrong page.
			assertTrue(rows[i], pages[i].isInstance(top()));
			PageSwitcher.back();
			idle();
		}
	}

	@Test
	public void loginMarksBadInputTellsTheServersRefusalAndLeavesOnSuccess() {
		launchMain();
		register("13900001002");
		logout();
		// The test logs out first so that the login page is reached with no session bound.
		tapRow(tab(3).getView(), "立即登录");

		// The shake is checked at once: under the test's clock it is over by the next idle.
		type(R.id.mobileText, "1390000100");
		// Ten digits are refused on the page itself, and the mobile field must shake.
		press(R.id.loginBtn, R.id.mobileText);
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		type(R.id.mobileText, "13900001002");
		type(R.id.passwordText, "abc");
		// A three-character password is refused on the page itself, and the password field must
		// shake.
		press(R.id.loginBtn, R.id.passwordText);
		assertEquals("请输入6-18位字母或数字密码", ShadowToast.getTextOfLatestToast());
		// A well-formed but wrong password reaches the server, whose refusal appears as a toast
		// while the login page stays on top.
		login("13900001002", "wrong1");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof LoginPage);
		assertFalse(Session.isLogined());

		// The right password closes the login page and binds the session to this mobile number.
		login("13900001002", PASSWORD);
		assertTrue(top() instanceof MainPage);
		assertTrue(Session.isLogined());
		assertEquals("13900001002", Session.getLocalUser().getMobile());
		assertNotNull(find(tab(3).getView(), "13900001002"));
	}

	@Test
	public void registerSendsACodeCountsDownAndRegistersWithTheRightCodeOnly() {
		launchMain();
		tapRow(tab(3).getView(), "立即登录");
		click("注册新用户");
		assertTrue(top() instanceof RegisterPage);
		// The agreement link opens a web page with the agreement's title and address.
		click("注册即表示同意《用户注册协议》");
		assertWebPage("示例平台注册协议", "http://m.vendor.example/protocol.htm");
		PageSwitcher.back();
		idle();

		// With no number typed, the code button refuses with the mobile toast.
		click("获取验证码");
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		type(R.id.regMobileText, "13900001003");
		click("获取验证码");
		settle();
		TextView verify = (TextView) top().findViewById(R.id.verifyBtn);
		// One second after a successful send, the countdown shows 59 and the button stays
		// disabled.
		idle(1000);
		assertEquals("59秒后重试", verify.getText().toString());
		assertFalse(verify.isEnabled());
		// The code is read now because the wrong-code step below needs a value that differs from
		// it.
		String code = server.code("13900001003");

		type(R.id.regPasswordText, "abc");
		tap(R.id.registerBtn);
		// This page's toast uses a tilde, unlike the login page's hyphen, and the assertion must
		// match it exactly.
		assertEquals("请输入6~18位字母或数字密码", ShadowToast.getTextOfLatestToast());
		type(R.id.regPasswordText, PASSWORD);
		// Five digits fail the page's six-digit check before any request is made.
		type(R.id.verifyText, "12345");
		tap(R.id.registerBtn);
		assertEquals("请输入6位数字验证码", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that is sure to differ from the issued one: 111111 if the issued
		// code is 000000, otherwise 000000.
		type(R.id.verifyText, code.equals("000000") ? "111111" : "000000");
		tap(R.id.registerBtn);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof RegisterPage);

		// After another 60 seconds the countdown has ended, so the button shows its label again
		// and is enabled.
		idle(60000);
		assertEquals("获取验证码", verify.getText().toString());
		assertTrue(verify.isEnabled());
		click("获取验证码");
		settle();
		// The code is read after the second send, so the value typed is the current one.
		type(R.id.verifyText, server.code("13900001003"));
		tap(R.id.registerBtn);
		assertTrue(top() instanceof MainPage);
		assertTrue(Session.isLogined());
		assertNotNull(find(tab(3).getView(), "13900001003"));
	}

	@Test
	public void forRegisterSendsTheCode() {
		launchMain();
		// Calls the RPC helpers directly, without the register page, to check that forRegister
		// alone logs the user in.
		RPC.sendValidcodeRegister("13900001004", new ValidCodeServiceTasks.ValidcodeCreateRegisterTask.SendValidcodeRegisterCallback() {
			@Override
			public void doSuccess(WHP.Void result) {
			}
		});
		settle();
		// The code is read only after settle, once the send request has been handled.
		RPC.forRegister("13900001004", PASSWORD, server.code("13900001004"), new UserServiceTasks.UserServiceRegisterTask.RegisterCallback() {
			@Override
			public void doSuccess(WAP.LocalUser localUser) {
			}
		});
		settle();
		assertTrue(Session.isLogined());
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		launchMain();
		register("13900001005");
		logout();
		tapRow(tab(3).getView(), "立即登录");
		click("忘记密码？");
		assertTrue(top() instanceof ForgetPasswordPage);

		// The forgotten-password page uses the same field ids as the register page.
		type(R.id.regMobileText, "13900001005");
		click("获取验证码");
		settle();
		type(R.id.verifyText, server.code("13900001005"));
		type(R.id.regPasswordText, "newpass1");
		click("重置密码");
		settle();
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof LoginPage);

		// The old password must now be refused and the new one accepted.
		login("13900001005", PASSWORD);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		login("13900001005", "newpass1");
		assertTrue(top() instanceof MainPage);
		assertTrue(Session.isLogined());
	}

	@Test
	public void changedPasswordTakesTheCodeOfTheSessionsUser() {
		launchMain();
		register("13900001006");
		tapRow(tab(3).getView(), "设置");
		tapRow(top().getView(), "修改密码");
		assertTrue(top() instanceof ModifyPasswordPage);

		// No mobile number is typed here: the code goes to the session user's number, which is why
		// server.code is read for that number.
		click("获取验证码");
		settle();
		idle(1000);
		assertEquals("59秒后重试", ((TextView) top().findViewById(R.id.verifyBtn)).getText().toString());
		type(R.id.verifyText, server.code("13900001006"));
		type(R.id.regPasswordText, "newpass2");
		click("确定");
		settle();
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
		// After the change, the login page is on top, so the new password is checked by logging
		// in.
		assertTrue(top() instanceof LoginPage);

		login("13900001006", "newpass2");
		// This only checks that the login page is gone, not which page replaced it.
		assertFalse(top() instanceof LoginPage);
		assertEquals("13900001006", Session.getLocalUser().getMobile());
	}

	@Test
	public void aCodeSentAfterItsPageIsLeftEndsWithoutAnError() {
		launchMain();
		register("13900001010");
		tapRow(tab(3).getView(), "设置");
		tapRow(top().getView(), "修改密码");
		// Leaves the change-password page while its send is still queued; the next steps reach the
		// other two code pages and do the same.
		leaveBeforeTheCodeIsSent();
		// Back on the settings page, logging out brings back the login row, which leads to the
		// forgotten-password page.
		click("退出登录");
		settle();
		tapRow(tab(3).getView(), "立即登录");
		click("忘记密码？");
		type(R.id.regMobileText, "13900001010");
		leaveBeforeTheCodeIsSent();
		// Leaving the forgotten-password page returns to the login page, whose register link opens
		// the third code page.
		click("注册新用户");
		type(R.id.regMobileText, "13900001011");
		leaveBeforeTheCodeIsSent();
	}

	@Test
	public void logoutClearsTheUserThenSettingsWantsALogin() {
		launchMain();
		register("13900001007");
		View account = tab(3).getView();
		tapRow(account, "设置");
		click("退出登录");
		settle();
		assertTrue(top() instanceof MainPage);
		assertFalse(Session.isLogined());
		// The account tab has gone back to its logged-out row.
		assertNotNull(find(account, "立即登录"));

		tapRow(account, "设置");
		// Once logged out, the settings page has no logout row, and changing the password asks for
		// a login.
		assertNull(find(top().getView(), "退出登录"));
		tapRow(top().getView(), "修改密码");
		assertTrue(top() instanceof LoginPage);
	}

	@Test
	public void settingsClearTheCacheAndOpenAgreementAndAbout() {
		launchMain();
		tapRow(tab(3).getView(), "设置");
		// Clearing the cache needs no user and answers with a toast at once.
		tapRow(top().getView(), "清理缓存");
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());

		tapRow(top().getView(), "用户协议");
		assertWebPage("用户协议", "http://m.vendor.example/protocol.htm");
		PageSwitcher.back();
		idle();
		tapRow(top().getView(), "关于曼特思");
		assertWebPage("关于示例", "http://m.vendor.example/about.htm");
	}

	@Test
	public void favouritesListItemsAndParlorsAndOpenThem() {
		launchMain();
		register("13900001008");
		// Adds item 2 and parlor 3 as favourites through the RPC; the server must give these ids
		// the names checked below.
		RPC.addItemFavorite(2L, new FavoriteServiceTasks.AddItemFavoriteTask.AddItemFavoriteCallback() {
			@Override
			public void doSuccess(WHP.Void result) {
			}
		});
		RPC.addParlorFavorite(3L, new FavoriteServiceTasks.AddParlorFavoriteTask.AddParlorFavoriteCallback() {
			@Override
			public void doSuccess(WHP.Void result) {
			}
		});
		settle();
		tapRow(tab(3).getView(), "我的收藏");
		// The item tab is shown first, so only the item is listed.
		assertNotNull(find(top().getView(), "美白焕肤护理"));
		assertNull(find(top().getView(), "望京美容院"));

		// Switching to the parlor tab replaces the list, so the item disappears and the parlor
		// appears.
		tap(R.id.favorites_parlor_layout);
		assertNull(find(top().getView(), "美白焕肤护理"));
		tapRow(top().getView(), "望京美容院");
		assertTrue(top() instanceof ParlorPage);
		PageSwitcher.back();
		idle();

		tap(R.id.favorites_item_layout);
		tapRow(top().getView(), "美白焕肤护理");
		assertTrue(top() instanceof ItemPage);
		assertNotNull(find(top().getView(), "美白焕肤护理"));
	}

	@Test
	public void noticesLoadThenPullUpPagesOnAndPullDownReloads() throws Exception {
		launchMain();
		register("13900001009");
		tapRow(tab(3).getView(), "我的消息");
		PullToRefreshListView list = (PullToRefreshListView) top().findViewById(R.id.notices_list_view);
		// The first load gives the first page of notices; these titles depend on the server's
		// data.
		assertEquals(List.of("系统维护", "新店开业"), titles(list));

		// Pulling up (false) appends the next page, and pulling down (true) reloads the first page
		// and drops the appended row.
		pull(list, false);
		assertEquals(List.of("系统维护", "新店开业", "欢迎使用"), titles(list));
		pull(list, true);
		assertEquals(List.of("系统维护", "新店开业"), titles(list));
	}

	/**
	 * Logs out through the RPC directly, skipping the settings page, then waits for the request to
	 * finish.
	 */
	private static void logout() {
		RPC.logout(new UserServiceTasks.UserServiceLogoutTask.LogoutCallback() {
			@Override
			public void doSuccess(WAP.LocalUser user) {
			}
		});
		settle();
	}

	/** Taps 获取验证码 and goes back while the send waits, then lets it land: nothing may throw. */
	private static void leaveBeforeTheCodeIsSent() {
		// A task that blocks on the latch occupies the serial executor, so the send queued by the
		// click cannot start until countDown is called.
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		click("获取验证码");
		// The page is left while its send is still queued behind the blocking task.
		PageSwitcher.back();
		idle();
		// stderr is captured so that an exception printed by the late callback can be seen; the
		// finally block restores it even if settle throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			hold.countDown();
			settle();
		} finally {
			System.setErr(err);
		}
		// The captured text is also the failure message, so a failing run shows the printed trace.
		assertFalse(printed.toString(), printed.toString().contains("NullPointerException"));
	}

	/** Fills in the login page and taps its button. */
	private static void login(String mobile, String password) {
		type(R.id.mobileText, mobile);
		type(R.id.passwordText, password);
		tap(R.id.loginBtn);
	}

	/** Taps the button with the id on the top page, which must shake the field with the other id. */
	private static void press(int button, int field) {
		// The animation is checked right after the click, before idle lets it run to its end.
		top().findViewById(button).performClick();
		assertNotNull(top().findViewById(field).getAnimation());
		idle();
	}

	/** Taps the view with the id on the top page and lets what it starts finish. */
	private static void tap(int id) {
		// Looks the view up on whichever page is on top when the call is made.
		top().findViewById(id).performClick();
		settle();
	}

	private static void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
	}

	private static void assertWebPage(String title, String url) {
		Page page = top();
		assertTrue(page instanceof WebViewPage);
		assertEquals(title, page.getTitle());
		// The shadow reports the last URL the web view was asked to load.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.simple_web_view)).getLastLoadedUrl());
	}

	private static List<String> titles(PullToRefreshListView list) {
		// The list view wraps its adapter for the header and footer, so the notices adapter must
		// be unwrapped first.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		List<String> titles = new ArrayList<>();
		for (SIP.Notice notice : ((NoticesAdapter) rows.getWrappedAdapter()).getList()) {
			titles.add(notice.getTitle());
		}
		return titles;
	}
}
