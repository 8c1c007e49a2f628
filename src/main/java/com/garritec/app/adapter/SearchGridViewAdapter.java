/*
 * Fills grid cells with HotEntity items, showing the cover image, title, price, username, an
 * optional avatar and a status badge. The show flag, fixed at construction, shows or hides the
 * avatar and the baise image together. Each cell's container layout holds its entity as its tag. A
 * click reads that tag and opens YMPInfoActivity with the item's id. The constructor does not
 * store its type argument.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.app.entity.HotEntity;
import com.garritec.app.utils.Util;

import java.util.ArrayList;

public class SearchGridViewAdapter extends BaseAdapter {
	/**
	 * An Activity is kept because entryActivity is started from this context.
	 */
	private Activity context;
	private ArrayList<HotEntity> searchList;
	/**
	 * When true, each cell shows the uploader's avatar and the baise image.
	 */
	private boolean show = true;
	public SearchGridViewAdapter(Activity context,ArrayList<HotEntity> searchList,String type,boolean show){
		this.context = context;
		this.searchList = searchList;
		this.show = show;
	}
	
	public int getCount() {
		// The count follows the list passed in, which is stored as is and not copied.
		return searchList.size();
	}

	public Object getItem(int position) {
		return searchList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_gridview, null);
			viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.hot);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.hotIcon);
			viewHolder.userIcon = (ImageView)convertView.findViewById(R.id.hot_userIcon);
			viewHolder.userName = (TextView)convertView.findViewById(R.id.hotUserName);
			viewHolder.info = (TextView)convertView.findViewById(R.id.hotInfo);
			viewHolder.price = (TextView)convertView.findViewById(R.id.hotPrice);
			viewHolder.status = (ImageView)convertView.findViewById(R.id.status);
			viewHolder.baise = (ImageView)convertView.findViewById(R.id.baise);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(searchList.get(position).getCover_img(),viewHolder.icon,Util.disPlay3());

		// Both branches set visibility explicitly so a recycled cell does not keep the previous
		// item's state.
		if(show){
			viewHolder.userIcon.setVisibility(View.VISIBLE);
			viewHolder.baise.setVisibility(View.VISIBLE);
			// The avatar option gets half of 30dp in pixels; at 2x density that is 60 / 2 = 30.
			ImageLoader.getInstance().displayImage(searchList.get(position).getUser_avatar(),viewHolder.userIcon,Util.disPlay4(Util.dip2px(context, 30)/2));
		}else{
			viewHolder.userIcon.setVisibility(View.GONE);
			viewHolder.baise.setVisibility(View.GONE);
		}
		viewHolder.userName.setText(searchList.get(position).getUsername());
		viewHolder.info.setText(searchList.get(position).getTitle());
		viewHolder.price.setText(searchList.get(position).getPrice());
		// The entity is stored on the layout, so the click listener reads the item bound now
		// instead of a captured position.
		viewHolder.layout.setTag(searchList.get(position));
		// 4 是交易中
		if (searchList.get(position).getStatus() == 5) {
			viewHolder.status.setBackgroundResource(R.drawable.soldout);
			viewHolder.status.setVisibility(View.VISIBLE);
		} else { 
			if (searchList.get(position).getStatus() == 4) {
				viewHolder.status.setBackgroundResource(R.drawable.trading);
				viewHolder.status.setVisibility(View.VISIBLE);
			} else {
				viewHolder.status.setVisibility(View.GONE);
			}
		}
		// The listener keeps no state of its own, so setting a new one on each bind is harmless.
		viewHolder.layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HotEntity h = (HotEntity) v.getTag();
				YMPInfoActivity.entryActivity(context, h.getId(),false);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		LinearLayout layout;
		ImageView icon;
		ImageView userIcon;
		TextView userName;
		TextView info;
		TextView price;
		ImageView status;
		ImageView baise;
	}
}
