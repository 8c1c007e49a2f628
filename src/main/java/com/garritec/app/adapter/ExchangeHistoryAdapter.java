/*
 * Binds points-exchange history records to rows with a cover image, title, points cost, exchange
 * time and a colored review status. A null list passed to the constructor is replaced by an empty
 * one, so getCount and getView never see null. getView reuses each row's ViewHolder and loads the
 * cover image through the shared ImageLoader. It also enlarges the numeric part of the cost.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.entity.YMPListEntity;
import com.garritec.app.utils.Util;

import java.util.ArrayList;

public class ExchangeHistoryAdapter extends BaseAdapter {
	private ArrayList<YMPListEntity> ympList;
	private Activity context;

	public ExchangeHistoryAdapter(ArrayList<YMPListEntity> ympList,
			Activity context) {
		this.ympList = ympList;
		this.context = context;
		if (ympList == null) {
			this.ympList = new ArrayList<YMPListEntity>();
		}
	}

	public int getCount() {
		return ympList.size();
	}

	public Object getItem(int position) {
		return ympList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_ymhistory, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.history_icon);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.history_info);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.history_price);
			// Although named oldPrice, this view is bound to the history_time widget and is filled
			// with the exchange time.
			viewHolder.oldPrice = (TextView) convertView
					.findViewById(R.id.history_time);

			viewHolder.statusTV = (TextView) convertView
					.findViewById(R.id.history_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				ympList.get(position).getGift_cover_img(), viewHolder.icon,
				Util.disPlay());
		viewHolder.info.setText(ympList.get(position).getTitle());
		// The cost is the point value followed by a two-character suffix; the span covers all but
		// those last two characters, so only the number is drawn 1.8 times larger, e.g. value 150
		// gives a five-character string whose span runs from 0 to 3, covering "150".
		String payPoints = ympList.get(position).getPay_points() + "羊毛";
		SpannableString spanText = new SpannableString(payPoints);

		if (payPoints.length() > 1) {
			spanText.setSpan(new RelativeSizeSpan(1.8f), 0,
					payPoints.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		viewHolder.price.setText(spanText);
		viewHolder.oldPrice.setText(ympList.get(position).getExchanged_time());
		int status = ympList.get(position).getStatus();
		// Status 0 and any unknown code show the same under-review text in orange, 1 shows
		// approved in green and 2 shows rejected in orange; every case sets both color and text,
		// so a recycled row never keeps an old status.
		switch (status) {
		case 0:
			viewHolder.statusTV.setTextColor(Color.parseColor("#ff6a3a"));
			viewHolder.statusTV.setText("审核中");
			break;
		case 1:
			viewHolder.statusTV.setTextColor(Color.parseColor("#56b720"));
			viewHolder.statusTV.setText("已通过");
			break;
		case 2:
			viewHolder.statusTV.setTextColor(Color.parseColor("#ff6a3a"));
			viewHolder.statusTV.setText("未通过");
			break;

		default:
			viewHolder.statusTV.setTextColor(Color.parseColor("#ff6a3a"));
			viewHolder.statusTV.setText("审核中");
			break;
		}

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView info;
		TextView price;
		TextView oldPrice;
		TextView exChange;

		TextView statusTV;
	}
}
