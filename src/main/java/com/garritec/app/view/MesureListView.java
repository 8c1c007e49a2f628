/*
 * A ListView that takes the full height of all its items instead of scrolling, in the same way as
 * MesureGridView.
 */
package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MesureListView extends ListView {

	public MesureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MesureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MesureListView(Context context) {
		super(context);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    
		// AT_MOST with the largest size a MeasureSpec can hold makes the list measure every row,
		// and the incoming height spec is ignored.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
