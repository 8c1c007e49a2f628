/*
 * Shows the user's money and withdrawable amount, and sends the withdraw button either to the
 * withdrawal screen or to a binding screen. On creation it reads any User passed as an extra and
 * asks the server whether a payout account name is bound, which sets isBinded. Each onResume
 * refetches the user info, decrypts its value string, maps it onto the user by the pipe-separated
 * key names, and then fills the two text views. A binding screen that returns result 3 also sets
 * isBinded, so the next tap goes straight to withdrawal.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AlipayEntity;
import com.garritec.app.entity.AlipayWrapper;
import com.garritec.app.entity.User;
import com.garritec.app.entity.UserWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.HashMap;

public class CountHQActivity extends BaseActivity implements View.OnClickListener {

	private View back;
	private TextView history;
	private TextView money,countHQ;
	private View withDraw;
	private User user;
	/**
	 * Stays false until the bind check or the binding screen reports an account, and decides which
	 * screen the withdraw button opens.
	 */
	private boolean isBinded = false;

	public static void entryActivity(Activity context,User user) {
		Intent intent = new Intent(context, CountHQActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counthq);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Stays null when no extras are passed; it is replaced by the first successful info
			// load.
			user = (User) extras.get("user");
		}
		initViews();
	}

	private void initViews() {
		back = findViewById(R.id.countHQ_back);
		back.setOnClickListener(this);
		withDraw = findViewById(R.id.withDraw);
		withDraw.setOnClickListener(this);
		money = (TextView) findViewById(R.id.money);
		countHQ = (TextView) findViewById(R.id.countHQ);
		history = (TextView) findViewById(R.id.deal_history);
		history.setOnClickListener(this);
		getDrawNumber();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the amounts every time the screen comes back into view.
		initUserInfo();
	}
	private void initUserInfo(){
		LoadingDialog.showDialog(this);
		HttpUtils.getUserInfo(Util.readId(this), new ICallbackResult() {

			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				UserWrapper wrapper = new Gson().fromJson(result, UserWrapper.class);
				if (wrapper.getStatus() == 0) {
					user = wrapper.getData();
					// Decoding must come before setText because the displayed fields are
					// overwritten from the decrypted values.
					decodeKeyValues(user.getAesKeys(), user.getAesValues());
					money.setText(user.getMoney());
					countHQ.setText(user.getExtractable_money());
				}else {
					Util.showToast(CountHQActivity.this, wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
			}
		});
	}
	
	/**
	 * Keys arrive plain and values encrypted, both pipe-separated and matched by position. For
	 * example, keys "money|all_points" with decrypted values "12|30" give money=12 and
	 * all_points=30. If the values have fewer parts than the keys, an exception is thrown before
	 * any setter runs, and the catch leaves the user's fields unchanged.
	 */
	private void decodeKeyValues(String key,String values){
		try {
			String decryptValues = new AESUtil().decrypt(values);
			// split takes a regular expression, so the pipe must be escaped.
			String[] decryptKey = key.split("\\|");
			String[] decryptValue = decryptValues.split("\\|");
			HashMap<String, String> hashMap = new HashMap<>();
			for (int i = 0; i < decryptKey.length; i++) {
				String itemKey = decryptKey[i];
				String itemValue = decryptValue[i];
				hashMap.put(itemKey, itemValue);
			}
			// A key that is absent from the map sets the matching field to null.
			user.setMoney(hashMap.get("money"));
			user.setAll_points(hashMap.get("all_points"));
			user.setExtractable_money(hashMap.get("extractable_money"));
			user.setToeran(hashMap.get("toeran"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countHQ_back:
			finish();
			break;
		case R.id.deal_history:
			DealHistoryActivity.entryActivity(this);
			break;
		case R.id.withDraw:
			if(isBinded){
				// Passes the withdrawable amount from the most recent info load.
				WithdrawActivity.entryActivity(this, user.getExtractable_money());
			}else{
				Intent intent = new Intent(this, BindWithDrawActivity.class);
				startActivityForResult(intent, 3);
			}
			break;
		default:
			break;
		}
	}
	
	private void getDrawNumber(){
		HttpUtils.getBindNumber(Util.readId(getApplicationContext()), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				AlipayWrapper wrapper = new Gson().fromJson(result, AlipayWrapper.class);
				if (wrapper.getStatus() == 0) {
					AlipayEntity entity = wrapper.getData();
					// Counts as bound only when the name is non-null and non-empty. A non-zero
					// status leaves isBinded as it was.
					if(!(entity.getAlipay_name() == null || entity.getAlipay_name().equals(""))){
						isBinded = true;
					}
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
		if(requestCode == 3 && resultCode == 3){
			isBinded = true;
		}
	}
}
