/*
 * Binds rebate order records to rows showing order time, cashback status, order number, price,
 * rebate amount and shop name. getView reuses each row's ViewHolder and fills the fields from the
 * entity at that position.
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
import com.garritec.app.entity.HTEntity;

import java.util.ArrayList;

public class HTOrderAdapter extends BaseAdapter{
	Context context;
	/**
	 * Must be non-null: getCount calls size on it directly.
	 */
	ArrayList<HTEntity> orderList;
	
	public HTOrderAdapter(Context context,ArrayList<HTEntity> orderList){
		this.context=context;
		this.orderList=orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_htorder, null);
			viewHolder.htTime=(TextView)convertView.findViewById(R.id.order_time);
			viewHolder.htStatus=(TextView) convertView.findViewById(R.id.order_status);
			viewHolder.orderNo=(TextView) convertView.findViewById(R.id.orderNo);
			viewHolder.orderMoney=(TextView) convertView.findViewById(R.id.orderMoney);
			viewHolder.orderShop=(TextView) convertView.findViewById(R.id.orderShop);
			viewHolder.orderQuHao=(TextView)convertView.findViewById(R.id.quhao);
			viewHolder.orderPay=(TextView) convertView.findViewById(R.id.order_turn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		HTEntity ht = orderList.get(position);
		// A null entry leaves every view as it was, so a recycled row keeps the previous record's
		// text.
		if (null != ht) {
			viewHolder.htTime.setText(orderList.get(position).getAdd_time());
			// Status is trimmed before comparing, so " 1 " counts as "1"; "0" shows
			// not-yet-cashed-back in red and "1" shows cashed-back in green, while any other value
			// leaves the status text and color from the row's previous use.
			if (ht.getStatus().trim().equals("0")) {
				viewHolder.htStatus.setText("未返现");
				viewHolder.htStatus.setTextColor(Color.rgb(254, 6, 6));
			} else if( ht.getStatus().trim().equals("1")){
				viewHolder.htStatus.setText("已返现");
				viewHolder.htStatus.setTextColor(Color.rgb(86, 183, 32));
			}
			viewHolder.orderNo.setText(ht.getCps_order_no());
			viewHolder.orderMoney.setText(ht.getPrice());
			viewHolder.orderQuHao.setText(ht.getRebate());
			viewHolder.orderShop.setText(ht.getShop_name());
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView htTime,htStatus,orderNo,orderMoney,orderShop,orderQuHao,orderPay;
	}

}
