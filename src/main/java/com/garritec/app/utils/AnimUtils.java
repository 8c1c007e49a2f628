/*
 * Scales a view in from, or out to, a tapped screen point. Both methods first move the pivot to
 * that point in the view's own coordinates and cancel any running animation, so an opening and a
 * closing can interrupt each other.
 */
package com.garritec.app.utils;

import android.view.View;

/**
 * Opens and closes the full-screen image layer from and to the point that was tapped.
 */
public class AnimUtils {

	private static final long DURATION = 300;

	// 从点击处放大显示
	public static void viewScaleTo(View v, int rawX, int rawY) {
		setPivot(v, rawX, rawY);
		v.animate().cancel();
		// The scale is set to 0 before the view becomes visible, so no frame shows it at full
		// size.
		v.setScaleX(0f);
		v.setScaleY(0f);
		v.setVisibility(View.VISIBLE);
		v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
	}

	// 缩小到点击处后隐藏
	public static void viewScaleFrom(final View v, int rawX, int rawY) {
		setPivot(v, rawX, rawY);
		v.animate().cancel();
		v.animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Scale returns to 1 after hiding, so the view has normal size if it is shown by
				// other means.
				v.setVisibility(View.GONE);
				v.setScaleX(1f);
				v.setScaleY(1f);
			}
		}).start();
	}

	private static void setPivot(View v, int rawX, int rawY) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Screen coordinates minus the view's screen position: a tap at (500, 800) on a view
		// placed at (0, 200) gives pivot (500, 600).
		v.setPivotX(rawX - location[0]);
		v.setPivotY(rawY - location[1]);
	}
}
