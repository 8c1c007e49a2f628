/*
 * Sets up the process at start: crash handling, the Baidu map SDK, an image loader with a bounded
 * disk cache, the chat and push SDKs, and the video recorder's cache path. It also keeps static
 * values that other code reads without a context, such as the application context, the version
 * name and the instance itself. getNotifier builds its notifier from the context and manager
 * passed to setNotificationManager, so that setter has to run before the first getNotifier call.
 * getPw and getOpenId read through context2, which onCreate sets.
 */
package com.garritec.app.application;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.utils.EaseNotifier;
import com.garritec.app.utils.Util;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;
import java.io.IOException;

public class QHaoApplication extends Application {
	private Context context;

	public static Context context2;
	public static String versionName;

	private static Handler handler;
	private static int myTid;

	public static String openId = "";
	
	private String currentUserNickname = "";
	
	private boolean isAllowPlayWithLocal = false;
	
	public boolean isAllowPlayWithLocal() {
		return isAllowPlayWithLocal;
	}


	public void setAllowPlayWithLocal(boolean isAllowPlayWithLocal) {
		this.isAllowPlayWithLocal = isAllowPlayWithLocal;
	}


	public void setCurrentUserNickname(String userName) {
		this.currentUserNickname = userName;
	}
    /**
     * Sends whatever nickname setCurrentUserNickname last stored to the chat server, or the empty
     * string if it was never set.
     */
    public void updateEMUserNickname() {
    	EMChatManager.getInstance().updateCurrentUserNick(currentUserNickname);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so getInstance returns the system-created instance to anything that runs
		// during the rest of startup.
		application = this;
		final CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		SDKInitializer.initialize(getApplicationContext());

		// 初始化图片缓存
		initImageLoader();
		
		initEM();
		
		initJPush();

		versionName = getVersionName();

		context2 = getApplicationContext();

		File dcim = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		// 设置视频缓存路径
		if (DeviceUtils.isZte()) {
			// Only on ZTE devices, when the DCIM folder is missing, the path moves to the external
			// card, so /sdcard/DCIM becomes /sdcard-ext/DCIM/Camera/VCameraDemo/.
			if (dcim.exists()) {
				VCamera.setVideoCachePath(dcim + "/Camera/VCameraDemo/");
			} else {
				VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/",
						"/sdcard-ext/")
						+ "/Camera/VCameraDemo/");
			}
		} else {
			VCamera.setVideoCachePath(dcim + "/Camera/VCameraDemo/");
		}

		// 开启log输出,ffmpeg输出到logcat
		VCamera.setDebugMode(true);

		// 初始化拍摄SDK
		VCamera.initialize(this);

	}

	//notification
	private EaseNotifier notifier;
    public NotificationManager notificationManager;
    public void setNotificationManager(Context ctx ,NotificationManager manager){
    	this.notificationManager = manager;    	
    	this.context = ctx;
    	
    }
	/**
	 * Built once, on the first call, with the context and manager held at that moment; later
	 * setNotificationManager calls do not reach a notifier that already exists.
	 */
	public EaseNotifier getNotifier(){
		if(notifier == null){
			notifier = new EaseNotifier();
			notifier.init(context,notificationManager);
			
			// Only the displayed text and launch intent carry data; the title and latest text are
			// null and the small icon is 0.
			notifier.setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
				
				@Override
				public String getTitle(EMMessage message) {
					return null;
				}
				
				@Override
				public int getSmallIcon(EMMessage message) {
					return 0;
				}
				
				@Override
				public String getDisplayedText(EMMessage message) {
					// Non-text messages such as images give an empty ticker, so the notification
					// shows only the prefix.
					String ticker = message.getBody() instanceof TextMessageBody
							? ((TextMessageBody)message.getBody()).getMessage() : "";
					return "羊毛铺用户: " + ticker;
				}
				
				@Override
				public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
					return null;
				}
				
				@Override
				public Intent getLaunchIntent(EMMessage message) {
					// Uses the context saved by setNotificationManager, not the application
					// context.
					Intent intent = new Intent(context, MainActivity.class);
					return intent;
				}
			});
		}
		return notifier;
	}

	private static QHaoApplication application;

	public static QHaoApplication getInstance() {
		if (application == null) {
			application = new QHaoApplication();
		}
		return application;
	}

	private void initImageLoader() {
		String path = Util.SDCardPath(getApplicationContext());
		// The builder applies a size and file count only to a disk cache that it makes itself, so
		// the cache is given its limits here: 50 MB and 300 files.
		DiskCache diskCache;
		try {
			diskCache = new LruDiskCache(new File(path), null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 300);
		} catch (IOException e) {
			// Used when the LRU cache cannot be opened on the path; this cache has neither the
			// size limit nor the file limit.
			diskCache = new UnlimitedDiskCache(new File(path));
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(2)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				// 使用磁盘缓存
				.diskCache(diskCache)
				// 同一个uri的图片在内存中只缓存一种尺寸
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(3).build();
		ImageLoader.getInstance().init(config);

	}
	

	private void initEM() {
		EMChat.getInstance().init(getApplicationContext());
		EMChat.getInstance().setDebugMode(true);

	}
	
	private void initJPush(){
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}


	/**
	 * Returns the trimmed versionName from the manifest, or an empty string if the package lookup
	 * fails.
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		//getPackageName()是当前应用的包名
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName.trim();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getPw() {
		// Both getters go through context2, so they rely on onCreate having run.
		return Util.readPw(context2);
	}

	public static String getOpenId() {
		return Util.readUnionId(context2);
	}

	public static int getMyTid() {
		return myTid;
	}

	public static Handler getHandler() {
		return handler;
	}
}
