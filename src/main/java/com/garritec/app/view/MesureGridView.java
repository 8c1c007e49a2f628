/*
 * A GridView that measures to the full height of its content instead of scrolling, by replacing
 * the height spec in onMeasure.
 */
package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MesureGridView extends GridView{

	public MesureGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MesureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MesureGridView(Context context) {
		super(context);
	}
	
	
	/**
	 * 设置不滚动 
	 * 自适应高度，解决和scrollView嵌套的布局显示不完整的问题
	 */
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	// MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits, and AT_MOST
	// lets the grid take its full content height.
	int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
	MeasureSpec.AT_MOST); 
	super.onMeasure(widthMeasureSpec, expandSpec); 
	} 
	
}
