/*
 * Lets the user switch push notifications on or off and choose whether they sound or vibrate. Each
 * choice is saved through Util and applied to the JPush SDK at once. initUI loads the saved flags
 * into three checkboxes before it attaches any listener. After that, each listener either rebuilds
 * the notification defaults or stops and resumes push. The sound and vibration listeners each read
 * the other box's current state, so both choices end up in the one builder that gets registered.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.garritec.app.R;
import com.garritec.app.utils.Util;

/**
 * Description:推送设置
 */
public class JPushSettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox receivePushCB, voiceCB, vibratorCB;

    private RelativeLayout back;

    /**
     * Static launcher so callers only need an Activity to open this screen.
     */
    public static void entryActivity(Activity act) {
        Intent intent = new Intent(act, JPushSettingActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpushsetting);
        initUI();
    }

    private void initUI() {
        back = (RelativeLayout) findViewById(R.id.jpushBack);
        back.setOnClickListener(this);

        findViewById(R.id.message_setting).setOnClickListener(this);

        receivePushCB = (CheckBox) findViewById(R.id.jpush_receivepush);
        voiceCB = (CheckBox) findViewById(R.id.jpush_voice);
        vibratorCB = (CheckBox) findViewById(R.id.jpush_vribra);

        // The saved flags are applied before any listener is attached, so restoring them here
        // makes no SDK calls and writes nothing back.
        receivePushCB.setChecked(Util.getReceiverJPush(this));
        vibratorCB.setChecked(Util.getJPushVibrator(this));
        voiceCB.setChecked(Util.getJPushVoice(this));

        // A fresh builder is made on every change. Checked gives DEFAULT_VIBRATE and unchecked
        // falls back to DEFAULT_LIGHTS. DEFAULT_SOUND is OR-ed in whenever the voice box is
        // checked, so vibration off with voice on yields DEFAULT_LIGHTS | DEFAULT_SOUND.
        vibratorCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(JPushSettingActivity.this);
                if (isChecked) {
                    builder.notificationDefaults = Notification.DEFAULT_VIBRATE | (voiceCB.isChecked() ? Notification.DEFAULT_SOUND : 0);
                } else {
                    builder.notificationDefaults = Notification.DEFAULT_LIGHTS | (voiceCB.isChecked() ? Notification.DEFAULT_SOUND : 0);
                }
                Util.setJPushVibrator(JPushSettingActivity.this, isChecked);
                // Registering under id 1 replaces the builder last set with that id, so whichever
                // box was toggled most recently decides the defaults.
                JPushInterface.setPushNotificationBuilder(1, builder);
            }
        });

        // Same as the vibration listener with the roles swapped. Checked gives DEFAULT_SOUND and
        // unchecked gives DEFAULT_LIGHTS, and DEFAULT_VIBRATE is added while the vibration box is
        // checked.
        voiceCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(JPushSettingActivity.this);
                if (isChecked) {
                    builder.notificationDefaults = Notification.DEFAULT_SOUND | (vibratorCB.isChecked() ? Notification.DEFAULT_VIBRATE : 0);
                } else {
                    builder.notificationDefaults = Notification.DEFAULT_LIGHTS | (vibratorCB.isChecked() ? Notification.DEFAULT_VIBRATE : 0);
                }
                Util.setJPushVoice(JPushSettingActivity.this, isChecked);
                JPushInterface.setPushNotificationBuilder(1, builder);
            }
        });

        // Stops or resumes JPush delivery, then saves the choice so the box shows the same state
        // the next time the screen opens.
        receivePushCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(JPushSettingActivity.this);
                } else {
                    JPushInterface.stopPush(JPushSettingActivity.this);
                }
                Util.setReceiverJPush(JPushSettingActivity.this, isChecked);
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // The ids are those wired in initUI: the back row closes this screen, and the message row
        // opens the message settings on top of it.
        switch (arg0.getId()) {
            case R.id.jpushBack:
                finish();
                break;
            case R.id.message_setting:
                MessageSettingActivity.entryActivity(this);
                break;
            default:
                break;
        }
    }

}
