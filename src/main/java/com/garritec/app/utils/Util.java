/*
 * Static helpers shared across the app, with no fields of their own, so calls interact only
 * through the private "user" SharedPreferences file and the /sdcard/quhao/loadImg/ directory. Most
 * methods open that preferences file, read one key with a fixed default or write one key and
 * commit synchronously, so a writer and its reader must use the same key and format; for example,
 * writeUserPhone prefixes the password that readEMpassWord later strips. Other groups build
 * Universal Image Loader display options, measure or clear the image directory, check
 * connectivity, correct photo rotation from EXIF data and join request parameters into a key=value
 * string. The ShareSDK share and login helpers start asynchronous flows: login results come back
 * as Messages posted to the caller's Handler.
 */
package com.garritec.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garritec.app.R;
import com.garritec.app.entity.ItemEntity;
import com.garritec.app.entity.ShareEntity;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every method is static and the class keeps no state, so the methods can be called in any order;
 * only the preferences keys and the file paths link them.
 */
public class Util {

	/**
	 * Builds a new list of ten menu entries on each call, each with a normal icon, a checked icon
	 * and a label, so callers may change the list freely; the order added here is the order
	 * returned.
	 */
	public static ArrayList<ItemEntity> getMenuData() {

		ArrayList<ItemEntity> alist = new ArrayList<ItemEntity>();

		ItemEntity entity = new ItemEntity();
		entity.setIcon(R.drawable.menu_1);
		entity.setCheckIcon(R.drawable.menuicon_1);
		entity.setItemName("全\t\t\t\t\t部");
		alist.add(entity);

		ItemEntity entity2 = new ItemEntity();
		entity2.setIcon(R.drawable.menu_2);
		entity2.setItemName("美亚闪购");
		entity2.setCheckIcon(R.drawable.menuicon_2);
		alist.add(entity2);

		ItemEntity entity3 = new ItemEntity();
		entity3.setIcon(R.drawable.menu_3);
		entity3.setItemName("大  羊  毛");
		entity3.setCheckIcon(R.drawable.menuicon_3);
		alist.add(entity3);

		ItemEntity entity4 = new ItemEntity();
		entity4.setIcon(R.drawable.menu_4);
		entity4.setItemName("服饰鞋帽");
		entity4.setCheckIcon(R.drawable.menuicon_4);
		alist.add(entity4);

		ItemEntity entity5 = new ItemEntity();
		entity5.setIcon(R.drawable.menu_5);
		entity5.setItemName("数码电子");
		entity5.setCheckIcon(R.drawable.menuicon_5);
		alist.add(entity5);

		ItemEntity entity6 = new ItemEntity();
		entity6.setIcon(R.drawable.menu_6);
		entity6.setItemName("母婴玩具");
		entity6.setCheckIcon(R.drawable.menuicon_6);
		alist.add(entity6);

		ItemEntity entity7 = new ItemEntity();
		entity7.setIcon(R.drawable.menu_7);
		entity7.setItemName("钟表首饰");
		entity7.setCheckIcon(R.drawable.menuicon_7);
		alist.add(entity7);

		ItemEntity entity8 = new ItemEntity();
		entity8.setIcon(R.drawable.menu_8);
		entity8.setItemName("食品保健");
		entity8.setCheckIcon(R.drawable.menuicon_8);
		alist.add(entity8);

		ItemEntity entity9 = new ItemEntity();
		entity9.setIcon(R.drawable.menu_9);
		entity9.setItemName("户外运动");
		entity9.setCheckIcon(R.drawable.menuicon_9);
		alist.add(entity9);

		ItemEntity entity10 = new ItemEntity();
		entity10.setIcon(R.drawable.menu_10);
		entity10.setItemName("奇葩杂烩");
		entity10.setCheckIcon(R.drawable.menuicon_10);
		alist.add(entity10);
		return alist;
	}

	/**
	 * Returns the absolute path of the image directory, creating it first if needed, or "" when
	 * external storage is not mounted; callers must treat "" as "no storage".
	 */
	public static String SDCardPath(Context context) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		String sdPath = "";
		if (sdCardExist) {
			// The same fixed path is used by getAutoFileOrFilesSize and getDirectorySize, so all
			// three must change together.
			File file = new File("/sdcard/quhao/loadImg/");
			if (!file.exists()) {
				file.mkdirs();
			}
			sdPath = file.getAbsolutePath();
		}
		return sdPath;
	}

	/**
	 * 错误处理
	 * 
	 * @param code
	 */
	public static void errorMessage(Context context, int code) {

		// Shows a long toast for codes 1 to 5 and 9; any other code falls through the switch and
		// shows nothing.
		switch (code) {
			case 1:// 失败
				Toast.makeText(context, "失败", Toast.LENGTH_LONG).show();
				break;
			case 2:// 无数据
				Toast.makeText(context, "无数据", Toast.LENGTH_LONG).show();
				break;
			case 3:// 无权限
				Toast.makeText(context, "无权限", Toast.LENGTH_LONG).show();
				break;
			case 4:// 数据库错误
				Toast.makeText(context, "数据库错误", Toast.LENGTH_LONG).show();
				break;
			case 5:// 系统错误
				Toast.makeText(context, "系统错误", Toast.LENGTH_LONG).show();
				break;
			case 9:
				Toast.makeText(context, "需要登录", Toast.LENGTH_LONG).show();
				break;
		}
	}

	/**
	 * Rounded variant: the argument is the corner radius in pixels for RoundedBitmapDisplayer;
	 * images are cached on disk but not in memory, and RGB_565 uses two bytes per pixel with no
	 * alpha channel.
	 */
	public static DisplayImageOptions disPlay(int options1) {

		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.displayer(new RoundedBitmapDisplayer(options1)).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Plain variant with both memory and disk caching and the default image for loading, failure
	 * and an empty URI.
	 */
	public static DisplayImageOptions disPlay() {

		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.cacheInMemory().cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Same caching as disPlay() but with a video placeholder for loading, failure and an empty
	 * URI.
	 */
	public static DisplayImageOptions disPlayVideo() {

		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.video2)
			.showImageOnFail(R.drawable.video2)
			.showImageForEmptyUri(R.drawable.video2)
			.cacheInMemory().cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Sets no caching flags, so images loaded with these options are neither kept in memory nor
	 * written to the disk cache by these options.
	 */
	public static DisplayImageOptions disPlay2() {

		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image2)
			.showImageOnFail(R.drawable.image2)
			.showImageForEmptyUri(R.drawable.image2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

    }

	/**
	 * Unlike disPlay2, this variant also sets a loading image and enables both memory and disk
	 * caching through the newer boolean setters.
	 */
	public static DisplayImageOptions disPlay3() {
		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image2)
			.showImageOnFail(R.drawable.image2)
			.showImageOnLoading(R.drawable.image2)
			.showImageForEmptyUri(R.drawable.image2)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Same as disPlay2 but with a different placeholder drawable.
	 */
	public static DisplayImageOptions disPlay6() {
		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image2_1)
			.showImageOnFail(R.drawable.image2_1)
			.showImageForEmptyUri(R.drawable.image2_1)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * A stub resource id of 0 sets no placeholder, so the view keeps its current content while
	 * loading; only failure and an empty URI show image2.
	 */
	public static DisplayImageOptions disPlay5() {
		return new DisplayImageOptions.Builder()
			.showStubImage(0)
			.showImageOnFail(R.drawable.image2)
			.showImageForEmptyUri(R.drawable.image2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Rounded, memory- and disk-cached options with the same drawable for every placeholder state;
	 * roundPixels is the corner radius in pixels.
	 */
	public static DisplayImageOptions disPlay4(int roundPixels) {
		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.my_mess_03)
			.showImageOnLoading(R.drawable.my_mess_03)
			.showImageOnFail(R.drawable.my_mess_03)
			.showImageForEmptyUri(R.drawable.my_mess_03)
			.cacheInMemory()
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(roundPixels)).build();

	}

	@SuppressWarnings("deprecation")
	public static DisplayImageOptions userPhotoOptions(int roundPixels) {

		// Rounded avatar options cached on disk only, with the user default image as placeholder.
		return new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_default_img)
			.showImageOnFail(R.drawable.user_default_img)
			.cacheOnDisc(true)
			.showImageForEmptyUri(R.drawable.user_default_img)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(roundPixels)).build();
	}

	/**
	 * Converts density-independent pixels to pixels and rounds half up; for example, with density
	 * 1.5 a value of 3 dp gives 3 × 1.5 + 0.5 = 5.0, so 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results instead of truncating them.
		return (int) (dpValue * scale + 0.5f);
	}

	// 隐藏软键盘
	public static void showKeyBorad(EditText et) {

		// Hides the soft keyboard for the window the EditText is attached to, whatever the method
		// name suggests; flag 0 hides it however it was shown.
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
	}

	/**
	 * 手机号码验证
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobile(String mobiles) {
		// Accepts exactly eleven ASCII digits beginning with 1; a leading "+", spaces or a
		// ten-digit string fail to match.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 写基本数据
	 * 
	 * @param context
	 */
	public static void write(Context context, String id, String pw) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Stores the account id and password read back by readId and readPw; readId's value is one
		// of the two signals isLogin checks.
		editor.putString("id", id);
		editor.putString("pw", pw);
		// 提交
		editor.commit();
	}

	/**
	 * 写基本数据
	 * 
	 * @param context
	 */
	public static void writeOpenId(Context context, String openId, String unionId) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The openId stored here is the second signal checked by isLogin; the union id is read
		// back by readUnionId.
		editor.putString("openId", openId);
		editor.putString("unionid", unionId);
		// 提交
		editor.commit();
	}

	/**
	 * 写登陆手机号
	 * 
	 * @param context
	 * @param phone
	 */
	public static void writeLoginPhone(Context context, String phone) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		Editor editor = mySharedPreferences.edit();
		// Key "phone_number" is separate from the "phone" key written by writeUserPhone, so the
		// two phone values are independent.
		editor.putString("phone_number", phone);
		// 提交
		editor.commit();
	}

	/**
	 * 获登陆手机号
	 */
	public static String readLoginPhone(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Returns "" when nothing has been written yet.
		String phone = mySharedPreferences.getString("phone_number", "");
		return phone;
	}

	/**
	 * 获登是否含有密码
	 */
	public static int readUserHasPassword(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Returns 0 when writeUserHasPassword has never been called.
		int phone = mySharedPreferences.getInt("has_password", 0);
		return phone;
	}

	/**
	 * 写登陆手机是否含有密码
	 * 
	 * @param context
	 * @param hasPassword
	 */
	public static void writeUserHasPassword(Context context, int hasPassword) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		Editor editor = mySharedPreferences.edit();
		// Read back by readUserHasPassword with a default of 0.
		editor.putInt("has_password", hasPassword);
		// 提交
		editor.commit();
	}

	/**
	 * 写手机号和密码，密码前加8位随机字符
	 */
	public static void writeUserPhone(Context context, String phone, String passWord) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		Editor editor = mySharedPreferences.edit();
		editor.putString("phone", phone);
		// The stored value is eight random characters followed by the password; for example, "abc"
		// may be saved as "Xy3kQ9pLabc", and readEMpassWord drops the first eight characters to
		// return "abc".
		editor.putString("password", getRandomString(8) + passWord);
		// 提交
		editor.commit();
	}

	/**
	 * 获取随机字符串
	 * 
	 * @param length
	 * @return
	 */
	private static String getRandomString(int length) {//length表示生成字符串的长度
		// Draws each character uniformly from these 62 letters and digits using a new
		// java.util.Random; the length argument sets how many are drawn.
		String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * 取手机号
	 * 
	 * @param context
	 * @return
	 */
	public static String readUserPhone(Context context) {

		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		String phone = mySharedPreferences.getString("phone", "");
		return phone;
	}

	/**
	 * 取密码
	 * 
	 * @param context
	 * @return
	 */
	public static String readEMpassWord(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		String passWord = mySharedPreferences.getString("password", "");
		// An empty value means nothing was saved and is returned as is; any other value is assumed
		// to carry the eight-character prefix added by writeUserPhone.
		if (!passWord.equals("")) {
			passWord = passWord.substring(8, passWord.length());
		}
		return passWord;
	}

	/**
	 * 取数据
	 * 
	 * @param context
	 */
	public static String readId(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Never returns null because of the "" default, which is the value isLogin treats as "no
		// account id".
		String id = mySharedPreferences.getString("id", "");
		return id;
	}

	/**
	 * 取数据
	 * 
	 * @param context
	 */
	public static String readOpenId(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		String id = mySharedPreferences.getString("openId", "");
		return id;
	}

	/**
	 * 取UnionId
	 * 
	 * @param context
	 */
	public static String readUnionId(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		String id = mySharedPreferences.getString("unionid", "");
		return id;
	}

	/**
	 * 写是否第一次登陆
	 * 
	 * @param context
	 */
	public static void write(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Any stored value other than "0" makes isFristLogin return false, and nothing in this
		// class writes "0" back.
		editor.putString("fristLogin", "1");
		// 提交
		editor.commit();
	}

	/**
	 * 写用户头像url
	 * 
	 * @param context
	 */
	public static void writeUserIconUrl(Context context, String iconUrl) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("icon_url", iconUrl);
		// 提交
		editor.commit();
	}

	/**
	 * 获取用户头像url
	 * 
	 * @param context
	 */
	public static String readUserIconUrl(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Returns "" when writeUserIconUrl has never been called.
		String fristLogin = mySharedPreferences.getString("icon_url", "");
		return fristLogin;
	}

	/**
	 * 取是否第一次登陆
	 * 
	 * @param context
	 */
	public static boolean isFristLogin(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// The default "0" makes the check true until write(Context) has stored "1".
		String fristLogin = mySharedPreferences.getString("fristLogin", "0");
		return fristLogin.equals("0");
	}

	/**
	 * 取密码
	 * 
	 * @param context
	 */
	public static String readPw(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Returns "" when write(Context, String, String) has never been called.
		String pw = mySharedPreferences.getString("pw", "");
		return pw;
	}

	/**
	 * 是否登陆
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		// Logged in means a non-empty account id or a non-empty openId; the null checks never
		// trigger because both readers default to "".
		if ((readId(context) != null && !readId(context).equals("")) || readOpenId(context) != null && !readOpenId(context).equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Compares two dotted versions part by part, as numbers where both parts are numbers; a
	 * missing part counts as 0. For example, "1.10" is newer than "1.9".
	 */
	public static int compareVersion(String a, String b) {
		// Splits on literal dots after trimming; for example, "2.0" against "2" compares 2 with 2,
		// then 0 with the padded "0", and returns 0.
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		// Loops to the longer length so extra parts on one side still get compared against "0".
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				// Parts are parsed as long so large numeric parts compare by value rather than by
				// text.
				long lx = Long.parseLong(x);
				long ly = Long.parseLong(y);
				c = lx < ly ? -1 : (lx > ly ? 1 : 0);
			} catch (NumberFormatException e) {
				// If either part is not a number, the two parts are compared as strings; for
				// example, "2a" against "10" gives a positive result because '2' sorts after '1'.
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** A typed price is valid when it reads as a number that is not negative. */
	public static boolean isValidPrice(String price) {
		try {
			// Double.valueOf trims surrounding whitespace, so " 12.5 " is accepted; "-0" is also
			// accepted because negative zero is not less than zero.
			return !(Double.valueOf(price) < 0);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Measures the image directory and formats the size; any exception is logged and the size
	 * stays 0, which formats as "0B".
	 */
	public static String getAutoFileOrFilesSize(Context context) {//自动判断显示M 还是K
		File file = new File("/sdcard/quhao/loadImg/");
		long blockSize = 0;
		try {
			if (file.isDirectory()) {//判断是文件还是目录
				// FileUtil.getSize computes the directory total; the single-file branch runs only
				// when the path is not a directory.
				blockSize = FileUtil.getSize(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FormetFileSize(blockSize);
	}

	/**
	 * Reports the byte count from FileInputStream.available(); a missing path is created as an
	 * empty file and reported as 0.
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			size = fis.available();
		} else {
			file.createNewFile();
		}
		return size;
	}

	/**
	 * Scales by powers of 1024 and formats with two decimals; for example, 1536 bytes gives 1536 /
	 * 1024 = 1.5, shown as "1.50KB".
	 */
	private static String FormetFileSize(long fileS) {

		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		String wrongSize = "0B";
		// Zero short-circuits to "0B" rather than formatting as ".00B" with the "#.00" pattern.
		if (fileS == 0) {
			return wrongSize;
		}
		// Values under 1024 keep the byte unit, so 512 becomes "512.00B".
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 分享调用 qq 新浪微博要 文字和网址一起 分享url 标题 内容 图片网址
	 * 
	 * @param url
	 * @param title
	 * @param content
	 * @param imgUrl
	 */
	@SuppressWarnings("static-access")
	public static void shareSDK(Context context, String url, String title, String content, String imgUrl) {
		// Initialises ShareSDK before building the share menu; the text field is content followed
		// directly by the URL with no separator, while the site URL field reuses the image URL.
		ShareSDK.initSDK(context);

		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题的
		oks.setTitle(title);
		// 标题网址
		oks.setTitleUrl(url);
		// 内容的
		oks.setText(content + url);
		// 分享网络图片
		oks.setImageUrl(imgUrl);
		// 分享链接
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(imgUrl);
		// 启动分享菜单

		oks.show(context);
	}

	/**
	 * 通过图片url获取存储路径图片
	 * 
	 * @param url
	 * @return
	 */
	public static String getImgPath(String url) {
		String filePath;
		if (url != null) {
			// Returns the file the image loader's disk cache maps to this URL; a null URL gives
			// "".
			filePath = ImageLoader.getInstance().getDiskCache().get(url).getAbsolutePath();
		} else {
			filePath = "";
		}
		return filePath;
	}

	/**
	 * 评论验证
	 * 
	 * @param capcha
	 * @return
	 */
	public static boolean lenthCapcha(Context context, String capcha) {
		boolean Lflag = true;
		// Rejects empty text or text longer than 100 chars, showing a long toast, and otherwise
		// returns true without a message.
		if (capcha.length() < 1 || capcha.length() > 100) {
			Toast.makeText(context, "评论需要长度为1-100字", Toast.LENGTH_LONG).show();
			Lflag = false;
		}
		return Lflag;
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		// An empty or null path returns 0 without touching ExifInterface.
		if (TextUtils.isEmpty(path)) return degree;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing orientation tag reads as ORIENTATION_NORMAL, which falls through the
			// switch and leaves 0.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped; flipped or transposed orientations return
			// 0, and any exception from reading the file is swallowed so the result stays 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (Exception e) {
		}
		return degree;
	}

	/**
	 * 旋转照片
	 * 
	 * @param angle
	 *            角度
	 * @param bitmap
	 *            图片
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotates about the origin and lets createBitmap size the result to the rotated bounds;
		// filtering smooths the resampled pixels, and the input bitmap is left to the caller.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bm;
	}

	/**
	 * 根据路径删除目录
	 * 
	 * @param filePath
	 */
	public static void deleteFilesByDirectory(String filePath) {
		// A path that does not exist is ignored without error.
		File file = new File(filePath);
		if (file.exists()) {
			delete(file);
		}
	}

	/**
	 * Recurses depth-first, deleting plain files and directories that are empty or unreadable when
	 * listed.
	 */
	private static void delete(File file) {
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
		} else if (file.isFile()) {
			file.delete();
		}
	}

	// 获取app缓存文件夹容量大小
	public static String getDirectorySize() {
		// Uses the same fixed image directory as SDCardPath and getAutoFileOrFilesSize.
		String directorySize = FileUtil.getAutoFileOrFilesSize("/sdcard/quhao/loadImg/");
		return directorySize;
	}

	/**
	 * 检查网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false; otherwise the active network's
		// availability is returned.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 写昵称
	 * 
	 * @param context
	 */
	public static void writeNickName(Context context, String nicknameStr) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// 获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("nickname", nicknameStr);
		// 提交
		editor.commit();
	}

	/**
	 * 取昵称
	 * 
	 * @param context
	 */
	public static String readNickName(Context context) {
		// 获得SharedPreferences对象,如果mySharedPreferences存在，则加载它，否则创建一个：mySharedPreferences
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Returns "" when writeNickName has never been called.
		String pw = mySharedPreferences.getString("nickname", "");
		return pw;
	}

	/**
	 * 自定义toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		// Delegates with a duration argument of 2000.
		showToast(context, text, 2000);
	}

	/**
	 * Inflates the my_tost layout, which must contain a TextView with id text, and centres the
	 * toast on screen.
	 */
	public static void showToast(Context context, String text, int showTime) {
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.my_tost, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(text);
		toast.setView(view);
		toast.setDuration(showTime);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 设置极光推送震动
	 * 
	 * @param context
	 * @param isVibrator
	 */
	public static void setJPushVibrator(Context context, boolean isVibrator) {
		// The three push switches are stored as booleans and read back by the getters below, which
		// all default to true.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putBoolean("isVibrator", isVibrator);
		editor.commit();
	}

	/**
	 * 设置极光推送提示音
	 * 
	 * @param context
	 * @param isVoice
	 */
	public static void setJPushVoice(Context context, boolean isVoice) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putBoolean("isVoice", isVoice);
		editor.commit();
	}

	/**
	 * 设置推送开关
	 * 
	 * @param context
	 * @param isReceive
	 */
	public static void setReceiverJPush(Context context, boolean isReceive) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putBoolean("isReceive", isReceive);
		editor.commit();
	}

	/**
	 * 获取极光推送开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getReceiverJPush(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Defaults to true, so push stays on until setReceiverJPush stores false.
		return mySharedPreferences.getBoolean("isReceive", true);
	}

	/**
	 * 获取极光推送声音开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getJPushVoice(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		return mySharedPreferences.getBoolean("isVoice", true);
	}

	/**
	 * 获取极光推送震动开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getJPushVibrator(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		return mySharedPreferences.getBoolean("isVibrator", true);
	}

	/**
	 * 保存消息状态
	 *
	 * @param context
	 */
	public static void setMessageStatus(Context context, int messageStatu) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putInt("messageStatu", messageStatu);
		editor.commit();
	}

	/**
	 * 获取消息状态
	 *
	 * @param context
	 */
	public static int getMessageStatus(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Defaults to 1 when setMessageStatus has never been called.
		int messageStatu = mySharedPreferences.getInt("messageStatu", 1);
		return messageStatu;
	}

	/**
	 * 判断活动弹窗是否显示
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean isActiveDialogShow(Context context, String id) {
		// Returns true only the first time it sees an id that differs from the stored one, and
		// stores that id; for example, with "7" stored, a call with "8" returns true and stores
		// "8", and a repeat call with "8" returns false.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		String existId = mySharedPreferences.getString("active_dialog_id", "");
		boolean isShow = existId.equals(id);
		if (!isShow) {
			Editor editor = mySharedPreferences.edit();
			editor.putString("active_dialog_id", id);
			editor.commit();
			return true;
		}
		return false;
	}

	/**
	 * 动态加载listView的高
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built fresh and measured with unspecified width and height, so rows
			// report their natural size.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; for example, 3 rows of 40 px with 1 px
		// dividers give 120 + 2 = 122 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 将参数拼接为 key=value&key=value 形式
	 * 
	 * @param map
	 * @return
	 */
	public static String sort(Map<String, String> map) {
		// Joins entries as key=value with "&" in the map's own iteration order, so pass the
		// TreeMap from sortMap for a stable order; values are not encoded, and an empty map gives
		// "".
		String result = "";
		boolean isFristCheck = true;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (isFristCheck) {
				result += entry.getKey() + "=" + entry.getValue();
				isFristCheck = false;
			} else {
				result += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		return result;
	}

	/**
	 * Map排序,大写字母排在小写字母前面
	 * 
	 * @param map
	 * @return
	 */
	@SuppressWarnings("unused")
	public static Map sortMap(Map<String, String> map) {
		// Negating o2.compareTo(o1) gives the same sign as o1.compareTo(o2), so keys sort in
		// natural UTF-16 order; for example, "b", "A" and "a" come out as "A", "a", "b".
		Map<Object, Object> mapVK = new TreeMap<Object, Object>(new Comparator<Object>() {
			public int compare(Object obj1, Object obj2) {
				String o1 = (String) obj1;
				String o2 = (String) obj2;
				int s = o2.compareTo(o1);
				return -s;
			}
		});
		// Copies every entry from the source map into the sorted map, which is a new object, so
		// the source map is not modified.
		Set<String> col = map.keySet();
		Iterator<String> iter = col.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = map.get(key);
			mapVK.put(key, value);
		}
		return mapVK;
	}
	/**
	 * QQ 微信 微博 登录
	 * 
	 * @param context
	 * @param handler
	 */
	@SuppressWarnings("static-access")
	public static void shareLogin(Context context, final String platform, final Handler handler) {

		// Starts an asynchronous third-party login for the named platform; results reach the
		// Handler as what 0 for an error, 1 for success and 2 for a cancel.
		ShareSDK.initSDK(context);
		Platform qq = ShareSDK.getPlatform(platform);

		qq.SSOSetting(false); // 设置false表示使用SSO授权方式
		qq.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

				// On error, arg2 carries the action code and obj carries the Platform.
				Message msg = new Message();
				msg.what = 0;
				msg.arg2 = arg1;
				msg.obj = arg0;
				handler.sendMessage(msg);

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

				Message msg = new Message();
				msg.what = 1;
				// The user-info map is logged in full before its fields are copied.
				Log.e("msg", arg2.toString());

				ShareEntity ju = new ShareEntity();

				// Each platform names its avatar, nickname and gender fields differently, so the
				// same ShareEntity setters read different keys; only the WeChat branch also sets a
				// union id.
				if (platform.equals(QQ.NAME)) {
					ju.setFigureurl_qq_2(arg2.get("figureurl_qq_2").toString());
					ju.setNickname(arg2.get("nickname").toString());
					ju.setGender(arg2.get("gender").toString());
				} else if (platform.equals(SinaWeibo.NAME)) {
					ju.setFigureurl_qq_2(arg2.get("avatar_large").toString());
					ju.setNickname(arg2.get("name").toString());
					ju.setGender(arg2.get("gender").toString());
				} else if (platform.equals(Wechat.NAME)){
					ju.setFigureurl_qq_2(arg2.get("headimgurl").toString());
					ju.setNickname(arg2.get("nickname").toString());
					ju.setGender(arg2.get("sex").toString());
					ju.setUnionid(arg2.get("unionid").toString());
				}

				// Type and id come from the Platform for every branch, including a platform name
				// that matches none of the three.
				ju.setType(arg0.getName());
				ju.setId(arg0.getDb().getUserId());

				msg.obj = ju;
				handler.sendMessage(msg);

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg2 = arg1;
				msg.obj = arg0;
				handler.sendMessage(msg);

			}
		});

		// Requests the authorised account's profile; the outcome arrives only through the listener
		// set above.
		qq.showUser(null);

	}

	/**
	 * 是否是wifi
	 * @param mContext
	 * @return
     */
	public static boolean isWifi(Context mContext) {
		// True only when there is an active network and its type is Wi-Fi; no active network gives
		// false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
