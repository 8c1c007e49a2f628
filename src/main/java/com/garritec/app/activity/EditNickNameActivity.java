/*
 * Validates a new nickname locally, sends it to the server, and saves it locally once the server
 * accepts it. The confirm button runs a character check, then a weighted length check, and only
 * then the request; the back button just closes the screen.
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
import com.garritec.app.view.LoadingDialog;

public class EditNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nicknameET;

	public static void entryActivity(Activity from) {
		Intent intent = new Intent(from, EditNickNameActivity.class);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nickname);
		nicknameET = (EditText) findViewById(R.id.user_nickname_new);
		findViewById(R.id.user_nickname_topback).setOnClickListener(this);
		findViewById(R.id.user_nickname_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_nickname_topback) {
			finish();
		} else if (v.getId() == R.id.user_nickname_sure) {
			commitNewNickName();
		}

	}

	private void commitNewNickName() {
		// 以下是过滤掉emoji表情的代码
		final String nicknameStr = nicknameET.getText().toString().trim();
		// Every character that is not an ASCII letter, a digit, a CJK ideograph in U+4E00–U+9FA5
		// or a parenthesis is removed; if anything was removed, the lengths differ and the name is
		// rejected.
		String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5)]";
		String regExStr = "[\\u4e00-\\u9fa5]";
		String newStr = nicknameStr.replaceAll(regEx, "");
		if (newStr.length() != nicknameStr.length()) {
			Util.showToast(EditNickNameActivity.this, "不能包含特殊符号");
			return;
		}
		// 每个中文字符按两个长度计算
		String newStr2 = nicknameStr.replaceAll(regExStr, "33");
		// Each ideograph now counts as two characters, so the range 4 to 12 allows 2–6 ideographs
		// or 4–12 letters. For example, two ideographs plus "ab" give 2*2+2 = 6 (accepted), while
		// "ab" alone gives 2 (rejected).
		if (newStr2.length() < 4 || newStr2.length() > 12) {
			Util.showToast(EditNickNameActivity.this, "最少2个中文或4个英文，最多6个中文或12个英文");
			return;
		}
		LoadingDialog.showDialog(this);
		HttpUtils.updateUserNickName(Util.readId(EditNickNameActivity.this),
				nicknameStr, new ICallbackResult() {

					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						BaseEntity baseEntity = new Gson().fromJson(result,
								BaseEntity.class);
						// On success the nickname is stored locally before the screen closes; the
						// server's info message is shown in both branches.
						if (baseEntity.getStatus() == 0) {
							Util.writeNickName(EditNickNameActivity.this,
									nicknameStr);
							Util.showToast(EditNickNameActivity.this,
									baseEntity.getInfo());
							finish();
						} else {
							Util.showToast(EditNickNameActivity.this,
									baseEntity.getInfo());
						}
					}

					// A failed request only closes the dialog, with no message, and leaves the
					// input for another try.
					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
					}
				});
	}
}
