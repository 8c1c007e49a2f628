/*
 * Shows a promotional image in a centered dialog that closes on any tap and, when the image itself
 * is tapped, opens a banner page at a stored link. The constructor only caches the default
 * display. builder() must run next, because it creates the dialog and the image view that
 * setCancelable, setImageUrl and show all use. setImageUrl fetches the picture asynchronously, and
 * onClick handles both the image and the close button.
 */
package com.garritec.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.activity.BannerInfoActivity;

/**
 * 活动弹窗
 */
public class ActiveShowDialog implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private Display display;
	private ImageView contentIV;

	/**
	 * Link handed to BannerInfoActivity when the image is tapped; it stays null until
	 * setImageClickSkipUrl is called.
	 */
	private String skipUrl;

	public ActiveShowDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public ActiveShowDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_active, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		FrameLayout content = (FrameLayout) view
				.findViewById(R.id.lLayout_content);
		android.view.ViewGroup.LayoutParams params = content.getLayoutParams();
		// The content frame is a square whose side is 85% of the screen width, so a
		// 1080-pixel-wide screen gives 918 by 918.
		params.width = (int) (display.getWidth() * 0.85);
		params.height =  (int) (display.getWidth() * 0.85);
		content.setLayoutParams(params);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		contentIV = (ImageView) view.findViewById(R.id.active_img);
		// The image and the close button share this object as their listener, and onClick tells
		// them apart by view id.
		contentIV.setOnClickListener(this);

		view.findViewById(R.id.active_close).setOnClickListener(this);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public ActiveShowDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActiveShowDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 设置图片点击跳转URL
	 * @param url
	 */
	public void setImageClickSkipUrl(String url) {
		skipUrl  = url;
	}

	/**
	 * 显示图片
	 * @param url 图片URL
	 */
	public void setImageUrl(String url) {
		// The bitmap is applied only in onLoadingComplete; on failure or cancel the image view
		// keeps whatever it showed before.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {}
			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {}
			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				contentIV.setImageBitmap(bitmap);
			}
			@Override
			public void onLoadingCancelled(String s, View view) {}
		});
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Every click closes the dialog first. Only an image tap then opens the page, and that
		// cast needs the constructor's context to be an Activity.
		dialog.dismiss();
		if (v.getId() == R.id.active_img) {
			BannerInfoActivity.entryActivity((Activity) context,skipUrl,"");
		}
	}
}
