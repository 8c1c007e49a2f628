package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片：高度等于宽度。
 */
public class SqureImageView extends ImageView {

	public SqureImageView(Context context) {
		super(context);
	}

	public SqureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SqureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
