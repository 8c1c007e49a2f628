/*
 * Follows a seller shipping paid order R1000002 from the 已卖 tab into TransportActivity. It checks
 * the form's checks in order (courier name, then tracking number), the courier wheel and the
 * scanner hand-off. It then checks the stored order and the refreshed row.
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
import com.garritec.app.activity.OrderTransportingActivity;
import com.garritec.app.activity.ScanningActivity;
import com.garritec.app.activity.TransportActivity;
import com.garritec.stub.Model.Order;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Shipping a paid order from the 已卖 tab (TransportActivity): courier wheel, scanned number, checks. */
@RunWith(RobolectricTestRunner.class)
public class ShipTest {

	@Test
	public void sellerShipsWithTheWheelAndTheScanner() throws Exception {
		begin(1);
		ListView sold = myOrders(1, 1);
		tapRow(sold, 0);
		// Tapping the row opens the seller's transporting screen; the row's 发货 button then starts
		// TransportActivity directly.
		started((Activity) sold.getContext(), OrderTransportingActivity.class, "R1000002", "seller");
		rowButton(sold, 0, "发货");
		Activity ship = follow(started((Activity) sold.getContext(), TransportActivity.class));
		waitForText(ship, R.id.transport_receive_name, "李小红");
		assertEquals("北京市 北京市 朝阳区 建国路8号", text(ship, R.id.transport_receive_address));
		// Waits for the screen's loading dialog to close before the first submit.
		waitForLoading();

		click(ship, R.id.transports_commit);
		assertEquals("请输入快递公司名称", latestToast());
		click(ship, R.id.transport_company);
		assertEquals(View.VISIBLE, ship.findViewById(R.id.transports_selector).getVisibility());
		((WheelView) ship.findViewById(R.id.transports_wheel)).setCurrentItem(1);
		// Turning the wheel to item 1 writes 圆通速递 into the name field with no further step.
		assertEquals("圆通速递", text(ship, R.id.transport_company_name));
		click(ship, R.id.transports_commit);
		assertEquals("请输入快递单号", latestToast());

		click(ship, R.id.transport_company_scanning);
		ShadowActivity.IntentForResult scan = shadowOf(ship).getNextStartedActivityForResult();
		// The scanner is started for a result with request code 3.
		assertEquals(ScanningActivity.class.getName() + " 3", scan.intent.getComponent().getClassName() + " " + scan.requestCode);
		Activity scanner = follow(scan.intent);
		// Robolectric offers no camera, so the scanner shows its toast and finishes at once; the
		// scan result is then delivered by hand under the result extra.
		assertEquals("未检测到摄像头", latestToast());
		assertTrue(scanner.isFinishing());
		shadowOf(ship).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "YT9876543210"));
		assertEquals("YT9876543210", text(ship, R.id.transport_company_number));

		click(ship, R.id.transports_commit);
		waitForToast("发货成功");
		assertTrue(ship.isFinishing());
		// The shipping screen finishes with result code 333, the request code the seller's
		// transporting screen uses for it.
		assertEquals(333, shadowOf(ship).getResultCode());
		Order order = order("R1000002");
		assertEquals(3, order.status);
		// The order stores express_id 2 for the wheel's 圆通速递, together with the scanned number.
		assertEquals("2 圆通速递 YT9876543210", order.express_id + " " + order.express_name + " " + order.tracking_number);
		waitFor("the sold list refreshed", () -> rowCount(sold) == 1 && "已发货".equals(rowTexts(sold, 0).get(1)));
		// After shipping, the row's button is INVISIBLE rather than GONE, so it keeps its space in
		// the row.
		assertEquals(View.INVISIBLE, row(sold, 0).findViewById(R.id.doneBtn).getVisibility());
	}
}
