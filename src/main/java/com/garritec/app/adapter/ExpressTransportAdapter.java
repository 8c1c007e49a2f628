/*
 * Shows shipment tracking steps as rows of text and time. The row at position 0 is coloured green
 * and the rest grey. getCount treats a null list as empty, so a list view sized by it requests no
 * rows.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.ExpressItemEntity;

import java.util.List;

/**
 * Shipment tracking steps, newest first; the newest is highlighted. The list may be null
 * (no tracking yet).
 */
public class ExpressTransportAdapter extends BaseAdapter {

	private Activity context;
	private List<ExpressItemEntity> alist;

	public ExpressTransportAdapter(Activity context, List<ExpressItemEntity> alist) {
		this.context = context;
		this.alist = alist;
	}

	public int getCount() {
		// A null list means no tracking data yet, so zero rows are reported instead of
		// dereferencing it.
		return alist == null ? 0 : alist.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_express, null);
			viewHolder.contextTV = (TextView) convertView.findViewById(R.id.express_item_context);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.express_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExpressItemEntity entity = alist.get(position);
		viewHolder.contextTV.setText(entity.getContext());
		viewHolder.timeTV.setText(entity.getTime());
		// The colour is set on every bind, either way, because a recycled row that was once at
		// position 0 would otherwise stay green; rgb(54,128,14) is the highlight and
		// rgb(102,102,102) the grey.
		viewHolder.contextTV.setTextColor(position == 0 ? Color.rgb(54, 128, 14) : Color.rgb(102, 102, 102));
		return convertView;
	}

	class ViewHolder {
		TextView contextTV;// 物流信息
		TextView timeTV;// 时间
	}
}
