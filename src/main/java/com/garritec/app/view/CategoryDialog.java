/*
 * Presents a bottom sheet of seven category buttons and reports the tapped one to a callback as a
 * numeric string id and a display name. builder() inflates the layout, installs the
 * tap-above-panel dismissal, anchors the window at the bottom and wires each button to onClick. It
 * must come before setCancelable, setCanceledOnTouchOutside and show, which use the dialog it
 * creates. onClick calls the listener directly, so setDialgoOnItemClickListener has to be set
 * before any button is tapped.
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
import android.widget.LinearLayout;

import com.garritec.app.R;

/**
 * 分类栏目选择对话框
 */
public class CategoryDialog implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private Display display;
	
	public CategoryDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	public CategoryDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_category, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up, a touch whose y lies above the content panel's top edge, in the
				// empty area over the sheet, closes the dialog. Returning true makes the root view
				// consume every touch.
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
		// Bottom-left gravity with zero x and y offsets pins the sheet to the screen's bottom-left
		// corner, and the minimum width set above stretches it across the screen.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		view.findViewById(R.id.category_id_8).setOnClickListener(this);
		view.findViewById(R.id.category_id_9).setOnClickListener(this);
		view.findViewById(R.id.category_id_10).setOnClickListener(this);
		view.findViewById(R.id.category_id_11).setOnClickListener(this);
		view.findViewById(R.id.category_id_12).setOnClickListener(this);
		view.findViewById(R.id.category_id_13).setOnClickListener(this);
		view.findViewById(R.id.category_id_14).setOnClickListener(this);
		return this;
	}
	
	public CategoryDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public CategoryDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public void show() {
		dialog.show();
	}

	/**
	 * Receives the category id as a string, "8" to "14", matching the button's resource suffix,
	 * plus the label onClick pairs with it.
	 */
	public interface OnSheetItemClickListener {
		void onClick(String categoryId,String categoryName);
	}

	private OnSheetItemClickListener clickListener;

	public void setDialgoOnItemClickListener(OnSheetItemClickListener sheetItemClickListener) {
		this.clickListener = sheetItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// Each button id maps to the id string matching its resource suffix, plus its label. The
		// dialog closes after any click, even one that no case matches.
		switch (v.getId()) {
			case R.id.category_id_8:
				clickListener.onClick("8","服饰鞋包");
				break;
			case R.id.category_id_9:
				clickListener.onClick("9","数码电子");
				break;
			case R.id.category_id_10:
				clickListener.onClick("10","母婴玩具");
				break;
			case R.id.category_id_11:
				clickListener.onClick("11","个护化妆");
				break;
			case R.id.category_id_12:
				clickListener.onClick("12","食品保健");
				break;
			case R.id.category_id_13:
				clickListener.onClick("13","钟表首饰");
				break;
			case R.id.category_id_14:
				clickListener.onClick("14","奇葩杂烩");
				break;
		}
		dialog.dismiss();
	}
}
