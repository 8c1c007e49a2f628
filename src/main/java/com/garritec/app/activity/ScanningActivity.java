/*
 * Opens the back camera on a portrait preview surface and decodes preview frames one at a time
 * with a ZXing MultiFormatReader limited to several linear formats and QR. The camera opens only
 * when three things hold: the surface exists, the permission is granted and no camera is open yet.
 * For that reason onResume, surfaceCreated and the permission result all call openCamera, and it
 * returns early until all three hold. Each frame is decoded on a new thread, and the next frame is
 * requested only after a miss. The first decoded text finishes the activity with RESULT_OK.
 */
package com.garritec.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garritec.app.R;
import com.garritec.app.utils.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans an express tracking number (barcode or QR code) with the back camera and returns it as
 * the "result" extra with RESULT_OK.
 */
public class ScanningActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	/**
	 * holder, hasSurface and camera are used on the main thread. The decode thread touches only
	 * reader and the frame data.
	 */
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed. openCamera waits for it because
	 * setPreviewDisplay needs a live surface.
	 */
	private boolean hasSurface = false;
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanning);
		// Finishes before the surface callback is registered, so no camera setup follows.
		if (Camera.getNumberOfCameras() == 0) {
			Util.showToast(this, "未检测到摄像头");
			finish();
			return;
		}
		findViewById(R.id.title_back).setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.ITF, BarcodeFormat.EAN_13,
				BarcodeFormat.QR_CODE));
		reader = new MultiFormatReader();
		reader.setHints(hints);

		// If the permission is already granted, nothing is requested here, and openCamera goes
		// ahead from onResume or surfaceCreated once the surface exists.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, which Android delivers when the request is interrupted, counts as
		// a refusal and closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Util.showToast(this, "无法打开摄像头");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the camera that onPause released. It returns early while the surface or the
		// permission is still missing.
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause, even though the preview surface may still exist.
		// onResume opens it again.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// This guard makes repeated calls harmless: when a camera is already open, the call does
		// nothing.
		if (camera != null || !hasSurface
				|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			// Camera.open() with no argument opens the first back-facing camera.
			camera = Camera.open();
			// The screen is portrait, the sensor landscape.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			// Continuous picture focus is set only where it is supported. Otherwise the device's
			// default focus mode stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers a single frame per registration, which stops decode
			// threads from piling up.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			closeCamera();
			Util.showToast(this, "无法打开摄像头");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Stop and release run in that order. The field is then nulled so openCamera can open
			// a new camera later.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Decodes one preview frame off the main thread; a miss asks for the next frame.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The preview size is read on the callback thread before the frame is handed to the
		// worker, because the worker must not call into the Camera.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A hit finishes the activity even if the camera has closed in the
						// meantime. A miss re-arms the callback only while a camera is open;
						// otherwise the next openCamera registers a fresh one.
						if (text != null) {
							setResult(RESULT_OK, new Intent().putExtra("result", text));
							finish();
						} else if (ScanningActivity.this.camera != null) {
							ScanningActivity.this.camera.setOneShotPreviewCallback(ScanningActivity.this);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Tries the frame as the sensor sees it, then turned upright, because a barcode held level on
	 * the portrait screen lies across the landscape sensor.
	 */
	private String decode(byte[] data, int width, int height) {
		// Only the first width*height bytes are read as luminance, which is the Y plane of the
		// default NV21 preview frame.
		Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (result == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates the Y plane 90 degrees clockwise, so source pixel (x, y) lands at
					// row x, column height-1-y of an image that is height wide. In a 4x2 frame,
					// (0,0) goes to index 1 and (3,1) to index 6.
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			// The rotated source swaps the dimensions, so height becomes the width.
			result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
		}
		return result == null ? null : result.getText();
	}

	private Result decode(PlanarYUVLuminanceSource source) {
		try {
			// decodeWithState reuses the hints set in onCreate instead of parsing them again for
			// every frame.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs after every attempt, whether it hit or missed, so no state carries over
			// to the next frame.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// The camera is released as soon as its preview target goes away.
		closeCamera();
	}

	@Override
	public void onClick(View v) {
		// Only the title back button uses this listener, so a click leaves without setting a
		// result, which gives RESULT_CANCELED.
		finish();
	}
}
