package com.garritec.app.orders;

import static com.garritec.app.orders.OrderSteps.*;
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
import com.garritec.app.activity.BuyProductActivity;
import com.garritec.app.activity.DealActivity;
import com.garritec.app.entity.AddressEntity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.utils.Constants;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Order;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Buying an item (BuyProductActivity with an address from the book) and paying it (DealActivity). */
@RunWith(RobolectricTestRunner.class)
public class BuyAndPayTest {

	/** The item as YMPInfoActivity hands it to the buy screen. */
	private static ProductInfoEntity item(String id, String userId, String title, String price) {
		ProductInfoEntity item = new ProductInfoEntity();
		item.setId(id);
		item.setUser_id(userId);
		item.setTitle(title);
		item.setPrice(price);
		item.setCover_img("http://static.app.example/files/camera1.jpg");
		item.setStatus(1);
		return item;
	}

	private static Intent buy(ProductInfoEntity item) {
		return new Intent(RuntimeEnvironment.getApplication(), BuyProductActivity.class).putExtra("entity", item);
	}

	private static Order newestOrder() {
		BackendServer server = BackendServer.get();
		synchronized (server.store()) {
			return server.store().data.orders.get(server.store().data.orders.size() - 1);
		}
	}

	@Test
	public void buyWithAnAddressFromTheBook() {
		begin(1);
		ActivityController<BuyProductActivity> controller = open(BuyProductActivity.class, buy(item("1", "2", "九成新单反相机", "2800")));
		BuyProductActivity screen = controller.get();
		assertEquals("九成新单反相机", text(screen, R.id.buyproductInfo));
		assertEquals("2800", text(screen, R.id.totalPrice));
		click(screen, R.id.pay_btn);
		assertEquals("请选择收件地址信息", lastToast());

		click(screen, R.id.addAddressLayout);
		controller.pause();
		final Activity book = follow(shadowOf(screen).getNextStartedActivity());
		assertEquals(AddressListActivity.class, book.getClass());
		final ListView rows = (ListView) book.findViewById(R.id.addressListView);
		waitFor("the address book", () -> rowCount(rows) == 2);
		tapRow(rows, 1);
		assertTrue(book.isFinishing());
		controller.resume();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.showAddress).getVisibility());
		assertEquals("建国路88号", text(screen, R.id.receving_address));

		click(screen, R.id.pay_btn);
		Intent deal = TestSupport.waitForStarted(screen);
		Order order = newestOrder();
		assertEquals(1, order.status);
		assertEquals(1, order.resell_id);
		assertEquals("北京市 北京市 朝阳区 建国路88号", order.receiving_address);
		assertEquals(order.order_no, ((ProductInfoEntity) deal.getSerializableExtra("entity")).getOrderNo());
		assertTrue(screen.isFinishing());

		Activity pay = follow(deal);
		assertEquals(DealActivity.class, pay.getClass());
		assertEquals("九成新单反相机", text(pay, R.id.buyproductInfo));
		assertTrue(text(pay, R.id.dealTime).startsWith("我们已收到您的订单，请您于  15 分钟  00 秒内"));
	}

	@Test
	public void theStandInRefusesOwnAndTradingItems() {
		begin(1);
		// The address already chosen in the book, as AddressListActivity leaves it.
		Constants.changeEntity = new AddressEntity();
		Constants.changeEntity.setId("1");
		int orders = BackendServer.get().store().data.orders.size();
		BuyProductActivity own = open(BuyProductActivity.class, buy(item("2", "1", "日本带回保温杯", "150"))).get();
		click(own, R.id.pay_btn);
		toast("不能购买自己发布的产品");
		BuyProductActivity trading = open(BuyProductActivity.class, buy(item("3", "2", "韩国护肤套装", "420"))).get();
		click(trading, R.id.pay_btn);
		toast("该宝贝正在交易中");
		assertEquals(orders, BackendServer.get().store().data.orders.size());
	}

	/** The screen as OrderPayingActivity and the 付款 row button open it: the order and the seconds left. */
	private static Intent deal(String orderNo, int seconds) {
		ProductInfoEntity entity = new ProductInfoEntity();
		entity.setTitle("韩国护肤套装");
		entity.setPrice("420.00");
		entity.setOrderNo(orderNo);
		return new Intent(RuntimeEnvironment.getApplication(), DealActivity.class).putExtra("entity", entity).putExtra("time", seconds);
	}

	@Test
	public void payingAnswersUnpaidThenCancel() {
		begin(1);
		final DealActivity pay = open(DealActivity.class, deal("R1000001", 1200)).get();
		waitFor("the countdown", () -> text(pay, R.id.dealTime).startsWith("我们已收到您的订单，请您于  20 分钟  00 秒内\n完成支付"));

		click(pay, R.id.alipay);
		toast("支付失败");
		assertEquals(1, status("R1000001"));

		WXAPIFactory.reset();
		click(pay, R.id.deal_wxpay);
		waitFor("the WeChat request", () -> WXAPIFactory.getLastReq() != null);
		PayReq req = WXAPIFactory.getLastReq();
		assertEquals("wx0000000000000000", req.appId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertTrue(req.prepayId.startsWith("wx"));
		assertEquals("R1000001", Constants.order_no);
		assertEquals(1, status("R1000001"));

		click(pay, R.id.cancelOrder);
		toast("订单已取消");
		assertTrue(pay.isFinishing());
		assertEquals(33, shadowOf(pay).getResultCode());
		assertEquals(7, status("R1000001"));
		assertEquals("onsale", BackendServer.get().store().resell(3).state);
	}

	@Test
	public void theCountdownClosesTheScreen() {
		begin(1);
		final DealActivity pay = open(DealActivity.class, deal("R1000001", 1)).get();
		waitText(pay, R.id.dealTime, "订单已取消");
		assertTrue(pay.isFinishing());
	}
}
