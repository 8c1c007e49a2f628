/*
 * Lets the user enter content and a reason and submit them with the id from Util.readId.
 * commitBaoLiao checks the trimmed inputs and sends them through HttpUtils.commitBaoLiao. On
 * status 0 it sets result code 3 and closes, so the calling screen can react.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

public class AddBaoliaoActivity extends BaseActivity implements View.OnClickListener {
	private EditText contentET;
	private EditText reasonET;
	public static void entryActivity(Activity context) {
		Intent intent = new Intent(context, AddBaoliaoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_baoliao);
		contentET=(EditText) findViewById(R.id.add_baoliao_content);
		reasonET=(EditText) findViewById(R.id.add_baoliao_reason);
		findViewById(R.id.add_baoliao_add).setOnClickListener(this);
		findViewById(R.id.add_baoliao_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.add_baoliao_back){
			finish();
		}else if(v.getId()==R.id.add_baoliao_add){
			commitBaoLiao();
		}
	}
	private void commitBaoLiao(){
		String contentStr=contentET.getText().toString().trim();
		String reasonStr=reasonET.getText().toString().trim();
		// Content only has to be non-empty after trimming, while the reason must have 10 to 380
		// characters. For example, a 9-character reason is rejected, and 10 or 380 characters
		// pass.
		if(contentStr.equals("")){
			Util.showToast(this, "爆料内容不能为空");
		}else if(reasonStr.equals("")||reasonStr.length()<10||reasonStr.length()>380){
			Util.showToast(this, "爆料标题字符数为10~380");
		}else{
			HttpUtils.commitBaoLiao(Util.readId(this), contentStr, reasonStr, new ICallbackResult() {
				@Override
				public void success(String result) {
					// Every status shows the server's info text, but only status 0 also returns
					// result code 3 and closes; otherwise the screen stays open so the user can
					// retry.
					BaseEntity baseEntity=new Gson().fromJson(result, BaseEntity.class);
					if(baseEntity.getStatus()==0){
						Util.showToast(AddBaoliaoActivity.this, baseEntity.getInfo());
						setResult(3);
						finish();
					}else{
						Util.showToast(AddBaoliaoActivity.this, baseEntity.getInfo());
					}
				}
				
				@Override
				public void fail(String error) {
					// A failed request gives the user no feedback and leaves the inputs in place.
					System.out.println("");
				}
			});
		}
	}
}
