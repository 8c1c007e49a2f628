/*
 * Shows the user's favorited products in a list and lets them cancel a favorite from any row.
 * getView binds each ProductEntity into a recycled row and puts a confirm dialog on the favorite
 * count. Confirming calls parise, which sends the cancel request through HttpUtils.save using the
 * resell or info id, as chosen by type. When the reply has status 0 and data false, deletePattern
 * collapses the row. Only after the 600 ms height animation ends is the item removed from the
 * shared list and the adapter refreshed. An emptied list is reported through the handler given by
 * the caller.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.FaviroteWrapper;
import com.garritec.app.entity.ProductEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;

import java.util.List;

public class MyLikeAdapter extends BaseAdapter {

	/**
	 * The field refers to the caller's list, so the removal in onAnimationEnd changes the caller's
	 * list as well.
	 */
	private List<ProductEntity> alist;
	private Context context;
	/** 1 表示转卖 */
	private int type;
	
	/**
	 * The handler gets message 0 when the last item is removed; type 1 picks resell ids and the
	 * "resell" kind, any other value picks info ids and "info".
	 */
	public MyLikeAdapter(Context context,List<ProductEntity> alist,int type,Handler handler){
		this.alist = alist;
		this.context = context;
		this.type = type;
		this.handler = handler;
	}
	
	public int getCount() {
		// A null list counts as zero rows.
		return alist == null?0:alist.size();
	}

	public Object getItem(int position) {
		return alist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row is kept in the final local view so the dialog's confirm handler can collapse exactly
	 * this row.
	 */
	public View getView(final int position, View convertView, ViewGroup listView) {
		final ViewHolder viewHolder;
		final View view;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_itemmylike, null);
			viewHolder = new ViewHolder();
			viewHolder.productIcon = (ImageView) convertView.findViewById(R.id.productIcon);
			viewHolder.productSource = (TextView) convertView.findViewById(R.id.productSource);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.productName);
			viewHolder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
			viewHolder.productQHPrice = (TextView) convertView.findViewById(R.id.productQHPrice);
			viewHolder.productTime = (TextView) convertView.findViewById(R.id.productTime);
			viewHolder.praise = (TextView) convertView.findViewById(R.id.praise);//收藏
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		view = (View)convertView;
		if(!alist.get(position).isIsdelete()){
			convertView.setVisibility(View.VISIBLE);
		}
		
		// The listener is set again on every bind, so the captured position always matches the
		// item now shown in this row.
		viewHolder.praise.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertButtonDialog(context)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setTitle("收藏")
				.setMsg("是否取消收藏？\n")
				.setNegativeButton("取消",new View.OnClickListener(){
					@Override
					public void onClick(View v) {
					}
				})
				.setPositiveButton("确认",new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ProductEntity productEntity = (ProductEntity)alist.get(position);
						// For example, with type 1 and resell_id "88", the request sends id "88"
						// with kind "resell".
						if(type == 1){
							parise(position, productEntity.getResell_id(), view, "resell");
						}else{
							parise(position, productEntity.getInfo_id(), view, "info");
						}
					}
					
				})
				.show();
			}
		});
		ImageLoader.getInstance().displayImage(alist.get(position).getCover_img(),viewHolder.productIcon,Util.disPlay());
		viewHolder.productSource.setText(alist.get(position).getBrand());
		viewHolder.productName.setText(alist.get(position).getTitle());
		viewHolder.productPrice.setText(alist.get(position).getPrice());
		viewHolder.productTime.setText(alist.get(position).getAdd_time());
		// The rebate is appended to a fixed prefix, so rebate "12" shows as "预计薅取  ￥12".
		viewHolder.productQHPrice.setText("预计薅取  ￥"+alist.get(position).getRebate());
		viewHolder.praise.setText(alist.get(position).getFavorite_size());
		// The filled-heart drawable is set only for favorited items; other items keep whatever
		// drawable the row already has.
		if(alist.get(position).isIs_favorite()){
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_after, 0, 0, 0);
		}
		return convertView;
	}
	
	/**
	 * The handler is set only by the constructor and is used only once, in onAnimationEnd.
	 */
	private Handler handler;
	
	/**
	 * The same save endpoint toggles the favorite: status 0 with data false means it was removed,
	 * and a nonzero status shows the server's info text; a failure does nothing, so the row stays.
	 */
	private void parise(final int position, String id, final View view, String type) {
		HttpUtils.save(id, Util.readId(context), type, new ICallbackResult() {
			@Override
			public void success(String result) {
				Gson gson = new Gson();
				FaviroteWrapper wrapper = gson.fromJson(result, FaviroteWrapper.class);
				if (wrapper.getStatus() == 0) {
					if (!wrapper.getData()) {
						// 返回 false 表示取消收藏成功
						deletePattern(view, position); 
					}
				} else{
					Util.showToast(context, wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String result) {
				
			}
		});
	}
	
	/**
	 * Caches the child views, so findViewById runs only once per inflated row.
	 */
	static class ViewHolder{
		ImageView productIcon;
		TextView productSource;
		TextView productName;
		TextView productPrice;
		TextView productQHPrice;
		TextView productTime;
		TextView praise;
	}
	
	/**
	 * Removal waits for the animation to end so the row shrinks before the list shifts; if
	 * getCount() is then 0, message 0 goes to the handler.
	 */
	private void deletePattern(final View view,final int position) {
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				alist.remove(position);
				notifyDataSetChanged();
				if(getCount() == 0){
					handler.sendEmptyMessage(0);
				}
			}
		};

		collapse(view, al);
	}

	private void collapse(final View view, Animation.AnimationListener al) {
		// 将高度设置动画参数
		final int originHeight = view.getMeasuredHeight(); // 获取初始高度
		final Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// The height shrinks linearly: with originHeight 200 and interpolatedTime 0.25, it
				// becomes 200 - 50 = 150.
				if (interpolatedTime != 1) {
					view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
					view.requestLayout();// 使设置的高度对控件生效
				} else {
					// 当折叠进度达到100%时，设回原样
					view.getLayoutParams().height = originHeight;
					view.requestLayout();// 使设置的高度对控件生效
				}
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the animation framework that the view's bounds change on
				// every frame.
				return true;
			}
		};

		if (al != null) { // 如果折叠时有特殊需要，则设置
			animation.setAnimationListener(al);
		}
		animation.setDuration(600); // 设定过渡动画的时间
		view.startAnimation(animation);
	}
}
