/*
 * Tests the purchase flow from BuyProductActivity through the address book to a new order, then
 * DealActivity's payment choices, cancellation and countdown. Both screens open from hand-built
 * intents carrying a ProductInfoEntity under "entity", and the pay screen also reads the seconds
 * left under "time". Outcomes are read back from the order and resell records in the server store.
 */
package com.garritec.app.orders;

import static com.garritec.app.TestSupport.latestToast;
import static com.garritec.app.TestSupport.waitForText;
import static com.garritec.app.TestSupport.waitForToast;
import static com.garritec.app.orders.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.activity.AddressListActivity;
import com.garritec.app.activity.BuyProductActivity;
import com.garritec.app.activity.DealActivity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.utils.Constants;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Order;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Buying an item (BuyProductActivity with an address from the book) and paying it (DealActivity). */
@RunWith(RobolectricTestRunner.class)
public class BuyAndPayTest {

	/** The buy screen as YMPInfoActivity's buy button opens it, with the item it shows. */
	private static Intent buy(String id, String sellerId, String title, String price) {
		// Only these fields are set; the others keep their defaults.
		ProductInfoEntity item = new ProductInfoEntity();
		item.setId(id);
		item.setUser_id(sellerId);
		item.setTitle(title);
		item.setPrice(price);
		item.setStatus(1);
		return intent(BuyProductActivity.class).putExtra("entity", item);
	}

	/** The pay screen as OrderPayingActivity and the 付款 row button open it: the order and the seconds left. */
	private static Intent deal(String orderNo, int seconds) {
		ProductInfoEntity entity = new ProductInfoEntity();
		entity.setTitle("韩国护肤套装");
		entity.setPrice("¥420");
		entity.setOrderNo(orderNo);
		// "time" is in seconds: 1200 shows as 20 minutes, and 1 runs out almost at once.
		return intent(DealActivity.class).putExtra("entity", entity).putExtra("time", seconds);
	}

	@Test
	public void buyWithAnAddressFromTheBook() throws Exception {
		begin(1);
		ActivityController<BuyProductActivity> controller = open(BuyProductActivity.class, buy("1", "2", "九成新单反相机", "2800"));
		BuyProductActivity screen = controller.get();
		// The total shows the item price string as passed in.
		assertEquals("2800", text(screen, R.id.totalPrice));
		click(screen, R.id.pay_btn);
		// Paying without an address is refused with a toast, before any order is made.
		assertEquals("请选择收件地址信息", latestToast());

		click(screen, R.id.addAddressLayout);
		// The buy screen is paused while the book is in front and resumed after a row is picked,
		// as a screen switch would do.
		controller.pause();
		Activity book = follow(started(screen, AddressListActivity.class));
		ListView rows = (ListView) book.findViewById(R.id.addressListView);
		waitFor("the address book", () -> rowCount(rows) == 2);
		// Tapping a row picks that address and finishes the book, handing the address back to the
		// buy screen.
		tapRow(rows, 1);
		assertTrue(book.isFinishing());
		controller.resume();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.showAddress).getVisibility());
		assertEquals("建国路88号", text(screen, R.id.receving_address));

		click(screen, R.id.pay_btn);
		Intent deal = started(screen, DealActivity.class);
		List<Order> orders = BackendServer.get().store().data.orders;
		Order order = orders.get(orders.size() - 1);
		// The new order is the last one in the store: status 1, resell id 1 and the address parts
		// joined with spaces.
		assertEquals("1 1 北京市 北京市 朝阳区 建国路88号", order.status + " " + order.resell_id + " " + order.receiving_address);
		assertEquals(order.order_no, ((ProductInfoEntity) deal.getSerializableExtra("entity")).getOrderNo());
		// The buy screen closes once the pay screen is started.
		assertTrue(screen.isFinishing());

		Activity pay = follow(deal);
		assertEquals("九成新单反相机", text(pay, R.id.buyproductInfo));
		// The countdown runs from the order's deadline, so only 14 or 15 minutes is fixed and the
		// seconds vary.
		waitFor("the countdown", () -> text(pay, R.id.dealTime).matches("我们已收到您的订单，请您于  1[45] 分钟  \\d\\d 秒内\n完成支付，否则订单将被取消"));
	}

	@Test
	public void payingAnswersUnpaidThenCancel() {
		begin(1);
		DealActivity pay = open(DealActivity.class, deal("R1000001", 1200)).get();
		// 1200 seconds shows as 20 minutes, or 19 once a tick has passed.
		waitFor("the countdown", () -> text(pay, R.id.dealTime).matches("我们已收到您的订单，请您于  (20|19) 分钟  \\d\\d 秒内\n完成支付.*"));

		click(pay, R.id.alipay);
		// The server reports this payment as failed, so the order stays at status 1.
		waitForToast("支付失败");
		assertEquals(1, status("R1000001"));

		// Clears the last recorded request, so the wait sees only the one from this tap.
		WXAPIFactory.reset();
		click(pay, R.id.deal_wxpay);
		waitFor("the WeChat request", () -> WXAPIFactory.getLastReq() != null);
		PayReq req = WXAPIFactory.getLastReq();
		assertEquals("wx0000000000000000 Sign=WXPay", req.appId + " " + req.packageValue);
		assertTrue(req.prepayId.startsWith("wx"));
		// The pay tap stores the order number in Constants.order_no, and the order is still
		// unpaid.
		assertEquals("R1000001", Constants.order_no);
		assertEquals(1, status("R1000001"));

		click(pay, R.id.cancelOrder);
		waitForToast("订单已取消");
		assertTrue(pay.isFinishing());
		// Cancelling finishes the screen with result 33, sets the order to status 7 and puts
		// resell 3 back on sale.
		assertEquals(33, shadowOf(pay).getResultCode());
		assertEquals(7, status("R1000001"));
		assertEquals("onsale", BackendServer.get().store().resell(3).state);
	}

	@Test
	public void theCountdownClosesTheScreen() {
		begin(1);
		DealActivity pay = open(DealActivity.class, deal("R1000001", 1)).get();
		// With one second left the countdown runs out, shows the cancel text and closes the
		// screen.
		waitForText(pay, R.id.dealTime, "订单已取消");
		assertTrue(pay.isFinishing());
	}
}
