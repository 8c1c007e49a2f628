/*
 * File and image helpers. One sums the bytes of a file or a whole folder tree and formats the
 * total. Another reads a photo's EXIF orientation as an angle, and a third rotates a bitmap by
 * such an angle.
 */
package com.garritec.app.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 文件或文件夹的大小, 自动用B/KB/MB/GB表示
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		return formetFileSize(getSize(new File(filePath)));
	}

	/**
	 * Recurses into folders, and a path that does not exist or cannot be listed counts as 0 bytes.
	 */
	static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static String formetFileSize(long fileS) {
		// The pattern always prints two decimals: 500 gives 500.00B, and 1536 gives 1.50KB because
		// 1536 / 1024 = 1.5.
		DecimalFormat df = new DecimalFormat("#.00");
		// Zero needs its own case because the pattern would format it as .00.
		if (fileS == 0) {
			return "0B";
		}
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "GB";
	}

	/**
	 * 读取照片的旋转角度
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Mirrored orientations, a missing tag and an unreadable file all give 0.
		return degree;
	}

	/**
	 * 按角度旋转图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can return the source itself, for example at 0 degrees, so the input is
		// recycled only when a new bitmap was made. The caller must not use bm after that.
		if (returnBm != bm) {
			bm.recycle();
		}
		return returnBm;
	}
}
