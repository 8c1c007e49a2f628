/*
 * Shows a withdrawal form: it first loads the user's bound payout account, then sends a withdrawal
 * request. onCreate builds the views and calls getNumber, and that call's response sets the form's
 * mode. When a bound name comes back, the account fields are locked and the first password field
 * and its label are reused as the amount field. withDraw then checks that amount against the
 * available money passed in the launching intent and posts it, with the second field as the
 * password. Both network calls show LoadingDialog and close it on success or failure.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AlipayEntity;
import com.garritec.app.entity.AlipayWrapper;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout layoutBack;
	private EditText bindNumber,bindName,bindPw,bindSurePw;
	private TextView hintMoney,withDrawBtn,pw,surePw;
	/**
	 * Available amount parsed from the "money" extra. It stays 0.0 when the extra is absent, so
	 * any positive amount then fails the upper-limit check in withDraw.
	 */
	private float extractMoney=0.0f;
	private AlipayEntity entity;
	
	/**
	 * The amount travels as a String extra and is parsed to a float in initUI.
	 */
	public static void entryActivity(Activity activity,String money){
		 Intent intent = new Intent(activity, WithdrawActivity.class);
		 intent.putExtra("money", money);
	     activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initUI();
		getNumber();
	}

	private void initUI() {
		layoutBack=(RelativeLayout) findViewById(R.id.widthdraw_back);
		layoutBack.setOnClickListener(this);
		bindNumber=(EditText) findViewById(R.id.bindNumbr);
		bindName=(EditText) findViewById(R.id.bindName);
		bindPw=(EditText) findViewById(R.id.bindPassword);
		bindSurePw=(EditText) findViewById(R.id.bindsurePw);
		hintMoney=(TextView) findViewById(R.id.bind_withdrawMoney);
		pw=(TextView) findViewById(R.id.bind_pwLabel);
		surePw=(TextView) findViewById(R.id.surePwLabel);
		// getExtras() must return a bundle here, so the activity has to be started with extras, as
		// entryActivity does.
		String money=getIntent().getExtras().getString("money");
		if (money == null) {
			hintMoney.setText("可提现 0");
		}else {
			extractMoney = Float.valueOf(money);
			hintMoney.setText("可提现"+money);
		}
		// The available-amount hint stays hidden until getNumber finds a bound account name.
		hintMoney.setVisibility(View.GONE);
		withDrawBtn=(TextView) findViewById(R.id.withDraw_btn);
		withDrawBtn.setOnClickListener(this);
		findViewById(R.id.update_password_forgot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.widthdraw_back:
			finish();
			break;
			
        case R.id.withDraw_btn:
        	withDraw();
			break;
			
        case R.id.update_password_forgot:
        	RemeberPassWordActivity.entryActivity(this,true);
			break;
		default:
			break;
		}
	}

	private void getNumber(){
		LoadingDialog.showDialog(this);
		HttpUtils.getBindNumber(Util.readId(getApplicationContext()), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				AlipayWrapper wrapper = new Gson().fromJson(result, AlipayWrapper.class);
				if (wrapper.getStatus() == 0) {
					entity = wrapper.getData();
					bindNumber.setText(entity.getAlipay_account());
					bindName.setText(entity.getAlipay_name());
					// A non-empty bound name switches the form to withdrawal mode. The account
					// fields become read-only, bindPw is relabeled as the amount input and
					// bindSurePw as the withdrawal password.
					if (entity.getAlipay_name()!=null&&!entity.getAlipay_name().equals("")) {
						bindName.setEnabled(false);
						bindNumber.setEnabled(false);
						bindPw.setHint("输入提现金额");
						pw.setText("提现金额");
						surePw.setText("提现密码");
						hintMoney.setVisibility(View.VISIBLE);
					}
				}else {
					Util.showToast(WithdrawActivity.this, wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(WithdrawActivity.this, error);
			}
		});
	}
	
	private void withDraw() {
		
	// Checks run in order and stop at the first failure. With extractMoney 20, input "25" hits the
	// upper limit and "3" hits the 5-yuan minimum. "10" with an empty password hits the password
	// check, and only "10" with a password reaches the request.
	try {
		if (extractMoney < (Float.valueOf(bindPw.getText().toString().trim()))) {
			Util.showToast(WithdrawActivity.this, "提现金额不得多于"+extractMoney+"元");
		}else if (Float.valueOf(bindPw.getText().toString()) < 5.0f) {
			Util.showToast(WithdrawActivity.this, "提现金额不得低于5元");
    	}else if (bindSurePw.getText().toString().trim().equals("")) {
    		Util.showToast(WithdrawActivity.this, "请输入正确密码");
		}else {
			LoadingDialog.showDialog(WithdrawActivity.this);
			HttpUtils.getWithDraw(Util.readId(getApplicationContext()), bindPw.getText().toString(), bindSurePw.getText().toString(), new ICallbackResult() {
				
				@Override
				public void success(String result) {
					LoadingDialog.disDialog();
					BaseEntity wrapper = new Gson().fromJson(result, BaseEntity.class);
					Util.showToast(WithdrawActivity.this, wrapper.getInfo());
					// The server's info text is shown whatever the status; only status 0 closes
					// the screen.
					if (wrapper.getStatus() == 0) {
						finish();
					}
				}
				
				@Override
				public void fail(String error) {
					LoadingDialog.disDialog();
					Util.showToast(WithdrawActivity.this, error);
				}
			});
		}
	} catch (Exception e) {
		Util.showToast(WithdrawActivity.this, "请输入正确提现金额");
	}
		
	}
	
}
