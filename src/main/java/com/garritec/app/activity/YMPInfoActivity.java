/*
 * Product detail screen for the "id" extra. initUI wires every view and then calls getProductInfo,
 * which fills the image pager (with a video slot first when there is a video), the price, the like
 * avatars, the first page of comments and the buy button state; onResume repeats that fetch when
 * Constants.orderRefresh is set. More comments are paged in when the page is scrolled to the
 * bottom. Likes and comments are posted through HttpUtils and shown locally. The video slot plays
 * in a VideoView, and a 50 ms task posts to mHandler to update the seek bar and apply pending
 * seeks; onDestroy stops both.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.adapter.CommenterAdapter;
import com.garritec.app.adapter.GalleryAdapter;
import com.garritec.app.adapter.ViewPagerAdapter;
import com.garritec.app.adapter.YMPRecommentdAdapter;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.FaviroteWrapper;
import com.garritec.app.entity.FristCommentEntity;
import com.garritec.app.entity.MoreCommentWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.entity.ProductInfoWrapper;
import com.garritec.app.entity.TimeWrapper;
import com.garritec.app.entity.YMPRecommendEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.AnimUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.ContainsEmojiEditText;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureGridView;
import com.garritec.app.view.MesureListView;
import com.garritec.app.view.MyImageView;
import com.garritec.app.view.PicGallery;
import com.garritec.app.view.SqureImageView;
import com.garritec.app.view.pullzoom.PullToZoomScrollView;
import com.garritec.app.view.pullzoom.PullToZoomScrollView.OnScrollToBottomListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 洋买铺商品详情
 */
public class YMPInfoActivity extends BaseActivity implements OnClickListener, OnTouchListener,OnPageChangeListener {

	
	/**
	 * titleBack finishes the screen and titleRight shares the product through Util.shareSDK.
	 */
	private RelativeLayout titleBack, titleRight;// 左上的返回，右上的分享
	/**
	 * One dot per pager page. The list is rebuilt in getProductInfo and recoloured in
	 * onPageSelected.
	 */
	ArrayList<ImageView> pointList = new ArrayList<ImageView>();
	private ViewPager viewPager;
	private LinearLayout pointIndex;// 小圓點
	/**
	 * Wrap-content params with 10 px margins, shared by every dot view.
	 */
	private LayoutParams layoutParams3;
	private GalleryAdapter mAdapter;
	private TextView productInfo, price;// 洋买铺信息，锁定价
	private MesureListView commenterListView;// 评论者
	/**
	 * The comment list that positions from the list view index into in onItemClick. It is replaced
	 * on each detail load and appended to by loadMoreComment.
	 */
	private ArrayList<FristCommentEntity> ympComments;
	private MesureGridView recommentProductsMGV; //相关商品
	/**
	 * Set by the first successful detail response. The click, page, gesture and video handlers
	 * read it, so they depend on that response having arrived.
	 */
	private ProductInfoEntity productEntity;
	private LinearLayout recommentProductsLL,voucherMarkLL;
	private TextView ympWebView;// 洋买铺详情内容
	private String ympId;
	private ImageView sendUserImg;
	private TextView sendUserName, sendTime;
	private ArrayList<String> favoriteList;// 喜欢列表
	private Button chat;
	private TextView buyBtn;// 购买
	private FrameLayout originalLayout;
	private ImageView originalIcon;
	private PicGallery gallery; // 大图
	/**
	 * Pager pages in display order. The list is cleared and refilled, not replaced, on each detail
	 * load.
	 */
	private ArrayList<View> imageViews;
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout.LayoutParams layoutParams2;
	private LinearLayout pariseOrCommentLayout;// 点赞 ，评论布局
	private LinearLayout pariseBtn, plBtn;// 赞，评论按钮
	private TextView pariseNum, plNum;// 赞，评论 的数量

	/**
	 * Because the field is static, the intent of the most recently created instance decides it for
	 * every open instance.
	 */
	public static boolean click = true;// 为false时点击头像直接关闭页面
	private SqureImageView playImageView;// 播放视频
	private ImageView videoFrameIV;// 视频第一帧
	private ImageView errorImageView;// 视频无法播放
	private TextView sendPL;// 发表评论
	private VideoView videoView;
	private ImageView pauseAndPlayIV;// 暂停，播放
	private RelativeLayout plLayout;// 输入框和发送按钮布局
	private ImageView love_iv;// 点赞以后的小心心
	private TextView favoriteSizeLayout, commentSizeLayout, countryPriceTV;// 评论数，国金额
	private LinearLayout likeUserPhoto;
	private TextView likeHint;
	private TextView commentTxt;

	/**
	 * Static, so every instance's onCreate overwrites it. screenWidth is the side length of the
	 * square pager, video and gallery pages.
	 */
	public static int screenWidth, screenHeight;
	private ContainsEmojiEditText ympCommentMsg;
	private LinearLayout videoMarkLL, topLayout;// 视频商品标记
	private View videoLayoutView;// 视频播放的布局
	private LinearLayout videoViewProgressLL;
	private SeekBar videoProgressSB;
	private TextView videoTimeTV;
	/**
	 * Two-thread pool created in initUI and shut down in onDestroy. The only task it runs is the
	 * progress polling task.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ScheduledFuture<?> progressFuture;// 进度轮询任务
	private PullToZoomScrollView pullToZoomScrollView;
	private LinearLayout contentView;

	/**
	 * 进入这个页面
	 * 
	 * @param context
	 * @param id
	 */
	public static void entryActivity(Activity context, String id, boolean next) {
		// next is stored as "click". false makes tapping the publisher's avatar close this screen
		// instead of opening their profile.
		Intent intent = new Intent(context, YMPInfoActivity.class);
		// The extras written here are read back in initUI: "id" for the request and "click" for
		// the avatar behaviour.
		intent.putExtra("id", id);
		intent.putExtra("click", next);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ympinfo);
		// Runs before initUI, which sizes the pager, the video and the dot padding from
		// screenWidth.
		mesureWindowWH();
		initUI();

	}

	private void mesureWindowWH() {
		// Display.getWidth and getHeight return the display size in pixels.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	private void initUI() {

		// 创建固定大小的线程池
		scheduledExecutorService = Executors.newScheduledThreadPool(2);

		// getExtras() must be non-null. entryActivity always supplies "id" and "click".
		click = getIntent().getExtras().getBoolean("click");

		titleBack = (RelativeLayout) findViewById(R.id.titleLeftYMP);
		titleBack.setOnClickListener(this);

		titleRight = (RelativeLayout) findViewById(R.id.ymp_titleRight);
		titleRight.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The header, zoom and content views are inflated without a parent and handed to the
		// PullToZoomScrollView further down. findViewById on them works before they are attached.
		final View headerView = inflater.inflate(R.layout.layout_ympinfo_header, null);
		View zoomView = inflater.inflate(R.layout.layout_ympinfo_zoom, null);
		contentView = (LinearLayout)inflater.inflate(R.layout.layout_ympinfo_content, null);
		//相关商品
		recommentProductsMGV = (MesureGridView) contentView.findViewById(R.id.ymp_recomment_products);
		recommentProductsMGV.setFocusable(false);
		recommentProductsLL = (LinearLayout) contentView.findViewById(R.id.ymp_recomment_products_layout);
		// 代购图片标识
		voucherMarkLL = (LinearLayout) contentView.findViewById(R.id.ympinfo_voucher_mark);
		// 视频标识
		videoMarkLL = (LinearLayout) contentView.findViewById(R.id.ympinfo_video_mark);

		// 视频播放的布局
		videoLayoutView = inflater.inflate(R.layout.layout_activity_ympinfo_video, null);
		videoFrameIV = (ImageView) videoLayoutView.findViewById(R.id.ympinfo_video_play_frame);
		videoView = (VideoView) videoLayoutView.findViewById(R.id.ympinfo_video_videoView);
		
		playImageView = (SqureImageView) videoLayoutView.findViewById(R.id.ympinfo_video_play);
		errorImageView = (ImageView) videoLayoutView.findViewById(R.id.ympinfo_video_errorIcon);
		videoViewProgressLL = (LinearLayout) videoLayoutView.findViewById(R.id.ympinfo_video_videoView_progress);
		videoTimeTV = (TextView) videoLayoutView.findViewById(R.id.ympinfo_video_videoView_progress_time);
		videoProgressSB = (SeekBar) videoLayoutView.findViewById(R.id.ympinfo_video_videoView_progress_seekbar);

		// The video is square, screenWidth on each side, to match the pager.
		ViewGroup.LayoutParams layoutPa = videoView.getLayoutParams();
		layoutPa.width = screenWidth;
		layoutPa.height = screenWidth;
		videoView.setLayoutParams(layoutPa);

		ViewGroup.LayoutParams layoutPar = videoViewProgressLL.getLayoutParams();
		layoutPar.width = screenWidth;
		// The progress strip spans the same width as the square video.
		videoViewProgressLL.setLayoutParams(layoutPar);

		playImageView.setOnClickListener(this);
		errorImageView.setOnClickListener(this);
		// This listener reads pauseAndPlayIV, which is assigned a few lines below. It only runs
		// after initUI has returned.
		videoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch-down toggles the pause/play overlay. Returning false leaves the touch
				// to VideoView's own handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (pauseAndPlayIV.getVisibility() == View.VISIBLE) {
						pauseAndPlayIV.setVisibility(View.INVISIBLE);
					} else {
						pauseAndPlayIV.setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});

		pauseAndPlayIV = (ImageView) videoLayoutView.findViewById(R.id.ympinfo_video_videoView_pause_play);
		pauseAndPlayIV.setOnClickListener(this);

		// 拖动滚动条
		videoProgressSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Lowering the flag lets the polling task drive the label and thumb again.
				isUserTouchBar = false;
				int progress = seekBar.getProgress();
				// Seek-bar progress is treated as a percentage of totalTime. For example, progress
				// 40 of a 90000 ms video gives 36000 ms and the label "00:36 / 01:30". progress *
				// totalTime must fit in an int, which holds at progress 100 while totalTime is
				// below about 21.4 million ms.
				int mesc = (progress * totalTime) / 100;
				videoTimeTV.setText(countDown2Time(mesc / 1000) + " / " + countDown2Time(totalTime / 1000));
				// The seek is not applied here. It is stored and carried out by the 50 ms polling
				// task, and only while the video is playing, so a drag made during a pause takes
				// effect once playback resumes.
				seekTo = mesc;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The flag stays raised for the whole drag, and onStopTrackingTouch lowers it.
				isUserTouchBar = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags update the label here. setProgress calls from the polling task
				// arrive with fromUser false and leave the label to that task.
				if (fromUser) {
					int mesc = (progress * totalTime) / 100;
					videoTimeTV.setText(countDown2Time(mesc / 1000) + " / "
							+ countDown2Time(totalTime / 1000));
				}
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// Completion puts the slot back to its idle look with the play button shown and
				// the player hidden. Clearing isStartPlay tells onKeyDown there is nothing to
				// pause.
				errorImageView.setVisibility(View.GONE);
				playImageView.setVisibility(View.VISIBLE);
				// The cover frame is restored only when the product has a video_img.
				if (productEntity.getVideo_img() != null&&!productEntity.getVideo_img().equals("")) {
					videoFrameIV.setVisibility(View.VISIBLE);
				}
				videoView.setVisibility(View.GONE);
				isStartPlay = false;

			}
		});
		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Closes the loading dialog that playVideoConfirm opened. The error icon then
				// offers a retry through startPlayVideo(false).
				LoadingDialog.disDialog();
				errorImageView.setVisibility(View.VISIBLE);
				playImageView.setVisibility(View.GONE);
				videoFrameIV.setVisibility(View.INVISIBLE);
				videoView.setVisibility(View.GONE);
				// Returning false lets VideoView run its default error handling as well.
				return false;
			}
		});
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LoadingDialog.disDialog();
				totalTime = mp.getDuration();
				// totalTime feeds the seek-bar arithmetic and is read once per prepare.
				mp.start();

				// Polls every 50 ms on a pool thread and hands the work to mHandler, so the views
				// are only touched on the main thread.
				if (progressFuture != null) {
					// Only one polling task exists at a time. A repeated prepare, for example
					// after a retry, cancels the previous task before scheduling a new one.
					progressFuture.cancel(false);
				}
				// The first run comes 50 ms after prepare and then every 50 ms, until the task is
				// cancelled or the pool is shut down.
				progressFuture = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// isPlaying is checked on the main thread, where every VideoView
								// call in this task runs.
								if (videoView.isPlaying()) {
									// -1 means no seek is pending. Resetting it after the seek
									// makes each stored position apply once.
									if (seekTo > -1) {
										videoView.seekTo(seekTo);
										seekTo = -1;
									}
									float position = videoView.getCurrentPosition();
									int duration = videoView.getDuration();

									// Skipped while the user drags, so the polling task does not
									// overwrite the label and thumb that onProgressChanged is
									// updating.
									if (!isUserTouchBar) {
										videoTimeTV.setText(countDown2Time((int) position / 1000) + " / " + countDown2Time(duration / 1000));
										// position is a float so the division stays fractional.
										// For example, 30000 / 120000 * 100 gives 25; with int
										// division it would always be 0 until the end.
										videoProgressSB.setProgress((int) (position / duration * videoProgressSB.getMax()));
									}
								}
							}
						});
					}
				}, 50, 50, TimeUnit.MILLISECONDS);
			}
		});

		countryPriceTV = (TextView) contentView.findViewById(R.id.country_price);
		
		pullToZoomScrollView = (PullToZoomScrollView) findViewById(R.id.ympinfo_scrollView);
		// The zoom view holds the pager, the header holds the dot row and the content view holds
		// everything below them.
		pullToZoomScrollView.setZoomView(zoomView);
		pullToZoomScrollView.setHeaderView(headerView);
		pullToZoomScrollView.setScrollContentView(contentView);

		viewPager = (ViewPager) zoomView.findViewById(R.id.ympViewPager);
		viewPager.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);

		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;
		// The pager is a square with screenWidth on each side, which the dot padding below depends
		// on.
		viewPager.setLayoutParams(layoutParams);


		// Must be read before getProductInfo runs at the end of initUI.
		ympId = getIntent().getExtras().getString("id");

		/**
		 * 产品信息，产品异域描述
		 */
		productInfo = (TextView) contentView.findViewById(R.id.productInfo);
		ympWebView = (TextView) contentView.findViewById(R.id.ymp_webview);
		// 洋买铺发布者信息
		sendUserImg = (ImageView) contentView.findViewById(R.id.sendUserImg);
		sendUserName = (TextView) contentView.findViewById(R.id.sendUserName);
		sendTime = (TextView) contentView.findViewById(R.id.sendTime);
		price = (TextView) contentView.findViewById(R.id.productPrice);
		// Views looked up on the activity rather than on contentView, such as this send button and
		// the comment bar, belong to the activity layout itself.
		sendPL = (TextView) findViewById(R.id.zx_info_sendbtn);
		sendPL.setOnClickListener(this);

		likeHint = (TextView) contentView.findViewById(R.id.zixun_likeSave);
		commentTxt = (TextView) contentView.findViewById(R.id.zixun_pinglunNumText);
		// 喜欢
		pariseNum = (TextView) findViewById(R.id.frag1_info_loveNum);
		likeUserPhoto = (LinearLayout) contentView.findViewById(R.id.zixun_loveListLay);
		// 评论布局
		plLayout = (RelativeLayout) findViewById(R.id.ymp_chat_lay); 
		pariseOrCommentLayout = (LinearLayout) findViewById(R.id.ymp_buy_lay); 
		ympCommentMsg = (ContainsEmojiEditText) findViewById(R.id.ymp_info_sendmsg);
		pariseBtn = (LinearLayout) findViewById(R.id.frag1_info_loveBtn);

		love_iv = (ImageView) findViewById(R.id.frag1_info_loveNum_iv);
		pariseBtn.setOnClickListener(this);
		buyBtn = (TextView) findViewById(R.id.ymp_buy);
		
		buyBtn.setOnClickListener(this);
		// The button starts enabled. getProductInfo disables it for statuses that allow no
		// purchase.
		buyBtn.setEnabled(true);

		chat = (Button) contentView.findViewById(R.id.chat);
		chat.setOnClickListener(this);
		plBtn = (LinearLayout) findViewById(R.id.frag1_info_commLay);
		plBtn.setOnClickListener(this);
		// 喜欢的人的数量
		favoriteSizeLayout = (TextView) contentView.findViewById(R.id.favoriteSizeLayout); 
		// 评论的数量
		commentSizeLayout = (TextView) contentView.findViewById(R.id.commentSizeLayout);
		commenterListView = (MesureListView) contentView.findViewById(R.id.plListView);
		//评论点击
		commenterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A logged-out user is sent to login, and no reply state changes.
				if (!Util.isLogin(YMPInfoActivity.this)) {
					YMPInfoActivity.this.startActivity(new Intent(YMPInfoActivity.this, LoginActivity.class));
					Util.showToast(YMPInfoActivity.this, "请先登录再回复评论");
				}else{
					FristCommentEntity commentInfoEntity = ympComments.get(position);
					replyCommentId = commentInfoEntity.getId();
					replyUserId = commentInfoEntity.getUserId();
					topLayout.setVisibility(View.VISIBLE);
					plLayout.setVisibility(View.VISIBLE);
					pariseOrCommentLayout.setVisibility(View.GONE);
					ympCommentMsg.setFocusableInTouchMode(true);
					ympCommentMsg.requestFocus();
					ympCommentMsg.setHint("@"+commentInfoEntity.getUserName());
					InputMethodManager inputManager = (InputMethodManager) ympCommentMsg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(ympCommentMsg, 0);
				}
			}
		});
		//更多评论
		pullToZoomScrollView.setOnScrollToBottomLintener(new OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// canRefreshMoreComment stays false after the last page until sendComment turns it
				// back on.
				if (isBottom && canRefreshMoreComment) {
					// Paging stops once the list holds as many comments as commentSize reports.
					// sendComment turns paging back on.
					if (adapter.getCount() == commentSize) {
						// 列表全部加载完毕
						canRefreshMoreComment = false;
					} else {
						// Guards against a second page request while one is in flight. Both
						// callbacks clear the flag.
						if (!isCommentRefresh) {
							isCommentRefresh = true;
							loadMoreComment();
						}
					}
				}
			}
		});
		// 實例化小圓點
		pointIndex = (LinearLayout) headerView.findViewById(R.id.pagerIndex);
		// The pager is screenWidth tall, so this padding puts the dots 10dp above its bottom edge.
		pointIndex.setPadding(0, screenWidth - Util.dip2px(this, 10), 0, 0);
		commenterListView.setFocusable(false);
		plNum = (TextView) findViewById(R.id.frag1_info_commNum);

		layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dot margins are in pixels, not dp.
		layoutParams3.setMargins(10, 10, 10, 10);

		// ********************************大图******************

		originalLayout = (FrameLayout) findViewById(R.id.originalLayout);
		gallery = (PicGallery) findViewById(R.id.pic_gallery);
		// 去除gallery边框
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		// MySimpleGesture gives the large-image gallery double-tap zoom and single-tap close.
		gallery.setDetector(new GestureDetector(this, new MySimpleGesture()));
		mAdapter = new GalleryAdapter(this);
		gallery.setAdapter(mAdapter);

		//顶层的布局
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		// A tap on topLayout ends comment editing, as handled by the topLayout case in onClick.
		topLayout.setOnClickListener(this);
		
		/**
		 * 得到洋买铺详情
		 */
		getProductInfo();

		// 4 is View.INVISIBLE. The button keeps its space but is hidden when the caller passes
		// "no_share".
		if (getIntent().getExtras().getString("tag") != null&& getIntent().getExtras().getString("tag").equals("no_share")) {
			titleRight.setVisibility(4);
		}
	}

	/***
	 * 秒数换算成 分:秒
	 * @param countDowns
	 * @return
	 */
	private String countDown2Time(int countDowns) {
		// Converts seconds to "mm:ss", keeping only minutes within the hour. For example, 3725 s
		// gives M=62, H=1, S=5, fen=2 and the text "02:05", so hours are never shown.
		int M = countDowns / 60;
		int H = countDowns / 60 / 60;
		int S = countDowns % 60;
		int fen = M - 60 * H;
		// An input of 59 gives "00:59" and 90 gives "01:30".
		String mmTime = getNumberString(fen) + ":" + getNumberString(S);
		return mmTime;
	}

	/**
	 * Values 0 to 9 get a leading "0". From 10 upward the number is used as it is, so 125 stays
	 * "125".
	 */
	private String getNumberString(int number) {
		String numberString = "0";
		if (number < 10) {
			numberString += number;
		} else {
			numberString = number + "";
		}
		return numberString;
	}

	/**
	 * 更多评论
	 */
	protected void loadMoreComment() {
		// commentPage is read when the request is built. It advances only on a status-0 response,
		// so a failed page is requested again with the same number.
		HttpUtils.getYMPMoreComments(ympId, commentPage, new ICallbackResult() {

			@Override
			public void success(String result) {
				// Cleared before parsing, so a later page can still be requested if this response
				// has a non-zero status.
				isCommentRefresh = false;
				MoreCommentWrapper wrapper = new Gson().fromJson(result,MoreCommentWrapper.class);
				if (ympComments == null) {
					ympComments = new ArrayList<FristCommentEntity>();
				}
				if (wrapper.getStatus() == 0) {
					// Page 1 is requested only after posting a comment. In that case the list is
					// rebuilt from the start instead of appended.
					if (commentPage == 1) {
						// Clearing and refilling the same list keeps the adapter, which was built
						// on ympComments, in step with the reloaded comments.
						ympComments.clear();
					}
					ympComments.addAll(wrapper.getData());
					adapter.notifyDataSetChanged();
					// 评论刷新信号
					commentPage++;
				}
			}

			@Override
			public void fail(String error) {
				isCommentRefresh = false;
			}
		});
	}

	/**
	 * 开始播放视频
	 */
	private void videoStartPlay() {
		videoView.requestFocus();
		videoView.start();
		// video_bofang is the icon shown while playing and video_zanting the one shown while
		// paused, matching the pause/play case in onClick.
		pauseAndPlayIV.setImageResource(R.drawable.video_bofang);
	}

	/**
	 * isPlayNow is passed through to playVideoConfirm. true comes from the large view and also
	 * syncs the gallery.
	 */
	private void startPlayVideo(final boolean isPlayNow) {
		// The data-usage dialog is skipped on Wi-Fi, or after the user has chosen to continue
		// once.
		if (Util.isWifi(YMPInfoActivity.this) || QHaoApplication.getInstance().isAllowPlayWithLocal()) {
			playVideoConfirm(isPlayNow);
		} else {
			alertButtonDialog = new AlertButtonDialog(YMPInfoActivity.this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.setTitle("流量提醒").setMsg("您正在使用移动网络播放视频,继续使用将产生流量费用")
					.setNegativeButton("停止播放", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stopping puts back the play button and, when there is a cover image,
							// the frame view. The player itself is not touched.
							playImageView.setVisibility(View.VISIBLE);
							if (productEntity.getVideo_img() != null&&!productEntity.getVideo_img().equals("")) {
								videoFrameIV.setVisibility(View.VISIBLE);
							}
						}
					}).setPositiveButton("继续播放", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Set for the application instance, so later plays skip the dialog.
							QHaoApplication.getInstance().setAllowPlayWithLocal(true);
							playVideoConfirm(isPlayNow);
						}
					});
			alertButtonDialog.show();
		}
	}

	private void playVideoConfirm(boolean isPlayNow) {
		if (isPlayNow) {
			// Keeps the large-image gallery on the same page as the pager.
			gallery.setSelection(viewPager.getCurrentItem());
		}
		playImageView.setVisibility(View.GONE);
		videoFrameIV.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		errorImageView.setVisibility(View.GONE);
		// Setting the URI starts preparation. start is called before the video is prepared, and
		// VideoView begins playback once preparation completes.
		videoView.setVideoURI(Uri.parse(productEntity.getVideo()));
		videoStartPlay();
		// Dismissed by onPrepared or onError.
		LoadingDialog.showDialog(YMPInfoActivity.this);
		// isStartPlay tells onKeyDown that the video may need pausing when the large view closes.
		isStartPlay = true;
	}

	@Override
	protected void onResume() {
		// Constants.orderRefresh is a global flag. The detail is reloaded once and the flag is
		// cleared.
		if (Constants.orderRefresh) {
			getProductInfo();
			Constants.orderRefresh = false;
		}
		super.onResume();
	}

	/**
	 * Raw screen coordinates of the last touch on a gallery image, set by that page's touch
	 * listener. They are the origin of the large-view open and close animations and stay 0 until
	 * the first touch.
	 */
	private int downX;
	private int downY;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retual = false;
		// While the large view is open, Back pauses the video, animates the view shut toward the
		// last touch point and consumes the key. onBackPressed is therefore not reached.
		if (keyCode == KeyEvent.KEYCODE_BACK && originalLayout.getVisibility() == View.VISIBLE) {
			if (isStartPlay) {
				if (videoView.isPlaying()) {
					videoView.pause();
				}
			}
			AnimUtils.viewScaleFrom(originalLayout, downX, downY);
			retual = true;
		} else {
			retual = super.onKeyDown(keyCode, event);
		}
		return retual;
	}

	/**
	 * 商品详情
	 */
	private void getProductInfo() {
		// Dismissed in both success and fail.
		LoadingDialog.showDialog(this);
		// The current user's id from Util.readId is sent along with the product id. The
		// is_favorite value in the response is shown as this user's like state.
		HttpUtils.getYMPInfo(ympId, Util.readId(getApplicationContext()),new ICallbackResult() {

					@Override
					public void success(String result) {

						LoadingDialog.disDialog();

						ProductInfoWrapper wrapper = new Gson().fromJson(result, ProductInfoWrapper.class);
						// Any non-zero status skips all view updates and only shows the server's
						// info message.
						if (wrapper.getStatus() == 0) {
							productEntity = wrapper.getData();
							
							 // The domestic price line is set only when the value is non-empty.
							 // Otherwise it keeps its previous text.
							 if(productEntity.getDomestic_price()!=null&&!productEntity.getDomestic_price().equals("")){
								 countryPriceTV.setText("国内￥"+productEntity.getDomestic_price());
							}
							
							// 设置相关商品
							List<YMPRecommendEntity> recommendEntiities = productEntity.getCorrelation();
							// The related-products block is only ever made visible here and never
							// hidden again, so an empty list on reload leaves it as it was.
							if (recommendEntiities != null && recommendEntiities.size() > 0) {
								recommentProductsLL.setVisibility(View.VISIBLE);
								YMPRecommentdAdapter recommendEntiitiesAdapter = new YMPRecommentdAdapter(YMPInfoActivity.this, recommendEntiities);
								recommentProductsMGV.setAdapter(recommendEntiitiesAdapter);
							}
							
							if (productEntity.getAuthentication() == 1) {
								voucherMarkLL.setVisibility(View.VISIBLE);
							}
							// favoriteSize starts from the server count, and after that it follows
							// each like toggle in parise.
							favoriteSize = productEntity.getFavorite_size();
							ArrayList<String> followupUrlsList = productEntity.getSmall_img_url();
							if (productEntity.getIs_video() == 1) {
								videoMarkLL.setVisibility(View.VISIBLE);
								// The video slot is inserted at index 0 of the list from
								// getSmall_img_url, so there is one more page and dot than there
								// are images, and the video is always page 0.
								followupUrlsList.add(0, "drawable://2130838227");
							}
							// bitmapList lives as long as the activity, so a reload from onResume
							// reuses bitmaps already fetched for the same URLs.
							mAdapter.setData(followupUrlsList, bitmapList);
							if (imageViews == null) {
								imageViews = new ArrayList<View>();
							} else {
								imageViews.clear();
							}
							// Dots and pages are rebuilt from scratch on each load, so a reload
							// does not duplicate them.
							pointIndex.removeAllViews();
							pointList.clear();
							for (int i = 0; i < followupUrlsList.size(); i++) {
								if (followupUrlsList.get(i).startsWith("drawable://")) {
									
									if (productEntity.getVideo_img() != null&&!productEntity.getVideo_img().equals("")) {
										playImageView.setScaleType(ScaleType.FIT_XY);
										playImageView.setVisibility(View.VISIBLE);
										videoFrameIV.setVisibility(View.VISIBLE);
										ImageLoader.getInstance().displayImage(
												productEntity.getVideo_img(),
												playImageView, Util.disPlay());
									}
									// 视频
									imageViews.add(videoLayoutView);
								} else {
									ImageView iv = new ImageView(
											YMPInfoActivity.this);
									iv.setBackgroundResource(R.drawable.image2_1);
									// Every gallery image shares customId, so onClick opens the
									// large view for whichever page is current.
									iv.setId(customId);
									iv.setScaleType(ScaleType.CENTER_CROP);
									LayoutParams lp = new LayoutParams(
											screenWidth, screenWidth);
									iv.setLayoutParams(lp);
									final String smallImgUrl = productEntity
											.getSmall_img_url().get(i);
									// A cached bitmap is shown at once. Otherwise the image2_1
									// background stays until the async load completes; a failed
									// load leaves that background in place.
									if (bitmapList.containsKey(smallImgUrl)) {
										iv.setImageBitmap(bitmapList
												.get(smallImgUrl));
									} else {
										ImageLoader.getInstance().loadImage(
												smallImgUrl,
												Util.disPlay3(),
												new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(
															String imageUri,
															View view) {
													}

													@Override
													public void onLoadingFailed(
															String imageUri,
															View view,
															FailReason failReason) {
													}

													@Override
													public void onLoadingComplete(
															String imageUri,
															View view,
															Bitmap loadedImage) {
														iv.setImageBitmap(loadedImage);
														bitmapList
																.put(smallImgUrl,
																		loadedImage);
													}

													@Override
													public void onLoadingCancelled(
															String imageUri,
															View view) {
													}
												});
									}
									iv.setOnClickListener(YMPInfoActivity.this);
									iv.setOnTouchListener(new OnTouchListener() {
										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											switch (event.getAction()) {
											case MotionEvent.ACTION_DOWN:
												// Raw screen coordinates of the touch are kept as
												// the origin and target of the zoom-in and zoom-out
												// animations of the large view.
												downX = (int) event.getRawX();
												downY = (int) event.getRawY();
												break;
											case MotionEvent.ACTION_CANCEL:
											default:
												break;
											}
											// Returns false so the click that opens the large view
											// still fires.
											return false;
										}
									});
									imageViews.add(iv);
								}

								ImageView ivPoint = new ImageView(
										YMPInfoActivity.this);
								ivPoint.setScaleType(ScaleType.FIT_XY);
								ivPoint.setLayoutParams(layoutParams3);
								// The first dot starts selected to match page 0. onPageSelected
								// updates the dots from then on.
								if (i == 0) {
									ivPoint.setBackgroundResource(R.drawable.point_check);
								} else {
									ivPoint.setBackgroundResource(R.drawable.point_normal);
								}
								pointIndex.addView(ivPoint);
								pointList.add(ivPoint);
							}
							// A new adapter is set on each load with the rebuilt page list, which
							// brings the pager back to its first page.
							viewPager
									.setAdapter(new ViewPagerAdapter(
											imageViews));
							// 内容
							ympWebView.setText(productEntity.getDetail());
							// 頭像
							ImageLoader.getInstance().displayImage(
									productEntity.getUser_avatar(),
									sendUserImg,
									Util.disPlay4(Util.dip2px(
											getApplicationContext(), 40) / 2));
							sendUserImg.setOnClickListener(YMPInfoActivity.this);
							sendUserName.setText(productEntity.getUsername());
							sendTime.setText(productEntity.getAdd_time());
							Bitmap bitmap = null;
							// country_id picks the flag drawn in front of the title, from cases 1
							// to 11.
							switch (productEntity.getCountry_id()) {
								case 1:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_us);
									break;
								case 2:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_de);
									break;
								case 3:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_jp);
									break;
								case 4:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_au);
									break;
								case 5:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_kr);
									break;
								case 6:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_fr);
									break;
								case 7:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_ca);
									break;
								case 8:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_uk);
									break;
								case 9:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_nl);
									break;
								case 10:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_it);
									break;
								case 11:
									bitmap = BitmapFactory.decodeResource(YMPInfoActivity.this.getResources(), R.drawable.country_nz);
									break;
							}
							// bitmap stays null when country_id is outside 1 to 11.
							ImageSpan imgSpan = new ImageSpan(YMPInfoActivity.this, bitmap, ImageSpan.ALIGN_BASELINE);
							SpannableString spanString = new SpannableString("iconmore");
							// "iconmore" is 8 characters long, so the span 0..8 replaces the whole
							// placeholder with the country flag. The title is appended after it.
							spanString.setSpan(imgSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							productInfo.setText(spanString);
							productInfo.append(" "+productEntity.getTitle());
							
							// getPrice must return at least one character, because the span runs
							// from index 1 to the length.
							SpannableString spanText = new SpannableString(productEntity.getPrice());
				            // The first character keeps the normal size and the rest is drawn 1.8
				            // times larger. For example, in a 4-character price, characters 1 to 3
				            // are enlarged.
				            spanText.setSpan(new RelativeSizeSpan(1.8f), 1, productEntity.getPrice().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				            price.setText(spanText);

							// commentSize is the server's total, and the scroll listener stops
							// paging when it is reached.
							commentSize = productEntity.getComment_size();
							commentSizeLayout.setText(productEntity.getComment_size() + " 条评论");
							plNum.setText(productEntity.getComment_size() + "");
							
							favoriteSizeLayout.setText(productEntity.getFavorite_size() + " 人喜欢");
							pariseNum.setText(productEntity.getFavorite_size() + "");
							// Only the liked icon is set here. An unliked product keeps whatever
							// drawable was there before.
							if (productEntity.isIs_favorite()) {
								pariseNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_pressed, 0, 0, 0);
							}
							
							likeUserPhoto.removeAllViews();
							// getFavorite must be non-null. An empty list adds no avatars and
							// leaves likeHint untouched.
							if (productEntity.getFavorite().size() > 0) {
								likeHint.setVisibility(View.GONE);
								favoriteList = productEntity.getFavorite();
								// 喜欢的图片列表
								for (int i = 0; i < favoriteList.size(); i++) {
									ImageView iv = new ImageView(YMPInfoActivity.this);
									// like_size is read in pixels and used as both the avatar
									// width and height.
									layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.like_size), (int) getResources().getDimension(R.dimen.like_size));
									layoutParams.setMargins(10, 0, 10, 0);
									iv.setLayoutParams(layoutParams);
									ImageLoader.getInstance().displayImage(favoriteList.get(i), iv, Util.disPlay4((int) getResources().getDimension(R.dimen.like_size) / 2));
									likeUserPhoto.addView(iv);
									// At most 5 avatars are shown. When more than 5 users liked
									// the item, a "more" icon follows the fifth and the loop
									// stops. For example, favorite_size 8 gives 5 avatars plus the
									// icon.
									if (i == 4 && productEntity.getFavorite_size() > 5) {
										ImageView iv2 = new ImageView(YMPInfoActivity.this);
										// The "more" icon is a fixed 120 px square, not like_size.
										layoutParams2 = new LayoutParams(120, 120);
										layoutParams2.setMargins(10, 0, 10, 0);
										iv2.setLayoutParams(layoutParams2);
										iv2.setBackgroundResource(R.drawable.more);
										likeUserPhoto.addView(iv2);
										break;
									}
								}
							}
							
							// The sofa hint appears only when first_comment is present and empty.
							// A null list hides it.
							if (productEntity.getFirst_comment() != null && productEntity.getFirst_comment().size() <= 0) {
								commentTxt.setVisibility(View.VISIBLE);
								commentTxt.setText("hi，来坐沙发吧！");
							} else {
								commentTxt.setVisibility(View.GONE);
							}
							
							// Only status 1 (buy) and status 2 (pay) leave the button enabled, and
							// onClick acts only on those two. Every other value, including unknown
							// ones, is view-only.
							switch (productEntity.getStatus()) {
							case 0:
								buyBtn.setText(getResources().getString(R.string.ymp_check));
								buyBtn.setEnabled(false);
								break;
							case 1:
								buyBtn.setText(getResources().getString(R.string.ymp_buyNow));
								break;
							case 2:
								buyBtn.setText(getResources().getString(R.string.ymp_payment));
								break;
							case 3:
								buyBtn.setText(getResources().getString(R.string.ymp_deal));
								buyBtn.setEnabled(false);
								break;
							case 4:
								buyBtn.setText(getResources().getString(R.string.ymp_finish));
								buyBtn.setEnabled(false);
								break;
							default:
								buyBtn.setText("仅供查看");
								buyBtn.setEnabled(false);
								break;
							}

							// The publisher cannot buy or chat with themselves. Both buttons are
							// greyed and lose their listeners.
							if (productEntity.getUser_id().equals(Util.readId(YMPInfoActivity.this))) {
								chat.setBackgroundColor(Color.GRAY);
								// Removing the listeners, not just greying the buttons, is what
								// makes them inert. The check in onClick covers the case where the
								// ids match only after trimming.
								chat.setOnClickListener(null);
								buyBtn.setOnClickListener(null);
								buyBtn.setBackgroundColor(Color.GRAY);
							}
							// The first page of comments arrives with the product detail, so
							// paging continues from page 2.
							commentPage = 2;
							// The list is replaced on every load, so pages fetched earlier by
							// scrolling are dropped and paging starts again at 2.
							ympComments = productEntity.getFirst_comment();
							if (ympComments == null) {
								ympComments = new ArrayList<FristCommentEntity>();
							}
							// The adapter is rebuilt on the new list, so loadMoreComment's
							// notifyDataSetChanged refers to this list from now on.
							adapter = new CommenterAdapter(YMPInfoActivity.this, ympComments);
							commenterListView.setAdapter(adapter);
						} else {
							Util.showToast(YMPInfoActivity.this, wrapper.getInfo());
							// Status 2 closes the screen after the message is shown.
							if (wrapper.getStatus() == 2) {
								finish();
							}
						}

					}

					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
						Util.showToast(YMPInfoActivity.this, error);
					}
				});
	}

	/**
	 * Fixed view id given to every image page so onClick can recognise them. It must not equal any
	 * R.id value used in that switch.
	 */
	private static final int customId = 333;
	private static final int customVideoId = 3333;
	/**
	 * Index into getImg_url of the image shown by onTouch's swipe handling. It starts at 0.
	 */
	private int showItem = 0;
	private float startX;
	/**
	 * Image cache keyed by small-image URL and shared by all reloads of this screen.
	 */
	private Map<String, Bitmap> bitmapList = new HashMap<String, Bitmap>();
	private boolean isStartPlay = false;
	private int favoriteSize = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Syncs the gallery to the pager page, then grows the large view out from the last touch
		// point.
		case customId:
			gallery.setSelection(viewPager.getCurrentItem());
			AnimUtils.viewScaleTo(originalLayout, downX, downY);
			break;
		case customVideoId:
			startPlayVideo(true);
			break;
		case R.id.ymp_buy:
			// The login check comes first. After that, only status 1 opens the purchase and status
			// 2 the payment.
			if (Util.isLogin(getApplicationContext())) {
				// A second check at click time, comparing trimmed ids.
				if (Util.readId(getApplicationContext()).trim().equals(productEntity.getUser_id().trim())) {
					Util.showToast(YMPInfoActivity.this, "不能购买自己发布的产品");
					return;
				}

				if (productEntity.getStatus() == 1) {
					BuyProductActivity.entryActivity(YMPInfoActivity.this, productEntity);
				} else if (productEntity.getStatus() == 2) {
					// 跳转支付页面
					getPayTime();
				}
			} else {
				startActivity(new Intent(YMPInfoActivity.this, LoginActivity.class));
				Util.showToast(YMPInfoActivity.this, "请先登录");
			}
			break;
		case R.id.zx_info_sendbtn:
			// 发表评论
			if (Util.lenthCapcha(getApplicationContext(), ympCommentMsg.getText().toString())) {
				sendComment();
			}
			break;
		case R.id.frag1_info_loveBtn:
			// 赞
			if (Util.isLogin(YMPInfoActivity.this)) {
				// The heart animation starts before the request, so it plays whatever the response
				// turns out to be.
				loveDoAnimation();
				parise();
			} else {
				startActivity(new Intent(YMPInfoActivity.this, LoginActivity.class));
				Util.showToast(YMPInfoActivity.this, "请先登录");
			}
			break;
		case R.id.frag1_info_commLay:
			if (Util.isLogin(YMPInfoActivity.this)) {
				// Empty ids send a top-level comment. A tap on a list item fills them in to make a
				// reply.
				replyCommentId = "";
				replyUserId = "";
				topLayout.setVisibility(View.VISIBLE);
				plLayout.setVisibility(View.VISIBLE);
				pariseOrCommentLayout.setVisibility(View.GONE);
				ympCommentMsg.setFocusableInTouchMode(true);
				ympCommentMsg.requestFocus();
				ympCommentMsg.setHint("");
				InputMethodManager inputManager = (InputMethodManager) ympCommentMsg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ympCommentMsg, 0);
			}else{
				startActivity(new Intent(YMPInfoActivity.this, LoginActivity.class));
				Util.showToast(YMPInfoActivity.this, "请先登录");
			}
			break;
		case R.id.titleLeftYMP:
			finish();
			break;
		case R.id.ymp_titleRight:
			// Share uses the product's share URL, title, detail and product image.
			Util.shareSDK(getApplicationContext(), productEntity.getShare_url(), productEntity.getTitle(), productEntity.getDetail(), productEntity.getProduct_img());
			break;
		case R.id.topLayout:
			//点击上面如果没有评论内容，等于取消评论
			if(ympCommentMsg.getText().toString().trim().equals("")) {
				plLayout.setVisibility(View.GONE);
				pariseOrCommentLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.GONE);
			}
			// The keyboard is hidden either way. A non-empty draft keeps the input bar open.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ympCommentMsg.getWindowToken(), 0);
			break;
		case R.id.zixun_toWeb:
			// 用web打开
			OldWebActivity.entryActivity(YMPInfoActivity.this, productEntity.getShare_url(), productEntity.getTitle());
			break;
		case R.id.ympinfo_video_videoView_pause_play:
			// Pausing stores the position, and playing from the overlay resumes with the icon
			// switched back.
			if (videoView.isPlaying()) {
				pauseAndPlayIV.setImageResource(R.drawable.video_zanting);
				// The pause position is stored as a pending seek, which the polling task
				// re-applies after start.
				seekTo = videoView.getCurrentPosition();
				videoView.pause();
			} else {
				pauseAndPlayIV.setImageResource(R.drawable.video_bofang);
				videoView.start();
			}
			break;
		case R.id.ympinfo_video_errorIcon:
			// Both the retry icon and the play button start without syncing the gallery.
			startPlayVideo(false);
			break;
		case R.id.ympinfo_video_play:
			// 播放视频
			startPlayVideo(false);
			break;
		case R.id.sendUserImg:
			// 点击图像,进入个人中心
			if (click) {
				UserInfoActivity.entryActivity(YMPInfoActivity.this, productEntity.getUser_id());
			} else {
				finish();
			}
			break;
		case R.id.chat:
			if (Util.isLogin(YMPInfoActivity.this)) {
				ChatActivity.entryActivity(YMPInfoActivity.this, productEntity);
			} else {
				startActivity(new Intent(YMPInfoActivity.this, LoginActivity.class));
				Util.showToast(YMPInfoActivity.this, "请先登录");
			}
			break;
		default:
			break;
		}
	}

	private void loveDoAnimation() {
		// The icon reflects the state before the toggle request, since is_favorite is updated only
		// in the response.
		if (productEntity.isIs_favorite()) {
			love_iv.setImageResource(R.drawable.icon_like3);
		} else {
			love_iv.setImageResource(R.drawable.icon_like2);
		}

		love_iv.setVisibility(View.VISIBLE);
		// The heart floats up twice its own height while fading and growing to 1.2 times over 500
		// ms. It is then hidden.
		Animation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f);
		Animation alpa = new AlphaAnimation(1, 0);
		Animation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -2f);
		// true makes the three animations share one interpolator over the same 500 ms.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(trans);
		animationSet.addAnimation(alpa);
		animationSet.addAnimation(scale);
		animationSet.setDuration(500);

		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				love_iv.setVisibility(View.GONE);
			}
		});

		// The animation runs on love_iv alone, and its listener hides the view afterwards.
		love_iv.startAnimation(animationSet);
	}

	/**
	 * Server total of comments plus one for each comment posted from this screen.
	 */
	private int commentSize = 0;
	private CommenterAdapter adapter;
	/**
	 * Number of the next comment page to fetch.
	 */
	private int commentPage = 2;// 页面刷新
	/**
	 * Cleared when the list reaches commentSize and set again after a successful post.
	 */
	private boolean canRefreshMoreComment = true;
	private boolean isCommentRefresh = false; // 是否在加载下一页评论
	/**
	 * Both ids are empty for a top-level comment and filled in by a tap on a comment row.
	 */
	private String replyUserId = "";
	private String replyCommentId = "";// 被回复的评论Id
	
	/**
	 * 发表评论
	 */
	private void sendComment() {
		LoadingDialog.showDialog(this);
		// The text is trimmed before sending, and "resell" is the item type passed to the server.
		HttpUtils.sendComment(ympCommentMsg.getText().toString().trim(),Util.readId(getApplicationContext()), "resell",productEntity.getId(), replyCommentId, replyUserId, new ICallbackResult() {
					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						// The input bar closes on any response, including a non-zero status, and
						// the draft is cleared only on success.
						plLayout.setVisibility(View.GONE);
						pariseOrCommentLayout.setVisibility(View.VISIBLE);
						topLayout.setVisibility(View.GONE);
						BaseEntity wrapperbase = new Gson().fromJson(result, BaseEntity.class);
						if (wrapperbase.getStatus() == 0) {
							canRefreshMoreComment = true;
							ympCommentMsg.setText("");
							commentSize = commentSize + 1;
							// commentSize is raised locally and the list is reloaded from page 1
							// so the new comment appears. The counters shown are updated without
							// waiting for that reload.
							commentPage = 1;
							// Trace: commentPage 1 makes loadMoreComment clear the list and append
							// the fresh page, and its success then moves commentPage to 2.
							loadMoreComment();
							plNum.setText(commentSize+"");
							commentSizeLayout.setText(commentSize + " 条评论");
							Util.showToast(YMPInfoActivity.this,wrapperbase.getInfo());
						} else {
							Util.showToast(YMPInfoActivity.this,wrapperbase.getInfo());
						}
					}

					@Override
					public void fail(String error) {
						plLayout.setVisibility(View.GONE);
						pariseOrCommentLayout.setVisibility(View.VISIBLE);
						topLayout.setVisibility(View.GONE);
						LoadingDialog.disDialog();
						Util.showToast(YMPInfoActivity.this, error);
					}
				});
	}

	private void parise() {
		// Uses the same "resell" type as sendComment.
		HttpUtils.save(productEntity.getId(),Util.readId(getApplicationContext()),"resell", new ICallbackResult() {
					@Override
					public void success(String result) {
						// wrapper.getData() is read as a boolean, so a status-0 response must
						// carry it.
						FaviroteWrapper wrapper = new Gson().fromJson(result,FaviroteWrapper.class);
						if (wrapper.getStatus() == 0) {
							// The server toggles the like. true means the item is now liked and
							// false means the like was removed.
							if(wrapper.getData()){
								// favoriteSize goes up or down by one on each toggle, starting
								// from the loaded count.
								favoriteSize = favoriteSize + 1;
								productEntity.setIs_favorite(true);
								// The "人喜欢" text is computed from the server's favorite_size, so
								// it is either that value or that value plus one. pariseNum
								// instead follows the running favoriteSize counter.
								favoriteSizeLayout.setText((productEntity.getFavorite_size() + 1) + " 人喜欢");
								pariseNum.setText(favoriteSize + "");
								pariseNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_pressed, 0, 0, 0);
								// The caller can tell a like (33) from an unlike (3) by the result
								// code.
								setResult(33);
							}else{
								favoriteSize = favoriteSize - 1;
								favoriteSizeLayout.setText(productEntity.getFavorite_size() + " 人喜欢");
								pariseNum.setText(favoriteSize + "");
								productEntity.setIs_favorite(false);
								pariseNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
								setResult(3);
							}
						} else {
							Util.showToast(YMPInfoActivity.this,wrapper.getInfo());
						}
					}
					
					@Override
					public void fail(String error) {
						Util.showToast(YMPInfoActivity.this, error);
					}
				});
	}

	/***************** 大图 ***********/
	private class MySimpleGesture extends SimpleOnGestureListener {

		/**
		 * 双击缩放
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Only MyImageView children zoom. For anything else the tap is still consumed.
			View view = gallery.getSelectedView();
			if (view instanceof MyImageView) {
				MyImageView imageView = (MyImageView) view;
				// Double tap toggles between minimum and maximum zoom over 300 ms.
				if (imageView.getScale() > imageView.getMiniZoom()) {
					imageView.zoomTo(imageView.getMiniZoom(), 300);
				} else {
					imageView.zoomTo(imageView.getMaxZoom(), 300);
				}
			}
			return true;
		}

		/**
		 * 大图返回
		 */
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Every single tap shrinks the large view back toward the last touch point before the
			// video check runs.
			AnimUtils.viewScaleFrom(originalLayout, downX, downY);
			// Closing the large view on the video slot returns the pager to page 0 and starts
			// playback.
			if (productEntity.getIs_video() == 1&&gallery.getSelectedItemPosition() == 0) {
				viewPager.setCurrentItem(0, false);
				startPlayVideo(true);
			}
			return true;
		}
	}

	/**
	 * This is the class's OnTouchListener. It returns false so the touch is never consumed here.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = arg1.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A horizontal move of at least 100 px counts as a swipe. Moving right goes back one
			// image and moving left goes forward, and showItem stays within the bounds of img_url.
			if (arg1.getX() >= startX + 100) {
				if (showItem > 0) {
					showItem--;
					ImageLoader.getInstance().displayImage(productEntity.getImg_url().get(showItem), originalIcon, Util.disPlay());
				}
			} else if (arg1.getX() + 100 <= startX) {

				if (showItem + 1 < productEntity.getImg_url().size()) {
					showItem++;
					ImageLoader.getInstance().displayImage(productEntity.getImg_url().get(showItem), originalIcon, Util.disPlay());
				}
			}
			break;
		}

		return false;
	}
	
	private AlertButtonDialog alertButtonDialog;

	/**
	 * 显示支付时间
	 */
	private void getPayTime() {
		// Fetches the pay time for productEntity's order number, and on status 0 opens
		// DealActivity with that time.
		HttpUtils.getOrderTime(Util.readId(this), productEntity.getOrderNo(),
				new ICallbackResult() {
					@Override
					public void success(String result) {
						TimeWrapper wrapper = new Gson().fromJson(result, TimeWrapper.class);
						if (wrapper.getStatus() == 0) {
							String price = productEntity.getPrice();
							// Removes the first character of the price before it is handed to
							// DealActivity, then restores it so this screen keeps the original
							// string. The price must be at least one character long, or substring
							// throws.
							productEntity.setPrice(price.substring(1, price.length()).trim());
							DealActivity.entryActivity(YMPInfoActivity.this, productEntity, wrapper.getData());
							productEntity.setPrice(price);
						}else{
							Util.showToast(YMPInfoActivity.this,wrapper.getInfo());
						}
					}
					@Override
					public void fail(String error) {
						Util.showToast(YMPInfoActivity.this, error);
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Exactly one dot is marked, the one at the selected page.
		for (int i = 0; i < pointList.size(); i++) {
			if (i == arg0) {
				pointList.get(i).setBackgroundResource(R.drawable.point_check);
			} else {
				pointList.get(i).setBackgroundResource(R.drawable.point_normal);
			}
		}
		// On the video page, pull-to-zoom is disabled and the player is reset to its cover.
		// Leaving that page pauses any playback.
		if (productEntity.getIs_video() == 1 && arg0 == 0) {
			pullToZoomScrollView.setZoomEnabled(false);
			errorImageView.setVisibility(View.GONE);
			playImageView.setVisibility(View.VISIBLE);
			if (productEntity.getVideo_img() != null&&!productEntity.getVideo_img().equals("")) {
				videoFrameIV.setVisibility(View.VISIBLE);
			}
			videoView.setVisibility(View.GONE);
			isStartPlay = false;
		} else {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			pullToZoomScrollView.setZoomEnabled(true);
		}
	}

	private boolean isUserTouchBar = false;// 是否滚动中
	private int totalTime = 0;// 视频总时间
	/**
	 * -1 means no seek is pending. The value is set by a drag or a pause.
	 */
	private int seekTo = -1;// 上一次暂停时的位置
	/**
	 * Created during construction on the main thread, so the runnables posted by the polling task
	 * run there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Closes the screen outright. The Back handling for the large view happens earlier, in
	 * onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// shutdownNow stops the polling task, and removing queued callbacks keeps UI updates that
		// were already posted from running after destruction.
		scheduledExecutorService.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
