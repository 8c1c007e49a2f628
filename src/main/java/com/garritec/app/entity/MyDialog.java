/*
 * Holder that pairs a popup window with its first and second button views, so callers can show the
 * popup and attach listeners to both buttons.
 */
package com.garritec.app.entity;

import android.widget.PopupWindow;
import android.widget.TextView;

public class MyDialog{
	
	private PopupWindow dialog;
	private TextView fristBtn;
	private TextView secondBtn;
	
	public PopupWindow getDialog() {
		return dialog;
	}
	public void setDialog(PopupWindow dialog) {
		this.dialog = dialog;
	}
	public TextView getFristBtn() {
		return fristBtn;
	}
	public void setFristBtn(TextView fristBtn) {
		this.fristBtn = fristBtn;
	}
	public TextView getSecondBtn() {
		return secondBtn;
	}
	public void setSecondBtn(TextView secondBtn) {
		this.secondBtn = secondBtn;
	}
	
}
