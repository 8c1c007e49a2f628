/*
 * Lists coupons in a bottom sheet and hands the tapped coupon to a callback before closing.
 * builder() creates the dialog, the tap-above-panel dismissal and the list view with its item
 * listener, so it must run before setDialogData, setCancelable and show. setDialogData then
 * attaches or refreshes an adapter over a shared list, and item positions index into that same
 * list.
 */
package com.garritec.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.adapter.DataCouponAdapter;
import com.garritec.app.entity.CouponWrapper;

import java.util.List;

public class CouponSelectDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private ListView listView;
	private Display display;

	/**
	 * Backing list of the adapter. It is null until the first setDialogData call, and after that
	 * it stays the same list object.
	 */
	private List<CouponWrapper.CouponEntity> dataList;
	private DataCouponAdapter adapter;

	public CouponSelectDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public CouponSelectDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_coupon_select, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		lLayout_content = (LinearLayout) view
				.findViewById(R.id.lLayout_content);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An ACTION_UP whose y is above the content panel's top edge dismisses the sheet.
				// Returning true makes the root view consume all touches.
				int height = lLayout_content.getTop();
				float y = event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dialog.dismiss();
					}
				}
				return true;
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets, together with the screen-wide minimum width, lays
		// the sheet along the bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		
		
		listView = (ListView) view.findViewById(R.id.dialog_coupon_select_lv);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dataList directly, which holds because the adapter was
				// built on that same list. With three coupons, tapping the second passes
				// dataList.get(1).
				clickListener.couponSelectItemClick(dataList.get(position));
				dialog.dismiss();
			}
		});

		return this;
	}

	public CouponSelectDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public CouponSelectDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface CouponSelectItemClickListener{
		void couponSelectItemClick(CouponWrapper.CouponEntity item);
	}

	private CouponSelectItemClickListener clickListener;

	public void setDialgoOnItemClickListener(CouponSelectItemClickListener sheetItemClickListener) {
		this.clickListener = sheetItemClickListener;
	}

	public void setDialogData(List<CouponWrapper.CouponEntity> data){
		// The first call keeps the caller's list and builds the adapter over it. Later calls clear
		// and refill that same list (unless data is that list), so the first list passed in is
		// the one changed.
		if (dataList != null) {
			// Skipping the copy when data is already dataList matters: otherwise clear() would
			// empty the source before addAll read from it, leaving no rows.
			if (dataList != data) {
				dataList.clear();
				dataList.addAll(data);
			}
			// Runs on every later call, including when the same list was passed back after the
			// caller changed it, so the visible rows match its current contents.
			adapter.notifyDataSetChanged();
		}else {
			dataList = data;
			adapter = new DataCouponAdapter(context,dataList);
			listView.setAdapter(adapter);
		}
	}
}
