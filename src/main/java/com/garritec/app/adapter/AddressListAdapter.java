/*
 * Shows saved delivery addresses as rows with the receiver's name, phone and address text. Each
 * row has an edit icon. Tapping it makes view1 visible, starts animation_in on view2 and puts the
 * tapped AddressEntity into the static Constants.entity, so any code that later reads that field
 * sees the most recently tapped address.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.AddressEntity;
import com.garritec.app.utils.Constants;

import java.util.ArrayList;

/**
 * 地址列表适配器
 */
public class AddressListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AddressEntity> entityList; // 实体列表
	private Animation animation_in;
	private Animation animation_out;
	private View view1;
	private View view2;

	public AddressListAdapter(Context context,
			ArrayList<AddressEntity> entityList, Animation animation_in,
			Animation animation_out, View view1, View view2) {
		this.context = context;
		this.entityList = entityList;
		this.animation_in = animation_in;
		this.animation_out = animation_out;
		this.view1 = view1;
		this.view2 = view2;

		// A null list is swapped for an empty one, so getCount and getItem need no null checks and
		// an empty screen simply shows zero rows.
		if (this.entityList == null) {
			this.entityList = new ArrayList<AddressEntity>();
		}
	}

	@Override
	public int getCount() {
		return entityList.size();
	}

	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_address_list, null);
			viewHolder = new ViewHolder();

			viewHolder.updateAddress = (ImageView) convertView
					.findViewById(R.id.update_address);
			viewHolder.orderName = (TextView) convertView
					.findViewById(R.id.order_name);
			viewHolder.orderPhone = (TextView) convertView
					.findViewById(R.id.order_phone);
			viewHolder.orderAddress = (TextView) convertView
					.findViewById(R.id.order_Address);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every text field is set on each bind, which overwrites whatever a recycled row showed
		// before.
		viewHolder.orderName.setText(entityList.get(position)
				.getReceiving_name());
		viewHolder.orderPhone.setText(entityList.get(position).getTel());
		viewHolder.orderAddress
				.setText(entityList.get(position).getAddress_str());

		// The icon's tag is reset on each bind, so a click on a recycled row reads the entity that
		// row currently shows, not the one it was first built for.
		viewHolder.updateAddress.setTag(entityList.get(position));
		// The listener holds no row data of its own; it finds the address through the clicked
		// view's tag.
		viewHolder.updateAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressListAdapter.this.view1.setVisibility(View.VISIBLE);
				AddressListAdapter.this.view2.startAnimation(animation_in);

				// Constants.entity is static shared state; each tap replaces the value left by the
				// previous one.
				Constants.entity = ((AddressEntity) v.getTag());
			}
		});

		return convertView;
	}

	class ViewHolder {

		public TextView orderName;
		public TextView orderPhone;
		public TextView orderAddress;
		public ImageView updateAddress;
	}
}
