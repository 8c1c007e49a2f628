/*
 * Fills a list with auction items whose image alternates between a left and a right slot by row.
 * getView reuses rows through ViewHolder tags, then writes the user name, a flag-prefixed title, a
 * struck-through price, a likes count and the starting bid. It then lets ImageLoader display the
 * image into whichever slot is visible. setTextAndCountry builds the flag prefix from the item's
 * numeric country id.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.entity.ActiveInfoEntity;

import java.util.List;

public class ActiveListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<ActiveInfoEntity> dataList;
	private Context context;

	public ActiveListAdapter(Context context, List<ActiveInfoEntity> dataList) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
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
		ViewHolder currentHolder;
		if (convertView == null) {
			currentHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.listvew_item_active_left, null);
			currentHolder.productContentTV = (TextView) convertView
					.findViewById(R.id.item_active_product_content);
			currentHolder.priceTV = (TextView) convertView
					.findViewById(R.id.item_active_product_price);
			currentHolder.imgLeftIV = (ImageView) convertView.findViewById(R.id.item_active_img_left);
			currentHolder.likeTV = (TextView) convertView.findViewById(R.id.item_active_like_size);
			currentHolder.imgRigthIV = (ImageView) convertView.findViewById(R.id.item_active_img_right);
			currentHolder.userNameTV = (TextView) convertView.findViewById(R.id.item_active_user_name);
			currentHolder.buttonTV = (TextView) convertView.findViewById(R.id.item_active_button);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (ViewHolder) convertView.getTag();
		}
		ActiveInfoEntity activeInfoEntity = dataList.get(position);
		// A null entry returns the row unchanged, still showing whatever a recycled row last held.
		if (activeInfoEntity != null) {
			currentHolder.userNameTV.setText(activeInfoEntity.getUser_name());
			setTextAndCountry(currentHolder.productContentTV,activeInfoEntity.getCountry_id(),activeInfoEntity.getTitle());
			currentHolder.priceTV.setText("￥" + activeInfoEntity.getPrice());
			// setFlags replaces the paint's flags with strike-through alone, marking the price as
			// a reference value.
			currentHolder.priceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			currentHolder.likeTV.setText(activeInfoEntity.getView_size()+" Likes");
			currentHolder.buttonTV.setText("起拍价:"+activeInfoEntity.getBid_price());
			// Even positions use the left image and odd positions the right, so rows 0, 2 and 4
			// have the picture on the left and rows 1, 3 and 5 on the right. The other slot is set
			// to GONE.
			if (position%2==0) {
				currentHolder.imgLeftIV.setVisibility(View.VISIBLE);
				currentHolder.imgRigthIV.setVisibility(View.GONE);
				// displayImage targets the ImageView directly, so unlike the grid adapter's
				// loadImage callback there is no tag check here.
				ImageLoader.getInstance().displayImage(activeInfoEntity.getImg_url(), currentHolder.imgLeftIV);
			}else {
				currentHolder.imgLeftIV.setVisibility(View.GONE);
				currentHolder.imgRigthIV.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(activeInfoEntity.getImg_url(), currentHolder.imgRigthIV);
			}
		}
		return convertView;
	}

	/**
	 * countryId must parse as a decimal integer, or Integer.valueOf throws NumberFormatException.
	 * Ids 1 to 11 map to flag drawables and every other number falls back to the one for 1. For
	 * example, "5" picks country_kr and "12" gets the case-1 flag.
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
		// ALIGN_BASELINE lines the flag up with the text baseline. The span runs from index 0 to 8
		// over the 8-character placeholder, replacing it whole, and the title follows after one
		// space.
		ImageSpan imgSpan = new ImageSpan(context, b, ImageSpan.ALIGN_BASELINE);
		SpannableString spanString = new SpannableString("iconmore");
		spanString.setSpan(imgSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleTV.setText(spanString);
		titleTV.append(" " + title);
		
	}

	/**
	 * Holds each row's child views in the row tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView imgLeftIV,imgRigthIV;
		TextView priceTV, productContentTV, userNameTV,likeTV,buttonTV;

	}
}
