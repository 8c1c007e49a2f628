/*
 * Drives AddressListActivity and the address form it starts, using the OrderSteps helpers and
 * reading what was saved from the server store. The list reloads in onResume, so after the form
 * finishes the tests pause and resume the controller before counting rows. The form needs a region
 * from three wheels that fill asynchronously, and pickRegion waits for them before confirming.
 * User 1 starts with two addresses and user 3 with none.
 */
package com.garritec.app.orders;

import static com.garritec.app.TestSupport.latestToast;
import static com.garritec.app.TestSupport.waitForText;
import static com.garritec.app.TestSupport.waitForToast;
import static com.garritec.app.orders.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.activity.AddressListActivity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Address;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The address book: list, add with the region wheels, edit, delete, empty state, form checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	/**
	 * Kept so the list can be paused and resumed, which triggers its reload.
	 */
	private ActivityController<AddressListActivity> controller;
	private AddressListActivity list;
	private ListView rows;

	private void openList() {
		controller = open(AddressListActivity.class, intent(AddressListActivity.class));
		list = controller.get();
		rows = (ListView) list.findViewById(R.id.addressListView);
		// Loading is done when a row exists or the empty hint hintBg is shown, whichever this
		// user's book gives.
		waitFor("addresses", () -> rowCount(rows) > 0 || list.findViewById(R.id.hintBg).getVisibility() == View.VISIBLE);
	}

	/** Back on the list after the form closed: it reloads in onResume. */
	private void backToList(final int expectedRows) {
		// Pausing then resuming replays onResume, as returning from the form does.
		controller.pause().resume();
		waitFor(expectedRows + " rows", () -> rowCount(rows) == expectedRows);
	}

	/** The user's address at this index on the stand-in, or null. */
	private static Address address(int userId, int index) {
		BackendServer server = BackendServer.get();
		// Reads while holding the store's monitor, so it sees no half-made update from code that
		// locks the same object.
		synchronized (server.store()) {
			// The index counts only this user's addresses, in store order; index 2 for user 1 is
			// the third, the one just added.
			return server.store().data.addresses.stream().filter(a -> a.user_id == userId).skip(index).findFirst().orElse(null);
		}
	}

	/** Opens the region wheels once the districts arrived (the loading spinner gone), scrolls them and confirms. */
	static void pickRegion(Activity form, int province, int city, int area) {
		// The wheels have no data until the districts load, so setting items earlier would pick
		// nothing.
		waitForLoading();
		click(form, R.id.changeAddLayout);
		((WheelView) form.findViewById(R.id.wheel_provice)).setCurrentItem(province);
		((WheelView) form.findViewById(R.id.wheel_city)).setCurrentItem(city);
		((WheelView) form.findViewById(R.id.wheel_area)).setCurrentItem(area);
		// discovry confirms the wheel choice and writes the region text into the form.
		click(form, R.id.discovry);
	}

	@Test
	public void addAnAddressWithTheRegionWheels() throws Exception {
		begin(1);
		openList();
		assertEquals("[王小明, 13800000001, 广东省 深圳市 南山区 科技园路1号]", rowTexts(rows, 0).toString());

		click(list, R.id.addNewAddress);
		Activity form = follow(shadowOf(list).getNextStartedActivity());
		type(form, R.id.receivingName, "赵大");
		type(form, R.id.receivingPhone, "13900000009");
		type(form, R.id.receivingAddress, "福华路9号");
		// Item 1 on each wheel selects the second province, city and district, stored as codes
		// 2/22/222.
		pickRegion(form, 1, 1, 1);
		assertEquals("广东省深圳市福田区", text(form, R.id.receivingCity));
		// ymp_buy is the form's save button: it checks the fields, then submits.
		click(form, R.id.ymp_buy);
		waitForToast("添加地址成功");
		assertTrue(form.isFinishing());
		Address a = address(1, 2);
		assertEquals("2/22/222 福华路9号 赵大 13900000009",
				a.province + "/" + a.city + "/" + a.block + " " + a.detailed_address + " " + a.receiving_name + " " + a.tel);

		backToList(3);
		assertEquals("广东省 深圳市 福田区 福华路9号", rowTexts(rows, 2).get(2));
	}

	@Test
	public void editAndDeleteAddresses() throws Exception {
		begin(1);
		openList();
		// The row's update_address button opens the edit/delete panel updateLayout, not the form.
		row(rows, 0).findViewById(R.id.update_address).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.updateLayout).getVisibility());
		click(list, R.id.address_edit);
		Activity form = follow(shadowOf(list).getNextStartedActivity());
		assertEquals("王小明", text(form, R.id.receivingName));
		assertEquals("科技园路1号", text(form, R.id.receivingAddress));
		// The region text appears only after the form has loaded the districts, so it is awaited.
		waitForText(form, R.id.receivingCity, "广东省深圳市南山区");
		type(form, R.id.receivingName, "王大明");
		click(form, R.id.ymp_buy);
		waitForToast("修改地址成功");
		// Only the name changed; the district code 221 is kept.
		assertEquals("王大明 221", address(1, 0).receiving_name + " " + address(1, 0).block);

		controller.pause().resume();
		waitFor("the renamed row", () -> rowTexts(rows, 0).get(0).equals("王大明"));
		row(rows, 1).findViewById(R.id.update_address).performClick();
		click(list, R.id.address_delete);
		waitFor("the row removed", () -> rowCount(rows) == 1);
		assertNull(address(1, 1));
		// The panel hides through an animation, which is run out before GONE is checked.
		runAnimations();
		assertEquals(View.GONE, list.findViewById(R.id.updateLayout).getVisibility());
	}

	@Test
	public void emptyBookAndTheFormChecks() throws Exception {
		begin(3);
		openList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.hintBg).getVisibility());

		click(list, R.id.addNewAddress);
		Activity form = follow(shadowOf(list).getNextStartedActivity());
		// Each tap shows the toast for the first missing field, in order: name, phone, address,
		// region.
		click(form, R.id.ymp_buy);
		assertEquals("请输入收货人", latestToast());
		type(form, R.id.receivingName, "张三");
		click(form, R.id.ymp_buy);
		assertEquals("请输入联系方式", latestToast());
		// A 10-digit number passes the presence check but fails the format check, which only runs
		// after the region check.
		type(form, R.id.receivingPhone, "2380000000");
		click(form, R.id.ymp_buy);
		assertEquals("请输入详细地址", latestToast());
		type(form, R.id.receivingAddress, "人民路1号");
		click(form, R.id.ymp_buy);
		assertEquals("请选择省市区", latestToast());
		// Province 3 with city and district 0 still fills the region text, so the region check
		// passes and the phone check is reached.
		pickRegion(form, 3, 0, 0);
		assertEquals("台湾省", text(form, R.id.receivingCity));
		click(form, R.id.ymp_buy);
		assertEquals("请输入正确联系方式", latestToast());
		// The rejected form saved nothing for user 3.
		assertNull(address(3, 0));

		type(form, R.id.receivingPhone, "13800000003");
		// With a valid phone and wheels 2, 0, 1 the save succeeds with codes 3/31/312.
		pickRegion(form, 2, 0, 1);
		click(form, R.id.ymp_buy);
		waitForToast("添加地址成功");
		assertEquals("3/31/312", address(3, 0).province + "/" + address(3, 0).city + "/" + address(3, 0).block);
		backToList(1);
		assertEquals(View.GONE, list.findViewById(R.id.hintBg).getVisibility());
	}
}
