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
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.WithdrawActivity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		More.waitForText(balance, R.id.money, "268.50");
		assertEquals("200.00", More.text(balance, R.id.countHQ));

		balance.findViewById(R.id.withDraw).performClick();
		Intent next = TestSupport.waitForStarted(balance);
		assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("200.00", next.getStringExtra("money"));
	}
}
