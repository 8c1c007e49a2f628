/*
 * Turns a Uri into a file path. getPath picks a strategy by provider authority or scheme and reads
 * the data column through getDataColumn where a query is needed. When a content Uri yields no
 * path, or a path to no existing file, it falls back to copyToCache.
 */
package com.garritec.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File path of a picked image Uri (document, media, content or file Uri). A content Uri whose
 * path cannot be read is copied into the cache folder and that copy's path is returned. An empty
 * string means nothing could be read.
 */
public class GetPathFromUri4kitkat {

	public static String getPath(final Context context, final Uri uri) {
		String path = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Ids here have the form volume:relative path, and only the primary volume is mapped.
			// For example, primary:DCIM/a.jpg becomes the external storage folder plus
			// /DCIM/a.jpg.
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					path = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// The raw: prefix is four characters long and is followed directly by the file
				// path.
				if (docId.startsWith("raw:")) {
					path = docId.substring(4);
				} else {
					try {
						// Other download ids are taken as row numbers. A non-numeric id throws
						// NumberFormatException and leaves path null.
						Uri contentUri = ContentUris.withAppendedId(
								Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
						path = getDataColumn(context, contentUri, null, null);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// Media ids have the form type:row id, so image:42 queries the images table with
				// _id=42.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// Any other type, or an id without a part after the colon, leaves path null.
				if (contentUri != null && split.length > 1) {
					path = getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			path = getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		}
		// Document Uris also use the content scheme, so any provider branch whose path is null or
		// missing falls through to a copy. A file Uri is returned as is, even when the file is
		// absent.
		if ((path == null || !new File(path).exists()) && "content".equalsIgnoreCase(uri.getScheme())) {
			path = copyToCache(context, uri);
		}
		// Callers get an empty string, never null.
		return path == null ? "" : path;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		// Providers may leave this column null or omit it, and both cases give null here.
		String column = MediaStore.MediaColumns.DATA;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// Any failure, including a SecurityException from the provider, ends in null rather
			// than propagating.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	// 无法读取路径时复制到缓存目录
	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Every copy gets a .jpg name whatever the content is, plus a millisecond timestamp so
			// that later picks do not overwrite earlier ones. Nothing here deletes old copies.
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy returns null even if part of the file was written.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
