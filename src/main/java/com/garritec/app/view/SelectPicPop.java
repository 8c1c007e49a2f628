/*
 * Dialog that inflates pop_select_pic and sizes it to the whole display, with its window pinned to
 * the bottom-left corner. All setup happens in the constructor, so a new instance is ready to
 * show.
 */
package com.garritec.app.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garritec.app.R;

/**
 * 拍照和相册dialog
 */
@SuppressLint("ViewConstructor")
public class SelectPicPop extends Dialog {


	private View contentView;

	private Display display;

	/**
	 * The content view is sized to the whole display, and this Dialog uses ActionSheetDialogStyle.
	 */
	public SelectPicPop(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		

		// 获取Dialog布局
		contentView  = LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null);

		// 设置自定义Dialog的宽高
		contentView.setMinimumWidth(display.getWidth());
		contentView.setMinimumHeight(display.getHeight());
		
		// 定义Dialog布局和参数
		Window dialogWindow = getWindow();
		// With LEFT|BOTTOM gravity, x and y are offsets from the bottom-left corner, so setting
		// both to 0 puts the window flush with that corner.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		lp.x = 0;// 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		
		dialogWindow.setAttributes(lp);

		setContentView(contentView);
	}
	
	
}
