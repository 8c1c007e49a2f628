/*
 * Drives a buyer's change of address on unpaid order R1000001 from start to finish. The test opens
 * the pay screen and follows its request-code-3 launch into the edit form. It walks through each
 * validation toast, then saves a new address and phone. It checks that rejected submits leave the
 * stored address untouched, that the saved one reaches the backend store, and that handing
 * RESULT_OK back makes the pay screen reload and show it. The countdowns helper counts threads
 * whose enclosing instance is the pay screen, so the test can check that the reload still leaves
 * only one countdown running.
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

import com.garritec.app.R;
import com.garritec.app.activity.OrderPayingActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Changing an unpaid order's address (UpdateOrderAddressActivity from OrderPayingActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderAddressTest {

	@Test
	public void buyerChangesTheAddressOfAnUnpaidOrder() throws Exception {
		begin(1);
		Intent intent = intent(OrderPayingActivity.class).putExtra("order_no", "R1000001").putExtra("type", "buyer");
		OrderPayingActivity paying = open(OrderPayingActivity.class, intent).get();
		waitForText(paying, R.id.order_paying_receving_name, "王小明");
		click(paying, R.id.order_paying_address);
		// The address tap must start the form for a result, and request code 3 is the code the pay
		// screen later receives back through receiveResult.
		ShadowActivity.IntentForResult edit = shadowOf(paying).getNextStartedActivityForResult();
		assertEquals(3, edit.requestCode);
		Activity form = follow(edit.intent);
		assertEquals("王小明", text(form, R.id.receivingName));
		assertEquals("13800000001", text(form, R.id.receivingPhone));
		waitForLoading();

		// Validation is probed one field at a time: detailed address, then region, then phone
		// format, then empty phone, then blank name. Each step fixes the previous fault so that
		// the next toast shows.
		click(form, R.id.ymp_buy);
		assertEquals("请输入详细地址", latestToast());
		type(form, R.id.receivingAddress, "深南大道100号");
		click(form, R.id.ymp_buy);
		assertEquals("请选择省市区", latestToast());
		AddressBookTest.pickRegion(form, 1, 1, 1);
		assertEquals("广东省深圳市福田区", text(form, R.id.receivingCity));
		// Ten digits, one fewer than the prefilled eleven-digit number, so the form rejects the
		// format rather than reporting a missing phone.
		type(form, R.id.receivingPhone, "1380000000");
		click(form, R.id.ymp_buy);
		assertEquals("请输入正确联系方式", latestToast());
		type(form, R.id.receivingPhone, "");
		click(form, R.id.ymp_buy);
		assertEquals("请输入联系方式", latestToast());
		// A lone space is rejected as if no name had been given.
		type(form, R.id.receivingName, " ");
		click(form, R.id.ymp_buy);
		assertEquals("请输入收货人", latestToast());
		// None of the rejected submits reached the store, so the original address is still in
		// place.
		assertEquals("广东省 深圳市 南山区 科技园路1号", order("R1000001").receiving_address);

		type(form, R.id.receivingName, "王小明");
		type(form, R.id.receivingPhone, "13800000011");
		click(form, R.id.ymp_buy);
		waitForToast("地址修改成功");
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("广东省 深圳市 福田区 深南大道100号", order("R1000001").receiving_address);

		// Before the result arrives, exactly one countdown thread belongs to this screen.
		assertEquals(1, countdowns(paying));
		shadowOf(paying).receiveResult(edit.intent, Activity.RESULT_OK, null);
		waitForText(paying, R.id.order_paying_receving_address, "广东省 深圳市 福田区 深南大道100号");
		assertEquals("13800000011", text(paying, R.id.order_paying_receving_phone));
		// the reloaded order's countdown replaces the first one
		waitFor("one countdown", () -> countdowns(paying) == 1);
	}

	/** The countdown threads running for this pay screen. */
	private static long countdowns(OrderPayingActivity screen) {
		// A non-static inner or anonymous Thread subclass holds its enclosing instance in the
		// field this$0. Threads of other classes lack it, getDeclaredField throws, and the catch
		// counts them out.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> {
			try {
				Field outer = t.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				// Identity comparison, so only threads of this very screen count, not those of
				// another OrderPayingActivity.
				return outer.get(t) == screen;
			} catch (ReflectiveOperationException e) {
				return false;
			}
		}).count();
	}
}
