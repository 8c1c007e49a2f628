/*
 * Shows one loading dialog at a time, with a spinning image and an optional hint text, and
 * dismisses it again. All callers share the static dialog and the isShow flag: a show call made
 * while isShow is true creates nothing and returns null, and disDialog clears the flag so the next
 * show call works again.
 */
package com.garritec.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritec.app.R;

@SuppressLint("InflateParams")
public class LoadingDialog {
	
	private static Dialog dialog;
	/**
	 * Set by either show method and cleared only in disDialog, so it stops a second loading dialog
	 * from being stacked over the first.
	 */
	private static boolean isShow=false;
	
	public static Dialog showDialog(Activity activity){
		if(!isShow){
			isShow=true;
			View view = LayoutInflater.from(activity).inflate(R.layout.load_dialog, null);
			ImageView load=(ImageView) view.findViewById(R.id.loadin_iamg_re);
			dialog = new Dialog(activity, R.style.dialog);
			// The image's drawable in load_dialog must be an AnimationDrawable, or this cast
			// throws; starting it makes the image spin.
			AnimationDrawable mRotate=(AnimationDrawable) load.getDrawable();
			mRotate.start();
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return dialog;
		}
		return null;
	}
	
	public static Dialog showDialog(Activity activity,String hint){
		if(!isShow){
			isShow=true;
			View view = LayoutInflater.from(activity).inflate(R.layout.load_dialog, null);
			ImageView load=(ImageView) view.findViewById(R.id.loadin_iamg_re);
			TextView loadHint=(TextView) view.findViewById(R.id.load_center);
			loadHint.setText(hint);
			dialog = new Dialog(activity, R.style.dialog);
			AnimationDrawable mRotate=(AnimationDrawable) load.getDrawable();
			mRotate.start();
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return dialog;
		}
		return null;
	}
	
	public static void disDialog(){
		if(dialog!=null){
			dialog.dismiss();
			isShow=false;
		}
	}
}
