/*
 * Supplies rows for a list of YmpEntity items and picks one of two layouts per row from the item's
 * getIs_better value. A value of 0 inflates listview_ymp with a ViewHolder, and 1 inflates
 * listview_ymp_type1 with a ViewHolder1. getView works in two stages: it first inflates a row and
 * caches its child views in a holder stored as the row's tag, or takes that holder back from a
 * recycled row, and then fills it through setViewHolder0Data or setViewHolder1Data. Both fill
 * methods use setProductCountry for the flag beside the title, and both write either the
 * certificate or the play icon into the right-hand drawable slot of userName. Text and visibility
 * are set again on every bind because a recycled row still carries the previous item's state.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.activity.UserInfoActivity;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.app.entity.YmpEntity;
import com.garritec.app.utils.Util;
import com.garritec.app.view.SqureImageView;

import java.util.ArrayList;

public class YMPListAdapter extends BaseAdapter {

	/**
	 * The hosting activity, used to inflate rows, convert dp to pixels for the avatar options and
	 * start activities from the click handlers.
	 */
	private Activity context;
	/**
	 * Never null after construction, because a null list passed in is replaced by an empty one, so
	 * getCount returns 0 instead of failing; the caller's list reference itself is kept, so
	 * getCount and the bind methods read the caller's list.
	 */
	private ArrayList<YmpEntity> productList;

	public YMPListAdapter(Activity context, ArrayList<YmpEntity> productList) {
		super();
		this.context = context;
		this.productList = productList;
		if (this.productList == null) {
			this.productList = new ArrayList<YmpEntity>();
		}

	}

	@Override
	public int getCount() {

		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * <根据位置返回当前布局对应的类型下标>
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// The item's getIs_better value is used directly as the view type, and getView handles the
		// values 0 and 1; ListView only hands back recycled rows of the same type, which is why
		// the getTag casts in getView match the holder class.
		return productList.get(position).getIs_better();
	}

	/**
	 * 有两种显示类型
	 */
	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type index from 0 up to this count minus 1, so the
		// count has to cover every value getItemViewType returns.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ViewHolder1 viewHolder1 = null;
		int type = getItemViewType(position); // 获取当前item对应的类型下标
		// 1.填充布局
		if (convertView == null) {
			// A new row: inflate the layout for this type and build its holder, which the init
			// method stores as the row's tag.
			switch (type) {
			case 0:
				convertView = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.listview_ymp, null);
				viewHolder = new ViewHolder();
				initViewHolder0(viewHolder, convertView);
				break;
			case 1:
				viewHolder1 = new ViewHolder1();
				convertView = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.listview_ymp_type1, null);
				initViewHolder1(viewHolder1, convertView);
				break;

			default:
				break;
			}
		} else {
			// A recycled row of the same type: reuse the holder saved by initViewHolder0 or
			// initViewHolder1 instead of repeating every findViewById.
			switch (type) {
			case 0:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;

			default:
				break;
			}
		}

		// 2.填充数据
		switch (type) {
		// Data is bound on every call, whether the row was just inflated or recycled.
		case 0:
			setViewHolder0Data(viewHolder, position);
			break;
		case 1:
			setViewHolder1Data(viewHolder1, position);
			break;
		default:
			break;
		}

		return convertView;

	}

	/**
	 * 初始化一般的ViewHolder
	 */
	private void initViewHolder0(ViewHolder viewHolder, View convertView) {
		// Each child view is looked up once here, and the setTag at the end lets getView's
		// recycled branch recover this holder later.
		viewHolder.userIcon = (ImageView) convertView
				.findViewById(R.id.userIcons);
		viewHolder.userName = (TextView) convertView
				.findViewById(R.id.userName);
		viewHolder.countryPriceTV = (TextView) convertView
				.findViewById(R.id.user_country_price);
		viewHolder.userTime = (TextView) convertView
				.findViewById(R.id.userTime);
		viewHolder.userInfo = (TextView) convertView
				.findViewById(R.id.userInfo);
		viewHolder.userMoney = (TextView) convertView
				.findViewById(R.id.userMoney);
		viewHolder.smallIcon1 = (ImageView) convertView
				.findViewById(R.id.smallIcon1);
		viewHolder.smallIcon2 = (ImageView) convertView
				.findViewById(R.id.smallIcon2);
		viewHolder.smallIcon3 = (ImageView) convertView
				.findViewById(R.id.smallIcon3);
		viewHolder.smallIcon4 = (ImageView) convertView
				.findViewById(R.id.smallIcon4);
		viewHolder.smallIcon5 = (ImageView) convertView
				.findViewById(R.id.smallIcon5);
		viewHolder.smallIcon6 = (ImageView) convertView
				.findViewById(R.id.smallIcon6);
		viewHolder.smallIconLayout = (LinearLayout) convertView
				.findViewById(R.id.smallIconLayout);
		viewHolder.titleLayout = (RelativeLayout) convertView
				.findViewById(R.id.titleLayout);
		viewHolder.buying = (ImageView) convertView.findViewById(R.id.buying);
		viewHolder.iconLayout = (LinearLayout) convertView
				.findViewById(R.id.iconLayout);
		viewHolder.line = convertView.findViewById(R.id.line);
		viewHolder.tjian = (ImageView) convertView.findViewById(R.id.tj);

		// 视频展示
		viewHolder.videoLayout = (RelativeLayout) convertView
				.findViewById(R.id.video_Layout);
		viewHolder.videoFrameIV = (ImageView) convertView
				.findViewById(R.id.video_Layout_first_frame);
		viewHolder.videoPlayIV = (ImageView) convertView
				.findViewById(R.id.video_Layout_play);
		convertView.setTag(viewHolder);
	}

	/**
	 * 初始化特殊的ViewHolder
	 */
	private void initViewHolder1(ViewHolder1 viewHolder, View convertView) {
		// Same lookups as initViewHolder0, without the six small icons, smallIconLayout,
		// iconLayout and videoLayout, and with the two extra product pictures added; the video
		// frame is cast to SqureImageView here.
		viewHolder.userIcon = (ImageView) convertView
				.findViewById(R.id.userIcons);
		viewHolder.userName = (TextView) convertView
				.findViewById(R.id.userName);
		viewHolder.countryPriceTV = (TextView) convertView
				.findViewById(R.id.user_country_price);
		viewHolder.userTime = (TextView) convertView
				.findViewById(R.id.userTime);
		viewHolder.userInfo = (TextView) convertView
				.findViewById(R.id.userInfo);
		viewHolder.userMoney = (TextView) convertView
				.findViewById(R.id.userMoney);
		viewHolder.titleLayout = (RelativeLayout) convertView
				.findViewById(R.id.titleLayout);
		viewHolder.buying = (ImageView) convertView.findViewById(R.id.buying);
		viewHolder.line = convertView.findViewById(R.id.line);
		viewHolder.tjian = (ImageView) convertView.findViewById(R.id.tj);

		// 视频展示
		viewHolder.videoFrameIV = (SqureImageView) convertView
				.findViewById(R.id.video_Layout_first_frame);
		viewHolder.videoPlayIV = (ImageView) convertView
				.findViewById(R.id.video_Layout_play);

		viewHolder.productInfo1IV = (SqureImageView) convertView
				.findViewById(R.id.item_ymp_type1_picture1);
		viewHolder.productInfo2IV = (SqureImageView) convertView
				.findViewById(R.id.item_ymp_type1_picture2);
		convertView.setTag(viewHolder);
	}

	/**
	 * 给一般的Holder赋值
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setViewHolder0Data(ViewHolder viewHolder, int position) {

		// A null or empty domestic price clears the field, so a recycled row does not keep the
		// previous item's price.
		if (productList.get(position).getDomestic_price() == null
				|| productList.get(position).getDomestic_price().equals("")) {
			viewHolder.countryPriceTV.setText("");
		} else {
			// 设置国内价格
			viewHolder.countryPriceTV.setText("国内￥"
					+ productList.get(position).getDomestic_price());
		}

		// The avatar is loaded with the options from Util.disPlay4, which receives half of the
		// pixel value Util.dip2px returns for 35.
		ImageLoader.getInstance().displayImage(
				productList.get(position).getUser_avatar(),
				viewHolder.userIcon, Util.disPlay4(Util.dip2px(context, 35) / 2));
		viewHolder.userName.setText(productList.get(position).getUsername()
				+ "\t");
		// The video check further down puts the play icon in the same right-hand drawable slot on
		// userName for a video item; an item without video keeps what is set here.
		if (productList.get(position).getAuthentication() == 0) {
			viewHolder.userName
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.certificate, 0);
		}

		if (productList.get(position).isRecommend()) {
			viewHolder.tjian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tjian.setVisibility(View.GONE);
		}

		viewHolder.userTime.setText(productList.get(position).getAdd_time());
		viewHolder.userInfo.setText(productList.get(position).getTitle());
		// Puts the country flag in the title text's left drawable slot.
		setProductCountry(viewHolder.userInfo, productList.get(position)
				.getCountry_id());
		// Everything in the price string after its first character is drawn at 1.8 times the text
		// size; for "$25" the span covers indices 1 to 3, so "25" is enlarged and "$" keeps the
		// normal size.
		SpannableString sp = new SpannableString(productList.get(position)
				.getPrice());
		sp.setSpan(new RelativeSizeSpan(1.8f), 1, productList.get(position)
				.getPrice().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.userMoney.setText(sp);

		// Status 1 shows the buying badge with the icon_ing background; any other status hides it.
		if (productList.get(position).getStatus() == 1) {
			viewHolder.buying.setBackgroundResource(R.drawable.icon_ing);
			viewHolder.buying.setVisibility(View.VISIBLE);
		} else {
			viewHolder.buying.setVisibility(View.GONE);
		}

		// All six thumbnails are hidden first and then revealed one per URL, so a recycled row
		// never keeps thumbnails from an item with more images; with three URLs, icons 1 to 3 show
		// and 4 to 6 stay hidden, and URLs after the sixth are not displayed.
		viewHolder.smallIcon1.setVisibility(View.GONE);
		viewHolder.smallIcon2.setVisibility(View.GONE);
		viewHolder.smallIcon3.setVisibility(View.GONE);
		viewHolder.smallIcon4.setVisibility(View.GONE);
		viewHolder.smallIcon5.setVisibility(View.GONE);
		viewHolder.smallIcon6.setVisibility(View.GONE);

		// With no URLs, the whole thumbnail strip is hidden instead.
		if (productList.get(position).getSmall_cover_img_url().size() > 0) {

			viewHolder.smallIconLayout.setVisibility(View.VISIBLE);
			viewHolder.smallIcon1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					productList.get(position).getSmall_cover_img_url().get(0),
					viewHolder.smallIcon1, Util.disPlay());
			if (productList.get(position).getSmall_cover_img_url().size() > 1) {
				viewHolder.smallIcon2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						productList.get(position).getSmall_cover_img_url()
								.get(1), viewHolder.smallIcon2, Util.disPlay());
			}
			if (productList.get(position).getSmall_cover_img_url().size() > 2) {
				viewHolder.smallIcon3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						productList.get(position).getSmall_cover_img_url()
								.get(2), viewHolder.smallIcon3, Util.disPlay());
			}
			if (productList.get(position).getSmall_cover_img_url().size() > 3) {
				viewHolder.smallIcon4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						productList.get(position).getSmall_cover_img_url()
								.get(3), viewHolder.smallIcon4, Util.disPlay());
			}
			if (productList.get(position).getSmall_cover_img_url().size() > 4) {
				viewHolder.smallIcon5.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						productList.get(position).getSmall_cover_img_url()
								.get(4), viewHolder.smallIcon5, Util.disPlay());
			}
			if (productList.get(position).getSmall_cover_img_url().size() > 5) {
				viewHolder.smallIcon6.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						productList.get(position).getSmall_cover_img_url()
								.get(5), viewHolder.smallIcon6, Util.disPlay());
			}

		} else {
			viewHolder.smallIconLayout.setVisibility(View.GONE);
		}

		// The click handler reads the entity back from this tag and opens YMPInfoActivity with its
		// id and true.
		viewHolder.iconLayout.setTag(productList.get(position));
		viewHolder.iconLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				YmpEntity entity = (YmpEntity) v.getTag();
				YMPInfoActivity.entryActivity(context, entity.getId(), true);
			}
		});
		// Captured by the avatar click handler below, which passes this item's user id to
		// UserInfoActivity as the sellerId extra.
		YmpEntity ympEntity = productList.get(position); // 传递值

		viewHolder.userIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("sellerId", ympEntity.getUser_id());

				context.startActivity(intent);
			}
		});

		// 显示视频
		if (productList.get(position).getIs_video() == 0) {
			// This runs after the certification check. A video item shows the play icon on the
			// right in place of the badge, and a non-video item keeps the badge of a certified
			// seller.
			viewHolder.videoLayout.setVisibility(View.GONE);
			viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					productList.get(position).getAuthentication() == 0 ? 0 : R.drawable.certificate, 0);
		} else {
			// A video item shows the video block; a non-empty snapshot URL is loaded into the
			// frame with the play icon shown, and otherwise the video2 placeholder is used and the
			// play icon is hidden.
			viewHolder.videoLayout.setVisibility(View.VISIBLE);
			viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icn_play, 0);
			/**
			 * 判断视频截图地址是否为空
			 */
			if (ympEntity.getVideo_img() != null
					&& !ympEntity.getVideo_img().equals("")) {
				viewHolder.videoPlayIV.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ympEntity.getVideo_img(),
						viewHolder.videoFrameIV, Util.disPlay());
			} else {
				viewHolder.videoFrameIV.setImageResource(R.drawable.video2);
				viewHolder.videoPlayIV.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 给特殊的Holder赋值
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setViewHolder1Data(ViewHolder1 viewHolder, int position) {
		// Binds the shared fields the same way as setViewHolder0Data; this layout adds two picture
		// slots and has no thumbnail strip and no icon-layout click.
		if (productList.get(position).getDomestic_price() == null
				|| productList.get(position).getDomestic_price().equals("")) {
			viewHolder.countryPriceTV.setText("");
		} else {
			// 设置国内价格
			viewHolder.countryPriceTV.setText("国内￥"
					+ productList.get(position).getDomestic_price());
		}
		ImageLoader.getInstance().displayImage(
				productList.get(position).getUser_avatar(),
				viewHolder.userIcon, Util.disPlay4(Util.dip2px(context, 35) / 2));
		viewHolder.userName.setText(productList.get(position).getUsername()
				+ "\t");
		if (productList.get(position).getAuthentication() == 0) {
			viewHolder.userName
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.certificate, 0);
		}

		if (productList.get(position).isRecommend()) {
			viewHolder.tjian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tjian.setVisibility(View.GONE);
		}

		viewHolder.userTime.setText(productList.get(position).getAdd_time());
		viewHolder.userInfo.setText(productList.get(position).getTitle());
		setProductCountry(viewHolder.userInfo, productList.get(position)
				.getCountry_id());

		SpannableString sp = new SpannableString(productList.get(position)
				.getPrice());
		sp.setSpan(new RelativeSizeSpan(1.8f), 1, productList.get(position)
				.getPrice().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.userMoney.setText(sp);

		if (productList.get(position).getStatus() == 1) {
			viewHolder.buying.setBackgroundResource(R.drawable.icon_ing);
			viewHolder.buying.setVisibility(View.VISIBLE);
		} else {
			viewHolder.buying.setVisibility(View.GONE);
		}

		// The first cover URL fills productInfo1IV, and a second URL, if present, fills
		// productInfo2IV and makes it visible.
		if (productList.get(position).getSmall_cover_img_url().size() > 0) {
			ImageLoader.getInstance().displayImage(
					productList.get(position).getSmall_cover_img_url().get(0),
					viewHolder.productInfo1IV, Util.disPlay());
			if (productList.get(position).getSmall_cover_img_url().size() > 1){
				viewHolder.productInfo2IV.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						productList.get(position).getSmall_cover_img_url().get(1), viewHolder.productInfo2IV, Util.disPlay());
			}
		}

		// Captured by the avatar click handler and read again by the video branch below.
		YmpEntity ympEntity = productList.get(position); // 传递值

		viewHolder.userIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("sellerId", ympEntity.getUser_id());

				context.startActivity(intent);
			}
		});

		// 显示视频
		if (productList.get(position).getIs_video() == 0) {
			// Same as the ordinary row: without video, the certified seller's badge stays.
			viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					productList.get(position).getAuthentication() == 0 ? 0 : R.drawable.certificate, 0);
			// Without video, the frame and the play icon are hidden directly, because this holder
			// has no separate video layout to hide.
			viewHolder.videoFrameIV.setVisibility(View.GONE);
			viewHolder.videoPlayIV.setVisibility(View.GONE);

		} else {
			// Video item: the play icon takes the right-hand slot of userName in place of the
			// certificate badge, and the frame view is shown.
			viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icn_play, 0);
			viewHolder.videoFrameIV.setVisibility(View.VISIBLE);
			/**
			 * 判断视频截图地址是否为空
			 */
			if (ympEntity.getVideo_img() != null
					&& !ympEntity.getVideo_img().equals("")) {
				viewHolder.videoPlayIV.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ympEntity.getVideo_img(),
						viewHolder.videoFrameIV, Util.disPlay());
			} else {
				viewHolder.videoFrameIV.setImageResource(R.drawable.video2);
				viewHolder.videoPlayIV.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Caches the child views of listview_ymp; initViewHolder0 builds it and keeps it as the row's
	 * tag.
	 */
	static class ViewHolder {
		ImageView userIcon;
		TextView userName, userTime, userInfo, userMoney;
		// 国内价格
		public TextView countryPriceTV;
		LinearLayout smallIconLayout;

		ImageView smallIcon1, smallIcon2, smallIcon3, smallIcon4, smallIcon5,
				smallIcon6;
		ImageView buying, tjian;

		LinearLayout iconLayout;

		// 视频
		RelativeLayout videoLayout;
		ImageView videoFrameIV, videoPlayIV;
		RelativeLayout titleLayout;
		// 分隔用 View
		View line;
	}

	/**
	 * Caches the child views of listview_ymp_type1; initViewHolder1 builds it and keeps it as the
	 * row's tag.
	 */
	static class ViewHolder1 {
		ImageView userIcon;
		TextView userName, userTime, userInfo, userMoney;

		// 国内价格
		public TextView countryPriceTV;
		LinearLayout smallIconLayout;
		ImageView buying, tjian;

		RelativeLayout titleLayout;
		// 视频截图
		ImageView videoFrameIV;
		// 视频截图上的播放按钮
		ImageView videoPlayIV;
		// 分隔用 View
		View line;
		/**
		 * 额外增加的两个图片
		 */
		ImageView productInfo1IV, productInfo2IV;
	}

	//根据产品的国家显示前面的旗帜
		private void setProductCountry(TextView contentTV, int countryId) {


			// Ids 1 to 11 each set one flag as the left drawable and clear the other three slots
			// of the text view; for any other id no drawable call is made.
			switch(countryId){
			case 1:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_us, 0, 0, 0);
				break;
			case 2:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_de, 0, 0, 0);
				break;
			case 3:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_jp, 0, 0, 0);
				break;
			case 4:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_au, 0, 0, 0);
				break;
			case 5:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_kr, 0, 0, 0);
				break;
			case 6:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_fr, 0, 0, 0);
				break;
			case 7:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_ca, 0, 0, 0);
				break;
			case 8:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_uk, 0, 0, 0);
				break;
			case 9:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_nl, 0, 0, 0);
				break;
			case 10:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_it, 0, 0, 0);
				break;
			case 11:
				contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_nz, 0, 0, 0);
				break;
			}

		}

}
