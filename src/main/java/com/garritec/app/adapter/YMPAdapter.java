/*
 * Binds a list of YmpEntity items to rows inflated from listview_ymp. The constructor stores the
 * item list, which the count, item and view-type methods read directly. getView reuses a recycled
 * row through a ViewHolder cached in the view's tag, then fills it from the item at that position:
 * prices, avatar, name badges, a country flag, up to six thumbnails and an optional video preview.
 * Tapping the row's icon area opens the item's detail screen, and tapping the avatar opens the
 * seller's profile.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;

public class YMPAdapter extends BaseAdapter {
	/**
	 * Host activity, used to inflate rows, to size the avatar and to start both detail screens
	 * from the click listeners.
	 */
	private Activity context;
	/**
	 * Backing list; the given list object is kept as is, so changes made to it elsewhere show up
	 * here once the adapter is told to refresh.
	 */
	private ArrayList<YmpEntity> productList;
	/**
	 * Caches each row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		LinearLayout iconLayout;
		ImageView userIcon;
		ImageView tjian;
		TextView userName;
		TextView userInfo;
		TextView userMoney;
		TextView userTime;
		ImageView buying;
		ImageView smallIcon1;
		ImageView smallIcon2;
		ImageView smallIcon3;
		ImageView smallIcon4;
		ImageView smallIcon5;
		ImageView smallIcon6;
		LinearLayout smallIconLayout;
		View line;
		RelativeLayout titleLayout;
		public TextView countryPriceTV;
		RelativeLayout videoLayout;  //包含视频第一帧和播放按钮的布局
		ImageView videoFrameIV;      //视频第一帧
		ImageView videoPlayIV;       //视频播放按钮
	}


	public YMPAdapter(Activity context, ArrayList<YmpEntity> productList) {
		this.context = context;
		this.productList = productList;
		// A null list is replaced with an empty one, so getCount returns 0 instead of failing on a
		// null list.
		if(this.productList==null){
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
		// The position doubles as the id, so ids follow list order rather than staying with an
		// item.
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// The is_better value is returned as the view type, so it must be 0 or 1 to stay inside
		// the two types declared by getViewTypeCount.
		return productList.get(position).getIs_better();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		final ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is built and stored in the tag; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.listview_ymp,null);
			holder = new ViewHolder();
			holder.userIcon = (ImageView) convertView.findViewById(R.id.userIcons);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.countryPriceTV = (TextView)convertView.findViewById(R.id.user_country_price);
			holder.userTime = (TextView) convertView.findViewById(R.id.userTime);
			holder.userInfo = (TextView) convertView.findViewById(R.id.userInfo);
			holder.userMoney = (TextView) convertView.findViewById(R.id.userMoney);
			holder.smallIcon1 = (ImageView) convertView.findViewById(R.id.smallIcon1);
			holder.smallIcon2 = (ImageView) convertView.findViewById(R.id.smallIcon2);
			holder.smallIcon3 = (ImageView) convertView.findViewById(R.id.smallIcon3);
			holder.smallIcon4 = (ImageView) convertView.findViewById(R.id.smallIcon4);
			holder.smallIcon5 = (ImageView) convertView.findViewById(R.id.smallIcon5);
			holder.smallIcon6 = (ImageView) convertView.findViewById(R.id.smallIcon6);
			holder.smallIconLayout = (LinearLayout) convertView.findViewById(R.id.smallIconLayout);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleLayout);
			holder.buying = (ImageView) convertView.findViewById(R.id.buying);
			holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.iconLayout);
			holder.line = (View) convertView.findViewById(R.id.line);
			holder.tjian = (ImageView) convertView.findViewById(R.id.tj);
			holder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.video_Layout);
			holder.videoFrameIV = (ImageView)convertView.findViewById(R.id.video_Layout_first_frame);
			holder.videoPlayIV = (ImageView)convertView.findViewById(R.id.video_Layout_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-null, non-empty domestic price is shown with its prefix; otherwise the text is
		// cleared so a recycled row does not keep the previous item's price.
		if(productList.get(position).getDomestic_price()!=null && !productList.get(position).getDomestic_price().equals("")){
			holder.countryPriceTV.setText("国内￥"+productList.get(position).getDomestic_price());
		}else{
			holder.countryPriceTV.setText("");
		}
		ImageLoader.getInstance().displayImage(productList.get(position).getUser_avatar(),holder.userIcon,Util.disPlay4(Util.dip2px(context, 35)/2));
		holder.userName.setText(productList.get(position).getUsername()+"\t");
		// An authentication value of 0 clears the right-hand drawable on the name; any other value
		// shows the certificate icon there.
		if(productList.get(position).getAuthentication()==0){
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.certificate, 0);
		}
		if(productList.get(position).isRecommend()){
			holder.tjian.setVisibility(View.VISIBLE);
		}else{
			holder.tjian.setVisibility(View.GONE);
		}
		holder.userTime.setText(productList.get(position).getAdd_time());
		holder.userInfo.setText(productList.get(position).getTitle());
		// Country ids 1 through 11 each put a flag drawable to the left of the title; any other id
		// leaves the title's drawables as they were.
		switch (productList.get(position).getCountry_id()) {
		case 1:

			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_us, 0, 0, 0);
			break;
		case 2:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_de, 0, 0, 0);
			break;
		case 3:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_jp, 0, 0, 0);
			break;
		case 4:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_au, 0, 0, 0);
			break;
		case 5:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_kr, 0, 0, 0);
			break;
		case 6:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_fr, 0, 0, 0);
			break;
		case 7:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_ca, 0, 0, 0);
			break;
		case 8:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_uk, 0, 0, 0);
			break;
		case 9:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_nl, 0, 0, 0);
			break;
		case 10:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_it, 0, 0, 0);
			break;
		case 11:
			holder.userInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country_nz, 0, 0, 0);
			break;		
		default:
			break;
		}
		SpannableString spanText = null;
		spanText = new SpannableString(
				productList.get(position).getPrice());
		// The span runs from index 1 to the end of the price, so the first character keeps its
		// normal size and the rest are drawn at 1.8 times; for a four-character price, the
		// characters at indexes 1 to 3 are enlarged.
		spanText.setSpan(new RelativeSizeSpan(1.8f), 1, productList.get(position).getPrice().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置指定位置textview的样式 
		holder.userMoney.setText(spanText);

		// A status of 1 shows the buying badge; any other status hides it.
		if(productList.get(position).getStatus()==1){
			holder.buying.setBackgroundResource(R.drawable.icon_ing);
			holder.buying.setVisibility(View.VISIBLE	);
		}else{
			holder.buying.setVisibility(View.GONE	);
		}
		// All six thumbnails are hidden first because the row may be recycled; the nested checks
		// below then show only as many as there are URLs.
		holder.smallIcon1.setVisibility(View.GONE);
		holder.smallIcon2.setVisibility(View.GONE);
		holder.smallIcon3.setVisibility(View.GONE);
		holder.smallIcon4.setVisibility(View.GONE);
		holder.smallIcon5.setVisibility(View.GONE);
		holder.smallIcon6.setVisibility(View.GONE);
		// The first min(size, 6) URLs fill the thumbnails in order. With three URLs, icons 1 to 3
		// are visible and 4 to 6 stay hidden. URLs past the sixth are not shown.
		if(productList.get(position).getSmall_cover_img_url().size()>0){
			holder.smallIconLayout.setVisibility(View.VISIBLE	);
			holder.smallIcon1.setVisibility(View.VISIBLE	);
			ImageLoader.getInstance().displayImage(productList.get(position).getSmall_cover_img_url().get(0),holder.smallIcon1,Util.disPlay());
			if(productList.get(position).getSmall_cover_img_url().size()>1){
				holder.smallIcon2.setVisibility(View.VISIBLE	);
				ImageLoader.getInstance().displayImage(productList.get(position).getSmall_cover_img_url().get(1),holder.smallIcon2,Util.disPlay());
				if(productList.get(position).getSmall_cover_img_url().size()>2){
					holder.smallIcon3.setVisibility(View.VISIBLE	);
					ImageLoader.getInstance().displayImage(productList.get(position).getSmall_cover_img_url().get(2),holder.smallIcon3,Util.disPlay());
					if(productList.get(position).getSmall_cover_img_url().size()>3){
						holder.smallIcon4.setVisibility(View.VISIBLE	);
						ImageLoader.getInstance().displayImage(productList.get(position).getSmall_cover_img_url().get(3),holder.smallIcon4,Util.disPlay());
						if(productList.get(position).getSmall_cover_img_url().size()>4){
							holder.smallIcon5.setVisibility(View.VISIBLE	);
							ImageLoader.getInstance().displayImage(productList.get(position).getSmall_cover_img_url().get(4),holder.smallIcon5,Util.disPlay());
							if(productList.get(position).getSmall_cover_img_url().size()>5){
								holder.smallIcon6.setVisibility(View.VISIBLE	);
								ImageLoader.getInstance().displayImage(productList.get(position).getSmall_cover_img_url().get(5),holder.smallIcon6,Util.disPlay());
								
							}
						}
					}
				}
			}
		}else{
			holder.smallIconLayout.setVisibility(View.GONE	);
		}
		// The entity is stored in the tag, and the listener reads it back at click time, so a
		// recycled row opens the item it currently shows.
		holder.iconLayout.setTag(productList.get(position));
		holder.iconLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YmpEntity model = (YmpEntity)v.getTag();
				YMPInfoActivity.entryActivity(context, model.getId(),true);
				
			}
		});
		// This final copy lets the avatar listener below capture the item bound in this call.
		final YmpEntity ympEntity = productList.get(position);

		holder.userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, UserInfoActivity.class);
				// The seller's user id is passed to the profile screen under the "sellerId" key.
				intent.putExtra("sellerId", ympEntity.getUser_id());
				context.startActivity(intent);

			}
		});

		// This step runs after the certificate step, so the drawable it sets on the user name
		// replaces the one set earlier: a non-video row ends with no icon, and a video row ends
		// with the play icon.
		if(productList.get(position).getIs_video()==0){
			holder.videoLayout.setVisibility(View.GONE);
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			holder.videoLayout.setVisibility(View.VISIBLE);
			//用户名后面显示一个代表状态是视频的小图标
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_play, 0);
			//设置视频第一帧的图片
			if(ympEntity.getVideo_img()!=null && !ympEntity.getVideo_img().equals("")){
				// With a first-frame URL, the play button is shown and the frame is loaded into
				// the preview; without one, the default video image is shown and the play button
				// is hidden.
				holder.videoPlayIV.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ympEntity.getVideo_img(), holder.videoFrameIV, Util.disPlay());
			}else{
				//如果没有视频第一帧，显示默认的视频图片
				holder.videoFrameIV.setImageResource(R.drawable.video2);
				holder.videoPlayIV.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
