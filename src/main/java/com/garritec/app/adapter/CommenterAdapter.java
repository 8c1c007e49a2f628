/*
 * Binds first-level comments to rows through cached view holders. When a comment is a reply, it
 * reveals a nested block quoting the replied-to user and text. Rows are recycled, so the reply
 * block's visibility is set on every bind, either way, and a reused row never keeps an earlier
 * quote.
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

import com.garritec.app.R;
import com.garritec.app.entity.FristCommentEntity;
import com.garritec.app.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * First-level comments of a detail page: avatar, name, time, text and, for a reply, the
 * comment it answers. Row taps (reply) are handled by the activity.
 */
public class CommenterAdapter extends BaseAdapter {

	/**
	 * Used only as the context for inflating rows.
	 */
	private Activity context;
	private ArrayList<FristCommentEntity> alist;

	public CommenterAdapter(Activity context, ArrayList<FristCommentEntity> alist) {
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout params are not applied
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_comment_listview, null);
			viewHolder.iconIV = (ImageView) convertView.findViewById(R.id.commenter_icon);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.commenter_name);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.commenter_time);
			viewHolder.infoTV = (TextView) convertView.findViewById(R.id.commenter_info);
			viewHolder.replyLL = (LinearLayout) convertView.findViewById(R.id.commenter_reply);
			viewHolder.replyUserTV = (TextView) convertView.findViewById(R.id.commenter_reply_user);
			viewHolder.replyContentTV = (TextView) convertView.findViewById(R.id.commenter_reply_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FristCommentEntity entity = alist.get(position);
		// The same avatar options as the other comment rows: half of 40dp in pixels, for example
		// 60 when dip2px returns 120.
		ImageLoader.getInstance().displayImage(entity.getUser_avatar(), viewHolder.iconIV,
				Util.userPhotoOptions(Util.dip2px(context, 40) / 2));
		viewHolder.nameTV.setText(entity.getUserName());
		viewHolder.timeTV.setText(entity.getAdd_time());
		viewHolder.infoTV.setText(entity.getComment());
		// A reply shows the comment it answers under its own text.
		if (entity.getReply_user_name() != null && !entity.getReply_user_name().equals("")) {
			viewHolder.replyLL.setVisibility(View.VISIBLE);
			// Puts @ before the name and ends with a full-width colon; for example, a name x shows
			// as "@x：".
			viewHolder.replyUserTV.setText("@" + entity.getReply_user_name() + "：");
			viewHolder.replyContentTV.setText(entity.getReply_comment());
		} else {
			// GONE rather than INVISIBLE, so the block takes no space; it must be set here because
			// a recycled row may have shown a reply before.
			viewHolder.replyLL.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iconIV;// 头像
		TextView nameTV;// 昵称
		TextView timeTV;// 时间
		TextView infoTV;// 评论内容
		LinearLayout replyLL;// 被回复的评论
		/**
		 * The name and text of the replied-to comment, filled only when replyLL is shown.
		 */
		TextView replyUserTV;
		TextView replyContentTV;
	}
}
