/*
 * Binds a list of HotEntity search results to the same listview_item_second row layout, showing
 * image, shop, title, price, time, like count and the hot/top/new badges. The like count is
 * display-only here; the tap target is the row's parent layout, which opens one of three detail
 * activities chosen by the entity's type. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag and rebuilds the row when that tag cannot be read as this adapter's holder. The
 * context passed in must be an Activity because the detail activities are started from it.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.activity.ZiXunArticleInfoActivity;
import com.garritec.app.activity.ZiXunInfoActivity;
import com.garritec.app.activity.ZiXunVideoInfoActivity;
import com.garritec.app.entity.HotEntity;
import com.garritec.app.utils.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ZiXunListSearchAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<HotEntity> alist;

	/**
	 * The list is kept by reference, not copied, and null becomes an empty list, so getCount is
	 * then 0.
	 */
	public ZiXunListSearchAdapter(Activity context,
			ArrayList<HotEntity> searchList) {
		super();
		this.context = context;
		this.alist = searchList;
		if (this.alist == null)
			this.alist = new ArrayList<HotEntity>();

	}

	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	/**
	 * The position serves as the item id, so ids shift when items are inserted or removed before a
	 * row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_second, null);
			viewHolder = new ViewHolder();
			viewHolder.productIcon = (ImageView) convertView
					.findViewById(R.id.productIcon);
			viewHolder.productSource = (TextView) convertView
					.findViewById(R.id.productSource);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.productName);
			viewHolder.productPrice = (TextView) convertView
					.findViewById(R.id.productPrice);
			viewHolder.drivier = (ImageView) convertView
					.findViewById(R.id.drivier);
			viewHolder.productTime = (TextView) convertView
					.findViewById(R.id.productTime);
			viewHolder.praise = (TextView) convertView
					.findViewById(R.id.secondpraise);
			viewHolder.infoLayout = (RelativeLayout) convertView
					.findViewById(R.id.infoLayout);
			viewHolder.isHot = (ImageView) convertView.findViewById(R.id.isHot);
			viewHolder.isTop = (ImageView) convertView.findViewById(R.id.isTop);
			viewHolder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
			viewHolder.parentLayout = (LinearLayout)convertView.findViewById(R.id.perentLayout);
			convertView.setTag(viewHolder);
		} else {
			// If the recycled view's tag is not this adapter's ViewHolder, the cast throws. The
			// catch then discards that view and inflates and wires a fresh row exactly as the null
			// case does, so the later setters always have non-null holder fields.
			try {
				viewHolder = (ViewHolder) convertView.getTag();
			} catch (Exception e) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item_second, null);
				viewHolder = new ViewHolder();
				viewHolder.productIcon = (ImageView) convertView
						.findViewById(R.id.productIcon);
				viewHolder.productSource = (TextView) convertView
						.findViewById(R.id.productSource);
				viewHolder.productName = (TextView) convertView
						.findViewById(R.id.productName);
				viewHolder.productPrice = (TextView) convertView
						.findViewById(R.id.productPrice);
				viewHolder.drivier = (ImageView) convertView
						.findViewById(R.id.drivier);
				viewHolder.productTime = (TextView) convertView
						.findViewById(R.id.productTime);
				viewHolder.praise = (TextView) convertView
						.findViewById(R.id.secondpraise);
				viewHolder.infoLayout = (RelativeLayout) convertView
						.findViewById(R.id.infoLayout);
				viewHolder.isHot = (ImageView) convertView.findViewById(R.id.isHot);
				viewHolder.isTop = (ImageView) convertView.findViewById(R.id.isTop);
				viewHolder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
				viewHolder.parentLayout = (LinearLayout)convertView.findViewById(R.id.perentLayout);
				convertView.setTag(viewHolder);
			}
		}
		ImageLoader.getInstance().displayImage(
				alist.get(position).getCover_img(), viewHolder.productIcon,
				Util.disPlay());
		viewHolder.productSource.setText(alist.get(position).getShop());
		viewHolder.productName.setText(alist.get(position).getTitle());
		String price = alist.get(position).getPrice();
		// A null price skips the span and leaves the price view's text untouched. A non-empty
		// price has characters 1 to the end drawn 1.8 times larger; for "A128", "128" is enlarged.
		if(price != null){
			SpannableString spanText = new SpannableString(price);
			if (price.length() > 0) {
				spanText.setSpan(new RelativeSizeSpan(1.8f), 1,
						alist.get(position).getPrice().length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			viewHolder.productPrice.setText(spanText);
		}
		viewHolder.productTime.setText(alist.get(position).getAdd_time());
		viewHolder.praise.setText(alist.get(position).getFavorite_size());

		// The icon and colour are set in both branches so a recycled row shows only the current
		// item's like state. No click listener is attached to the like count here.
		if (alist.get(position).isIs_favorite()) {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_like_pressed, 0, 0, 0);
			viewHolder.praise
					.setTextColor(Color.rgb(196,157,59));

		} else {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_like_normal, 0, 0, 0);
			viewHolder.praise
					.setTextColor(Color.rgb(179,179,179));
		}

		// 显示头条、精标记 (false-不显示,true-显示)
		if (alist.get(position).isIs_hot()) {
			viewHolder.isHot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isHot.setVisibility(View.GONE);
		}

		// 显示头条、精标记 (false-不显示,true-显示)
		if (alist.get(position).isIs_top()) {
			viewHolder.isTop.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isTop.setVisibility(View.GONE);
		}

		if (alist.get(position).isIs_new()) {
			viewHolder.isNew.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isNew.setVisibility(View.GONE);
		}
		
		// The current entity is stored in the tag on every bind, so the single listener always
		// opens the item now shown, even on a recycled row.
		viewHolder.parentLayout.setTag(alist.get(position));
		viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotEntity hotEntity = (HotEntity)v.getTag();
				// Type 0, 1 and 2 each open a different detail activity with the entity's id. Any
				// other type value makes the tap do nothing.
				if(hotEntity.getType() == 0){
					ZiXunInfoActivity.entryActivity(context, hotEntity.getId());
				}else if(hotEntity.getType() == 1){
					ZiXunArticleInfoActivity.entryActivity(context, hotEntity.getId());
				}else if(hotEntity.getType() == 2){
					ZiXunVideoInfoActivity.entryActivity(context, hotEntity.getId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, including parentLayout, which receives
	 * the click handler.
	 */
	static class ViewHolder {
		ImageView productIcon;
		TextView productSource;
		TextView productName;
		TextView productPrice;
		ImageView drivier;
		TextView productTime;
		TextView praise;
		RelativeLayout infoLayout;
		ImageView isHot;
		ImageView isTop;
		ImageView isNew;
		LinearLayout parentLayout;
	}

	/**
	 * Returns true only when the whole string is digits. The empty string also matches because of
	 * the star, so "" and "42" pass and "4.2" does not.
	 */
	public static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

}
