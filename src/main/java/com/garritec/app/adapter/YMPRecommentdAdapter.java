/*
 * Fills grid cells for a list of YMPRecommendEntity items from item_gridview_ymp_recomment,
 * caching the child views in a ViewHolder that is saved as each cell's tag and reused when a cell
 * is recycled. Each bind loads the cover and the avatar, sets the name, title and price, picks a
 * status badge, and makes the cell open YMPInfoActivity for the item's id.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.app.entity.YMPRecommendEntity;
import com.garritec.app.utils.Util;

import java.util.List;

public class YMPRecommentdAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Kept as passed in; getCount, getItem and getView read it directly.
	 */
	private List<YMPRecommendEntity> searchList;

	public YMPRecommentdAdapter(Activity context, List<YMPRecommendEntity> searchList) {
		super();
		this.context = context;
		this.searchList = searchList;

	}

	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gridview_ymp_recomment, null);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.hot);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.hotIcon);
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.hot_userIcon);

			viewHolder.userName = (TextView) convertView.findViewById(R.id.hotUserName);
			viewHolder.info = (TextView) convertView.findViewById(R.id.hotInfo);
			viewHolder.price = (TextView) convertView.findViewById(R.id.hotPrice);
			viewHolder.status = (ImageView) convertView.findViewById(R.id.status);
			// Saves the badge background from the inflated layout, because status 4 replaces it
			// with the trading drawable and a recycled cell needs the original back for status 5.
			viewHolder.statusBackground = viewHolder.status.getBackground();
			viewHolder.baise = (ImageView) convertView.findViewById(R.id.baise);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YMPRecommendEntity ympRecommendEntity = searchList.get(position);

			
			// The cover uses the Util.disPlay3 options, and the avatar below uses disPlay4 with
			// half of the pixel value Util.dip2px returns for 30.
			ImageLoader.getInstance().displayImage(ympRecommendEntity.getCover_img(),
					viewHolder.icon, Util.disPlay3());
			  
			// A missing or empty avatar clears the image with resource 0 instead of loading one,
			// so a recycled cell drops the previous avatar.
			if (ympRecommendEntity.getUser_avatar()==null||ympRecommendEntity.getUser_avatar().equals("")) {
				viewHolder.userIcon.setImageResource(0);
			}else {
				ImageLoader.getInstance().displayImage(ympRecommendEntity.getUser_avatar(),
						viewHolder.userIcon, Util.disPlay4(Util.dip2px(context, 30)/2));
			}
			viewHolder.userName.setText(ympRecommendEntity.getUsername());
			viewHolder.info.setText(ympRecommendEntity.getTitle());
			viewHolder.price.setText(ympRecommendEntity.getPrice());
			viewHolder.layout.setTag(ympRecommendEntity);
			// Status 5 restores the saved original badge, status 4 shows the trading badge, and
			// any other status hides the badge.
			if (searchList.get(position).getStatus()==5) {
				//已售出
				viewHolder.status.setBackgroundDrawable(viewHolder.statusBackground);
				viewHolder.status.setVisibility(View.VISIBLE);
			} else if (searchList.get(position).getStatus()==4) {
				//交易中
				viewHolder.status.setBackgroundResource(R.drawable.trading);
				viewHolder.status.setVisibility(View.VISIBLE);
			} else {
				//正在售卖中
				viewHolder.status.setVisibility(View.GONE);
			}
			// The listener reads the entity from the layout tag set above and opens
			// YMPInfoActivity with its id and false.
			viewHolder.layout.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick(View v) {
					YMPRecommendEntity entity = (YMPRecommendEntity) v.getTag();
					YMPInfoActivity.entryActivity(context, entity.getId(),false);
				}
			});

		return convertView;
	}

	/**
	 * Per-cell view cache; statusBackground holds the badge drawable captured when the cell was
	 * inflated.
	 */
	class ViewHolder {
		LinearLayout layout;
		ImageView icon,baise,status;
		Drawable statusBackground;
		ImageView userIcon;
		TextView userName, info, price;
	}
}
