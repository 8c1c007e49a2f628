/*
 * Shows a list of ZixunRecommendEntity items as rows of item_listview_zixun_recommend, each with
 * image, title, price, shop, original price and a buy button. getView reuses rows through a
 * ViewHolder kept in the tag. Tapping buy starts ZixunRecommentWebActivity with the item's id and
 * title as extras.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.activity.ZixunRecommentWebActivity;
import com.garritec.app.entity.ZixunRecommendEntity;
import com.garritec.app.utils.Util;

import java.util.List;
import java.util.regex.Pattern;

public class ZiXunRecommendAdapter extends BaseAdapter{
	private List<ZixunRecommendEntity> datalist;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list is kept by reference and may be null; getCount then reports 0, so no row is
	 * requested.
	 */
	public ZiXunRecommendAdapter(Context context, List<ZixunRecommendEntity> searchList) {
		inflater=LayoutInflater.from(context);
		datalist=searchList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
	}
	/**
	 * Returns the boxed position itself, not the entity, so callers of getItem get an Integer.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only for a newly inflated row; a recycled convertView supplies its
		// ViewHolder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView =inflater.inflate(R.layout.item_listview_zixun_recommend, null);
			viewHolder.productIcon = (ImageView) convertView.findViewById(R.id.item_recommend_productIcon);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.item_recommend_productName);
			viewHolder.productPrice = (TextView) convertView.findViewById(R.id.item_recommend_productPrice);
			viewHolder.productSource = (TextView) convertView.findViewById(R.id.item_recommend_productSource);
			viewHolder.productOldPrice = (TextView) convertView.findViewById(R.id.item_recommend_old_price);
			viewHolder.productBuy = (TextView) convertView.findViewById(R.id.item_recommend_buy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ZixunRecommendEntity zixunRecommendEntity = datalist.get(position);
		// A null entry leaves a recycled row showing whatever it displayed before, including its
		// old buy listener.
		if (zixunRecommendEntity != null) {
			ImageLoader.getInstance().displayImage(zixunRecommendEntity.getCover_img(), viewHolder.productIcon, Util.disPlay3());
			viewHolder.productName.setText(zixunRecommendEntity.getTitle());
			viewHolder.productPrice.setText(zixunRecommendEntity.getPrice());
			viewHolder.productSource.setText(zixunRecommendEntity.getShop());
			viewHolder.productOldPrice.setText(zixunRecommendEntity.getOriginal_price());
			// The listener captures the final entity of this bind and is replaced on every bind,
			// so a recycled row opens the item now shown. The extras use the keys "id" and
			// "title".
			viewHolder.productBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ZixunRecommentWebActivity.class);
					intent.putExtra("id", zixunRecommendEntity.getId());
					intent.putExtra("title", zixunRecommendEntity.getTitle());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * matches() needs the whole string to be digits, and the star lets the empty string pass too:
	 * "" and "7" return true, "7x" returns false.
	 */
	public static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	static class ViewHolder {
		 ImageView productIcon;
		 TextView productName;
		 TextView productSource;
		 TextView productPrice;
		 TextView productOldPrice;
		 TextView productTime;
		 TextView productBuy;
	}
}
