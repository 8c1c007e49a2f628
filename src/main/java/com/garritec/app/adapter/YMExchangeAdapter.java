/*
 * Lists gifts that can be exchanged for points and lets the user redeem one after a confirm
 * dialog. Each exchange button holds its YMPListEntity as its tag. Confirming sends
 * HttpUtils.getChangeYM with the gift id and the stored user id. The callback writes the server or
 * error text into the static errorMsg and posts a message to the handler built in the constructor.
 * For what 200, the handler finds MainActivity in Constants.activity and calls initUserInfo on its
 * third fragment before showing the toast; any other what only shows errorMsg.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.Wrapper;
import com.garritec.app.entity.YMPListEntity;
import com.garritec.app.fragment.FragmentThreedPage;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;

import java.util.ArrayList;

public class YMExchangeAdapter extends BaseAdapter {

	private ArrayList<YMPListEntity> ympList;
	private Context context;
	private Handler handler;
	/**
	 * Static, so all instances share it: the callback writes it and the handler reads it, because
	 * the posted messages carry no text.
	 */
	private static String errorMsg = "";
	private View view;
	public YMExchangeAdapter(ArrayList<YMPListEntity> ympList,Context context,View view){
		this.ympList = ympList;
		this.context = context;
		this.view = view;
		if(ympList == null )
			this.ympList = new ArrayList<YMPListEntity>();
		// The no-argument Handler binds to the constructing thread's Looper, so results are shown
		// on that thread whichever thread calls back.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					Util.showToast(context, errorMsg);
					break;

				case 200:
					// The search stops at the first MainActivity; its fragment at index 2 is cast
					// to FragmentThreedPage.
					for(int i = 0 ; i < Constants.activity.size() ; i++){
						Activity activity = Constants.activity.get(i);
						// Matching on the simple class name means the compare needs no instanceof
						// check.
						if(activity.getClass().getSimpleName().equals("MainActivity")){
							((FragmentThreedPage) ((MainActivity) activity).getFragments()[2]).initUserInfo(Util.readId(context));
							break;
						}
					}
					Util.showToast(context, errorMsg);
					break;
				}
			}
		};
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_ym, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.ymhl_icon);
			viewHolder.info = (TextView)convertView.findViewById(R.id.ymhl_info);
			viewHolder.price = (TextView)convertView.findViewById(R.id.ymhl_price);
			viewHolder.oldPrice = (TextView)convertView.findViewById(R.id.ymhl_oldPrice);
			viewHolder.exChange = (TextView)convertView.findViewById(R.id.ymhl_exchange);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(ympList.get(position).getGift_cover_img(), viewHolder.icon,Util.disPlay());
		viewHolder.info.setText(ympList.get(position).getTitle());
		
		// With 120 points the text is "120羊毛"; the span covers 0 to length-2, so "120" is enlarged
		// 1.8x and the two-character suffix keeps its normal size.
		String price = ympList.get(position).getPay_points()+"羊毛";
		SpannableString spanText = new SpannableString(price);
		if(price.length()>1){
			spanText.setSpan(new RelativeSizeSpan(1.8f), 0, price.length()-2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		viewHolder.price.setText(spanText);
		// Two tabs separate the label from the market price.
		viewHolder.oldPrice.setText("市场参考价"+"\t\t"+ympList.get(position).getMarket_price());
		
		// The entity is tagged on the button so the click handler gets the item bound now.
		viewHolder.exChange.setTag(ympList.get(position));
		viewHolder.exChange.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final YMPListEntity entity = (YMPListEntity)v.getTag();
				new AlertButtonDialog(context).builder().setMsg("\n确定兑换吗？\n").setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
					
					public void onClick(View v) {
					}
				}).setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
					// The request runs only after the user confirms; cancel does nothing.
					public void onClick(final View argv) {
						HttpUtils.getChangeYM(entity.getId(),Util.readId(context), new ICallbackResult() {
							
							@Override
							public void success(String result) {
								Gson gson = new Gson();
								
								Wrapper wrapper = gson.fromJson(result, Wrapper.class);
								// Both outcomes save the server's info text; only what 200 also
								// refreshes the user info in MainActivity.
								if(wrapper.getStatus() == 0){//兑换成功
									errorMsg = wrapper.getInfo();
									handler.sendEmptyMessage(200);
								}else{
									errorMsg = wrapper.getInfo();
									handler.sendEmptyMessage(0);
								}
							}
							
							@Override
							public void fail(String error) {
								// A failed request passes its error text, which the handler shows
								// through the default branch.
								errorMsg = error;
								handler.sendEmptyMessage(0);
							}
						});
					}
				}).show();
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView icon;
		TextView info;
		TextView price;
		TextView oldPrice;
		TextView exChange;
	}

}
