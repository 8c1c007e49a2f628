/*
 * Drives the balance, account binding, withdraw and trade history screens from the user centre,
 * and checks both what they show and what they change in the backend server's store. User 1 starts
 * with a bound account, a balance of 268.50 and 200.00 withdrawable. User 2 has no bound account
 * and 35.00. Results come back as Robolectric started intents, toasts and store fields. Result
 * code 3 is what the balance screen gets back once an account is bound.
 */
package com.garritec.app.more;

import static com.garritec.app.more.More.open;
import static com.garritec.app.more.More.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.BindWithDrawActivity;
import com.garritec.app.activity.CountHQActivity;
import com.garritec.app.activity.DealHistoryActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.WithdrawActivity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.MoneyLog;
import com.garritec.stub.Model.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The balance screen, binding an Alipay account, withdrawing, and the trade history. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	/** The balance row of the user centre opens the balance; 提现 opens the withdraw form when bound. */
	@Test
	public void balanceShowsMoneyAndWithdrawOpensWhenBound() {
		More.begin(1);
		MainActivity main = More.userCentre();
		CountHQActivity balance = open(main, R.id.usercenter_zonghaoqu_lin, CountHQActivity.class);
		// The money field shows the full balance (268.50), while countHQ shows only the
		// withdrawable part (200.00).
		TestSupport.waitForText(balance, R.id.money, "268.50");
		assertEquals("200.00", More.text(balance, R.id.countHQ));

		balance.findViewById(R.id.withDraw).performClick();
		Intent next = TestSupport.waitForStarted(balance);
		assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
		// The withdraw form gets the withdrawable amount, not the full balance.
		assertEquals("200.00", next.getStringExtra("money"));
	}

	/** 提现 tapped before the balance screen's own user request has answered uses the user the user centre passed in. */
	@Test
	public void withdrawBeforeTheUserReplyUsesThePassedUser() {
		More.begin(2);
		MainActivity main = More.userCentre();
		main.findViewById(R.id.usercenter_zonghaoqu_lin).performClick();
		// created, not yet resumed: its user request (sent on resume) has not gone out
		CountHQActivity balance = Robolectric.buildActivity(CountHQActivity.class, TestSupport.waitForStarted(main)).create().get();
		balance.findViewById(R.id.withDraw).performClick();
		// User 2 has no account, so the first click starts the binding form. Replying to it with
		// code 3 marks the account as bound.
		shadowOf(balance).receiveResult(TestSupport.waitForStarted(balance), 3, null); // the account bound
		balance.findViewById(R.id.withDraw).performClick();
		// 35.00 comes from the passed user, since no reply from the server has replaced it.
		assertEquals("35.00", TestSupport.waitForStarted(balance).getStringExtra("money"));
	}

	/** Without an account, 提现 opens the binding form; its checks, then a bound account opens the withdraw form. */
	@Test
	public void bindAlipayAccountThenWithdrawOpens() {
		BackendServer server = More.begin(2);
		CountHQActivity balance = open(More.userCentre(), R.id.usercenter_zonghaoqu_lin, CountHQActivity.class);
		TestSupport.waitForText(balance, R.id.money, "35.00");
		BindWithDrawActivity bind = open(balance, R.id.withDraw, BindWithDrawActivity.class);

		// Submitting the empty form is rejected before anything else is checked.
		bind.findViewById(R.id.withdraw_sure).performClick();
		TestSupport.waitForToast("信息不能为空", true);
		type(bind, R.id.withdraw_bindNumbr, "xiaohong@example.com");
		type(bind, R.id.withdraw_bindName, "李小红");
		type(bind, R.id.withdraw_bindsPw, "246810");
		// The confirmation differs by one digit, which triggers the mismatch toast.
		type(bind, R.id.withdraw_bindsurePw, "246811");
		bind.findViewById(R.id.withdraw_sure).performClick();
		TestSupport.waitForToast("两次密码不一致", true);
		type(bind, R.id.withdraw_bindsurePw, "246810");
		bind.findViewById(R.id.withdraw_sure).performClick();
		TestSupport.waitForToast("支付宝账户绑定成功", true);
		assertTrue(bind.isFinishing());
		User user = server.store().user(2);
		assertEquals("xiaohong@example.com", user.alipay_account);
		// Binding saves both the account and the withdrawal password on the user in the store.
		assertEquals("246810", user.extract_password);

		// The binding form does not report back on its own here, so the code 3 result is delivered
		// by hand before 提现 is tapped again.
		shadowOf(balance).receiveResult(new Intent(balance, BindWithDrawActivity.class), 3, null);
		balance.findViewById(R.id.withDraw).performClick();
		assertEquals(WithdrawActivity.class.getName(), TestSupport.waitForStarted(balance).getComponent().getClassName());
	}

	/** Withdrawing lowers the balance on the stand-in and closes the form. */
	@Test
	public void withdrawLowersTheBalance() {
		BackendServer server = More.begin(1);
		WithdrawActivity withdraw = withdrawForm();
		// The bindPassword field holds the amount, as its 提现金额 label in withdrawForm shows.
		type(withdraw, R.id.bindPassword, "50");
		type(withdraw, R.id.bindsurePw, "654321");
		withdraw.findViewById(R.id.withDraw_btn).performClick();
		TestSupport.waitForToast("提现申请已提交", true);
		assertTrue(withdraw.isFinishing());
		// 268.50 − 50 = 218.50 and 200.00 − 50 = 150.00, so both the balance and the withdrawable
		// amount drop.
		assertEquals("218.50", server.store().user(1).money);
		assertEquals("150.00", server.store().user(1).extractable_money);
	}

	/** Each check of the withdraw form, in its order, and a wrong withdrawal password. */
	@Test
	public void withdrawChecksAmountAndPassword() {
		BackendServer server = More.begin(1);
		WithdrawActivity withdraw = withdrawForm();
		// Each case is amount, password and the expected toast: 300 is above the 200.0 limit, 3 is
		// below the minimum of 5, a blank password fails, empty and "5元" are not numbers, and
		// 111111 is refused as a wrong password.
		String[][] cases = { { "300", "654321", "提现金额不得多于200.0元" }, { "3", "654321", "提现金额不得低于5元" },
				{ "50", " ", "请输入正确密码" }, { "", "654321", "请输入正确提现金额" }, { "5元", "654321", "请输入正确提现金额" },
				{ "50", "111111", "提现密码错误" } };
		for (String[] c : cases) {
			type(withdraw, R.id.bindPassword, c[0]);
			type(withdraw, R.id.bindsurePw, c[1]);
			withdraw.findViewById(R.id.withDraw_btn).performClick();
			TestSupport.waitForToast(c[2], true);
		}
		// No case gets through, so the form stays open and the balance keeps its 268.50.
		assertTrue(!withdraw.isFinishing());
		assertEquals("268.50", server.store().user(1).money);
	}

	/** The withdraw form as the balance screen opens it, once it shows the bound account. */
	private static WithdrawActivity withdrawForm() {
		CountHQActivity balance = open(More.userCentre(), R.id.usercenter_zonghaoqu_lin, CountHQActivity.class);
		// Waiting for the withdrawable amount means the user reply has arrived before the form
		// opens.
		TestSupport.waitForText(balance, R.id.countHQ, "200.00");
		WithdrawActivity withdraw = open(balance, R.id.withDraw, WithdrawActivity.class);
		TestSupport.waitForText(withdraw, R.id.bind_pwLabel, "提现金额");
		assertEquals("xiaoming@example.com", More.text(withdraw, R.id.bindNumbr));
		assertEquals("可提现200.00", More.text(withdraw, R.id.bind_withdrawMoney));
		return withdraw;
	}

	/** The trade history shows a page of ten records; a pull up shows the next page. */
	@Test
	public void tradeHistoryIsPaged() {
		BackendServer server = More.begin(1);
		synchronized (server.store()) {
			for (int i = 1; i <= 10; i++) {
				MoneyLog log = new MoneyLog();
				log.user_id = 1;
				log.money = "+" + i + ".00";
				// Times -999 to -990 make i = 10 the newest record, and remarks 3 shows as the 退款
				// kind.
				log.add_time = -1000 + i;
				log.remarks = 3;
				log.detail = "退款 " + i;
				server.store().data.money_logs.add(log);
			}
		}
		CountHQActivity balance = open(More.userCentre(), R.id.usercenter_zonghaoqu_lin, CountHQActivity.class);
		DealHistoryActivity history = open(balance, R.id.deal_history, DealHistoryActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.lvHistory);
		List<String> rows = More.waitForRows(list.getRefreshableView(), 10);
		// Rows read kind, bracketed detail, a time matched loosely, and a signed amount.
		assertTrue(rows.get(0), rows.get(0).matches("退款\\| 【退款 10】\\|.+\\|\\+10\\.00"));

		TestSupport.pull(list, true);
		rows = More.waitForRows(list.getRefreshableView(), 12);
		assertTrue(rows.get(9), rows.get(9).matches("退款\\| 【退款 1】\\|.+\\|\\+1\\.00"));
		// Past the ten seeded records come two older ones already in the store: a withdrawal of
		// 81.50 and a sale of 350.00.
		assertTrue(rows.get(10), rows.get(10).matches("提现\\| 【提现到支付宝】\\|.+\\|-81\\.50"));
		assertTrue(rows.get(11), rows.get(11).matches("卖出\\| 【出售 德国厨房刀具】\\|.+\\|\\+350\\.00"));
	}
}
