package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 大图浏览：触摸先交给 setDetector 设置的手势识别（双击缩放、单击返回）。
 * 放大的图片先拖动图片，拖到边缘后才翻页；一次滑动只翻一页。
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {
	private GestureDetector detector;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null) {
			detector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	private MyImageView getZoomedImage() {
		View view = getSelectedView();
		if (view instanceof MyImageView) {
			MyImageView imageView = (MyImageView) view;
			if (imageView.getScale() > imageView.getMiniZoom()) {
				return imageView;
			}
		}
		return null;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView imageView = getZoomedImage();
		if (imageView != null && imageView.panBy(-distanceX, -distanceY)) {
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (getZoomedImage() != null) {
			return false;
		}
		// A fling to the right shows the previous image, to the left the next one.
		if (velocityX > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
