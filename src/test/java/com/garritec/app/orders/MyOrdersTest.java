/*
 * Drives the 已买 tab of MyResellActivity as user 1 or 2 through the OrderSteps helpers, then checks
 * the backend store afterwards. The tests cover which screen each row opens, what each row's
 * doneBtn does, and how the list redraws. Every test starts with begin, which logs a user in, and
 * states the row count myOrders must wait for before any row is read.
 */
package com.garritec.app.orders;

import static com.garritec.app.TestSupport.waitForToast;
import static com.garritec.app.orders.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garritec.app.activity.DealActivity;
import com.garritec.app.activity.OrderPayedActivity;
import com.garritec.app.activity.OrderPayingActivity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Message;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 已买 and 已卖 tabs of MyResellActivity: rows by status and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	@Test
	public void boughtTabOpensOrdersPaysAndDeletes() {
		begin(1);
		ListView list = myOrders(0, 2);
		// subList(1, 5) drops the row's first text, so the status, title, price and button label
		// are compared together as one list string.
		assertEquals("[已完成, 德国厨房刀具, ¥350, 删除]", rowTexts(list, 0).subList(1, 5).toString());
		assertEquals("待付款", rowTexts(list, 1).get(1));
		Activity screen = (Activity) list.getContext();

		tapRow(list, 0);
		started(screen, OrderPayedActivity.class, "R1000003", "buyer");
		tapRow(list, 1);
		started(screen, OrderPayingActivity.class, "R1000001", "buyer");

		rowButton(list, 1, "付款");
		Intent deal = started(screen, DealActivity.class);
		assertEquals("R1000001", ((ProductInfoEntity) deal.getSerializableExtra("entity")).getOrderNo());
		// DealActivity gets the seconds left to pay: at most 1200, and above 1100 so the seconds
		// the test itself takes cannot fail it.
		int left = deal.getIntExtra("time", 0);
		assertTrue("seconds left " + left, left > 1100 && left <= 1200);

		rowButton(list, 0, "删除");
		confirm("确定删除所选订单？\n");
		// The backend must first mark the order hidden_buyer; only then is the row expected to
		// leave the list.
		waitFor("the deleted order", () -> order("R1000003").hidden_buyer);
		// Each poll advances the main looper 800 ms, so the deleted row's collapse can end before
		// the count is read.
		waitFor("the row gone", () -> {
			runAnimations();
			return rowCount(list) == 1;
		});
		assertEquals("韩国护肤套装", rowTexts(list, 0).get(2));
	}

	@Test
	public void paidOrderRemindsTheSeller() {
		BackendServer server = begin(1);
		// The order is moved on at the backend before the list opens, so row 1 loads with its paid
		// label and the reminder button.
		assertTrue(server.markOrderPaid("R1000001"));
		ListView list = myOrders(0, 2);
		assertEquals("已付款", rowTexts(list, 1).get(1));
		rowButton(list, 1, "提醒发货");
		waitForToast("已提醒卖家发货");
		List<Message> messages = server.store().data.messages;
		Message last = messages.get(messages.size() - 1);
		// The reminder is the newest message in the store, addressed to user 2, the seller of
		// R1000001 in these tests.
		assertEquals("2 买家提醒您发货，订单R1000001", last.user_id + " " + last.content);
	}

	@Test
	public void buyerConfirmsReceiptOnTheRow() {
		begin(1);
		// ship leaves user 1, the seller, logged in, so the buyer, user 2, logs in before opening
		// 已买.
		ship(1, "R1000002", "顺丰速运", "SF20240001");
		login(2);
		ListView list = myOrders(0, 1);
		assertEquals("已发货", rowTexts(list, 0).get(1));
		rowButton(list, 0, "确认收货");
		confirm("确定已收到宝贝？\n");
		// The confirm reloads the list; checking both the count and the label avoids reading the
		// old row before the reload lands.
		waitFor("the list refreshed", () -> rowCount(list) == 1 && "已完成".equals(rowTexts(list, 0).get(1)));
		assertEquals(4, status("R1000002"));
		// Confirming receipt also sets resell entry 5 in the store to sold.
		assertEquals("sold", BackendServer.get().store().resell(5).state);
	}
}
