/*
 * Drives a reset-password screen in three modes chosen by launch extras: the withdrawal-password
 * reset ("title" true), first-time password setup ("set_password" true), and the default
 * login-password reset. Requesting a code checks the phone's format and sends the request. When
 * the server answers with status 0, the handler starts a 60-second countdown. Confirming checks
 * the code and the two password entries, then submits to the endpoint for the current mode. The
 * login modes send the phone remembered from the last answered code request, not the field's
 * current text.
 */
package com.garritec.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.PasswordWrapper;
import com.garritec.app.fragment.FragmentThreedPage;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class RemeberPassWordActivity extends BaseActivity implements View.OnClickListener {

	private TextView getCodeTV;
	private EditText phoneET,codeET,passwordET,rePasswordET;
	/**
	 * Seconds left in the code countdown; the handler counts it down from 60 and puts it back to
	 * 60 when it reaches zero.
	 */
	private int time = 60;
	/**
	 * True when launched for the withdrawal password; it picks the title, the code endpoint and
	 * the submit endpoint.
	 */
	private boolean setTitle = false;
	private TextView title;
	/**
	 * True when launched with "set_password" to create a first login password; it changes only the
	 * title and what happens after a successful submit.
	 */
	private boolean setPassword = false;

	/**
	 * Passing true selects withdrawal-password mode; no "set_password" extra is put, so that mode
	 * stays off on this path.
	 */
	public static void entryActivity(Activity activity, boolean setTitle) {
		Intent intent = new Intent(activity, RemeberPassWordActivity.class);
		intent.putExtra("title", setTitle);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		// getBoolean yields false for an absent key, so each launcher sets only the flag it needs;
		// when both are true the withdrawal title wins.
		setTitle = getIntent().getExtras().getBoolean("title");
		setPassword = getIntent().getExtras().getBoolean("set_password");
		phoneET = (EditText) findViewById(R.id.find_password_phone);
		codeET=(EditText) findViewById(R.id.find_password_code);
		passwordET=(EditText) findViewById(R.id.find_password_pasword);
		rePasswordET=(EditText) findViewById(R.id.find_password_repassword);
		getCodeTV = (TextView) findViewById(R.id.find_password_getcode);
		getCodeTV.setOnClickListener(this);
		findViewById(R.id.find_password_topback).setOnClickListener(this);
		findViewById(R.id.find_password_sure).setOnClickListener(this);
		title = (TextView) findViewById(R.id.find_password_topcenter);
		if (setTitle) {
			title.setText("忘记提现密码");
		}else if (setPassword) {
			title.setText("设置密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_topback:
			finish();
			break;
		case R.id.find_password_getcode:
			// Withdrawal mode requests its code by user id; the other modes request one for the
			// typed phone with the "forgot_password" type.
			if (setTitle) {
				getExtractCode();
			}else {
				getCode("forgot_password");
			}
			break;
		case R.id.find_password_sure:
			commitNewPassword();
			break;

		default:
			break;
		}
	}

	private void commitNewPassword() {
		String code=codeET.getText().toString().trim();
		String passwordStr=passwordET.getText().toString().trim();
		String rePasswordStr=rePasswordET.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty code, either password empty,
		// then a mismatch; inputs are trimmed, so entries of only spaces count as empty.
		if (code.equals("")) {
			Util.showToast(this, "验证码有误");
		}else if(passwordStr.equals("")||rePasswordStr.equals("")){
			Util.showToast(this, "密码有误");
		}else if (!passwordStr.equals(rePasswordStr)) {
			Util.showToast(this, "两次密码不一致");
		}else {
			if (setTitle) {
				forgotExtractPassword(passwordStr,code);
			}else {
				forgotLoginPassword(passwordStr, code);
			}
		}
	}

	/**
	 * Sends the phone remembered by getCode, not the phone field's current text; status 0 means
	 * success and closes the screen.
	 */
	private void forgotLoginPassword(final String passwordStr, String code) {
		HttpUtils.findPassword(phone, passwordStr, code, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				PasswordWrapper baseEntity = new Gson().fromJson(result, 
						PasswordWrapper.class);
				if (baseEntity.getStatus()==0) {
					// Setup mode records the value 1; SafeMessageActivity reads this flag to open
					// the change-password screen instead of this one next time.
					if (setPassword) {
						Util.writeUserHasPassword(RemeberPassWordActivity.this, 1);
						Util.showToast(RemeberPassWordActivity.this, "设置密码成功!");
					}else {
						// Otherwise finds the first tracked MainActivity and has its third
						// fragment log in again with the new password; if none is tracked, no
						// login is attempted.
						for (int i = 0; i < Constants.activity.size(); i++) {
							Activity activity = Constants.activity.get(i);
							if (activity.getClass().getSimpleName().equals("MainActivity")) {
								FragmentThreedPage threedPage=(FragmentThreedPage) ((MainActivity)activity).getFragments()[2];
								threedPage.doLogin(phone, passwordStr);
								break;
							}
						}
						Util.showToast(RemeberPassWordActivity.this, baseEntity.getInfo());
					}
					finish();
				}else {
					Util.showToast(RemeberPassWordActivity.this, baseEntity.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				System.out.println();
			}
		});
	}
	private void forgotExtractPassword(String passwordStr,String code ) {
		HttpUtils.findExtractPassword(Util.readId(this), passwordStr, code,
				new ICallbackResult() {
			
			@Override
			public void success(String result) {
				PasswordWrapper baseEntity = new Gson().fromJson(result, 
						PasswordWrapper.class);
				if (baseEntity.getStatus()==0) {
					// Result code 33 reaches a caller that started this screen for a result.
					setResult(33);
					finish();
					Util.showToast(RemeberPassWordActivity.this, baseEntity.getInfo());
				}else {
					Util.showToast(RemeberPassWordActivity.this, baseEntity.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				System.out.println();
			}
		});
	}

	// 1: show error, 200: close, 3: countdown tick, 4: start 60s countdown
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
            // Every message dismisses the loading dialog first, so the dialog opened by a code
            // request closes on either its error or the start of the countdown.
            LoadingDialog.disDialog();
			if (msg.what == 1) {
                Util.showToast(RemeberPassWordActivity.this, errorMsg);
            } else if (msg.what == 200) {
                finish();
            } else if (msg.what == 3) {
                // Each tick lowers time and disables the button. For example, the first tick shows
                // 59, and the sixtieth brings time to 0, which re-enables the button and restores
                // 60 for the next request.
                time--;
                getCodeTV.setText("剩余" + time + "秒");
                getCodeTV.setEnabled(false);
                if (time <= 0) {
                    getCodeTV.setText("获取验证码");
                    getCodeTV.setEnabled(true);
                    time = 60;
                }
            } else if (msg.what == 4) {
                // A background thread posts 60 ticks one second apart; the ticks go through the
                // handler so the views change on the thread that created it.
                new Thread() {
                    public void run() {
                        for (int i = 0; i < 60; i++) {
                            handler.sendEmptyMessage(3);
                            SystemClock.sleep(1000);
                        }
                    };
                }.start();
            }
			super.handleMessage(msg);
		};
	};
	/**
	 * Phone confirmed by the last answered code request; empty until then.
	 */
	private String phone="";
	/**
	 * extract is the code type sent to the server; onClick passes "forgot_password" here.
	 */
	private void getCode(String extract) {
		final String phoneStr = phoneET.getText().toString().trim();
        if (!Util.isMobile(phoneStr)) {
            Util.showToast(this, "请输入正确手机号码");
            return;
        }
        LoadingDialog.showDialog(this);

        HttpUtils.sendSign2(phoneStr,extract,new ICallbackResult() {
			
			@Override
			public void success(String result) {
				// The phone is stored before the status check, so an answer with a non-zero status
				// updates it too.
				RemeberPassWordActivity.this.phone=phoneStr;
				BaseEntity wrapper = new Gson().fromJson(result,
                        BaseEntity.class);
				if (wrapper.getStatus()==0) {
                    handler.sendEmptyMessage(4);
                } else {
                    // errorMsg is set before the message is sent so that the handler shows this
                    // text.
                    errorMsg=wrapper.getInfo();
                    handler.sendEmptyMessage(1);
                }
			}
			
			@Override
			public void fail(String error) {
				errorMsg=error;
                handler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Checks the typed phone only for its format; the request carries the stored user id, and the
	 * phone is stored on any server answer, as in getCode.
	 */
	private void getExtractCode() {
		final String phoneStr = phoneET.getText().toString().trim();
        if (!Util.isMobile(phoneStr)) {
            Util.showToast(this, "请输入正确手机号码");
            return;
        }
        LoadingDialog.showDialog(this);
        HttpUtils.sendExtractSign(Util.readId(this), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				RemeberPassWordActivity.this.phone=phoneStr;
				BaseEntity wrapper = new Gson().fromJson(result,
                        BaseEntity.class);
				if (wrapper.getStatus()==0) {
                    handler.sendEmptyMessage(4);
                } else {
                    errorMsg=wrapper.getInfo();
                    handler.sendEmptyMessage(1);
                }
			}
			
			@Override
			public void fail(String error) {
				errorMsg=error;
                handler.sendEmptyMessage(1);
			}
		});
	}
}
