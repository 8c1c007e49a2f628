// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a small working
// replacement with only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A {@link PullToRefreshBase} around a list or grid.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		// The first row that holds data: a list's header rows (the loading text) are left out, since
		// a collapsed header need not be laid out at all.
		int first = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
		View firstChild = view.getChildAt(first - view.getFirstVisiblePosition());
		return view.getFirstVisiblePosition() <= first && firstChild != null
				&& firstChild.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		// The last row that holds data: a list's footer rows (the loading text) are left out, since a
		// collapsed footer need not be laid out at all.
		int last = view.getCount() - 1;
		if (view instanceof ListView) {
			last -= ((ListView) view).getFooterViewsCount();
		}
		View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
		return view.getLastVisiblePosition() >= last && lastChild != null
				&& lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
