/*
 * Tests inline and full-screen video playback using Robolectric's ShadowMediaPlayer and a shadowed
 * ConnectivityManager. setUp registers the video URL as 60-second media and opens the feed through
 * an ActivityController, so pause and resume can be driven by hand. It then finds the video row.
 * MediaHelp.getInstance() is the player whose state every test checks, and it is released in
 * tearDown. network() selects Wi-Fi or mobile data, which decides whether a confirmation dialog
 * comes before playing.
 */
package com.garritec.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.FullVideoActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.ZiXunVideoInfoActivity;
import com.garritec.app.entity.VideoBean;
import com.garritec.app.view.videoplay.MediaHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** Inline video in the feed, the mobile-data question, full screen and back, the video detail. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * The row's video URL; it must match the registered media so the shadow player can prepare it.
	 */
	private static final String COFFEE = "http://static.app.example/files/coffee.mp4";

	private ActivityController<MainActivity> screen;
	private MainActivity main;
	private View row;

	@Before
	public void setUp() {
		TestSupport.server();
		// ShadowMediaPlayer prepares only sources it has media info for: here 60000 ms long with
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(COFFEE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Kept as a controller so the tests can pause and resume the feed as a screen switch
		// would.
		screen = News.feedScreen();
		main = screen.get();
		ListView list = News.feedList(main);
		row = News.rowView(list, News.row(list, "三分钟看懂咖啡机"));
		// Clears dialogs shown while the feed loaded, so getLatestDialog sees only the test's own.
		ShadowDialog.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
		// MediaHelp keeps its player across tests, so it is released after each one.
		MediaHelp.release();
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network with a connected one of the given type, which the play
		// button consults.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void waitPlaying() {
		// Playback starts after asynchronous preparation, so it is polled.
		TestSupport.waitUntil("the video playing", () -> MediaHelp.getInstance().isPlaying());
	}

	@Test
	public void rowPlaysInlineGoesFullScreenAndComesBack() {
		network(ConnectivityManager.TYPE_WIFI);
		row.findViewById(R.id.play_btn).performClick();
		View player = row.findViewById(R.id.video);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		waitPlaying();
		// Seeks to 5 s so the position handed to full screen and back can be checked.
		MediaHelp.getInstance().seekTo(5000);
		News.idle();

		player.findViewById(R.id.expand).performClick();
		// Expand starts FullVideoActivity for result with request code 1, carrying the VideoBean
		// and the current position.
		ShadowActivity.IntentForResult full = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, full.requestCode);
		assertEquals(COFFEE, ((VideoBean) full.intent.getSerializableExtra("video")).getUrl());
		assertEquals(5000, full.intent.getIntExtra("position", 0));
		// Pausing the feed must stop inline playback.
		screen.pause();
		assertFalse(MediaHelp.getInstance().isPlaying());
		// Full screen is built from that intent and must show the shrink control and play again.
		ActivityController<FullVideoActivity> fullScreen = Robolectric.buildActivity(FullVideoActivity.class, full.intent).setup();
		assertEquals(View.VISIBLE, fullScreen.get().findViewById(R.id.shrink).getVisibility());
		waitPlaying();

		// Back finishes full screen with RESULT_OK and the position reached, at least the 5000 it
		// started from.
		fullScreen.get().onBackPressed();
		fullScreen.pause();
		assertTrue(fullScreen.get().isFinishing());
		Intent back = shadowOf(fullScreen.get()).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(fullScreen.get()).getResultCode());
		assertTrue(back.getIntExtra("position", 0) >= 5000);
		// Delivers that result to the feed, which on resume plays on from that position.
		shadowOf(main).receiveResult(full.intent, Activity.RESULT_OK, back);
		screen.resume();
		waitPlaying();
		assertTrue(MediaHelp.getInstance().getCurrentPosition() >= 5000);
	}

	@Test
	public void onMobileDataTheUserIsAskedFirst() {
		network(ConnectivityManager.TYPE_MOBILE);
		row.findViewById(R.id.play_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask);
		String asked = TestSupport.texts(ask.getWindow().getDecorView()).toString();
		assertTrue(asked, asked.contains("流量提醒") && asked.contains("您正在使用移动网络播放视频,继续使用将产生流量费用"));
		// btn_neg declines: the dialog closes and the player stays hidden.
		ask.findViewById(R.id.btn_neg).performClick();
		assertFalse(ask.isShowing());
		assertEquals(View.GONE, row.findViewById(R.id.video).getVisibility());

		row.findViewById(R.id.play_btn).performClick();
		ask = ShadowDialog.getLatestDialog();
		// btn_pos accepts, the player is shown and playback starts.
		ask.findViewById(R.id.btn_pos).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.video).getVisibility());
		waitPlaying();

		// Once accepted, the question is not asked again.
		ShadowDialog.reset();
		row.findViewById(R.id.play_btn).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void videoRowTitleOpensTheDetailWhichPlaysAndGoesFullScreen() {
		// icon_layout_back on the video row opens the detail screen with id 4.
		row.findViewById(R.id.icon_layout_back).performClick();
		Intent intent = TestSupport.waitForStarted(main);
		assertEquals("4", intent.getStringExtra("value"));
		ZiXunVideoInfoActivity video = News.open(ZiXunVideoInfoActivity.class, intent);
		News.waitText(video, "咖啡小站");
		// The detail screen has its own play button and player view, with the same expand control.
		video.findViewById(R.id.zixun_video_play_btn).performClick();
		View player = video.findViewById(R.id.zixuninfo_video);
		assertEquals(View.VISIBLE, player.getVisibility());
		waitPlaying();
		player.findViewById(R.id.expand).performClick();
		ShadowActivity.IntentForResult full = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(FullVideoActivity.class.getName(), full.intent.getComponent().getClassName());
		assertEquals(COFFEE, ((VideoBean) full.intent.getSerializableExtra("video")).getUrl());
	}
}
