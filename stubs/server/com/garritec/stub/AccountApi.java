// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.MD5;
import com.garritec.stub.Model.AuctionOrder;
import com.garritec.stub.Model.MoneyLog;
import com.garritec.stub.Model.User;

/** Passport (login, register, codes) and the user's own account: /passport/*, /user/*, money. */
class AccountApi extends Api {

	/** The literal salt FragmentThreedPage hashes the typed password with before storing it. */
	static final String APP_PASSWORD_SALT = "24xJzAlBgNVDLcOIxvPNETHhLIlklRsyWM4MDZskCN5gI0glijaYJ7bNnPiPMTFE9NAZjMsY6RDFAR2ZpWpZAT3w7WjH1phSoSiZYUis5BwBqmZNHmlHLSoTYRkOHWlBobTBGonQWLcAhQ4SBPoPwI6MYutFBIqz9qjFwLFieTWHs2JEdGxNbqbnrs/nf3crizvDoH1ue0GCh3AkdUhclc6eGCogIfIg+ooNyaeOOl==";
	static final String AES_KEYS = "money|all_points|extractable_money|toeran|password_sys_encrypt|password_encrypt|im_password";
	static final int SIGN_IN_POINTS = 10;

	private final Random random = new Random();

	AccountApi(BackendServer server) {
		super(server);
	}

	@Override
	void routes() {
		on("/passport/login", false, this::login);
		on("/passport/third_login", false, this::thirdLogin);
		on("/passport/bind", false, this::bind);
		on("/passport/register", false, this::register);
		on("/passport/send_sms_captcha_ajax", false, this::sendSms);
		on("/passport/forgot_password", false, this::forgotPassword);
		on("/passport/required_captcha", false,
				r -> ok("获取成功", obj("required", s().captchaRequired, "isRequired", s().captchaRequired)));
		on("/passport/get_captcha", false, this::captcha);
		on("/user", true, r -> ok("获取成功", view(r.user)));
		on("/user/sign_in", true, this::signIn);
		on("/user/change_nickname", true, this::changeNickname);
		on("/user/upload_avatar", true, this::uploadAvatar);
		on("/user/change_login_password", true, this::changeLoginPassword);
		on("/user/account", true, r -> ok("获取成功", obj("alipay_account", r.user.alipay_account, "alipay_name", r.user.alipay_name)));
		on("/user/alipay_info", true, this::alipayInfo);
		on("/user/change_extract_password", true, this::changeExtractPassword);
		on("/user/send_sms_captcha_ajax", true, r -> issueCode(r.user.phone));
		on("/user/forgot_extract_password", true, this::forgotExtractPassword);
		on("/user/nickname", true, this::nicknames);
		on("/usercash", true, this::withdraw);
		on("/usermoney", true, this::moneyLog);
	}

	// ---- user replies

	/** The User object of login, register and /user replies. */
	Map<String, Object> view(User u) throws Exception {
		String id = String.valueOf(u.id);
		String secret = BackendServer.secret(u);
		String values = u.money + "|" + u.all_points + "|" + u.extractable_money + "|0|" + secret + "|" + secret + "|"
				+ MD5.getMd5("im|" + u.id).substring(0, 16);
		int streak = streak(u);
		return obj("id", id, "user_id", id, "nickname", u.nickname, "avatar", u.avatar, "chat", "quhao" + (u.id + 13),
				"haspassword", u.password.equals("") ? 0 : 1, "money", u.money, "all_points", String.valueOf(u.all_points),
				"extractable_money", u.extractable_money, "sign_in_times", streak > 0 ? String.valueOf(streak) : "",
				"auctionSize", auctionSize(u), "openid", u.openid, "unionid", u.unionid,
				"aesKeys", AES_KEYS, "aesValues", new AESUtil().encrypt(values));
	}

	private int auctionSize(User u) {
		int n = 0;
		for (AuctionOrder o : s().data.auction_orders) {
			if (o.user_id == u.id && !o.hidden && (o.status == 0 || o.status == 3)) {
				n++;
			}
		}
		return n;
	}

	/** Consecutive sign-in days still counting (signed in today or yesterday). */
	private int streak(User u) {
		if (u.last_sign_in == Long.MIN_VALUE) {
			return 0;
		}
		long gap = s().day(s().now()) - s().day(u.last_sign_in);
		return gap <= 1 ? u.sign_in_times : 0;
	}

	private User newUser(String phone) {
		int id = 0;
		for (User u : s().data.users) {
			id = Math.max(id, u.id);
		}
		User u = new User();
		u.id = id + 1;
		u.phone = phone;
		u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		s().data.users.add(u);
		return u;
	}

	// ---- codes

	private Reply issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		s().smsCodes.put(phone, code);
		System.out.println("SMS " + phone + ": " + code);
		return ok("验证码已发送", null);
	}

	/** Checks and uses up the SMS code last sent to the phone. */
	private boolean codeOk(String phone, String code) {
		String sent = s().smsCodes.get(phone);
		if (sent != null && !code.equals("") && sent.equals(code)) {
			s().smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	private static boolean isPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private Reply sendSms(Req r) {
		String phone = r.p("phone");
		String t = r.p("t");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号");
		}
		boolean known = s().userByPhone(phone) != null;
		if ((t.equals("register") || t.equals("bind")) && s().captchaRequired) {
			String captcha = s().captchas.get(t);
			if (captcha == null || !captcha.equalsIgnoreCase(r.p("captcha"))) {
				return fail("图片验证码错误");
			}
			s().captchas.remove(t);
		}
		if (t.equals("register") && known) {
			return fail("该手机号已注册");
		}
		if ((t.equals("login") || t.equals("forgot_password")) && !known) {
			return fail("该手机号尚未注册");
		}
		if (!t.equals("register") && !t.equals("bind") && !t.equals("login") && !t.equals("forgot_password")) {
			return fail("参数错误");
		}
		return issueCode(phone);
	}

	private Reply captcha(Req r) {
		String code = String.format("%04d", random.nextInt(10000));
		s().captchas.put(r.p("t"), code);
		s().lastCaptcha = code;
		return Reply.raw("image/png", Png.digits(code));
	}

	// ---- passport

	private Reply login(Req r) throws Exception {
		String phone = r.p("phone");
		User u = s().userByPhone(phone);
		if (r.params.containsKey("sms_captcha")) {
			if (!codeOk(phone, r.p("sms_captcha"))) {
				return fail("验证码错误");
			}
			if (u == null) {
				return fail("该手机号尚未注册");
			}
			return ok("登录成功", view(u));
		}
		if (u == null) {
			return fail("账号或密码错误");
		}
		if (u.password.equals("")) {
			return Reply.fail(8, "请先设置登录密码");
		}
		if (!u.password.equals(r.params.get("password"))) {
			return fail("账号或密码错误");
		}
		if (u.bind_required) {
			Reply reply = Reply.fail(7, "请绑定手机号");
			reply.data = obj("openid", u.openid, "unionid", u.unionid);
			return reply;
		}
		return ok("登录成功", view(u));
	}

	private Reply thirdLogin(Req r) throws Exception {
		String unionid = r.p("unionid");
		String openid = r.p("openid");
		if (unionid.equals("") && openid.equals("")) {
			return fail("授权失败");
		}
		for (User u : s().data.users) {
			if (!unionid.equals("") ? unionid.equals(u.unionid) : openid.equals(u.openid)) {
				return ok("登录成功", view(u));
			}
		}
		Reply reply = Reply.fail(7, "请绑定手机号");
		reply.data = obj("openid", openid, "unionid", unionid);
		return reply;
	}

	private Reply bind(Req r) throws Exception {
		String phone = r.p("phone");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号");
		}
		if (r.p("openid").equals("") && r.p("unionid").equals("")) {
			return fail("授权信息已失效，请重新登录");
		}
		if (!codeOk(phone, r.p("sms_captcha"))) {
			return fail("验证码错误");
		}
		User u = s().userByPhone(phone);
		if (u == null) {
			u = newUser(phone);
		} else if (!u.unionid.equals("") && !u.unionid.equals(r.p("unionid"))) {
			return fail("该手机号已绑定其他微信");
		}
		u.openid = r.p("openid");
		u.unionid = r.p("unionid");
		u.bind_required = false;
		return ok("绑定成功", view(u));
	}

	private Reply register(Req r) throws Exception {
		String phone = r.p("phone");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号");
		}
		if (s().userByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!codeOk(phone, r.p("sms_captcha"))) {
			return fail("验证码错误");
		}
		return ok("注册成功", view(newUser(phone)));
	}

	private Reply forgotPassword(Req r) {
		User u = s().userByPhone(r.p("phone"));
		if (u == null) {
			return fail("该手机号尚未注册");
		}
		String password = r.p("password");
		if (password.length() < 6 || password.length() > 20) {
			return fail("密码长度为6-20位");
		}
		if (!codeOk(u.phone, r.p("sms_captcha"))) {
			return fail("验证码错误");
		}
		boolean had = !u.password.equals("");
		u.password = password;
		return ok(had ? "密码重置成功" : "密码设置成功", null);
	}

	// ---- user

	private Reply signIn(Req r) {
		User u = r.user;
		long now = s().now();
		if (u.last_sign_in != Long.MIN_VALUE && s().day(u.last_sign_in) == s().day(now)) {
			return fail("今天已经签到过了");
		}
		u.sign_in_times = streak(u) + 1;
		u.last_sign_in = now;
		u.all_points += SIGN_IN_POINTS;
		return ok("签到成功，积分+" + SIGN_IN_POINTS, null);
	}

	private Reply changeNickname(Req r) {
		String nickname = r.p("nickname");
		if (nickname.equals("") || nickname.length() > 16) {
			return fail("昵称长度为1-16个字");
		}
		for (User other : s().data.users) {
			if (other != r.user && other.nickname.equals(nickname)) {
				return fail("该昵称已被使用");
			}
		}
		r.user.nickname = nickname;
		return ok("修改成功", null);
	}

	private Reply uploadAvatar(Req r) {
		Req.Upload img = r.files.get("img");
		if (img == null || img.bytes.length == 0) {
			return fail("请选择图片");
		}
		String name = "avatar_" + r.user.id + "_" + s().nextId() + extension(img.filename, ".jpg");
		s().files.put(name, img.bytes);
		r.user.avatar = Store.url(name);
		return ok("头像上传成功", r.user.avatar);
	}

	static String extension(String filename, String fallback) {
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		return dot < 0 ? fallback : filename.substring(dot).toLowerCase();
	}

	private Reply changeLoginPassword(Req r) {
		User u = r.user;
		String password = r.p("password");
		if (!u.password.equals("") && !u.password.equals(r.p("old_password"))) {
			return fail("原密码错误");
		}
		if (!password.equals(r.p("confirm_password"))) {
			return fail("两次密码不一致");
		}
		if (password.length() < 6 || password.length() > 20) {
			return fail("密码长度为6-20位");
		}
		u.password = password;
		return ok("密码修改成功，请重新登录", null);
	}

	private Reply alipayInfo(Req r) {
		User u = r.user;
		String password = r.p("password");
		if (r.p("alipay_account").equals("") || r.p("alipay_name").equals("") || password.equals("")) {
			return fail("信息不能为空");
		}
		if (!password.equals(r.p("confirm_password"))) {
			return fail("两次密码不一致");
		}
		if (r.params.containsKey("old_extract_password") && !u.extract_password.equals("")
				&& !u.extract_password.equals(r.p("old_extract_password"))) {
			return fail("原提现密码错误");
		}
		if (password.length() != 6 || !password.matches("\\d+")) {
			return fail("提现密码为6位数字");
		}
		u.alipay_account = r.p("alipay_account");
		u.alipay_name = r.p("alipay_name");
		u.extract_password = password;
		return ok("支付宝账户绑定成功", null);
	}

	private Reply changeExtractPassword(Req r) {
		User u = r.user;
		String password = r.p("password");
		if (!u.extract_password.equals("") && !u.extract_password.equals(r.p("old_extract_password"))) {
			return fail("原提现密码错误");
		}
		if (password.length() != 6 || !password.matches("\\d+")) {
			return fail("提现密码为6位数字");
		}
		u.extract_password = password;
		return ok("提现密码修改成功", null);
	}

	private Reply forgotExtractPassword(Req r) {
		User u = r.user;
		String password = r.p("password");
		if (password.length() != 6 || !password.matches("\\d+")) {
			return fail("提现密码为6位数字");
		}
		if (!codeOk(u.phone, r.p("sms_captcha"))) {
			return fail("验证码错误");
		}
		u.extract_password = password;
		return ok("提现密码设置成功", null);
	}

	private Reply nicknames(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : r.p("ids").split(",")) {
			try {
				User u = s().user(Integer.parseInt(id.trim()));
				if (u != null) {
					rows.add(obj("id", String.valueOf(u.id), "avatar", u.avatar, "nickname", u.nickname));
				}
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return ok("获取成功", rows);
	}

	private Reply withdraw(Req r) {
		User u = r.user;
		if (u.alipay_account.equals("")) {
			return fail("请先绑定支付宝账户");
		}
		double amount;
		try {
			amount = Double.parseDouble(r.p("money"));
		} catch (NumberFormatException e) {
			return fail("请输入正确提现金额");
		}
		if (amount < 5 || amount > Double.parseDouble(u.extractable_money)) {
			return fail("请输入正确提现金额");
		}
		if (u.extract_password.equals("") || !u.extract_password.equals(r.p("extract_password"))) {
			return fail("提现密码错误");
		}
		u.money = money(Double.parseDouble(u.money) - amount);
		u.extractable_money = money(Double.parseDouble(u.extractable_money) - amount);
		MoneyLog log = new MoneyLog();
		log.user_id = u.id;
		log.money = "-" + money(amount);
		log.add_time = s().now();
		log.remarks = 2;
		log.detail = "提现到支付宝 " + u.alipay_account;
		s().data.money_logs.add(log);
		return ok("提现申请已提交", null);
	}

	private Reply moneyLog(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = s().data.money_logs.size() - 1; i >= 0; i--) {
			MoneyLog log = s().data.money_logs.get(i);
			if (log.user_id == r.user.id) {
				rows.add(obj("money", log.money, "add_time", s().time(log.add_time), "remarks", log.remarks, "detail", log.detail));
			}
		}
		return list(rows, r.page(), "暂无交易记录");
	}
}
