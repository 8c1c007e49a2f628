/*
 * Shows the detail page for one item whose id arrives in the intent extra "value". getProductInfo
 * fetches it and fills the square header image, the texts, the price, the HTML detail, the avatars
 * of people who liked it and the first page of comments. Scrolling to the bottom pages in more
 * comments, the like button toggles the favorite through parise, and the bottom bar sends a
 * comment or a reply through sendComment. entity, commentList and adapter exist only after
 * getProductInfo succeeds, so the click and scroll paths check entity or adapter for null before
 * using them.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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
import com.garritec.app.R;
import com.garritec.app.adapter.CommenterAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.FaviroteWrapper;
import com.garritec.app.entity.FristCommentEntity;
import com.garritec.app.entity.MoreCommentWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.entity.ProductInfoWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.ContainsEmojiEditText;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureListView;
import com.garritec.app.view.pullzoom.PullToZoomScrollView;

import java.util.ArrayList;

public class ZiXunInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleLeft, titleRight;
	private ProductInfoEntity entity;
	private ImageView productImg;
	/**
	 * pariseNum is the count on the bottom like button; pariseBtn is the tappable frame around it.
	 */
	private TextView referrer, store, addTime, title, price, oldPrice, likeHint, commentTxt, toWeb, sendPL, pariseNum;
	private PullToZoomScrollView pullToZoomScrollView;
	private WebView productWb;
	private int screenWidth, screenHeight;
	private LinearLayout.LayoutParams layoutParams, layoutParams2;
	ViewGroup.LayoutParams layoutParams3;
	private FrameLayout pariseBtn;
	private LinearLayout likeUserPhoto, plBtn, pariseOrCommentLayout;
	private ArrayList<String> favoriteList;
	private RelativeLayout plLayout;// 底部评论editText所在layout；
	private ContainsEmojiEditText sendMsg;// 底部评论控件；
	/**
	 * Page 1 comes embedded in the product info as first_comment, so paging starts at 2;
	 * sendComment resets this to 1 so that loadMoreComment rebuilds the list.
	 */
	private int commentPage = 2;// 默认刷新第一页为2；
	/**
	 * Set to false once the adapter holds commentSize items, and set back to true after a
	 * successful send.
	 */
	private boolean canRefreshMoreComment = true;// 是否能刷新更多评论；
	private boolean isCommentRefresh = false;// 是否正在刷新评论；
	private TextView favoriteSizeLayout;// 喜欢列表里的喜欢数；
	/**
	 * Seeded from entity.getFavorite_size() and then adjusted locally by parise, so it can drift
	 * from the server count until the page is reloaded.
	 */
	private int favoriteSize = 0;// 相关的喜欢数据；
	private TextView commentSizeLayout;
	private MesureListView commenterListView;// 评论列表控件；
	private CommenterAdapter adapter;// 评论列表的适配器；
	ArrayList<FristCommentEntity> commentList;// 评论列表的list；
	private LinearLayout topLayout;// 点击输入控件以上的白布；
	private TextView plNum;// 底部评论按钮上的评论条数；
	private String id;
	/**
	 * Compared with adapter.getCount() to decide when paging is finished; it is incremented
	 * locally after each successful send.
	 */
	private int commentSize = 0;// 相关的评论条数；
	/**
	 * Rebuilt on every like tap in loveDoAnimation.
	 */
	Animation alpa, trans, scale;
	private ImageView love_iv;
	/**
	 * Both empty means a top-level comment; a tap on a comment row fills them, and the bottom
	 * comment button clears them. They are passed unchanged to HttpUtils.sendComment.
	 */
	private String replyUserId = "", replyCommentId = "";


	/**
	 * Puts the item id under the key "value", which initView reads back.
	 */
	public static void entryActivity(Activity ac, String id){
		Intent in = new Intent(ac, ZiXunInfoActivity.class);
		in.putExtra("value", id);
		ac.startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixuninfo);
		initView();
	}


	/**
	 * Only the width is used, to size the header image.
	 */
	private void mesureWindowWH() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	/**
	 * Finds the views and only then calls getProductInfo, because its callback writes into these
	 * views. The header and content layouts are inflated separately and handed to the zoom scroll
	 * view, so their children are found through zoomView and contentView rather than through the
	 * activity.
	 */
	private void initView() {
		mesureWindowWH();
		// Requires that the activity was started with the extra "value", as entryActivity does;
		// without any extras getExtras() returns null.
		id = getIntent().getExtras().getString("value");

		titleLeft = (RelativeLayout) findViewById(R.id.titleLeft);
		titleRight = (RelativeLayout) findViewById(R.id.titleRight);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);


		View zoomView = LayoutInflater.from(this).inflate(
				R.layout.layout_zixuninfo_head, null);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_zixuninfo_content, null);


		pullToZoomScrollView = (PullToZoomScrollView) findViewById(R.id.zixun_scrollView);
		pullToZoomScrollView.setZoomView(zoomView);
		pullToZoomScrollView.setScrollContentView(contentView);


		productImg = (ImageView) zoomView
				.findViewById(R.id.zixun_product_img);


		referrer = (TextView) contentView.findViewById(R.id.zixun_recommend);
		store = (TextView) contentView.findViewById(R.id.zixun_mall);
		addTime = (TextView) contentView.findViewById(R.id.zixun_date);
		title = (TextView) contentView.findViewById(R.id.zixun_title);
		price = (TextView) contentView.findViewById(R.id.zixun_now_price);
		oldPrice = (TextView) contentView.findViewById(R.id.zixun_old_price);
		// 设置中间线：
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		productWb = (WebView) contentView.findViewById(R.id.zixun_webview);


		likeHint = (TextView) contentView.findViewById(R.id.zixun_likeSave);
		likeUserPhoto = (LinearLayout) contentView
				.findViewById(R.id.zixun_loveListLay);


		commentTxt = (TextView) contentView
				.findViewById(R.id.zixun_pinglunNumText);


		plLayout = (RelativeLayout) findViewById(R.id.zx_chat_lay);
		plBtn = (LinearLayout) findViewById(R.id.frag1_info_commLay);
		plBtn.setOnClickListener(this);
		pariseOrCommentLayout = (LinearLayout) findViewById(R.id.zx_buy_lay);
		toWeb = (TextView) findViewById(R.id.zixun_toWeb);
		toWeb.setOnClickListener(this);
		sendPL = (TextView) findViewById(R.id.zx_info_sendbtn);
		sendPL.setOnClickListener(this);
		pariseNum = (TextView) findViewById(R.id.frag1_info_loveNum);
		pariseBtn = (FrameLayout) findViewById(R.id.frag1_info_loveBtn);
		pariseBtn.setOnClickListener(this);
		sendMsg = (ContainsEmojiEditText) findViewById(R.id.zx_info_sendmsg);
		love_iv = (ImageView) findViewById(R.id.frag1_info_loveNum_iv);


		// 设置pullToZoomScrollView的顶部的宽高；
		layoutParams3 = productImg.getLayoutParams();
		// Width and height are both set to the screen width, so on a screen 1080 pixels wide the
		// header is 1080 by 1080.
		layoutParams3.width = screenWidth;
		layoutParams3.height = screenWidth;
		productImg.setLayoutParams(layoutParams3);


		favoriteSizeLayout = (TextView) contentView
				.findViewById(R.id.favoriteSizeLayout);
		commentSizeLayout = (TextView) contentView
				.findViewById(R.id.commentSizeLayout);
		commenterListView = (MesureListView) contentView
				.findViewById(R.id.plListView);
		commenterListView.setFocusable(false);
		// Requires login. When logged in, the tapped comment's id and user id become the reply
		// targets, the input bar replaces the like/comment bar, the hint shows "@" plus the user
		// name and the keyboard opens. position indexes commentList directly, which is the same
		// list the adapter shows.
		commenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (!Util.isLogin(ZiXunInfoActivity.this)) {
					ZiXunInfoActivity.this.startActivity(new Intent(
							ZiXunInfoActivity.this, LoginActivity.class));
					Util.showToast(ZiXunInfoActivity.this, "请先登录再回复评论");
				} else {
					FristCommentEntity fristCommentEntity = commentList.get(position);
					replyCommentId = fristCommentEntity.getId();
					replyUserId = fristCommentEntity.getUserId();

					topLayout.setVisibility(View.VISIBLE);
					plLayout.setVisibility(View.VISIBLE);
					pariseOrCommentLayout.setVisibility(View.GONE);
					sendMsg.setFocusableInTouchMode(true);
					sendMsg.requestFocus();
					sendMsg.setHint("@" + fristCommentEntity.getUserName());
					InputMethodManager inputManager = (InputMethodManager) sendMsg
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(sendMsg, 0);
				}

			}
		});




		// topLayout is assigned after the item listener is registered; this is fine because the
		// listener reads it only when a row is clicked.
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		topLayout.setOnClickListener(this);
		plNum = (TextView) findViewById(R.id.frag1_info_commNum);


		// 加载数据
		getProductInfo();
		// 配置webview属性；
		setWebViewSettings();
		// Paging stops when the adapter count equals commentSize; otherwise a request starts only
		// if none is running. For example, with commentSize 25 and 10 rows shown, reaching the
		// bottom loads page commentPage, and repeated bottom events during that request are
		// ignored because of isCommentRefresh.
		pullToZoomScrollView
				.setOnScrollToBottomLintener(new PullToZoomScrollView.OnScrollToBottomListener() {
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
	}



	/**
	 * Requests page commentPage. Status 0 appends the rows, refreshes the list and advances the
	 * page. A failure or a non-zero status leaves the page unchanged, and isCommentRefresh is
	 * cleared either way, so the next bottom scroll retries the same page.
	 */
	protected void loadMoreComment() {
		HttpUtils.getInfoMoreComments(id, commentPage , new ICallbackResult() {
			@Override
			public void success(String result) {
				isCommentRefresh = false;
				MoreCommentWrapper commentWrapper = new Gson().fromJson(result, MoreCommentWrapper.class);
				if (commentWrapper.getStatus() == 0) {
					// Page 1 is requested only after a send. Clearing first makes the reloaded
					// rows replace the old ones instead of duplicating them.
					if(commentPage == 1){
						commentList.clear();
					}
					commentList.addAll(commentWrapper.getData());
					adapter.notifyDataSetChanged();
					// For example, after the reload of page 1, the next bottom scroll asks for
					// page 2.
					commentPage++;
				}
			}

			@Override
			public void fail(String error) {
				isCommentRefresh = false;
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// A tap on the shade above the input bar hides the keyboard every time. It closes the
			// bar only when the text is blank, so a typed draft stays visible.
			case R.id.topLayout:
				if (sendMsg.getText().toString().trim().equals("")) {
					plLayout.setVisibility(View.GONE);
					pariseOrCommentLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sendMsg.getWindowToken(), 0);
				break;
			case R.id.zx_info_sendbtn:
			/* 点击发送评论按钮 */
				if (entity != null && Util.lenthCapcha(getApplicationContext(), sendMsg
						.getText().toString().trim())) {
					sendComment();
				}
				break;
			// The animation plays at once, before the server answers; parise then toggles the
			// favorite state.
			case R.id.frag1_info_loveBtn:
				if (!Util.isLogin(this)) {
					startActivity(new Intent(this, LoginActivity.class));
					Util.showToast(this, "请先登录");
				} else if (entity != null) {
					loveDoAnimation();
					parise();
				}
				break;
			// Clears the reply targets so the next send is a top-level comment, not a reply.
			case R.id.frag1_info_commLay:
				if (!Util.isLogin(this)) {
					startActivity(new Intent(this, LoginActivity.class));
					Util.showToast(this, "请先登录");
				} else {
					replyUserId = "";
					replyCommentId = "";
					sendMsg.setHint("");
					topLayout.setVisibility(View.VISIBLE);
					plLayout.setVisibility(View.VISIBLE);
					pariseOrCommentLayout.setVisibility(View.GONE);
					InputMethodManager inputManager = (InputMethodManager) sendMsg
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(sendMsg, 0);
				}
				break;
			case R.id.zixun_toWeb:// 去购买
				// Opens the buy link built by HttpUtils.toWeb from the item's buy_url and the
				// stored user id.
				if (entity != null)
					OldWebActivity.entryActivity(this, HttpUtils.toWeb(entity.getBuy_url(), Util.readId(getApplicationContext())), entity.getTitle());
				break;
			case R.id.titleLeft:
				finish();
				break;
			// Shares the share URL, using the title as both the title and the text, together with
			// the product image.
			case R.id.titleRight:// 分享
				if (entity != null)
					Util.shareSDK(getApplicationContext(), entity.getShare_url(),
							entity.getTitle(), entity.getTitle(),
							entity.getProduct_img());
				break;
			default:
				break;
		}
	}


	/**
	 * The icon reflects the state before the toggle: icon_like3 if the item is already favorited,
	 * so this tap removes it, and icon_like2 otherwise. Over 500 ms the icon then rises, fades to
	 * transparent and grows to 1.2 times its size, and it is hidden when the animation ends.
	 */
	private void loveDoAnimation() {
		if (entity.isIs_favorite()) {
			love_iv.setImageResource(R.drawable.icon_like3);
		} else {
			love_iv.setImageResource(R.drawable.icon_like2);
		}

		love_iv.setVisibility(View.VISIBLE);


		scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f);
		alpa = new AlphaAnimation(1f, 0f);
		// A Y delta of -2 relative to self moves the icon up by twice its own height.
		trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -2);

		// true makes the three animations share one interpolator; setDuration on the set applies
		// 500 ms to each of them.
		AnimationSet animationSet = new AnimationSet(true);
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
	 * Shows the loading dialog, which both callbacks dismiss. A status other than 0 only shows the
	 * server's info message and leaves entity null, so the like, share, buy and send actions stay
	 * inert.
	 */
	private void getProductInfo() {
		LoadingDialog.showDialog(this);
		HttpUtils.getProudctInfo(id, Util.readId(getApplicationContext()), new ICallbackResult() {
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				ProductInfoWrapper wrapper = new Gson().fromJson(result, ProductInfoWrapper.class);
				if (wrapper.getStatus() == 0) {
					entity = wrapper.getData();
					favoriteSize = entity.getFavorite_size();

					ImageLoader.getInstance().displayImage(
							entity.getProduct_img(), productImg,
							Util.disPlay6());
					productImg.setOnClickListener(ZiXunInfoActivity.this);
					referrer.setText(entity.getDisclose());
					store.setText(entity.getShop());
					addTime.setText(entity.getAdd_time());
					title.setText(entity.getTitle());
					// The span enlarges characters 1 to the end by 1.8 times and leaves character
					// 0 at normal size. For example, a 4-character price keeps its first character
					// small and enlarges the other three.
					if (entity.getPrice().length() > 0) {
						SpannableString spanText = new SpannableString(
								entity.getPrice());
						spanText.setSpan(new RelativeSizeSpan(1.8f), 1,
								entity.getPrice().length(),
								android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						price.setText(spanText);
					} else {
						price.setText("");
					}

					oldPrice.setText("原价" + entity.getOriginal_price());
					pariseNum.setText(entity.getFavorite_size() + "");

					commentSize = entity.getComment_size();
					commentSizeLayout.setText(entity.getComment_size() + " 条评论");
					plNum.setText(entity.getComment_size() + "");
					favoriteSizeLayout
							.setText(entity.getFavorite_size() + " 人喜欢");// 喜欢数；
					/*
					 * 设置底部喜欢按钮颜色样式；
					 */
					if (entity.isIs_favorite()) {
						pariseNum
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_like_pressed,
										0, 0, 0);
					}

					// Cleared first so that the avatar row is rebuilt rather than appended to.
					likeUserPhoto.removeAllViews();
					if (entity.getFavorite_size() > 0) {// 有人喜欢时显示头像列表；
						likeHint.setVisibility(View.GONE);
						favoriteList = entity.getFavorite();


						// Adds one avatar per URL. At index 4, when the favorite count is above 5,
						// it adds a 120 by 120 "more" image and stops. For example, a count of 8
						// with 8 URLs shows 5 avatars plus "more"; the check uses the count, not
						// the list size.
						for (int i = 0; i < favoriteList.size(); i++) {
							ImageView iv = new ImageView(ZiXunInfoActivity.this);
							layoutParams = new LinearLayout.LayoutParams(
									(int) ZiXunInfoActivity.this.getResources()
											.getDimension(
													R.dimen.like_size),
									(int) ZiXunInfoActivity.this.getResources()
											.getDimension(
													R.dimen.like_size));
							layoutParams.setMargins(10, 0, 10, 0);
							iv.setLayoutParams(layoutParams);

							ImageLoader.getInstance().displayImage(
									favoriteList.get(i), iv,
									Util.disPlay4((int) ZiXunInfoActivity.this
											.getResources()
											.getDimension(
													R.dimen.like_size) / 2));

							likeUserPhoto.addView(iv);

							if (i == 4 && entity.getFavorite_size() > 5) {// 超过五个时在第五个后显示更多
								ImageView iv2 = new ImageView(ZiXunInfoActivity.this);
								layoutParams2 = new LinearLayout.LayoutParams(120, 120);
								layoutParams2.setMargins(10, 0, 10, 0);
								iv2.setLayoutParams(layoutParams2);
								iv2.setBackgroundResource(R.drawable.more);

								likeUserPhoto.addView(iv2);
								break;
							}
						}
					}

					// 没有评论时显示提示；
					if (entity.getFirst_comment() != null && entity.getFirst_comment().size() > 0) {
						commentTxt.setVisibility(View.GONE);
					} else {
						commentTxt.setVisibility(View.VISIBLE);
						commentTxt.setText("hi，来坐沙发吧！");
					}

					// 加载webview；
					productWb.loadDataWithBaseURL(null, entity.getDetail(),"text/html", "utf-8", null);

					// The adapter receives this same list object, so changes made to commentList
					// followed by notifyDataSetChanged show up in the view. A null list is
					// replaced with an empty one so that paging and row clicks have a list to work
					// on.
					commentList = entity.getFirst_comment();
					if (commentList == null) {
						commentList = new ArrayList<FristCommentEntity>();
					}
					adapter = new CommenterAdapter(ZiXunInfoActivity.this, commentList);// 评论列表适配器赋值；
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

	/**
	 * The server toggles the favorite. data true means it is now favorited: the count goes up by
	 * one (7 becomes 8), the pressed icon is shown and the result is 33. false means it was
	 * removed: the count goes down by one, the normal icon returns and the result is 3, for the
	 * calling activity to read.
	 */
	private void parise() {
		HttpUtils.save(entity.getId(), Util.readId(getApplicationContext()), "info", new ICallbackResult() {
			@Override
			public void success(String result) {
				FaviroteWrapper wrapper = new Gson().fromJson(result, FaviroteWrapper.class);
				if (wrapper.getStatus() == 0) {
					if (wrapper.getData()) {// TRUE为喜欢，FALSE为取消；

						entity.setIs_favorite(true);
						favoriteSize += 1;
						entity.setIs_favorite(true);
						pariseNum.setText(favoriteSize + "");
						pariseNum
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_like_pressed,
										0, 0, 0);
						favoriteSizeLayout
								.setText(favoriteSize + " 人喜欢");// 喜欢数；
						setResult(33);
					} else {// 取消；
						favoriteSize -= 1;
						pariseNum.setText(favoriteSize + "");
						favoriteSizeLayout.setText(favoriteSize + " 人喜欢");
						entity.setIs_favorite(false);
						pariseNum
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_like_normal,
										0, 0, 0);
						setResult(3);
					}
				}else{
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}

			@Override
			public void fail(String error) {
				Util.showToast(getApplicationContext(), error);
			}
		});

	}


	/**
	 * Sends the trimmed text, the stored user id, the type "info", the item id and the current
	 * reply targets. The input bar closes on any response. Only status 0 clears the text, bumps
	 * commentSize and reloads the comments.
	 */
	private void sendComment() {
		LoadingDialog.showDialog(this);
		HttpUtils.sendComment(sendMsg.getText().toString().trim(), Util.readId(getApplicationContext()), "info", entity.getId(), replyCommentId, replyUserId, new ICallbackResult() {
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				plLayout.setVisibility(View.GONE);
				pariseOrCommentLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.GONE);
				BaseEntity wrapper = new Gson().fromJson(result, BaseEntity.class);
				if (wrapper.getStatus() == 0) {
					// Paging is re-enabled because commentSize has grown, so the adapter count no
					// longer matches it.
					canRefreshMoreComment = true;
					sendMsg.setText("");
					commentSize++;
					// Page 1 makes loadMoreComment clear commentList and rebuild it from the first
					// page.
					commentPage = 1;
					loadMoreComment();
					plNum.setText(commentSize + "");
					commentSizeLayout.setText(commentSize + " 条评论");
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}else{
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

	/**
	 * Enables JavaScript, DOM storage, the database and the app cache for the detail HTML. The
	 * wide viewport combined with overview mode scales the page to fit the screen width.
	 */
	private void setWebViewSettings() {
		productWb.setFocusable(false);
		productWb.getSettings().setJavaScriptEnabled(true);
		productWb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 使用默认缓存策略
		productWb.getSettings().setDomStorageEnabled(true);
		productWb.getSettings().setDatabaseEnabled(true);
		productWb.getSettings().setAppCacheEnabled(true);
		productWb.getSettings().setUseWideViewPort(true);
		productWb.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	public void onBackPressed() {
		finish();
	}


}
