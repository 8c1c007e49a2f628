/*
 * Links a phone number to an account identified by the openId and unionid passed in the launching
 * intent. On creation it asks the server whether an image captcha is needed for the "bind" action,
 * and shows the captcha row only if it is. Tapping the get-code button checks the phone number and
 * sends the SMS request. On success, a background thread posts message 3 to the handler once a
 * second, and the handler drives a 60-second countdown on the button. Confirm sends the saved
 * phone and typed code; success stores the returned user id and sets isBind. Leaving without
 * binding passes empty strings to the Util writers and finishes tracked activities.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.RequiredCaptchaWrapper;
import com.garritec.app.entity.SignWrapper;
import com.garritec.app.entity.UserWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class BindPhoneNumberActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView title;
    private View titleBack;
    private EditText phoneNo;
    private TextView signNo;
    private TextView registerBtn;
    private Handler handler;
    private EditText inputSign;
    /**
     * Seconds left on the code countdown; the handler lowers it by one per message and resets it
     * to 60 once it reaches zero.
     */
    private int time = 60;
    /**
     * Captured only when the get-code button is tapped, so confirm sends the number from the last
     * code request, not the current text in the field.
     */
    private String phone;
    private String openId;
    private String unionid;

    /**
     * Becomes true only after a successful bind; onDestroy and the back arrow skip the clearing
     * step when it is set.
     */
    private boolean isBind = false;

    private ImageView signPic;
    private EditText picEditText;
    /**
     * Set from the captcha-required query; it only decides whether an empty image-captcha field
     * blocks the code request.
     */
    private boolean needPicSign = false;
    private RelativeLayout picSignRL;

    /**
     * Starts this screen with the two ids under the same extra keys that initView reads back.
     */
    public static void entryActivity(Activity activity, String openId,
                                     String unionid) {
        Intent intent = new Intent(activity, BindPhoneNumberActivity.class);
        intent.putExtra("openId", openId);
        intent.putExtra("unionid", unionid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindnumber);
        initView();
    }

    private void initView() {
        // getExtras() must be non-null here, so the screen has to be launched with these extras,
        // as entryActivity does.
        openId = getIntent().getExtras().getString("openId");
        unionid = getIntent().getExtras().getString("unionid");
        titleBack = findViewById(R.id.regist_topback);
        titleBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.regist_topcenter);
        title.setText("绑定手机");
        phoneNo = (EditText) findViewById(R.id.regist_phoneEdit);
        signNo = (TextView) findViewById(R.id.regist_getcode);
        signNo.setOnClickListener(this);
        inputSign = (EditText) findViewById(R.id.regist_codeEdit);

        registerBtn = (TextView) findViewById(R.id.regist_confbtn);
        registerBtn.setText("确定");
        registerBtn.setOnClickListener(this);

        picSignRL = (RelativeLayout) findViewById(R.id.bindnumber_pic_sign);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message also dismisses the loading dialog, including each countdown tick.
                LoadingDialog.disDialog();
                switch (msg.what) {
                    case 3:
                        time--;
                        signNo.setText("剩余" + time + "秒");
                        signNo.setEnabled(false);
                        // Worked case: time starts at 60, and the first tick shows 59. After the
                        // 60th tick time is 0, so the button text is restored, the button is
                        // re-enabled and time goes back to 60 for the next request.
                        if (time <= 0) {
                            signNo.setText("获取验证码");
                            signNo.setEnabled(true);
                            time = 60;
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        picEditText = (EditText) findViewById(R.id.regist_picEdit);
        signPic = (ImageView) findViewById(R.id.signPic);
        signPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the captcha image loads the same "bind" captcha URL again, which gives
                // the user a new picture.
                ImageLoader.getInstance().displayImage(HttpUtils.getSignPic("bind"), signPic);
            }
        });
        getRequiredCaptcha();
    }

    /**
     * 获取图片验证码是否需要
     */
    private void getRequiredCaptcha() {
        LoadingDialog.showDialog(this);
        HttpUtils.getRequiredCaptcha("bind", new ICallbackResult() {
            @Override
            public void success(String result) {
                LoadingDialog.disDialog();
                RequiredCaptchaWrapper captchaWrapper = new Gson().fromJson(result, RequiredCaptchaWrapper.class);
                // Only status 0 changes anything; any other status leaves the captcha row as it
                // was inflated and needPicSign false.
                if (captchaWrapper.getStatus() == 0) {
                    if (captchaWrapper.getData().isRequired()) {
                        needPicSign = true;
                        picSignRL.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(HttpUtils.getSignPic("bind"), signPic);
                    } else {
                        needPicSign = false;
                        picSignRL.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void fail(String error) {
                LoadingDialog.disDialog();
                // On failure the dialog is closed and the captcha row keeps its inflated
                // visibility.
                System.out.println();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing runs only when binding did not succeed; a successful bind sets isBind before
        // finish(), so that state is kept.
        if (!isBind) {
            Util.write(this, "", "");
            Util.writeUserPhone(this, "", "");
            Util.writeOpenId(getApplicationContext(), "", "");
            for (int i = 0; i < Constants.activity.size(); i++) {
                Activity activity = Constants.activity.get(i);
                // Activities are matched by simple class name, so every tracked activity except
                // one named MainActivity is finished.
                if (!activity.getClass().getSimpleName()
                        .equals("MainActivity")) {
                    Constants.activity.get(i).finish();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.regist_topback:
                if (!isBind) {
                    Util.write(this, "", "");
                    Util.writeUserPhone(this, "", "");
                    Util.writeOpenId(getApplicationContext(), "", "");
                    for (int i = 0; i < Constants.activity.size(); i++) {
                        Activity activity = Constants.activity.get(i);
                        if (!activity.getClass().getSimpleName()
                                .equals("MainActivity")) {
                            Constants.activity.get(i).finish();
                        }
                    }
                }
                break;
            case R.id.regist_getcode:
                phone = phoneNo.getText().toString();
                if (!Util.isMobile(phone)) {
                    Util.showToast(this, "请输入正确手机号码");
                } else {
                    // The empty check applies only when a captcha is required, but the captcha
                    // text is always sent, and it may be empty.
                    if (needPicSign && picEditText.getText().toString().trim().equals("")) {
                        Util.showToast(this, "请输入图片验证码");
                    } else {
                        LoadingDialog.showDialog(this);
                        HttpUtils.sendSign(phone, "bind", picEditText.getText().toString().trim(), new ICallbackResult() {
                            @Override
                            public void success(String result) {
                                LoadingDialog.disDialog();
                                SignWrapper wrapper = new Gson().fromJson(result, SignWrapper.class);
                                if (wrapper.getStatus() == 0) {
                                    // Sends 60 messages one second apart; with the handler's
                                    // decrement, the button stays disabled for about a minute.
                                    new Thread() {
                                        public void run() {
                                            for (int i = 0; i < 60; i++) {
                                                handler.sendEmptyMessage(3);
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }.start();
                                } else {
                                    Util.showToast(BindPhoneNumberActivity.this, wrapper.getInfo());
                                }
                            }

                            @Override
                            public void fail(String error) {
                                LoadingDialog.disDialog();
                                Util.showToast(BindPhoneNumberActivity.this, error);
                            }
                        });
                    }
                }
                break;
            case R.id.regist_confbtn:
                LoadingDialog.showDialog(this);
                // Uses the phone saved at the last code request; the code field is trimmed before
                // sending.
                HttpUtils.bind(unionid, openId, phone, inputSign.getText().toString().trim(), new ICallbackResult() {
                    @Override
                    public void success(String result) {
                        UserWrapper wrapper = new Gson().fromJson(result, UserWrapper.class);
                        if (wrapper.getStatus() == 0) {
                            Constants.getInfo = true;
                            // The returned user id is written with an empty second argument.
                            Util.write(getApplicationContext(), wrapper.getData().getUser_id(), "");
                            // Set before finish() so the following onDestroy does not clear the
                            // values just written.
                            isBind = true;
                            finish();
                        } else {
                            Util.showToast(BindPhoneNumberActivity.this, wrapper.getInfo());
                        }
                        // In success the dialog is dismissed after the finish or toast, for both
                        // status outcomes.
                        LoadingDialog.disDialog();
                    }

                    @Override
                    public void fail(String error) {
                        LoadingDialog.disDialog();
                        Util.showToast(BindPhoneNumberActivity.this, error);
                    }
                });

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the other exit paths, this one clears regardless of isBind. It does not call
        // super.onBackPressed(), so this screen closes only if the loop below finishes it.
        Util.write(this, "", "");
        Util.writeUserPhone(this, "", "");
        Util.writeOpenId(getApplicationContext(), "", "");
        for (int i = 0; i < Constants.activity.size(); i++) {
            Activity activity = Constants.activity.get(i);
            if (!activity.getClass().getSimpleName().equals("MainActivity")) {
                Constants.activity.get(i).finish();
            }
        }
    }
}
