/*
 * Lists the user's BaoliaoEntity submissions. Each row shows the add time, a review status with
 * its own text colour, the title, the info text and any reply. Rows reuse child views through a
 * ViewHolder kept as the view's tag.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.BaoliaoEntity;

import java.util.List;

/**
 * 爆料适配器
 */
public class BaoLiaoAdapter extends BaseAdapter {

	private Context context;
	private List<BaoliaoEntity> dataList; // 实体列表

	public BaoLiaoAdapter(Context context, List<BaoliaoEntity> dataList) {

		this.context = context;
		this.dataList = dataList;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return dataList != null ? dataList.size() : 0;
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_baoliao, null);

			holder.timeTV = (TextView) convertView
					.findViewById(R.id.item_baoliao_time);
			holder.statusTV = (TextView) convertView
					.findViewById(R.id.item_baoliao_status);
			holder.urlTV = (TextView) convertView
					.findViewById(R.id.item_baoliao_url);
			holder.contentTV = (TextView) convertView
					.findViewById(R.id.item_baoliao_reason);
			holder.retrunTV = (TextView) convertView
					.findViewById(R.id.item_baoliao_return);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row's previous contents in place.
		BaoliaoEntity baoliaoEntity = dataList.get(position);
		if (baoliaoEntity != null) {
			
			holder.timeTV.setText(baoliaoEntity.getAdd_time());

			String status = baoliaoEntity.getStatus();
			// Status "0" shows 审核中 (under review), "1" shows 已通过 (passed) and "2" shows 未通过 (not
			// passed); "0" and "2" share the same colour.
			if(status.equals("0")){
				holder.statusTV.setTextColor(Color.parseColor("#FF6A3A"));
				holder.statusTV.setText("审核中");
			}else if(status.equals("1")){
				holder.statusTV.setTextColor(Color.parseColor("#56b720"));
				holder.statusTV.setText("已通过");
			}else if(status.equals("2")){
				holder.statusTV.setTextColor(Color.parseColor("#FF6A3A"));
				holder.statusTV.setText("未通过");
			}
			
			holder.urlTV.setText(baoliaoEntity.getTitle());
			holder.contentTV.setText(baoliaoEntity.getInfo());
			
			// A null reply is shown as empty text, so a recycled row does not keep an earlier
			// entry's reply.
			if(baoliaoEntity.getDisclose_reply() != null){
				holder.retrunTV.setText(baoliaoEntity.getDisclose_reply());
			}else{
				holder.retrunTV.setText("");
			}
		}

		return convertView;
	}

	
	/**
	 * Holds the five text views found at inflation, so binding skips repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView timeTV;
		TextView statusTV;

		TextView urlTV;
		TextView contentTV;
		TextView retrunTV;
	}
}
