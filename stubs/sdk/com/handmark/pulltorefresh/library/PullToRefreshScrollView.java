// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a small working
// replacement with only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull to refresh around a {@link ScrollView}. Children declared inside it in XML go into the
 * ScrollView; android:fillViewport is passed on to it.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	/** Told when the inner ScrollView scrolls. */
	public static interface OnScrollChangedListener {

		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener scrollChangedListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangedListener(OnScrollChangedListener listener) {
		scrollChangedListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Only fillViewport reaches this ScrollView; the library builds its ScrollView from the
		// whole XML attribute set.
		ScrollView scrollView = new InnerScrollView(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.fillViewport });
			scrollView.setFillViewport(a.getBoolean(0, false));
			a.recycle();
		}
		return scrollView;
	}

	/** Children added from XML (or by code) go into the ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		if (child == null) {
			// With no child this gives true, unlike the library, which gives false.
			return true;
		}
		int viewport = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		return view.getScrollY() >= child.getHeight() - viewport;
	}

	private class InnerScrollView extends ScrollView {

		InnerScrollView(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (scrollChangedListener != null) {
				scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}
}
