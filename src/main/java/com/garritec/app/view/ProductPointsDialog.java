/*
 * Bottom-sheet dialog that shows a product's icon, text and price and lets the user pick a score
 * from one to five by tapping one of five images. builder() must run first, because it inflates
 * the layout, creates the Dialog and looks up every view the other methods use. Each score tap
 * stores the value in points and redraws the five images. The caller's commit listener can read
 * the choice through getPoints.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.utils.Util;

public class ProductPointsDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private Display display;

	private LinearLayout lLayout_content;

	private ImageView productIconIV;
	private TextView infoTV;
	private TextView priceTV;
	private TextView commitTV;
	private ImageView point1IV;
	private ImageView point2IV;
	private ImageView point3IV;
	private ImageView point4IV;
	private ImageView point5IV;

	/**
	 * Stays at 1 until a score image is tapped, and nothing resets it when the dialog closes, so a
	 * reused instance keeps the last choice.
	 */
	private int points = 1;

	/**
	 * Stores only the context and the default display; the view and the Dialog exist only once
	 * builder() has run.
	 */
	public ProductPointsDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ProductPointsDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_points, null);

		// 设置Dialog的最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);

		// An ACTION_UP above the top of lLayout_content, in the empty area over the sheet, closes
		// the dialog. For example, if the content starts at y=600, a release at y=200 dismisses it
		// and one at y=700 does not. Returning true consumes every touch that reaches the root
		// view.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击内容区域上方的空白处时关闭Dialog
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
		// LEFT|BOTTOM gravity with zero x and y offsets places the window flush with the
		// bottom-left corner, and with the minimum width set to the display width the sheet spans
		// the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		productIconIV = (ImageView) view.findViewById(R.id.points_product_icon);
		infoTV = (TextView) view.findViewById(R.id.points_product_info);
		priceTV = (TextView) view.findViewById(R.id.points_product_price);
		commitTV = (TextView)view.findViewById(R.id.points_product_commit);
		point1IV = (ImageView) view.findViewById(R.id.points_product_point1);
		point2IV = (ImageView) view.findViewById(R.id.points_product_point2);
		point3IV = (ImageView) view.findViewById(R.id.points_product_point3);
		point4IV = (ImageView) view.findViewById(R.id.points_product_point4);
		point5IV = (ImageView) view.findViewById(R.id.points_product_point5);
		// The dialog itself handles the five score images and the cancel view, while the commit
		// view gets its listener only through setPointsCommitClick.
		point1IV.setOnClickListener(this);
		point2IV.setOnClickListener(this);
		point3IV.setOnClickListener(this);
		point4IV.setOnClickListener(this);
		point5IV.setOnClickListener(this);
		view.findViewById(R.id.points_product_cancle).setOnClickListener(this);
		return this;
	}

	/**
	 * Loads the icon through Universal Image Loader with the Util.disPlay3 options, which happens
	 * asynchronously, and sets both texts directly.
	 */
	public void setProductInfo(String iconURL, String info, String price) {
		ImageLoader.getInstance().displayImage(iconURL,
				productIconIV, Util.disPlay3());
		infoTV.setText(info);
		priceTV.setText(price);
	}

	public ProductPointsDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ProductPointsDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ProductPointsDialog setPointsCommitClick(View.OnClickListener clickListener) {
		commitTV.setOnClickListener(clickListener);
		return this;
	}
	
	/**
	 * Returns the score from the last tap, or 1 if nothing has been tapped.
	 */
	public int getPoints() {
		return points;
	}

	public void show() {
		dialog.show();
	}
	
	public void dismiss(){
		dialog.dismiss();
	}

	/**
	 * Tapping score image n sets points to n and shows minute_hover on images 1 to n and
	 * minute_normal on the rest. For example, the third image gives points=3, with images 1 to 3
	 * highlighted and 4 to 5 normal. Cancel only dismisses the dialog and leaves points unchanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.points_product_point1:
			points = 1;
			point1IV.setImageResource(R.drawable.minute_hover);
			point2IV.setImageResource(R.drawable.minute_normal);
			point3IV.setImageResource(R.drawable.minute_normal);
			point4IV.setImageResource(R.drawable.minute_normal);
			point5IV.setImageResource(R.drawable.minute_normal);
			break;
		case R.id.points_product_point2:
			points = 2;
			point1IV.setImageResource(R.drawable.minute_hover);
			point2IV.setImageResource(R.drawable.minute_hover);
			point3IV.setImageResource(R.drawable.minute_normal);
			point4IV.setImageResource(R.drawable.minute_normal);
			point5IV.setImageResource(R.drawable.minute_normal);
			break;
		case R.id.points_product_point3:
			points = 3;
			point1IV.setImageResource(R.drawable.minute_hover);
			point2IV.setImageResource(R.drawable.minute_hover);
			point3IV.setImageResource(R.drawable.minute_hover);
			point4IV.setImageResource(R.drawable.minute_normal);
			point5IV.setImageResource(R.drawable.minute_normal);
			break;
		case R.id.points_product_point4:
			points = 4;
			point1IV.setImageResource(R.drawable.minute_hover);
			point2IV.setImageResource(R.drawable.minute_hover);
			point3IV.setImageResource(R.drawable.minute_hover);
			point4IV.setImageResource(R.drawable.minute_hover);
			point5IV.setImageResource(R.drawable.minute_normal);
			break;
		case R.id.points_product_point5:
			points = 5;
			point1IV.setImageResource(R.drawable.minute_hover);
			point2IV.setImageResource(R.drawable.minute_hover);
			point3IV.setImageResource(R.drawable.minute_hover);
			point4IV.setImageResource(R.drawable.minute_hover);
			point5IV.setImageResource(R.drawable.minute_hover);
			break;
		case R.id.points_product_cancle:
			dialog.dismiss();
			break;
		}
	}
}
