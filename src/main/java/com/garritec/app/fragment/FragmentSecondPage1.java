/*
 * Shows a server-fetched, paged list of news items with a row of eight category tabs and a search
 * field, and opens a detail screen for a tapped item. Pull-down reloads page 1 and pull-up
 * requests the next page; when the search text is blank the request goes to getData for the
 * current category, otherwise to search. The page number, category and item list are static, so
 * every instance shares them. Both request callbacks replace the list on page 1 and append on
 * later pages, then either notify the existing adapter or bind a new one. A vertical swipe of more
 * than 60 pixels slides the tab bar out or back, and the root layout's top padding follows the
 * bar. initView must run before any request, because the callbacks use the views it looks up.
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

/**
 * 主页 咨询详情列表
 */
public class FragmentSecondPage1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, Animation.AnimationListener{
	/**
	 * Static, so it holds the last attached activity for all instances; getData's loading dialog
	 * and adapter are built with it.
	 */
	private static Activity context; 
	/** 商品列表*/
	private PullToRefreshListView productInformation;
	/** 默认参数*/
	private static int index = 1, productType = 0;
	/**商品数据*/
	private static ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();
	private LinearLayout layout ;
	/**
	 * Set by every tab click so that the next successful page-1 result binds a fresh adapter; that
	 * callback then clears it, and pull-to-refresh never sets it.
	 */
	private boolean isrefresh = false;
	/*** 新闻资讯适配器*/
	private ZiXunListAdapter adapter;
	// 新闻按钮
	private TextView newTV, fsxbTv, ghhzTV, mywjTV, spbjTV, smdzTV, zbssTV, qbzhTv;
	private RelativeLayout hintBg;
	private ImageView right_icon;
	private EditText search;
	/** 动画*/
	private Animation animation_in, animation_out;
	private HorizontalScrollView hsView;
	/**
	 * Y of the last ACTION_DOWN on the list, compared with the ACTION_UP Y to decide whether the
	 * tab bar slides in or out.
	 */
	private float downY;
	/**
	 * isVisiable records whether the tab bar is shown, so each slide animation runs only on a
	 * change of state; isCreate lets only the first getData call of this instance show the loading
	 * dialog.
	 */
	private boolean isVisiable = true, isCreate = true, isShowing = true;
	private int oldItem = 0;
	private LinearLayout rootViewLL;
	LinearLayout.LayoutParams layoutParams;

	/**
	 * Inflates the layout without a parent and keeps it in layout, which initView searches for
	 * every child view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		layout = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_fristpage1, null);
		return layout;
	}

	/**
	 * initView runs before the superclass call, so the views are bound and the first request is
	 * sent during activity creation.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 初始化数据
		initView();

		super.onActivityCreated(savedInstanceState);
	}

	private void initView()
	{
		// 搜索按钮
		right_icon = (ImageView) layout.findViewById(R.id.right_search);
		right_icon.setOnClickListener(this);

		context = this.getActivity();
		rootViewLL = (LinearLayout) layout.findViewById(R.id.productInformation_root);
		// 商品信息
		productInformation = (PullToRefreshListView) layout.findViewById(R.id.productInformation);

		productInformation.setOnItemClickListener(this);

		productInformation.setMode(PullToRefreshBase.Mode.BOTH);
		// One listener serves both pull directions: a shown header means page 1 and a shown footer
		// means the next page. For example, with index 2 and search text present, pulling up sets
		// index 3 and searches page 3.
		productInformation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				if (search.getText().toString().trim().equals("")){
					if (refreshView.isHeaderShown()){
						index = 1;
						getData(index, productType);
					} else if (refreshView.isFooterShown()){
						index = index + 1;
						getData(index, productType);
					}
				} else
				{
					if (refreshView.isHeaderShown()) {
						index = 1;
						search(search.getText().toString().trim().toString().trim());
					} else if (refreshView.isFooterShown()) {
						index = index + 1;
						search(search.getText().toString().trim().toString().trim());
					}
				}
			}
		});

		// 上下滑动时显示或隐藏顶部分类栏
		ListView refreshableView = productInformation.getRefreshableView();
		refreshableView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						float upY = event.getY();
						float deltaY = upY - downY;
						// deltaY is positive for a downward finger drag. Down at 300 and up at 380
						// gives 80, which is above 60, so the bar is shown; down at 300 and up at
						// 220 gives -80 and hides it. When the list is at its top, the bar is
						// shown whatever the distance.
						if (deltaY > 60 || refreshableView.getFirstVisiblePosition() == 0) {
							if(!FragmentSecondPage1.this.isVisiable){
								setViewVisiable();
							}
						}else if(deltaY < -60){
							if(FragmentSecondPage1.this.isVisiable){
								setViewGone();
							}
						}
				}
				return false; // 不消费事件
			}
		});
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);

		// 新闻按钮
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
		qbzhTv = (TextView) layout.findViewById(R.id.qbzhTv);
		qbzhTv.setOnClickListener(this);
		search = (EditText) layout.findViewById(R.id.searchEt);
		// 搜索 数据为空
		hintBg = (RelativeLayout) layout.findViewById(R.id.noSourcehintBg);

		hsView = (HorizontalScrollView) layout.findViewById(R.id.horiView);
		animation_in = AnimationUtils.loadAnimation(this.getActivity(), R.anim.anmation_hv_in);
		animation_out = AnimationUtils.loadAnimation(this.getActivity(), R.anim.anmation_hv_out);
		animation_out.setAnimationListener(this);

		myListView = productInformation.getRefreshableView();
		myListView.setOnScrollListener(this);

		// A recreated fragment keeps the shared index and productType, so both are reset to page 1 of category 0.
		index = 1;
		productType = 0;
		getData(1, 0);
	}

	ListView myListView;

	/**
	 * 获取数据
	 *
	 * @param pageIndex
	 * @param type
	 */
	public void getData(int pageIndex, int type)
	{
		// Flips to false on the first call, so later page loads, tab switches and refreshes run
		// without the dialog.
		if (isCreate) {
			isCreate = !isCreate;
			LoadingDialog.showDialog(context);
		}
		// Hides the empty-search hint, which only search ever shows.
		hintBg.setVisibility(View.GONE);
		// The request sends the pageIndex and type arguments, while the success callback reads the
		// static index and productType; callers set those to the same values first.
		HttpUtils.getProductInformation(Util.readId(context), pageIndex, type, new ICallbackResult(){
			@Override
			public void success(String result)
			{
				// Ends the pull animation and the loading dialog before parsing, so both close
				// whatever status the server returns.
				productInformation.onRefreshComplete(); // 刷新完成
				LoadingDialog.disDialog();
				Gson gson = new Gson();
				Wrapper wrapper = gson.fromJson(result, Wrapper.class);
				if (wrapper.getStatus() == 0)
				{
					// Page 1 replaces productList with the response's list object; later pages
					// append to the current list.
					if (index == 1)
					{
						productList = wrapper.getData();
					} else
					{
						productList.addAll(wrapper.getData());
					}
					// Both branches of this check run the same steps.
					if (productType == 0) {
						// The existing adapter is only notified when a later page is appended
						// outside a tab switch. Page 1 or a tab switch binds a new adapter over
						// the current productList, since page 1 has just swapped in a different
						// list object.
						if (adapter != null && !isrefresh && (FragmentSecondPage1.index != 1)) { // 刷新数据，adapter.notifyDataSetChanged(),不然会重新创建对象
							adapter.notifyDataSetChanged();
						}else {
							adapter = new ZiXunListAdapter(context, productList, FragmentSecondPage1.this.getActivity());
							productInformation.setAdapter(adapter);
							if (isrefresh)
							{
								isrefresh = false;
							}
						}
					} else {
						if (adapter != null && !isrefresh && (FragmentSecondPage1.index != 1)) { // 刷新数据，adapter.notifyDataSetChanged(),不然会重新创建对象
							adapter.notifyDataSetChanged();
						} else {
							adapter = new ZiXunListAdapter(context, productList, FragmentSecondPage1.this.getActivity());
							productInformation.setAdapter(adapter);
							if (isrefresh)
							{
								isrefresh = false;
							}
						}
					}

				} else
				{
					Util.showToast(getActivity(), wrapper.getInfo());
				}
			}

			@Override
			public void fail(String error)
			{
				LoadingDialog.disDialog();
				productInformation.onRefreshComplete(); // 刷新完成
				// Rolls back the page increment so the next pull-up asks for the same page again:
				// a failed request for page 3 leaves index at 2, and the next pull-up requests 3
				// again. Index 1 is never decremented.
				if (index > 1)
				{
					index = index - 1;
				}
				Util.showToast(getActivity(), error);
			}
		});
	}


	/**
	 * Each tab sets its own category number from 0 to 7, resets to page 1 and marks isrefresh so a
	 * new adapter is bound. setHoriView greys every tab, then the tapped tab gets the highlight
	 * background and gold text.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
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
				SearchActivity.entryActivity(getActivity(), 2);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Looks up the item by the row id cast to int rather than by position, and opens the
		// detail screen with that item's id.
		ZiXunInfoActivity.entryActivity(getActivity(), productList.get((int) id).getId());
	}


	// 初始化按钮点击样式
	private void setHoriView()
	{
		// Resource 0 clears the background drawable.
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

	// 搜索
	private void search(String text){
		// Follows the same flow as getData, except that the page is sent as a string, the dialog
		// shows on every search, and status 2 shows the no-results hint.
		hintBg.setVisibility(View.GONE);
		LoadingDialog.showDialog(this.getActivity());
		HttpUtils.serach(Util.readId(this.getActivity()), index + "", text, new ICallbackResult() {
			@Override
			public void success(String result) {
				productInformation.onRefreshComplete();
				LoadingDialog.disDialog();
				Gson gson = new Gson();
				Wrapper wrapper = gson.fromJson(result, Wrapper.class);
				if (wrapper.getStatus() == 0) {
					if (index == 1)
					{
						productList = wrapper.getData();
					} else
					{
						productList.addAll(wrapper.getData());
					}
					// Notifies only when a later page is appended; page 1 or a pending tab switch
					// binds a new adapter.
					if (index != 1 && adapter != null && !isrefresh) {
						adapter.notifyDataSetChanged();
					}else {
						adapter = new ZiXunListAdapter(context, productList, FragmentSecondPage1.this.getActivity());
						productInformation.setAdapter(adapter);
						if (isrefresh)
						{
							isrefresh = false;
						}
					}
				} else if (wrapper.getStatus() == 2) {
					//搜索不到时
					hintBg.setVisibility(View.VISIBLE);
				} else
				{
					Util.showToast(FragmentSecondPage1.this.getActivity(), wrapper.getInfo());
				}
			}
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				productInformation.onRefreshComplete();
				if (index > 1) {
					index = index - 1;
				}
				Util.showToast(FragmentSecondPage1.this.getActivity(), error);
			}
		});
	}

	public void onPageScrollStateChanged(int arg0){
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2){
	}

	@Override
	public void onPageSelected(int position) {
		// Marks the indicator at the selected position as checked and every other one as normal.
		for (int i = 0; i < pointList.size(); i++){
			if (i == position){
				pointList.get(i).setBackgroundResource(R.drawable.point_check);
			} else{
				pointList.get(i).setBackgroundResource(R.drawable.point_normal);
			}
		}
	}

	ArrayList<ImageView> pointList = new ArrayList<ImageView>();
	ArrayList<View> views = new ArrayList<View>();

	@Override
	public void onScrollStateChanged(AbsListView view, int scollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
		);
		// When the out animation starts, the list gets full-size layout params with a top margin
		// of 0 dp; only animation_out has this listener.
		lp.setMargins(0, Util.dip2px(this.getActivity(),0),0,0);

		productInformation.setLayoutParams(lp);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the bar once the out animation finishes.
		hsView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private void setViewGone(){
		int measuredHeight = hsView.getMeasuredHeight();
		// Moves the bar's y to minus its measured height, so it slides fully above its parent.
		// setFrameDelay is static and sets the frame delay for all ValueAnimators in the process.
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(hsView, "y", -measuredHeight);
		ObjectAnimator.setFrameDelay(2);
		anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float height =  (float) animation.getAnimatedValue();
				int measuredHeight = hsView.getMeasuredHeight();
				// Padding is the bar height plus its current y, so the list follows the bar: with
				// a 120-pixel bar, y 0 gives padding 120 and y -120 gives padding 0.
				rootViewLL.setPadding(0, (int) (measuredHeight + height), 0, 0);
			}
		});
		anim4.setDuration(200);
		anim4.start();

		// Set when the animation starts rather than when it ends, so a repeated upward swipe
		// during the 200 ms slide is ignored.
		this.isVisiable = false;
	}

	private void setViewVisiable(){
		// Slides the bar back to y 0; the padding listener raises the list's top padding back to
		// the full bar height.
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(hsView, "y",  0);

		ObjectAnimator.setFrameDelay(2);
		anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float height =  (float) animation.getAnimatedValue();
				int measuredHeight = hsView.getMeasuredHeight();
				rootViewLL.setPadding(0, (int) (measuredHeight+height), 0, 0);
			}
		});
		anim4.setDuration(200);
		anim4.start();

		this.isVisiable = true;
	}
}
