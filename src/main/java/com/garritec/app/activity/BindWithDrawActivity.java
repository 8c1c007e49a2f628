/*
 * Form for binding a withdrawal account from four fields: account, name, password and repeated
 * password. Confirm checks that no field is empty and that both passwords match. It then calls
 * HttpUtils.bandAlipAccount with the user id from Util.readId. The server's info text is always
 * toasted. Only status 0 sets result code 3 and closes the screen.
 */
package com.garritec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

public class BindWithDrawActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountET, nameET, passwordET, rePasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_withdraw);
        accountET = (EditText) findViewById(R.id.withdraw_bindNumbr);
        nameET = (EditText) findViewById(R.id.withdraw_bindName);
        passwordET = (EditText) findViewById(R.id.withdraw_bindsPw);
        rePasswordET = (EditText) findViewById(R.id.withdraw_bindsurePw);
        findViewById(R.id.withdraw_back).setOnClickListener(this);
        findViewById(R.id.withdraw_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_back:
                finish();
                break;
            case R.id.withdraw_sure:
                commitBandInfo();
                break;
        }
    }

    private void commitBandInfo() {
        String accountStr = accountET.getText().toString().trim();
        String nameStr = nameET.getText().toString().trim();
        // Passwords are not trimmed, unlike account and name, so leading or trailing spaces count
        // in the match and are sent as typed.
        String passwordStr = passwordET.getText().toString();
        String rePasswrodStr = rePasswordET.getText().toString();
        // A field with only spaces counts as empty for account and name, but not for the
        // passwords.
        if (accountStr.equals("") || nameStr.equals("") || passwordStr.equals("") || rePasswrodStr.equals("")) {
            Util.showToast(this, "信息不能为空");
            return;
        }
        if (!passwordStr.equals(rePasswrodStr)){
            Util.showToast(this,"两次密码不一致");
        }else{
            HttpUtils.bandAlipAccount(Util.readId(this), passwordStr, rePasswrodStr, accountStr, nameStr, new ICallbackResult() {
                @Override
                public void success(String result) {
                    BaseEntity baseEntity=new Gson().fromJson(result,BaseEntity.class);
                    Toast.makeText(BindWithDrawActivity.this,baseEntity.getInfo(),Toast.LENGTH_SHORT).show();
                    if (baseEntity.getStatus()==0){
                        // Result code 3 tells the calling screen that binding succeeded; on other
                        // statuses the form stays open for correction.
                        setResult(3);
                        finish();
                    }
                    System.out.println("");
                }

                @Override
                public void fail(String error) {
                    // On network failure nothing is shown and the form stays open.
                    System.out.println("");
                }
            });
        }
    }
}
