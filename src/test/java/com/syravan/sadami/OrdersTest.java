/*
 * Tests ordering and paying from the item page through the confirm page, the Weixin and Alipay pay
 * answers, and the order, use, QR code and feedback pages. Setup mixes UI steps with direct RPC
 * calls: signUp registers a fresh numbered user, addOrder and orders call the order service and
 * wait with settle, and server.markPaid turns an order paid. The pay answers come from settable
 * results on WXAPIFactory and PayTask, which every test resets to unpaid afterwards. The Weixin
 * answer activity is built by Robolectric from the intent the app started.
 */
package com.syravan.sadami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syravan.sadami.page.AddFeedbackPage;
import com.syravan.sadami.page.AddOrderPage;
import com.syravan.sadami.page.ConfirmOrderPage;
import com.syravan.sadami.page.FeedbacksPage;
import com.syravan.sadami.page.ItemParlorsUsePage;
import com.syravan.sadami.page.OrderDetailPage;
import com.syravan.sadami.page.OrderPage;
import com.syravan.sadami.page.OrdersPage;
import com.syravan.sadami.page.PayResultPage;
import com.syravan.sadami.page.QRCodePage;
import com.syravan.sadami.page.adapter.AvailableTimesAdapter;
import com.syravan.sadami.provider.network.whp.OrderServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.alipay.AlipayNotification;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering, paying through the stand-ins, pay results, my orders, order detail, where to use, the
 * QR code and after-sale feedback.
 */
public class OrdersTest extends SadamiTestBase {

	/**
	 * Counts sign-ups for the whole class so every registered phone number differs: the first is
	 * 13900000001, the second 13900000002.
	 */
	private static int users;

	/**
	 * Runs after every test so a paid answer set by one test never carries over: Weixin answers
	 * user-cancel again and Alipay gets no result.
	 */
	@After
	public void answerUnpaid() {
		WXAPIFactory.setPayErrCodeForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
		PayTask.setResultForTest(null);
	}

	@Test
	public void orderFormTotalFollowsThePickerAndPayOpensTheConfirmPage() {
		launchMain();
		signUp();
		tapRow(tab(0).getView(), "眼部舒缓护理");
		top().findViewById(R.id.item_buy_btn).performClick();
		settle();
		assertTrue(top() instanceof AddOrderPage);
		assertEquals("眼部舒缓护理", text(R.id.add_order_title_text));
		assertEquals("¥128.00", text(R.id.add_order_price_text));
		assertEquals("¥128.00", text(R.id.add_order_amount_text));

		// Each plus raises the quantity by one, from 1 to 3, so 3 × 128.00 = 384.00; the minus
		// brings it to 2, so 2 × 128.00 = 256.00.
		top().findViewById(R.id.number_picker_plus).performClick();
		top().findViewById(R.id.number_picker_plus).performClick();
		assertEquals("¥384.00", text(R.id.add_order_amount_text));
		top().findViewById(R.id.number_picker_minus).performClick();
		assertEquals("¥256.00", text(R.id.add_order_amount_text));

		top().findViewById(R.id.payBtn).performClick();
		idle();
		assertTrue(top() instanceof ConfirmOrderPage);
		assertEquals("¥256.00", text(R.id.confirm_order_amount_text));
	}

	@Test
	public void weixinPayMakesTheOrderAndTheStandInsUnpaidAnswerIsTold() {
		pay(R.id.confirm_order_weixin_layout);
		assertTrue(top() instanceof AddOrderPage);
		// Building the answer activity from the intent the app started delivers the Weixin answer;
		// with the cancel code it shows the cancel toast and finishes itself.
		Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer()).setup().get();
		idle();
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// Even though payment was cancelled, the order stays made, unpaid.
		assertUnpaidOrder();
	}

	@Test
	public void alipayMakesTheOrderAndTheStandInsUnpaidAnswerIsTold() {
		pay(R.id.confirm_order_alipay_layout);
		assertTrue(top() instanceof AddOrderPage);
		// The Alipay answer arrives off the main thread, so its failure toast is polled for.
		waitUntil("the pay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertUnpaidOrder();
	}

	@Test
	public void paidWeixinAnswerShowsTheOrderWhoseButtonOpensItsDetailAndCloseCloses() {
		WXAPIFactory.setPayErrCodeForTest(BaseResp.ErrCode.ERR_OK);
		pay(R.id.confirm_order_weixin_layout);
		Intent answer = answer();
		// The new order is first in the completed list; marking it paid on the server before the
		// answer activity opens lets the result show it as paid.
		String orderId = orders(false).get(0).getOrderId();
		server.markPaid(orderId);

		Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		settle();
		View shown = pay.findViewById(android.R.id.content);
		assertNotNull(find(shown, "订单支付成功"));
		assertNotNull(find(shown, orderId));
		assertNotNull(find(shown, "128.00"));
		pay.findViewById(R.id.order_btn).performClick();
		settle();
		assertTrue(pay.isFinishing());
		assertTrue(top() instanceof OrderDetailPage);
		find(orderId);

		// The same answer intent can be delivered twice; this time only the close button is tried,
		// which finishes the activity.
		Activity again = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		settle();
		again.findViewById(R.id.pay_close_btn).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void paidAlipayAnswerOpensThePayResultPageWhoseButtonsWork() {
		launchMain();
		signUp();
		// The order is placed directly through RPC; its prepay carries the Alipay params that the
		// app passes on to PayTask.
		String params = addOrder(3L, 1, SIP.PayChannel.ALIPAY).getPayment().getAlipayParams();
		String orderId = orders(false).get(0).getOrderId();
		server.markPaid(orderId);
		// PayTask returns a result wrapping the same params with success set to true, so the app
		// sees an answer that matches this order.
		PayTask.setResultForTest("resultStatus={9000};memo={};result={" + params + "&success=\"true\"}");

		payResult(params);
		find("订单支付成功");
		find(orderId);
		find("128.00");
		top().findViewById(R.id.order_btn).performClick();
		settle();
		assertTrue(top() instanceof OrderDetailPage);
		find(orderId);

		// A second result page is opened on top of the order detail, so closing it must return
		// there.
		payResult(params);
		// The header fragment's bar lies over the layout's own: its close is the one on screen.
		ViewGroup header = (ViewGroup) top().findViewById(R.id.header);
		header.getChildAt(header.getChildCount() - 1).findViewById(R.id.pay_close_btn).performClick();
		idle();
		assertTrue(top() instanceof OrderDetailPage);
	}

	@Test
	public void myOrdersShowTheUsableAndTheCompletedListByTab() {
		myOrders();
		// The paid order is the first usable one, and its number heads its row.
		find("订单号：" + orders(true).get(0).getOrderId());
		find("补水保湿护理");
		find("数量：1");
		find("总价：198.00");
		find("使用");
		// The unpaid second order is absent from the usable tab; the completed tab shows it,
		// without a use button.
		assertNull(find(top().getView(), "眼部舒缓护理"));

		click("已使用");
		find("眼部舒缓护理");
		find("数量：2");
		find("总价：256.00");
		assertNull(find(top().getView(), "使用"));
		assertNull(find(top().getView(), "补水保湿护理"));

		click("可使用");
		find("补水保湿护理");
		assertNull(find(top().getView(), "眼部舒缓护理"));
	}

	@Test
	public void orderRowOpensTheDetailWithTheAvailableTimesInRows() {
		myOrders();
		SIP.Orders order = orders(true).get(0);
		tapRow(top().getView(), "补水保湿护理");
		assertTrue(top() instanceof OrderDetailPage);
		find("补水保湿护理");
		find("深层补水，60分钟");
		find("¥198.00");
		find(order.getOrderId());
		// The page shows the creation time in this pattern, built here from the server's
		// milliseconds.
		find(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.getCreateTime())));
		find("1");
		ListView times = (ListView) top().findViewById(R.id.order_detail_available_times);
		// Pair compares both strings, so each row's day range and hours have to match in order.
		assertEquals(List.of(new Pair<>("周一至周五", "10:00-21:00"), new Pair<>("周六、周日", "10:00-18:00")),
				((AvailableTimesAdapter) times.getAdapter()).getList());
	}

	@Test
	public void useButtonListsTheItemsParlorsWhosePhoneButtonCalls() {
		myOrders();
		click("使用");
		settle();
		assertTrue(top() instanceof ItemParlorsUsePage);
		find("国贸美容院");
		find("中关村美容院");
		find("天河美容院");
		// This parlor is not among the item's parlors, so the use page leaves it out.
		assertNull(find(top().getView(), "望京美容院"));

		click("预约电话：01065000001");
		// The dial is started through the root activity, so that shadow records the call intent.
		Intent call = shadowOf(ActivityManager.getRootFragmentActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065000001", call.getDataString());
	}

	@Test
	public void orderPageShowsTheStatusWordsOfTheOrder() {
		launchMain();
		signUp();
		addOrder(3L, 1, SIP.PayChannel.WEIXIN);
		String orderId = orders(false).get(0).getOrderId();
		showOrder(orderId);
		assertTrue(top() instanceof OrderPage);
		find(orderId);
		find("进行中");
		find("眼部舒缓护理");
		find("￥128.00");

		server.markPaid(orderId);
		showOrder(orderId);
		find("交易成功");
	}

	@Test
	public void qrCodePageShowsTheUsersIdentityImage() {
		launchMain();
		signUp();
		tapRow(tab(3).getView(), "我的二维码");
		assertTrue(top() instanceof QRCodePage);
		ImageView image = (ImageView) top().findViewById(R.id.qrcode);
		// Robolectric reports -1 for a drawable not created from a resource, so this waits for a
		// generated image instead of any placeholder resource.
		waitUntil("the QR code", () -> image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void afterSaleFeedbackRefusesEmptyOrLongTextAndSavesGoodText() {
		myOrders();
		click("售后");
		settle();
		assertTrue(top() instanceof FeedbacksPage);
		top().findViewById(R.id.header_add).performClick();
		idle();
		assertTrue(top() instanceof AddFeedbackPage);

		submit("");
		assertEquals("请输入要反馈的内容", ShadowToast.getTextOfLatestToast());
		// 501 characters is one over the 500 the toast names, so the page refuses it and stays
		// open.
		submit("字".repeat(501));
		assertEquals("反馈内容最多允许500个字，请检查您的内容是否已超出", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof AddFeedbackPage);

		// Acceptable text is saved, and the page returns to the feedback list, which shows it.
		submit("预约时间能改吗");
		assertEquals("提交完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof FeedbacksPage);
		find("预约时间能改吗");
	}

	/** Registers a new user through the app's calls, which leaves the app logged in. */
	private static void signUp() {
		// The counter goes up before formatting, so the first number is 13900000001.
		register(String.format("139%08d", ++users));
	}

	/** From the start: a recommended item, buy one, pay with the channel of the row. */
	private static void pay(int channelRow) {
		// Every step leads to the next page: item page, order form with quantity 1, then the
		// confirm page where the channel row is chosen before paying.
		launchMain();
		signUp();
		tapRow(tab(0).getView(), "眼部舒缓护理");
		top().findViewById(R.id.item_buy_btn).performClick();
		settle();
		top().findViewById(R.id.payBtn).performClick();
		idle();
		top().findViewById(channelRow).performClick();
		top().findViewById(R.id.payBtn).performClick();
		settle();
	}

	/** The intent the WeChat stand-in answered the pay request with. */
	private static Intent answer() {
		// The Weixin answer is started through the root activity; checking its component ensures
		// the recorded start is the answer and not another activity.
		Intent answer = shadowOf(ActivityManager.getRootFragmentActivity()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		return answer;
	}

	private static void assertUnpaidOrder() {
		// No usable order exists; the one made is item 3, unpaid, with an amount of 12800, that is
		// 128.00 × 100.
		assertEquals(List.of(), orders(true));
		SIP.Orders order = orders(false).get(0);
		assertEquals(SIP.OrderStatus.UNPAY, order.getStatus());
		assertEquals(3L, order.getItem().getItemId());
		assertEquals(12800L, order.getAmount());
	}

	/** The user's usable (paid) or completed orders as the server keeps them. */
	private static List<SIP.Orders> orders(boolean usable) {
		List<SIP.Orders> list = new ArrayList<>();
		// The flag picks the service call: usable orders for true, completed ones for false.
		if (usable) {
			RPC.getUseableOrders(new OrderServiceTasks.GetUseableOrdersTask.GetUseableOrdersCallback() {
				@Override
				public void doSuccess(SIP.Orderes result) {
					list.addAll(result.getOrderesList());
				}
			});
		} else {
			RPC.getCompleteOrders(new OrderServiceTasks.GetCompleteOrdersTask.GetCompleteOrdersCallback() {
				@Override
				public void doSuccess(SIP.Orderes result) {
					list.addAll(result.getOrderesList());
				}
			});
		}
		// The callback adds the orders only when the call completes; settle runs the call through
		// before the list is returned.
		settle();
		return list;
	}

	private static SIP.Prepay addOrder(long itemId, int quantity, SIP.PayChannel channel) {
		// A one-element array lets the anonymous callback store its result; it stays null if no
		// success arrives.
		SIP.Prepay[] prepay = new SIP.Prepay[1];
		RPC.addOrder(itemId, quantity, channel, new OrderServiceTasks.AddOrderTask.AddOrderCallback() {
			@Override
			public void doSuccess(SIP.Prepay result) {
				prepay[0] = result;
			}
		});
		settle();
		return prepay[0];
	}

	/** A new user with a paid order of one 补水保湿护理 and an unpaid one of two 眼部舒缓护理, on 我的订单. */
	private static void myOrders() {
		launchMain();
		signUp();
		addOrder(1L, 1, SIP.PayChannel.WEIXIN);
		// The first order, paid, becomes usable; the second, added after, stays unpaid and shows
		// in the completed list.
		server.markPaid(orders(false).get(0).getOrderId());
		addOrder(3L, 2, SIP.PayChannel.ALIPAY);
		tapRow(tab(3).getView(), "我的订单");
		assertTrue(top() instanceof OrdersPage);
	}

	/** Hands the Alipay params to the app as the confirm page does, and waits for the result page. */
	private static void payResult(String params) {
		// Sending this notification starts the app's Alipay payment; the result page is opened
		// from background work, so each poll idles 200 before checking the top page.
		NotificationCenter.sendNotification(new AlipayNotification(params));
		waitUntil("the pay result page", () -> {
			idle(200);
			return top() instanceof PayResultPage;
		});
	}

	/** The pay-success activity result, the only way to OrderPage. */
	private static void showOrder(String orderId) {
		// Calls the root activity's onActivityResult with the pay-success code and the order id
		// extra, which opens the order page for that id.
		shadowOf(ActivityManager.getRootFragmentActivity()).callOnActivityResult(
				Constants.PAY_SUCCESS_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("orderId", orderId));
		settle();
	}

	private static void submit(String content) {
		((EditText) top().findViewById(R.id.add_feedback_content)).setText(content);
		// The content is entered before submit, so each call checks exactly the given text.
		top().findViewById(R.id.header_submit).performClick();
		settle();
	}

	private static String text(int id) {
		// Reads the text of a view on the top page by id.
		return ((TextView) top().findViewById(id)).getText().toString();
	}
}
