/*
 * Lets the user choose one of three message modes, stored as 1, 2 or 3 through
 * Util.setMessageStatus. onCreate checks the button for the saved mode before any listener is
 * attached, so restoring it writes nothing back. After that, a row click calls setStatu, and the
 * checked listener of the chosen button saves its value and unchecks the other two buttons itself.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garritec.app.R;
import com.garritec.app.utils.Util;

public class MessageSettingActivity extends BaseActivity implements
		View.OnClickListener {

	public static void entryActivity(Activity activity) {
		Intent intent = new Intent(activity, MessageSettingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);
		openRB = (RadioButton) findViewById(R.id.message_setting_open_rb);
		timeRB = (RadioButton) findViewById(R.id.message_setting_time_rb);
		closeRB = (RadioButton) findViewById(R.id.message_setting_close_rb);
		findViewById(R.id.message_setting_back).setOnClickListener(this);
		findViewById(R.id.message_setting_open).setOnClickListener(this);
		findViewById(R.id.message_setting_time).setOnClickListener(this);
		findViewById(R.id.message_setting_close).setOnClickListener(this);
		// This runs before the listeners are set, so loading the saved mode does not save it
		// again.
		setStatu(Util.getMessageStatus(this));
		openRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the change to checked saves a value; the unchecks done by setStatu and by
				// the other listeners pass through without writing.
				if (isChecked) {
					Util.setMessageStatus(MessageSettingActivity.this, 1);
					openRB.setChecked(true);
					timeRB.setChecked(false);
					closeRB.setChecked(false);
				}
			}
		});

		timeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Util.setMessageStatus(MessageSettingActivity.this, 2);
					openRB.setChecked(false);
					timeRB.setChecked(true);
					closeRB.setChecked(false);
				}
			}
		});

		closeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Util.setMessageStatus(MessageSettingActivity.this, 3);
					openRB.setChecked(false);
					timeRB.setChecked(false);
					closeRB.setChecked(true);
				}
			}
		});
	}

	private RadioButton openRB;
	private RadioButton timeRB;
	private RadioButton closeRB;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_setting_back:
			finish();
			break;
		case R.id.message_setting_open:
			setStatu(1);
			break;
		case R.id.message_setting_time:
			setStatu(2);
			break;
		case R.id.message_setting_close:
			setStatu(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all three and then checks one, which fires that button's listener to save the mode;
	 * for example setStatu(2) checks timeRB and stores 2. Any value outside 1 to 3 leaves all
	 * unchecked and saves nothing.
	 */
	private void setStatu(int statu) {
		openRB.setChecked(false);
		timeRB.setChecked(false);
		closeRB.setChecked(false);
		switch (statu) {
		case 1:
			openRB.setChecked(true);
			break;
		case 2:
			timeRB.setChecked(true);
			break;
		case 3:
			closeRB.setChecked(true);
			break;
		default:
			break;
		}
	}
}
