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
import com.garritec.app.activity.EditAddressActivity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Address;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The address book: list, add with the region wheels, edit, delete, empty state, form checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	private ActivityController<AddressListActivity> controller;
	private AddressListActivity list;
	private ListView rows;

	private void openList() {
		controller = open(AddressListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class));
		list = controller.get();
		rows = (ListView) list.findViewById(R.id.addressListView);
		waitFor("addresses", () -> rowCount(rows) > 0 || list.findViewById(R.id.hintBg).getVisibility() == View.VISIBLE);
	}

	/** Back on the list after a form closed: it reloads in onResume. */
	private void backToList(final int expectedRows) {
		controller.pause().resume();
		waitFor(expectedRows + " rows", () -> rowCount(rows) == expectedRows);
	}

	private static Address address(int userId, int index) {
		BackendServer server = BackendServer.get();
		synchronized (server.store()) {
			int n = 0;
			for (Address a : server.store().data.addresses) {
				if (a.user_id == userId && n++ == index) {
					return a;
				}
			}
			return null;
		}
	}

	/** Opens the region wheels once the districts arrived (the loading spinner gone), scrolls them and confirms. */
	static void pickRegion(final Activity form, int province, int city, int area) {
		waitForLoading();
		click(form, R.id.changeAddLayout);
		((WheelView) form.findViewById(R.id.wheel_provice)).setCurrentItem(province);
		((WheelView) form.findViewById(R.id.wheel_city)).setCurrentItem(city);
		((WheelView) form.findViewById(R.id.wheel_area)).setCurrentItem(area);
		click(form, R.id.discovry);
	}

	@Test
	public void addAnAddressWithTheRegionWheels() {
		begin(1);
		openList();
		assertEquals("王小明", rowTexts(rows, 0).get(0));
		assertEquals("广东省 深圳市 南山区 科技园路1号", rowTexts(rows, 0).get(2));

		click(list, R.id.addNewAddress);
		EditAddressActivity form = (EditAddressActivity) follow(shadowOf(list).getNextStartedActivity());
		type(form, R.id.receivingName, "赵大");
		type(form, R.id.receivingPhone, "13900000009");
		type(form, R.id.receivingAddress, "福华路9号");
		pickRegion(form, 1, 1, 1);
		assertEquals("广东省深圳市福田区", text(form, R.id.receivingCity));
		click(form, R.id.ymp_buy);
		toast("添加地址成功");
		assertTrue(form.isFinishing());
		Address added = address(1, 2);
		assertEquals("2/22/222 福华路9号 赵大 13900000009", added.province + "/" + added.city + "/" + added.block + " "
				+ added.detailed_address + " " + added.receiving_name + " " + added.tel);

		backToList(3);
		assertEquals("广东省 深圳市 福田区 福华路9号", rowTexts(rows, 2).get(2));
	}

	@Test
	public void editAndDeleteAddresses() {
		begin(1);
		openList();
		row(rows, 0).findViewById(R.id.update_address).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.updateLayout).getVisibility());
		click(list, R.id.address_edit);
		final EditAddressActivity form = (EditAddressActivity) follow(shadowOf(list).getNextStartedActivity());
		assertEquals("王小明", text(form, R.id.receivingName));
		assertEquals("科技园路1号", text(form, R.id.receivingAddress));
		waitText(form, R.id.receivingCity, "广东省深圳市南山区");
		type(form, R.id.receivingName, "王大明");
		click(form, R.id.ymp_buy);
		toast("修改地址成功");
		assertEquals("王大明", address(1, 0).receiving_name);
		assertEquals("221", address(1, 0).block);

		controller.pause().resume();
		waitFor("the renamed row", () -> rowTexts(rows, 0).get(0).equals("王大明"));
		row(rows, 1).findViewById(R.id.update_address).performClick();
		click(list, R.id.address_delete);
		waitFor("the row removed", () -> rowCount(rows) == 1);
		assertEquals(null, address(1, 1));
		runAnimations();
		assertEquals(View.GONE, list.findViewById(R.id.updateLayout).getVisibility());
	}

	@Test
	public void emptyBookAndTheFormChecks() {
		begin(3);
		openList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.hintBg).getVisibility());

		click(list, R.id.addNewAddress);
		EditAddressActivity form = (EditAddressActivity) follow(shadowOf(list).getNextStartedActivity());
		click(form, R.id.ymp_buy);
		assertEquals("请输入收货人", lastToast());
		type(form, R.id.receivingName, "张三");
		click(form, R.id.ymp_buy);
		assertEquals("请输入联系方式", lastToast());
		type(form, R.id.receivingPhone, "2380000000");
		click(form, R.id.ymp_buy);
		assertEquals("请输入详细地址", lastToast());
		type(form, R.id.receivingAddress, "人民路1号");
		click(form, R.id.ymp_buy);
		assertEquals("请选择省市区", lastToast());
		pickRegion(form, 3, 0, 0);
		assertEquals("台湾省", text(form, R.id.receivingCity));
		click(form, R.id.ymp_buy);
		assertEquals("请输入正确联系方式", lastToast());
		assertEquals(null, address(3, 0));

		type(form, R.id.receivingPhone, "13800000003");
		pickRegion(form, 2, 0, 1);
		click(form, R.id.ymp_buy);
		toast("添加地址成功");
		assertEquals("3/31/312", address(3, 0).province + "/" + address(3, 0).city + "/" + address(3, 0).block);
		backToList(1);
		assertEquals(View.GONE, list.findViewById(R.id.hintBg).getVisibility());
	}
}
