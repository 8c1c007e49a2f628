/*
 * Plays a single video from a URL passed in the fragment arguments, showing a play icon until the
 * user taps it. The view is inflated once and reused; when the fragment is shown again it is
 * detached from its old parent first. The first tap builds a VideoView, adds it to the root layout
 * and wires completion and error handlers that switch back to the play or error icon; a tap on
 * either icon then starts playback. On a non-WiFi network, playback waits until the user accepts
 * mobile data in a dialog, unless an application-wide flag already allows it. A host can pause and
 * resume through stopVideoPlay and resumeVideoPlay, which keep the playback position.
 */
package com.garritec.app.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.garritec.app.R;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;

public class FragmentVideo extends Fragment implements View.OnClickListener {

    private RelativeLayout rootView;
    private ImageView playIV;
    private ImageView errorIV;
    private View inflate;
    private String videoUrl = "";
    private VideoView videoView;
    private boolean isStarted = false;
    private long currentPosition = 0;
    private boolean isAdd = false;
    private AlertButtonDialog dialog;

    public static Fragment getInstance(String url) {
        Bundle bundle = new Bundle();
        // The URL is stored under the key "title", which initView reads back.
        bundle.putString("title", url);
        Fragment fragment = new FragmentVideo();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 复用已创建的视图，先从原父布局中移除
        if (inflate != null) {
            ViewGroup parent = (ViewGroup) inflate.getParent();
            if (parent != null) {
                parent.removeView(inflate);
            }
        } else {
            // Inflated with attachToRoot false, because the system adds the returned view to the
            // container itself.
            inflate = inflater.inflate(R.layout.layout_activeinfo_video, container, false);
            initView(inflate);
        }
        return inflate;
    }

    private void initView(View inflate) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the field keeps its initial value.
            videoUrl = arguments.getString("title");
        }
        rootView = (RelativeLayout) inflate.findViewById(R.id.active_info_video_play);
        playIV = (ImageView) inflate.findViewById(R.id.active_info_video_play_iv);
        errorIV = (ImageView) inflate.findViewById(R.id.active_info_video_play_errorIcon);
        playIV.setOnClickListener(this);
        errorIV.setOnClickListener(this);
    }

    public void stopVideoPlay() {
        // Does nothing until playback has started, which also guarantees that videoView exists;
        // the position is saved only if the video is actually playing.
        if (isStarted) {
            if (videoView.isPlaying()) {
                currentPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        }
    }

    public void resumeVideoPlay() {
        if (isStarted) {
            // Starts the video, then seeks to the position saved by stopVideoPlay, or to 0 if it
            // was never paused.
            videoView.start();
            videoView.seekTo((int) currentPosition);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.active_info_video_play_iv) {
            // 首次点击时才创建播放控件
            if (!isAdd) {
                // isAdd makes sure the VideoView and its listeners are created only once; the view
                // starts invisible until playVideoConfirm shows it.
                isAdd = !isAdd;
                videoView = new VideoView(getActivity());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                videoView.setLayoutParams(lp);
                videoView.setFocusable(false);
                rootView.addView(videoView);

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the play icon returns and isStarted clears, so
                        // stopVideoPlay and resumeVideoPlay do nothing until the next play.
                        videoView.setVisibility(View.INVISIBLE);
                        playIV.setVisibility(View.VISIBLE);
                        errorIV.setVisibility(View.INVISIBLE);
                        isStarted = false;
                    }
                });

                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // On error only the error icon shows; tapping it calls playVideo again to
                        // retry.
                        videoView.setVisibility(View.INVISIBLE);
                        playIV.setVisibility(View.INVISIBLE);
                        errorIV.setVisibility(View.VISIBLE);
                        isStarted = false;
                        return false;
                    }
                });
                videoView.setVisibility(View.INVISIBLE);
            }
            playVideo();
        } else if (v.getId() == R.id.active_info_video_play_errorIcon) {
            playVideo();
        }
    }

    private void playVideo() {
        // 非 WiFi 且未允许使用流量时先提示
        if (!Util.isWifi(getActivity())) {
            // The permission is kept on the application object, so one acceptance covers later
            // videos in any instance.
            if (!QHaoApplication.getInstance().isAllowPlayWithLocal()) {
                dialog = new AlertButtonDialog(getActivity())
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("流量提醒")
                        .setMsg("您正在使用移动网络播放视频,继续使用将产生流量费用")
                        .setNegativeButton("停止播放", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("继续播放", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Accepting sets the shared flag and plays; the negative button's
                                // handler does nothing.
                                QHaoApplication.getInstance().setAllowPlayWithLocal(true);
                                playVideoConfirm();
                            }
                        });
                dialog.show();
            }else {
                playVideoConfirm();
            }
        }else {
            playVideoConfirm();
        }
    }

    private void playVideoConfirm() {
        videoView.setVisibility(View.VISIBLE);
        playIV.setVisibility(View.INVISIBLE);
        errorIV.setVisibility(View.INVISIBLE);
        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);
        videoView.start();
        // isStarted is set as soon as start is called, before playback has actually begun.
        isStarted = true;
    }
}
