/*
 * Records a short clip from camera 0 into a square preview, lets the user replay it, and hands the
 * file paths back to the caller. Appearing, the preview surface triggers surfaceCreated, which
 * opens the camera and builds a MediaRecorder; losing it triggers surfaceDestroyed, which releases
 * both. The start button prepares and starts the recorder and runs a timer thread that adds 0.1 to
 * time every 100 ms and posts to handler, which moves the seek bar and ends the take after about
 * 15 seconds. endRecord releases recorder and camera, then a worker thread copies file1 to file2
 * and reports to mHandler, which shows a still frame and enables upload. The flags pause,
 * recording and isPL link the timer thread, focus taps and the Back button.
 */
package com.garritec.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garritec.app.R;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.XgoFileUtils;
import com.garritec.app.utils.XgoUIUtils;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.XgoVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, surface and checkbox listener, so each callback below shares the
 * recorder, camera and flag fields directly.
 */
public class VideoActivity extends Activity implements View.OnClickListener,SurfaceHolder.Callback,CompoundButton.OnCheckedChangeListener{
	private static final int HANDLE_HIDE_RECORD_FOCUS = -1;
	@ViewInject(R.id.iv_focus)
    private ImageView mFocusImage;
	@ViewInject(R.id.play)
	private ImageView playIcon;
	@ViewInject(R.id.bs)
    private TextView bs;
	@ViewInject(R.id.dc)
	private CheckBox checkBox;
	@ViewInject(R.id.dcLabel)
	private TextView dcLabel;
	@ViewInject(R.id.cpaiLabel)
	private TextView cpaiLabel;
	@ViewInject(R.id.cpai)
	private ImageView cPai;
	 /**
	  * The raw recording, placed in the video directory and named by the current time in
	  * milliseconds; initCamera creates a new one each time it runs.
	  */
	 private File file1;
	 /**
	  * The copy of file1, under the same name in the small-video directory; it exists only after
	  * the worker thread in compressThread has run.
	  */
	 private File file2;
	 private SurfaceHolder mHolder;
	 @ViewInject(R.id.iv_videoback)
	 private ImageView iv_videoback;
	 /**
	  * Stays false until onCreate has finished wiring views, so the touch listener ignores touches
	  * before that.
	  */
	 private boolean mCreated;
	 @ViewInject(R.id.videoBack)
	 private RelativeLayout back;
	 @ViewInject(R.id.rl_bottom_controller)
	 private RelativeLayout rl_bottom_controller;
	 @ViewInject(R.id.upload)
	 private ImageView upload;
	 @ViewInject(R.id.seekBar)
	 private SeekBar seekBar;
	 @ViewInject(R.id.tv_time)
	 private TextView tv_time;
	 
	 private int currentTime = 0;
	 private int screenWidth;
	 private int screenHeight;
	 
	 private MediaRecorder mRecorder;
	 private Camera camera;
	 private boolean recording = false;
	 @ViewInject(R.id.surfaceView)
	 private SurfaceView surfaceview;
	 private int compressTime = 0;
	// 开始录制视频
	 @ViewInject(R.id.btn_start)
	 private Button btn_start;
	// 停止录制视频
	 @ViewInject(R.id.btn_end)
	 private Button btn_end;
	 private boolean compressing = false;
	 private boolean compressed = false;
	 private boolean playing = false;
	 Bitmap bitmap;
	@ViewInject(R.id.videoView)
	private XgoVideoView mVideoView;
	/**
	 * Chosen in initCamera and read by getClipX and getClipY.
	 */
	private CamcorderProfile profile;
	 /**
	  * One digit after the point, so a time of 7.3 shows as "7.3".
	  */
	 private DecimalFormat decimalFormat = new DecimalFormat("0.0");
	 /**
	  * Elapsed recording time in seconds; the timer thread adds to it and the main thread reads it
	  * and resets it on a retake.
	  */
	 private float time = 0.1f;
	 /**
	  * Gets one message per timer tick. Starting at 0.1 and rising by 0.1 a tick, time passes 15.1
	  * after about 150 ticks; then pause stops the timer loop and endRecord closes the take. A
	  * tick already under way sends one more message, but endRecord then finds mRecorder null and
	  * does nothing.
	  */
	 private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(time>15.1f){
					pause = true;
					cpaiLabel.setVisibility(View.VISIBLE);
					cPai.setVisibility(View.GONE);
					endRecord();
				}else{
					// Progress is counted in tenths of a second, so time 7.3 gives 73.
					seekBar.setProgress((int) (time*10));
					tv_time.setText("\t"+decimalFormat.format(time));
				}
				
				// Past the five-second minimum, the hint that btn_end shows for a clip that is too
				// short is no longer needed.
				if(time>5.0f){
					bs.setVisibility(View.GONE);
				}
			}
		};
		
		/**
		 * Gets 0 from the copy thread when file2 is complete and 1 when the copy threw an
		 * IOException.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// screenshot reads file2, so it may run only after the success message;
					// upload, disabled by endRecord, is enabled again here.
					screenshot();
					upload.setBackgroundResource(R.drawable.upload);
					upload.setEnabled(true);
					LoadingDialog.disDialog();
				break;
				case 1:
					LoadingDialog.disDialog();
					Toast.makeText(getApplicationContext(), "压缩失败", Toast.LENGTH_LONG).show();
				break;	
				}
			}
		};
	 
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCreated = false;
		// Window features have to be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_video);
		// Fills every @ViewInject field from the layout; the listener calls below would otherwise
		// get null views.
		ViewUtils.inject(this);
		btn_start.setOnClickListener(this);
        btn_end.setOnClickListener(this);
        iv_videoback.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        cPai.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        
        surfaceview.setOnTouchListener(mOnSurfaveViewTouchListener);
		// Only sizes the views and registers the surface callback; the camera opens later, once
		// surfaceCreated fires.
		initView();
		mCreated = true;
	}
	 
	/**
	 * Hides the focus marker, turns the touch into a camera area, refocuses on that area while
	 * recording, then places and animates the marker at the touch. Returns true when the area is
	 * still a valid rectangle after clamping.
	 */
	private boolean checkCameraFocus(MotionEvent event) {
        // The marker is 64 dp square, turned into pixels for this screen.
        int mFocusWidth = XgoUIUtils.dip2px(this, 64);
        // Screen width serves for both axes because initView makes the preview a screenWidth by
        // screenWidth square.
        int mWindowWidth = screenWidth;

        mFocusImage.setVisibility(View.GONE);

        float x = event.getX();
        float y = event.getY();
        float touchMajor = event.getTouchMajor();
        float touchMinor = event.getTouchMinor();

        // The touch rectangle takes its size from the finger contact ellipse, in screen pixels.
        Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2),
                (int) (y + touchMinor / 2));
        // Camera areas run from -1000 to 1000 over the square preview, in the camera's own
        // orientation. The preview is shown turned by 90 degrees (initCamera), so the screen's y
        // gives the camera's x, and the screen's x, reversed, the camera's y. The area is clamped
        // to -1000..1000. If clamping leaves it empty or inverted, the method returns false and
        // nothing is shown.
        Rect areaRect = new Rect(touchRect.top * 2000 / mWindowWidth - 1000, 1000 - touchRect.right * 2000 / mWindowWidth,
                touchRect.bottom * 2000 / mWindowWidth - 1000, 1000 - touchRect.left * 2000 / mWindowWidth);
        // Worked case on a 1080-pixel-wide screen: a touch at (540, 270) with a 40-pixel contact
        // gives touchRect (520, 250, 560, 290), and the integer steps give the area (-538, -37,
        // -463, 38), which needs no clamping.
        if (areaRect.right > 1000) {
            areaRect.right = 1000;
        }
        if (areaRect.bottom > 1000) {
            areaRect.bottom = 1000;
        }
        if (areaRect.left < -1000) {
            areaRect.left = -1000;
        }
        if (areaRect.top < -1000) {
            areaRect.top = -1000;
        }

        if (areaRect.left < areaRect.right && areaRect.top < areaRect.bottom) {
            ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(areaRect, 1000));

            // Only while recording is the camera asked to refocus; when idle, the tap only shows
            // the marker.
            if (recording) {
                    camera.cancelAutoFocus();

                    // 设置对焦区域和测光区域
                    params = camera.getParameters();
                    if (params.getMaxNumFocusAreas() > 0) {
                        params.setFocusAreas(areas);
                    }
                    if (params.getMaxNumMeteringAreas() > 0) {
                        params.setMeteringAreas(areas);
                    }

                    // 设置对焦参数: a single focus on the area where the device has it, then back to
                    // continuous focus once it is done.
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    camera.setParameters(params);
                    
                    // The callback writes to the shared params field, so it applies whatever that
                    // field holds when focusing ends.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // 隐藏聚焦图片
                            mFocusImage.setVisibility(View.GONE);
                            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                camera.setParameters(params);
                            }
                        }
                    });
            }

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mFocusImage.getLayoutParams();
            // Puts the marker's corner half a marker's width above and left of touchRect's
            // top-left corner.
            int left = touchRect.left - mFocusWidth / 2;
            int top = touchRect.top - mFocusWidth / 2;

            // Keeps the marker within the screen width: a left edge below 0 becomes 0, and one
            // that would overrun becomes width minus the marker size.
            if (left < 0) {
                left = 0;
            } else if (left + mFocusWidth > mWindowWidth) {
                left = mWindowWidth - mFocusWidth;
            }
          

            // The preview's height equals the screen width, so a marker that would go past the
            // preview's lower edge is moved up onto it.
            if (top + mFocusWidth > mWindowWidth) {
                top = mWindowWidth - mFocusWidth;
            }

            layout.leftMargin = left;
            layout.topMargin = top;
            mFocusImage.setLayoutParams(layout);
            mFocusImage.setVisibility(View.VISIBLE);

            // Loaded once and reused on every later tap.
            if (mFocusAnimation == null) {
                mFocusAnimation = AnimationUtils.loadAnimation(this, R.anim.record_focus);
            }
            mFocusImage.startAnimation(mFocusAnimation);

            return true;
        }

        return false;
    }
	/**
	 * Does nothing until a recorder exists and onCreate has finished. It consumes every other
	 * event so the gesture stays with this view, but only ACTION_DOWN tries to focus.
	 */
	private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mRecorder == null || !mCreated) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (checkCameraFocus(event)) {
                    }
                    break;
            }

            return true;
        }
    };
    /**
     * Camera parameters shared by initCamera, checkCameraFocus and its autofocus callback.
     */
    private Camera.Parameters params;
    private Animation mFocusAnimation;
	private void initView() {
        mFocusImage.setImageResource(R.drawable.video_focus);
        
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_bottom_controller.getLayoutParams();
		// The controls start just below the square preview, whose height is the screen width.
		params.topMargin = screenWidth;
		
		
		
		int smalwidth = screenWidth;
		int smalhight = screenWidth;
		int bigwidth = smalhight*4/3;
		RelativeLayout.LayoutParams rl1 =(android.widget.RelativeLayout.LayoutParams) surfaceview.getLayoutParams();
		RelativeLayout.LayoutParams rl2 = (android.widget.RelativeLayout.LayoutParams) iv_videoback.getLayoutParams();
		RelativeLayout.LayoutParams rl3 = (android.widget.RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
		// Makes each view a square as wide as the screen; on a 1080-pixel screen they become 1080
		// by 1080.
		rl1.width = smalwidth;
		rl2.width = smalwidth;
		rl3.width = smalwidth;
		rl1.height = smalhight;
		rl2.height = smalhight;
		rl3.height = smalhight;
		surfaceview.setLayoutParams(rl1);
		iv_videoback.setLayoutParams(rl2);
		mVideoView.setLayoutParams(rl1);
		mHolder = surfaceview.getHolder();  
		// Fixes the surface buffer at 640 by 640, the size that getClipX and getClipY cut down to.
		mHolder.setFixedSize(640,640);  
		// Registering here is what makes surfaceCreated, and so initCamera, run once the surface
		// is ready.
		mHolder.addCallback(this);
        // Camera preview needed this type before Android 3.0; later versions ignore it.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}
	
	/**
	 * Ends the timer thread's loop when true; it is set when a take ends, when prepare fails or
	 * when the screen is left, and cleared on a retake.
	 */
	private boolean pause = false;
	/**
	 * True from the end of a take until a retake resets it.
	 */
	private boolean isPL = false;
	@Override
	public void onClick(View v) {
	        if(v.getId() == R.id.videoBack){
	            // isPL is true once endRecord has finished a clip. Back then resets everything for a
	            // retake and deletes both files; the preview shown again builds a new camera and
	            // recorder (surfaceCreated). Otherwise, recording or not, it leaves the screen.
	            if (isPL) {
	            	//重拍
	            	mVideoView.stopPlayback();
	            	tv_time.setText("\t"+0.0);
	    			seekBar.setProgress(0);
	    			surfaceview.setVisibility(View.VISIBLE);
	    			cpaiLabel.setVisibility(View.GONE);
	    			cPai.setVisibility(View.VISIBLE);
	    			// A retake counts from 0.0, while the first take starts from the field's
	    			// initial 0.1.
	    			time=0.0f;
	    			if(file1!=null){
	    				file1.delete();
	    			}
	    			if(file2!=null){
	    				file2.delete();
	    			}
	    			btn_start.setVisibility(View.VISIBLE);
	    	        btn_end.setVisibility(View.GONE);
	    	        upload.setVisibility(View.GONE);
	    	        checkBox.setVisibility(View.GONE);
	    	        dcLabel.setVisibility(View.GONE);
	    	        seekBar.setVisibility(View.VISIBLE);
	    	        playIcon.setVisibility(View.GONE);
	    	        iv_videoback.setVisibility(View.GONE);
	    			isPL = false;
	    			pause = false;
	            } else {
	            	// 停止
	            	pause = true;
	            	finish();
	            }
	        } else {
	            	switch (v.getId()) {
			        case R.id.play:
			        	playVideo();
			            break;
			        // The timer starts only after startRecord; if prepare failed, startRecord has
			        // already set pause, so the loop exits at once.
			        case R.id.btn_start:
			        	btn_start.setVisibility(View.GONE);
			        	btn_end.setVisibility(View.VISIBLE);
			        	startRecord();
			        	// Each tick sleeps 100 ms before adding 0.1, so the ticks fall at least
			        	// 100 ms apart and time follows the clock only roughly.
			        	thread = new Thread(){
			        		public void run() {
			        			while (!pause) {
			        				try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
			        				time += 0.1f;
			        				handler.sendEmptyMessage(0);
								}
			        		};
			        	};
			        	thread.start();
			            break;
			            
			        case R.id.btn_end:
			        	// Takes shorter than five seconds are refused: at time 4.2 the hint shows
			        	// and recording goes on.
			        	if (time>=5.0f) {
			        		pause = true;
			        		cpaiLabel.setVisibility(View.VISIBLE);
				        	cPai.setVisibility(View.GONE);
							endRecord();
						}else {
							bs.setVisibility(View.VISIBLE);
						}
			            break;
						
			        case R.id.upload:
			        	// Both paths are handed back through Constants, and the caller sees result
			        	// RESULT_OK.
			        	Constants.oldVideoPath = file1.getAbsolutePath();
			        	Constants.videoPath = file2.getAbsolutePath();
			        	setResult(RESULT_OK);
			            finish();
			            break;
			        }
	        }
	}
	/**
	 * Acts only while a recorder exists and clears it, so a second call does nothing.
	 */
	private void endRecord() {
		if (mRecorder != null) {
			isPL = true;
			// Stopping completes the MP4 file, so the copy below starts from the finished file1.
			mRecorder.stop();
			recording = false;
			mRecorder.release();
			mRecorder = null;
			LoadingDialog.showDialog(this,"视频处理中...");
			// Passes file1's name so the copy in the other directory has the same name.
			compressThread(file1.getName());
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			btn_start.setVisibility(View.GONE);
	        btn_end.setVisibility(View.GONE);
	        checkBox.setVisibility(View.VISIBLE);
	        dcLabel.setVisibility(View.VISIBLE);
	        upload.setVisibility(View.VISIBLE);
	        upload.setBackgroundResource(R.drawable.btn_ysingl);
	        // Upload stays disabled until mHandler hears that the copy succeeded.
	        upload.setEnabled(false);
	        seekBar.setVisibility(View.GONE);
	        playIcon.setVisibility(View.VISIBLE);
		}
	}
	private Thread thread;
	 /**
	  * Offset that centres 640 rows in the profile's frame: a height of 720 gives 40, and 640 or
	  * less gives 0. It needs profile, so it must run after initCamera.
	  */
	 private int getClipY() {
		int clipY = 0;
		if (profile.videoFrameHeight > 640) {
			clipY = (profile.videoFrameHeight - 640) / 2;
		}

		return clipY;
	}
	 /**
	  * The same offset across the width: a frame 1280 wide gives 320.
	  */
	 private int getClipX() {
			int clipX = 0;
			if (profile.videoFrameWidth > 640) {
				clipX = (profile.videoFrameWidth - 640) / 2;
			}
			return clipX;
		}
	 /**
	  * Checks profiles in the order 480p, 720p, 1080p, high, low, and takes the first the device
	  * has; if none is found, profile stays as it was.
	  */
	 private  void initCamera() {
			// 获取视频录制配置文件
			if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
			} else if (CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_720P)) {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
			} else if (CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_1080P)) {
				profile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_1080P);
			} else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			} else if (CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_LOW)) {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
			} 

			if (camera == null) {
				 camera = Camera.open(0);
			}
			if (camera != null) {
				params = camera.getParameters();
				int w = 0;
				int h = 0;
				List<Camera.Size> size = params.getSupportedPreviewSizes();
				int piccount = size.size();

				// Keeps a size only when both sides beat the current best. With 1920x1080,
				// 1280x720 and 1440x1080 in that order, 1920x1080 is kept, since the later two are
				// not larger on both sides.
				for (int i = 0; i < piccount; i++) {
					if ((size.get(i).width) > w && (size.get(i).height) > h) {
						w = size.get(i).width;
						h = size.get(i).height;
					}
				}
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				// 定义mSurfaceView的大小
				mHolder.setFixedSize(640, 640);
				params.setPreviewSize(w, h);
				camera.setParameters(params);
				
				try {
					camera.setPreviewDisplay(mHolder);
					// Turns the preview 90 degrees for the portrait screen; the area mapping in
					// checkCameraFocus depends on this.
					camera.setDisplayOrientation(90);
					camera.startPreview();
					// MediaRecorder can only use the camera once it is unlocked, and setCamera
					// comes right after.
					camera.unlock();
					
				} catch (IOException e) {
					camera.release();
				}
			}
			
			// Each call creates a new file, so every new surface starts a new recording file.
			file1 = new File(XgoFileUtils.getVideoDir(), System.currentTimeMillis()+".mp4");
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(camera);
			mRecorder.setPreviewDisplay(mHolder.getSurface());

			int w = 0;
			int h = 0;
			// MediaRecorder requires sources before the output format and encoders after it, which
			// sets the order of these calls.
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			// Stereo AAC at 44.1 kHz and 32 kbit/s.
			mRecorder.setAudioChannels(2);
			mRecorder.setAudioSamplingRate(44100);
			mRecorder.setAudioEncodingBitRate(32000);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			List<Camera.Size> videoSizes = params.getSupportedVideoSizes();

			// without separate video sizes the preview sizes apply
			List<Camera.Size> size = videoSizes != null ? videoSizes : params
					.getSupportedPreviewSizes();

			int piccount2 = size.size();

			// The same both-sides-larger search as above, this time over the video sizes.
			for (int i = 0; i < piccount2; i++) {
				if (size.get(i).width > w && size.get(i).height > h) {
					w = size.get(i).width;
					h = size.get(i).height;
				}
			}

			mRecorder.setVideoSize(w, h);

			// H.264 at 5 Mbit/s.
			mRecorder.setVideoEncodingBitRate(5 * 1000 * 1000);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

			mRecorder.setOutputFile(file1.getAbsolutePath());

			// Fifteen seconds, the same limit the timer handler enforces at 15.1.
			mRecorder.setMaxDuration(15 * 1000);

			mRecorder.setPreviewDisplay(mHolder.getSurface());
		}
	 /**
	  * On failure it finishes the activity; startRecord checks isFinishing afterwards to know
	  * whether prepare worked.
	  */
	 private void prepareRecorder() {
			try {
				mRecorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				finish();
			} catch (IOException e) {
				e.printStackTrace();
				finish();
			}
		}
	 @SuppressLint("NewApi")
	private void screenshot(){
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(file2.getAbsolutePath());
			// The time is in microseconds, so this asks for the frame nearest the very start of
			// file2.
			Bitmap bitmap = media.getFrameAtTime(100);
			iv_videoback.setBackground(new BitmapDrawable(bitmap));
			iv_videoback.setVisibility(View.VISIBLE);
			// Hiding the surface view releases its surface, so surfaceDestroyed follows; showing
			// it again on a retake brings surfaceCreated back.
			surfaceview.setVisibility(View.INVISIBLE);
		}
	/**
	 * Runs the copy off the main thread so the loading dialog stays responsive; FileName is
	 * file1's name.
	 */
	private void compressThread(final String FileName) {
			new Thread() {
				public void run() {
					compressSize();
				};

				private void compressSize(){
					compressing = true;
					file2 = new File(XgoFileUtils.getVideoSmailDir(), FileName);
					// No transcoder is bundled, so the clip is carried over as recorded; mHandler then
					// hears that it is ready (0) or that this failed (1).
					try {
						InputStream in = new FileInputStream(file1);
						OutputStream out = new FileOutputStream(file2);
						// Copies in 8 KB chunks until read returns -1 at end of file.
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
						in.close();
						out.close();
						// Sent only after both streams are closed, so file2 is complete when
						// mHandler takes a still frame from it.
						mHandler.sendEmptyMessage(0);
					} catch (IOException e) {
						mHandler.sendEmptyMessage(1);
					}
				}
			}.start();
}
	private void startRecord() {
		prepareRecorder();
		// prepare must succeed before start: when it failed, the screen is closing and the timer
		// is not to run. Setting recording afterwards enables focus taps.
		if (isFinishing()) {
			pause = true;
			return;
		}
		mRecorder.start();
		recording = true;
	}
	
	/**
	 * Replaces the still frame and play icon with the video view before playback starts.
	 */
	private void playVideo() {
		playIcon.setVisibility(View.GONE);
		iv_videoback.setVisibility(View.GONE);
		mVideoView.setVisibility(View.VISIBLE);
		initVideoPlayer();
	}
	  @SuppressLint("NewApi")
	private void initVideoPlayer() {
	    	// Plays the copy when it exists, otherwise the raw recording.
	    	if(file2.exists()){
	    		mVideoView.setVideoPath(file2.getAbsolutePath());
	    	}else{
	    		mVideoView.setVideoPath(file1.getAbsolutePath());
	    	}
	        
	        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            @Override
	            public void onPrepared(MediaPlayer arg0) {
	               // Playback starts only once the player is prepared; calling start sooner would
	               // not play.
	               mVideoView.start();
	               playing = true;
	            }
	        });
	        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            @Override
	            public void onCompletion(MediaPlayer mp) {
	            	// At the end, the still frame and play icon return so the clip can be
	            	// replayed.
	            	iv_videoback.setVisibility(View.VISIBLE);
	            	 playIcon.setVisibility(View.VISIBLE);
	            	 playing = false;
	            }
	        });

	        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	            @Override
	            public boolean onError(MediaPlayer mp, int what, int extra) {
	               Toast.makeText(getApplicationContext(), "播放出错啦~", Toast.LENGTH_SHORT).show();
	                // Returning true marks the error as handled, so the completion listener is not
	                // called after it.
	                return true;
	            }
	        });

	    }
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Keeps the newest holder, which initCamera uses for preview and recording.
		mHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {		
		mHolder = holder;
		// Runs on each new surface, giving a new camera, a new recorder and a new file1.
		initCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A recording in progress is stopped, and the recorder and camera are released whether
		// recording or idle; surfaceCreated builds them again when the preview comes back.
		if (recording) {
			mRecorder.stop();
			recording = false;
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The holder is gone until the next surfaceCreated.
		mHolder = null;
		
	}
	@Override
	protected void onDestroy() {
		// A recorder that is still running is stopped before being released, the same order as in
		// surfaceDestroyed.
		if (recording) {
			recording = false;
			mRecorder.stop();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		compressed = false;
		super.onDestroy();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the checkbox state in the shared Constants.isDC field.
		if (isChecked) {
			Constants.isDC = true;
		}else{
			Constants.isDC = false;
		}
	}
	
	/**
	 * Works out how far to turn the preview so it appears upright for the current display
	 * rotation, taking mirroring into account for a front camera.
	 */
	public void setCameraDisplayOrientation(int cameraId,
			android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		// Turns the display's Surface rotation constant into degrees.
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90;
			break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270;
			break;
			}
			int result;
			// Back camera with orientation 90 at rotation 0: (90 - 0 + 360) % 360 = 90. Front
			// camera with orientation 270 at rotation 0: 270, then (360 - 270) % 360 = 90.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				//摄像头是否前置  
				result = (info.orientation + degrees) % 360;
				//摄像头方向，能够用getCameraInfo()返回得到  
				result = (360 - result) % 360;
				// compensate the mirror  
			} else {
				// back-facing  
				result = (info.orientation - degrees + 360) % 360; 
			}
			camera.setDisplayOrientation(result);
	}
}
