/*
 * Binds comments into list rows showing the time, title, comment text, commenter name and avatar.
 * A null list given to the constructor is replaced by an empty one, so the count and lookup
 * methods always have a list. The type value passed in decides whether the initial-content label
 * is rewritten.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.entity.CommentEntity;
import com.garritec.app.utils.Util;

import java.util.ArrayList;

/**
 * @category 评价
 */
public class RecevierCommentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentEntity> alist;
	/**
	 * Type 1 relabels the initial-content view as the original comment; other values leave the
	 * layout's own text.
	 */
	private int type = 0;
	
	public RecevierCommentListAdapter(Context context, ArrayList<CommentEntity> alist,int type){
		this.context = context;
		this.alist = alist;
		this.type = type;
		// Replacing null with an empty list lets getCount return 0 instead of failing.
		if(this.alist == null)
			this.alist = new ArrayList<CommentEntity>();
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
		// A row is inflated only when none can be reused; reused rows get their holder back from
		// the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_receviercomment, null);
			viewHolder.commentTimeTV = ((TextView)convertView.findViewById(R.id.item_comment_time));
			viewHolder.commentTitleTV = (TextView)convertView.findViewById(R.id.item_comment_title);
			viewHolder.comment2ContentTV = (TextView)convertView.findViewById(R.id.item_comment_to_content);
			viewHolder.comment2UserTV = (TextView)convertView.findViewById(R.id.item_comment_to_nickname);
			viewHolder.comment2IconIV = (ImageView)convertView.findViewById(R.id.item_comment_to_icon);
			viewHolder.initContentTV = (TextView)convertView.findViewById(R.id.item_comment_initcontent);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		CommentEntity commentEntity = alist.get(position);
		// Null entries are skipped, so no text or image is set for them.
		if(commentEntity!=null){
			viewHolder.commentTimeTV.setText(commentEntity.getAdd_time());
			viewHolder.commentTitleTV.setText(commentEntity.getTitle());
			viewHolder.comment2ContentTV.setText(commentEntity.getComment());
			viewHolder.comment2UserTV.setText(commentEntity.getComment_user());
			// The display option gets half of 40dp in pixels; at 3x density that is 120 / 2 = 60.
			ImageLoader.getInstance().displayImage(alist.get(position).getUser_avatar(), viewHolder.comment2IconIV,Util.disPlay(Util.dip2px(context, 40)/2));
		}
		
		if( type == 1){
			viewHolder.initContentTV.setText("原评论");
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView commentTimeTV;//评论时间
		TextView commentTitleTV;//评论标题
		TextView comment2ContentTV;//评论正文
		TextView comment2UserTV;//评论来自
		ImageView comment2IconIV;//用户头像
		TextView initContentTV;//原评论
	}

}
