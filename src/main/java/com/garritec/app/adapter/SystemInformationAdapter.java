/*
 * Binds SystemInformationEntity rows through cached view holders. Each bind loads the entity's
 * image with the image loader and sets its content and time text. The adapter serves whichever
 * entity list the activity passes in, held by reference.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.SystemInformationEntity;
import com.garritec.app.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * System messages or market comments: image, text and time.
 */
public class SystemInformationAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * getCount reads this list's size on each call, so it must not be null.
	 */
	private List<SystemInformationEntity> alist;

	public SystemInformationAdapter(Activity context, List<SystemInformationEntity> alist) {
		this.context = context;
		this.alist = alist;
	}

	public int getCount() {
		return alist.size();
	}

	public Object getItem(int position) {
		return alist.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, not an entity id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_system_information, null);
			viewHolder.imgIV = (ImageView) convertView.findViewById(R.id.item_system_information_img);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.item_system_information_content);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.item_system_information_time);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row reuses its cached holder instead of looking up the views again.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SystemInformationEntity entity = alist.get(position);
		ImageLoader.getInstance().displayImage(entity.getImg(), viewHolder.imgIV,
				Util.disPlay(Util.dip2px(context, 5)));
		viewHolder.contentTV.setText(entity.getContent());
		viewHolder.timeTV.setText(entity.getAdd_time());
		return convertView;
	}

	class ViewHolder {
		ImageView imgIV;// 图片
		TextView contentTV;// 内容
		TextView timeTV;// 时间
	}
}
