/*
 * Unit checks of request signing by HttpUtils.getEncrypt, of PayResult's parsing of an Alipay
 * result string, and of two Util input checks. The signing tests rebuild the token themselves:
 * they drop token, join the remaining parameters in key order as key=value pairs separated by &,
 * append a fixed salt and take the lower-case hex MD5. The u parameter is decrypted with AESUtil
 * to see which written credentials it carries. Each test writes credentials through Util before
 * signing.
 */
package com.garritec.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garritec.app.alipays.PayResult;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.Util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules every request and screen rests on: signing, Alipay's result string, input checks. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getEncryptSignsWithTheStoredCredentials() throws Exception {
		// Stores a user id and password hash; u must decrypt to the two joined by one space, and v
		// to the app's versionName followed by -A.
		Util.write(context, "1", "pwhash");
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "2");
		params.put("cate_id", "0");
		Map<String, String> signed = HttpUtils.getEncrypt("1", params);

		assertEquals("1 pwhash", new AESUtil().decrypt(signed.get("u")));
		assertEquals(QHaoApplication.versionName + "-A", signed.get("v"));
		// The TreeMap sorts the keys, so cate_id, page and then tm come first; tm is added by
		// getEncrypt itself, since the test never put it.
		TreeMap<String, String> rest = new TreeMap<String, String>(signed);
		rest.remove("token");
		StringBuilder joined = new StringBuilder();
		for (Map.Entry<String, String> e : rest.entrySet()) {
			joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		assertTrue(joined.toString().startsWith("cate_id=0&page=2&tm="));
		// The token is the MD5 of the sorted join followed by the salt.
		assertEquals(md5(joined + "TOKEN_SALT_PLACEHOLDER"), signed.get("token"));
	}

	@Test
	public void getEncryptCarriesTheUnionIdOrNoUser() throws Exception {
		// With only an open id and union id written, u is the id, an empty field and the union id
		// joined by spaces, hence the two spaces.
		Util.writeOpenId(context, "open-2", "union-2");
		Map<String, String> signed = HttpUtils.getEncrypt("2", new HashMap<String, String>());
		assertEquals("2  union-2", new AESUtil().decrypt(signed.get("u")));

		// An empty user id gives no u at all.
		assertNull(HttpUtils.getEncrypt("", new HashMap<String, String>()).get("u"));
	}

	@Test
	public void payResultReadsAlipaysResultString() {
		// Each value is read from inside its braces; result keeps its inner quotes and &.
		PayResult result = new PayResult("resultStatus={9000};memo={ok};result={partner=\"1\"&success=\"true\"}");
		assertEquals("9000", result.getResultStatus());
		assertEquals("ok", result.getMemo());
		assertEquals("partner=\"1\"&success=\"true\"", result.getResult());
	}

	@Test
	public void phoneAndCommentChecks() {
		// 11 digits starting with 1 pass; a leading 2 fails, and so does one digit too few.
		assertTrue(Util.isMobile("13800000001"));
		assertFalse(Util.isMobile("23800000001"));
		assertFalse(Util.isMobile("1380000000"));

		// lenthCapcha accepts 1 to 100 characters: 100 passes, while 101 and the empty string
		// fail, and the empty string's failure shows the length toast.
		assertTrue(Util.lenthCapcha(context, new String(new char[100]).replace('\0', '好')));
		assertFalse(Util.lenthCapcha(context, new String(new char[101]).replace('\0', '好')));
		assertFalse(Util.lenthCapcha(context, ""));
		assertEquals("评论需要长度为1-100字", ShadowToast.getTextOfLatestToast());
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// %032x pads to 32 hex digits, since BigInteger drops leading zeros.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
