/*
 * Shows the account security screen: the login phone, access to the login password, and the bound
 * withdrawal account with its password. On creation it fetches the bound account. If no account is
 * bound, its row opens the binding screen for a result, and a result code of 3 triggers a refetch.
 * If an account is bound, its name is shown, its row stops reacting to clicks, and the
 * withdrawal-password row becomes visible, opening the update screen with the fetched entity.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AlipayEntity;
import com.garritec.app.entity.AlipayWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class SafeMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout back;
	private TextView loginPhone;
	private TextView drawNameTV;
	/**
	 * Last fetched binding data, passed to the withdrawal-password screen; null until a fetch
	 * succeeds.
	 */
	protected AlipayEntity entity;
	private RelativeLayout drawAccountRL;
	private TextView arrowTV;
	private RelativeLayout drawPaswordRL;

	public static void entryActivity(Activity activity) {
		Intent intent = new Intent(activity, SafeMessageActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safemessage);
		initUI();
	}

	private void initUI() {
		back = (RelativeLayout) findViewById(R.id.safe_back);
		back.setOnClickListener(this);
		loginPhone = (TextView) findViewById(R.id.loginPhone);
		loginPhone.setText(Util.readLoginPhone(this));

		findViewById(R.id.safemessage_login_password).setOnClickListener(this);
		drawAccountRL = (RelativeLayout) findViewById(R.id.safemessage_draw_account_lable);
		drawPaswordRL = (RelativeLayout) findViewById(R.id.safemessage_draw_password_lable);
		drawPaswordRL.setOnClickListener(this);
		drawNameTV = (TextView) findViewById(R.id.safemessage_draw_name);
		arrowTV =(TextView) findViewById(R.id.safemessage_draw_arrow);
		
		getDrawAccount();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.safe_back:
			finish();
			break;
		case R.id.safemessage_login_password:
			// A stored flag of 1 means a login password exists, so it is changed; otherwise
			// RemeberPassWordActivity opens in set-password mode, which writes that flag on
			// success.
			if (Util.readUserHasPassword(this)==1) {
				UpdatePasswordActivity.entryActivity(this, "login", null);
			}else {
				startActivity(new Intent(this, RemeberPassWordActivity.class)
						.putExtra("set_password", true));
			}
			break;
		case R.id.safemessage_draw_account_lable:
			Intent intent=new Intent(this,BindWithDrawActivity.class);
			// Request code 3 is matched in onActivityResult together with result code 3, which
			// leads to a refetch of the binding.
			startActivityForResult(intent, 3);
			break;
		case R.id.safemessage_draw_password_lable:
			UpdatePasswordActivity.entryActivity(this, "with_draw", entity);
			break;
		default:
			break;
		}

	}

	private void getDrawAccount() {
		LoadingDialog.showDialog(this);
		HttpUtils.getBindNumber(Util.readId(this), new ICallbackResult() {

			@Override
			public void success(String result) {
				// The dialog is dismissed on both outcomes before the answer is handled.
				LoadingDialog.disDialog();
				AlipayWrapper wrapper = new Gson().fromJson(result,
						AlipayWrapper.class);
				if (wrapper.getStatus() == 0) {
					entity = wrapper.getData();
					// A null or empty account counts as unbound; this is the only place the
					// account row gets a click listener, so it responds only while unbound.
					if (entity.getAlipay_account() == null
							|| entity.getAlipay_account().equals("")) {
						drawAccountRL.setOnClickListener(SafeMessageActivity.this);
					}else {
						// Clearing the listener keeps a bound account from being rebound from this
						// screen.
						drawAccountRL.setOnClickListener(null);
						drawNameTV.setText(entity.getAlipay_account());
						arrowTV.setVisibility(View.INVISIBLE);
						drawPaswordRL.setVisibility(View.VISIBLE);
					}
				} else {
					Util.showToast(SafeMessageActivity.this, wrapper.getInfo());
				}
			}

			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==3&&resultCode==3) {
			getDrawAccount();
		}
	}
}
