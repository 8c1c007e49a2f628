/*
 * Binds a list of comment entities to list rows using the view-holder pattern. Each row layout is
 * inflated once and its child views are cached in the row's tag; later binds only reset the texts
 * and the avatar image. The list is held by reference, so the caller needs notifyDataSetChanged
 * after changing it.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.CommentEntity;
import com.garritec.app.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Comment rows: avatar, commenter, time and text.
 */
public class AllCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, because getCount reads its size directly.
	 */
	private ArrayList<CommentEntity> alist;

	public AllCommentAdapter(Context context, ArrayList<CommentEntity> alist) {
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
		// The row id is just the position, so ids do not stay stable when the data changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_allcomment, null);
			viewHolder.iconIV = (ImageView) convertView.findViewById(R.id.commntUser_icon);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.commntUser_name);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.commntUser_time);
			viewHolder.infoTV = (TextView) convertView.findViewById(R.id.commntUser_info);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row reuses the holder stored when it was first inflated instead of
			// searching its view tree again.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentEntity entity = alist.get(position);
		// Passes half of 40dp in pixels to the avatar options; if dip2px returns 120, the value
		// passed is 60.
		ImageLoader.getInstance().displayImage(entity.getUser_avatar(), viewHolder.iconIV,
				Util.userPhotoOptions(Util.dip2px(context, 40) / 2));
		viewHolder.nameTV.setText(entity.getComment_user());
		viewHolder.timeTV.setText(entity.getAdd_time());
		viewHolder.infoTV.setText(entity.getComment());
		return convertView;
	}

	class ViewHolder {
		ImageView iconIV;// 头像
		TextView nameTV;// 评论人
		TextView timeTV;// 时间
		TextView infoTV;// 评论内容
	}
}
