// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.MD5;
import com.garritec.stub.Model.AuctionOrder;
import com.garritec.stub.Model.MoneyLog;
import com.garritec.stub.Model.Order;
import com.garritec.stub.Model.Resell;
import com.garritec.stub.Model.Seed;
import com.garritec.stub.Model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The backend stand-in: one HTTP server on 127.0.0.1 (port 80, or -Dstub.port) answering every
 * host the app calls (stubs/hosts). api.* hosts get the JSON API, static.app.example serves files
 * and placeholder images, m.app.example serves small HTML pages for the WebViews.
 * State lives in one {@link Store}, seeded from stubs/server/seed.json (or -Dstub.seed).
 */
public class BackendServer {

	public static final String TOKEN_SALT = "TOKEN_SALT_PLACEHOLDER";
	public static final String PASSWORD_SALT = "PASSWORD_SALT_PLACEHOLDER";

	/** JVM-wide key of a Runnable that stops the running server, whichever class loader owns it. */
	private static final String STOPPER = "com.garritec.stub.stopper";

	private static Runnable stopper;
	private static BackendServer instance;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Boolean> needsLogin = new HashMap<String, Boolean>();
	private HttpServer http;
	private ExecutorService pool;
	private volatile Store store;

	/**
	 * Starts the server once per JVM and returns it; later calls return the running one. A server
	 * started by another class loader (another Robolectric sandbox) is stopped first, so that the
	 * one answering is always the one the caller's tests can see.
	 */
	public static synchronized BackendServer start() {
		if (instance == null) {
			Object other = System.getProperties().get(STOPPER);
			if (other instanceof Runnable) {
				((Runnable) other).run();
			}
			BackendServer s = new BackendServer();
			s.reset();
			s.listen(Integer.getInteger("stub.port", 80));
			instance = s;
			stopper = BackendServer::stop;
			System.getProperties().put(STOPPER, stopper);
		}
		return instance;
	}

	/** The running server (null before {@link #start()}). */
	public static synchronized BackendServer get() {
		return instance;
	}

	private BackendServer() {
		new AccountApi(this).routes();
		new InfoApi(this).routes();
		new ResellApi(this).routes();
		new OrderApi(this).routes();
		new AuctionApi(this).routes();
		new MiscApi(this).routes();
	}

	/** Reloads the seed: every change, code and upload made since is forgotten. */
	public void reset() {
		try (Reader in = new InputStreamReader(Files.newInputStream(seedFile().toPath()), StandardCharsets.UTF_8)) {
			store = new Store(gson.fromJson(in, Seed.class));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the stand-in seed", e);
		}
	}

	/** The state, for tests that look at or arrange data. Lock on it while changing it. */
	public Store store() {
		return store;
	}

	/** The last SMS code sent to a phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** The code of the last picture captcha served, or null. */
	public String lastCaptcha() {
		synchronized (store) {
			return store.lastCaptcha;
		}
	}

	/** Whether the register/bind screens must show a picture captcha (default false). */
	public void setCaptchaRequired(boolean required) {
		synchronized (store) {
			store.captchaRequired = required;
		}
	}

	/**
	 * Marks an unpaid order paid, as a payment notice would: a resell order (status 1 -> 2) or an
	 * auction order (status 0 -> 1). The only way an order becomes paid. False if none was unpaid.
	 */
	public boolean markOrderPaid(String orderNo) {
		Store s = store;
		synchronized (s) {
			s.tick();
			Order o = s.order(orderNo);
			if (o != null && o.status == 1) {
				o.status = 2;
				Resell r = s.resell(o.resell_id);
				MoneyLog log = new MoneyLog();
				log.user_id = o.buyer_id;
				log.money = "-" + o.price;
				log.add_time = s.now();
				log.remarks = 1;
				log.detail = "购买 " + (r == null ? "" : r.title);
				s.data.money_logs.add(log);
				return true;
			}
			AuctionOrder a = s.auctionOrder(orderNo);
			if (a != null && a.status == 0) {
				a.status = 1;
				return true;
			}
			return false;
		}
	}

	/** Passes the review of a published item (review -> on sale). False if it was not under review. */
	public boolean approveResell(int id) {
		synchronized (store) {
			Resell r = store.resell(id);
			if (r == null || !r.state.equals("review")) {
				return false;
			}
			r.state = "onsale";
			return true;
		}
	}

	/** Ships a paid auction order (status 1 -> 2), as the shop would. False if it was not paid. */
	public boolean shipAuctionOrder(String orderNo, String expressName, String trackingNumber) {
		synchronized (store) {
			AuctionOrder a = store.auctionOrder(orderNo);
			if (a == null || a.status != 1) {
				return false;
			}
			a.status = 2;
			a.express_name = expressName;
			a.tracking_number = trackingNumber;
			a.ship_time = store.now();
			return true;
		}
	}

	/** Stops listening (the state stays); {@link #start()} then starts a new server. */
	public static synchronized void stop() {
		System.getProperties().remove(STOPPER, stopper);
		if (instance != null) {
			instance.http.stop(0);
			instance.pool.shutdownNow();
			instance = null;
		}
	}

	void route(String path, boolean login, Route route) {
		routes.put(path, route);
		needsLogin.put(path, login);
	}

	// ---- credentials

	/** The stable secret handed out as password_sys_encrypt / password_encrypt. */
	public static String secret(User u) {
		return MD5.getMd5("sys|" + u.id + "|" + u.phone + PASSWORD_SALT);
	}

	/** The pw forms the app may store for a user: the secret, or a salted hash of the password. */
	private static boolean acceptsPw(User u, String pw) {
		if (pw.equals(secret(u))) {
			return true;
		}
		return !u.password.equals("") && (pw.equals(MD5.getMd5(u.password + PASSWORD_SALT))
				|| pw.equals(MD5.getMd5(u.password + AccountApi.APP_PASSWORD_SALT)));
	}

	/** The user named by {@code u} (AES of id + " " + pw, id + "  " + unionid, or id + " "). */
	private User resolve(Store s, String u) {
		if (u == null || u.equals("")) {
			return null;
		}
		String plain;
		try {
			plain = new AESUtil().decrypt(u);
		} catch (Exception e) {
			return null;
		}
		int sp = plain.indexOf(' ');
		if (sp <= 0) {
			return null;
		}
		User user;
		try {
			user = s.user(Integer.parseInt(plain.substring(0, sp)));
		} catch (NumberFormatException e) {
			return null;
		}
		if (user == null) {
			return null;
		}
		String rest = plain.substring(sp + 1);
		if (rest.equals("")) {
			return user;
		}
		if (rest.startsWith(" ")) {
			String unionid = rest.substring(1);
			return !unionid.equals("") && unionid.equals(user.unionid) ? user : null;
		}
		return acceptsPw(user, rest) ? user : null;
	}

	private static boolean signed(Map<String, String> params) {
		String token = params.get("token");
		if (token == null) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!e.getKey().equals("token")) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return MD5.getMd5(sb + TOKEN_SALT).equalsIgnoreCase(token);
	}

	// ---- HTTP

	private void listen(final int port) {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		// Started from a daemon thread so that the server's dispatcher thread is a daemon too and
		// does not keep the JVM alive.
		final Exception[] failure = new Exception[1];
		Thread starter = new Thread(() -> {
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				http.setExecutor(pool);
				http.createContext("/", this::exchange);
				http.start();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			pool.shutdownNow();
			throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:" + port, failure[0]);
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = answer(ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.fail(5, "系统错误");
			reply.http = 500;
		}
		byte[] body;
		String type;
		if (reply.raw != null) {
			body = reply.raw;
			type = reply.contentType;
		} else {
			body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(reply.http, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Reply answer(HttpExchange ex) throws Exception {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath();
		if (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (host.equals("static.app.example")) {
			return file(path);
		}
		if (host.equals("m.app.example")) {
			return page(path);
		}
		Req r = new Req(ex.getRequestMethod(), path);
		r.addEncoded(ex.getRequestURI().getRawQuery());
		byte[] body = Req.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data") && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim();
			r.addMultipart(body, boundary.replace("\"", ""));
		} else if (body.length > 0) {
			r.addEncoded(new String(body, StandardCharsets.UTF_8));
		}
		if (Boolean.getBoolean("stub.log")) {
			System.out.println("stub " + r.method + " " + host + path + " " + r.params.keySet() + r.files.keySet());
		}
		Route route = routes.get(path);
		if (route == null) {
			Reply notFound = Reply.fail(1, "接口不存在");
			notFound.http = 404;
			return notFound;
		}
		if (!signed(r.params)) {
			return Reply.fail(1, "签名错误");
		}
		Store s = store;
		synchronized (s) {
			s.tick();
			r.user = resolve(s, r.params.get("u"));
			if (r.user == null && needsLogin.get(path)) {
				return Reply.fail(9, "请先登录");
			}
			return route.handle(r);
		}
	}

	/** static.app.example: uploaded files by name, otherwise a placeholder for image and package names. */
	private Reply file(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] bytes;
		synchronized (store) {
			bytes = path.startsWith("/files/") ? store.files.get(name) : null;
		}
		String lower = name.toLowerCase();
		boolean image = lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		if (bytes == null && image) {
			bytes = Png.placeholder(name);
		}
		if (bytes == null && lower.endsWith(".apk")) {
			bytes = ("stand-in package " + name).getBytes(StandardCharsets.UTF_8);
		}
		if (bytes == null) {
			Reply r = Reply.raw("text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			r.http = 404;
			return r;
		}
		String type = image ? (lower.endsWith(".png") ? "image/png" : "image/jpeg")
				: lower.endsWith(".mp4") ? "video/mp4"
				: lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return Reply.raw(type, bytes);
	}

	/** m.app.example: a small page for each WebView address. */
	private Reply page(String path) {
		String title = path.startsWith("/passport/agreement") ? "用户协议"
				: path.startsWith("/auction/guide") ? "竞拍规则"
				: path.startsWith("/goods/") ? "商品购买" : path.startsWith("/share/") ? "分享" : "活动";
		String text = path.startsWith("/passport/agreement") ? "注册即表示您同意遵守本平台的用户协议。"
				: path.startsWith("/auction/guide") ? "出价最高者在竞拍结束时获得商品，请在规定时间内下单付款。"
				: "页面 " + path;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
		return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static File seedFile() {
		String given = System.getProperty("stub.seed");
		if (given != null) {
			return new File(given);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		try {
			File classes = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (File d : new File[] {dir, classes}) {
				for (File f = d; f != null; f = f.getParentFile()) {
					File seed = new File(f, "stubs/server/seed.json");
					if (seed.isFile()) {
						return seed;
					}
				}
			}
		} catch (Exception e) {
			// fall through to the working directory
		}
		return new File(dir, "stubs/server/seed.json");
	}
}
