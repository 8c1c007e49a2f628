/*
 * Builds and sends every API request the app makes to one host. Each public method puts its own
 * fields into a new HashMap and then passes that map to getEncrypt. getEncrypt adds a version tag,
 * a seconds timestamp, an encrypted user field when a user id is given, and a token from
 * MD5.getMd5 over the entries present at that moment. The result is merged back and sent through
 * AsynHttpClient.doGet or doPost, through Connect.execute(0), or, in two cases, turned into a URL
 * string. Login state comes from QHaoApplication's static getOpenId and getPw. The token covers
 * only what is already in the map, so every request field must be put before getEncrypt runs.
 */
package com.garritec.app.http;

import com.garritec.app.application.QHaoApplication;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.MD5;
import com.garritec.app.utils.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stateless collection of static request builders; nothing here is stored between calls, so the
 * methods may be called in any order and each call builds its parameters from scratch.
 */
public class HttpUtils {

	// Adds version, timestamp, encrypted user credentials and a signature token to the request parameters.
	public static Map<String,String> getEncrypt(final String user_id,
			Map<String, String> map) {
		// Written straight into the caller's map, so the caller sees v even before the returned
		// map is merged; versionName X becomes "X-A".
		map.put("v", QHaoApplication.versionName + "-A");
		// Whole seconds, not milliseconds: a clock of 1234567890123 ms yields "1234567890". Two
		// calls within the same second get the same tm.
		map.put("tm", System.currentTimeMillis() / 1000 + "");
		try {
			// A new AESUtil is made per request; if construction or encryption throws, the catch
			// below leaves u out but the request is still signed and sent.
			AESUtil aes = new AESUtil();
			String myU;
			// Chooses the plaintext by login state. Empty openId and no password gives user_id +
			// one space. An openId without a password gives user_id, two spaces, then the openId.
			// A password gives user_id, a space, then the password, trimmed after encryption
			// regardless of openId. A null getOpenId throws here and lands in the catch.
			if (QHaoApplication.getOpenId().toString().trim().equals("") && (QHaoApplication.getPw() == null || QHaoApplication.getPw().equals("")))
				myU = aes.encrypt(user_id + " ");
			else if (!QHaoApplication.getOpenId().toString().trim().equals("") && (QHaoApplication.getPw() == null || QHaoApplication.getPw().equals("")))
				myU = aes.encrypt(user_id + " " + " " + QHaoApplication.getOpenId().toString());
			else
				myU = aes.encrypt(user_id + " " + QHaoApplication.getPw()).trim();
			// The value is encrypted whatever user_id is, but it is only attached for a non-empty
			// id, so every call passing "" goes out without u. A null id also skips u.
			if (user_id != null && !user_id.equals(""))
				map.put("u", myU);
		} catch (Exception e) {
			// Swallowed on purpose in the flow: the method carries on to build the token, so a
			// failed encryption produces a signed request that lacks u rather than no request.
			e.printStackTrace();
		}
		// Signs the map as it stands now, including v, tm and, if added, u. Entries put into the
		// map after this call are not covered by the token.
		Map<String, String> parmMap = Util.sortMap(map);
		// The string handed to the digest is whatever Util.sort produces from the map returned by
		// Util.sortMap; changing either changes every token.
		String url = Util.sort(parmMap);
		// The token is the MD5.getMd5 digest of that string with a fixed suffix appended, and it
		// is added after signing so it never signs itself.
		parmMap.put("token",
				MD5.getMd5(url + "TOKEN_SALT_PLACEHOLDER"));
		// Callers merge this back with putAll into the map they passed in, which is how the token
		// reaches the request.
		return parmMap;
	}

	/**
	 * Signed with the caller's id and sent through Connect rather than AsynHttpClient. The int
	 * page and category become decimal strings, so page 3 goes out as "3".
	 */
	public static void getProductInformation(
			final String user_id, int Page,int Cate_id, ICallbackResult iCallBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", Page+"");
		map.put("cate_id", Cate_id + "");
		map.putAll(getEncrypt(user_id, map));
		Connect conn = new Connect("http://api.shop.example/info", map, iCallBack);
		conn.execute(0);
	}
	/**
	 * Same parameters and path as getProductInformation but against the resell path; note page
	 * comes first in this signature.
	 */
	public static void getYMP(int page, final String user_id,int Cate_id, ICallbackResult iCallBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("cate_id", Cate_id + "");
		map.putAll(getEncrypt(user_id, map));
		Connect conn = new Connect("http://api.shop.example/resell", map, iCallBack);
		conn.execute(0);
	}

	/**
	 * Detail lookup by id. A null id is stored as a null map value and still passes through
	 * getEncrypt's signing.
	 */
	public static void getProudctInfo(final String id, final String user_id,
			ICallbackResult iCallBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.putAll(getEncrypt(user_id, map));
		Connect conn = new Connect("http://api.shop.example/info/detail", map, iCallBack);
		conn.execute(0);
	}
	/**
	 * Resell counterpart of getProudctInfo, also sent through Connect.
	 */
	public static void getYMPInfo(final String id, final String user_id,
			ICallbackResult iCallBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.putAll(getEncrypt(user_id, map));
		Connect conn = new Connect("http://api.shop.example/resell/detail", map, iCallBack);
		conn.execute(0);
	}

	/**
	 * Anonymous request: the empty user id keeps u out. Position is sent as its decimal string.
	 */
	public static void getBanner(int position, ICallbackResult iCallBack) {
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("position", position+"");
		myMap.putAll(getEncrypt("", myMap));
		new AsynHttpClient().doGet("http://api.shop.example/banner", myMap, iCallBack);
	}
	
	/**
	 * Anonymous POST, because no session exists yet. The password travels as the plain password
	 * field next to the fixed platform value "2", and all of them are signed.
	 */
	public static void login(String phoneNumberStr, String pwStr,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("phone", phoneNumberStr);
		loginMap.put("password", pwStr);
		loginMap.put("platform", "2");
		loginMap.putAll(getEncrypt("", loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/passport/login", loginMap, iCallBack);
	}
	
	/**
	 * Same login path as login, but with sms_captcha in place of password; which one the server
	 * checks depends only on which key is present.
	 */
	public static void loginByPhone(String phoneNumberStr, String code,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("phone", phoneNumberStr);
		loginMap.put("sms_captcha", code);
		loginMap.put("platform", "2");
		loginMap.putAll(getEncrypt("", loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/passport/login", loginMap, iCallBack);
	}
	/**
	 * Carries no fields of its own, so the request body is only v, tm, u and token. u identifies
	 * the user, so an empty user_id sends nothing user-specific.
	 */
	public static void getUserInfo(String user_id,
			 ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/user", loginMap, iCallBack);
	}
	/**
	 * Sends exactly the same request as getUserInfo.
	 */
	public static void getUserInfo2(String user_id,
			 ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/user", loginMap, iCallBack);
	}
	/**
	 * Anonymous SMS request whose type string travels as t, together with the image captcha
	 * answer.
	 */
	public static void sendSign(String phoneNumberStr,String type,String captcha,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("phone", phoneNumberStr);
		loginMap.put("t", type);
		loginMap.put("captcha", captcha);
		loginMap.putAll(getEncrypt("", loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/passport/send_sms_captcha_ajax", loginMap, iCallBack);
	}
	/**
	 * Same path as sendSign without the captcha field.
	 */
	public static void sendSign2(String phoneNumberStr,String type,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("phone", phoneNumberStr);
		loginMap.put("t", type);
		loginMap.putAll(getEncrypt("", loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/passport/send_sms_captcha_ajax", loginMap, iCallBack);
	}
	/**
	 * Uses the user's id for u instead of a phone number, and fixes t to
	 * "forgot_extract_password", on the user-scoped SMS path.
	 */
	public static void sendExtractSign(String userId,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("t", "forgot_extract_password");
		loginMap.putAll(getEncrypt(userId, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/user/send_sms_captcha_ajax", loginMap, iCallBack);
	}
	
	/**
	 * Anonymous, keyed only by phone and SMS code.
	 */
	public static void register(String phoneNumberStr,String code,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("phone", phoneNumberStr);
		loginMap.put("sms_captcha", code);
		loginMap.putAll(getEncrypt("", loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/passport/register", loginMap, iCallBack);
	}
	/**
	 * Anonymous; openid and unionid from the third-party login are signed together with the phone
	 * and SMS code.
	 */
	public static void bind(String unionid,String openId,String phone,String smsCode,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("phone", phone);
		loginMap.put("sms_captcha", smsCode);
		loginMap.put("openid", openId);
		loginMap.put("unionid", unionid);
		loginMap.putAll(getEncrypt("", loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/passport/bind", loginMap, iCallBack);
	}
	/**
	 * user_id goes only into u, never as a field. Reply ids are sent as given, including null.
	 */
	public static void sendComment(String comment ,String user_id ,String  type,String type_id,
			String reply_comment_id ,String reply_user_id ,ICallbackResult iCallBack){
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("comment", comment);
		loginMap.put("type", type);
		loginMap.put("type_id", type_id);
		loginMap.put("reply_comment_id", reply_comment_id);
		loginMap.put("reply_user_id", reply_user_id);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/user/submit_comment/", loginMap, iCallBack);
	}
	/**
	 * Toggled through a GET that carries id and type, signed with the user's id.
	 */
	public static void save(String id,String user_id,String type,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("id", id);
		loginMap.put("type", type);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doGet("http://api.shop.example/user/change_favorite", loginMap, iCallBack);
	}
	/**
	 * Page arrives as a string and is sent unchanged; the fav_resell path distinguishes it from
	 * myLikeZixun.
	 */
	public static void myLike(String page,String user_id,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doGet("http://api.shop.example/userfavorite/fav_resell", loginMap, iCallBack);
	}
	/**
	 * Same parameters as myLike against the fav_info path.
	 */
	public static void myLikeZixun(String page,String user_id,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doGet("http://api.shop.example/userfavorite/fav_info", loginMap, iCallBack);
	}
	/**
	 * Only describe and the user's u reach the server; the phone argument is not put into the map.
	 */
	public static void commitFeedBack(String describe,String phone,String user_id,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("describe", describe);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/feedback/submit", loginMap, iCallBack);
	}
	/**
	 * POSTs title, detail and price as form fields; the File argument is not put into the map.
	 */
	public static void addProduct(String user_id,String title,String detail,String price,File image,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("title", title);
		loginMap.put("detail", detail);
		loginMap.put("price", price);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/submit", loginMap, iCallBack);
	}

	/**
	 * No fields beyond the signed ones; the user is identified only through u.
	 */
	public static void getPL(String user_id, ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/usercomment", loginMap, iCallBack);
	}
	/**
	 * Anonymous paged GET for comments on one item.
	 */
	public static void getProductComment(String id,String page,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("id", id);
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt("", loginMap));
		new AsynHttpClient().doGet("http://api.shop.example/info/comment", loginMap, iCallBack);
	}
	/**
	 * Status and page are both strings supplied by the caller and signed as they are.
	 */
	public static void getHTOrder(String page, String user_id, String status,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.put("status", status);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/userinfoorder/", loginMap, iCallBack);
	}
	/**
	 * The three order lists that follow differ only in path: buy, sell and not_sell.
	 */
	public static void getYMPDoneOrder(String page, String user_id,
			ICallbackResult iCallBack ) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/buy", loginMap, iCallBack);
	}
	public static void getYMPSaledOrder(String page, String user_id,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/sell", loginMap, iCallBack);
	}
	public static void getYMPTradingOrder(String page, String user_id,
			ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/not_sell", loginMap, iCallBack);
	}
	/**
	 * Anonymous; the v field getEncrypt adds is what carries the app version to the server.
	 */
	public static void getVresion(ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.putAll(getEncrypt("", loginMap));
		Connect con = new Connect("http://api.shop.example/version", loginMap, iCallBack);
		con.execute(0);
	}
	/**
	 * Paged GET signed with the user's id.
	 */
	public static void getYMProductList(String user_id,String page,ICallbackResult iCallBack) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doGet("http://api.shop.example/userexchanged", loginMap, iCallBack);
	}
	/**
	 * Same shape as getYMProductList against the exchanged sub-path.
	 */
	public static void getYMHistory(String page, String user_id,
			ICallbackResult iCallback) {
		Map<String,String> loginMap = new HashMap<String, String>();
		loginMap.put("page", page);
		loginMap.putAll(getEncrypt(user_id, loginMap));
		new AsynHttpClient().doGet("http://api.shop.example/userexchanged/exchanged", loginMap, iCallback);		
	}
	/**
	 * Calls getEncrypt through the class name, which is the same static method used elsewhere.
	 */
	public static void getBindNumber(String user_id, ICallbackResult CallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/account",map, CallBack);
	}
	/**
	 * Int page converted to a string before signing.
	 */
	public static void getBL(int page, String user_id, ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doGet("http://api.shop.example/userdisclose",map, calllback);		
	}
	/**
	 * The code argument travels as extract_password next to the amount.
	 */
	public static void getWithDraw(String user_id,String money,String code,ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("money", money);
		map.put("extract_password", code);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/usercash",map, calllback);		
	}
	/**
	 * Single id plus the user's u.
	 */
	public static void getChangeYM(String id,String user_id ,ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", id);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/userexchanged/changed",map, calllback);		
	}
	/**
	 * Sent through Connect instead of AsynHttpClient, paged by a string page.
	 */
	public static void getAddressList(String user_id,String page,ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		Connect conn = new Connect("http://api.shop.example/user/user_address", map, calllback);
		conn.execute(0);		
	}
	/**
	 * A GET is used for the removal, with the address id signed in.
	 */
	public static void deleteAddress(String user_id,String id,ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", id);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doGet("http://api.shop.example/buy/remove_address",map, calllback);		
	}
	/**
	 * Both ids are required by the map as given; a null is kept as a null value.
	 */
	public static void commitOrder(String user_id,String resell_id,String address_id,ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("resell_id", resell_id);
		map.put("address_id", address_id);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/buy/resell_order",map, calllback);		
	}
	/**
	 * Buyer-side cancellation; saledCancelOrder below sends the same field to the seller path.
	 */
	public static void cancelOrder(String user_id,String order_no,ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", order_no);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/cancel_order",map, calllback);		
	}
	/**
	 * Identical parameters to cancelOrder, different path.
	 */
	public static void saledCancelOrder(String user_id,String order_no,ICallbackResult calllback) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", order_no);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/seller_cancel_order",map, calllback);		
	}
	/**
	 * The reason text goes out as title and the content as info; readId only feeds u.
	 */
	public static void commitBaoLiao(String readId, String contentStr,
			String reasonStr, ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("info", contentStr);
		map.put("title", reasonStr);
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userdisclose/submit",map, iCallbackResult);		
		
	}
	/**
	 * Anonymous: the account is sent as phone, and the SMS code proves ownership instead of u.
	 */
	public static void findPassword(String account, String password,
			String vercode, ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("phone", account);
		map.put("password", password);
		map.put("sms_captcha", vercode);
		map.putAll(HttpUtils.getEncrypt("", map));
		new AsynHttpClient().doPost("http://api.shop.example/passport/forgot_password", map, iCallBack);		
	}

	/**
	 * Unlike findPassword, this signs with the user's id and sends no phone.
	 */
	public static void findExtractPassword(String userId, String password,
			String vercode, ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("password", password);
		map.put("sms_captcha", vercode);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/forgot_extract_password", map, iCallBack);		
	}

	/**
	 * Nickname change keyed only through u.
	 */
	public static void updateUserNickName(String readId, String nicknameStr,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("nickname", nicknameStr);
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/change_nickname", map, iCallbackResult);		
		
	}
	/**
	 * Two-field search; the overload below adds t.
	 */
	public static void serach(String user_id, String page, String key,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("key", key);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/search", map, iCallBack);		
	}
	/**
	 * Same path as the three-argument serach, with t sent as well.
	 */
	public static void serach(String userId, String page, String key,String t,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("key", key);
		map.put("t", t);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/search", map, iCallBack);
	}
	/**
	 * Anonymous GET with no fields besides the signed ones.
	 */
	public static void getChinaAddress(ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.putAll(HttpUtils.getEncrypt("", map));
		new AsynHttpClient().doGet("http://api.shop.example/address/all_district", map, iCallBack);
		
	}
	/**
	 * zip_code is always sent empty, and it is put before getEncrypt so it is covered by the
	 * token; id goes out under the key id.
	 */
	public static void addOrderAddress(String user_id, String province,
			String city, String block, String detailedAddress,
			String receivingName, String tel, String id,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("province", province);
		map.put("city", city);
		map.put("block", block);
		map.put("detailed_address", detailedAddress);
		map.put("receiving_name", receivingName);
		map.put("tel", tel);
		map.put("id", id);
		map.put("zip_code", "");
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/buy/set_address", map, iCallBack);		
		
	}
	/**
	 * Same fields as addOrderAddress, except the id argument is sent as order_no, on the resell
	 * order path.
	 */
	public static void updateOrderAddress(String user_id, String province,
			String city, String block, String detailedAddress,
			String receivingName, String tel, String id,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("province", province);
		map.put("city", city);
		map.put("block", block);
		map.put("detailed_address", detailedAddress);
		map.put("receiving_name", receivingName);
		map.put("tel", tel);
		map.put("order_no", id);
		map.put("zip_code", "");
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/change_address", map, iCallBack);		
		
	}
	/**
	 * Identical body to updateOrderAddress, sent to the auction order path.
	 */
	public static void updateAuctionOrderAddress(String user_id, String province,
			String city, String block, String detailedAddress,
			String receivingName, String tel, String id,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("province", province);
		map.put("city", city);
		map.put("block", block);
		map.put("detailed_address", detailedAddress);
		map.put("receiving_name", receivingName);
		map.put("tel", tel);
		map.put("order_no", id);
		map.put("zip_code", "");
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/change_address", map, iCallBack);		
		
	}
	/**
	 * The password is sent together with its confirmation; both are signed with the account
	 * details.
	 */
	public static void bandAlipAccount(String userId, String password,String rePassword,
			String alipAccount, String realName, ICallbackResult icallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("password", password);
		map.put("confirm_password", rePassword);
		map.put("alipay_account", alipAccount);
		map.put("alipay_name", realName);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/alipay_info", map, icallBack);		
		
	}
	/**
	 * Same path as bandAlipAccount, adding the old password as old_extract_password.
	 */
	public static void changeAlipAccount(String userId,String oldPassword,String password,String rePassword,
			String alipAccount, String realName, ICallbackResult icallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("password", password);
		map.put("old_extract_password", oldPassword);
		map.put("confirm_password", rePassword);
		map.put("alipay_account", alipAccount);
		map.put("alipay_name", realName);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/alipay_info", map, icallBack);		
		
	}
	/**
	 * Sends only the new password and the old one; no confirmation field, unlike
	 * changeAlipAccount.
	 */
	public static void changeAlipPassword(String userId,String oldPassword,String password,String rePassword,
			 ICallbackResult icallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("password", password);
		map.put("old_extract_password", oldPassword);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/change_extract_password", map, icallBack);		
		
	}

	/**
	 * Sends new, confirmation and old password in one signed POST.
	 */
	public static void changeLoginPassword(String userId,
			String oldPasswordStr, String passwordStr, String rePasswordStr,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("password", passwordStr);
		map.put("confirm_password", rePasswordStr);
		map.put("old_password", oldPasswordStr);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/change_login_password", map, iCallbackResult);		
	}
	/**
	 * Deletes one listing by id through a POST.
	 */
	public static void deleteYMP(String userId, String id,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", id);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/delete_resell", map, iCallbackResult);		
		
	}

	/**
	 * Sent through Connect; the id argument travels as order_no.
	 */
	public static void getOrderTime(String user_id, String id,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", id);
		map.putAll(HttpUtils.getEncrypt(user_id, map));
		Connect conn = new Connect("http://api.shop.example/userresell/order_left_time", map, iCallBack);
		conn.execute(0);		
	}

	/**
	 * The caller joins the ids into one string before calling; it is sent unchanged as ids.
	 */
	public static void getContactInfos(String userId, String commentIdStr,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("ids", commentIdStr);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/user/nickname", map, iCallbackResult);		
	}

	/**
	 * Page converted from int; a GET against the comment sub-path.
	 */
	public static void getMyconments(String readId, int page,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page+"");
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doGet("http://api.shop.example/usercomment/resell_comment", map, iCallbackResult);		
		
	}
	/**
	 * Same as getMyconments but on the base usercomment path.
	 */
	public static void getReceiveConments(String readId, int page,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page+"");
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doGet("http://api.shop.example/usercomment", map, iCallbackResult);		
		
	}

	/**
	 * Anonymous request sent through Connect with no fields of its own.
	 */
	public static void getHotProduct(ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.putAll(HttpUtils.getEncrypt("", map));
		Connect conn = new Connect("http://api.shop.example/resell/get_hot", map, iCallBack);
		conn.execute(0);		
	}

	/**
	 * Despite issuing a GET, this only fetches the listing by id; the user is carried in u.
	 */
	public static void updateYMPinfo(String uesrId, String id,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", id);
		map.putAll(HttpUtils.getEncrypt(uesrId, map));
		new AsynHttpClient().doGet("http://api.shop.example/userresell/get_resell", map, iCallbackResult);		
		
	}
	/**
	 * Order-number POSTs: delete, receive and detail differ only in path.
	 */
	public static void deleteOrder(String userId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/delete_order", map, iCallbackResult);		
		
	}
	public static void sureReceived(String userId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/receive", map, iCallbackResult);		
	}

	public static void getOrderInfo(String userId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/order_detail", map, iCallbackResult);		
		
	}

	/**
	 * Same single order_no field, on the buy path.
	 */
	public static void drawDelivery(String userId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/buy/draw_delivery", map, iCallbackResult);		
		
	}

	/**
	 * The shipping company id and name are sent side by side as express_id and express_name.
	 */
	public static void commitTransportInfo(String readId, String orderNo,
			String transportNumber, String transportCompanyId, String name,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.put("tracking_number", transportNumber);
		map.put("express_id", transportCompanyId);
		map.put("express_name", name);
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/consign", map, iCallbackResult);		
	}

	/**
	 * Anonymous GET; the path ends with a slash, which is kept as written.
	 */
	public static void getTransportCompany(
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.putAll(HttpUtils.getEncrypt("", map));
		new AsynHttpClient().doGet("http://api.shop.example/express/", map, iCallbackResult);
		
	}

	/**
	 * Modifies the caller's map in place; after the call it also holds v, tm, u and token. Pass a
	 * new map per request, because reusing one would sign the old token into the new string.
	 */
	public static void addYMP(String userId, Map<String,String> map,
			ICallbackResult iCallbackResult) {
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/submit", map, iCallbackResult);
		
	}
	/**
	 * Same in-place rule as addYMP, sent to the edit path.
	 */
	public static void updateYMP(String userId, Map<String,String> map,
			ICallbackResult iCallbackResult) {
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/edit", map, iCallbackResult);
		
	}

	/**
	 * Fetches payment parameters for a resell order; getAuctionOrderPayParams does the same for
	 * auction orders.
	 */
	public static void getOrderPayParams(String readId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/buy/resell_alipay_params/", map, iCallbackResult);
		
	}
	public static void getAuctionOrderPayParams(String readId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/buy/auction_alipay_params", map, iCallbackResult);
		
	}

	public static String toWeb(String url, String read_id) {
		Map<String,String> parmMap = new HashMap<String, String>();
		parmMap.putAll(HttpUtils.getEncrypt(read_id, parmMap));
		StringBuilder queryString = new StringBuilder(url);
	    if (parmMap != null) {
	        queryString.append("?");
	        for (Iterator<Map.Entry<String, String>> it = parmMap.entrySet().iterator(); it.hasNext();) {
	            Map.Entry<String, String> param = it.next();
	            try {
	                // Key and value are encoded separately so that '=' and '&' inside a value
	                // cannot split the pair. A null value would throw here, outside the catch.
	                queryString.append(URLEncoder.encode(param.getKey(), "UTF-8"))
	                        .append('=')
	                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
	            } catch (UnsupportedEncodingException e) {
	                // UTF-8 is a charset every Java platform must support, so this branch is not
	                // reached in practice.
	                e.printStackTrace();
	            }
	            // Adds the separator only when another entry follows, so the URL never ends with
	            // "&".
	            if (it.hasNext()) {
	                queryString.append('&');
	            }
	        }
	    }
	    return queryString.toString();
		
	}

	/**
	 * Anonymous POST that carries all five profile fields from the third-party login; the server
	 * decides login or registration.
	 */
	public static void shareSDKLogin(String nickname, String openid,
			String avatar, String type, String unionid, ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("nickname", nickname);
		map.put("openid", openid);
		map.put("avatar", avatar);
		map.put("type", type);
		map.put("unionid", unionid);
		map.putAll(HttpUtils.getEncrypt("", map));
		new AsynHttpClient().doPost("http://api.shop.example/passport/third_login", map, iCallbackResult);
		
	}

	/**
	 * Adds a fixed type of "android"; the auction variant below sends only the order number.
	 */
	public static void sendWxPay(String readId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.put("type", "android");
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/buy/resell_wxpay", map, iCallbackResult);
	}
	public static void sendAuctionWxPay(String readId, String orderNo,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", orderNo);
		map.putAll(HttpUtils.getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/buy/auction_wxpay", map, iCallbackResult);
		
	}

	/**
	 * Category request fixed to type "resell".
	 */
	public static void getCateList(ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("type", "resell");
		map.putAll(HttpUtils.getEncrypt("", map));
		new AsynHttpClient().doPost("http://api.shop.example/cate", map, iCallbackResult);		
	}

	/**
	 * The int score becomes a decimal string, so 5 goes out as "5".
	 */
	public static void makeProductPoints(String userId, String order_no,int points,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("order_no", order_no);
		map.put("score", points+"");
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/score_order", map, iCallbackResult);		
	}

	/**
	 * Anonymous: the seller's id is sent as a plain user_id field, not as u, so anyone's listings
	 * can be fetched.
	 */
	public static void getUser(String seller_user_id,int page, ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", seller_user_id);
		map.put("page", page+"");
		map.putAll(HttpUtils.getEncrypt("", map));
		new AsynHttpClient().doPost("http://api.shop.example/userinfo/get_resell", map, iCallbackResult);		
	}

	/**
	 * Same anonymous user_id lookup as getUser without paging.
	 */
	public static void getBaseUser(String seller_user_id, ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", seller_user_id);
		map.putAll(HttpUtils.getEncrypt("", map));
		new AsynHttpClient().doPost("http://api.shop.example/userinfo/get_info", map, iCallbackResult);		
	}

	/**
	 * Paged POST; the path ends with a slash as written.
	 */
	public static void getDealHistory(String userId, int page,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page+"");
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/usermoney/", map, iCallbackResult);		
	}

	/**
	 * id+"" turns a null id into the string "null" instead of a null value.
	 */
	public static void refresh(String userId, String id,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", id+"");
		map.putAll(HttpUtils.getEncrypt(userId, map));
		new AsynHttpClient().doPost("http://api.shop.example/userresell/refresh_resell", map, iCallbackResult);		
		
	}

	/**
	 * Sent through Connect; getAllCommentZX below uses the info path with the same fields.
	 */
	public static void getAllComment(String userId, String id, int page,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page+"");
		map.put("id",id);
		map.putAll(getEncrypt(userId , map));
		Connect con = new Connect("http://api.shop.example/resell/comment", map, iCallBack);
		con.execute(0);		
	
	}
	public static void getAllCommentZX(String userId, String id, int page,
			ICallbackResult iCallBack) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page+"");
		map.put("id",id);
		map.putAll(getEncrypt(userId , map));
		Connect con = new Connect("http://api.shop.example/info/comment", map, iCallBack);
		con.execute(0);		
	
	}

	/**
	 * Anonymous GET version of the resell comment list; getAllComment sends the same fields with a
	 * user through Connect.
	 */
	public static void getYMPMoreComments(String ymp_id, int page,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", ymp_id);
		map.put("page", page+"");
		map.putAll(getEncrypt("" , map));
		new AsynHttpClient().doGet("http://api.shop.example/resell/comment", map, iCallbackResult);	
	}
	/**
	 * Anonymous GET for info comments.
	 */
	public static void getInfoMoreComments(String info_id, int page,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", info_id);
		map.put("page", page+"");
		map.putAll(getEncrypt("" , map));
		new AsynHttpClient().doGet("http://api.shop.example/info/comment", map, iCallbackResult);	
	}

	/**
	 * Anonymous GET with no fields of its own.
	 */
	public static void getActiveInfo(ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.putAll(getEncrypt("" , map));
		new AsynHttpClient().doGet("http://api.shop.example/banner/dialog", map, iCallbackResult);	
	}

	/**
	 * Sign-in is recorded only from u, so an empty readId sends nothing that identifies a user.
	 */
	public static void userSign(String readId,
			ICallbackResult iCallbackResult) {
		Map<String,String> map = new HashMap<String, String>();
		map.putAll(getEncrypt(readId , map));
		new AsynHttpClient().doPost("http://api.shop.example/user/sign_in", map, iCallbackResult);	
	}

	/**
	 * Returns whatever ConnectReturnURL.getHttp yields for the signed parameters, with t set to
	 * the type, instead of reporting through a callback.
	 */
	public static String getSignPic(String type) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("t", type);
		parmMap.putAll(getEncrypt("", parmMap));
		ConnectReturnURL connect = new ConnectReturnURL("http://api.shop.example/passport/get_captcha", parmMap);
		return connect.getHttp();
		
	}

	/**
	 * Anonymous GET carrying the type as t.
	 */
	public static void getRequiredCaptcha(String type,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("t", type);
		parmMap.putAll(getEncrypt("", parmMap));
		new AsynHttpClient().doGet("http://api.shop.example/passport/required_captcha", parmMap, iCallbackResult);
		
	}

	/**
	 * Paged POST for messages; the int page is converted to a string.
	 */
	public static void getSystemInformations(String readId, int currentPage,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("page", currentPage+"");
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/usermessage", parmMap, iCallbackResult);
		
	}
	
	/**
	 * Same as getSystemInformations against the resell_comment sub-path.
	 */
	public static void getSystemComments(String readId, int currentPage,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("page", currentPage+"");
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/usermessage/resell_comment", parmMap, iCallbackResult);
		
	}

	/**
	 * Hides one message by id for the user in u.
	 */
	public static void hideSystemMessage(String readId, String id,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("id", id);
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/usermessage/hide", parmMap, iCallbackResult);
	}

	/**
	 * Anonymous POSTs with no fields of their own, here and in the next method.
	 */
	public static void getActiveLogo(ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.putAll(getEncrypt("", parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auction/logo", parmMap, iCallbackResult);
	}

	public static void getActiveInfomation(ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.putAll(getEncrypt("", parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auction/list", parmMap, iCallbackResult);
		
	}

	/**
	 * Anonymous detail lookup; getSingleProductInfoSomething sends the same id but signed with the
	 * user.
	 */
	public static void getSingleProductInfo(String productId,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("id", productId);
		parmMap.putAll(getEncrypt("", parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auction/detail", parmMap, iCallbackResult);
		
	}
	/**
	 * Adds u to the same id request, on the query path.
	 */
	public static void getSingleProductInfoSomething(String userId,String productId,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("id", productId);
		parmMap.putAll(getEncrypt(userId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auction/query", parmMap, iCallbackResult);
		
	}

	/**
	 * The price is sent as the caller's string; any format checks are left to the server.
	 */
	public static void takePayPrice(String userId, String productId, String price,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("id", productId);
		parmMap.put("price", price);
		parmMap.putAll(getEncrypt(userId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/bid", parmMap, iCallbackResult);
		
	}

	/**
	 * No fields of its own; the user comes from u.
	 */
	public static void getShareParams(String readId,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auction/share", parmMap, iCallbackResult);
		
	}

	/**
	 * Anonymous POST with no fields of its own.
	 */
	public static void getLoadActiveUrl(ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.putAll(getEncrypt("", parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auction/guide", parmMap, iCallbackResult);
		
	}

	/**
	 * Anonymous; lists related items for one id.
	 */
	public static void getOtherDoingProducts(String productId,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("id", productId);
		parmMap.putAll(getEncrypt("", parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auction/relate_list", parmMap, iCallbackResult);
		
	}

	/**
	 * This list pages with the key p, not page as the resell lists do.
	 */
	public static void getAuctionOrderList(String readId, int page,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("p", page+"");
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/orders_list", parmMap, iCallbackResult);
		
	}

	/**
	 * GET on the same address path that getAddressList reaches through Connect, here without a
	 * page field.
	 */
	public static void getUserDefaultAddress(String readId,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doGet("http://api.shop.example/user/user_address", parmMap, iCallbackResult);
		
	}
	/**
	 * Type is fixed to "auction" and sent with the price the coupons must apply to.
	 */
	public static void getUserUseableCoupons(String readId, String price,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("type", "auction");
		parmMap.put("price", price);
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/user_coupon", parmMap, iCallbackResult);
		
	}

	/**
	 * Also pages with p.
	 */
	public static void getCouponList(String readId, int page,
			ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("p", page+"");
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/coupons_list", parmMap, iCallbackResult);
		
	}
	
	/**
	 * The three ids are sent under their own keys; a null coupon id is kept as a null value.
	 */
	public static void commitAuctionOrder(String readId, String adressId,
			String couponId,String auctionId, ICallbackResult iCallbackResult) {
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("auction_id", auctionId);
		parmMap.put("address_id", adressId);
		parmMap.put("coupon_id", couponId);
		parmMap.putAll(getEncrypt(readId, parmMap));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/confirm_order", parmMap, iCallbackResult);
		
	}

	/**
	 * Cancels through the auction order path with order_no.
	 */
	public static void cancleAuctionOrder(String readId, String order_no,ICallbackResult iCallbackResult) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_no", order_no);
		map.putAll(getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/cancel_order",map, iCallbackResult);		
	}

	/**
	 * Confirms receipt with order_no on the auction path.
	 */
	public static void sureTransportOrder(String readId, String order_no,
			ICallbackResult iCallbackResult) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_no", order_no);
		map.putAll(getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/receive",map, iCallbackResult);		
		
	}

	/**
	 * The order_no argument is sent under the key auction_id, not order_no.
	 */
	public static void deleteAuctionOrder(String readId, String order_no,
			ICallbackResult iCallbackResult) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("auction_id", order_no);
		map.putAll(getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/hidden_order",map, iCallbackResult);		
		
	}

	/**
	 * Detail lookup keyed by order_no on the auction order path.
	 */
	public static void getAuctionOrderInfo(String readId, String order_no,ICallbackResult iCallbackResult) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_no", order_no);
		map.putAll(getEncrypt(readId, map));
		new AsynHttpClient().doPost("http://api.shop.example/auctionorder/order_detail",map, iCallbackResult);		
		
	}
}
