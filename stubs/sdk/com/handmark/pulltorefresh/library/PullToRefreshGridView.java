// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a small working
// replacement with only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull to refresh around a {@link GridView}. The grid takes android:numColumns, columnWidth,
 * stretchMode, horizontalSpacing, verticalSpacing and cacheColorHint from the XML.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Only the six attributes read below reach this grid; the library builds its grid from the
		// whole XML attribute set.
		GridView gridView = new GridView(context);
		// The library gives its grid a generated id of its own rather than android.R.id.list.
		gridView.setId(android.R.id.list);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.numColumns });
			if (a.hasValue(0)) {
				gridView.setNumColumns(a.getInt(0, 1));
			}
			a.recycle();
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.columnWidth });
			if (a.hasValue(0)) {
				gridView.setColumnWidth(a.getDimensionPixelSize(0, 0));
			}
			a.recycle();
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.stretchMode });
			if (a.hasValue(0)) {
				gridView.setStretchMode(a.getInt(0, GridView.STRETCH_COLUMN_WIDTH));
			}
			a.recycle();
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.horizontalSpacing });
			if (a.hasValue(0)) {
				gridView.setHorizontalSpacing(a.getDimensionPixelSize(0, 0));
			}
			a.recycle();
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.verticalSpacing });
			if (a.hasValue(0)) {
				gridView.setVerticalSpacing(a.getDimensionPixelSize(0, 0));
			}
			a.recycle();
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.cacheColorHint });
			if (a.hasValue(0)) {
				gridView.setCacheColorHint(a.getColor(0, 0));
			}
			a.recycle();
		}
		return gridView;
	}
}
