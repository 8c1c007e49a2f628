/*
 * Shows the detail screen for one article, fetched by the id passed in the launching intent. The
 * screen has a zoomable cover image, title fields, an HTML body in a WebView, liker avatars,
 * recommendations and a paged comment list. initView looks up views and sets listeners, then asks
 * getProductInfo for the article; its success callback stores entity, commentList and adapter,
 * which the like, send, reply, share and paging handlers read later. Liking, commenting and
 * replying send a non-logged-in user to LoginActivity. A successful send resets paging and reloads
 * comments from page 1, while scrolling to the bottom appends later pages until the adapter holds
 * commentSize items.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
import com.garritec.app.entity.ZixunRecommendEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.ContainsEmojiEditText;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureListView;
import com.garritec.app.view.pullzoom.PullToZoomScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title bars, like button, comment button, send button and
 * overlay, and routes each click by view id in onClick.
 */
public class ZiXunArticleInfoActivity extends BaseActivity implements View.OnClickListener {

	private PullToZoomScrollView pullToZoomScrollView;

	private TextView referrer, store, addTime, title, pariseNum;

	private WebView productWb;

	private ImageView productImg;

	private RelativeLayout titleLeft, titleRight;

	/**
	 * Null until getProductInfo gets status 0, which is why the share, like, send and
	 * recommendation handlers check it before use.
	 */
	private ProductInfoEntity entity;

	private ContainsEmojiEditText sendMsg;

	private ImageView love_iv;

	private RelativeLayout plLayout;
	private LinearLayout pariseOrCommentLayout;
	private CommenterAdapter adapter;

	/**
	 * Rebuilt for each avatar and the trailing tile in getProductInfo, so no two views share one
	 * params object.
	 */
	private LinearLayout.LayoutParams layoutParams, layoutParams2;

	private String id;

	private TextView plNum;
	private FrameLayout plBtn;
	private FrameLayout pariseBtn;
	private TextView likeHint;
	private LinearLayout likeUserPhoto;
	/**
	 * The same list object is handed to CommenterAdapter, so loadMoreComment changes it in place
	 * and notifies the adapter; assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	private ArrayList<FristCommentEntity> commentList;
	private ArrayList<String> favoriteList;
	/**
	 * Taken from productImg and resized to the full screen width with a height that keeps the
	 * cover's aspect ratio.
	 */
	private ViewGroup.LayoutParams layoutParams3;
	/**
	 * These three are recreated on every like tap in loveDoAnimation.
	 */
	Animation scale;
	Animation alpa;
	Animation trans;
	private TextView favoriteSizeLayout;
	private LinearLayout topLayout;
	private LinearLayout recommendLL;
	private TextView commentSizeLayout;
	private TextView commentTxt;
	private MesureListView recommendListView;
	private RelativeLayout titleLayoutRL, topLayoutRL;

	/**
	 * initView reads the id back under the same "value" key, so the two must change together.
	 */
	public static void entryActivity(Activity ac, String id) {
		Intent intent = new Intent(ac, ZiXunArticleInfoActivity.class);
		intent.putExtra("value", id);
		ac.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixuninfo_article);
		initView();
	}

	/**
	 * Display width in pixels, used to stretch the cover image across the screen.
	 */
	private int screenWidth;
	private void mesureWindowWH() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
	}

	private void initView() {
		mesureWindowWH();
		id = getIntent().getExtras().getString("value");
		titleLeft = (RelativeLayout) findViewById(R.id.titleLeft);
		titleRight = (RelativeLayout) findViewById(R.id.titleRight);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		titleLayoutRL = (RelativeLayout) findViewById(R.id.zixun_article_toplay);
		topLayoutRL = (RelativeLayout) findViewById(R.id.zixun_toplay);

		findViewById(R.id.zixun_article_back).setOnClickListener(this);
		findViewById(R.id.zixun_article_title_share).setOnClickListener(this);

		// Both views are inflated without a parent and handed to the PullToZoomScrollView, which
		// is why their children are found through head or content rather than through the
		// activity.
		View head = LayoutInflater.from(this).inflate(R.layout.layout_zixuninfo_head, null);
		View content = LayoutInflater.from(this).inflate(R.layout.layout_zixuninfo_content_type1, null);

		pullToZoomScrollView = ((PullToZoomScrollView) findViewById(R.id.zixun_scrollView));
		pullToZoomScrollView.setZoomView(head);
		pullToZoomScrollView.setScrollContentView(content);

		productImg = (ImageView) head.findViewById(R.id.zixun_product_img);

		recommendLL = (LinearLayout) content.findViewById(R.id.zixun_content_type1_recommend);
		recommendListView = (MesureListView) content.findViewById(R.id.zixun_content_type1_recommends);
		recommendListView.setFocusable(false);

		referrer = (TextView) content.findViewById(R.id.zixun_recommend);
		store = (TextView) content.findViewById(R.id.zixun_mall);
		addTime = (TextView) content.findViewById(R.id.zixun_date);
		title = (TextView) content.findViewById(R.id.zixun_title);
		productWb = (WebView) content.findViewById(R.id.zixun_webview);
		likeHint = (TextView) content.findViewById(R.id.zixun_likeSave);
		likeUserPhoto = (LinearLayout) content.findViewById(R.id.zixun_loveListLay);
		commentTxt = (TextView) content.findViewById(R.id.zixun_pinglunNumText);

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
		favoriteSizeLayout = (TextView) content.findViewById(R.id.favoriteSizeLayout);
		commentSizeLayout = (TextView) content.findViewById(R.id.commentSizeLayout);
		commenterListView = (MesureListView) content.findViewById(R.id.plListView);
		commenterListView.setFocusable(false);
		// A tap on a comment row makes that comment's id and author the reply target that
		// sendComment sends, opens the input bar with an "@name" hint and raises the keyboard.
		// topLayout is assigned below, but it is set before any tap can run this.
		commenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Util.isLogin(ZiXunArticleInfoActivity.this)) {
					startActivity(new Intent(ZiXunArticleInfoActivity.this, LoginActivity.class));
					Util.showToast(ZiXunArticleInfoActivity.this, "请先登录再回复评论");
				} else {
					FristCommentEntity data = commentList.get(position);
					replyCommentId = data.getId();
					replyUserId = data.getUserId();
					topLayout.setVisibility(View.VISIBLE);
					plLayout.setVisibility(View.VISIBLE);
					pariseOrCommentLayout.setVisibility(View.GONE);
					sendMsg.setFocusableInTouchMode(true);
					sendMsg.requestFocus();
					sendMsg.setHint("@" + data.getUserName());
					InputMethodManager inputManager = (InputMethodManager) sendMsg.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(sendMsg, 0);
				}
			}
		});
		// Shown together with the input bar; the topLayout case in onClick uses a tap on it to
		// dismiss the keyboard.
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		topLayout.setOnClickListener(this);

		plNum = (TextView) findViewById(R.id.frag1_info_commNum);

		getProductInfo();
		setWebViewSettings();

		// A page request starts only at the bottom, while paging is still allowed and after the
		// article has loaded (adapter set). For example, with commentSize 23 and 23 rows loaded,
		// paging stops; with 10 rows loaded, page commentPage is requested. isCommentRefresh
		// blocks a second scroll-triggered request until a callback clears it.
		pullToZoomScrollView.setOnScrollToBottomLintener(new PullToZoomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if (isBottom && canRefreshMoreComment && adapter != null) {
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
		// The position indexes associated_goods directly because the recommendation adapter was
		// built from that same list. Type 0 opens ZiXunInfoActivity, 1 opens another instance of
		// this screen, 2 opens the video screen, and any other type does nothing.
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (entity != null) {
					List<ZixunRecommendEntity> associated_goods = entity.getAssociated_goods();
					if (associated_goods != null && associated_goods.size() > 0) {
						ZixunRecommendEntity entity = associated_goods.get(position);
						if (entity.getType() == 0) {
							ZiXunInfoActivity.entryActivity(ZiXunArticleInfoActivity.this, entity.getId());
						} else if (entity.getType() == 1) {
							ZiXunArticleInfoActivity.entryActivity(ZiXunArticleInfoActivity.this, entity.getId());
						} else if (entity.getType() == 2) {
							ZiXunVideoInfoActivity.entryActivity(ZiXunArticleInfoActivity.this, entity.getId());
						}
					}
				}
			}
		});
	}

	/**
	 * Next comment page to request. It starts at 2 because the article response already supplies
	 * the first comments; sendComment sets it to 1 to reload the whole list.
	 */
	private int commentPage = 2;
	/**
	 * Cleared once the adapter count reaches commentSize, and set again after a successful send.
	 */
	private boolean canRefreshMoreComment = true;
	private MesureListView commenterListView;
	private boolean isCommentRefresh = false;
	private int favoriteSize = 0;
	/**
	 * Lets getProductInfo show the loading dialog only on its first call.
	 */
	private boolean isCreated = true;
	/**
	 * Taken from the server count, then increased locally after each successful send; the
	 * bottom-scroll check compares it to the adapter's row count.
	 */
	private int commentSize = 0;

	/**
	 * On status 0, page 1 clears the list first. A non-empty page is appended and commentPage
	 * moves on, while an empty page leaves commentPage unchanged. For example, after a send with
	 * commentPage 1, the list is cleared, refilled with page 1, and commentPage becomes 2. Both
	 * callbacks clear isCommentRefresh so a later scroll can try again.
	 */
	protected void loadMoreComment() {
		HttpUtils.getInfoMoreComments(id, commentPage, new ICallbackResult() {
			@Override
			public void success(String result) {
				isCommentRefresh = false;
				MoreCommentWrapper wrapper = new Gson().fromJson(result, MoreCommentWrapper.class);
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

	private TextView sendPL;
	/**
	 * Empty strings mean a top-level comment. A comment-row tap fills these, and the comment
	 * button clears them.
	 */
	private String replyUserId = "";
	private String replyCommentId = "";

	/**
	 * Back and share each have two ids because getProductInfo shows one of two title bars,
	 * depending on whether the article has a cover image.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zixun_article_back:
			case R.id.titleLeft:
				finish();
				break;
			case R.id.zixun_article_title_share:
			case R.id.titleRight:
				if (entity != null) {
					Util.shareSDK(getApplicationContext(), entity.getShare_url(), entity.getTitle(), entity.getTitle(), entity.getProduct_img());
				}
				break;
			// The heart animation starts before the server answers, using the favourite state held
			// before this toggle.
			case R.id.frag1_info_loveBtn:
				if (!Util.isLogin(this)) {
					startActivity(new Intent(this, com.garritec.app.activity.LoginActivity.class));
					Util.showToast(this, "请先登录");
				} else if (entity != null) {
					loveDoAnimation();
					parise();
				}
				break;
			// Opening the bar from the comment button clears any reply target left by an earlier
			// row tap.
			case R.id.frag1_info_commLay:
				if (!Util.isLogin(this)) {
					startActivity(new Intent(this, com.garritec.app.activity.LoginActivity.class));
					Util.showToast(this, "请先登录");
				} else {
					replyCommentId = "";
					replyUserId = "";
					sendMsg.setHint("");
					topLayout.setVisibility(View.VISIBLE);
					plLayout.setVisibility(View.VISIBLE);
					pariseOrCommentLayout.setVisibility(View.GONE);
					InputMethodManager inputManager = (InputMethodManager) sendMsg.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(sendMsg, 0);
				}
				break;
			case R.id.zx_info_sendbtn:
				// 发送评论
				if (entity != null && Util.lenthCapcha(getApplicationContext(), sendMsg.getText().toString().trim())) {
					sendComment();
				}
				break;
			// The keyboard is hidden on every tap, but the bar closes only when the input is
			// blank, so a typed draft keeps it open.
			case R.id.topLayout:
				// 输入为空时收起评论栏，并隐藏软键盘
				if (sendMsg.getText().toString().trim().equals("")) {
					plLayout.setVisibility(View.GONE);
					pariseOrCommentLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				}
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sendMsg.getWindowToken(), 0);
				break;
		}
	}

	/**
	 * Hides the floating heart when its animation ends, so it does not stay on screen.
	 */
	Animation.AnimationListener listener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationEnd(Animation arg0) {
			love_iv.setVisibility(View.GONE);
		}
	};

	/**
	 * The icon is chosen from is_favorite before the toggle request returns. The set moves the
	 * heart up by twice its own height, fades it out and grows it to 1.2 times its size over 500
	 * ms; without pivot arguments the scale grows from the top-left corner.
	 */
	private void loveDoAnimation() {// 中间爱心动画
		if (entity.isIs_favorite()) {
			love_iv.setImageResource(R.drawable.icon_like3);
		} else {
			love_iv.setImageResource(R.drawable.icon_like2);
		}
		love_iv.setVisibility(View.VISIBLE);
		scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
		alpa = new AlphaAnimation(1.0f, 0);
		trans = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -2);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(trans);
		set.addAnimation(alpa);
		set.addAnimation(scale);
		set.setDuration(500);
		set.setAnimationListener(listener);
		love_iv.startAnimation(set);
	}

	// 获取咨询信息
	private void getProductInfo() {
		// Flipping isCreated makes later calls skip the dialog, although the success and fail
		// callbacks still dismiss it.
		if (isCreated) {
			isCreated = !isCreated;
			LoadingDialog.showDialog(this);
		}
		HttpUtils.getProudctInfo(id, Util.readId(getApplicationContext()), new ICallbackResult() {
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				ProductInfoWrapper wrapper = new Gson().fromJson(result, ProductInfoWrapper.class);
				if (wrapper.getStatus() == 0) {
					entity = wrapper.getData();
					List<ZixunRecommendEntity> associated_goods = entity.getAssociated_goods();
					if (associated_goods != null && associated_goods.size() > 0) {
						recommendListView.setAdapter(new ZiXunRecommendAdapter(ZiXunArticleInfoActivity.this, associated_goods));
					} else {
						recommendLL.setVisibility(View.GONE);
					}
					favoriteSize = entity.getFavorite_size();
					String cover_img = entity.getCover_img();
					// With a cover image, the zoom header is enabled and the overlay title bar is
					// shown. Without one, zooming is disabled, the image is hidden and the plain
					// title bar is used.
					if (cover_img != null && !cover_img.equals("")) {
						pullToZoomScrollView.setEnabled(true);
						titleLayoutRL.setVisibility(View.GONE);
						topLayoutRL.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().loadImage(entity.getCover_img(), Util.disPlay3(),new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									float width = loadedImage.getWidth();
									float height = loadedImage.getHeight();
									// The height keeps the bitmap's aspect ratio at screen width:
									// an 800x600 image on a 1080-pixel screen gives 600 / 800 *
									// 1080 = 810.
									int imgHeight = (int) (height / width * screenWidth);
									layoutParams3 = productImg.getLayoutParams();
									layoutParams3.height = imgHeight;
									layoutParams3.width = screenWidth;
									productImg.setLayoutParams(layoutParams3);
									productImg.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					} else {
						pullToZoomScrollView.setEnabled(false);
						productImg.setVisibility(View.GONE);
						titleLayoutRL.setVisibility(View.VISIBLE);
						topLayoutRL.setVisibility(View.GONE);
					}
					productImg.setOnClickListener(ZiXunArticleInfoActivity.this);
					referrer.setText(entity.getOriginator());
					store.setText(entity.getShop());
					addTime.setText(entity.getAdd_time());
					title.setText(entity.getTitle());
					pariseNum.setText(" " + entity.getFavorite_size());
					commentSize = entity.getComment_size();
					commentSizeLayout.setText(entity.getComment_size() + " 条评论");
					plNum.setText(" " + entity.getComment_size());
					favoriteSizeLayout.setText(entity.getFavorite_size() + " 人喜欢");

					if (entity.isIs_favorite()) {
						pariseNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_pressed, 0, 0, 0);
					}

					// The row is cleared first so a reload does not duplicate avatars. One avatar
					// is added per URL; after the fifth (i == 4), if more than five users liked
					// the article, a 120x120 "more" tile is added and the loop stops. For example,
					// 8 likes show 5 avatars and the tile, while exactly 5 show 5 avatars and no
					// tile.
					likeUserPhoto.removeAllViews();
					if (entity.getFavorite_size() > 0) {
						likeHint.setVisibility(View.GONE);
						favoriteList = entity.getFavorite();
						for (int i = 0; i < favoriteList.size(); i++) {
							ImageView userpic = new ImageView(ZiXunArticleInfoActivity.this);
							layoutParams = new LinearLayout.LayoutParams(
									(int) getResources().getDimension(R.dimen.like_size),
									(int) getResources().getDimension(R.dimen.like_size));
							layoutParams.setMargins(10, 0, 10, 0);
							userpic.setLayoutParams(layoutParams);

							ImageLoader.getInstance().displayImage(favoriteList.get(i),
									userpic, Util.disPlay4((int) getResources().getDimension(R.dimen.like_size) / 2));
							likeUserPhoto.addView(userpic);
							if (i == 4 && entity.getFavorite_size() > 5) {
								ImageView more = new ImageView(ZiXunArticleInfoActivity.this);
								layoutParams2 = new LinearLayout.LayoutParams(120, 120);
								layoutParams2.setMargins(10, 0, 10, 0);
								more.setLayoutParams(layoutParams2);
								more.setBackgroundResource(R.drawable.more);
								likeUserPhoto.addView(more);
								break;
							}
						}
					}
					if (entity.getFirst_comment() == null || entity.getFirst_comment().size() <= 0) {
						commentTxt.setVisibility(View.VISIBLE);
						commentTxt.setText("hi，来坐沙发吧！");
					} else {
						commentTxt.setVisibility(View.GONE);
					}
					// The article body is HTML text rendered with a null base URL.
					productWb.loadDataWithBaseURL(null, entity.getDetail(), "text/html", "utf-8", null);

					// A null first-comment list becomes an empty list, so the adapter and
					// loadMoreComment always have a list to fill.
					commentList = entity.getFirst_comment();
					if (commentList == null) {
						commentList = new ArrayList<>();
					}
					adapter = new CommenterAdapter(ZiXunArticleInfoActivity.this, commentList);
					commenterListView.setAdapter(adapter);

				} else {
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}

			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(getApplicationContext(), error);
			}
		});
	}

	// 点赞or取消赞
	private void parise() {
		// The server reply's boolean data tells the new state. True adds one to the local count,
		// shows the pressed icon and sets result 33; false subtracts one, shows the normal icon
		// and sets result 3. favoriteSize is the screen's own counter, seeded from the entity.
		HttpUtils.save(entity.getId(), Util.readId(getApplicationContext()), "info", new ICallbackResult() {
			@Override
			public void success(String result) {
				FaviroteWrapper wrapper = new Gson().fromJson(result, FaviroteWrapper.class);
				if (wrapper.getStatus() == 0) {
					if (wrapper.getData()) {
						entity.setIs_favorite(true);
						favoriteSize++;
						entity.setIs_favorite(true);
						pariseNum.setText(" " + favoriteSize);
						pariseNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_pressed, 0, 0, 0);
						favoriteSizeLayout.setText(favoriteSize + " 人喜欢");
						setResult(33);
					} else {
						favoriteSize--;
						pariseNum.setText(" " + favoriteSize);
						favoriteSizeLayout.setText(favoriteSize + " 人喜欢");
						entity.setIs_favorite(false);
						pariseNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
						setResult(3);
					}
				} else {
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}

			@Override
			public void fail(String error) {
				Util.showToast(getApplicationContext(), error);
			}
		});
	}

	// 发送评论
	private void sendComment() {
		// Both callbacks close the input bar and the dialog. The input is cleared only on status
		// 0, so the text stays after a failure. A successful send bumps the local count,
		// re-enables paging and reloads the comments from page 1 so the new comment appears.
		LoadingDialog.showDialog(ZiXunArticleInfoActivity.this);
		HttpUtils.sendComment(sendMsg.getText().toString().trim(), Util.readId(getApplicationContext()), "info",
				entity.getId(), replyCommentId, replyUserId, new ICallbackResult() {
					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						plLayout.setVisibility(View.GONE);
						pariseOrCommentLayout.setVisibility(View.VISIBLE);
						topLayout.setVisibility(View.GONE);
						BaseEntity wrapper = new Gson().fromJson(result, BaseEntity.class);
						if (wrapper.getStatus() == 0) {
							canRefreshMoreComment = true;
							sendMsg.setText("");
							commentSize++;
							commentPage = 1;
							loadMoreComment();
							plNum.setText(" " + commentSize);
							commentSizeLayout.setText(commentSize + " 条评论");
							Util.showToast(getApplicationContext(), wrapper.getInfo());
						} else {
							Util.showToast(getApplicationContext(), wrapper.getInfo());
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

	// 设置WebView
	private void setWebViewSettings() {
		productWb.setFocusable(false);
		// JavaScript, DOM storage, the database and the app cache are enabled for the HTML body. A
		// wide viewport with overview mode scales wide content down to the view's width.
		productWb.getSettings().setJavaScriptEnabled(true);
		productWb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存
		productWb.getSettings().setDomStorageEnabled(true);// DOM
		productWb.getSettings().setDatabaseEnabled(true);// database
		productWb.getSettings().setAppCacheEnabled(true);// 缓存
		productWb.getSettings().setUseWideViewPort(true);
		productWb.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕大小
	}

	@Override
	public void onBackPressed() {
		// Ends the screen directly, the same as the back buttons in onClick.
		finish();
	}

}
