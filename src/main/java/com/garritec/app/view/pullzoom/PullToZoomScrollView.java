package com.garritec.app.view.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大的 ScrollView：顶部是放大视图（setZoomView）和盖在它底部的头部视图（setHeaderView），
 * 下面是内容（setScrollContentView）。在顶部下拉时放大视图随之放大，松手后复原。
 * 滚动时告诉监听是否已到底部。布局里不要给它放子视图，子视图由这些方法设置。
 */
public class PullToZoomScrollView extends ScrollView {
	private LinearLayout rootContainer;
	private FrameLayout headerContainer;
	private View zoomView;
	private View headerView;
	private View contentView;
	private boolean zoomEnabled = true;
	private boolean zooming = false;
	private float lastY = -1;
	private float startY;
	private int headerHeight;
	private OnScrollToBottomListener onScrollToBottomListener;

	public PullToZoomScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		headerContainer.setClipChildren(true);
		rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(rootContainer, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomView(View view) {
		if (zoomView != null) {
			headerContainer.removeView(zoomView);
		}
		zoomView = view;
		headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The header lies over the bottom of the zoom view and moves down with it while zooming.
	 */
	public void setHeaderView(View view) {
		if (headerView != null) {
			headerContainer.removeView(headerView);
		}
		headerView = view;
		headerContainer.addView(headerView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public void setScrollContentView(View view) {
		if (contentView != null) {
			rootContainer.removeView(contentView);
		}
		contentView = view;
		rootContainer.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollToBottomListener != null) {
			onScrollToBottomListener.onScrollBottomListener(
					t + getHeight() >= rootContainer.getBottom() + getPaddingBottom());
		}
	}

	/**
	 * A pull down while the view is at its top stretches the header by half the pull. Zoom
	 * works only while setZoomEnabled(true) and setEnabled(true) hold.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!zoomEnabled || !isEnabled() || zoomView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				// The down went to a child, so the first move seen here starts the gesture.
				lastY = ev.getY();
			}
			if (!zooming && getScrollY() == 0 && ev.getY() > lastY) {
				zooming = true;
				startY = lastY;
				headerHeight = headerContainer.getHeight();
			}
			lastY = ev.getY();
			if (zooming) {
				float pull = (ev.getY() - startY) / 2;
				if (pull > 0 && headerHeight > 0) {
					setHeaderHeight(headerHeight + (int) pull);
					return true;
				}
				// Pushed back above the start: the view scrolls normally again.
				zooming = false;
				setHeaderHeight(headerHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (zooming) {
				zooming = false;
				restoreHeader();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Stretches the header container to height and scales the zoom view from its top to fill it.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		if (height <= headerHeight) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			zoomView.setScaleX(1f);
			zoomView.setScaleY(1f);
		} else {
			params.height = height;
			float scale = (float) height / headerHeight;
			zoomView.setPivotX(zoomView.getWidth() / 2f);
			zoomView.setPivotY(0);
			zoomView.setScaleX(scale);
			zoomView.setScaleY(scale);
		}
		headerContainer.setLayoutParams(params);
	}

	private void restoreHeader() {
		ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}
}
