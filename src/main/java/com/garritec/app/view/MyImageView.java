package com.garritec.app.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的大图：图片先按比例放进视图，之后可在 getMiniZoom() 和 getMaxZoom() 之间缩放，
 * 放大后可拖动。
 */
public class MyImageView extends ImageView {
	private static final float MINI_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 3.0f;

	/** Fits the drawable into the view, centered. */
	private Matrix baseMatrix = new Matrix();
	/** The user's zoom and pan on top of the base. */
	private Matrix suppMatrix = new Matrix();
	private Matrix displayMatrix = new Matrix();
	private float[] matrixValues = new float[9];

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image starts unzoomed.
		if (suppMatrix != null) {
			suppMatrix.reset();
			setBaseMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		setBaseMatrix();
	}

	private void setBaseMatrix() {
		Drawable drawable = getDrawable();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float w = drawable.getIntrinsicWidth();
		float h = drawable.getIntrinsicHeight();
		float scale = Math.min(viewWidth / w, viewHeight / h);
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - w * scale) / 2, (viewHeight - h * scale) / 2);
		center();
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * Keeps the image centered where it is smaller than the view, and its edges at the view's
	 * edges where it is larger, then applies the matrix.
	 */
	private void center() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (rect.width() < viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		if (rect.height() < viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		suppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 当前缩放比例，1 表示图片刚好放进视图。
	 */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return MINI_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		if (scale > MAX_ZOOM) {
			scale = MAX_ZOOM;
		} else if (scale < MINI_ZOOM) {
			scale = MINI_ZOOM;
		}
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		center();
	}

	/**
	 * 以视图中心为基准，在 durationMs 毫秒内缩放到 scale。
	 */
	public void zoomTo(final float scale, final float durationMs) {
		final float centerX = getWidth() / 2f;
		final float centerY = getHeight() / 2f;
		final float oldScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				float target = durationMs <= 0 ? scale
						: oldScale + (scale - oldScale) * currentMs / durationMs;
				zoomTo(target, centerX, centerY);
				// About one step a frame until the time is up.
				if (currentMs < durationMs) {
					postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * Moves a zoomed image by dx, dy, as far as its edges allow. Returns true when it moved
	 * sideways, false when it already sits at that edge (the gallery may then turn the page).
	 */
	public boolean panBy(float dx, float dy) {
		getImageViewMatrix().getValues(matrixValues);
		float oldX = matrixValues[Matrix.MTRANS_X];
		suppMatrix.postTranslate(dx, dy);
		center();
		getImageViewMatrix().getValues(matrixValues);
		return Math.abs(matrixValues[Matrix.MTRANS_X] - oldX) >= 1;
	}
}
