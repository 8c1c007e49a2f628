/*
 * Makes every instance, whichever constructor inflates it, a single line ellipsized as a marquee
 * that repeats without limit.
 */
package com.garritec.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的标题：总是报告自己有焦点，跑马灯就不会停。
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 means the marquee repeats forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// Any other code that asks also sees the view as focused, not just the marquee.
		return true;
	}
}
