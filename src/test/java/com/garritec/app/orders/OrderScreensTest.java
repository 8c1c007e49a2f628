/*
 * Exercises the order screens from both buyer and seller side against the stub BackendServer:
 * awaiting payment, paid, shipped, finished and closed. The tests check which buttons each side
 * sees, what each action launches, and how order status and user balances in the store change.
 * Tests switch user with login and reach later screens through the rows of the order list or the
 * activity an action starts. The last test edits the store while a screen is open, to check that
 * actions on orders changed on the server side are refused.
 */
package com.garritec.app.orders;

import static com.garritec.app.TestSupport.waitForText;
import static com.garritec.app.TestSupport.waitForToast;
import static com.garritec.app.orders.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.activity.ChatActivity;
import com.garritec.app.activity.DealActivity;
import com.garritec.app.activity.OrderHandleActivity;
import com.garritec.app.activity.OrderPayedActivity;
import com.garritec.app.activity.OrderPayingActivity;
import com.garritec.app.activity.OrderTransportedActivity;
import com.garritec.app.activity.OrderTransportingActivity;
import com.garritec.app.activity.OrderclosedActivity;
import com.garritec.app.activity.TransportActivity;
import com.garritec.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The order screens, buyer and seller side: pay, cancel, remind, ship, receive, rate, refund, closed. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	/** An order screen as the 已买 / 已卖 rows open it. */
	private static <T extends Activity> T screen(Class<T> type, String orderNo, String side, final int loadedId) {
		// The extras order_no and type (buyer or seller) are the pair each order screen is opened
		// with.
		T screen = open(type, intent(type).putExtra("order_no", orderNo).putExtra("type", side)).get();
		// Loading is asynchronous, so waiting until the field loadedId is non-empty keeps later
		// asserts from reading blank views.
		waitFor("the order", () -> text(screen, loadedId).length() > 0);
		return screen;
	}

	/** The contact button opens ChatActivity (issue J) with the other side's chat name. */
	private static void contacts(Activity screen, int buttonId, String label, String chatName) {
		assertEquals(label, text(screen, buttonId));
		click(screen, buttonId);
		// started returns the intent the click launched, and its chat_name must be the
		// counterpart's chat name.
		assertEquals(chatName, started(screen, ChatActivity.class).getStringExtra("chat_name"));
	}

	private static double money(int userId) {
		// Balances are kept as strings in the store. After parsing, the comparisons below allow a
		// 0.001 tolerance.
		return Double.parseDouble(BackendServer.get().store().user(userId).money);
	}

	@Test
	public void awaitingPaymentBuyerPaysOrCancels() {
		begin(1);
		OrderPayingActivity screen = screen(OrderPayingActivity.class, "R1000001", "buyer", R.id.order_paying_receving_name);
		assertEquals("等待买家付款", text(screen, R.id.order_paying_status));
		assertEquals("韩国护肤套装", text(screen, R.id.order_paying_buyproductInfo));
		// The pattern accepts 19 or 20 whole minutes followed by two-digit seconds.
		waitFor("the countdown", () -> text(screen, R.id.order_paying_time).matches("剩  (19|20) 分钟  \\d\\d 秒自动关闭"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.order_paying_address_update).getVisibility());
		contacts(screen, R.id.order_paying_contact, "联系卖家", "quhao15");

		click(screen, R.id.order_paying_pay);
		ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
		// Joining class name and request code into one string gives a single failure message that
		// shows both.
		assertEquals(DealActivity.class.getName() + " 33", pay.intent.getComponent().getClassName() + " " + pay.requestCode);
		// 1100 lies below 19 minutes' worth of seconds (19 × 60 = 1140), the lowest reading the
		// countdown check above allows.
		assertTrue(pay.intent.getIntExtra("time", 0) > 1100);

		click(screen, R.id.order_paying_cancle);
		confirm("\n是否关闭该订单？\n");
		waitForToast("订单已取消");
		assertTrue(screen.isFinishing());
		// A buyer's cancel is expected to leave status 7. The seller's cancel in the next test
		// leaves 9.
		assertEquals(7, status("R1000001"));
	}

	@Test
	public void sellerCancelsAnUnpaidOrderThenItIsClosed() throws Exception {
		begin(2);
		OrderPayingActivity screen = screen(OrderPayingActivity.class, "R1000001", "seller", R.id.order_paying_receving_name);
		assertEquals(View.GONE, screen.findViewById(R.id.order_paying_pay).getVisibility());
		contacts(screen, R.id.order_paying_contact, "联系买家", "quhao14");
		click(screen, R.id.order_paying_cancle);
		confirm("\n是否关闭该订单？\n");
		waitForToast("订单已取消");
		assertEquals(9, status("R1000001"));

		login(1);
		ListView bought = myOrders(0, 2);
		assertEquals("已取消", rowTexts(bought, 1).get(1));
		tapRow(bought, 1);
		// Tapping the cancelled row must start the closed screen with this order number and the
		// buyer side; follow then brings that screen up.
		Activity closed = follow(started((Activity) bought.getContext(), OrderclosedActivity.class, "R1000001", "buyer"));
		waitForText(closed, R.id.order_closed_receving_address, "广东省 深圳市 南山区 科技园路1号");
		assertTrue(shows(closed, "交易关闭"));
		contacts(closed, R.id.order_closed_contact, "联系卖家", "quhao15");
	}

	@Test
	public void paidOrderBuyerRemindsSellerShipsOrRefunds() throws Exception {
		begin(2);
		OrderTransportingActivity buyer = screen(OrderTransportingActivity.class, "R1000002", "buyer", R.id.order_transporting_receving_name);
		assertEquals(View.GONE, buyer.findViewById(R.id.order_transporting_pay).getVisibility());
		// On the buyer side this button sends a shipping reminder, and the pay button stays
		// hidden.
		click(buyer, R.id.order_transporting_cancle);
		waitForToast("已提醒卖家发货");
		contacts(buyer, R.id.order_transporting_contact, "联系卖家", "quhao14");

		login(1);
		OrderTransportingActivity seller = screen(OrderTransportingActivity.class, "R1000002", "seller", R.id.order_transporting_receving_name);
		assertEquals("发货", text(seller, R.id.order_transporting_cancle));
		// The seller's same button ships instead: it starts TransportActivity for result 333 with
		// the receiver's name.
		click(seller, R.id.order_transporting_cancle);
		ShadowActivity.IntentForResult ship = shadowOf(seller).getNextStartedActivityForResult();
		assertEquals(TransportActivity.class.getName() + " 333 李小红",
				ship.intent.getComponent().getClassName() + " " + ship.requestCode + " " + ship.intent.getStringExtra("receive_name"));

		// User 2 is the buyer of R1000002 here, so their balance is read before the seller's
		// cancel refunds them.
		double before = money(2);
		assertEquals("取消订单", text(seller, R.id.order_transporting_pay));
		click(seller, R.id.order_transporting_pay);
		confirm("\n是否关闭该订单？\n");
		waitForToast("订单已取消");
		assertTrue(seller.isFinishing());
		assertEquals(6, status("R1000002"));
		// Cancelling a paid order sets status 6 and returns the 260 to the buyer.
		assertEquals(before + 260, money(2), 0.001);

		login(2);
		ListView bought = myOrders(0, 1);
		assertEquals("已退款", rowTexts(bought, 0).get(1));
		tapRow(bought, 0);
		Intent handle = started((Activity) bought.getContext(), OrderHandleActivity.class, "R1000002", "buyer");
		// OrderHandleActivity receives the status as the string "6", not as an int extra.
		assertEquals("6", handle.getStringExtra("status"));
		Activity refund = follow(handle);
		assertEquals("已退款", text(refund, R.id.order_closed_status));
		waitForText(refund, R.id.order_closed_buyproductInfo, "儿童自行车");
		contacts(refund, R.id.order_closed_contact, "联系卖家", "quhao14");
	}

	@Test
	public void shippedOrderShowsTrackingBuyerReceivesAndRates() throws Exception {
		begin(1);
		// The shipment with carrier and tracking number is recorded before any screen opens, so
		// the shipped screens have tracking to show.
		ship(1, "R1000002", "德邦物流", "DB556677");
		OrderTransportedActivity seller = screen(OrderTransportedActivity.class, "R1000002", "seller", R.id.order_transported_express_number);
		assertEquals(View.GONE, seller.findViewById(R.id.order_transported_cancle).getVisibility());
		assertEquals("联系买家", text(seller, R.id.order_transported_contact));

		login(2);
		OrderTransportedActivity buyer = screen(OrderTransportedActivity.class, "R1000002", "buyer", R.id.order_transported_express_number);
		assertEquals("德邦物流", text(buyer, R.id.order_transported_express_name));
		assertEquals("DB556677", text(buyer, R.id.order_transported_express_number));
		ListView tracking = (ListView) buyer.findViewById(R.id.order_transported_express_trasports);
		assertEquals("【德邦物流】已揽收，运单号 DB556677", rowTexts(tracking, 0).get(0));
		assertEquals(View.VISIBLE, buyer.findViewById(R.id.order_transported_time).getVisibility());
		double before = money(1);
		assertEquals("确认收货", text(buyer, R.id.order_transported_cancle));
		click(buyer, R.id.order_transported_cancle);
		waitForToast("确认收货成功");
		assertTrue(buyer.isFinishing());
		assertEquals(4, status("R1000002"));
		// Confirming receipt sets status 4 and credits the 260 to user 1, the seller.
		assertEquals(before + 260, money(1), 0.001);

		Activity done = follow(started(buyer, OrderPayedActivity.class, "R1000002", "buyer"));
		waitFor("the order", () -> text(done, R.id.order_payed_express_number).length() > 0);
		assertTrue(shows(done, "交易完成"));
		click(done, R.id.order_payed_cancle);
		Dialog rating = ShadowDialog.getLatestDialog();
		assertEquals("儿童自行车", ((TextView) rating.findViewById(R.id.points_product_info)).getText().toString());
		// Choosing the fourth point is what the store later holds as score 4.
		rating.findViewById(R.id.points_product_point4).performClick();
		rating.findViewById(R.id.points_product_commit).performClick();
		waitForToast("评价成功");
		assertEquals(4, order("R1000002").score);

		login(1);
		OrderPayedActivity sold = screen(OrderPayedActivity.class, "R1000002", "seller", R.id.order_payed_express_number);
		// Only the buyer sees the rating button on a finished order.
		assertEquals(View.GONE, sold.findViewById(R.id.order_payed_cancle).getVisibility());
		contacts(sold, R.id.order_payed_contact, "联系买家", "quhao15");
	}

	@Test
	public void ordersThatChangedMeanwhileAreRefused() {
		BackendServer server = begin(1);
		OrderPayingActivity screen = screen(OrderPayingActivity.class, "R1000001", "buyer", R.id.order_paying_receving_name);
		// Both edits happen inside one block synchronized on the store object, so any code locking
		// on that object sees them together.
		synchronized (server.store()) {
			// The 30 minutes to pay run out while the screen is open; R1000003 is still on its way.
			order("R1000001").place_time = server.store().now() - 30 * 60;
			order("R1000003").status = 3;
		}
		click(screen, R.id.order_paying_cancle);
		confirm("\n是否关闭该订单？\n");
		waitForToast("当前订单不能取消");
		// A refused cancel keeps the screen open.
		assertFalse(screen.isFinishing());
		assertEquals(8, status("R1000001"));

		ListView bought = myOrders(0, 2);
		assertEquals("已超时", rowTexts(bought, 1).get(1));
		tapRow(bought, 1);
		started((Activity) bought.getContext(), OrderclosedActivity.class, "R1000001", "buyer");
		// The row's receive button is pressed while R1000003 still has status 3. The status is
		// then moved to 4 before the confirm, so that request meets an order that has already
		// changed.
		rowButton(bought, 0, "确认收货");
		synchronized (server.store()) {
			order("R1000003").status = 4;
		}
		confirm("确定已收到宝贝？\n");
		waitForToast("当前订单不能确认收货");
	}
}
