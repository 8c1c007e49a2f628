/*
 * Offers a bottom sheet of twelve country buttons and passes the chosen country's integer id and
 * name to a callback. builder() inflates the layout and adds a touch handler that closes the sheet
 * when a finger lifts above the content panel. It also pins the window to the bottom-left of the
 * screen at full width and registers onClick on every button. The dialog exists only after
 * builder(), so setCancelable, setCanceledOnTouchOutside and showDialog must come after it. The
 * listener must be set before a button is tapped, because onClick calls it directly.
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

public class CountrysDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Default display cached by the constructor; builder() reads its width so the sheet is at
	 * least as wide as the screen.
	 */
	private Display display;
	
	public CountrysDialog(Context context) {
		this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
	
	public CountrysDialog builder() {
		// 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_dialog_country, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop() gives the panel's top edge within its parent, and a finger-up with a y
				// above it dismisses the dialog. Every event returns true, so the root view
				// consumes all touches, including ones that do nothing.
				int height = lLayout_content.getTop();
				float y = event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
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
        // Bottom-left gravity with zero offsets keeps the sheet flush with the screen's
        // bottom-left corner instead of centered.
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
      
        // All twelve buttons share this object as their click listener, and onClick identifies
        // each one by its view id.
        view.findViewById(R.id.country_id_0).setOnClickListener(this);
        view.findViewById(R.id.country_id_1).setOnClickListener(this);
        view.findViewById(R.id.country_id_2).setOnClickListener(this);
        view.findViewById(R.id.country_id_3).setOnClickListener(this);
        view.findViewById(R.id.country_id_4).setOnClickListener(this);
        view.findViewById(R.id.country_id_5).setOnClickListener(this);
        view.findViewById(R.id.country_id_6).setOnClickListener(this);
        view.findViewById(R.id.country_id_7).setOnClickListener(this);
        view.findViewById(R.id.country_id_8).setOnClickListener(this);
        view.findViewById(R.id.country_id_9).setOnClickListener(this);
        view.findViewById(R.id.country_id_10).setOnClickListener(this);
        view.findViewById(R.id.country_id_11).setOnClickListener(this);
      
        
        return this;
	}
	
	public interface DialogOnItemClickListener{
		/**
		 * Receives the country number from 0 to 11, matching the button id suffix, and the name
		 * onClick pairs with it.
		 */
		void onItemClickListener(int countryId ,String countryName);
	}
	
	private DialogOnItemClickListener clickListener;
	
	public void setDialgoOnItemClickListener(DialogOnItemClickListener clickListener){
		this.clickListener =  clickListener;
	}
	
	public CountrysDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CountrysDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }
    
    /**
     * Named showDialog rather than show, unlike the sibling dialogs; it works only after builder()
     * has created the dialog.
     */
    public void showDialog(){
    	dialog.show();
    }

	@Override
	public void onClick(View v) {
		// An id outside the twelve cases falls to default and reports nothing, yet the dialog is
		// still dismissed after the switch.
		switch (v.getId()) {
		case R.id.country_id_0:
			clickListener.onItemClickListener(0, "其他");
			break;
		case R.id.country_id_1:
			clickListener.onItemClickListener(1, "美国");
			break;
		case R.id.country_id_2:
			clickListener.onItemClickListener(2, "德国");
			break;
		case R.id.country_id_3:
			clickListener.onItemClickListener(3, "日本");
			break;
		case R.id.country_id_4:
			clickListener.onItemClickListener(4, "澳大利亚");
			break;
		case R.id.country_id_5:
			clickListener.onItemClickListener(5, "韩国");
			break;
		case R.id.country_id_6:
			clickListener.onItemClickListener(6, "法国");
			break;
		case R.id.country_id_7:
			clickListener.onItemClickListener(7, "加拿大");
			break;
		case R.id.country_id_8:
			clickListener.onItemClickListener(8, "英国");
			break;
		case R.id.country_id_9:
			clickListener.onItemClickListener(9, "荷兰");
			break;
		case R.id.country_id_10:
			clickListener.onItemClickListener(10, "意大利");
			break;
		case R.id.country_id_11:
			clickListener.onItemClickListener(11, "新西兰");
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
