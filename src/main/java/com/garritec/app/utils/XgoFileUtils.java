/*
 * Returns a named subfolder of the app's movies folder on external storage, or of internal storage
 * when that is unavailable, and creates it on first use. Original and compressed videos get
 * separate subfolders.
 */
package com.garritec.app.utils;

import android.content.Context;
import android.os.Environment;

import com.garritec.app.application.QHaoApplication;

import java.io.File;

/**
 * Folders of the app's own storage for recorded videos.
 */
public class XgoFileUtils {

	// 原始录制的视频
	public static File getVideoDir() {
		return getDir("video");
	}

	// 压缩后的视频
	public static File getVideoSmailDir() {
		return getDir("video_small");
	}

	private static File getDir(String name) {
		// QHaoApplication.context2 must be set before the first call.
		Context context = QHaoApplication.context2;
		File parent = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (parent == null) {
			parent = context.getFilesDir();
		}
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
