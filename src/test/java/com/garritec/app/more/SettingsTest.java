/*
 * Robolectric tests of the settings screens reached from the user centre: push, message settings,
 * the about screen's update check and download, and feedback. Each test calls More.begin(1) and
 * walks the screens with More.open. State is checked in three places: the views' check states,
 * what JPushInterface recorded, and either the user SharedPreferences or the BackendServer store.
 * Building a second activity from the same Intent shows what a fresh visit reads back.
 */
package com.garritec.app.more;

import static com.garritec.app.more.More.open;
import static com.garritec.app.more.More.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.AboutUsActivity;
import com.garritec.app.activity.FeedBackActivity;
import com.garritec.app.activity.JPushSettingActivity;
import com.garritec.app.activity.MessageSettingActivity;
import com.garritec.stub.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push and message settings, the about screen with its update check, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Push on/off goes to the push service; push, sound and vibrate are kept for the next visit. */
	@Test
	public void pushSettingsAreKept() {
		More.begin(1);
		// reset is called before the push screen opens, so the push assertions below reflect only
		// the clicks made in this test.
		JPushInterface.reset();
		JPushSettingActivity push = open(More.userCentre(), R.id.usercenter_push_set_lin, JPushSettingActivity.class);
		assertTrue(checked(push, R.id.jpush_receivepush) && checked(push, R.id.jpush_voice) && checked(push, R.id.jpush_vribra));

		// Push off and sound off leave lights and vibrate as notification builder 1's defaults.
		push.findViewById(R.id.jpush_receivepush).performClick();
		push.findViewById(R.id.jpush_voice).performClick();
		assertTrue(JPushInterface.isPushStopped(push));
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
		push.findViewById(R.id.jpush_vribra).performClick();
		// Two clicks turn vibrate off and on again; afterwards the expected defaults are vibrate
		// alone, with lights no longer set.
		push.findViewById(R.id.jpush_vribra).performClick();
		assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);

		// A new instance built from the same Intent can only show these states if the first
		// instance saved them.
		JPushSettingActivity again = Robolectric.buildActivity(JPushSettingActivity.class, push.getIntent()).setup().get();
		assertFalse(checked(again, R.id.jpush_receivepush));
		assertFalse(checked(again, R.id.jpush_voice));
		assertTrue(checked(again, R.id.jpush_vribra));
		again.findViewById(R.id.jpush_receivepush).performClick();
		// Clicking receive-push on the new instance turns push back on.
		assertFalse(JPushInterface.isPushStopped(again));
	}

	/** 消息设置: one of three choices, by its row or its button, kept as messageStatu. */
	@Test
	public void messageSettingKeepsOneChoice() {
		More.begin(1);
		JPushSettingActivity push = open(More.userCentre(), R.id.usercenter_push_set_lin, JPushSettingActivity.class);
		MessageSettingActivity setting = open(push, R.id.message_setting, MessageSettingActivity.class);
		assertTrue(checked(setting, R.id.message_setting_open_rb));

		// Clicking the row rather than its radio button also selects it. The timed choice is
		// stored as 2, and closing below as 3.
		setting.findViewById(R.id.message_setting_time).performClick();
		assertFalse(checked(setting, R.id.message_setting_open_rb));
		assertTrue(checked(setting, R.id.message_setting_time_rb));
		// The default 0 is not one of the stored choices, so a missing key would fail here.
		assertEquals(2, prefs().getInt("messageStatu", 0));
		setting.findViewById(R.id.message_setting_close_rb).performClick();
		assertFalse(checked(setting, R.id.message_setting_time_rb));
		assertEquals(3, prefs().getInt("messageStatu", 0));

		// The rebuilt screen checks the saved close choice and leaves open unchecked, so only one
		// choice is ever checked.
		MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class, setting.getIntent()).setup().get();
		assertTrue(checked(again, R.id.message_setting_close_rb));
		assertFalse(checked(again, R.id.message_setting_open_rb));
	}

	/** 关于我们 shows the version; 检查更新 against the stand-in's version says it is the newest. */
	@Test
	public void aboutSaysNewestVersion() {
		More.begin(1);
		AboutUsActivity about = open(More.userCentre(), R.id.usercenter_about_lin, AboutUsActivity.class);
		assertEquals("当前版本 v1.0", More.text(about, R.id.hintVersion));
		// With the store's version left unchanged, the check finds nothing newer and only shows a
		// toast.
		about.findViewById(R.id.updateVersion).performClick();
		TestSupport.waitForToast("已经是最新版本", true);
	}

	/** A newer version on the stand-in: confirmed, its package is downloaded and handed to the installer. */
	@Test
	public void aboutDownloadsANewerVersion() throws Exception {
		BackendServer server = More.begin(1);
		// Raising the store's version number before the screen opens makes the update check offer
		// 1.1.
		server.store().data.version.no = "1.1";
		AboutUsActivity about = open(More.userCentre(), R.id.usercenter_about_lin, AboutUsActivity.class);
		about.findViewById(R.id.updateVersion).performClick();
		TestSupport.waitUntil("update dialog", () -> More.dialogMessage().equals("最新版本为1.1,是否更新?"));
		More.dialogButton(R.id.btn_pos);
		TestSupport.waitForToast("正在下载...", true);

		// After the confirmation, the download finishes and an install Intent is started; its data
		// path points at the saved file, which is read back and compared byte for byte.
		Intent install = TestSupport.waitForStarted(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals("stand-in package app.apk", new String(apk, StandardCharsets.UTF_8));
	}

	/** 意见反馈: an empty text is refused; a sent one is stored on the stand-in and the form cleared. */
	@Test
	public void feedbackIsSent() {
		BackendServer server = More.begin(1);
		AboutUsActivity about = open(More.userCentre(), R.id.usercenter_about_lin, AboutUsActivity.class);
		FeedBackActivity feedback = open(about, R.id.feedBack, FeedBackActivity.class);
		// Whitespace-only text is refused as empty, and nothing reaches the store.
		type(feedback, R.id.feedbackInfo, "  ");
		feedback.findViewById(R.id.commit).performClick();
		TestSupport.waitForToast("反馈内容不能为空", true);
		assertEquals(0, server.store().data.feedbacks.size());

		type(feedback, R.id.feedbackInfo, "希望增加夜间模式");
		type(feedback, R.id.feedbackPhone, "13800000001");
		feedback.findViewById(R.id.commit).performClick();
		TestSupport.waitForToast("感谢您的反馈", true);
		// The store had no feedback before this send, so the sent one is at index 0.
		assertEquals("希望增加夜间模式", server.store().data.feedbacks.get(0).describe);
		// Both fields are cleared after a successful send.
		assertEquals("", More.text(feedback, R.id.feedbackInfo));
		assertEquals("", More.text(feedback, R.id.feedbackPhone));
	}

	private static boolean checked(android.app.Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the file name user must be the one the app writes messageStatu
		// to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
	}
}
