/*
 * Drives the 我的拍 list, the confirm screen for a won auction, the auction order detail screen and
 * the payment screen against the stub backend, with user 1 logged in for every test. Tests seed
 * orders at chosen status values through wonOrder, next to the seed's won but not yet ordered
 * auction 4. They open a screen and act through pay and cancel buttons whose action changes with
 * the order's status. Results are checked in started Intents, toasts, rendered texts and the
 * store's AuctionOrder fields. Server calls such as markOrderPaid change an order behind an open
 * screen to test refusals.
 */
package com.garritec.app.auctions;

import static com.garritec.app.TestSupport.row;
import static com.garritec.app.TestSupport.waitForToast;
import static com.garritec.app.auctions.AuctionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.AddressListActivity;
import com.garritec.app.activity.AuctionAddOrderActivity;
import com.garritec.app.activity.AuctionOrderInfoActivity;
import com.garritec.app.activity.ChatActivity;
import com.garritec.app.activity.MyResellActivity;
import com.garritec.app.activity.PayAuctionOrderActivity;
import com.garritec.app.activity.UpdateOrderAddressActivity;
import com.garritec.app.entity.AddressEntity;
import com.garritec.app.entity.AuctionOrderWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.utils.Constants;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.AuctionOrder;
import com.garritec.stub.Store;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** My auctions (the 我的拍 tab), confirming a won auction, the auction order and paying it. */
@RunWith(RobolectricTestRunner.class)
public class AuctionOrderTest {

	private BackendServer server;
	private Store store;

	@Before
	public void setUp() {
		server = TestSupport.server();
		store = server.store();
		TestSupport.login(1);
	}

	@Test
	public void myAuctionsListRowsByStatusAndTheirButtons() throws Exception {
		// Statuses 0, 2, 6 and 5 give the unpaid, shipped, completed and expired rows; the expired
		// one has no order number.
		AuctionOrder unpaid = wonOrder(store, 1, "待付的表", 0, "A101");
		AuctionOrder shipped = wonOrder(store, 1, "已发的酒", 2, "A102");
		wonOrder(store, 1, "完成的壶", 6, "A103");
		wonOrder(store, 1, "过期的参", 5, "");
		// The item extra 3 opens the hub on its auction tab.
		MyResellActivity hub = start(MyResellActivity.class, new Intent().putExtra("item", 3));
		final ListView list = (ListView) hub.findViewById(R.id.ymp_auction_listview);
		waitForText(list, "过期的参");
		assertTrue(TestSupport.texts(row(list, "待付的表")).containsAll(Arrays.asList("待付款", "￥80", "取消订单", "  付 款  ")));
		assertTrue(TestSupport.texts(row(list, "已发的酒")).containsAll(Arrays.asList("已发货", "确认收货")));
		assertTrue(TestSupport.texts(row(list, "完成的壶")).containsAll(Arrays.asList("已完成", "  删 除  ")));
		assertTrue(TestSupport.texts(row(list, "韩国人参礼盒")).containsAll(Arrays.asList("未下单", "￥950", "确认订单")));

		// auction_order_pay is one button whose action follows the row: on the unpaid row it opens
		// payment with the order number and the row's price of 80.
		row(list, "待付的表").findViewById(R.id.auction_order_pay).performClick();
		Intent pay = shadowOf(hub).getNextStartedActivity();
		assertEquals(PayAuctionOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("A101", pay.getStringExtra("order_no"));
		assertEquals("80", ((ProductInfoEntity) pay.getSerializableExtra("entity")).getPrice());
		// On the unconfirmed auction 4 row the same button opens the confirm screen instead,
		// passing the auction id and the row's entity.
		row(list, "韩国人参礼盒").findViewById(R.id.auction_order_pay).performClick();
		Intent confirmWon = shadowOf(hub).getNextStartedActivity();
		assertEquals(AuctionAddOrderActivity.class.getName(), confirmWon.getComponent().getClassName());
		assertEquals("4", confirmWon.getStringExtra("auction_id"));
		assertEquals("韩国人参礼盒", ((AuctionOrderWrapper.AuctionOrderEntity) confirmWon.getSerializableExtra("product_info")).getTitle());
		// Tapping an unpaid row opens its order by number, while tapping the expired row only
		// shows a toast.
		clickRow(list, "待付的表");
		assertEquals("A101", shadowOf(hub).getNextStartedActivity().getStringExtra("order_no"));
		clickRow(list, "过期的参");
		waitForToast("已过期的订单!");

		// On an unpaid row the cancel button asks for confirmation, then the store's order moves
		// to status 4 and the row shows 已取消.
		row(list, "待付的表").findViewById(R.id.auction_order_cancle).performClick();
		confirm("确定取消所选订单？\n");
		TestSupport.waitUntil("the cancelled row", () -> TestSupport.texts(row(list, "待付的表")).contains("已取消"));
		assertEquals(4, unpaid.status);

		// On a shipped row the pay button confirms receipt with no dialog and completes the order
		// at status 6.
		row(list, "已发的酒").findViewById(R.id.auction_order_pay).performClick();
		TestSupport.waitUntil("the received row", () -> TestSupport.texts(row(list, "已发的酒")).contains("已完成"));
		assertEquals(6, shipped.status);

		// On the unconfirmed row the cancel button deletes instead: the store hides the won order,
		// and the row drops out at the next refresh, taking five rows down to four.
		row(list, "韩国人参礼盒").findViewById(R.id.auction_order_cancle).performClick();
		confirm("确定删除所选订单？\n");
		TestSupport.waitUntil("deleted", () -> store.auctionOrderOf(4, 1).hidden);
		runClockUntil("the row gone", () -> !TestSupport.texts(list).contains("韩国人参礼盒"));
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void pullingUpAtTheEndLoadsTheNextPageOfAuctions() {
		// Ten completed orders fill the first page, so the seed's won auction 4 only arrives with
		// the second page.
		for (int i = 1; i <= 10; i++) {
			wonOrder(store, 1, "完成的拍品" + i, 6, "B" + i);
		}
		MyResellActivity hub = start(MyResellActivity.class, new Intent().putExtra("item", 3));
		ListView list = (ListView) hub.findViewById(R.id.ymp_auction_listview);
		waitForText(list, "完成的拍品10");
		assertEquals(10, list.getAdapter().getCount());
		// Pulling up at the end asks for the next page, which adds exactly the one remaining row.
		TestSupport.pull((PullToRefreshBase<?>) hub.findViewById(R.id.ymp_auction_scrollview), true);
		waitForText(list, "韩国人参礼盒");
		assertEquals(11, list.getAdapter().getCount());
	}

	/** Opens AuctionAddOrderActivity as the 我的拍 tab does for the won auction of the seed ("确认订单"). */
	private AuctionAddOrderActivity openConfirm() {
		// The confirm screen is started from the Intent the hub itself fired, so it gets the same
		// auction_id and product_info extras as in real use.
		MyResellActivity hub = start(MyResellActivity.class, new Intent().putExtra("item", 3));
		ListView list = (ListView) hub.findViewById(R.id.ymp_auction_listview);
		waitForText(list, "韩国人参礼盒");
		row(list, "韩国人参礼盒").findViewById(R.id.auction_order_pay).performClick();
		return start(AuctionAddOrderActivity.class, shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void confirmingAWonAuctionWithAnotherAddressAndCouponCreatesTheOrder() {
		AuctionAddOrderActivity confirm = openConfirm();
		View root = confirm.getWindow().getDecorView();
		// The 50 coupon is preselected, so 950 less 50 gives the 900.0 total.
		waitForText(root, "减50元：50元优惠券");
		List<String> texts = TestSupport.texts(root);
		for (String shown : new String[] {"王小明", "13800000001", "广东省 深圳市 南山区 科技园路1号", "韩国人参礼盒", "￥950", "900.0"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}

		confirm.findViewById(R.id.auction_addorder_coupon_lable).performClick();
		// The coupon choices sit in a dialog's ListView, which has no child views to read until
		// populateItems builds them.
		ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_coupon_select_lv);
		shadowOf(coupons).populateItems();
		assertEquals(Arrays.asList("50元优惠券（满500元可用）", "20元优惠券（无门槛）", "不使用优惠券"), TestSupport.texts(coupons));
		// Picking the 20 coupon recomputes the total as 950 less 20, giving 930.0.
		clickRow(coupons, "20元优惠券（无门槛）");
		texts = TestSupport.texts(root);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("减20元：20元优惠券", "930.0")));

		confirm.findViewById(R.id.auction_addorder_address_show).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(AddressListActivity.class.getName(), pick.intent.getComponent().getClassName());
		AddressEntity other = new AddressEntity();
		other.setId("2");
		other.setReceiving_name("王小明");
		other.setTel("13800000001");
		// The address text is built from the store's own region names, so it can be compared with
		// what the order later stores.
		String beijing = store.region("1", "11", "112") + " 建国路88号";
		other.setAddress_str(beijing);
		// The address list's answer is simulated with RESULT_OK and an AddressEntity, and the
		// screen shows the new address at once.
		shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("address", other));
		assertTrue(TestSupport.texts(root).contains(beijing));

		// The for-result start of the address list is also in the queue of started Intents, so it
		// must be drained or waitForStarted would take it for the pay screen.
		while (shadowOf(confirm).getNextStartedActivity() != null) {
			// the address list started for a result
		}
		confirm.findViewById(R.id.auction_addorder_sure).performClick();
		// Confirming creates auction 4's order for user 1, moves on to payment and closes the
		// confirm screen.
		Intent pay = TestSupport.waitForStarted(confirm);
		AuctionOrder order = store.auctionOrderOf(4, 1);
		assertEquals(PayAuctionOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.order_no, pay.getStringExtra("order_no"));
		assertEquals("930.0", ((ProductInfoEntity) pay.getSerializableExtra("entity")).getPrice());
		assertTrue(confirm.isFinishing());
		// The new order is unpaid at status 0, priced 930 after the coupon and sent to the chosen
		// address, and the store's second coupon is marked used.
		assertEquals(0, order.status);
		assertEquals("930", order.price);
		assertEquals(beijing, order.receiving_address);
		assertTrue(store.data.coupons.get(1).used);
	}

	@Test
	public void confirmingWithoutAnAddressIsRefusedAndWithoutCouponsPaysThePrice() {
		// Without addresses or coupons, the screen shows an add-address prompt, hides the coupon
		// row and shows the full 950 as the total.
		store.data.addresses.removeIf(a -> a.user_id == 1);
		store.data.coupons.removeIf(c -> c.user_id == 1);
		AuctionAddOrderActivity confirm = openConfirm();
		View root = confirm.getWindow().getDecorView();
		waitForText(root, "+ 添加收货地址");
		assertEquals(View.GONE, confirm.findViewById(R.id.auction_addorder_coupon_lable).getVisibility());
		assertTrue(TestSupport.texts(root).contains("950"));
		// With no address the confirm is refused and the won order stays at status 3.
		confirm.findViewById(R.id.auction_addorder_sure).performClick();
		waitForToast("请选择收货地址");
		assertEquals(3, store.auctionOrderOf(4, 1).status);
		confirm.findViewById(R.id.auction_addorder_add_lable).performClick();
		assertEquals(AddressListActivity.class.getName(),
				shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void unpaidOrderIsShownPaidUnsuccessfullyCancelledOnPaymentAndDeleted() {
		AuctionOrder order = wonOrder(store, 1, "待付的表", 0, "A101");
		// A coupon price of 20 makes the detail show the 减20元 line.
		order.coupon_price = "20";
		// Building through a controller keeps a handle for the pause and resume later, after which
		// the screen must show the cancelled order.
		ActivityController<AuctionOrderInfoActivity> screen = Robolectric.buildActivity(AuctionOrderInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AuctionOrderInfoActivity.class).putExtra("order_no", "A101")).setup();
		AuctionOrderInfoActivity info = screen.get();
		View root = info.getWindow().getDecorView();
		waitForText(root, "等待买家付款");
		List<String> texts = TestSupport.texts(root);
		for (String shown : new String[] {"请在1天之内完成支付", "王小明", "广东省 深圳市 南山区 科技园路1号", "待付的表", "￥ 80",
				"减20元:20元优惠券", "A101", "取消订单", "  付 款  "}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		// An order that has not shipped has no express section.
		assertEquals(View.GONE, info.findViewById(R.id.order_transported_express_lable).getVisibility());

		// While unpaid the address can still be changed, and the update screen is told that this
		// is an auction order.
		info.findViewById(R.id.order_transported_address).performClick();
		Intent toAddress = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(UpdateOrderAddressActivity.class.getName(), toAddress.getComponent().getClassName());
		assertTrue(toAddress.getBooleanExtra("is_auction_order", false));
		// Draining again stops the for-result start from being read as the pay Intent below.
		while (shadowOf(info).getNextStartedActivity() != null) {
			// the address screen started for a result
		}
		info.findViewById(R.id.order_transported_pay).performClick();
		Intent toPay = shadowOf(info).getNextStartedActivity();
		assertEquals("A101", toPay.getStringExtra("order_no"));
		PayAuctionOrderActivity pay = start(PayAuctionOrderActivity.class, toPay);
		texts = TestSupport.texts(pay.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我们已收到您的订单，请您于1天内完成支付，否则订单将被取消", "待付的表", "￥ 80")));
		// Alipay ends in a failure toast, and WeChat only records the order number and the auction
		// flag in Constants; neither changes status 0.
		pay.findViewById(R.id.alipay).performClick();
		waitForToast("支付失败");
		pay.findViewById(R.id.deal_wxpay).performClick();
		TestSupport.waitUntil("the WeChat request", () -> "A101".equals(Constants.order_no) && Constants.isAuction);
		assertEquals(0, order.status);
		// Cancelling from the payment screen sets status 4 and finishes that screen with result
		// code 33.
		pay.findViewById(R.id.cancelOrder).performClick();
		waitForToast("订单已取消");
		assertEquals(33, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
		assertEquals(4, order.status);

		// After the resume the detail shows the cancelled order, and its cancel button now deletes
		// the order, hides it in the store and closes the screen.
		screen.pause().resume();
		waitForText(root, "订单已取消");
		info.findViewById(R.id.order_transported_cancle).performClick();
		confirm("确定删除订单？\n");
		TestSupport.waitUntil("the screen closed", () -> info.isFinishing());
		assertTrue(order.hidden);
	}

	@Test
	public void shippedOrderShowsTheShipmentAndReceiptCompletesIt() {
		AuctionOrder order = wonOrder(store, 1, "已发的酒", 0, "A102");
		// Paying and shipping through the server moves the order to its shipped state, with the
		// carrier and tracking number the detail must show.
		server.markOrderPaid("A102");
		server.shipAuctionOrder("A102", "顺丰速运", "SF1001");
		AuctionOrderInfoActivity info = start(AuctionOrderInfoActivity.class, new Intent().putExtra("order_no", "A102"));
		View root = info.getWindow().getDecorView();
		waitForText(root, "等待买家确认收货");
		List<String> texts = TestSupport.texts(root);
		for (String shown : new String[] {"请在发货15天之内确认收货", "顺丰速运", "SF1001", "【顺丰速运】已揽收，运单号 SF1001", "确认收货"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		info.findViewById(R.id.order_transported_contact).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat name is quhao followed by the store's customer_service value plus 13.
		assertEquals("quhao" + (store.data.customer_service + 13), chat.getStringExtra("chat_name"));

		// On a shipped order the pay button confirms receipt behind a dialog, completing it at
		// status 6 and offering deletion.
		info.findViewById(R.id.order_transported_pay).performClick();
		confirm("确定已收到宝贝？\n");
		waitForText(root, "交易完成");
		assertEquals(6, order.status);
		assertTrue(TestSupport.texts(root).contains("删除订单"));
	}

	@Test
	public void cancellingAPaidOrderOrOpeningAnotherUsersOrderIsRefused() {
		AuctionOrder order = wonOrder(store, 1, "待付的表", 0, "A101");
		wonOrder(store, 2, "别人的表", 0, "A201");
		AuctionOrderInfoActivity info = start(AuctionOrderInfoActivity.class, new Intent().putExtra("order_no", "A101"));
		waitForText(info.getWindow().getDecorView(), "等待买家付款");
		// The order is paid after the screen has loaded, so the cancel button is still on screen.
		// The backend refuses the cancel, and the order keeps the status 1 that markOrderPaid gave
		// it.
		server.markOrderPaid("A101");
		info.findViewById(R.id.order_transported_cancle).performClick();
		confirm("确定取消所选订单？\n");
		waitForToast("当前订单不能取消");
		assertEquals(1, order.status);

		// An order of user 2 counts as missing for user 1, so the screen shows a toast and closes.
		AuctionOrderInfoActivity other = start(AuctionOrderInfoActivity.class, new Intent().putExtra("order_no", "A201"));
		waitForToast("订单不存在");
		assertTrue(other.isFinishing());
	}
}
