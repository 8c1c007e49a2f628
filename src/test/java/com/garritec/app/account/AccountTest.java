/*
 * Robolectric tests of the account screens, run against BackendServer. Each test builds activities
 * directly, types into fields by id, clicks, and checks toasts, started intents and the server's
 * store, which is read and changed under its own lock because the app's requests change it from
 * other threads. Robolectric does not launch the activities the app starts, so a test builds the
 * next one from the caught intent. Codes sent by SMS or drawn as captchas are read back from the
 * server to finish each flow.
 */
package com.garritec.app.account;

import static com.garritec.app.TestSupport.expectToast;
import static com.garritec.app.TestSupport.waitForStarted;
import static com.garritec.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.ActiveRuleActivity;
import com.garritec.app.activity.BindPhoneNumberActivity;
import com.garritec.app.activity.EditNickNameActivity;
import com.garritec.app.activity.LoginActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.RegistActivity;
import com.garritec.app.activity.RemeberPassWordActivity;
import com.garritec.app.activity.SafeMessageActivity;
import com.garritec.app.activity.UpdatePasswordActivity;
import com.garritec.app.activity.UpdateUserInfoActivity;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account: log in (tab 3 and LoginActivity), register, passwords, phone binding, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The application context the app's Util reads from and writes to.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() {
		// Reloads the seed data so every test sees the same users, balances and passwords.
		server = TestSupport.server();
		// Screens of earlier tests stay in the app's static list (the forgot-password screen logs in
		// again through the first MainActivity there).
		Constants.activity.clear();
	}

	@Test
	public void tab3LogsInBySmsCodeShowsTheUserCentreAndSignsIn() {
		// The phone ending 01 belongs to seed user 1; the phone ending 08 is not registered.
		MainActivity main = tab3();
		View page = main.getFragments()[2].getView();
		// With the phone field empty, the app refuses before sending any request.
		expectToast("请输入正确的手机号", () -> click(page, R.id.frag3_get_smscode));
		type(page, R.id.frag3_editphone, "13800000008");
		expectToast("该手机号尚未注册", () -> click(page, R.id.frag3_get_smscode));
		type(page, R.id.frag3_editphone, "13800000001");
		expectToast("请输入验证码", () -> click(page, R.id.frag3_login));
		expectToast("验证码已发送", () -> click(page, R.id.frag3_get_smscode));
		// Picks a code that surely differs from the last one sent: if the server sent 000000,
		// 111111 is typed, otherwise 000000.
		type(page, R.id.login_phone_code, "000000".equals(server.lastSmsCode("13800000001")) ? "111111" : "000000");
		expectToast("验证码错误", () -> click(page, R.id.frag3_login));
		type(page, R.id.login_phone_code, server.lastSmsCode("13800000001"));
		click(page, R.id.frag3_login);
		// The centre shows only after the login and profile replies, so both the panel and the
		// nickname are awaited.
		waitUntil("the user centre", () -> visible(page, R.id.user_center) && "小明".equals(text(page, R.id.usercenter_username_text)));
		assertFalse(visible(page, R.id.frag3_regist));
		// Balance, points and streak are seed user 1's values.
		assertEquals("¥ 268.50", text(page, R.id.usercenter_zonghaoqu_money_text));
		assertEquals("1200", text(page, R.id.usercenter_yangmao_number_text));
		assertEquals("已连续签到3天", text(page, R.id.usercenter_userSign));
		// The logged-in id is stored through Util, where later requests read it.
		assertEquals("1", Util.readId(context));

		// Signing in adds 10 points and one day to the streak, checked on screen and in the store.
		expectToast("签到成功，积分+10", () -> click(page, R.id.user_sign_bt));
		waitUntil("the new streak", () -> "已连续签到4天".equals(text(page, R.id.usercenter_userSign)));
		assertEquals("1210", text(page, R.id.usercenter_yangmao_number_text));
		assertEquals(4, user(1).sign_in_times);
		// A second sign-in on the same day is refused with its own toast.
		expectToast("今天已经签到过了", () -> click(page, R.id.user_sign_bt));
	}

	@Test
	public void tab3PasswordLoginRefusesMistakesAndFollowsStatus7And8() {
		MainActivity main = tab3();
		View page = main.getFragments()[2].getView();
		// Switches to the password form; the toggle's label now offers the SMS form back.
		click(page, R.id.frag3_login_style_change);
		assertEquals("手机快捷登录", text(page, R.id.frag3_login_style_change));
		assertTrue(visible(page, R.id.frag3_login_forgot_password));
		expectToast("手机号或密码不能为空", () -> click(page, R.id.frag3_login));
		// Ten digits, so the phone check refuses it before any request.
		type(page, R.id.login_password_phone, "2380000000");
		type(page, R.id.login_password_pwd, "123456");
		expectToast("请输入正确的手机号！", () -> click(page, R.id.frag3_login));
		type(page, R.id.login_password_phone, "13800000001");
		type(page, R.id.login_password_pwd, "654321");
		expectToast("账号或密码错误", () -> click(page, R.id.frag3_login));

		// With 654321 still typed, the login for the phone ending 03 is answered so that the app
		// opens RemeberPassWordActivity with title true instead of a toast.
		type(page, R.id.login_password_phone, "13800000003");
		click(page, R.id.frag3_login);
		Intent next = waitForStarted(main);
		assertEquals(RemeberPassWordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("title", false));

		// bind_required makes the server answer the next login of user 2 with a bind request, so
		// the app opens BindPhoneNumberActivity.
		synchronized (server.store()) {
			user(2).bind_required = true;
		}
		type(page, R.id.login_password_phone, "13800000002");
		type(page, R.id.login_password_pwd, "abc123");
		click(page, R.id.frag3_login);
		assertEquals(BindPhoneNumberActivity.class.getName(), waitForStarted(main).getComponent().getClassName());

		type(page, R.id.login_password_phone, "13800000001");
		type(page, R.id.login_password_pwd, "123456");
		click(page, R.id.frag3_login);
		waitUntil("the user centre", () -> visible(page, R.id.user_center) && "小明".equals(text(page, R.id.usercenter_username_text)));
		// The password field is emptied after a successful login.
		assertEquals("", text(page, R.id.login_password_pwd));
		assertEquals("1", Util.readId(context));
		// the credential stored from the typed password signs the next request
		expectToast("签到成功，积分+10", () -> click(page, R.id.user_sign_bt));
	}

	@Test
	public void wechatLoginSaysItFailed() {
		MainActivity main = tab3();
		// The WeChat button fails in tests on tab 3 and on LoginActivity alike, leaving the user
		// logged out and the screen open.
		expectToast("登录失败", () -> click(main.getFragments()[2].getView(), R.id.frag3_wechat));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		expectToast("登录失败", () -> click(login, R.id.login_wechat));
		assertFalse(Util.isLogin(context));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginActivityLogsInBySmsCodeAndByPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The top-right text leads to registration.
		click(login, R.id.login_topright_text);
		assertEquals(RegistActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		expectToast("请输入手机号", () -> click(login, R.id.login_login));
		type(login, R.id.frag3_editphone, "13800000002");
		expectToast("请输入验证码", () -> click(login, R.id.login_login));
		expectToast("验证码已发送", () -> click(login, R.id.frag3_get_smscode));
		type(login, R.id.login_phone_code, server.lastSmsCode("13800000002"));
		click(login, R.id.login_login);
		// LoginActivity finishes itself on success; that is the signal awaited.
		waitUntil("login by code", login::isFinishing);
		assertEquals("2", Util.readId(context));

		Util.write(context, "", "");
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(second, R.id.login_login_style_change);
		click(second, R.id.login_login_forgot_password);
		Intent forgot = waitForStarted(second);
		assertEquals(RemeberPassWordActivity.class.getName(), forgot.getComponent().getClassName());
		// From LoginActivity the title extra is false, unlike the true that tab 3 sends after the
		// server's reply.
		assertFalse(forgot.getBooleanExtra("title", true));
		expectToast("手机号或密码不能为空", () -> click(second, R.id.login_login));
		type(second, R.id.login_password_phone, "13800000001");
		type(second, R.id.login_password_pwd, "654321");
		expectToast("账号或密码错误", () -> click(second, R.id.login_login));
		type(second, R.id.login_password_pwd, "123456");
		click(second, R.id.login_login);
		waitUntil("login by password", second::isFinishing);
		assertEquals("1", Util.readId(context));
		assertEquals(1, Util.readUserHasPassword(context));
	}

	@Test
	public void registerWithPictureCaptchaThenTheNewUserLogsIn() {
		// Makes the server require a picture captcha, so the register screen shows its captcha
		// panel.
		server.setCaptchaRequired(true);
		MainActivity main = tab3();
		click(main.getFragments()[2].getView(), R.id.frag3_topright_text);
		// Builds the register screen from the intent tab 3 started.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, waitForStarted(main)).setup().get();
		// Read before anything is typed, so the test knows the code the server drew.
		String captcha = captcha(regist, R.id.registe_pic_sign, "register");
		// Ten digits, so the phone check fails before the captcha check.
		type(regist, R.id.regist_phoneEdit, "1380000005");
		expectToast("请输入正确手机号码", () -> click(regist, R.id.regist_getcode));
		type(regist, R.id.regist_phoneEdit, "13800000055");
		expectToast("请输入图片验证码", () -> click(regist, R.id.regist_getcode));
		type(regist, R.id.regist_picEdit, captcha);
		expectToast("验证码已发送", () -> click(regist, R.id.regist_getcode));
		expectToast("请输入短信验证码", () -> click(regist, R.id.regist_confbtn));
		type(regist, R.id.regist_codeEdit, "000000".equals(server.lastSmsCode("13800000055")) ? "111111" : "000000");
		expectToast("验证码错误", () -> click(regist, R.id.regist_confbtn));
		type(regist, R.id.regist_codeEdit, server.lastSmsCode("13800000055"));
		expectToast("注册成功", () -> click(regist, R.id.regist_confbtn));
		// expectToast returns once the toast shows, and the screen is already finishing by then.
		assertTrue(regist.isFinishing());
		int id;
		// The server assigns the new id, so it is looked up by phone.
		synchronized (server.store()) {
			id = server.store().userByPhone("13800000055").id;
		}
		assertEquals(String.valueOf(id), Util.readId(context));

		Util.write(context, "", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.frag3_editphone, "13800000055");
		expectToast("验证码已发送", () -> click(login, R.id.frag3_get_smscode));
		type(login, R.id.login_phone_code, server.lastSmsCode("13800000055"));
		click(login, R.id.login_login);
		// A code login with the new phone works, and stores the same id as registration did.
		waitUntil("the new user's login", login::isFinishing);
		assertEquals(String.valueOf(id), Util.readId(context));
	}

	@Test
	public void registerOpensTheUserAgreement() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		click(regist, R.id.regist_xieyiLay);
		Intent next = waitForStarted(regist);
		assertEquals(ActiveRuleActivity.class.getName(), next.getComponent().getClassName());
		ActiveRuleActivity rule = Robolectric.buildActivity(ActiveRuleActivity.class, next).setup().get();
		// The agreement screen titles itself and loads the agreement page into its WebView.
		assertEquals("用户协议", text(rule.getWindow().getDecorView(), R.id.zixun_topcenter));
		assertEquals("http://m.app.example/passport/agreement",
				shadowOf((WebView) rule.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void forgotLoginPasswordResetsItAndLogsInOnTab3() {
		MainActivity main = tab3();
		View page = main.getFragments()[2].getView();
		click(page, R.id.frag3_login_style_change);
		click(page, R.id.frag3_login_forgot_password);
		// Built from the intent that the forgot-password link on tab 3 started.
		RemeberPassWordActivity forgot = Robolectric.buildActivity(RemeberPassWordActivity.class, waitForStarted(main)).setup().get();
		// Nine digits: refused by the phone check.
		type(forgot, R.id.find_password_phone, "138000000");
		expectToast("请输入正确手机号码", () -> click(forgot, R.id.find_password_getcode));
		type(forgot, R.id.find_password_phone, "13800000001");
		// sendCode waits for the countdown, so the code exists on the server afterwards.
		sendCode(forgot);
		// The screen checks in order: code, then password, then that both passwords match.
		expectToast("验证码有误", () -> click(forgot, R.id.find_password_sure));
		type(forgot, R.id.find_password_code, server.lastSmsCode("13800000001"));
		expectToast("密码有误", () -> click(forgot, R.id.find_password_sure));
		type(forgot, R.id.find_password_pasword, "newpass1");
		type(forgot, R.id.find_password_repassword, "newpass2");
		expectToast("两次密码不一致", () -> click(forgot, R.id.find_password_sure));
		type(forgot, R.id.find_password_repassword, "newpass1");
		expectToast("密码重置成功", () -> click(forgot, R.id.find_password_sure));
		assertTrue(forgot.isFinishing());
		// The store holds the new password exactly as typed.
		assertEquals("newpass1", user(1).password);
		// The reset also logs the user in on the MainActivity still open, so tab 3 shows the user
		// centre.
		waitUntil("the user centre", () -> visible(page, R.id.user_center) && "小明".equals(text(page, R.id.usercenter_username_text)));
	}

	@Test
	public void setLoginPasswordFromSafeMessage() {
		// No has-password flag is stored here, so the screen offers to set a password;
		// changeLoginPasswordLogsOut stores 1 and gets the change screen instead.
		TestSupport.login(3);
		SafeMessageActivity safe = Robolectric.buildActivity(SafeMessageActivity.class).setup().get();
		click(safe, R.id.safemessage_login_password);
		Intent next = waitForStarted(safe);
		assertTrue(next.getBooleanExtra("set_password", false));
		RemeberPassWordActivity set = Robolectric.buildActivity(RemeberPassWordActivity.class, next).setup().get();
		assertEquals("设置密码", text(set.getWindow().getDecorView(), R.id.find_password_topcenter));
		type(set, R.id.find_password_phone, "13800000003");
		sendCode(set);
		type(set, R.id.find_password_code, server.lastSmsCode("13800000003"));
		type(set, R.id.find_password_pasword, "qwe123");
		type(set, R.id.find_password_repassword, "qwe123");
		expectToast("设置密码成功!", () -> click(set, R.id.find_password_sure));
		assertTrue(set.isFinishing());
		assertEquals("qwe123", user(3).password);
		// The has-password flag is stored once setting succeeds.
		assertEquals(1, Util.readUserHasPassword(context));
	}

	@Test
	public void changeLoginPasswordLogsOut() {
		TestSupport.login(1);
		Util.writeUserHasPassword(context, 1);
		SafeMessageActivity safe = Robolectric.buildActivity(SafeMessageActivity.class).setup().get();
		click(safe, R.id.safemessage_login_password);
		Intent next = waitForStarted(safe);
		// With the flag at 1 the same button opens the change screen in login mode.
		assertEquals("login", next.getStringExtra("update_type"));
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
		assertEquals("修改登录密码", text(update.getWindow().getDecorView(), R.id.update_password_topcenter));
		// The order of the checks shows here: empty fields, then mismatch, both before any
		// request, then the wrong old password from the server.
		expectToast("密码不能为空", () -> click(update, R.id.update_password_sure));
		type(update, R.id.update_password_old, "000000");
		type(update, R.id.update_password_pasword, "abcdef");
		type(update, R.id.update_password_repassword, "abcdeg");
		expectToast("新密码和确认密码不一致", () -> click(update, R.id.update_password_sure));
		type(update, R.id.update_password_repassword, "abcdef");
		expectToast("原密码错误", () -> click(update, R.id.update_password_sure));
		type(update, R.id.update_password_old, "123456");
		expectToast("密码修改成功，请重新登录", () -> click(update, R.id.update_password_sure));
		assertEquals("abcdef", user(1).password);
		// A successful change logs out and closes both screens.
		assertFalse(Util.isLogin(context));
		assertTrue(update.isFinishing() && safe.isFinishing());
	}

	@Test
	public void changeWithdrawPasswordFromSafeMessage() {
		TestSupport.login(1);
		SafeMessageActivity safe = Robolectric.buildActivity(SafeMessageActivity.class).setup().get();
		View root = safe.getWindow().getDecorView();
		// The bound withdrawal account arrives by request, so its label is awaited before the
		// click.
		waitUntil("the bound account", () -> visible(root, R.id.safemessage_draw_password_lable));
		assertEquals("xiaoming@example.com", text(root, R.id.safemessage_draw_name));
		click(safe, R.id.safemessage_draw_password_lable);
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, waitForStarted(safe)).setup().get();
		assertEquals("修改提现密码", text(update.getWindow().getDecorView(), R.id.update_password_topcenter));
		// 654321 is seed user 1's current withdrawal password.
		type(update, R.id.update_password_old, "654321");
		type(update, R.id.update_password_pasword, "135790");
		type(update, R.id.update_password_repassword, "135790");
		expectToast("提现密码修改成功", () -> click(update, R.id.update_password_sure));
		assertTrue(update.isFinishing());
		assertEquals("135790", user(1).extract_password);
	}

	@Test
	public void forgotWithdrawPasswordSetsANewOne() {
		TestSupport.login(1);
		// Opened directly in withdrawal mode through the update_type extra.
		Intent intent = new Intent(context, UpdatePasswordActivity.class).putExtra("update_type", "with_draw");
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().get();
		click(update, R.id.update_password_forgot);
		Intent next = waitForStarted(update);
		RemeberPassWordActivity forgot = Robolectric.buildActivity(RemeberPassWordActivity.class, next).setup().get();
		assertEquals("忘记提现密码", text(forgot.getWindow().getDecorView(), R.id.find_password_topcenter));
		type(forgot, R.id.find_password_phone, "13800000001");
		sendCode(forgot);
		type(forgot, R.id.find_password_code, server.lastSmsCode("13800000001"));
		type(forgot, R.id.find_password_pasword, "112233");
		type(forgot, R.id.find_password_repassword, "112233");
		expectToast("提现密码设置成功", () -> click(forgot, R.id.find_password_sure));
		// Result code 33 tells the opener that the withdrawal password was set.
		assertEquals(33, shadowOf(forgot).getResultCode());
		assertEquals("112233", user(1).extract_password);
		// Robolectric does not pass results between built activities, so the result is handed over
		// by hand, and UpdatePasswordActivity finishes on it.
		shadowOf(update).receiveResult(next, 33, null);
		assertTrue(update.isFinishing());
	}

	@Test
	public void bindPhoneAfterThirdPartyLogin() {
		server.setCaptchaRequired(true);
		// openId and unionid stand for a third-party login; binding stores the unionid on the
		// user.
		Intent intent = new Intent(context, BindPhoneNumberActivity.class).putExtra("openId", "wx-open-9")
				.putExtra("unionid", "wx-union-9");
		BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class, intent).setup().get();
		View root = bind.getWindow().getDecorView();
		assertEquals("绑定手机", text(root, R.id.regist_topcenter));
		String captcha = captcha(bind, R.id.bindnumber_pic_sign, "bind");
		type(bind, R.id.regist_phoneEdit, "12345");
		expectToast("请输入正确手机号码", () -> click(bind, R.id.regist_getcode));
		type(bind, R.id.regist_phoneEdit, "13800000077");
		expectToast("请输入图片验证码", () -> click(bind, R.id.regist_getcode));
		type(bind, R.id.regist_picEdit, captcha);
		// No toast is checked here; the SMS code appearing on the server is the signal.
		click(bind, R.id.regist_getcode);
		waitUntil("the SMS code", () -> server.lastSmsCode("13800000077") != null);
		type(bind, R.id.regist_codeEdit, server.lastSmsCode("13800000077"));
		click(bind, R.id.regist_confbtn);
		waitUntil("the bind", bind::isFinishing);
		User bound;
		synchronized (server.store()) {
			bound = server.store().userByPhone("13800000077");
		}
		// The user created for that phone carries the unionid from the intent.
		assertEquals("wx-union-9", bound.unionid);
		assertEquals(String.valueOf(bound.id), Util.readId(context));
	}

	@Test
	public void profileUploadsAnAvatarAndLogsOut() throws Exception {
		TestSupport.login(1);
		// Stored so that the profile screen has a phone to show.
		Util.writeLoginPhone(context, "13800000001");
		MainActivity main = tab3();
		View page = main.getFragments()[2].getView();
		waitUntil("the user centre", () -> "小明".equals(text(page, R.id.usercenter_username_text)));
		click(page, R.id.usercenter_head_portrait_lin);
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class, waitForStarted(main)).setup().get();
		View root = info.getWindow().getDecorView();
		assertEquals("小明", text(root, R.id.userNickName));
		assertEquals("13800000001", text(root, R.id.userMobile));
		click(info, R.id.userinfo_nickname_lable);
		assertEquals(EditNickNameActivity.class.getName(), waitForStarted(info).getComponent().getClassName());

		// changePhoto opens the photo panel; photoVolly asks to pick content with
		// ACTION_GET_CONTENT.
		click(info, R.id.changePhoto);
		assertTrue(visible(root, R.id.photoLayout));
		click(info, R.id.photoVolly);
		Intent pick = waitForStarted(info);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(context.getCacheDir(), "me.png");
		// The file does not exist yet, so the first result gets the deleted-picture toast.
		expectToast("图片已被删除", () -> shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))));
		// Writing some bytes makes the file exist, and the second result uploads it.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		}
		expectToast("上传成功", () -> shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))));
		String avatar = user(1).avatar;
		// The server names the avatar after the user id, and the app stores the url it returns.
		assertTrue(avatar.startsWith("http://static.app.example/files/avatar_1_"));
		assertEquals(avatar, Util.readUserIconUrl(context));

		click(info, R.id.exit);
		// Confirms the logout dialog with its positive button.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		assertFalse(Util.isLogin(context));
		assertTrue(info.isFinishing());
	}

	@Test
	public void editNicknameChecksAndSaves() {
		TestSupport.login(1);
		EditNickNameActivity edit = Robolectric.buildActivity(EditNickNameActivity.class).setup().get();
		// The checks run in order: special characters, then length, then uniqueness on the server.
		type(edit, R.id.user_nickname_new, "小明!");
		expectToast("不能包含特殊符号", () -> click(edit, R.id.user_nickname_sure));
		type(edit, R.id.user_nickname_new, "abc");
		// Three Latin letters fall under the minimum of four.
		expectToast("最少2个中文或4个英文，最多6个中文或12个英文", () -> click(edit, R.id.user_nickname_sure));
		type(edit, R.id.user_nickname_new, "小红");
		// This nickname is already taken by another seed user.
		expectToast("该昵称已被使用", () -> click(edit, R.id.user_nickname_sure));
		type(edit, R.id.user_nickname_new, "大明明");
		expectToast("修改成功", () -> click(edit, R.id.user_nickname_sure));
		assertTrue(edit.isFinishing());
		assertEquals("大明明", user(1).nickname);
		assertEquals("大明明", Util.readNickName(context));
	}

	// ---- helpers

	/** Page 3 of the launcher, as a tap on its tab shows it. */
	private static MainActivity tab3() {
		// setup runs create, start and resume; the tab click then shows page 3, and idle runs what
		// it posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_three).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private User user(int id) {
		// Reads under the store's lock, the same lock the tests take when changing it.
		synchronized (server.store()) {
			return server.store().user(id);
		}
	}

	/**
	 * Taps 获取验证码 on the password screen and waits until its countdown has shown (it runs
	 * through at once here: Robolectric's SystemClock.sleep does not wait).
	 */
	static void sendCode(Activity screen) {
		// Every text the button shows is recorded, since the countdown may have moved past 59
		// before the wait polls.
		final List<String> shown = new ArrayList<String>();
		((TextView) screen.findViewById(R.id.find_password_getcode)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		click(screen, R.id.find_password_getcode);
		waitUntil("the countdown", () -> shown.contains("剩余59秒"));
	}

	/** Waits until the screen shows the picture captcha, and returns the code the stand-in drew in it. */
	private String captcha(Activity screen, int panel, final String type) {
		// signPic is shared by the register and bind screens; panel is each screen's own captcha
		// container.
		final ImageView picture = (ImageView) screen.findViewById(R.id.signPic);
		waitUntil("the picture captcha", () -> visible(screen.getWindow().getDecorView(), panel) && picture.getDrawable() != null);
		synchronized (server.store()) {
			// captchas keeps the latest code for each type, register or bind.
			return server.store().captchas.get(type);
		}
	}

	/**
	 * setText fires text watchers as typing would, without focus or key events.
	 */
	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	static void click(View root, int id) {
		// performClick returns false when the view has no click listener, so a missing listener
		// fails the test here.
		assertTrue(root.findViewById(id).performClick());
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean visible(View root, int id) {
		// isShown also requires every ancestor to be visible and the view to be attached.
		return root.findViewById(id).isShown();
	}
}
