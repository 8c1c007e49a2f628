/*
 * Adapts a list of chat records for a ListView. Each row comes from one inflated layout that holds
 * both a self bubble and an others bubble, and the adapter shows only one of them. getView
 * inflates the row and caches its views in a ViewHolder on first use. On each bind it picks the
 * side by whether the record's sender equals "self", then loads the avatar asynchronously through
 * the shared ImageLoader. Finally it renders the message either as a product card or as plain
 * text, using the same rule on both sides.
 */
package com.garritec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.entity.ChatRecordEntity;
import com.garritec.app.utils.Util;
import com.garritec.app.view.CircleBitmap;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; a null list makes getCount report zero rows, but getView
	 * indexes it without a check.
	 */
	private List<ChatRecordEntity> dataList;

	public ChatListAdapter(Context context, List<ChatRecordEntity> list) {
		this.context = context;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches all fourteen view lookups in a ViewHolder
		// stored as the view's tag; recycled rows fetch that holder back, so findViewById runs
		// only on inflation.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout root's own layout parameters are not
			// applied; the lint warning for that is suppressed above.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_chatrecord, null);
			viewHolder.selfRL = (RelativeLayout) convertView
					.findViewById(R.id.chatrecord_self);
			viewHolder.selfIconIV = (ImageView) convertView
					.findViewById(R.id.chatrecord_self_icon);
			viewHolder.selfContentTV = (TextView) convertView
					.findViewById(R.id.chatrecord_self_content);

			viewHolder.selfProductRL = (RelativeLayout) convertView
					.findViewById(R.id.chatrecord_self_product);
			viewHolder.selfProductIconIV = (ImageView) convertView
					.findViewById(R.id.chatrecord_self_product_icon);
			viewHolder.selfProductInfoTV = (TextView) convertView
					.findViewById(R.id.chatrecord_self_product_info);
			viewHolder.selfProductPriceTV = (TextView) convertView
					.findViewById(R.id.chatrecord_self_product_price);

			viewHolder.othersRL = (RelativeLayout) convertView
					.findViewById(R.id.chatrecord_others);
			viewHolder.othersIconIV = (ImageView) convertView
					.findViewById(R.id.chatrecord_others_icon);
			viewHolder.othersContentTV = (TextView) convertView
					.findViewById(R.id.chatrecord_others_content);

			viewHolder.othersProductRL = (RelativeLayout) convertView
					.findViewById(R.id.chatrecord_others_product);
			viewHolder.othersProductIconIV = (ImageView) convertView
					.findViewById(R.id.chatrecord_others_product_icon);
			viewHolder.othersProductInfoTV = (TextView) convertView
					.findViewById(R.id.chatrecord_others_product_info);
			viewHolder.othersProductPriceTV = (TextView) convertView
					.findViewById(R.id.chatrecord_others_product_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChatRecordEntity chatRecordEntity = dataList.get(position);
		// Any sender value other than exactly "self" is drawn on the others side; both bubbles
		// live in the same row, so each branch must hide the opposite one or a recycled row would
		// show both.
		if (!chatRecordEntity.getFrom().equals("self")) {
			viewHolder.selfRL.setVisibility(View.GONE);
			viewHolder.othersRL.setVisibility(View.VISIBLE);
			// The listener runs later, so it needs an effectively final copy of the holder to
			// reach the avatar view.
			final ViewHolder holder = viewHolder;
			String content = chatRecordEntity.getContent();
			// loadImage only fetches the bitmap; the completion callback wraps a non-null result
			// in a CircleBitmap (second argument 0) and sets it on the avatar, while start,
			// failure and cancel do nothing, leaving whatever drawable the view already had.
			ImageLoader.getInstance().loadImage(
					chatRecordEntity.getIconUrl(), Util.disPlay(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								holder.othersIconIV
										.setImageDrawable(new CircleBitmap(
												loadedImage, 0));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			// Card format is fields joined by "---": [1] image URL, [2] info, [3] price; [0]
			// is not shown. Content with fewer than four parts is shown as plain text.
			String[] product = content.split("---");
			// Both the card marker and at least four parts are required, so indexes 1 to 3 are
			// always in range here; for example, content with the marker but only three parts
			// falls back to plain text.
			if (content.contains("com.quhaoba.chatproduct") && product.length >= 4) {
				// Card and plain-text views are toggled as a pair so a recycled row never keeps
				// the previous record's display mode.
				viewHolder.othersProductRL.setVisibility(View.VISIBLE);
				viewHolder.othersContentTV.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(product[1],
						viewHolder.othersProductIconIV, Util.disPlay());
				viewHolder.othersProductInfoTV.setText(product[2]);
				viewHolder.othersProductPriceTV.setText(product[3]);
			} else {
				viewHolder.othersProductRL.setVisibility(View.GONE);
				viewHolder.othersContentTV.setVisibility(View.VISIBLE);
				viewHolder.othersContentTV.setText(content);
			}
		} else {
			// Mirror of the others branch for the local user's messages, driving only the
			// self-side views.
			viewHolder.selfRL.setVisibility(View.VISIBLE);
			viewHolder.othersRL.setVisibility(View.GONE);
			final ViewHolder holder = viewHolder;
			ImageLoader.getInstance().loadImage(
					chatRecordEntity.getIconUrl(), Util.disPlay(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								holder.selfIconIV
										.setImageDrawable(new CircleBitmap(
												loadedImage, 0));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			String content = chatRecordEntity.getContent();
			// Same product-card format as the others branch: split on "---"; fewer than four
			// parts is shown as plain text.
			String[] product = content.split("---");
			if (content.contains("com.quhaoba.chatproduct") && product.length >= 4) {
				viewHolder.selfProductRL.setVisibility(View.VISIBLE);
				viewHolder.selfContentTV.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(product[1],
						viewHolder.selfProductIconIV, Util.disPlay());
				viewHolder.selfProductInfoTV.setText(product[2]);
				viewHolder.selfProductPriceTV.setText(product[3]);
			} else {
				viewHolder.selfProductRL.setVisibility(View.GONE);
				viewHolder.selfContentTV.setVisibility(View.VISIBLE);
				viewHolder.selfContentTV.setText(content);
			}
		}
		return convertView;
	}

	/**
	 * Static nested holder, so it keeps no reference to the adapter; one instance is created per
	 * inflated row and reused through the view tag.
	 */
	static class ViewHolder {
		RelativeLayout selfRL;
		ImageView selfIconIV;
		TextView selfContentTV;

		RelativeLayout selfProductRL;
		ImageView selfProductIconIV;
		TextView selfProductInfoTV;
		TextView selfProductPriceTV;

		RelativeLayout othersRL;
		ImageView othersIconIV;
		TextView othersContentTV;

		RelativeLayout othersProductRL;
		ImageView othersProductIconIV;
		TextView othersProductInfoTV;
		TextView othersProductPriceTV;
	}
}
