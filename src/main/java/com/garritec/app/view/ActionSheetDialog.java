/*
 * Builds a bottom sheet in stages. builder inflates the layout and creates the dialog,
 * addSheetItem only collects items, setSheetItems turns them into rows, and show or showDialog
 * displays the result. The cancel button and every row dismiss the dialog first, and a row then
 * calls its listener with its 1-based position. The sheet is at least as wide as the screen.
 */
package com.garritec.app.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritec.app.R;

/**
 * 底部弹出的选项框：若干选项加一个"取消"。
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private Display display;
	/**
	 * Null until the first addSheetItem, and setSheetItems treats null and empty alike.
	 */
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The display is kept so that builder can read the screen width.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Call this before the other methods, because they use the dialog created here.
	 */
	@SuppressWarnings("deprecation")
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and calls no item listener.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets pins the sheet to the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Items are shown in the order they are added.
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Lays out the added items. Calling it again rebuilds them, so no item is shown twice.
	 */
	public void setSheetItems() {
		lLayout_content.removeAllViews();
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		int size = sheetItemList.size();
		for (int i = 1; i <= size; i++) {
			// which is 1-based: the first item reports 1.
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i - 1);
			// The listener is copied into a final local for the click handler. It must be
			// non-null, because a click calls it unconditionally.
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			// A 1-pixel divider goes before every row except the first, so n items get n - 1
			// dividers.
			if (i > 1) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				lLayout_content.addView(line, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor(sheetItem.color.getColor()));
			// A StateListDrawable uses the first matching state set. The empty set matches
			// everything, so it must come after the pressed state.
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(Color.parseColor("#DADADA")));
			background.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
			textView.setBackgroundDrawable(background);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the listener runs.
					dialog.dismiss();
					listener.onClick(index);
				}
			});
			// The row height is 45 dp converted to pixels and rounded, so density 2.0 gives (int)
			// 90.5 = 90.
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
		}
	}

	/**
	 * Shows the items as laid out by the last setSheetItems().
	 */
	public void showDialog() {
		// Adds no rows itself and shows the content layout as it currently stands.
		dialog.show();
	}

	/**
	 * Lays out the items itself, for callers that do not call setSheetItems().
	 */
	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Holds one added entry until setSheetItems builds its row.
	 */
	private class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Each value goes to Color.parseColor, so it must be a color string that method accepts,
		 * such as #RRGGBB.
		 */
		Black("#333333");

		private String color;

		private SheetItemColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}
}
