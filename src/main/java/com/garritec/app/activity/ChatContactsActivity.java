package com.garritec.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.adapter.ChatContactsAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ChatContactEntity;
import com.garritec.app.entity.ChatContactInfoEntity;
import com.garritec.app.entity.ChatContactWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.swipelistview.SwipeMenu;
import com.garritec.app.view.swipelistview.SwipeMenuCreator;
import com.garritec.app.view.swipelistview.SwipeMenuItem;
import com.garritec.app.view.swipelistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 聊天联系人Activity
 * 
 */
public class ChatContactsActivity extends BaseActivity {

	private ImageView backIV;
	private SwipeMenuListView chatListView;
	private ChatContactsAdapter adapter;
	private List<ChatContactEntity> data;
	private List<ChatContactInfoEntity> conversations;
	/**
	 * Skips the first onResume, since onCreate already starts the server fetch.
	 */
	private boolean isCreate = true;
	/**
	 * Name of the last opened chat. getLastMessage shows that row as read once, then clears the
	 * name.
	 */
	private String clickCurrentEMName = "";

	public static void entry(Activity activity) {
		Intent intent = new Intent(activity, ChatContactsActivity.class);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_contacts);

		backIV = (ImageView) findViewById(R.id.title_left);
		findViewById(R.id.right_search).setVisibility(View.INVISIBLE);
		backIV.setImageResource(R.drawable.arrow1);
		backIV.setVisibility(View.VISIBLE);
		backIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		//系统消息
		findViewById(R.id.chat_cantact_system).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatContactsActivity.this, SystemInformationActivity.class));
			}
		});
		//评论消息
		findViewById(R.id.chat_cantact_comments).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ChatContactsActivity.this, SystemInformationActivity.class).putExtra(
								SystemInformationActivity.IS_COMMETNS, true));
					}
				});;
		
		((TextView) findViewById(R.id.title_middle)).setText("我的消息");
		findViewById(R.id.title_right).setVisibility(View.GONE);
		chatListView = (SwipeMenuListView) findViewById(R.id.chat_contact_listview);
		initListMenu();
		// Conversations are loaded from storage first so that getAllConversations includes them.
		EMChatManager.getInstance().loadAllConversations();
		Hashtable<String, EMConversation> tables = EMChatManager.getInstance()
				.getAllConversations();
		String ids = "";
		for (Map.Entry<String, EMConversation> entry : tables.entrySet()) {
			EMConversation value = entry.getValue();
			if (value.getUserName() != null && !value.getUserName().equals("")) {
				String mId = value.getUserName();
				// Strips the 5-character "quhao" prefix and subtracts 13 to get the server id:
				// "quhao20" gives 7. getCanvarsionData reverses this. A non-numeric suffix throws
				// NumberFormatException.
				ids += (Integer.valueOf(mId.substring(5, mId.length())) - 13)
						+ ",";
			}
		}

		// Drops the trailing comma: "7,9," becomes "7,9". With no conversations, ids stays "".
		if (ids.length() > 1) {
			ids = ids.substring(0, ids.length() - 1);
		}

		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductInfoEntity entity = new ProductInfoEntity();
				// Remembered before opening, so the row shows no unread dot when this screen
				// rebuilds on return.
				clickCurrentEMName = conversations.get(position).getEmUsername();
				entity.setEasemob_name(conversations.get(position)
						.getEmUsername());
				entity.setUsername(conversations.get(position)
						.getUserNickName());
				entity.setUser_avatar(conversations.get(position).getUserIcon());
				ChatActivity.entryActivity(ChatContactsActivity.this, entity);
				conversations.get(position).setHaveMsg(false);
			}
		});
		getContactsInfos(ids);
	}

	/**
	 * Redraws rows so an unread flag cleared by a click is shown.
	 */
	protected void onPause() {
		super.onPause();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes rebuild rows from the cached server data with fresh last messages and
		// unread state, without refetching.
		if (!isCreate) {
			getCanvarsionData();
		} else
			isCreate = !isCreate;
	}

	/**
	 * Rebuilds the rows in place, so the adapter keeps the same list object. The adapter is
	 * created only once.
	 */
	public void getCanvarsionData() {
		if (conversations != null) {
			conversations.clear();
		} else {
			conversations = new ArrayList<ChatContactInfoEntity>();
		}
		if (data != null) {
			for (ChatContactEntity item : data) {
				if (item != null && EMChatManager.getInstance().getConversation("quhao"
						+ (Integer.valueOf(item.getId()) + 13)).getLastMessage() != null) {
					ChatContactInfoEntity chatContactInfoEntity = new ChatContactInfoEntity();
					// Inverse of the id mapping in onCreate: id 7 gives "quhao20".
					chatContactInfoEntity.setEmUsername("quhao"
							+ (Integer.valueOf(item.getId()) + 13));
					chatContactInfoEntity.setUserIcon(item.getAvatar());
					chatContactInfoEntity.setUserNickName(item.getNickname());
					getLastMessage(Integer.valueOf(item.getId()) + 13,
							chatContactInfoEntity);
					conversations.add(chatContactInfoEntity);
				}

			}
			if (adapter == null) {
				adapter = new ChatContactsAdapter(ChatContactsActivity.this,
						conversations);
				chatListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void getContactsInfos(String ids) {
		LoadingDialog.showDialog(this);
		HttpUtils.getContactInfos(Util.readId(this), ids,
				new ICallbackResult() {

					@Override
					public void success(String result) {
						// The dialog is dismissed on both paths. Only status 0 replaces the
						// contact data.
						LoadingDialog.disDialog();
						ChatContactWrapper chatContactWrapper = new Gson()
								.fromJson(result, ChatContactWrapper.class);
						if (chatContactWrapper.getStatus() == 0) {
							data = chatContactWrapper.getData();
							conversations = new ArrayList<ChatContactInfoEntity>();
							getCanvarsionData();
						}
					}

					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
					}
				});
	}

	/**
	 * Expects a stored conversation for this name; a last message that is not text shows as "".
	 */
	private void getLastMessage(int id, ChatContactInfoEntity info) {

		EMConversation conversation = EMChatManager.getInstance()
				.getConversation("quhao" + id);
		EMMessage message = conversation.getLastMessage();
		info.setLastMessage(message.getBody() instanceof TextMessageBody
				? ((TextMessageBody) message.getBody()).getMessage() : "");
		if (clickCurrentEMName.equals("quhao" + id)){
			info.setHaveMsg(false);
			clickCurrentEMName = "";
		}
		else {
			if (conversation.getUnreadMsgCount() > 0)
				info.setHaveMsg(true);
			else
				info.setHaveMsg(false);
		}
		info.setLastTime(getTime(message.getMsgTime()));
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(long time) {
		long opTime = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String nowTime0 = format.format(new Date(opTime));
		String[] nowTime = nowTime0.split(":");
		// Milliseconds since local midnight, taken from the current HH:mm. At 14:30 this is
		// 14*3,600,000 + 30*60,000 = 52,200,000. A message newer than now minus that counts as
		// today.
		long nowLongTime = 60 * 60 * 1000 * (Long.valueOf(nowTime[0]))
				+ 60 * 1000 * (Long.valueOf(nowTime[1]));
		// 今天的消息显示时分，更早的显示月日
		if (time + nowLongTime > opTime)
			format = new SimpleDateFormat("HH:mm");
		else
			format = new SimpleDateFormat("MM-dd");
		Date date = new Date(time);
		return format.format(date);
	}

	/**
	 * Each row gets one red 90dp "删除" item. Tapping it deletes the chat manager's conversation and
	 * removes the row.
	 */
	private void initListMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(
						Color.rgb(0xF9, 0x3F, 0x25)));
				openItem.setWidth(Util
						.dip2px(ChatContactsActivity.this, 90));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		chatListView.setMenuCreator(creator);
		chatListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position indexes conversations, the list the adapter shows.
						ChatContactInfoEntity entity = conversations
								.get(position);
						EMChatManager.getInstance().deleteConversation(
								entity.getEmUsername());
						conversations.remove(entity);
						adapter.notifyDataSetChanged();
						return false;
					}
				});
	}
}
