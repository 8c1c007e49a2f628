/*
 * Changes either the login password or the withdrawal password, chosen by the update_type extra
 * ("login" or "with_draw") read in onCreate. onClick checks that all three fields are filled and
 * that the two new entries match, then calls the request for that type. A login change clears the
 * stored credentials and closes every tracked activity except MainActivity, while a withdrawal
 * change closes only this screen. Withdrawal mode also shows a forgot-password link whose result
 * can close this screen.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AlipayEntity;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTV;
	private TextView forgotTV;
	private EditText oldPasswordET;
	private EditText passwordET;
	private EditText rePasswordET;
	private String type;
	
	/**
	 * Only update_type is read back in onCreate; it must be "login" or "with_draw" for a title and
	 * a submit path to apply.
	 */
	public static void entryActivity(Activity activity,String type,AlipayEntity entity) {
		Intent intent = new Intent(activity, UpdatePasswordActivity.class);
		intent.putExtra("update_type", type);
		intent.putExtra("alipay_entity", entity);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		type = getIntent().getExtras().getString("update_type");
		titleTV = (TextView) findViewById(R.id.update_password_topcenter);
		forgotTV = (TextView) findViewById(R.id.update_password_forgot);
		// Any other type sets no title and leaves the forgot link hidden.
		if (type.equals("login")) {
			titleTV.setText("修改登录密码");
		}else if (type.equals("with_draw")) {
			titleTV.setText("修改提现密码");
			forgotTV.setVisibility(View.VISIBLE);
			forgotTV.setOnClickListener(this);
		}
		oldPasswordET = (EditText) findViewById(R.id.update_password_old);
		passwordET = (EditText) findViewById(R.id.update_password_pasword);
		rePasswordET = (EditText) findViewById(R.id.update_password_repassword);
		findViewById(R.id.update_password_topback).setOnClickListener(this);
		findViewById(R.id.update_password_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_password_topback://返回
			finish();
			break;
		
		case R.id.update_password_forgot://忘记密码
			Intent intent = new Intent(this, RemeberPassWordActivity.class);
			intent.putExtra("title", true);
			// Request code 33 is matched again in onActivityResult.
			startActivityForResult(intent,33);
			break;
			
		case R.id.update_password_sure:
			String oldPasswordStr = oldPasswordET.getText().toString();
			String passwordStr = passwordET.getText().toString();
			String rePasswordStr = rePasswordET.getText().toString();
			// Emptiness is tested on the raw text without trimming, so spaces count as input; if
			// type is neither value, a valid form sends nothing.
			if("".equals(oldPasswordStr)||"".equals(passwordStr)||"".equals(rePasswordStr)){
				Util.showToast(this, "密码不能为空");
			}else if(!passwordStr.equals(rePasswordStr)){
				Util.showToast(this, "新密码和确认密码不一致");
			}else if(type.equals("login")){
				changeLoginPassword(oldPasswordStr, passwordStr, rePasswordStr);
			}else if(type.equals("with_draw")){
				changeDrawPassword(oldPasswordStr, passwordStr, rePasswordStr);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改登录密码
	 * @param oldPasswordStr
	 * @param passwordStr
	 * @param rePasswordStr
	 */
	private void changeLoginPassword(String oldPasswordStr,String passwordStr,String rePasswordStr){
		LoadingDialog.showDialog(this);
		HttpUtils.changeLoginPassword(Util.readId(this), oldPasswordStr, passwordStr, rePasswordStr, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				// The server's message is shown whatever the status; only status 0 writes empty
				// strings through Util.write, writeUserPhone and writeOpenId.
				BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
				LoadingDialog.disDialog();
				Util.showToast(getApplicationContext(), baseEntity.getInfo());
				if(baseEntity.getStatus() == 0){
					Util.write(UpdatePasswordActivity.this, "", "");
					Util.writeUserPhone(UpdatePasswordActivity.this, "", "");
					Util.writeOpenId(getApplicationContext(), "", "");
					//关闭除主界面外的所有页面
					for (int i = 0; i < Constants.activity.size(); i++) {
						Activity activity = Constants.activity.get(i);
						if (!activity.getClass().getSimpleName().equals("MainActivity")) {
							Constants.activity.get(i).finish();
						}
					}
				}
			}
			
			// A failed request only closes the loading dialog, and no message is shown.
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
			}
		});
	}
	
	/**
	 * 修改提现密码
	 * @param oldPasswordStr
	 * @param passwordStr
	 * @param rePasswordStr
	 */
	private void changeDrawPassword(String oldPasswordStr,String passwordStr,String rePasswordStr){
		LoadingDialog.showDialog(this);
		HttpUtils.changeAlipPassword(Util.readId(this), oldPasswordStr, passwordStr, rePasswordStr, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
				// On status 0 this screen closes; the message toast shows either way.
				if (baseEntity.getStatus() == 0) {
					finish();
				}
				Util.showToast(UpdatePasswordActivity.this, baseEntity.getInfo());
				LoadingDialog.disDialog();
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
		// Closes only when the forgot-password screen, started with code 33, also returns result
		// code 33.
		if (requestCode == 33 && resultCode == 33) {
			finish();
		}
	}
}
