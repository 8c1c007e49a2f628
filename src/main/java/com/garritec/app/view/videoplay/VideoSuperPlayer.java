/*
 * Shows a video on a SurfaceView, using a MediaPlayer the caller hands in, and drives the bottom
 * controls from it. loadAndPlay either loads a url and waits for the prepared callback, or
 * continues a player that is already loaded; both paths end by starting playback and the progress
 * loop. attachPlayer points the player's listeners and surface at this view, and surfaceCreated
 * calls it again, so the view that attached last owns the player. A Runnable on the main Handler
 * refreshes the seek bar and time every half second while isPrepared holds and the player is still
 * the shared one. close drops the reference without stopping the player.
 */
package com.garritec.app.view.videoplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garritec.app.R;

/**
 * 视频播放控件：画面、加载圈、关闭按钮，底部控制栏有暂停/播放、进度条、时间和全屏按钮。
 * 播放器由调用方给出（MediaHelp 的共享播放器），关闭、播完和全屏通过 VideoPlayCallbackImpl 告诉调用方。
 */
public class VideoSuperPlayer extends RelativeLayout implements SurfaceHolder.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * The seek bar runs from 0 to 1000 whatever the duration; progressRunnable and
	 * onStopTrackingTouch convert between this scale and milliseconds.
	 */
	private static final int PROGRESS_MAX = 1000;
	/**
	 * Delay in ms between two progress refreshes.
	 */
	private static final long PROGRESS_INTERVAL = 500;

	private MediaPlayer mPlayer;
	private SurfaceHolder surfaceHolder;
	private ProgressBar loadingView;
	private View controllerView;
	private TextView pauseView;
	private TextView expandView;
	private TextView shrinkView;
	private TextView timeView;
	private SeekBar progressBar;
	private VideoPlayCallbackImpl videoPlayCallback;
	/**
	 * Created on the thread that builds the view, so the progress loop runs there and may update
	 * views.
	 */
	private Handler handler = new Handler();
	/**
	 * True once the player can answer position and duration calls: set at once when continuing, or
	 * by onPrepared after loading.
	 */
	private boolean isPrepared = false;
	/**
	 * While the user drags, the loop stops moving the bar, so the thumb is not pulled back under
	 * the finger.
	 */
	private boolean isTrackingTouch = false;
	/**
	 * Start position in ms, kept for onPrepared, which runs after loadAndPlay has returned.
	 */
	private int seekTime;

	public VideoSuperPlayer(Context context) {
		super(context);
		init(context);
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.super_video_view, this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_view);
		// surfaceCreated and surfaceDestroyed keep surfaceHolder current; the player may arrive
		// before or after the surface does.
		surfaceView.getHolder().addCallback(this);
		loadingView = (ProgressBar) findViewById(R.id.progressbar);
		controllerView = findViewById(R.id.controller);
		pauseView = (TextView) controllerView.findViewById(R.id.pause);
		expandView = (TextView) controllerView.findViewById(R.id.expand);
		shrinkView = (TextView) controllerView.findViewById(R.id.shrink);
		timeView = (TextView) controllerView.findViewById(R.id.time);
		progressBar = (SeekBar) controllerView.findViewById(R.id.media_controller_progress);
		progressBar.setMax(PROGRESS_MAX);
		progressBar.setOnSeekBarChangeListener(this);
		pauseView.setOnClickListener(this);
		expandView.setOnClickListener(this);
		shrinkView.setOnClickListener(this);
		findViewById(R.id.video_close_view).setOnClickListener(this);
		resetViews();
	}

	/**
	 * Plays videoUrl on player from seekTime ms. With isGoOn false the player is reset and loads
	 * the url; with isGoOn true the player is taken as already loaded with that url (the shared
	 * player handed on from another page) and just goes on here from seekTime, and this view
	 * shows the shrink button instead of the full-screen button.
	 */
	public void loadAndPlay(MediaPlayer player, String videoUrl, int seekTime, boolean isGoOn) {
		// An empty or null url leaves the view and any earlier player as they were.
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}
		// Stops the loop of an earlier video before the player reference changes.
		stopProgress();
		mPlayer = player;
		this.seekTime = seekTime;
		expandView.setVisibility(isGoOn ? View.GONE : View.VISIBLE);
		shrinkView.setVisibility(isGoOn ? View.VISIBLE : View.GONE);
		// Listeners are set before prepareAsync, so the prepared callback cannot be missed.
		attachPlayer();
		if (isGoOn) {
			// No prepared callback comes for a player that is already loaded, so this branch does
			// onPrepared's work itself.
			isPrepared = true;
			loadingView.setVisibility(View.GONE);
			if (seekTime > 0) {
				mPlayer.seekTo(seekTime);
			}
			mPlayer.start();
			pauseView.setText("暂停");
			startProgress();
		} else {
			isPrepared = false;
			loadingView.setVisibility(View.VISIBLE);
			try {
				// reset puts the player back in the idle state, where setDataSource is allowed,
				// even if it was playing another video.
				mPlayer.reset();
				mPlayer.setDataSource(videoUrl);
				// With no surface yet, the display is set later by surfaceCreated through
				// attachPlayer.
				if (surfaceHolder != null) {
					mPlayer.setDisplay(surfaceHolder);
				}
				mPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Makes this view the player's owner: its listeners and, once the surface exists, its
	 * surface.
	 */
	private void attachPlayer() {
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepared = true;
				loadingView.setVisibility(View.GONE);
				// Seeks before start so playback begins at the saved position; a seekTime of 0 or
				// less starts from the beginning.
				if (seekTime > 0) {
					mp.seekTo(seekTime);
				}
				mp.start();
				pauseView.setText("暂停");
				startProgress();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion only stops the loop; the controls keep the last position, and the
				// caller decides what comes next.
				stopProgress();
				if (videoPlayCallback != null) {
					videoPlayCallback.onPlayFinish();
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// An error is passed on as a close, so the caller takes the video down the same
				// way as a tap on the close button.
				stopProgress();
				loadingView.setVisibility(View.GONE);
				if (videoPlayCallback != null) {
					videoPlayCallback.onCloseVideo();
				}
				// Handled: no completion callback follows.
				return true;
			}
		});
		if (surfaceHolder != null) {
			mPlayer.setDisplay(surfaceHolder);
		}
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
		this.videoPlayCallback = videoPlayCallback;
	}

	/**
	 * Lets go of the player and resets the controls. The player itself is not stopped: the
	 * caller releases it through MediaHelp, and it may be playing in another view.
	 */
	public void close() {
		// The pending tick is removed first; a tick that still ran would find isReleased(null)
		// true and stop.
		stopProgress();
		mPlayer = null;
		isPrepared = false;
		resetViews();
	}

	/**
	 * 当前播放位置（毫秒），没有在播放的视频时为 0。
	 */
	public int getCurrentPosition() {
		// Both checks guard calls that an unprepared or released player cannot take.
		if (isPrepared && !MediaHelp.isReleased(mPlayer)) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	private void resetViews() {
		loadingView.setVisibility(View.GONE);
		pauseView.setText("暂停");
		progressBar.setProgress(0);
		timeView.setText(formatTime(0) + "/" + formatTime(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pause:
			// Taps before preparation or after the shared player was released are ignored.
			if (!isPrepared || MediaHelp.isReleased(mPlayer)) {
				return;
			}
			if (mPlayer.isPlaying()) {
				// Pausing leaves the loop running, so the time stays current; start restarts the
				// loop, which completion may have stopped.
				mPlayer.pause();
				pauseView.setText("播放");
			} else {
				mPlayer.start();
				pauseView.setText("暂停");
				startProgress();
			}
			break;
		case R.id.expand:
		// Both buttons ask the caller to switch page; loadAndPlay chose which one shows from
		// isGoOn.
		case R.id.shrink:
			if (videoPlayCallback != null) {
				videoPlayCallback.onSwitchPageType();
			}
			break;
		case R.id.video_close_view:
			// With a callback the caller does the closing; without one, the view only lets go of
			// the player.
			if (videoPlayCallback != null) {
				videoPlayCallback.onCloseVideo();
			} else {
				close();
			}
			break;
		}
	}

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting ends the loop once the player is gone or not ready.
			if (!isPrepared || MediaHelp.isReleased(mPlayer)) {
				return;
			}
			int position = mPlayer.getCurrentPosition();
			int duration = mPlayer.getDuration();
			if (!isTrackingTouch && duration > 0) {
				// Cast to long before multiplying: a position of 3,000,000 ms times 1000 would
				// overflow int. For example 30000 ms of a 120000 ms video gives 250.
				progressBar.setProgress((int) ((long) position * PROGRESS_MAX / duration));
			}
			timeView.setText(formatTime(position) + "/" + formatTime(duration));
			handler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	private void startProgress() {
		// Removing first keeps at most one run pending, so repeated starts do not speed the
		// refresh up.
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
	}

	private void stopProgress() {
		handler.removeCallbacks(progressRunnable);
	}

	/** For example 75000 ms gives "01:15". */
	private static String formatTime(int ms) {
		// Negative values show as 00:00, and minutes do not wrap into hours: 3,600,000 ms shows
		// 60:00.
		int seconds = Math.max(0, ms) / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTrackingTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTrackingTouch = false;
		if (isPrepared && !MediaHelp.isReleased(mPlayer)) {
			int duration = mPlayer.getDuration();
			if (duration > 0) {
				// Inverse of the loop's mapping: progress 250 of a 120000 ms video seeks to 30000
				// ms.
				mPlayer.seekTo((int) ((long) seekBar.getProgress() * duration / PROGRESS_MAX));
			}
		}
	}

	/**
	 * A new surface (for example when the page shows again) takes the player back if it is
	 * still alive.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored even with no player, so a later loadAndPlay can set the display.
		surfaceHolder = holder;
		// Reattaching also points the listeners back at this view; with no live player nothing is
		// done.
		if (!MediaHelp.isReleased(mPlayer)) {
			attachPlayer();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The player is left alone: it may already draw on another page's surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the loop that onDetachedFromWindow stopped, if the player can still be used.
		if (isPrepared && !MediaHelp.isReleased(mPlayer)) {
			startProgress();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping here keeps the Handler from updating a view that is off screen.
		stopProgress();
		super.onDetachedFromWindow();
	}

	/**
	 * Each call site checks for a null callback, so a host may set none.
	 */
	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}
}
