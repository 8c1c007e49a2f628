/*
 * Plays a VideoBean full screen in landscape on the player returned by MediaHelp.getInstance(),
 * starting at the offset handed over by the caller. All three player callbacks and the Back key
 * lead to back(), which reports the reached position and finishes. The activity's pause and resume
 * are forwarded to MediaHelp's static pause and resume.
 */
package com.garritec.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.garritec.app.R;
import com.garritec.app.entity.VideoBean;
import com.garritec.app.view.videoplay.MediaHelp;
import com.garritec.app.view.videoplay.VideoSuperPlayer;

/**
 * Landscape full-screen playback of the "video" extra from the "position" extra (ms), on the
 * shared player. Leaving always returns RESULT_OK with the reached "position", where the
 * caller resumes.
 */
public class FullVideoActivity extends BaseActivity {

	private VideoSuperPlayer mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overrides the portrait orientation that BaseActivity.onCreate requested just before.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_full);
		mVideo = (VideoSuperPlayer) findViewById(R.id.video);
		// The caller must supply the "video" extra as a VideoBean, because getUrl is called on it
		// unconditionally. A missing "position" extra starts playback at 0.
		VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
		mVideo.loadAndPlay(MediaHelp.getInstance(), video.getUrl(),
				getIntent().getIntExtra("position", 0), true);
		mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {

			@Override
			public void onSwitchPageType() {
				back();
			}

			@Override
			public void onPlayFinish() {
				back();
			}

			@Override
			public void onCloseVideo() {
				back();
			}
		});
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * FragmentNewSecondPage.onActivityResult reads "position" without a null check, so a
	 * result is set on every way out.
	 */
	private void back() {
		setResult(RESULT_OK, new Intent().putExtra("position", mVideo.getCurrentPosition()));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume act on MediaHelp statically, not through mVideo, so they affect the
		// shared player however it was reached.
		MediaHelp.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaHelp.resume();
	}
}
