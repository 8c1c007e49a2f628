/*
 * Robolectric tests of the user-centre rows for comments, tips and rebate orders, and of clearing
 * the image cache. Each test calls More.begin(1), opens a screen from MainActivity with More.open,
 * and reads its pull-to-refresh list with More.waitForRows. Checks go against the row text and,
 * where something is sent, against the BackendServer store. Row patterns use .+ for time columns,
 * whose text is not fixed here.
 */
package com.garritec.app.more;

import static com.garritec.app.more.More.open;
import static com.garritec.app.more.More.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.AddBaoliaoActivity;
import com.garritec.app.activity.CountBLActivity;
import com.garritec.app.activity.CountPLActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.TaoBaoOrderActivity;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.stub.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The user-centre rows for comments, tip-offs and rebate orders, and clearing the image cache. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/** 我的评论: my comments, then the received ones on the second tab; a row opens its item. */
	@Test
	public void commentsShowMineAndReceived() {
		More.begin(1);
		final CountPLActivity comments = open(More.userCentre(), R.id.usercenter_comment_lin, CountPLActivity.class);
		// Each tab is a fragment whose view holds its own pull-to-refresh list, reached through
		// the platform FragmentManager.
		ListView mine = list(comments, R.id.fragement_page1);
		List<String> rows = More.waitForRows(mine, 1);
		assertTrue(rows.get(0), rows.get(0).matches("小明\\|.+\\|相机快门数多少？\\|评论商品\\|九成新单反相机"));
		// The comment on my own list must open item 1 when tapped.
		assertItemOpens(comments, mine, "1");

		comments.findViewById(R.id.pl_yimai2_lin).performClick();
		final ListView received = list(comments, R.id.fragement_page2);
		// Switching tabs hides page 1 and shows page 2; waiting for both keeps the received list
		// from being read while it is still hidden.
		TestSupport.waitUntil("second tab", new Callable<Boolean>() {
			public Boolean call() {
				return page(comments, R.id.fragement_page1).getVisibility() == View.GONE
						&& page(comments, R.id.fragement_page2).getVisibility() == View.VISIBLE;
			}
		});
		rows = More.waitForRows(received, 1);
		assertTrue(rows.get(0), rows.get(0).matches("小红\\|.+\\|杯子容量多大？\\|原评论\\|日本带回保温杯"));
		// The received comment opens item 2.
		assertItemOpens(comments, received, "2");
	}

	private static View page(CountPLActivity activity, int fragmentId) {
		return activity.getFragmentManager().findFragmentById(fragmentId).getView();
	}

	private static ListView list(CountPLActivity activity, int fragmentId) {
		return ((PullToRefreshListView) page(activity, fragmentId).findViewById(R.id.ymp_done_lv)).getRefreshableView();
	}

	private static void assertItemOpens(CountPLActivity activity, ListView list, String resellId) {
		// Row 0's view is clicked at adapter position 1, which is the first data row when the list
		// has a single header row; the id argument is 0.
		list.performItemClick(More.rowView(list, 0), 1, 0);
		Intent item = TestSupport.waitForStarted(activity);
		assertEquals(YMPInfoActivity.class.getName(), item.getComponent().getClassName());
		// The tapped comment's item id arrives as a string extra named id.
		assertEquals(resellId, item.getStringExtra("id"));
	}

	/** 我的爆料 lists my tips; a new tip sent from 我要爆料 is stored and heads the list. */
	@Test
	public void tipsListAndAddOne() {
		BackendServer server = More.begin(1);
		CountBLActivity tips = open(More.userCentre(), R.id.usercenter_disclose_lin, CountBLActivity.class);
		ListView list = ((PullToRefreshListView) tips.findViewById(R.id.bl_listView)).getRefreshableView();
		List<String> rows = More.waitForRows(list, 1);
		// The single tip listed at first is approved and carries a reply in its last column.
		assertTrue(rows.get(0), rows.get(0).matches(".+\\|已通过\\|http://m.app.example/goods/99\\|这款吸尘器今天半价\\|已采纳，感谢爆料"));

		AddBaoliaoActivity add = open(tips, R.id.countbl_add, AddBaoliaoActivity.class);
		type(add, R.id.add_baoliao_content, "空气炸锅限时五折");
		type(add, R.id.add_baoliao_reason, "http://m.app.example/goods/100");
		add.findViewById(R.id.add_baoliao_add).performClick();
		TestSupport.waitForToast("爆料成功，请等待审核", true);
		assertTrue(add.isFinishing());
		// Result code 3 is also the code handed to the tips screen below, to make it reload.
		assertEquals(3, shadowOf(add).getResultCode());
		// The store held one tip before, so the new one is at index 1.
		assertEquals("空气炸锅限时五折", server.store().data.disclosures.get(1).info);

		// The add screen was built on its own and cannot deliver its result to tips, so
		// receiveResult passes code 3 in by hand.
		shadowOf(tips).receiveResult(new Intent(tips, AddBaoliaoActivity.class), 3, null);
		rows = More.waitForRows(list, 2);
		// The new tip heads the list under review, and its empty reply column leaves a trailing |.
		assertTrue(rows.get(0), rows.get(0).matches(".+\\|审核中\\|http://m.app.example/goods/100\\|空气炸锅限时五折\\|"));
	}

	/** 我要爆料 refuses an empty content and a title outside 10..380 characters. */
	@Test
	public void addTipChecksContentAndTitle() {
		BackendServer server = More.begin(1);
		CountBLActivity tips = open(More.userCentre(), R.id.usercenter_disclose_lin, CountBLActivity.class);
		AddBaoliaoActivity add = open(tips, R.id.countbl_add, AddBaoliaoActivity.class);
		// Each case gives content, the text for the reason field that is checked as the title, and
		// the expected toast. The cases are blank content, a 9-character title and a 381-character
		// one, just outside 10..380 on each side.
		String[][] cases = { { " ", "http://m.app.example/goods/100", "爆料内容不能为空" },
				{ "好价", "123456789", "爆料标题字符数为10~380" },
				{ "好价", new String(new char[381]).replace('\0', 'a'), "爆料标题字符数为10~380" } };
		for (String[] c : cases) {
			type(add, R.id.add_baoliao_content, c[0]);
			type(add, R.id.add_baoliao_reason, c[1]);
			add.findViewById(R.id.add_baoliao_add).performClick();
			TestSupport.waitForToast(c[2], true);
		}
		// No case finishes the screen or adds a tip, so the store still holds only its one earlier
		// tip.
		assertFalse(add.isFinishing());
		assertEquals(1, server.store().data.disclosures.size());
	}

	/** 海淘订单 lists the rebate orders, newest first. */
	@Test
	public void rebateOrdersList() {
		More.begin(1);
		TaoBaoOrderActivity orders = open(More.userCentre(), R.id.usercenter_all_order_lin, TaoBaoOrderActivity.class);
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.ht_listView)).getRefreshableView();
		List<String> rows = More.waitForRows(list, 2);
		assertTrue(rows.get(0), rows.get(0).matches(".+\\|未返现\\|订单号\\|TB20240002\\|店铺\\|家居生活馆\\|金额\\|59.00\\|返利\\|0.59"));
		// Both rows show a rebate of 1% of the amount: 59.00 gives 0.59 and 899.00 gives 8.99. The
		// row listed first is the one tested as newer.
		assertTrue(rows.get(1), rows.get(1).matches(".+\\|已返现\\|订单号\\|TB20240001\\|店铺\\|数码旗舰店\\|金额\\|899.00\\|返利\\|8.99"));
	}

	/** 清除缓存 asks first, then empties the image cache folder and shows its new size. */
	@Test
	public void clearCacheEmptiesTheImageFolder() throws Exception {
		More.begin(1);
		File sdcard = new File("/sdcard");
		// made records that /sdcard was missing before, so cleanup removes only the folders this
		// test created.
		boolean made = !sdcard.exists();
		File image = new File("/sdcard/quhao/loadImg/more-test.png");
		try {
			image.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(image)) {
				// 2048 bytes give a non-empty folder, so the cache size shows in KB before
				// clearing.
				out.write(new byte[2048]);
			}
			// Storage is marked mounted before userCentre builds MainActivity, so the cache size
			// read when the user centre loads can include the file.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			MainActivity main = More.userCentre();
			assertTrue(More.text(main, R.id.usercenter_cache_number_text).endsWith("KB"));

			main.findViewById(R.id.usercenter_clean_cache_lin).performClick();
			assertEquals("\n\n确定要清除缓存吗？\n\n", More.dialogMessage());
			More.dialogButton(R.id.btn_pos);
			TestSupport.waitForText(main, R.id.usercenter_cache_number_text, "0B");
			assertFalse(image.exists());
		} finally {
			image.delete();
			if (made) {
				new File("/sdcard/quhao/loadImg").delete();
				new File("/sdcard/quhao").delete();
				sdcard.delete();
			}
		}
	}
}
