/*
 * Shows another user's public profile by seller id, with counts in a header and a paged grid of
 * their items below. initViews reads sellerId and calls getBaseUser, whose successful reply fills
 * the header and then loads the first grid page through getUser. Pulling up requests the next page
 * and pulling down reloads page one; the field index tracks the page last requested, is rolled
 * back on failure, and decides whether results replace or extend the grid's list. A transparent
 * title bar fades in as the content scrolls.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.adapter.SearchGridViewAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.HotEntity;
import com.garritec.app.entity.HotWrapper;
import com.garritec.app.entity.UserEntity;
import com.garritec.app.entity.UserInfoWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.MesureGridView;

import java.util.ArrayList;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    
	/**
	 * Stays 1; only the first grid load from getBaseUser uses it.
	 */
	private int page = 1;
	
	/**
	 * Page most recently requested by a pull gesture, starting at 1.
	 */
	private int index =1;
	
	private ImageView back;
	
	private ImageView userPhoto;
	private TextView userNickName;
	private TextView resell;
	private TextView score;
	private TextView comment;
	private TextView save;
	private MesureGridView gridView;
	private ArrayList<HotEntity> hotList;
	private SearchGridViewAdapter adapter;
    private String sellerId;
    
	
	private PullToRefreshScrollView pullToRefreshScrollView;
	
	private RelativeLayout userTitle;
	private TextView userContentTV;
	private ImageView userArrowIV;
	
	private LinearLayout titleBackLayout;
    
	public static void entryActivity(Activity activity,String sellerId){
		Intent in = new Intent(activity,UserInfoActivity.class);
		in.putExtra("sellerId",sellerId);
		activity.startActivity(in);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		initViews();
	}
	
	private void initViews(){
		userTitle = (RelativeLayout)findViewById(R.id.userinfo_title_other);
		userArrowIV = (ImageView) findViewById(R.id.userinfo_title_other_arrow);
		userContentTV = (TextView) findViewById(R.id.userinfo_title_other_content);
		
		pullToRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.userinfo_scrollview);
		
		// Only the pull-up gesture is enabled, so further pages come from onPullUpToRefresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		userTitle.setVisibility(View.VISIBLE);
		// The title bar starts fully transparent with transparent text; the scroll listener fades
		// both in.
		userTitle.getBackground().setAlpha(0);
		
		userContentTV.setTextColor(Color.argb(0, 255, 255, 255));
		
		findViewById(R.id.userinfo_title_other_back).setOnClickListener(this);
		
        // fade the title bar in as the content scrolls
        pullToRefreshScrollView.setScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Alpha follows half the scroll offset: t=100 gives 50, t=600 clamps the
				// background to 255. Offsets up to 41 leave the colors unchanged, and below 5 both
				// reset to transparent.
				if(t/2 < 255 && t/2 >20){
					userTitle.getBackground().setAlpha(t/2);
					userContentTV.setTextColor(Color.argb( t/2,255, 255, 255));
				}else if(t/2 >=255){
					userTitle.getBackground().setAlpha(255);
				}
				if(t<5){
					userTitle.getBackground().setAlpha(0);
					userContentTV.setTextColor(Color.argb( 0, 255, 255, 255));
				}
			}
		});
		
		back = (ImageView)findViewById(R.id.user_back);
		back.setOnClickListener(this);
		titleBackLayout = (LinearLayout)findViewById(R.id.title_backLayout);
		titleBackLayout.setOnClickListener(this);
		
		
		sellerId = getIntent().getExtras().getString("sellerId");
		userPhoto = (ImageView)findViewById(R.id.user_photo);
		userNickName = (TextView)findViewById(R.id.user_nickName);
		resell = (TextView)findViewById(R.id.resell);
		score = (TextView)findViewById(R.id.score);
		comment = (TextView)findViewById(R.id.comment);
		save = (TextView)findViewById(R.id.save);
		gridView = (MesureGridView)findViewById(R.id.gridViewUser);
		// The header loads first; the grid request is chained from its success.
		getBaseUser(sellerId);
		
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				index = 1;
				getUser(sellerId, index);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Incremented before the request; fail steps it back.
				index +=1;
				getUser(sellerId, index);
			}
		});
		gridView.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.userinfo_title_other_back:
			case R.id.user_back:
				finish();
				break;
	
			default:
				break;
		}
	}
    
	private void getBaseUser(String seller_user_id){
		HttpUtils.getBaseUser(seller_user_id, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				UserInfoWrapper userWrapper = new Gson().fromJson(result, UserInfoWrapper.class);
				// The grid is only requested when status is 0 and the reply holds a user.
				if(userWrapper.getStatus() == 0){
					 UserEntity user = userWrapper.getData();
					 if(user != null){
						 ImageLoader.getInstance().displayImage(user.getAvatar(), userPhoto, Util.disPlay4(Util.dip2px(getApplicationContext(), 70)/2));
						 userNickName.setText(user.getNickname());
						 resell.setText(user.getBuy());
						 score.setText(user.getScore());
						 comment.setText(user.getComment());
						 save.setText(user.getFavorites());
						 getUser(sellerId, page);
					 }
				}else{
					Util.showToast(getApplicationContext(), userWrapper.getInfo());
				}
				
			}
			
			@Override
			public void fail(String error) {
				Util.showToast(getApplicationContext(), error);
			}
		});
	}
	
	private void getUser(String seller_user_id,int page){
		HttpUtils.getUser(seller_user_id, page, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				// Called on both success and fail so the pull indicator always stops.
				pullToRefreshScrollView.onRefreshComplete();
				HotWrapper hotWrapper = new Gson().fromJson(result, HotWrapper.class);
				if(hotWrapper.getStatus() == 0){
					// The field index, not the page argument, decides the merge. Page 1 replaces
					// the list, as does any page while no list is held yet; later pages append to it.
					if(index ==1 || hotList == null){
						hotList = hotWrapper.getData();
					}else{
						hotList.addAll(hotWrapper.getData());
					}
					
					// The adapter is built once on the first successful load; later loads only
					// notify it.
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new SearchGridViewAdapter(UserInfoActivity.this, hotList, null,false);
						gridView.setAdapter(adapter);
					}
				}else{
					Util.showToast(getApplicationContext(), hotWrapper.getInfo());
				}
				
			}
			
			@Override
			public void fail(String error) {
				pullToRefreshScrollView.onRefreshComplete();
				// Stepping back means the next pull-up asks for the same page again; it never
				// drops below 1.
				if (index > 1) {
					index = index - 1;
				}
				Util.showToast(getApplicationContext(), error);
			}
		});
	}

}
