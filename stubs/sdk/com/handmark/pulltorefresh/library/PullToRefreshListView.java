// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a small working
// replacement with only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull to refresh around a {@link ListView} (id android.R.id.list). The loading header and footer
 * are the list's own header and footer rows, so item positions given to click listeners start at 1.
 * The list takes android:divider, android:dividerHeight and android:cacheColorHint from the XML.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Only divider, dividerHeight and cacheColorHint reach this list, unlike the library,
		// which builds its list from the whole XML attribute set.
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		if (attrs != null) {
			if (attrs.getAttributeValue(ANDROID_NS, "divider") != null) {
				TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.divider });
				listView.setDivider(a.getDrawable(0));
				a.recycle();
			}
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.dividerHeight });
			if (a.hasValue(0)) {
				listView.setDividerHeight(a.getDimensionPixelSize(0, 0));
			}
			a.recycle();
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.cacheColorHint });
			if (a.hasValue(0)) {
				listView.setCacheColorHint(a.getColor(0, 0));
			}
			a.recycle();
		}
		return listView;
	}

	@Override
	protected void addRefreshableView(ListView view, View header, View footer) {
		super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.addHeaderView(wrap(header), null, false);
		view.addFooterView(wrap(footer), null, false);
		view.setHeaderDividersEnabled(false);
		view.setFooterDividersEnabled(false);
	}

	/** A row that takes no height while the loading text is hidden. */
	private FrameLayout wrap(View loadingView) {
		FrameLayout row = new FrameLayout(getContext());
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
