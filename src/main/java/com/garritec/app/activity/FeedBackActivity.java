/*
 * Collects feedback text and an optional phone number and posts them with the stored user id.
 * Submit refuses empty or blank text. The server's reply message is shown whatever its status, and
 * both fields are cleared only when the status is 0.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	public static void entryActivity(Activity from) {
		Intent intent = new Intent(from, FeedBackActivity.class);
		from.startActivity(intent);
	}

	private EditText feedBackInfo;
	private EditText feedBackPhone;
	private Button commit;
	private View backView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	private void initViews() {
		// Cast to the layout type but stored as a plain View, since it is used only for its click
		// listener.
		backView = (RelativeLayout) findViewById(R.id.feedback_back);
		backView.setOnClickListener(this);
		feedBackInfo = (EditText) findViewById(R.id.feedbackInfo);
		feedBackPhone = (EditText) findViewById(R.id.feedbackPhone);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.feedback_back:
			finish();
			break;
		case R.id.commit:
			commitFeedBack();
			break;
		}
	}

	private void commitFeedBack() {
		// Only the feedback text is required; the phone field may be left empty.
		if(feedBackInfo.getText().toString().trim().equals("")){
			Util.showToast(FeedBackActivity.this, "反馈内容不能为空");
		}else{
			LoadingDialog.showDialog(this);
			// The text is sent untrimmed while the phone is trimmed; the blank check above uses
			// the trimmed text.
			HttpUtils.commitFeedBack(feedBackInfo.getText().toString(), feedBackPhone.getText().toString().trim(), Util.readId(getApplicationContext()), new ICallbackResult() {
				
				@Override
				public void success(String result) {
					LoadingDialog.disDialog();
					BaseEntity wrapper=new Gson().fromJson(result, BaseEntity.class);
					// The server's message is shown before the status check, so both success and
					// rejection are reported.
					Util.showToast(FeedBackActivity.this, wrapper.getInfo());
					if(wrapper.getStatus()==0){
						// Clearing only on status 0 leaves the input in place for a retry after a
						// rejection or a failed request.
						feedBackInfo.setText("");
						feedBackPhone.setText("");
					}
				}
				
				@Override
				public void fail(String error) {
					LoadingDialog.disDialog();
					Util.showToast(FeedBackActivity.this, error);
				}
				
				
			});
		}
		
		
	}

}
