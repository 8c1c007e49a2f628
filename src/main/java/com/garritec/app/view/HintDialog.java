/*
 * Builds a two-button hint popup from the view_hintdialog layout: it fills in the message and both
 * button labels, wraps the inflated view in a full-screen PopupWindow, and returns it inside a
 * MyDialog together with both label views.
 */
package com.garritec.app.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.MyDialog;

public class HintDialog {

	public static MyDialog showDialog(Activity activity,String hintMsg,String button1,String button2){
		//初始化dialog
		View view = LayoutInflater.from(activity).inflate(R.layout.view_hintdialog, null); 
		//加载视图
		((TextView) view.findViewById(R.id.hintMsg)).setText(hintMsg);
		TextView tv1 = (TextView) view.findViewById(R.id.cancel);
		tv1.setText(button1);
		TextView tv2 = (TextView) view.findViewById(R.id.sure);
		tv2.setText(button2);
		//创建dialog对象
		MyDialog md = new MyDialog();
		// The popup is only created here and not shown; showing it is left to whoever receives the
		// MyDialog.
		md.setDialog(new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		md.setFristBtn(tv1);
		md.setSecondBtn(tv2);
		return md;
	}

}
