/*
 * Holds one shared MediaPlayer for the whole app: getInstance creates it lazily, and release frees
 * it and clears the slot so the next getInstance builds a new one. The pause flag makes resume
 * restart playback only after pause itself stopped it. Views hold their own reference and call
 * isReleased before every use to learn whether it is still the shared player.
 */
package com.garritec.app.view.videoplay;

import android.media.MediaPlayer;

/**
 * 全局唯一的视频播放器，保证同一时间只有一个视频在播放。
 * release() 之后 getInstance() 会新建一个播放器。
 */
public class MediaHelp {
	private static MediaPlayer mPlayer;
	/** Set by pause() so that resume() restarts only what pause() stopped. */
	private static boolean isPause = false;

	public static MediaPlayer getInstance() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPause = false;
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	/**
	 * True when player is not the current shared player, that is it was released: a released
	 * MediaPlayer must not be called again.
	 */
	static boolean isReleased(MediaPlayer player) {
		// The check is by identity, so after release and a new getInstance the old reference also
		// counts as released.
		return player == null || player != mPlayer;
	}
}
