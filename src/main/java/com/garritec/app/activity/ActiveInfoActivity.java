/*
 * Shows one auction item's detail screen: a square pager of images with an optional trailing
 * video, a strip of up to six image thumbnails plus a video thumbnail, price and bid controls, a
 * countdown, and a grid of other running auctions. onCreate binds the views, sizes the pager and
 * thumbnails from the screen width, then calls getProductInfo, which fetches the item and fills
 * the sections; status 2 (in auction) also reveals the bid buttons and the other-products grid. A
 * Handler ticks once a second while countTime is positive, refreshing price and likes every third
 * tick through getChangedDataDetail and reloading the whole item when the count reaches zero. The
 * bid buttons add a server-provided increment to the latest auction price before posting it, so
 * activeInfoEntity is shared state read by the pager listener, the bid handler and the periodic
 * refresh.
 */
package com.garritec.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.adapter.ActiveGridAdapter;
import com.garritec.app.adapter.ActiveInfoPagerAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ActiveDetailWrapper;
import com.garritec.app.entity.ActiveInfoEntity;
import com.garritec.app.entity.ActiveOthersWrapper;
import com.garritec.app.entity.AuctiveInfoSomeWrapper;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.ShareParamsWrapper;
import com.garritec.app.fragment.FragmentContent;
import com.garritec.app.fragment.FragmentVideo;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class ActiveInfoActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Shown only when the partial refresh reports isMine() for the current user; hidden otherwise.
	 */
	private TextView maxPriceTV;
	/**
	 * Container of the three bid-increment buttons, visible only while status is 2.
	 */
	private LinearLayout takePriceLL;
	/**
	 * Wraps the grid of other running auctions; shown and hidden together with takePriceLL.
	 */
	private LinearLayout othersLL;
	private TextView descripesTV;
	private TextView innerPriceTV;
	private TextView likesTV;
	private TextView nowPriceTV;
	private TextView timesTV;
	private TextView titleTV;
	private TextView userNameTV;
	/**
	 * Main pager of image and video fragments, sized in onCreate to a square of screenWidth by
	 * screenWidth.
	 */
	private ViewPager bigImgIV;
	private MesureGridView mesureGridView;
	
	//下面信息
	private TextView infoPay1TV;
	private TextView infoPay2TV;
	private TextView infoPay3TV;
	//出价
	private TextView nowPriceLableTV;
	
	/**
	 * Static, so every instance of this screen shares the values last measured by mesureWindowWH.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Thumbnail frames; items 1 to 6 hold images by pager position and item 7 holds the video
	 * thumbnail, which always maps to the last pager page.
	 */
	private FrameLayout item1FL;
	private FrameLayout item2FL;
	private FrameLayout item3FL;
	private FrameLayout item4FL;
	private FrameLayout item5FL;
	private FrameLayout item6FL;
	private FrameLayout item7FL;
	
	private ImageView item1IV;
	private ImageView item2IV;
	private ImageView item3IV;
	private ImageView item4IV;
	private ImageView item5IV;
	private ImageView item6IV;
	private ImageView item7IV;
	//选中状态
	private ImageView item1SelectIV;
	private ImageView item2SelectIV;
	private ImageView item3SelectIV;
	private ImageView item4SelectIV;
	private ImageView item5SelectIV;
	private ImageView item6SelectIV;
	private ImageView item7SelectIV;
	
	/**
	 * Pager fragments in page order, built once by setViewpagerData; when the item has a video its
	 * fragment is the last entry, at size() - 1.
	 */
	private ArrayList<Fragment> imageViews;
	
	private FrameLayout allImageFL;
	
	/**
	 * Same list instance handed to activeGridAdapter on the first load, so later refreshes must
	 * refill it in place rather than replace it.
	 */
	private List<ActiveInfoEntity> otherDataList;
	/**
	 * Latest full item detail; null until the first successful getProductInfo, and its auction
	 * price is overwritten by each partial refresh.
	 */
	private ActiveDetailWrapper.ActiveDetailEntity activeInfoEntity;
	
	private ActiveGridAdapter activeGridAdapter;
	
	private String productId;
	private String title = "";
	/**
	 * Seconds left on the countdown; the handler decrements it once per tick.
	 */
	private int countTime;
	
	private RelativeLayout layout;
	/**
	 * Thumbnail frame currently enlarged and highlighted, so setSelectItem can shrink it back
	 * before highlighting another one.
	 */
	private FrameLayout lastCurrentItem;
	
	protected boolean playing = false;
	/**
	 * Base thumbnail side in pixels, screenWidth / 7.3; the selected thumbnail is drawn at 1.3
	 * times this size.
	 */
	private int outsideWidth;
	/**
	 * True while a countdown loop is running, so a repeated getProductInfo cannot post a second
	 * message 0 and double the tick rate.
	 */
	private boolean isCount = false;
	/**
	 * Message 0 drives the countdown: each tick redraws the remaining time and reposts itself
	 * after 1000 ms until countTime reaches 0, then reloads the item and hides the timer. With
	 * countTime 7 the ticks at 6 and 3 trigger a partial refresh, and the tick at 0 does not,
	 * because that branch only runs while countTime is above zero.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Cleared in onDestroy, so a tick arriving after the screen is gone neither
				// touches the views nor reposts, which ends the loop.
				if(isRefresh){
					timesTV.setText(countDown2Time(countTime));
					if(countTime > 0){
						if(countTime % 3 == 0){
							getChangedDataDetail();
						}
						countTime --;
						handler.sendEmptyMessageDelayed(0, 1000);
					}else{
						isCount = false;
						getProductInfo();
						timesTV.setVisibility(View.GONE);
						// isStart is true only when the loaded item was in auction (status 2), so
						// the ended-auction toast is skipped when the countdown was toward the
						// start.
						if(isStart){
							Util.showToast(ActiveInfoActivity.this, "本场活动已结束，赶紧去\n个人中心看看吧!", 4000);
						}
					}
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Gates the countdown loop; onDestroy sets it to false.
	 */
	private boolean isRefresh = true;
	/**
	 * Makes only the first getProductInfo show the loading dialog; the reload at the end of the
	 * countdown runs without one.
	 */
	private boolean isCreate = true;
	/**
	 * Set from the item status on each load; it decides whether the countdown text ends with 结束
	 * (end) or 开始 (start) and whether the end toast appears.
	 */
	private boolean isStart = false;

	/**
	 * Stores the display size in the static fields; it must run before resetLayoutParams and the
	 * pager sizing, which read screenWidth.
	 */
	private void mesureWindowWH() {
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced, so the width measured below stays valid for the lifetime of the
		// screen.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置窗口的方向
		// A window feature has to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Constants.activity.add(this);
		
		
		setContentView(R.layout.activity_active_info);
		
		mesureWindowWH();

		findViewById(R.id.activeinfo_back).setOnClickListener(this);
		infoPay1TV = (TextView) findViewById(R.id.active_info_pay_2);
		infoPay2TV = (TextView) findViewById(R.id.active_info_pay_4);
		infoPay3TV = (TextView) findViewById(R.id.active_info_pay_6);
		
		infoPay1TV.setOnClickListener(this);
		infoPay2TV.setOnClickListener(this);
		infoPay3TV.setOnClickListener(this);
		
		
		//分享
		findViewById(R.id.activeinfo_title_share).setOnClickListener(this);
		//item FrameLayout
		item1FL = (FrameLayout) findViewById(R.id.active_info_small_item1);
		item2FL = (FrameLayout) findViewById(R.id.active_info_small_item2);
		item3FL = (FrameLayout) findViewById(R.id.active_info_small_item3);
		item4FL = (FrameLayout) findViewById(R.id.active_info_small_item4);
		item5FL = (FrameLayout) findViewById(R.id.active_info_small_item5);
		item6FL = (FrameLayout) findViewById(R.id.active_info_small_item6);
		item7FL = (FrameLayout) findViewById(R.id.active_info_small_video);
		
		//item ImageView
		item1IV = (ImageView) findViewById(R.id.active_info_small_item1_img);
		item2IV = (ImageView) findViewById(R.id.active_info_small_item2_img);
		item3IV = (ImageView) findViewById(R.id.active_info_small_item3_img);
		item4IV = (ImageView) findViewById(R.id.active_info_small_item4_img);
		item5IV = (ImageView) findViewById(R.id.active_info_small_item5_img);
		item6IV = (ImageView) findViewById(R.id.active_info_small_item6_img);
		item7IV = (ImageView) findViewById(R.id.active_info_small_video_img);
		
		
		item1SelectIV = (ImageView) findViewById(R.id.active_info_small_item1_select);
		item2SelectIV = (ImageView) findViewById(R.id.active_info_small_item2_select);
		item3SelectIV = (ImageView) findViewById(R.id.active_info_small_item3_select);
		item4SelectIV = (ImageView) findViewById(R.id.active_info_small_item4_select);
		item5SelectIV = (ImageView) findViewById(R.id.active_info_small_item5_select);
		item6SelectIV = (ImageView) findViewById(R.id.active_info_small_item6_select);
		item7SelectIV = (ImageView) findViewById(R.id.active_info_small_video_select);
		
		//item click
		item1IV.setOnClickListener(this);
		item2IV.setOnClickListener(this);
		item3IV.setOnClickListener(this);
		item4IV.setOnClickListener(this);
		item5IV.setOnClickListener(this);
		item6IV.setOnClickListener(this);
		item7IV.setOnClickListener(this);
		
      
		maxPriceTV = (TextView) findViewById(R.id.active_info_now_price_mine_max);
		takePriceLL = (LinearLayout) findViewById(R.id.active_info_take_price);
		othersLL = (LinearLayout) findViewById(R.id.active_info_others);
		mesureGridView = (MesureGridView) findViewById(R.id.active_info_other_products);
		mesureGridView.setFocusable(false);
		bigImgIV = (ViewPager) findViewById(R.id.active_info_big_img);
		descripesTV = (TextView) findViewById(R.id.active_info_descripes);
		innerPriceTV = (TextView) findViewById(R.id.active_info_inner_price);
		likesTV = (TextView) findViewById(R.id.active_info_likes);
		nowPriceTV = (TextView) findViewById(R.id.active_info_now_price);
		timesTV = (TextView) findViewById(R.id.active_info_times);
		titleTV = (TextView) findViewById(R.id.active_info_title);
		userNameTV = (TextView) findViewById(R.id.active_info_username);
		nowPriceLableTV = (TextView) findViewById(R.id.active_info_now_price_lable);
		
		allImageFL = (FrameLayout) findViewById(R.id.active_info_img_layout);
		// The pager is made square at full screen width; images are displayed at that size.
		ViewGroup.LayoutParams layoutParams = bigImgIV.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;
		bigImgIV.setLayoutParams(layoutParams);

		// Both extras are read from the launching Intent; a missing extras bundle would fail here,
		// and a null or empty title keeps the layout's default heading.
		productId = getIntent().getExtras().getString("active_id");
		title = getIntent().getExtras().getString("title");
		if(title != null && !title.equals("")){
			TextView topTitle = (TextView) findViewById(R.id.activeinfo_title);
			topTitle.setText(title);
		}
		
		// Keeps the thumbnail highlight and video playback in step with swiping. This listener can
		// only fire after setViewpagerData has set an adapter, which happens after
		// activeInfoEntity is assigned, so the entity is non-null here.
		bigImgIV.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The last page is the video only when a video URL exists; selecting it highlights
				// thumbnail 7 and resumes playback.
				if(activeInfoEntity.getVideo() != null && !activeInfoEntity.getVideo().equals("") && position +1 == imageViews.size()){
					setSelectItem(7);
					FragmentVideo fragmentVideo = (FragmentVideo) imageViews.get(position);
					fragmentVideo.resumeVideoPlay();
				}else {
					// Pages are zero-based and thumbnails one-based, so page 2 highlights
					// thumbnail 3; leaving the video page stops its playback.
					setSelectItem(position+1);
					if(activeInfoEntity.getVideo() != null && !activeInfoEntity.getVideo().equals("")){
						FragmentVideo fragmentVideo = (FragmentVideo) imageViews.get(imageViews.size() - 1);
						fragmentVideo.stopVideoPlay();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Sizes the thumbnail strip and sets item 1 as the initially enlarged thumbnail before any
		// data arrives.
		resetLayoutParams();
		
		getProductInfo();
	}

	/**
	 * Example with a 1080 px wide screen: outsideWidth = (int)(1080 / 7.3) = 147, the first
	 * thumbnail gets (int)(147 * 1.3) = 191, and the image area allImageFL becomes 1080 + 147 =
	 * 1227 px square.
	 */
	private void resetLayoutParams() {
		outsideWidth = (int) (screenWidth / 7.3f);
		
		lastCurrentItem = item1FL;
		
		setViewLayoutParams(item1FL, item1FL.getLayoutParams(), (int) (outsideWidth * 1.3));
		setViewLayoutParams(item2FL, item2FL.getLayoutParams(), outsideWidth);
		setViewLayoutParams(item3FL, item3FL.getLayoutParams(), outsideWidth);
		setViewLayoutParams(item4FL, item4FL.getLayoutParams(), outsideWidth);
		setViewLayoutParams(item5FL, item5FL.getLayoutParams(), outsideWidth);
		setViewLayoutParams(item6FL, item6FL.getLayoutParams(), outsideWidth);
		setViewLayoutParams(item7FL, item7FL.getLayoutParams(), outsideWidth);
		setViewLayoutParams(allImageFL, allImageFL.getLayoutParams(), screenWidth + outsideWidth);
	}
	
	/**
	 * Always produces a square view, since width and height receive the same value.
	 */
	private void setViewLayoutParams(View v, ViewGroup.LayoutParams layoutParams,
			int width) {
		layoutParams.width = width;
		layoutParams.height = width;
		v.setLayoutParams(layoutParams);
	}

	/**
	 * 获取分享文案
	 */
	private void getShareParams() {
		// Fetches share text for the user id from Util.readId and opens the share sheet only when
		// the parsed response has status 0; failures are ignored silently.
		HttpUtils.getShareParams(Util.readId(this), new ICallbackResult() {
			
			@Override
			public void success(String arg0) {
				ShareParamsWrapper wrapper = new Gson().fromJson(arg0, ShareParamsWrapper.class);
				if(wrapper != null && wrapper.getStatus() == 0){
					ShareParamsWrapper.ShareParamsEntity shareEntity = wrapper.getData();
					Util.shareSDK(ActiveInfoActivity.this,shareEntity.getUrl(),
							shareEntity.getTitle(),shareEntity.getContent(),shareEntity.getImg());
				}
			}
			
			@Override
			public void fail(String arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 333:
			VideoView videoView = new VideoView(this);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			videoView.setLayoutParams(lp2);
			layout.addView(videoView);
			break;
		// Each thumbnail click jumps the pager without animation and sets the highlight directly,
		// because ViewPager fires no page-change event when the target page is already current.
		case R.id.activeinfo_back:
			finish();
			break;
		case R.id.activeinfo_title_share:
			getShareParams();
			break;
		case R.id.active_info_small_item1_img:
			bigImgIV.setCurrentItem(0, false);
			//改变selectImg显示
			setSelectItem(1);
			break;
		case R.id.active_info_small_item2_img:
			bigImgIV.setCurrentItem(1, false);
			setSelectItem(2);
			break;
		case R.id.active_info_small_item3_img:
			bigImgIV.setCurrentItem(2, false);
			setSelectItem(3);
			break;
		case R.id.active_info_small_item4_img:
			bigImgIV.setCurrentItem(3, false);
			setSelectItem(4);
			break;
		case R.id.active_info_small_item5_img:
			bigImgIV.setCurrentItem(4, false);
			setSelectItem(5);
			break;
		case R.id.active_info_small_item6_img:
			bigImgIV.setCurrentItem(5, false);
			setSelectItem(6);
			break;
		case R.id.active_info_small_video_img:
			// The video thumbnail targets the last page, where setViewpagerData appends the video
			// fragment.
			bigImgIV.setCurrentItem(imageViews.size() - 1, false);
			setSelectItem(7);
			break;
			
		// The three bid buttons map to bid_values indices 0, 1 and 2 in layout order; the chosen
		// increment is added to the current price in takePayPrice.
		case R.id.active_info_pay_2:
			takePayPrice(activeInfoEntity.getBid_values().get(0));
			break;
		case R.id.active_info_pay_4:
			takePayPrice(activeInfoEntity.getBid_values().get(1));
			break;
		case R.id.active_info_pay_6:
			takePayPrice(activeInfoEntity.getBid_values().get(2));
			break;
		}
	}
	
	/**
	 * Hides every selection marker, shrinks and unhighlights the previous frame, then enlarges and
	 * highlights frame i; any i outside 1 to 7 leaves nothing selected, with lastCurrentItem still
	 * pointing at the frame just shrunk.
	 */
	private void setSelectItem(int i) {
		item1SelectIV.setVisibility(View.INVISIBLE);
		item2SelectIV.setVisibility(View.INVISIBLE);
		item3SelectIV.setVisibility(View.INVISIBLE);
		item4SelectIV.setVisibility(View.INVISIBLE);
		item5SelectIV.setVisibility(View.INVISIBLE);
		item6SelectIV.setVisibility(View.INVISIBLE);
		item7SelectIV.setVisibility(View.INVISIBLE);
		
		setViewLayoutParams(lastCurrentItem, lastCurrentItem.getLayoutParams(), outsideWidth);
		lastCurrentItem.setBackgroundResource(0);
		
		switch (i) {
		case 1:
			lastCurrentItem = item1FL;
			setViewLayoutParams(item1FL, item1FL.getLayoutParams(), (int) (outsideWidth * 1.3));
			item1FL.setBackgroundResource(R.drawable.auction_info_select_bg);
			item1SelectIV.setVisibility(View.VISIBLE);
			break;
		case 2:
			lastCurrentItem = item2FL;
			setViewLayoutParams(item2FL, item2FL.getLayoutParams(), (int) (outsideWidth * 1.3));
			item2FL.setBackgroundResource(R.drawable.auction_info_select_bg);
			item2SelectIV.setVisibility(View.VISIBLE);
			break;
		case 3:
			lastCurrentItem = item3FL;
			setViewLayoutParams(item3FL, item3FL.getLayoutParams(), (int) (outsideWidth * 1.3));
			item3FL.setBackgroundResource(R.drawable.auction_info_select_bg);
			item3SelectIV.setVisibility(View.VISIBLE);
			break;
		case 4:
			lastCurrentItem = item4FL;
			setViewLayoutParams(item4FL, item4FL.getLayoutParams(), (int) (outsideWidth * 1.3));
			item4FL.setBackgroundResource(R.drawable.auction_info_select_bg);
			item4SelectIV.setVisibility(View.VISIBLE);
			break;
		case 5:
			lastCurrentItem = item5FL;
			setViewLayoutParams(item5FL, item5FL.getLayoutParams(), (int) (outsideWidth * 1.3));
			item5FL.setBackgroundResource(R.drawable.auction_info_select_bg);
			item5SelectIV.setVisibility(View.VISIBLE);
			break;
		case 6:
			lastCurrentItem = item6FL;
			setViewLayoutParams(item6FL, item6FL.getLayoutParams(), (int) (outsideWidth * 1.3));
			item6FL.setBackgroundResource(R.drawable.auction_info_select_bg);
			item6SelectIV.setVisibility(View.VISIBLE);
			break;
		case 7:
			lastCurrentItem = item7FL;
			setViewLayoutParams(item7FL, item7FL.getLayoutParams(), (int) (outsideWidth * 1.3));
			item7FL.setBackgroundResource(R.drawable.auction_info_select_bg);
			item7SelectIV.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only minutes within the hour and seconds are printed; the hour count is subtracted out. For
	 * 3725 seconds: m = 62, h = 1, s = 5, m2 = 2, giving 剩 02 分 05 秒 followed by 结束 or 开始
	 * depending on isStart.
	 */
	private String countDown2Time(int countDown) {
		int m = countDown / 60;
		int h = countDown / 3600;
		int s = countDown % 60;
		int m2 = m - h * 60;
		String text = "剩 ";
		text += getNumberString(m2);
		text += " 分 ";
		text += getNumberString(s);
		text += " 秒";
		if(isStart){
			text += " 结束";
		}else {
			text += " 开始";
		}
		return text;
	}

	/**
	 * Pads one-digit values with a leading zero: 7 gives "07", 12 gives "12".
	 */
	private String getNumberString(int number) {
		String text = "0";
		if (number < 10) {
			text += number;
		} else {
			text = number + "";
		}
		return text;
	}

	/**
	 * Picks a flag drawable from the numeric country id, with ids 1 to 11 each mapped to a flag
	 * and anything else falling back to the same flag as id 1. The image span covers all 8
	 * characters of the placeholder "iconmore", so the text view shows just the flag, then a space
	 * and the title appended after it.
	 */
	private void setTextAndCountry(String countryID, String title) {
		Bitmap bitmap = null;
		
		switch (Integer.valueOf(countryID)) {
		case 1:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_us);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_de);
			break;
		case 3:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_jp);
			break;
		case 4:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_au);
			break;
		case 5:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_kr);
			break;
		case 6:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_fr);
			break;
		case 7:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_ca);
			break;
		case 8:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_uk);
			break;
		case 9:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_nl);
			break;
		case 10:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_it);
			break;
		case 11:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_nz);
			break;
		default:
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.country_us);
			break;
		}
		
		ImageSpan imgSpan = new ImageSpan(this, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
	    SpannableString spanString = new SpannableString("icon"+ "more");
	    spanString.setSpan(imgSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    titleTV.setText(spanString);
	    titleTV.append(" "+title);
	}

	/**
	 * The server receives an absolute price, not the increment: with an increment of 10 and
	 * auction_price "200" it posts "210". auction_price is kept current by getChangedDataDetail,
	 * so bids build on the most recently fetched price.
	 */
	private void takePayPrice(int price){
		int finalPrice = price;
		if(activeInfoEntity != null){
			finalPrice += Integer.valueOf(activeInfoEntity.getAuction_price());
		}
		// The response info text is shown as a toast whether the bid was accepted or not; a
		// network failure shows nothing.
		HttpUtils.takePayPrice(Util.readId(this), productId,finalPrice+"", new ICallbackResult() {
			
			@Override
			public void success(String arg0) {
				BaseEntity baseEntity = new Gson().fromJson(arg0, BaseEntity.class);
				if(baseEntity != null){
					Util.showToast(ActiveInfoActivity.this, baseEntity.getInfo());
				}
			}
			
			@Override
			public void fail(String arg0) {
				
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop at its next tick and removes this screen from the shared
		// activity list it joined in onCreate.
		isRefresh = false;
		Constants.activity.remove(this);
	}

	/**
	 * 倒计时中刷新拍卖信息
	 */
	private void getChangedDataDetail() {
		getOtherDoingProducts();
		HttpUtils.getSingleProductInfoSomething(Util.readId(this), productId, new ICallbackResult() {
			
			@Override
			public void success(String arg0) {
				AuctiveInfoSomeWrapper wrapper = new Gson().fromJson(arg0, AuctiveInfoSomeWrapper.class);
				if(wrapper != null && wrapper.getStatus() == 0){
					AuctiveInfoSomeWrapper.AuctiveInfoSomeEntity someData = wrapper.getData();
					likesTV.setText(someData.getViewSize() + "Likes");
					nowPriceTV.setText("￥ "+someData.getAuctionPrice()+"");
					if(someData.isMine()){
						maxPriceTV.setVisibility(View.VISIBLE);
					}else{
						maxPriceTV.setVisibility(View.GONE);
					}
					// Writes the fresh price back into the shared entity so the next bid is
					// computed from it.
					activeInfoEntity.setAuction_price(someData.getAuctionPrice());
				}
			}
			
			@Override
			public void fail(String arg0) {
				
			}
		});
	}
	
	/**
	 * 获取产品信息
	 */
	private void getProductInfo() {
		if(isCreate){
			isCreate = !isCreate;
			LoadingDialog.showDialog(this);
		}
		HttpUtils.getSingleProductInfo(productId, new ICallbackResult() {

			@Override
			public void success(String arg0) {
				LoadingDialog.disDialog();
				ActiveDetailWrapper activeDetailWrapper = new Gson().fromJson(arg0, ActiveDetailWrapper.class);
				if(activeDetailWrapper != null && activeDetailWrapper.getStatus() == 0){
					activeInfoEntity = activeDetailWrapper.getData();
					
					//倒计时
					int countDown = Integer.valueOf(activeInfoEntity.getCountDown());
					// A positive countdown starts the tick loop only if one is not already
					// running; zero hides the timer, and a negative value does neither.
					if(countDown > 0 && !isCount){
						isCount = !isCount;
						countTime = countDown;
						handler.sendEmptyMessage(0);
					}else if(countDown == 0){
						timesTV.setVisibility(View.GONE);
					}
					
					int status = activeInfoEntity.getStatus();
					// While bidding is open, the increment buttons show bid_values as "+n" and the
					// price shows auction_price, or bid_price when auction_price is the string
					// "0".
					if(status == 2){//正在拍卖
						isStart = true;
						getOtherDoingProducts();
						othersLL.setVisibility(View.VISIBLE);
						takePriceLL.setVisibility(View.VISIBLE);
						
						List<Integer> bidList = activeInfoEntity.getBid_values();
						if(bidList != null && bidList.size() > 0){
							infoPay1TV.setText("+" + String.valueOf(bidList.get(0)));
							infoPay2TV.setText("+" + String.valueOf(bidList.get(1)));
							infoPay3TV.setText("+" + String.valueOf(bidList.get(2)));
						}
						if(activeInfoEntity.getAuction_price().equals("0")){
							nowPriceTV.setText("￥ "+activeInfoEntity.getBid_price());
						}else {
							nowPriceTV.setText("￥ "+activeInfoEntity.getAuction_price());
						}
						
					}else {
						isStart = false;
						
						// Status 3 labels the price 落锤价 (hammer price) and shows auction_price;
						// any other status other than 2 labels it 起拍价 (starting price) and shows
						// bid_price.
						if(status == 3){
							nowPriceLableTV.setText("落锤价:");
							nowPriceTV.setText("￥ " + activeInfoEntity.getAuction_price());
						}else {
							nowPriceLableTV.setText("起拍价:");
							nowPriceTV.setText("￥ " + activeInfoEntity.getBid_price());
						}
						takePriceLL.setVisibility(View.GONE);
						othersLL.setVisibility(View.GONE);
					}
					
					// Pager pages are built only on the first load; later reloads refresh the text
					// fields but keep the existing pages.
					setViewpagerData(activeInfoEntity.getImg_url());
					descripesTV.setText(activeInfoEntity.getDetail());
					innerPriceTV.setText("￥ " + activeInfoEntity.getPrice());
					//中划线
		        	innerPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
					likesTV.setText(activeInfoEntity.getView_size() +"Likes");
					setTextAndCountry(activeInfoEntity.getCountry_id() , activeInfoEntity.getTitle());
					userNameTV.setText(activeInfoEntity.getUser_name());
				}
			}
			
			@Override
			public void fail(String arg0) {
				LoadingDialog.disDialog();
			}
		});
	}
	
	/**
	 * Builds one content fragment per image URL and appends a video fragment when a video URL
	 * exists, then binds them all to the pager. It runs only while imageViews is null, and reads
	 * activeInfoEntity, so it must follow the entity's assignment.
	 */
	private void setViewpagerData(String[] url){
		if(imageViews == null){
			imageViews = new ArrayList<Fragment>();
			//设置小图片
			for (int i = 0; i < url.length; i++) {
				Fragment fragmentContent = FragmentContent.getInstance(url[i]);
				imageViews.add(fragmentContent);
				
				// Copied into a final local so each asynchronous load callback fills the thumbnail
				// for its own index; thumbnails may therefore appear in any order.
				final int position = i;
				ImageLoader.getInstance().loadImage(url[i], Util.disPlay3(),new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1,Bitmap bitmap) {
					   setImageViewPic(position,bitmap);
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
					}
				});
			}
			// Revealing the video frame here is what makes thumbnail 7 visible, and adding its
			// fragment last keeps it at size() - 1.
			if(activeInfoEntity.getVideo() != null && !activeInfoEntity.getVideo().equals("")){
				item7IV.setVisibility(View.VISIBLE);
				item7SelectIV.setVisibility(View.INVISIBLE);
				item7FL.setVisibility(View.VISIBLE);
				Fragment fragmentVideo = FragmentVideo.getInstance(activeInfoEntity.getVideo());
				imageViews.add(fragmentVideo);
			}
			bigImgIV.setAdapter(new ActiveInfoPagerAdapter(getSupportFragmentManager(), imageViews));
		}
	}
	
	/**
	 * Only the first six images get thumbnails; later positions fall to the default branch and
	 * have pages but no thumbnail. Position 0 shows its selection marker because item 1 starts
	 * selected.
	 */
	private void setImageViewPic(int position , Bitmap bitmap){
		switch (position+1) {
		case 1:
			item1IV.setImageBitmap(bitmap);
			item1FL.setVisibility(View.VISIBLE);
			item1SelectIV.setVisibility(View.VISIBLE);
			break;
		case 2:
			item2IV.setImageBitmap(bitmap);
			item2FL.setVisibility(View.VISIBLE);
			item2SelectIV.setVisibility(View.INVISIBLE);
			break;
		case 3:
			item3IV.setImageBitmap(bitmap);
			item3FL.setVisibility(View.VISIBLE);
			item3SelectIV.setVisibility(View.INVISIBLE);
			break;
		case 4:
			item4IV.setImageBitmap(bitmap);
			item4FL.setVisibility(View.VISIBLE);
			item4SelectIV.setVisibility(View.INVISIBLE);
			break;
		case 5:
			item5IV.setImageBitmap(bitmap);
			item5FL.setVisibility(View.VISIBLE);
			item5SelectIV.setVisibility(View.INVISIBLE);
			break;
		case 6:
			item6IV.setImageBitmap(bitmap);
			item6FL.setVisibility(View.VISIBLE);
			item6SelectIV.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads other running auctions into the grid. The first success creates the adapter over the
	 * received list; later successes clear and refill that same list and notify the adapter, so it
	 * never needs to be replaced.
	 */
	private void getOtherDoingProducts() {
		HttpUtils.getOtherDoingProducts(productId, new ICallbackResult() {

			@Override
			public void success(String arg0) {
				ActiveOthersWrapper activeOthersWrapper = new Gson().fromJson(arg0, ActiveOthersWrapper.class);
				if(activeOthersWrapper != null && activeOthersWrapper.getStatus() == 0){
					List<ActiveInfoEntity> dataList = activeOthersWrapper.getData();
					if(otherDataList == null){
						otherDataList = dataList;
						activeGridAdapter = new ActiveGridAdapter(ActiveInfoActivity.this, otherDataList, title, true,false);
						mesureGridView.setAdapter(activeGridAdapter);
					}else{
						otherDataList.clear();
						otherDataList.addAll(dataList);
						activeGridAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void fail(String arg0) {
			}
		});
	}
}
