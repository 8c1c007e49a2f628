/*
 * Binds a list of account transaction records to rows showing amount, time, a type label and an
 * optional detail. getView reuses each row's ViewHolder and first resets the amount color to the
 * one captured at inflation. The numeric remark code then picks the label and, for code 0 only, a
 * green amount.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.DealHistoryEntity;

import java.util.ArrayList;

public class DealHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null: getCount and every bind read it without a check.
	 */
	private ArrayList<DealHistoryEntity> alist;

	public DealHistoryAdapter(Context context,
			ArrayList<DealHistoryEntity> alist) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_dealhistory, null);
			viewHolder = new ViewHolder();
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.remaker = (TextView) convertView
					.findViewById(R.id.remaker);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
			// The layout's original amount colors are saved once per inflated row so each bind can
			// restore them.
			viewHolder.priceColors = viewHolder.price.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.price.setText(alist.get(position).getMoney());
		viewHolder.time.setText(alist.get(position).getAdd_time());
		// Resetting before the switch undoes the green a recycled row may still carry from an
		// earlier code-0 record.
		viewHolder.price.setTextColor(viewHolder.priceColors);
		// Codes 0–4 map to sell, buy, withdraw, refund and rejected withdrawal; other codes leave
		// the label as it was. Only code 0 sets a color, green; others keep the layout's color.
		switch (alist.get(position).getRemarks()) {
		case 0:
			viewHolder.remaker.setText("卖出");
			viewHolder.price.setTextColor(Color.rgb(54, 128, 14));
			break;
		case 1:
			viewHolder.remaker.setText("购买");
			break;
		case 2:
			viewHolder.remaker.setText("提现");
			break;
		case 3:
			viewHolder.remaker.setText("退款");
			break;
		case 4:
			viewHolder.remaker.setText("提现驳回");
			break;
		default:
			break;
		}
		String dealHistoryDetail = alist.get(position).getDetail();
		// Null or empty detail clears the field so a recycled row shows no stale text; codes 0 to
		// 4 wrap the detail with a leading space and corner brackets, as " 【detail】", while any
		// other code shows it bare.
		if (dealHistoryDetail != null && !dealHistoryDetail.equals("")) {
			if (alist.get(position).getRemarks() == 0
					|| alist.get(position).getRemarks() == 1
					|| alist.get(position).getRemarks() == 2
					|| alist.get(position).getRemarks() == 3
					|| alist.get(position).getRemarks() == 4) {
				viewHolder.detail.setText(" 【" + alist.get(position).getDetail()
						+ "】");
			} else {
				viewHolder.detail.setText(alist.get(position).getDetail());
			}
		} else {
			viewHolder.detail.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the four text views plus the saved amount color state for one inflated row.
	 */
	class ViewHolder {
		TextView price, time, remaker, detail;
		ColorStateList priceColors;
	}
}
