/*
 * Fills a grid with auction items; each cell shows an image, a price label, a flag-prefixed title
 * and a struck-through reference price. getView reuses cells through ViewHolder tags, loads images
 * asynchronously and keeps late results from landing on recycled cells. The constructor flags
 * apply to every cell. needFinish colors the label and closes the host activity after a click,
 * isDone picks the hammer price over the starting price, and title is forwarded to
 * ActiveInfoActivity.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.activity.ActiveInfoActivity;
import com.garritec.app.entity.ActiveInfoEntity;
import com.garritec.app.utils.Util;

import java.util.List;

public class ActiveGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<ActiveInfoEntity> activeInfoEntities;
	private Context context;
	/**
	 * When true, the context passed in must be an Activity, since a click casts it and calls
	 * finish.
	 */
	private boolean needFinish = false;
	private boolean isDone = false ;
	private String title = "";

	public ActiveGridAdapter(Context context, List<ActiveInfoEntity> activeInfoEntities,String title
			,boolean needFinish,boolean isDone) {
		this.context = context;
		this.title = title;
		this.isDone = isDone;
		this.needFinish = needFinish;
		layoutInflater = LayoutInflater.from(context);
		this.activeInfoEntities = activeInfoEntities;
	}

	@Override
	public int getCount() {
		return activeInfoEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder currentHolder;
		if (convertView == null) {
			currentHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.gridvew_item_active, null);
			currentHolder.rootView = (LinearLayout) convertView.findViewById(R.id.item_active_root);
			currentHolder.imgIV = (ImageView) convertView.findViewById(R.id.item_active_img);
			currentHolder.todoTV = (TextView) convertView.findViewById(R.id.item_active_todo);
			currentHolder.productContentTV = (TextView) convertView.findViewById(R.id.item_active_content);
			currentHolder.priceTV = (TextView) convertView
					.findViewById(R.id.item_active_price);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (ViewHolder) convertView.getTag();
		}
		final ActiveInfoEntity activeInfoEntity = activeInfoEntities.get(position);
		
		
		// The entity is stored as the image tag and the old bitmap is cleared, so a recycled cell
		// shows no stale picture. Say the cell at position 3 is reused for position 7 and the
		// image for 3 arrives later. The tag now holds entity 7, so the check in onLoadingComplete
		// fails and that bitmap is dropped.
		currentHolder.imgIV.setTag(activeInfoEntity);
		currentHolder.imgIV.setImageDrawable(null);
		ImageLoader.getInstance().loadImage(activeInfoEntity.getImg_url(),
				Util.disPlay(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && currentHolder.imgIV.getTag() == activeInfoEntity)
							currentHolder.imgIV.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// needFinish also picks the label background: translucent red when set, grey otherwise.
		if (needFinish) {
			currentHolder.todoTV.setBackgroundColor(Color.parseColor("#ccff0000"));
		}else {
			currentHolder.todoTV.setBackgroundColor(Color.parseColor("#b3b3b3"));
		}
		// isDone shows the auction (hammer) price; otherwise the label shows the starting bid
		// price.
		if (isDone) {
			currentHolder.todoTV.setText("落锤价:"+activeInfoEntity.getAuction_price());
		}else {
			currentHolder.todoTV.setText("起拍价:"+activeInfoEntity.getBid_price());
		}
		
		setTextAndCountry(currentHolder.productContentTV,activeInfoEntity.getCountry_id(),activeInfoEntity.getTitle());
		currentHolder.priceTV.setText("￥" + activeInfoEntity.getPrice());
		// setFlags replaces the paint's flags with strike-through alone, marking the price as a
		// reference value.
		currentHolder.priceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		currentHolder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked item's id and the adapter's title go to the detail screen. With
				// needFinish, the current activity is closed after the new one starts.
				context.startActivity(new Intent(context, ActiveInfoActivity.class).putExtra("active_id", activeInfoEntity.getId()).putExtra("title", title));
				if (needFinish) {
					((Activity)context).finish();
				}
			}
		});
		return convertView;
	}

	/**
	 * countryId must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
	 * Ids 1 to 11 each pick a flag drawable, and any other number falls back to the drawable used
	 * for 1.
	 */
	private void setTextAndCountry(TextView titleTV,String countryId,String title) {
		Bitmap b = null;
		switch (Integer.valueOf(countryId)) {
		case 1:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_us);
			break;
		case 2:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_de);
			break;
		case 3:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_jp);
			break;
		case 4:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_au);
			break;
		case 5:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_kr);
			break;
		case 6:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_fr);
			break;
		case 7:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_ca);
			break;
		case 8:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_uk);
			break;
		case 9:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_nl);
			break;
		case 10:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_it);
			break;
		case 11:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_nz);
			break;
		default:
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_us);
			break;
		}
		ImageSpan imgSpan = new ImageSpan(context, b, ImageSpan.ALIGN_BASELINE);
		// The ImageSpan covers all 8 characters of the placeholder text, so the flag bitmap
		// replaces the word entirely. The title is then appended after one space.
		SpannableString spanString = new SpannableString("iconmore");
		spanString.setSpan(imgSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleTV.setText(spanString);
		titleTV.append(" " + title);
		
	}

	/**
	 * Caches a cell's child views in the cell's tag so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout rootView;
		ImageView imgIV;
		TextView priceTV,productContentTV ,buttonTV,todoTV;

	}
}
