// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a small working
// replacement with only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view. A vertical drag that starts while the view is scrolled to its top
 * (pull down, {@link Mode#PULL_FROM_START}) or to its bottom (pull up, {@link Mode#PULL_FROM_END})
 * and goes past a threshold starts a refresh: the header or footer shows "正在加载..." and the
 * listener is called, until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {

		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0;
	private static final int FROM_START = 1;
	private static final int FROM_END = 2;

	/**
	 * Fixed labels; the library takes its labels from string resources.
	 */
	private static final String LABEL_PULL_DOWN = "下拉刷新";
	private static final String LABEL_PULL_UP = "上拉加载更多";
	private static final String LABEL_RELEASE = "松开刷新";
	private static final String LABEL_REFRESHING = "正在加载...";

	private T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	private int touchSlop;
	private int pullThreshold;
	private float initialX;
	private float initialY;
	/** Which end is being pulled while the finger is down. */
	private int pulling = NONE;
	/** Which end's refresh is under way. */
	private int refreshing = NONE;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		headerView = createLoadingView(context);
		footerView = createLoadingView(context);
		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(refreshableView, headerView, footerView);
	}

	/**
	 * A plain text row, whereas the library's header and footer are loading layouts with an arrow
	 * or spinner image.
	 */
	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		view.setVisibility(View.GONE);
		return view;
	}

	/** Builds the wrapped view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view is scrolled to its top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the wrapped view is scrolled to its bottom. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Places the wrapped view with the header above and the footer below it. Subclasses may put
	 * the header and footer elsewhere (e.g. into a list).
	 */
	protected void addRefreshableView(T view, View header, View footer) {
		super.addView(header, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(view, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** True while a refresh started by a pull down is under way. */
	public final boolean isHeaderShown() {
		return refreshing == FROM_START;
	}

	/** True while a refresh started by a pull up is under way. */
	public final boolean isFooterShown() {
		return refreshing == FROM_END;
	}

	/** Ends the refresh under way and hides the header and footer. */
	public final void onRefreshComplete() {
		// Hides the rows at once; the library scrolls the header or footer back out of sight
		// smoothly.
		refreshing = NONE;
		pulling = NONE;
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	private boolean canPull() {
		return isEnabled() && mode != Mode.DISABLED && refreshing == NONE;
	}

	/** Starts a pull if the drag from the down point goes past the touch slop toward an open end. */
	private void checkStartPull(MotionEvent event) {
		float dy = event.getY() - initialY;
		float dx = event.getX() - initialX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
			pulling = FROM_START;
		} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			pulling = FROM_END;
		}
		if (pulling != NONE) {
			showPullDistance(event);
		}
	}

	private float pullDistance(MotionEvent event) {
		float dy = event.getY() - initialY;
		return pulling == FROM_START ? dy : -dy;
	}

	/**
	 * Only changes the label and shows the row; the library also moves the content with the finger
	 * as it is pulled.
	 */
	private void showPullDistance(MotionEvent event) {
		TextView view = pulling == FROM_START ? headerView : footerView;
		if (pullDistance(event) >= pullThreshold) {
			view.setText(LABEL_RELEASE);
		} else {
			view.setText(pulling == FROM_START ? LABEL_PULL_DOWN : LABEL_PULL_UP);
		}
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = event.getX();
			initialY = event.getY();
			pulling = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE) {
				checkStartPull(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = NONE;
			break;
		default:
			break;
		}
		return pulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			if ((mode.permitsPullFromStart() && isReadyForPullStart())
					|| (mode.permitsPullFromEnd() && isReadyForPullEnd())) {
				initialX = event.getX();
				initialY = event.getY();
				pulling = NONE;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE) {
				checkStartPull(event);
			} else {
				showPullDistance(event);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == NONE) {
				return false;
			}
			int end = pulling;
			boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
					&& pullDistance(event) >= pullThreshold;
			pulling = NONE;
			if (release) {
				startRefresh(end);
			} else {
				headerView.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
			}
			return true;
		default:
			return true;
		}
	}

	private void startRefresh(int end) {
		refreshing = end;
		TextView shown = end == FROM_START ? headerView : footerView;
		TextView hidden = end == FROM_START ? footerView : headerView;
		hidden.setVisibility(View.GONE);
		shown.setText(LABEL_REFRESHING);
		shown.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (end == FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
