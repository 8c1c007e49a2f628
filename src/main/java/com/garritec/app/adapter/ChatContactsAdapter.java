package com.garritec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.entity.ChatContactInfoEntity;
import com.garritec.app.utils.Util;
import com.garritec.app.view.CircleBitmap;

import java.util.List;

/**
 * 通讯录adapter
 */
@SuppressLint("InflateParams")
public class ChatContactsAdapter extends BaseAdapter {

	/**
	 * Used only to inflate row layouts.
	 */
	private Context context;
	private List<ChatContactInfoEntity> conversations;

	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged().
	 */
	public ChatContactsAdapter(Context context,
			List<ChatContactInfoEntity> conversations) {
		this.context = context;
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		if (conversations != null) {
			return conversations.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_cantact_item, null);
			holder.userIconIV = (ImageView) convertView
					.findViewById(R.id.cantact_icon);
			holder.nickNameTV = (TextView) convertView
					.findViewById(R.id.cantact_nickname);
			holder.lastMsgTV = (TextView) convertView
					.findViewById(R.id.cantact_lastmsg);
			holder.msgTimeTV = (TextView) convertView
					.findViewById(R.id.cantact_msgtime);

			holder.haveMsgIV = (ImageView) convertView
					.findViewById(R.id.cantact_have_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatContactInfoEntity emConversation = conversations.get(position);
		if (emConversation != null) {
			// Final copy so the async callback can reach the row's icon view.
			final ViewHolder iconHolder = holder;
			iconHolder.userIconIV.setTag(emConversation);
			iconHolder.userIconIV.setImageDrawable(null);
			ImageLoader.getInstance().loadImage(
					emConversation.getUserIcon(),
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
							// Only a decoded bitmap for the item this row still shows replaces the
							// icon; failed or cancelled loads keep the current drawable.
							if (loadedImage != null
									&& iconHolder.userIconIV.getTag() == emConversation) {
								Drawable bitmapDrawable = new CircleBitmap(
										loadedImage, 0);
								iconHolder.userIconIV
										.setImageDrawable(bitmapDrawable);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

			holder.nickNameTV.setText(emConversation.getUserNickName());
			holder.lastMsgTV.setText(emConversation.getLastMessage());
			holder.msgTimeTV.setText(emConversation.getLastTime());
			// The unread marker is set both ways because recycled rows keep the last visibility.
			if (emConversation.isHaveMsg() == true) {
				holder.haveMsgIV.setVisibility(View.VISIBLE);
			} else {
				holder.haveMsgIV.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView userIconIV;
		TextView nickNameTV;
		TextView lastMsgTV;
		TextView msgTimeTV;
		ImageView haveMsgIV;
	}

}
