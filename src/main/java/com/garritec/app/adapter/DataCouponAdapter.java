/*
 * Fills a single TextView per picker row and chooses the label from the coupon entry. The sentinel
 * entry shows its price text as given; other entries show the amount with a coupon suffix and,
 * when present, the condition in full-width parentheses. The TextView itself is stored as the row
 * tag, with no holder class.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.CouponWrapper;

import java.util.List;

/**
 * Rows of the coupon picker. The entry with id "-1" means "no coupon" and carries its label in
 * price.
 */
public class DataCouponAdapter extends BaseAdapter {

	private Context context;
	private List<CouponWrapper.CouponEntity> alist;

	public DataCouponAdapter(Context context, List<CouponWrapper.CouponEntity> alist) {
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
		TextView titleTV = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_layout, null);
			titleTV = (TextView) convertView.findViewById(R.id.coupon_list_title);
			convertView.setTag(titleTV);
		} else {
			titleTV = (TextView) convertView.getTag();
		}
		CouponWrapper.CouponEntity entity = alist.get(position);
		// Calls equals on the entry's id, so every entry needs a non-null id; an id of "-1" whose
		// price holds a label shows that label alone.
		if (entity.getId().equals("-1")) {
			titleTV.setText(entity.getPrice());
		} else if (entity.getCondition() != null && !entity.getCondition().equals("")) {
			// For example, price 10 with condition c gives "10元优惠券（c）"; an empty condition falls
			// through to the plain form below.
			titleTV.setText(entity.getPrice() + "元优惠券（" + entity.getCondition() + "）");
		} else {
			titleTV.setText(entity.getPrice() + "元优惠券");
		}
		return convertView;
	}
}
