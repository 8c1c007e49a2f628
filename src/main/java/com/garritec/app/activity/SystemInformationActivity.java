/*
 * Shows a paged list of system messages, or of comments when the launching intent sets the
 * IS_COMMETNS flag. The two loaders share page, dataList and adapter and handle replies the same
 * way; only their endpoints differ. A pull-down resets to page 1 and a pull-up requests the next
 * page. In comment mode a tap opens YMPInfoActivity for the item's type_id, and in either mode a
 * long press confirms, then hides the message on the server and drops its row.
 */
package com.garritec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritec.app.R;
import com.garritec.app.adapter.SystemInformationAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.SystemInformationEntity;
import com.garritec.app.entity.SystemInformationWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.MesureListView;

import java.util.List;

public class SystemInformationActivity extends BaseActivity
{
	/**
	 * Intent extra key for comment mode. Any extras at all also switch the title to its fixed
	 * text.
	 */
	public static String IS_COMMETNS = "is_comments";
	
	private TextView titleTV;
	private ImageView defaultIV;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private MesureListView mesureListView;
	private SystemInformationAdapter adapter;
	private List<SystemInformationEntity> dataList;
	/**
	 * Next page to request. It advances only after a non-empty page is loaded (bound or
	 * appended), so an empty reply leaves it unchanged.
	 */
	private int page = 1;
	private boolean isComments = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_information);
		
		titleTV = (TextView) findViewById(R.id.system_information_title);
		defaultIV = (ImageView) findViewById(R.id.system_information_default);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.system_information_scrollview);
		mesureListView = (MesureListView) findViewById(R.id.system_information_listview);
		
		findViewById(R.id.system_information_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// getBoolean returns false when the key is absent, so extras without this flag keep
		// message mode.
		if(getIntent()!=null && getIntent().getExtras()!=null)
		{
			titleTV.setText("市集评论");
			isComments = getIntent().getExtras().getBoolean(IS_COMMETNS);
		}
		
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// With page at 1, the next non-empty reply clears dataList in place and refills
				// it.
				page = 1;
				if(isComments)
					getSystemComments();
				else
					getSystemInformations();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// No increment here: page already points past the last loaded page, because the
				// loaders advance it on success.
				if(isComments)
					getSystemComments();
				else
					getSystemInformations();
			}
		});		
		
		//初始化页面
		if(isComments)
		{
			getSystemComments();
		}
		else
		{
			getSystemInformations();
		}
		
		mesureListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Taps do nothing in message mode.
				if(isComments)
				{
					YMPInfoActivity.entryActivity(SystemInformationActivity.this, dataList.get(position).getType_id(), true);
				}
			}
		});
		mesureListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id)
			{
				// Returning true consumes the long press, so a tap is not also fired.
				new AlertButtonDialog(SystemInformationActivity.this).builder().setMsg("\n确定删除当前消息？\n").setPositiveButton("确定", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						HttpUtils.hideSystemMessage(Util.readId(SystemInformationActivity.this), 
								dataList.get(position).getId(), new ICallbackResult()
						{
							@Override
							public void success(String json)
							{
								BaseEntity baseEntity = new Gson().fromJson(json, BaseEntity.class);
								if(baseEntity.getStatus() == 0)
								{
									// The row is removed only on status 0, using the position
									// captured at the long press.
									dataList.remove(position);
									adapter.notifyDataSetChanged();
								}
								Util.showToast(SystemInformationActivity.this, baseEntity.getInfo());
							}
							
							// Failure leaves the list unchanged and shows nothing.
							@Override
							public void fail(String fail)
							{
								
							}
						});
					}
				}).setNegativeButton("取消", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
					}
				}).show();
				return true;
			}
		});
	}
	
	private void getSystemInformations()
	{		
		HttpUtils.getSystemInformations(Util.readId(this), page, new ICallbackResult()
		{
			@Override
			public void success(String json)
			{
				// The spinner stops before parsing, so it ends even when the status is an error.
				pullToRefreshScrollView.onRefreshComplete();
				SystemInformationWrapper wrapper = new Gson().fromJson(json, SystemInformationWrapper.class);
				if(wrapper.getStatus() == 0)
				{
					List<SystemInformationEntity> tmpList = wrapper.getData();
					if(tmpList!=null && tmpList.size()>0)
					{
						defaultIV.setVisibility(View.GONE);
						// First load: the response list becomes dataList and is bound. The early
						// return advances page to 2 and skips the toast.
						if(page == 1)
						{
							if(dataList == null)
							{
								dataList = tmpList;
								adapter = new SystemInformationAdapter(SystemInformationActivity.this, dataList);
								mesureListView.setAdapter(adapter);
								page++;
								return;
							}
							else
							{
								// A later page-1 refresh empties the list in place so the bound
								// adapter stays valid, then falls through to the append below.
								dataList.clear();
							}
						}
						// With 20 rows loaded on page 1, the next non-empty reply appends to 20
						// and page becomes 3.
						page++;
						dataList.addAll(tmpList);
						adapter.notifyDataSetChanged();
					}
					else
					{
						// An empty later page changes nothing; only an empty page 1 shows the
						// default image.
						if(page == 1)
							defaultIV.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(page == 1)
						defaultIV.setVisibility(View.VISIBLE);
				}
				
				// Every reply shows the server's info text except the first-load bind, which
				// returns early.
				Util.showToast(SystemInformationActivity.this, wrapper.getInfo());
			}
			
			@Override
			public void fail(String fail)
			{
				// Failure only stops the spinner; page is not changed, so the next pull-up retries
				// the same page.
				pullToRefreshScrollView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Follows the same paging and binding steps as getSystemInformations, but requests the
	 * comments endpoint.
	 */
	private void getSystemComments()
	{
		HttpUtils.getSystemComments(Util.readId(this), page, new ICallbackResult()
		{
			@Override
			public void success(String json)
			{
				pullToRefreshScrollView.onRefreshComplete();
				SystemInformationWrapper wrapper = new Gson().fromJson(json, SystemInformationWrapper.class);
				if(wrapper.getStatus() == 0)
				{
					List<SystemInformationEntity> tmpList = wrapper.getData();
					if(tmpList!=null && tmpList.size()>0)
					{
						defaultIV.setVisibility(View.GONE);
						// As above: the first reply binds the list and returns, while later page-1
						// replies clear and refill it.
						if(page == 1)
						{
							if(dataList == null)
							{
								dataList = tmpList;
								adapter = new SystemInformationAdapter(SystemInformationActivity.this, dataList);
								mesureListView.setAdapter(adapter);
								page++;
								return;
							}
							else
							{
								dataList.clear();
							}
						}
						page++;
						dataList.addAll(tmpList);
						adapter.notifyDataSetChanged();
					}
					else
					{
						if(page == 1)
							defaultIV.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(page == 1)
						defaultIV.setVisibility(View.VISIBLE);
				}
				
				// Shown for every reply except the first-load bind, which returns before reaching
				// it.
				Util.showToast(SystemInformationActivity.this, wrapper.getInfo());
			}
			
			@Override
			public void fail(String fail)
			{
				// As with messages, page stays unchanged on failure.
				pullToRefreshScrollView.onRefreshComplete();
			}
		});
	}
	
}
