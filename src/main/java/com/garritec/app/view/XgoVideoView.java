package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes the size its layout gives it instead of the video's aspect ratio.
 */
public class XgoVideoView extends VideoView {

	public XgoVideoView(Context context) {
		super(context);
	}

	public XgoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XgoVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
