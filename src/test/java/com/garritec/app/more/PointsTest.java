/*
 * Robolectric tests of the points shop opened from the user centre's points row. Each test calls
 * More.begin(1) and opens CountYMActivity. They then check the gift list, the confirm dialog, the
 * resulting toast and the points kept in the BackendServer store. gifts asserts both gift rows
 * before any click, so all three tests rely on the same starting data: user 1 with 1200 points, a
 * 500-point and a 2000-point gift, and one earlier exchange.
 */
package com.garritec.app.more;

import static com.garritec.app.more.More.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.CountYMActivity;
import com.garritec.app.activity.ExchangeHistoryActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.stub.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wool points shop: exchanging a gift, its checks, and the exchange history. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/** 兑换 asks first; confirmed, the stand-in takes the points and the user centre shows what is left. */
	@Test
	public void exchangeLowersThePoints() {
		BackendServer server = More.begin(1);
		MainActivity main = More.userCentre();
		// Waiting for 1200 first makes the later 700 a change caused by this exchange and not a
		// value that was already shown.
		TestSupport.waitForText(main, R.id.usercenter_yangmao_number_text, "1200");
		ListView list = gifts(open(main, R.id.usercenter_yangmao_lin, CountYMActivity.class));

		// Row 0 is the 500-point gift, so the balance should drop from 1200 to 1200 - 500 = 700.
		More.rowView(list, 0).findViewById(R.id.ymhl_exchange).performClick();
		assertEquals("\n确定兑换吗？\n", More.dialogMessage());
		More.dialogButton(R.id.btn_pos);
		TestSupport.waitForToast("兑换成功，请等待审核", true);
		// Reading the store directly shows the deduction happened on the server side, independent
		// of what the screen displays.
		assertEquals(700, server.store().user(1).all_points);
		TestSupport.waitForText(main, R.id.usercenter_yangmao_number_text, "700");
	}

	/** Cancelling the confirmation exchanges nothing; a gift dearer than the points is refused. */
	@Test
	public void exchangeNeedsConfirmationAndEnoughPoints() {
		BackendServer server = More.begin(1);
		ListView list = gifts(open(More.userCentre(), R.id.usercenter_yangmao_lin, CountYMActivity.class));
		More.rowView(list, 0).findViewById(R.id.ymhl_exchange).performClick();
		More.dialogButton(R.id.btn_neg);
		// Row 1 costs 2000, more than the 1200 held, so this confirmed exchange must be refused.
		More.rowView(list, 1).findViewById(R.id.ymhl_exchange).performClick();
		More.dialogButton(R.id.btn_pos);
		TestSupport.waitForToast("积分不足", true);
		assertEquals(1200, server.store().user(1).all_points);
		// Neither the cancelled nor the refused attempt adds an exchange, so the list keeps only
		// the single exchange that was there before.
		assertEquals(1, server.store().data.exchanges.size());
	}

	/** 兑换记录 lists the user's exchanges with their review state. */
	@Test
	public void exchangeHistoryListsExchanges() {
		More.begin(1);
		CountYMActivity shop = open(More.userCentre(), R.id.usercenter_yangmao_lin, CountYMActivity.class);
		ExchangeHistoryActivity history = open(shop, R.id.countYM_next, ExchangeHistoryActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.historyListView);
		// One history row is expected; its date column is matched with .+ because its text is not
		// fixed here.
		List<String> rows = More.waitForRows(list.getRefreshableView(), 1);
		assertTrue(rows.get(0), rows.get(0).matches("定制帆布袋\\|500羊毛\\|.+\\|已通过"));
		// With a row present, the empty-list image must be hidden.
		assertEquals(View.GONE, history.findViewById(R.id.history_default_img).getVisibility());
	}

	private static ListView gifts(CountYMActivity shop) {
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.ympexchagneListView)).getRefreshableView();
		// Each row's texts are joined with |; the tab characters come from the reference-price
		// text itself.
		List<String> rows = More.waitForRows(list, 2);
		assertEquals("定制帆布袋|500羊毛|市场参考价\t\t39|兑换", rows.get(0));
		assertEquals("保温杯|2000羊毛|市场参考价\t\t99|兑换", rows.get(1));
		return list;
	}
}
