/*
 * Lists the user's coupon entries in rows built once per recycled view and rebound from each
 * CouponEntity. The price is shown after a currency sign, and the end time after a validity label.
 * Amounts and dates are shown as the raw strings held in the entity, with no formatting.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.CouponWrapper;

import java.util.List;

/**
 * The user's coupons: title, amount, condition of use and expiry.
 */
public class CouponListAdapter extends BaseAdapter {

	/**
	 * Used only to obtain the LayoutInflater for new rows.
	 */
	private Activity context;
	private List<CouponWrapper.CouponEntity> alist;

	public CouponListAdapter(Activity context, List<CouponWrapper.CouponEntity> alist) {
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
		// The id is the position, so it is not stable across data changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_coupon, null);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.item_coupon_title);
			viewHolder.moneyTV = (TextView) convertView.findViewById(R.id.item_coupon_money);
			viewHolder.conditionalTV = (TextView) convertView.findViewById(R.id.item_coupon_conditional);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.item_coupon_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CouponWrapper.CouponEntity entity = alist.get(position);
		viewHolder.titleTV.setText(entity.getTitle());
		// The price string is concatenated as is; for example, price "20" shows as ￥20.
		viewHolder.moneyTV.setText("￥" + entity.getPrice());
		viewHolder.conditionalTV.setText(entity.getCondition());
		// The validity label and a space go before the raw end-time string.
		viewHolder.timeTV.setText("有效期至 " + entity.getEnd_time());
		return convertView;
	}

	class ViewHolder {
		TextView titleTV;// 名称
		TextView moneyTV;// 面额
		TextView conditionalTV;// 使用条件
		TextView timeTV;// 有效期
	}
}
