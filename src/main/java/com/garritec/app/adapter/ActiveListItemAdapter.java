/*
 * Binds a list of ActiveListTypeInfo records to list rows. Each row shows a time-range label and a
 * nested MesureGridView whose products come from a new ActiveGridAdapter. The isCurrDay flag and
 * the row position decide the header: for a day other than the current one, row 0 shows the
 * record's date plus a separate time-range line; every other row hides that line and ends the
 * label with a word chosen by the record's type. Child views are looked up once per inflated row
 * and reused through a ViewHolder kept as the view's tag.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.ActiveListTypeInfo;
import com.garritec.app.view.MesureGridView;

import java.util.List;

/**
 * 活动列表页listView适配器
 */
public class ActiveListItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	//数据源
	private List<ActiveListTypeInfo> dataList;
	//当前显示的是否是本日基本信息
	private boolean isCurrDay = false;
	//页面的界面名称
	private String title = "";
	
	private Context context;
	
	public ActiveListItemAdapter(Context context,List<ActiveListTypeInfo> dataList,
			String title,boolean isCurrDay) {
		this.context = context;
		this.title = title;
		this.isCurrDay = isCurrDay;
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// only run for newly inflated rows.
		if(convertView == null){
			
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.listview_item_active_list, null);

			holder.itemDateTV = (TextView) convertView.findViewById(R.id.item_activelist_active_date);
			holder.itemTimeTV = (TextView) convertView.findViewById(R.id.item_activelist_active_times);
			
			holder.itemGridView = (MesureGridView) convertView.findViewById(R.id.item_activelist_active_products);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ActiveListTypeInfo activeListTypeInfo = dataList.get(position);
		if(activeListTypeInfo != null){
			
			String timeStr = "";
			
			// Only the first row of a non-current day takes this branch. Here itemTimeTV gets the
			// date and itemDateTV gets the range, so begin "10:00" and end "12:00" show as
			// "10:00-12:00竞拍".
			if(isCurrDay == false && position == 0){
				
				holder.itemDateTV.setVisibility(View.VISIBLE);
				//显示预先公布的日期格式
				holder.itemTimeTV.setText(activeListTypeInfo.getData().getDate());
				
				timeStr = activeListTypeInfo.getData().getBeginTime()+"-"+activeListTypeInfo.getData().getEndTime()+"竞拍";
				holder.itemDateTV.setText(timeStr);
				
			}else{
				// The date view is hidden on every other row, because a recycled view that was
				// once row 0 would otherwise keep it visible.
				holder.itemDateTV.setVisibility(View.GONE);
				//竞拍状态
				if(activeListTypeInfo.getType().equals("todo")){
					timeStr = activeListTypeInfo.getData().getBeginTime()+"-"+activeListTypeInfo.getData().getEndTime()+"竞拍";
				}else if(activeListTypeInfo.getType().equals("doing")){
					timeStr = activeListTypeInfo.getData().getBeginTime()+"-"+activeListTypeInfo.getData().getEndTime()+"进行中";
				}else if(activeListTypeInfo.getType().equals("done")){
					timeStr = activeListTypeInfo.getData().getBeginTime()+"-"+activeListTypeInfo.getData().getEndTime()+"已结束";
				}else if(activeListTypeInfo.getType().equals("prediction")){
					timeStr = activeListTypeInfo.getData().getBeginTime()+"-"+activeListTypeInfo.getData().getEndTime()+"竞拍";
				}
				holder.itemTimeTV.setText(timeStr);
			}

			// A non-focusable grid lets the enclosing list row keep receiving its own clicks.
			holder.itemGridView.setFocusable(false);
			
			// A new grid adapter is built on each bind, and its last flag is true only for "done"
			// records.
			if(activeListTypeInfo.getType().equals("done")){
				holder.itemGridView.setAdapter(new ActiveGridAdapter(context, activeListTypeInfo.getData().getData(), title, false,true));
			}else{
				holder.itemGridView.setAdapter(new ActiveGridAdapter(context, activeListTypeInfo.getData().getData(), title, false,false));
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView itemDateTV;
		TextView itemTimeTV;
		MesureGridView itemGridView;
	}

}
