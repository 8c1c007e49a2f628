/*
 * Binds a list of ProductEntity items to rows of the listview_item_second layout and lets the user
 * toggle a like on each row. getView inflates a row only when no recycled view is passed in,
 * caches its child views in a ViewHolder kept in the row's tag, then fills in the cover image,
 * shop, title, an enlarged price, a struck-through original price, time, like count and the
 * hot/top/new badges. Tapping the like count calls parise, whose server reply updates both the
 * ProductEntity and that TextView, so the entity and the row stay in step when the row is rebound.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.FaviroteWrapper;
import com.garritec.app.entity.ProductEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ZiXunListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductEntity> alist;

	/**
	 * Keeps the caller's list by reference rather than copying it. A null list is replaced by an
	 * empty one, so getCount returns 0 and no row is ever requested.
	 */
	public ZiXunListAdapter(Context context,
			ArrayList<ProductEntity> searchList, Activity activity) {
		super();
		this.context = context;
		this.alist = searchList;
		if (this.alist == null)
			this.alist = new ArrayList<ProductEntity>();

	}

	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	/**
	 * The position doubles as the item id, so a row's id changes when items are inserted or
	 * removed before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child lookups run only for a freshly inflated row; a recycled convertView already
		// carries its ViewHolder in the tag, which skips every findViewById call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_second, null);
			viewHolder = new ViewHolder();
			viewHolder.productIcon = (ImageView) convertView
					.findViewById(R.id.productIcon);
			viewHolder.productSource = (TextView) convertView
					.findViewById(R.id.productSource);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.productName);
			viewHolder.productPrice = (TextView) convertView
					.findViewById(R.id.productPrice);
			viewHolder.drivier = (ImageView) convertView
					.findViewById(R.id.drivier);
			viewHolder.productTime = (TextView) convertView
					.findViewById(R.id.productTime);
			viewHolder.praise = (TextView) convertView
					.findViewById(R.id.secondpraise);
			viewHolder.infoLayout = (RelativeLayout) convertView
					.findViewById(R.id.infoLayout);
			viewHolder.isHot = (ImageView) convertView.findViewById(R.id.isHot);
			viewHolder.isTop = (ImageView) convertView.findViewById(R.id.isTop);
			viewHolder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
			viewHolder.oldPrice = (TextView)convertView.findViewById(R.id.old_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				alist.get(position).getCover_img(), viewHolder.productIcon,
				Util.disPlay());
		viewHolder.productSource.setText(alist.get(position).getShop());
		viewHolder.productName.setText(alist.get(position).getTitle());
		String price = alist.get(position).getPrice();
		SpannableString spanText = new SpannableString(price);
		// Everything from index 1 to the end is drawn 1.8 times larger and the first character
		// keeps normal size; for a four-character price, characters 1 to 3 are enlarged. An empty
		// price gets no span.
		if (price.length() > 0) {
			spanText.setSpan(new RelativeSizeSpan(1.8f), 1, alist
					.get(position).getPrice().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		viewHolder.productPrice.setText(spanText);
		// A non-empty original price gets a fixed prefix and strike-through paint. The else branch
		// blanks the text so a recycled row does not keep the previous item's old price.
		if(!alist.get(position).getOriginal_price().equals("")){
			viewHolder.oldPrice.setText("\u539f\u4ef7"+alist.get(position).getOriginal_price());
			viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			viewHolder.oldPrice.setText("");
		}
		viewHolder.productTime.setText(alist.get(position).getAdd_time());
		viewHolder.praise.setText(alist.get(position).getFavorite_size());

		// Both branches set the icon and the colour, so a recycled row never keeps the previous
		// item's like state.
		if (alist.get(position).isIs_favorite()) {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_like_pressed, 0, 0, 0);
			viewHolder.praise.setTextColor(Color.rgb(196, 157, 59));
		} else {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_like_normal, 0, 0, 0);
			viewHolder.praise.setTextColor(Color.rgb(179, 179, 179));
		}

		// 显示头条、精标记 (false-不显示,true-显示)
		if (alist.get(position).isIs_hot()) {
			viewHolder.isHot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isHot.setVisibility(View.GONE);
		}

		// 显示头条、精标记 (false-不显示,true-显示)
		if (alist.get(position).isIs_top()) {
			viewHolder.isTop.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isTop.setVisibility(View.GONE);
		}

		if (alist.get(position).isIs_new()) {
			viewHolder.isNew.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isNew.setVisibility(View.GONE);
		}
		// The tag is reset on every bind, so the listener reads the entity now shown on this view,
		// not the one it held when the view was first created.
		viewHolder.praise.setTag(alist.get(position));
		viewHolder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing while Util.readId returns an empty string.
				if (!Util.readId(context).equals("")) {
					ProductEntity entity = (ProductEntity) v.getTag();
					parise(entity.getId(), (TextView) v, entity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row; it is stored as the row's tag and read
	 * back on reuse.
	 */
	static class ViewHolder {
		ImageView productIcon;
		TextView productSource;
		TextView productName;
		TextView productPrice;
		ImageView drivier;
		TextView productTime;
		TextView praise;
		RelativeLayout infoLayout;
		ImageView isHot;
		TextView oldPrice;
		ImageView isTop;
		ImageView isNew;
	}

	/**
	 * matches() needs the whole string to be digits. Because of the star, the empty string also
	 * returns true, so "123" and "" pass but "12a" fails.
	 */
	public static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Sends the like toggle for this id and the stored user id with the "info" kind. The reply
	 * decides the new state: data true means now liked, false means now unliked. The entity and
	 * the tapped TextView are updated in the same way, so a later rebind shows the same state.
	 */
	private void parise(String id, final TextView tv, final ProductEntity entity) {
		HttpUtils.save(id, Util.readId(context), "info",
				new ICallbackResult() {
					@Override
					public void success(String result) {
						FaviroteWrapper faWrapper = new Gson().fromJson(result,
								FaviroteWrapper.class);
						// A status of 0 means the toggle was applied; any other status shows the
						// server's info text and changes nothing.
						if (faWrapper.getStatus() == 0) {
							if (faWrapper.getData()) {
								entity.setIs_favorite(true);
								tv.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_like_pressed, 0, 0, 0);
								tv.setTextColor(Color.rgb(196, 157, 59));
								// The count is stored as text, so it is parsed, moved by one and
								// turned back into a string: "12" becomes "13" on a like and "11"
								// on an unlike.
								entity.setFavorite_size((Integer.parseInt(entity
										.getFavorite_size()) + 1) + "");
								tv.setText(entity.getFavorite_size());
							} else {
								entity.setIs_favorite(false);
								tv.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_like_normal, 0, 0, 0);
								tv.setTextColor(Color.rgb(179, 179, 179));
								entity.setFavorite_size((Integer.parseInt(entity
										.getFavorite_size()) - 1) + "");
								tv.setText(entity.getFavorite_size());
							}
						} else
							Util.showToast(context, faWrapper.getInfo());
					}

					// A failed request only shows the error text; the entity and the row stay as
					// they were.
					@Override
					public void fail(String error) {
						Util.showToast(context, error);
					}
				});
	}

}
