/*
 * Runs a one-to-one text chat screen with a product's seller on the Easemob chat SDK. onCreate
 * reads the peer id from the intent and builds the list from stored text messages plus older ones
 * loaded on demand. It then registers a receiver that appends new text messages from the same
 * peer. Sends address the static userPhone peer, and each successful send is appended to the
 * shared list on the UI thread. onResume logs in to the chat server every time, and onDestroy
 * unregisters the receiver and resets the unread count.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garritec.app.R;
import com.garritec.app.adapter.ChatListAdapter;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.entity.ChatRecordEntity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.utils.Util;
import com.garritec.app.view.EMChatMessageList;
import com.garritec.app.view.MesureListView;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the serialized product; entryActivity writes it, and initViews and
	 * sendProductInfo read it back.
	 */
	private static final String PRODUCT_EXTRA = "product_entity";
	private ProductInfoEntity productInfoEntity;
	private List<ChatRecordEntity> chatRecordList;
	private MesureListView chatListView;
	private ChatListAdapter adapter;
	private EditText msgEt;
	/**
	 * Prefix of the product card message; sendProductInfo returns it alone when the intent holds
	 * no product, and onClick then skips sending the card.
	 */
	public static final String PRODUCT_TAG = "com.quhaoba.chatproduct";
	/**
	 * Cleared by the first send that has a product title, so the product card goes out at most
	 * once per screen instance.
	 */
	private boolean isFirstChat = true;
	/**
	 * Action the receiver listens for; a broadcast is used only when it carries both "msgid" and
	 * "from" extras.
	 */
	public static final String RECEIVER_NEW_MESSAGE = "com.quhao.quhaoba.receiver_new_message";
	private NewMessageBroadReceiver msgReceiver;
	private View back;
	private TextView title;
	private EMChatMessageList chatMessageList;
	
	private EMConversation conversation;
	private String chatName;
	/**
	 * Static current peer, used by sends. Each chat screen sets it to its own peer on resume,
	 * and onDestroy resets it to "" while it still names that screen's peer.
	 */
	public static String userPhone = "";

	/**
	 * The product's easemob name is passed as "chat_name" and becomes both chatName and the static
	 * userPhone.
	 */
	public static void entryActivity(Activity activity,
			ProductInfoEntity infoEntity) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(PRODUCT_EXTRA, infoEntity);
		intent.putExtra("chat_name", infoEntity.getEasemob_name());
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the keyboard hidden on open and resizes the layout when it appears, so the input
		// box stays visible above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_chat);
		initViews();

		// initViews must run first, because getChatRecord reads userPhone and productInfoEntity,
		// which initViews sets.
		adapter = new ChatListAdapter(this, getChatRecord());
		chatListView.setAdapter(adapter);
		// Selecting the last index scrolls the list to the newest message.
		chatListView.setSelection(adapter.getCount() - 1);
		registNewMsgBroadReceiver();
		
	}
	
	private void initViews() {
		back = findViewById(R.id.chat_back);
		back.setOnClickListener(this);
		// The product extra may be absent; the title then falls back to the peer id.
		productInfoEntity = (ProductInfoEntity) getIntent().getSerializableExtra(PRODUCT_EXTRA);
		chatName = getIntent().getExtras().getString("chat_name");
		userPhone = chatName;
		title = (TextView) findViewById(R.id.chat_title);
		if(productInfoEntity!=null){
			title.setText(productInfoEntity.getUsername());
		}else {
			title.setText(userPhone);
		}
		msgEt = (EditText) findViewById(R.id.msgEt);
		findViewById(R.id.ymp_buy).setOnClickListener(this);
		chatMessageList = (EMChatMessageList) findViewById(R.id.chat_vist_view);
		// 获取listView
		chatListView = chatMessageList.getListView();
		// Touching the message list hides the keyboard; returning false leaves the touch to the
		// list so it still scrolls.
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores this screen's peer as the static current one, in case another chat screen
		// replaced it while this one was paused.
		userPhone = chatName;
		loginEMChat();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			this.finish();
			break;
		case R.id.ymp_buy:
			// Only the exact empty string is rejected, so text made only of spaces is still sent.
			String content = msgEt.getText().toString();
			if (content.equals("")) {
				Util.showToast(this, "发送内容不能为空");
			} else {
				// 发起第一次聊天的时候发出商品描述
				if (isFirstChat && productInfoEntity.getTitle() != null) {
					// The flag flips before the card is sent, so later sends skip the card even if
					// this send fails.
					isFirstChat = !isFirstChat;
					String productMsg = sendProductInfo();
					if (!productMsg.equals(PRODUCT_TAG)) {
						sendMesgTonickName(productMsg);
					}
				}
				// The user's text is sent after the product card, so the peer receives the card
				// first.
				sendMesgTonickName(content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only stored text messages are shown; messages of other types are skipped.
	 */
	private List<ChatRecordEntity> getChatRecord() {
		// Each call builds a fresh list and replaces chatRecordList, which the adapter and the
		// receiver both use afterwards.
		chatRecordList = new ArrayList<ChatRecordEntity>();
		// 获取当前会话
		  conversation = EMChatManager.getInstance().getConversation(userPhone);
		  if(conversation!=null){
		  List<EMMessage> allMessages = conversation.getAllMessages();
		  String selfPhone = Util.readUserPhone(this);
		  ChatRecordEntity chatRecordEntity;
		  if(allMessages!=null){
			  for (EMMessage emMessage : allMessages) {
				if (!(emMessage.getBody() instanceof TextMessageBody)) {
					continue;
				}
				chatRecordEntity = new ChatRecordEntity();
				 // A message whose sender equals the stored own phone shows as "self" with the own
				 // icon. Any other shows as "others" with the product avatar, or an empty URL when
				 // there is no product.
				 if (selfPhone.equals(emMessage.getFrom())) {
					chatRecordEntity.setFrom("self");
					chatRecordEntity.setIconUrl(Util.readUserIconUrl(this));
				} else {
					chatRecordEntity.setFrom("others");
					if(productInfoEntity!=null){
						chatRecordEntity.setIconUrl(productInfoEntity.getUser_avatar());
					}else {
						chatRecordEntity.setIconUrl("");
					}
				}
				 String content = ((TextMessageBody) emMessage.getBody()).getMessage();
				chatRecordEntity.setContent(content);
				// Loading history marks each shown text message as read.
				conversation.markMessageAsRead(emMessage.getMsgId());
				chatRecordList.add(chatRecordEntity);
			}
		  }
		  
		  EMMessage lastMessage = conversation.getLastMessage();
		  // Older messages are fetched only when some are already in memory, since the first
		  // loaded message's id anchors the query.
		  if(lastMessage != null && allMessages != null && !allMessages.isEmpty()){
		  // The count is the messages not yet in memory: with 50 stored and 20 loaded, 30 more are
		  // requested, older than the first loaded message's id, and placed before the loaded ones.
		  List<EMMessage> messages = conversation.loadMoreMessages(false,allMessages.get(0).getMsgId(),conversation.getAllMsgCount()-conversation.getMsgCount());
		  // Each older message goes right after the previously inserted one, so the batch keeps
		  // its returned order ahead of the loaded records: with [c, d] loaded and [a, b]
		  // returned, the list becomes [a, b, c, d].
		  int insertAt = 0;
		  for(EMMessage emMessage : messages){
			  if (!(emMessage.getBody() instanceof TextMessageBody)) {
				  continue;
			  }
			  chatRecordEntity = new ChatRecordEntity();
			  if (selfPhone.equals(emMessage.getFrom())) {
				chatRecordEntity.setFrom("self");
				chatRecordEntity.setIconUrl(Util.readUserIconUrl(this));
			} else {
				chatRecordEntity.setFrom("others");
				if(productInfoEntity!=null){
					chatRecordEntity.setIconUrl(productInfoEntity.getUser_avatar());
				}else {
					chatRecordEntity.setIconUrl("");
				}
			}
			 conversation.markMessageAsRead(emMessage.getMsgId());
			 String content = ((TextMessageBody) emMessage.getBody()).getMessage();
			 chatRecordEntity.setContent(content);
			 chatRecordEntity.setIconUrl("");
			 chatRecordList.add(insertAt++, chatRecordEntity);
		  }
		  }
		 
		 
		  }
		return chatRecordList;
	}

	// 发送商品信息
	private String sendProductInfo() {
		// Joins the fields with "---": a product with cover "a.jpg", title "Pen" and price 5 gives
		// PRODUCT_TAG + "---a.jpg---Pen---5".
		String pMsg = PRODUCT_TAG;
		ProductInfoEntity infoEntity = (ProductInfoEntity) getIntent()
				.getSerializableExtra(PRODUCT_EXTRA);
		if (infoEntity != null) {
			pMsg = pMsg + "---" + infoEntity.getCover_img() + "---"
					+ infoEntity.getTitle() + "---" + infoEntity.getPrice();
		}
		return pMsg;
	}

	private void registNewMsgBroadReceiver() {
		msgReceiver = new NewMessageBroadReceiver();
		// Registered once in onCreate and paired with the unregister in onDestroy.
		IntentFilter intentFilter = new IntentFilter(RECEIVER_NEW_MESSAGE);
		registerReceiver(msgReceiver, intentFilter);
	}

	private class NewMessageBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 只把当前聊天对象发来的新消息加入列表
			String msgId = intent.getStringExtra("msgid");
			String username = intent.getStringExtra("from");
			// Drops broadcasts that lack either extra or come from another peer, so messages from
			// other chats never land in this list.
			if (msgId == null || username == null || !username.equals(chatName)) {
				return;
			}
			EMConversation conversation =EMChatManager.getInstance().getConversation(username);
			if (conversation == null) {
				return;
			}
			EMMessage message = conversation.loadMessage(msgId);
			if (message == null || !(message.getBody() instanceof TextMessageBody)) {
				return;
			}
			if(chatName.equals(message.getFrom())){
				ChatRecordEntity chatRecordEntity = new ChatRecordEntity();
				if(Util.readUserPhone(ChatActivity.this).equals(message.getFrom())) {
					chatRecordEntity.setFrom("self");
					chatRecordEntity.setIconUrl(Util.readUserIconUrl(ChatActivity.this));
				} else {
					chatRecordEntity.setFrom("others");
					if(productInfoEntity!=null){
						chatRecordEntity.setIconUrl(productInfoEntity.getUser_avatar());
					}else {
						chatRecordEntity.setIconUrl("");
					}
				}
				// The message is flagged acked and delivered locally, and is marked read in this
				// screen's conversation because it is shown at once.
				message.isAcked = true;
				message.isDelivered = true;
				ChatActivity.this.conversation.markMessageAsRead(message.getMsgId());
				TextMessageBody content = (TextMessageBody) message.getBody();
				chatRecordEntity.setContent(content.getMessage());
				chatRecordList.add(chatRecordEntity);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				// Scrolls to the newly appended message.
				chatListView.setSelection(adapter.getCount() - 1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregistering pairs with the registration in onCreate. Clearing userPhone, while it still
		// names this screen's peer, leaves no closed peer as the current one.
		if(msgReceiver != null){
		unregisterReceiver(msgReceiver);
		msgReceiver = null;
		if (TextUtils.equals(userPhone, chatName)) {
			userPhone = "";
		}
		}
		// conversation was set by getChatRecord during onCreate; resetting it clears the peer's
		// unread count when the screen closes.
		conversation.resetUnreadMsgCount();
	}

	/**
	 * 发送消息到对应的聊天用户
	 * 
	 * @param content
	 */
	private void sendMesgTonickName(final String content) {
		// Uses the static userPhone rather than chatName; onResume has just set it to this
		// screen's peer.
		final EMConversation conversation = EMChatManager.getInstance().getConversation(userPhone);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(content);
		// 设置消息body
		message.addBody(txtBody);
		message.setReceipt(userPhone);
		message.setFrom(Util.readUserPhone(this));
		// The message is stored in the local conversation before sending, so it is kept whatever
		// the outcome, but it reaches the on-screen list only on success.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// runOnUiThread posts the list and view changes to the main thread, where the
				// adapter and views must be updated.
				runOnUiThread(new Runnable() {
					public void run() {
						ChatRecordEntity chatRecordEntity = new ChatRecordEntity();
						chatRecordEntity.setContent(content);
						chatRecordEntity.setFrom("self");
						chatRecordEntity.setIconUrl(Util.readUserIconUrl(ChatActivity.this));
						chatRecordList.add(chatRecordEntity);
						adapter.notifyDataSetChanged();
						chatListView.setSelection(adapter.getCount() - 1);
						// The input is cleared only after a successful send, so text that fails to
						// send stays in the box.
						msgEt.setText("");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
				System.out.println("");
			}

			@Override
			public void onError(int code, String message) {
				// A failure is only logged; the message stays in the local conversation but does
				// not appear in the list.
				Log.d("main", "发送消息失败: " + code + " " + message);
			}
		});
	}

	private void loginEMChat() {
		// Credentials come from the app's stored user data; a successful login has the application
		// update the user's chat nickname.
		EMChatManager.getInstance().login(Util.readUserPhone(this),
				Util.readEMpassWord(this), new EMCallBack() {
					@Override
					public void onSuccess() {
						QHaoApplication.getInstance().updateEMUserNickname();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						Log.d("main", "登陆聊天服务器失败！");
					}
				});
	}

}
