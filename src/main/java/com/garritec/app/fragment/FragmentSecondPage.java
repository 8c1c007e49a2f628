/*
 * Shows a paged, pull-to-refresh list of product entries fetched from the server, filtered either
 * by one of eight category tabs or by the text in the search box. initView wires every listener
 * and loads page 1 of category 0; each refresh gesture calls getData when the search box is empty
 * and search otherwise, with pull-down resetting the static page counter index to 1 and pull-up
 * incrementing it. Both loaders parse the response into a Wrapper with Gson, replace productList
 * on page 1 or append to it on later pages, then either notify the adapter or rebuild it. A touch
 * listener on the list slides the tab strip hsView out of view or back in, depending on drag
 * distance, and moves rootViewLL's top padding along with it.
 */
package com.garritec.app.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.activity.SearchActivity;
import com.garritec.app.activity.ZiXunInfoActivity;
import com.garritec.app.adapter.ZiXunListAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ProductEntity;
import com.garritec.app.entity.Wrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;

public class FragmentSecondPage extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,
		android.widget.AbsListView.OnScrollListener, Animation.AnimationListener {
	/**
	 * Static and set in initView; getData uses it for the loading dialog and for building the
	 * adapter.
	 */
	private static Activity context;
	private LinearLayout layout;
	/**
	 * Current page number, static so it is shared by every instance; the refresh listener, the tab
	 * clicks and both response callbacks all read and write it.
	 */
	private static int index = 1;
	/**
	 * Category code 0 to 7, set by the tab clicks; refresh gestures reload whichever category is
	 * current.
	 */
	private static int productType = 0;
	private PullToRefreshListView productInformation;
	private TextView newTV, fsxbTv, smdzTV, mywjTV, ghhzTV, spbjTV, zbssTV,qbzhTv;
	private EditText search;
	private RelativeLayout hintBg;
	/**
	 * Replaced by a new list object on page 1 rather than cleared, so an adapter built on the old
	 * list would not see page-1 data; that is why page-1 loads build a new adapter.
	 */
	private static ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();
	private ZiXunListAdapter adapter;
	/**
	 * Set by a tab click so the next successful load builds a new adapter even when the page
	 * conditions would allow a plain notify; it is cleared once that adapter is set.
	 */
	private boolean isrefresh = false;
	private HorizontalScrollView hsView;
	LinearLayout.LayoutParams layoutParams;
	/** 点点集合 */
	ArrayList<ImageView> pointList = new ArrayList<ImageView>();
	/** viewPager界面集合 */
	ArrayList<View> views = new ArrayList<View>();
	private ImageView right_icon;
	ListView myListView;
	private LinearLayout rootViewLL;
	private Animation animation_in, animation_out;
	/**
	 * Tracks whether the tab strip is shown, so each slide animation starts only on a real change
	 * of state.
	 */
	private boolean isVisiable = true;
	/**
	 * Lets getData show the loading dialog on its first call only; later loads show the
	 * pull-to-refresh indicator or nothing.
	 */
	private boolean isCreate=true;
	/**
	 * Y position recorded at ACTION_DOWN and compared with the ACTION_UP position to detect a
	 * vertical drag.
	 */
	private float downY;
	private boolean isShowing = true;
	private int oldItem=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the root is kept in layout so initView can look up its
		// children.
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_fristpage, null);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before the superclass call; it needs both the view from onCreateView and the
		// attached activity.
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		right_icon = (ImageView) layout.findViewById(R.id.right_search);
		right_icon.setOnClickListener(this);
		context = getActivity();
		rootViewLL = (LinearLayout) layout
				.findViewById(R.id.productInformation_root);
		productInformation = (PullToRefreshListView) layout
				.findViewById(R.id.productInformation);
		productInformation.setOnItemClickListener(this);
		productInformation.setMode(PullToRefreshBase.Mode.BOTH);
		productInformation
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A blank search box (after trimming) means category browsing, otherwise
						// search results are paged; the header shows on pull-down and reloads page
						// 1, the footer shows on pull-up and asks for the next page.
						if ("".equals(search.getText().toString().trim())) {
							if (refreshView.isHeaderShown()) {
								index = 1;
								getData(index, productType);
							} else if (refreshView.isFooterShown()) {
								index++;
								getData(index, productType);
							}
						} else {
							if (refreshView.isHeaderShown()) {
								index = 1;
								// search reads the static index instead of taking a page argument,
								// so index must be updated before this call.
								search(search.getText().toString().trim()
										.toString().trim());
							} else if (refreshView.isFooterShown()) {
								index++;
								search(search.getText().toString().trim()
										.toString().trim());
							}
						}
					}
				});

		ListView refreshableView = productInformation.getRefreshableView();
		// Returns false so the list still scrolls and pull-to-refresh still works; this listener
		// only watches the gesture.
		refreshableView.setOnTouchListener(new View.OnTouchListener() {
            
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float moveY = event.getY();
					// Thresholds are 60 px: downY 300 to moveY 380 gives +80 and shows the strip,
					// 300 to 220 gives -80 and hides it; at the top of the list the strip is shown
					// even after a small drag.
					if ((moveY - downY) > 60|| refreshableView.getFirstVisiblePosition()==0) {
						if(!isVisiable){
							setViewVisiable();
						}
					} else if (moveY - downY < -60) {

						if (isVisiable) {
							setViewGone();
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		newTV = (TextView) layout.findViewById(R.id.newTv);
		newTV.setOnClickListener(this);
		fsxbTv = (TextView) layout.findViewById(R.id.fsxbTv);
		fsxbTv.setOnClickListener(this);
		smdzTV = (TextView) layout.findViewById(R.id.smdzTv);
		smdzTV.setOnClickListener(this);
		mywjTV = (TextView) layout.findViewById(R.id.mywjTv);
		mywjTV.setOnClickListener(this);
		ghhzTV = (TextView) layout.findViewById(R.id.ghhzTv);
		ghhzTV.setOnClickListener(this);
		spbjTV = (TextView) layout.findViewById(R.id.spbjTv);
		spbjTV.setOnClickListener(this);
		zbssTV = (TextView) layout.findViewById(R.id.zbssTv);
		zbssTV.setOnClickListener(this);
		qbzhTv=(TextView) layout.findViewById(R.id.qbzhTv);
		qbzhTv.setOnClickListener(this);
		search = (EditText) layout.findViewById(R.id.searchEt);
		hintBg = (RelativeLayout) layout.findViewById(R.id.noSourcehintBg);
		hsView = (HorizontalScrollView) layout.findViewById(R.id.horiView);
		animation_in = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anmation_hv_in);
		animation_out = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anmation_hv_out);
		// Only animation_out reports to this fragment, so onAnimationStart and onAnimationEnd fire
		// for that animation alone.
		animation_out.setAnimationListener(this);
		myListView = productInformation.getRefreshableView();
		myListView.setOnScrollListener(this);
		// A recreated fragment keeps the shared index and productType, so both are reset to page 1 of category 0.
		index = 1;
		productType = 0;
		getData(1, 0);
	}
	
	/**
	 * The parameter index shadows the static field; the callback below reads
	 * FragmentSecondPage.index when the response arrives to decide between replacing and
	 * appending.
	 */
	public void getData(int index, int type) {
			if(isCreate){
				isCreate=!isCreate;
				LoadingDialog.showDialog(context);
			}
			hintBg.setVisibility(View.GONE);
			// Sends the value from Util.readId, the page and the category; the result comes back
			// asynchronously through ICallbackResult.
			HttpUtils.getProductInformation(Util.readId(context), index, type,
					new ICallbackResult() {

						@Override
						public void success(String result) {
							// Ends the header or footer indicator whichever gesture started the
							// load.
							productInformation.onRefreshComplete();
							LoadingDialog.disDialog();
							Wrapper wrapper = new Gson().fromJson(result,
									Wrapper.class);
							// Status 0 carries data; any other status shows the wrapper's info
							// text as a toast.
							if (wrapper.getStatus() == 0) {
								if (FragmentSecondPage.index == 1) {
									productList = wrapper.getData();
								} else {
									productList.addAll(wrapper.getData());
								}
								if (productType == 0) {
									// A plain notify happens only when appending to an existing
									// adapter with no pending tab reset, e.g. index 3, adapter
									// present, isrefresh false; anything else builds a new adapter
									// on the current productList.
									if (adapter != null && !isrefresh
											&& FragmentSecondPage.index != 1) {
										adapter.notifyDataSetChanged();
									} else {
										adapter = new ZiXunListAdapter(context,
												productList, getActivity());
										productInformation.setAdapter(adapter);
										if (isrefresh) {
											isrefresh = false;
										}
									}
								} else {
									// For other categories, the adapter is also rebuilt on page 1,
									// when isrefresh was set by a tab click, or when no adapter
									// exists yet.
									if (adapter != null && !isrefresh
											&& FragmentSecondPage.index != 1) {
										adapter.notifyDataSetChanged();
									} else {
										adapter = new ZiXunListAdapter(context,
												productList, getActivity());
										productInformation.setAdapter(adapter);
										if (isrefresh) {
											isrefresh = false;
										}
									}
								}
							} else {
								Util.showToast(getActivity(), wrapper.getInfo());
							}
						}

						@Override
						public void fail(String error) {
							LoadingDialog.disDialog();
							productInformation.onRefreshComplete();
							// Steps the page back so the next pull-up asks for the failed page
							// again, e.g. page 3 fails, index becomes 2, the next pull-up requests
							// 3; index never drops below 1.
							if (FragmentSecondPage.index > 1) {
								FragmentSecondPage.index = FragmentSecondPage.index - 1;
							}
							Util.showToast(getActivity(), "网络异常");
						}
					});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newTv:
			isrefresh = true;
			index = 1;
			productType = 0;
			setHoriView();
			newTV.setBackgroundResource(R.drawable.hori_bg);
			newTV.setTextColor(Color.rgb(222, 179, 66));
			getData(1, 0);
			break;
		case R.id.fsxbTv:
			isrefresh = true;
			index = 1;
			productType = 1;
			setHoriView();
			fsxbTv.setBackgroundResource(R.drawable.hori_bg);
			fsxbTv.setTextColor(Color.rgb(222, 179, 66));

			getData(1, 1);
			break;
		case R.id.smdzTv:
			isrefresh = true;
			index = 1;
			productType = 2;
			setHoriView();
			smdzTV.setBackgroundResource(R.drawable.hori_bg);
			smdzTV.setTextColor(Color.rgb(222, 179, 66));
			getData(1, 2);
			break;
		case R.id.mywjTv:
			isrefresh = true;
			index = 1;
			productType = 3;
			setHoriView();
			mywjTV.setBackgroundResource(R.drawable.hori_bg);
			mywjTV.setTextColor(Color.rgb(222, 179, 66));
			getData(1, 3);

			break;
		case R.id.ghhzTv:
			isrefresh = true;
			index = 1;
			productType = 4;
			setHoriView();
			ghhzTV.setBackgroundResource(R.drawable.hori_bg);
			ghhzTV.setTextColor(Color.rgb(222, 179, 66));
			getData(1, 4);
			break;
		case R.id.spbjTv:
			isrefresh = true;
			index = 1;
			productType = 5;
			setHoriView();
			spbjTV.setBackgroundResource(R.drawable.hori_bg);
			spbjTV.setTextColor(Color.rgb(222, 179, 66));
			getData(1, 5);
			break;
		case R.id.zbssTv:
			isrefresh = true;

			index = 1;
			productType = 6;
			setHoriView();
			zbssTV.setBackgroundResource(R.drawable.hori_bg);
			zbssTV.setTextColor(Color.rgb(222, 179, 66));
			getData(1, 6);
			break;
		case R.id.qbzhTv:
			isrefresh = true;
			index = 1;
			productType = 7;
			setHoriView();
			qbzhTv.setBackgroundResource(R.drawable.hori_bg);
			qbzhTv.setTextColor(Color.rgb(222, 179, 66));
			getData(1, 7);
			break;
		case R.id.right_search:
			// Opens the search screen with the argument 2; this fragment's own search box is
			// separate from it.
			SearchActivity.entryActivity(getActivity(), 2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the row id, not the position, as the index into productList.
		ZiXunInfoActivity.entryActivity(getActivity(),
				productList.get((int) id).getId());
	}

	/**
	 * Puts all eight tabs in the unselected look: resource 0 removes the background and the text
	 * gets the grey color.
	 */
	private void setHoriView() {
		newTV.setBackgroundResource(0);
		newTV.setTextColor(Color.rgb(128, 128, 128));
		fsxbTv.setBackgroundResource(0);
		fsxbTv.setTextColor(Color.rgb(128, 128, 128));
		smdzTV.setBackgroundResource(0);
		smdzTV.setTextColor(Color.rgb(128, 128, 128));
		mywjTV.setBackgroundResource(0);
		mywjTV.setTextColor(Color.rgb(128, 128, 128));
		ghhzTV.setBackgroundResource(0);
		ghhzTV.setTextColor(Color.rgb(128, 128, 128));
		spbjTV.setBackgroundResource(0);
		spbjTV.setTextColor(Color.rgb(128, 128, 128));
		zbssTV.setBackgroundResource(0);
		zbssTV.setTextColor(Color.rgb(128, 128, 128));
		qbzhTv.setBackgroundResource(0);
		qbzhTv.setTextColor(Color.rgb(128, 128, 128));
	}


	/**
	 * Pages by the static index, sent as a string, and does not pass productType, so results are
	 * not limited to the current category.
	 */
	private void search(String key) {
		hintBg.setVisibility(View.GONE);
		LoadingDialog.showDialog(getActivity());
		HttpUtils.serach(Util.readId(getActivity()), index + "", key,
				new ICallbackResult() {

					@Override
					public void success(String result) {
						productInformation.onRefreshComplete();
						LoadingDialog.disDialog();
						Wrapper wrapper = new Gson().fromJson(result,
								Wrapper.class);
						if (wrapper.getStatus() == 0) {
							if (index == 1) {
								productList = wrapper.getData();
							} else {
								productList.addAll(wrapper.getData());
							}
							// Same rebuild rule as getData: notify only when appending past page 1
							// with an existing adapter and no pending tab reset.
							if (index != 1 && adapter != null && !isrefresh) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new ZiXunListAdapter(context,
										productList, getActivity());
								productInformation.setAdapter(adapter);
								if (isrefresh) {
									isrefresh = false;
								}
							}
						} else if (wrapper.getStatus() == 2) {
							hintBg.setVisibility(View.VISIBLE);
						} else {
							Util.showToast(getActivity(), wrapper.getInfo());
						}

					}

					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
						productInformation.onRefreshComplete();
						// Same rollback as getData, so a failed search page is requested again on
						// the next pull-up.
						if (index > 1) {
							index = index - 1;
						}
						Util.showToast(getActivity(), "网络异常");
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
	public void onPageSelected(int currActivePage) {
		// 更改点点
		for (int i = 0; i < pointList.size(); i++) {
			if (i == currActivePage) {
				pointList.get(i).setBackgroundResource(R.drawable.point_check);
			} else {
				pointList.get(i)
						.setBackgroundResource(R.drawable.point_normal);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Gives productInformation full width and height with a top margin of 0 dp when
		// animation_out starts.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0,Util.dip2px(getActivity(), 0), 0, 0);
		productInformation.setLayoutParams(lp);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The strip is hidden only after animation_out finishes, so it stays visible while the
		// animation plays.
		hsView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	/**
	 * Slides hsView's y to minus its measured height over 200 ms; each frame sets rootViewLL's top
	 * padding to height + y, e.g. height 120: y 0 gives 120, y -60 gives 60, y -120 gives 0, so
	 * the content follows the strip up.
	 */
	private void setViewGone() {

		int measuredHeight = hsView.getMeasuredHeight();
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(hsView, "y",
				-measuredHeight);
		// setFrameDelay is a static ValueAnimator setting, so the 2 ms frame delay applies to
		// every animator in the process.
		anim4.setFrameDelay(2l);
		anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float values = (Float) animation.getAnimatedValue();
				int height = hsView.getMeasuredHeight();
				rootViewLL.setPadding(0, (int) (height + values), 0, 0);
			}
		});
		anim4.setDuration(200).start();
		// Set as soon as the animation starts, so a second upward drag during those 200 ms does
		// not start it again.
		isVisiable = false;
	}

	private void setViewVisiable() {
		// Reverse of setViewGone: y returns to 0 and the padding grows back to the full strip
		// height, e.g. y -120 to 0 gives padding 0 to 120.
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(hsView, "y", 0);
		anim4.setFrameDelay(2l);
		anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float values = (Float) animation.getAnimatedValue();
				int height = hsView.getMeasuredHeight();
				rootViewLL.setPadding(0, (int) (height + values), 0, 0);
			}
		});
		anim4.setDuration(200).start();
		isVisiable = true;
	}
}
