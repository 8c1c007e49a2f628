/*
 * Supplies a Gallery with one new MyImageView per URL. Each view is filled from a bitmap map
 * shared with the caller or else through the image loader, which writes every completed bitmap
 * back into that map. setData replaces both the URL list and the map and refreshes the Gallery;
 * before it is called, the count is zero. convertView is never reused.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.garritec.app.utils.Util;
import com.garritec.app.view.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Full-screen images of a resale item, one zoomable MyImageView per URL. Bitmaps already in the
 * caller's cache are shown at once; others are loaded and added to it.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount is 0 until setData supplies URLs.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * The caller's map, read and written here; when null, nothing is looked up or stored.
	 */
	private Map<String, Bitmap> cache;

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<String> urls, Map<String, Bitmap> cache) {
		this.urls = urls;
		this.cache = cache;
		notifyDataSetChanged();
	}

	public int getCount() {
		return urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and each call builds a new view, so a pending load never targets
		// a view reused for another URL.
		final MyImageView imageView = new MyImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final String url = urls.get(position);
		// On a cache hit, the bitmap is shown synchronously and the loader is skipped.
		if (cache != null && cache.containsKey(url)) {
			imageView.setImageBitmap(cache.get(url));
		} else {
			// "drawable://" entries (the video placeholder) load through the same loader.
			ImageLoader.getInstance().displayImage(url, imageView, Util.disPlay3(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Stores the bitmap under the captured url rather than imageUri, so
							// the key matches the containsKey check above.
							if (cache != null) {
								cache.put(url, loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		return imageView;
	}
}
