/*
 * Runs a login screen with two forms, SMS code and password, held as two pages of a pager, plus a
 * WeChat sign-in handed off to a share helper. Each path posts to the server through HttpUtils and
 * parses the JSON reply with Gson into a wrapper whose status 0 means success. On success every
 * path stores the user's details through Util, logs into the chat service with a fixed password,
 * sets a push alias and closes the screen. A main-thread handler drives the 60-second resend
 * countdown for the SMS button.
 */
package com.garritec.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.adapter.LoginStyleViewPagerAdapter;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.ShareEntity;
import com.garritec.app.entity.User;
import com.garritec.app.entity.UserWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.MD5;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * True while page 0, the SMS form, is shown. The login button uses it to choose the request,
	 * and the style switch flips it after moving the pager.
	 */
	private boolean isPhoneLogin = true;
	/**
	 * Fixed chat password given to every chat-service login and to every Util.writeUserPhone call.
	 */
	private static final String empdsds = "EM_CHAT_PASSWORD_PLACEHOLDER";

	private View loginByPhoneView, loginByPasswordView;
	private TextView changeLoginStyleTV,forgotPasswrodTV, getSMSCodeTV;
	private EditText phoneNumberET, smsCodeET;
	private EditText phoneNumberPPET, passwordET;

	/**
	 * Seconds left before the SMS button can be used again. It is set to 60 when a code is sent
	 * and counted down by the handler.
	 */
	private int smsTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		LayoutInflater inflter = LayoutInflater.from(this);
		loginByPhoneView = inflter.inflate(R.layout.layout_login_by_phone, null);
		loginByPasswordView = inflter.inflate(R.layout.layout_login_by_password, null);

		phoneNumberET = (EditText)loginByPhoneView.findViewById(R.id.frag3_editphone);
		smsCodeET = (EditText)loginByPhoneView.findViewById(R.id.login_phone_code);
		getSMSCodeTV = (TextView)loginByPhoneView.findViewById(R.id.frag3_get_smscode);

		phoneNumberPPET = (EditText)loginByPasswordView.findViewById(R.id.login_password_phone);
		passwordET = (EditText)loginByPasswordView.findViewById(R.id.login_password_pwd);

		changeLoginStyleTV = (TextView)findViewById(R.id.login_login_style_change);
		forgotPasswrodTV = (TextView)findViewById(R.id.login_login_forgot_password);
		loginStyleNSVP = (NoScrollViewPager)findViewById(R.id.login_login_style);

		// The order of the pages fixes the indexes used by the style switch: 0 is the SMS form and
		// 1 is the password form.
		ArrayList<View> lists = new ArrayList<>();
		lists.add(loginByPhoneView);
		lists.add(loginByPasswordView);

		LoginStyleViewPagerAdapter adapter = new LoginStyleViewPagerAdapter(lists);

		loginStyleNSVP.setAdapter(adapter);

		getSMSCodeTV.setOnClickListener(this);
		changeLoginStyleTV.setOnClickListener(this);
		forgotPasswrodTV.setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_topright_text).setOnClickListener(this);
		findViewById(R.id.login_login).setOnClickListener(this);
		findViewById(R.id.login_wechat).setOnClickListener(this);
		findViewById(R.id.login_login_forgot_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_topright_text:
			RegistActivity.entryActivity(this);
			break;
		case R.id.login_login_forgot_password:
			RemeberPassWordActivity.entryActivity(this,false);
			break;
		case R.id.login_login_style_change:
			// Toggles between the two forms. The forgot-password link is shown only on the
			// password page, and the label names the form the user can switch to.
			if(isPhoneLogin){
				changeLoginStyleTV.setText("手机快捷登录");
				forgotPasswrodTV.setVisibility(View.VISIBLE);
				loginStyleNSVP.setCurrentItem(1);
			}else{
				changeLoginStyleTV.setText("普通账号登录");
				forgotPasswrodTV.setVisibility(View.GONE);
				loginStyleNSVP.setCurrentItem(0);
			}
			
			isPhoneLogin = !isPhoneLogin;

			break;
		case R.id.login_login://登陆按钮
			if(isPhoneLogin){
				doLoginByPhone();
			}else{
				doLoginByPassword();
			}
			break;
		case R.id.login_wechat://微信登录
			// The share helper reports back through this handler. what 0 is a failure, 1 carries a
			// ShareEntity on to shareSDKLogin, and 2 is a cancel.
			Util.shareLogin(this, Wechat.NAME, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						Util.showToast(LoginActivity.this, "登录失败");
						break;
					case 1:
						shareSDKLogin(msg);
						break;
					case 2:
						Util.showToast(LoginActivity.this, "登录已取消");
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.frag3_get_smscode:
			getPhoneSmsCode();
			break;	
		default:
			break;
		}
	}

	/**
	 * Checks that both fields are non-empty and that the phone passes Util.isMobile before any
	 * request is sent. Empty input gets its own message before the format check runs.
	 */
	private void doLoginByPassword() {
		String phone = phoneNumberPPET.getText().toString().trim();
		String pasd = passwordET.getText().toString().trim();
		if (phone.equals("") || pasd.equals("")) {
			Util.showToast(this, "手机号或密码不能为空");
		} else {
			if(!Util.isMobile(phone)){
				Util.showToast(this, "请输入正确的手机号！");
				return;
			}else{
				doLogin(phone, pasd);
			}
		}
	}

	/**
	 * Password login. The loading dialog is dismissed first in both callbacks, so it closes
	 * whatever the outcome.
	 */
	public void doLogin(final String phone,final String pawd) {
		LoadingDialog.showDialog(this);
		HttpUtils.login(phone, pawd, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				UserWrapper wrapper = new Gson().fromJson(result, UserWrapper.class);
				int status = wrapper.getStatus();
				if (status == 0) {
					User user = wrapper.getData();
					// Writes any system password carried in the reply under the user id. The
					// salted MD5 below is written under the same key afterwards, so it follows
					// that value.
					decodeKeyValues(user.getId(), user.getAesKeys(), user.getAesValues());
					Util.writeLoginPhone(LoginActivity.this,phone);
					Util.writeUserHasPassword(LoginActivity.this, user.getHaspassword());
					
					// 保存加盐后的密码摘要
					Util.write(LoginActivity.this, user.getId(), MD5.getMd5(pawd + "PASSWORD_SALT_PLACEHOLDER"));
					// 环信
					Util.writeUserPhone(LoginActivity.this, user.getChat(),empdsds);
					loginEMChat(Util.readUserPhone(LoginActivity.this), empdsds);
					
					// The alias is "quhao" plus the numeric user id plus 13, so id "5" gives
					// "quhao18". A non-numeric id throws NumberFormatException here, before
					// finish().
					JPushInterface.setAliasAndTags(LoginActivity.this, "quhao"+(Integer.valueOf(user.getId()) + 13),null, null);
					finish();
				} else {
					Util.showToast(LoginActivity.this, wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(LoginActivity.this, error);
			}
		});
	}

    /**
     * SMS login. The phone is checked before the code, so an empty or invalid phone always shows
     * the phone prompt, even when the code field is filled.
     */
    private void doLoginByPhone() {
    	final String phone = phoneNumberET.getText().toString().trim();
		final String smsCode = smsCodeET.getText().toString().trim();
		if (!phone.equals("") && Util.isMobile(phone)) {
			if (smsCode.equals("")) {
				Util.showToast(this, "请输入验证码");
			} else {
				
				LoadingDialog.showDialog(LoginActivity.this);
				HttpUtils.loginByPhone(phone, smsCode, new ICallbackResult() {
					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						UserWrapper wrapper = new Gson().fromJson(result, UserWrapper.class);
						int status = wrapper.getStatus();

						if (status == 0) {
							User user = wrapper.getData();
							decodeKeyValues(user.getId(), user.getAesKeys(), user.getAesValues());
						
							// Does the same as password login, except that no local password
							// digest is stored.
							Util.writeUserHasPassword(LoginActivity.this,user.getHaspassword());
							Util.writeLoginPhone(LoginActivity.this, phone);
							Util.writeUserPhone(LoginActivity.this, user.getChat(),empdsds);
							loginEMChat(Util.readUserPhone(LoginActivity.this), empdsds);
							JPushInterface.setAliasAndTags(LoginActivity.this, "quhao"+(Integer.valueOf(user.getId()) + 13),null, null);
							finish();
						} else {
							Util.showToast(LoginActivity.this, wrapper.getInfo());
						}
					}
					
					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
						Util.showToast(LoginActivity.this, error);
					}
				});
			}
		} else {
			Util.showToast(this, "请输入手机号");
		}
	}

    /**
     * Asks the server to send an SMS code with purpose "login". The countdown starts only on
     * status 0, so a rejected request leaves the button clickable.
     */
    private void getPhoneSmsCode() {
		String phone = phoneNumberET.getText().toString().trim();
		if (Util.isMobile(phone)) {
			LoadingDialog.showDialog(this);
			HttpUtils.sendSign(phone, "login", "",new ICallbackResult() {
				@Override
				public void success(String result) {
					LoadingDialog.disDialog();
					BaseEntity wrapper = new Gson().fromJson(result, BaseEntity.class);
					if (wrapper.getStatus() == 0) {
						Util.showToast(LoginActivity.this, "验证码已发送");
						smsTime = 60;
						// Detaching the listener blocks repeat requests while the countdown runs.
						// The handler reattaches it when smsTime reaches 0.
						getSMSCodeTV.setOnClickListener(null);
						handler.sendEmptyMessage(3);
					} else {
						Util.showToast(LoginActivity.this, wrapper.getInfo());
					}
				}
				
				@Override
				public void fail(String error) {
					LoadingDialog.disDialog();
					Util.showToast(LoginActivity.this, error);
				}
			});
		} else {
			Util.showToast(this, "请输入正确的手机号");
		}
	}

	/**
	 * Exchanges the third-party profile for an app account. Status 0 logs in like the other paths,
	 * while status 7 opens phone binding and leaves this screen open under it.
	 */
	private void shareSDKLogin(Message msg) {
		LoadingDialog.showDialog(this);
		final ShareEntity entity = (ShareEntity) msg.obj;
		HttpUtils.shareSDKLogin(entity.getNickname(), entity.getId(), entity.getFigureurl_qq_2(), entity.getType(), entity.getUnionid(), new ICallbackResult() {
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				UserWrapper wrapper = new Gson().fromJson(result, UserWrapper.class);
				int status = wrapper.getStatus();
				if (status == 0) {
					User user = wrapper.getData();
					decodeKeyValues(user.getId(), user.getAesKeys(), user.getAesValues());
					// Here the third-party id and unionid are saved, where the other paths save
					// the login phone instead.
					Util.writeOpenId(LoginActivity.this, entity.getId(), entity.getUnionid());
					Util.writeUserPhone(LoginActivity.this, user.getChat(),empdsds);
					loginEMChat(Util.readUserPhone(LoginActivity.this), empdsds);
					JPushInterface.setAliasAndTags(LoginActivity.this, "quhao"+(Integer.valueOf(user.getId()) + 13),null, null);
					finish();
				} else if (status == 7) {
					// 进入绑定手机页面
					Util.writeOpenId(LoginActivity.this, wrapper.getData().getOpenid(), wrapper.getData().getUnionid());
					BindPhoneNumberActivity.entryActivity(LoginActivity.this, wrapper.getData().getOpenid(),
							wrapper.getData().getUnionid());
				} else {
					Util.showToast(LoginActivity.this, wrapper.getInfo());
				}

			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(LoginActivity.this, error);
			}
		});

	}

	/**
	 * Callers store the chat id first, then pass in what Util.readUserPhone returns. The callbacks
	 * run on the chat library's thread, not on the UI thread.
	 */
	private void loginEMChat(final String uName, final String pword) {
		EMChatManager.getInstance().login(uName, pword, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Only after a successful chat login does it push the nickname and store the
				// credentials again.
				QHaoApplication.getInstance().updateEMUserNickname();
				Util.writeUserPhone(LoginActivity.this, uName, pword);
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				// Only logged, as on tab 3: ChatActivity logs in again each time a chat opens.
				Log.d("main", "登陆聊天服务器失败！");
			}
		});
	}

	/**
	 * key is a "|"-separated list of names and values is an AES-encrypted "|"-separated list,
	 * paired by position. Surplus names map to "" and surplus values are dropped. For example,
	 * names "a|password_sys_encrypt" with decrypted "x" give an empty password, so nothing is
	 * written.
	 */
	private void decodeKeyValues(String userId, String key, String values) {
		try {
			AESUtil aesUtil = new AESUtil();
			String decrptParams = aesUtil.decrypt(values);
			String[] params_key = key.split("\\|");
			String[] params_decrypt = decrptParams.split("\\|");
			HashMap<String, String> map = new HashMap<>();
			for (int i = 0; i < params_key.length; i++) {
				String keyString = params_key[i];
				String valString = "";
				if (i < params_decrypt.length) {
					valString = params_decrypt[i];
				}
				map.put(keyString, valString);
			}
			String password_encrypt = map.get("password_sys_encrypt");
			if (password_encrypt != null && !password_encrypt.equals("")) {
				Util.write(LoginActivity.this, userId, password_encrypt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private NoScrollViewPager loginStyleNSVP;

	/**
	 * A main-thread handler for the countdown. Message 3 reposts itself every second until smsTime
	 * reaches 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the loading dialog on every tick. This covers the dialog opened by the
			// send request.
			LoadingDialog.disDialog();
			switch (msg.what) {
			case 3:
				// Starting from 60, the button shows "剩余60秒" down to "剩余1秒", one label per second.
				// On the tick where smsTime is 0, the original label and the click listener come
				// back.
				if (smsTime == 0) {
					getSMSCodeTV.setText("获取验证码");
					getSMSCodeTV.setOnClickListener(LoginActivity.this);
				} else {
					handler.sendEmptyMessageDelayed(3, 1000);
					getSMSCodeTV.setText("剩余" + smsTime + "秒");
					smsTime--;
				}
				break;
			default:
				break;
			}
		}
	};
}
