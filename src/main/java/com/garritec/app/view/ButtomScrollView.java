/*
 * ScrollView that, on each scroll change, compares its visible bottom edge with the bottom of its
 * only child and passes the result to a listener. With no listener or no child it reports nothing.
 */
package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener on every scroll whether the bottom has been reached.
 */
public class ButtomScrollView extends ScrollView {

	private OnScrollToBottomListener onScrollToBottomListener;

	public ButtomScrollView(Context context) {
		super(context);
	}

	public ButtomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollToBottomListener != null && getChildCount() > 0) {
			View child = getChildAt(0);
			// The bottom counts as reached when the scroll offset plus the view height covers the
			// child's bottom plus the bottom padding. With height 1000, child bottom 2400 and
			// padding 0, t = 1400 gives true and 1399 gives false. The listener also hears false
			// on every other position change.
			onScrollToBottomListener.onScrollBottomListener(
					t + getHeight() >= child.getBottom() + getPaddingBottom());
		}
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottomListener = listener;
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}
}
