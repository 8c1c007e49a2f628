/*
 * Starts BackendServer and a MainActivity under Robolectric, lets the main looper run for a few
 * seconds so that replies arrive, then prints every visible non-empty text and draws the window
 * into a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.garritec.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritec.app.activity.MainActivity;
import com.garritec.stub.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend stand-in, then MainActivity from the manifest as its host would
 * start it; prints the texts the first screen shows and saves target/start.png. Not part of the
 * test run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 100 rounds of idling plus a 30 ms real sleep give background requests about 3 s to
		// answer into the looper.
		for (int i = 0; i < 100; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The size comes from the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not visible hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
