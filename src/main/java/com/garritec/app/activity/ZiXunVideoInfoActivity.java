/*
 * Shows one video item identified by the "value" extra, which entryActivity supplies.
 * getProductInfo fetches the item detail and fills the header, the recommended list, the row of
 * liker avatars and the first comments. Until that request succeeds, entity stays null, and most
 * click handlers check it first. The video plays inline through MediaHelp and VideoSuperPlayer,
 * and can hand off to FullVideoActivity. Liking and commenting go through HttpUtils and adjust
 * local counters instead of reloading the detail. More comments are paged in by loadMoreComment
 * when the scroll view reaches the bottom, sharing commentList with the list adapter.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.adapter.CommenterAdapter;
import com.garritec.app.adapter.ZiXunRecommendAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.FaviroteWrapper;
import com.garritec.app.entity.FristCommentEntity;
import com.garritec.app.entity.MoreCommentWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.entity.ProductInfoWrapper;
import com.garritec.app.entity.VideoBean;
import com.garritec.app.entity.ZixunRecommendEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.ButtomScrollView;
import com.garritec.app.view.ContainsEmojiEditText;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureListView;
import com.garritec.app.view.videoplay.MediaHelp;
import com.garritec.app.view.videoplay.VideoSuperPlayer;

import java.util.ArrayList;
import java.util.List;

public class ZiXunVideoInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Inline player. It stays hidden until the play button is tapped, and closeVideo hides it
	 * again.
	 */
	private VideoSuperPlayer videoSuperPlayer;
	private RelativeLayout videoRootRL;
	private ImageView videoFrameIV;
	private ImageView playVideoIV;

	private LinearLayout recommendLL;
	private MesureListView recommendListView;

	/**
	 * Width in pixels of the default display, used only to give the video area a 16:9 height.
	 */
	private int screenWidth;

	private TextView referrer;
	private TextView store;
	private TextView addTime;
	private TextView title;
	private TextView likeHint;
	private TextView commentTxt;
	private RelativeLayout plLayout;
	private FrameLayout plBtn;
	private LinearLayout pariseOrCommentLayout;
	private TextView sendPL;
	private TextView pariseNum;
	private FrameLayout pariseBtn;
	/**
	 * Item id read from the "value" extra and sent with the detail, like and comment requests.
	 */
	private String id;
	/**
	 * Item detail from the last successful getProductInfo. It is null before then, which is why
	 * the send, like and share handlers test it.
	 */
	private ProductInfoEntity entity;
	private LinearLayout likeUserPhoto;
	private ImageView love_iv;
	Animation alpa;
	Animation trans;
	Animation scale;
	private ButtomScrollView pullToZoomScrollView;
	private LinearLayout.LayoutParams layoutParams;
	private ArrayList<String> favoriteList;
	private LinearLayout.LayoutParams layoutParams2;
	private TextView plNum;
	private TextView favoriteSizeLayout;
	private TextView commentSizeLayout;
	private MesureListView commenterListView;
	private CommenterAdapter adapter;
	private ArrayList<FristCommentEntity> commentList;
	/**
	 * Next comment page to request. It starts at 2 because the first comments arrive inside the
	 * detail response. It is reset to 1 after posting, which makes loadMoreComment rebuild the
	 * list.
	 */
	private int commentPage = 2;
	/**
	 * Cleared once the adapter holds commentSize rows so bottom scrolls stop requesting. It is set
	 * again after a successful post.
	 */
	private boolean canRefreshMoreComment = true;
	/**
	 * In-flight guard for loadMoreComment, set by the scroll listener and cleared in both success
	 * and fail.
	 */
	private boolean isCommentRefresh = false;
	/**
	 * Local like count, seeded from the detail and moved up or down by parise without refetching.
	 */
	private int favoriteSize = 0;
	private LinearLayout topLayout;
	/**
	 * True only until the first getProductInfo call, so the loading dialog is shown just that
	 * once.
	 */
	private boolean isCreated = true;
	private ContainsEmojiEditText sendMsg;
	/**
	 * Server comment total, incremented locally after each successful post and compared with the
	 * adapter count to stop paging.
	 */
	private int commentSize = 0;
	/**
	 * Reply target. Both this and replyCommentId being empty means a top-level comment; tapping a
	 * comment row fills them, and the comment button clears them.
	 */
	private String replyUserId = "";
	private String replyCommentId = "";

	/**
	 * Starts this screen for the given item id. initView reads it back from the extras under the
	 * same "value" key.
	 */
	public static void entryActivity(Activity activity, String value) {
		Intent intent = new Intent(activity, ZiXunVideoInfoActivity.class);
		intent.putExtra("value", value);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixuninfo_video);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the shared player when the screen goes away; onPause and onResume likewise forward
		// the lifecycle to MediaHelp.
		MediaHelp.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MediaHelp.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaHelp.resume();
	}

	/**
	 * 测量屏幕宽度
	 */
	private void mesureWindowWH() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Must run before the video area is sized, since the height is derived from screenWidth.
		mesureWindowWH();
		// getExtras is expected to be non-null here, as entryActivity always puts the extra.
		id = getIntent().getExtras().getString("value");
		findViewById(R.id.zixun_article_back).setOnClickListener(this);
		findViewById(R.id.zixun_article_title_share)
				.setOnClickListener(this);
		videoSuperPlayer = (VideoSuperPlayer) findViewById(R.id.zixuninfo_video);
		videoRootRL = (RelativeLayout) findViewById(R.id.zixun_video_icon_layout);
		videoFrameIV = (ImageView) findViewById(R.id.zixun_video_icon);
		playVideoIV = (ImageView) findViewById(R.id.zixun_video_play_btn);
		recommendLL = (LinearLayout) findViewById(R.id.zixun_content_type2_recommend);
		recommendListView = (MesureListView) findViewById(R.id.zixun_content_type2_recommends);
		recommendListView.setFocusable(false);
		ViewGroup.LayoutParams layoutParams = videoRootRL.getLayoutParams();
		// A 16:9 box from the width using integer math, for example 1080 * 9 = 9720, and 9720 / 16
		// = 607 px.
		layoutParams.height = screenWidth * 9 / 16;
		videoRootRL.setLayoutParams(layoutParams);
		pullToZoomScrollView = (ButtomScrollView) findViewById(R.id.zixun_scrollView);

		referrer = (TextView) findViewById(R.id.zixun_recommend);
		store = (TextView) findViewById(R.id.zixun_mall);
		addTime = (TextView) findViewById(R.id.zixun_date);
		title = (TextView) findViewById(R.id.zixun_title);
		likeHint = (TextView) findViewById(R.id.zixun_likeSave);
		likeUserPhoto = (LinearLayout) findViewById(R.id.zixun_loveListLay);

		commentTxt = (TextView) findViewById(R.id.zixun_pinglunNumText);
		plLayout = (RelativeLayout) findViewById(R.id.zx_chat_lay);
		plBtn = (FrameLayout) findViewById(R.id.frag1_info_commLay);
		plBtn.setOnClickListener(this);
		pariseOrCommentLayout = (LinearLayout) findViewById(R.id.zx_buy_lay);
		sendPL = (TextView) findViewById(R.id.zx_info_sendbtn);
		sendPL.setOnClickListener(this);
		pariseNum = (TextView) findViewById(R.id.frag1_info_loveNum);
		pariseBtn = (FrameLayout) findViewById(R.id.frag1_info_loveBtn);
		pariseBtn.setOnClickListener(this);

		sendMsg = (ContainsEmojiEditText) findViewById(R.id.zx_info_sendmsg);

		love_iv = (ImageView) findViewById(R.id.frag1_info_loveNum_iv);

		favoriteSizeLayout = (TextView) findViewById(R.id.favoriteSizeLayout);
		commentSizeLayout = (TextView) findViewById(R.id.commentSizeLayout);
		commenterListView = (MesureListView) findViewById(R.id.plListView);
		commenterListView.setFocusable(false);
		// Tapping a comment row opens the input overlay as a reply to that comment. pos indexes
		// commentList directly, because the adapter is built over that same list object.
		commenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Guests are sent to the login screen instead of the reply box.
				if (!Util.isLogin(ZiXunVideoInfoActivity.this)) {
					ZiXunVideoInfoActivity.this.startActivity(new Intent(
							ZiXunVideoInfoActivity.this, LoginActivity.class));
					Util.showToast(ZiXunVideoInfoActivity.this, "请先登录再回复评论");
				} else {
					FristCommentEntity entity = commentList.get(pos);
					replyCommentId = entity.getId();
					replyUserId = entity.getUserId();
					topLayout.setVisibility(View.VISIBLE);
					plLayout.setVisibility(View.VISIBLE);
					pariseOrCommentLayout.setVisibility(View.GONE);
					sendMsg.setFocusableInTouchMode(true);
					sendMsg.requestFocus();
					// The hint shows whom the reply addresses; sendComment then posts
					// replyCommentId and replyUserId with the text.
					sendMsg.setHint("@" + entity.getUserName());
					InputMethodManager inputManager = (InputMethodManager) sendMsg
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(sendMsg, 0);
				}
			}
		});
		// Assigned after the row listener above is set; that is fine because the listener only
		// reads it when a row is tapped.
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		topLayout.setOnClickListener(this);
		plNum = (TextView) findViewById(R.id.frag1_info_commNum);

		// Starts the asynchronous detail load. The scroll listener below tests adapter for null,
		// so scrolling before the response arrives does nothing.
		getProductInfo();

		pullToZoomScrollView
				.setOnScrollToBottomLintener(new ButtomScrollView.OnScrollToBottomListener() {

					@Override
					public void onScrollBottomListener(boolean isBottom) {
						// Paging is tried only at the bottom, while more remain, once the detail
						// has built the adapter.
						if (isBottom && canRefreshMoreComment && adapter != null) {
							// For example, with commentSize 25 and 25 rows loaded, paging is
							// switched off. With 20 rows, one request is sent and further bottom
							// events are ignored until it returns.
							if (adapter.getCount() == commentSize) {
								canRefreshMoreComment = false;
							} else {
								if (!isCommentRefresh) {
									isCommentRefresh = true;
									loadMoreComment();
								}
							}
						}
					}
				});
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Recommended rows open a detail screen chosen by type: 0 opens ZiXunInfoActivity,
				// 1 opens ZiXunArticleInfoActivity, 2 opens another instance of this screen, and
				// any other type does nothing. position indexes the same associated_goods list
				// that was given to the adapter.
				if (entity != null) {
					List<ZixunRecommendEntity> associatedgoods = entity
							.getAssociated_goods();
					if (associatedgoods != null && associatedgoods.size() > 0) {
						ZixunRecommendEntity recommendEntity = associatedgoods
								.get(position);
						if (recommendEntity.getType() == 0) {
							ZiXunInfoActivity.entryActivity(
									ZiXunVideoInfoActivity.this,
									recommendEntity.getId());
						} else if (recommendEntity.getType() == 1) {
							ZiXunArticleInfoActivity.entryActivity(
									ZiXunVideoInfoActivity.this,
									recommendEntity.getId());
						} else if (recommendEntity.getType() == 2) {
							ZiXunVideoInfoActivity.entryActivity(
									ZiXunVideoInfoActivity.this,
									recommendEntity.getId());
						}
					}
				}
			}
		});
	}

	/**
	 * Requests page commentPage for this item. On status 0, page 1 clears the shared list first,
	 * then non-empty data is appended and the page advances. An empty page leaves commentPage
	 * unchanged, and a failure only releases the in-flight guard.
	 */
	protected void loadMoreComment() {
		HttpUtils.getInfoMoreComments(id, commentPage,
				new ICallbackResult() {
					@Override
					public void success(String result) {
						isCommentRefresh = false;
						MoreCommentWrapper wrapper = new Gson().fromJson(result,
								MoreCommentWrapper.class);
						if (wrapper.getStatus() == 0) {
							if (commentPage == 1) {
								commentList.clear();
							}
							if (wrapper.getData() != null && wrapper.getData().size() > 0) {
								commentList.addAll(wrapper.getData());
								adapter.notifyDataSetChanged();
								commentPage++;
							}
						}
					}

					@Override
					public void fail(String error) {
						isCommentRefresh = false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLayout:
			// A tap outside the input collapses the composer only if the draft is blank, so typed
			// text is kept; the keyboard is hidden either way.
			if (sendMsg.getText().toString().trim().equals("")) {
				plLayout.setVisibility(View.GONE);
				pariseOrCommentLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.GONE);
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sendMsg.getWindowToken(), 0); // 隐藏键盘
			break;
		case R.id.zx_info_sendbtn:
			// Posts only once the detail is loaded and Util.lenthCapcha accepts the trimmed text.
			if (entity != null && Util.lenthCapcha(getApplicationContext(),
					sendMsg.getText().toString().trim())) {
				sendComment();
			}
			break;
		case R.id.frag1_info_loveBtn:
			if (!Util.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class));
				Util.showToast(this, "请先登录");
			} else if (entity != null) {
				// The float-up animation starts before the request returns, so it plays whatever
				// the server answers. It reads is_favorite from before the toggle.
				loveDoAnimation();
				parise();
			}
			break;
		case R.id.frag1_info_commLay:
			if (!Util.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class));
				Util.showToast(this, "请先登录");
			} else {
				// Clears any reply target left from tapping a row, so this post is a top-level
				// comment.
				replyUserId = "";
				replyCommentId = "";
				sendMsg.setHint("");
				topLayout.setVisibility(View.VISIBLE);
				plLayout.setVisibility(View.VISIBLE);
				pariseOrCommentLayout.setVisibility(View.GONE);
				InputMethodManager inputManager = (InputMethodManager) sendMsg
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(sendMsg, 0);
			}
			break;
		case R.id.titleLeft:
			finish();
			break;
		case R.id.zixun_article_back:
			finish();
			break;
		case R.id.titleRight:
			Util.shareSDK(getApplicationContext(), entity.getShare_url(),
					entity.getTitle(), entity.getTitle(),
					entity.getProduct_img());
			break;
		case R.id.zixun_article_title_share:
			if (entity != null) {
				Util.shareSDK(getApplicationContext(), entity.getShare_url(),
						entity.getTitle(), entity.getTitle(),
						entity.getProduct_img());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the floating icon from the current favorite state. It then plays a 500 ms set that
	 * moves the icon up two of its own heights, fades it out and scales it to 1.2 about its
	 * top-left corner. The icon is hidden again when the set ends.
	 */
	private void loveDoAnimation() {
		if (entity.isIs_favorite()) {
			love_iv.setImageResource(R.drawable.icon_like3);
		} else {
			love_iv.setImageResource(R.drawable.icon_like2);
		}
		love_iv.setVisibility(View.VISIBLE);
		scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
		alpa = new AlphaAnimation(1.0f, 0f);
		trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -2.0f);
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(trans);
		animationSet.addAnimation(alpa);
		animationSet.addAnimation(scale);
		animationSet.setDuration(500);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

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
		love_iv.startAnimation(animationSet);
	}

	/**
	 * 产品信息
	 */
	private void getProductInfo() {
		// Flipping the flag means later calls skip the dialog, while success and fail still
		// dismiss it.
		if (isCreated) {
			isCreated = !isCreated;
			LoadingDialog.showDialog(this);
		}
		HttpUtils.getProudctInfo(id,
						Util.readId(getApplicationContext()),
						new ICallbackResult() {

							@Override
							public void success(String result) {
								LoadingDialog.disDialog();
								ProductInfoWrapper wrapper = new Gson()
										.fromJson(result,
												ProductInfoWrapper.class);
								// Status 0 marks success; any other status shows the server's info
								// text and leaves entity unchanged.
								if (wrapper.getStatus() == 0) {
									entity = wrapper.getData();
									List<ZixunRecommendEntity> associatedgoods = entity
											.getAssociated_goods();
									if (associatedgoods != null && associatedgoods.size() > 0) {
										recommendListView
												.setAdapter(new ZiXunRecommendAdapter(
														ZiXunVideoInfoActivity.this,
														associatedgoods));
									}else {
										recommendLL.setVisibility(View.GONE);
									}
									// The play listener is attached only now, so PlayOnclick
									// always captures a loaded entity.
									playVideoIV
											.setOnClickListener(new PlayOnclick(
													playVideoIV,videoSuperPlayer, entity));
									// 视频封面
									ImageLoader
											.getInstance()
											.displayImage(
													entity.getProduct_img(),
													videoFrameIV,
													Util.disPlay3());
									favoriteSize = entity.getFavorite_size();
									referrer.setText(entity.getOriginator());
									store.setText(entity.getShop());
									addTime.setText(entity.getAdd_time());
									title.setText(entity.getTitle());
									pariseNum.setText(" "
											+ entity.getFavorite_size());
									commentSize = entity.getComment_size();
									commentSizeLayout.setText(entity
											.getComment_size()+" 条评论");
									plNum.setText(" " + entity.getComment_size());
									favoriteSizeLayout.setText(entity
											.getFavorite_size()+" 人喜欢");
									// Only the liked state sets a drawable here; the unliked look
									// is whatever the layout defines.
									if (entity.isIs_favorite()) {
										pariseNum
												.setCompoundDrawablesWithIntrinsicBounds(
														R.drawable.icon_like_pressed,
														0, 0, 0);
									}
									// Cleared first so a repeated load does not stack duplicate
									// avatars.
									likeUserPhoto.removeAllViews();
									if (entity.getFavorite_size() > 0) {
										likeHint.setVisibility(View.GONE);
										favoriteList = entity.getFavorite();
										// At most five avatars are shown when more people liked
										// it. For example, with favorite_size 8 the loop adds
										// avatars 0 to 4, adds the "more" tile at i == 4 and
										// breaks. With favorite_size 5 every entry in the list is
										// added.
										for (int i = 0; i < favoriteList
												.size(); i++) {
											ImageView iv = new ImageView(
													ZiXunVideoInfoActivity.this);
											layoutParams = new LinearLayout.LayoutParams(
													(int) getResources()
															.getDimension(
																	R.dimen.like_size),
													(int) getResources()
															.getDimension(
																	R.dimen.like_size));
											// Margins here, and the 120 by 120 "more" tile below,
											// are raw pixels, not dimension resources.
											layoutParams.setMargins(10, 0, 10,
													0);
											iv.setLayoutParams(layoutParams);
											// Half of like_size is passed to Util.disPlay4 for
											// each avatar image.
											ImageLoader
													.getInstance()
													.displayImage(
															favoriteList.get(i),
															iv,
															Util.disPlay4((int) getResources()
																	.getDimension(
																			R.dimen.like_size) / 2));
											likeUserPhoto.addView(iv);
											if (i == 4
													&& entity.getFavorite_size() > 5) {
												ImageView moreIv = new ImageView(
														ZiXunVideoInfoActivity.this);
												layoutParams2 = new LinearLayout.LayoutParams(
														120, 120);
												layoutParams2.setMargins(10, 0,
														10, 0);
												moreIv.setLayoutParams(layoutParams2);
												moreIv.setBackgroundResource(R.drawable.more);
												likeUserPhoto.addView(moreIv);
												break;
											}
										}
									}
									// An empty or missing first-comment list shows an invitation
									// text in place of the list.
									if (entity.getFirst_comment() == null
											|| entity.getFirst_comment().size() <= 0) {
										commentTxt.setVisibility(View.VISIBLE);
										commentTxt.setText("hi，来坐沙发吧！");
									} else {
										commentTxt.setVisibility(View.GONE);
									}
									// The same list object is shared with the adapter and later
									// mutated by loadMoreComment, which then calls
									// notifyDataSetChanged.
									commentList = entity.getFirst_comment();
									if (commentList == null) {
										commentList = new ArrayList<FristCommentEntity>();
									}
									adapter = new CommenterAdapter(
											ZiXunVideoInfoActivity.this,
											commentList);
									commenterListView.setAdapter(adapter);
								} else {
									Util.showToast(getApplicationContext(),
											wrapper.getInfo());
								}
							}

							@Override
							public void fail(String error) {
								LoadingDialog.disDialog();
								Util.showToast(getApplicationContext(), error);
							}
						});

	}

	/**
	 * 
	 * 点赞
	 */
	private void parise() {
		// Toggles the like on the server. data true means the item is now liked, and false means
		// it is now unliked. The count moves by one locally, for example 12 becomes 13 or 11.
		// setResult reports 33 or 3 to whichever screen started this one for a result.
		HttpUtils.save(entity.getId(),
						Util.readId(getApplicationContext()), "info",
						new ICallbackResult() {
							@Override
							public void success(String result) {
								FaviroteWrapper wrapper = new Gson().fromJson(
										result, FaviroteWrapper.class);
								if (wrapper.getStatus() == 0) {
									if (wrapper.getData()) {
										entity.setIs_favorite(true);
										favoriteSize++;
										entity.setIs_favorite(true);
										pariseNum.setText(" " + favoriteSize);
										pariseNum
												.setCompoundDrawablesWithIntrinsicBounds(
														R.drawable.icon_like_pressed,
														0, 0, 0);
										favoriteSizeLayout.setText(favoriteSize+" 人喜欢");
										setResult(33);
									} else {
										favoriteSize--;
										pariseNum.setText(" " + favoriteSize);
										favoriteSizeLayout.setText(favoriteSize+" 人喜欢");
										entity.setIs_favorite(false);
										pariseNum
												.setCompoundDrawablesWithIntrinsicBounds(
														R.drawable.icon_like_normal,
														0, 0, 0);
										setResult(3);
									}
 								} else {
									Util.showToast(getApplicationContext(),
											wrapper.getInfo());
								}

							}

							@Override
							public void fail(String error) {
								Util.showToast(getApplicationContext(), error);
							}
						});
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		// The composer is collapsed whether the post succeeds or fails. On status 0 the draft is
		// cleared and the comment list is reloaded from page 1.
		LoadingDialog.showDialog(this);
		HttpUtils.sendComment(sendMsg.getText().toString().trim(),
						Util.readId(getApplicationContext()), "info", entity.getId(),
						replyCommentId, replyUserId, new ICallbackResult() {

							@Override
							public void success(String result) {
								LoadingDialog.disDialog();
								plLayout.setVisibility(View.GONE);
								pariseOrCommentLayout.setVisibility(View.VISIBLE);
								topLayout.setVisibility(View.GONE);
								BaseEntity wrapper = new Gson().fromJson(result,
										BaseEntity.class);
								if (wrapper.getStatus() == 0) {
									canRefreshMoreComment = true;
									sendMsg.setText("");
									commentSize++;
									// With page 1, loadMoreComment clears commentList and
									// refetches it, so the new comment appears without duplicates.
									// After a non-empty reply the page becomes 2 again.
									commentPage = 1;
									loadMoreComment();
									plNum.setText(" " + commentSize);
									commentSizeLayout.setText(commentSize+" 条评论");
									Util.showToast(getApplicationContext(),
											wrapper.getInfo());
								} else {
									Util.showToast(getApplicationContext(),
											wrapper.getInfo());
								}
							}

							@Override
							public void fail(String error) {
								LoadingDialog.disDialog();
								plLayout.setVisibility(View.GONE);
								pariseOrCommentLayout.setVisibility(View.VISIBLE);
								topLayout.setVisibility(View.GONE);
								Util.showToast(getApplicationContext(), error);
							}
						});
	}

	/**
	 * 播放事件
	 */
	private class PlayOnclick implements View.OnClickListener {
		/**
		 * Holds the player, the play button and the item captured when the detail loaded.
		 */
		VideoSuperPlayer mSuperVideoPlayer;
		ImageView mPlayBtnView;
		ProductInfoEntity productEntity;

		public PlayOnclick(ImageView mPlayBtnView,
				VideoSuperPlayer videoSuperPlayer, ProductInfoEntity productEntity) {
			this.productEntity = productEntity;
			mSuperVideoPlayer = videoSuperPlayer;
			this.mPlayBtnView = mPlayBtnView;
		}

		@Override
		public void onClick(View v) {
			// Releases whatever MediaHelp was playing before loading this item's video from
			// position 0.
			MediaHelp.release();
			mSuperVideoPlayer.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(),
					productEntity.getVideo(), 0, false);

			// The callback carries the video wrapped in a VideoBean so the full-screen hand-off
			// can pass it on.
			mSuperVideoPlayer
					.setVideoPlayCallback(new PlayVideoPlayCallback(mPlayBtnView,
							mSuperVideoPlayer, new VideoBean(productEntity.getVideo())));
		}
	}

	/**
	 * 播放事件监听--内部类
	 */
	private class PlayVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

		ImageView mPlayBtnView;
		VideoSuperPlayer mSuperVideoPlayer;
		VideoBean info;

		public PlayVideoPlayCallback(final ImageView playBtnView,
				VideoSuperPlayer videoSuperPlayer, VideoBean info) {
			this.mPlayBtnView = playBtnView;
			this.info = info;
			this.mSuperVideoPlayer = videoSuperPlayer;
		}

		@Override
		public void onCloseVideo() {
			closeVideo();
		}

		@Override
		public void onSwitchPageType() {

			// Hands off only while in portrait, passing the current position so full screen can
			// continue from there; request code 1.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				Intent orientation = new Intent(new Intent(
						ZiXunVideoInfoActivity.this, FullVideoActivity.class));
				orientation.putExtra("video", info);
				orientation.putExtra("position",
						mSuperVideoPlayer.getCurrentPosition());

				startActivityForResult(orientation, 1);
			}
		}

		@Override
		public void onPlayFinish() {
			closeVideo();
		}

		/**
		 * 关闭视频
		 */
		private void closeVideo() {
			// Shared by close and finish: stops the player, frees MediaHelp, restores the play
			// button and hides the player view.
			mSuperVideoPlayer.close();
			MediaHelp.release();
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		// Back simply finishes the screen, returning whatever result parise last set.
		finish();
	}
}
