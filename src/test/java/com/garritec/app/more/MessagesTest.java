/*
 * Checks the message list screen against a backend server whose in-memory store each test seeds or
 * reads. The screen is built with Robolectric, and the tests then wait on its list rows, dialogs,
 * toasts and started intents. One test covers system messages: paging with a pull up, and deleting
 * one after a long press and its confirmation. The other opens the same activity with the comments
 * extra and checks that tapping a row starts the item screen.
 */
package com.garritec.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.SystemInformationActivity;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Message;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** System messages and comment messages (SystemInformationActivity, as the conversations screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** System messages come in pages of ten; a long press deletes one after its confirmation. */
	@Test
	public void systemMessagesPagedAndDeleted() {
		BackendServer server = More.begin(1);
		// The store is shared with the server while it answers requests, so seeding holds its lock
		// to keep the list from being read half-filled.
		synchronized (server.store()) {
			for (int i = 1; i <= 10; i++) {
				Message m = new Message();
				m.id = 100 + i;
				m.user_id = 1;
				m.type = "system";
				m.title = "通知";
				m.content = "活动通知 " + i;
				// Add times run from -99 (i = 1) to -90 (i = 10), so i = 10 is the newest message,
				// and the first row asserted below expects newest first.
				m.add_time = -100 + i;
				server.store().data.messages.add(m);
			}
		}
		SystemInformationActivity screen = Robolectric
				.buildActivity(SystemInformationActivity.class, new Intent().setClassName("com.garritec.app",
						SystemInformationActivity.class.getName())).setup().get();
		assertEquals("系统消息", More.text(screen, R.id.system_information_title));
		final ListView list = (ListView) screen.findViewById(R.id.system_information_listview);
		List<String> rows = More.waitForRows(list, 10);
		// Each row's text appears to join its fields with '|', so the prefix match checks only the
		// content field of the first row.
		assertTrue(rows.get(0), rows.get(0).startsWith("活动通知 10|"));

		final PullToRefreshScrollView scroll = (PullToRefreshScrollView) screen.findViewById(R.id.system_information_scrollview);
		// At most three pull-ups, stopping once twelve rows show; each pull waits until the footer
		// hides, which marks that page's load as finished. Twelve rows means two messages beyond
		// the ten seeded here.
		for (int n = 0; n < 3 && More.rows(list).size() < 12; n++) {
			TestSupport.pull(scroll, true);
			TestSupport.waitUntil("loaded", new Callable<Boolean>() {
				public Boolean call() {
					return !scroll.isFooterShown();
				}
			});
		}
		rows = More.rows(list);
		assertEquals(12, rows.size());
		// The welcome message comes last because it is older than every seeded message.
		assertTrue(rows.get(11), rows.get(11).startsWith("欢迎使用，祝您购物愉快！|"));

		View row = list.getChildAt(0);
		// The listener is called directly with position 0, the newest message (i = 10).
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals("\n确定删除当前消息？\n", More.dialogMessage());
		More.dialogButton(R.id.btn_pos);
		TestSupport.waitForToast("删除成功", true);
		assertEquals(11, More.rows(list).size());
		// The deleted message stays in the store with its hidden flag set. It is the last of the
		// ten added, so index 12 holds only if the list had three entries before seeding (3 + 9 =
		// 12).
		assertTrue(server.store().data.messages.get(12).hidden);
	}

	/** Comment messages ("市集评论"): a tap opens the commented item. */
	@Test
	public void commentMessageOpensItsItem() {
		More.begin(2);
		// The IS_COMMETNS extra switches the same activity to comment messages, and the title
		// check below confirms the switch.
		SystemInformationActivity screen = Robolectric.buildActivity(SystemInformationActivity.class,
				new Intent().setClassName("com.garritec.app", SystemInformationActivity.class.getName())
						.putExtra(SystemInformationActivity.IS_COMMETNS, true)).setup().get();
		assertEquals("市集评论", More.text(screen, R.id.system_information_title));
		ListView list = (ListView) screen.findViewById(R.id.system_information_listview);
		List<String> rows = More.waitForRows(list, 1);
		assertTrue(rows.get(0), rows.get(0).startsWith("小明 评论了您的宝贝：相机快门数多少？|"));

		list.performItemClick(More.rowView(list, 0), 0, 0);
		Intent item = TestSupport.waitForStarted(screen);
		assertEquals(YMPInfoActivity.class.getName(), item.getComponent().getClassName());
		// The item id goes out as a string extra, and the click flag must be true.
		assertEquals("1", item.getStringExtra("id"));
		assertTrue(item.getBooleanExtra("click", false));
	}
}
