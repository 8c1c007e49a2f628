/*
 * Robolectric tests of the chat screen, new-message handling and the conversations screen, against
 * a fake EMChatManager and the stub backend. Messages are put in with receiveMessage or
 * sendMessage, and chat screens are built from the intents ChatActivity.entryActivity starts; the
 * shown rows and the manager's conversations are then checked. setUp resets the backend, the chat
 * manager and Constants.activity, so no test sees another's messages or open screens. Most tests
 * call loginChat first, so conversations exist for ME. relay sends the broadcast an open chat gets
 * for a new message, and list lays the chat list out so its rows can be read.
 */
package com.garritec.app.chat;

import static com.garritec.app.TestSupport.row;
import static com.garritec.app.TestSupport.texts;
import static com.garritec.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.ChatActivity;
import com.garritec.app.activity.ChatContactsActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.SystemInformationActivity;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.entity.ProductInfoWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.receiver.NewMessageBroadReceiver;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.CircleBitmap;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Chat (issue J): the chat screen, new-message notices, the conversations screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** Chat user names as the backend gives them: "quhao" + (id + 13). */
	private static final String ME = "quhao14", XIAOHONG = "quhao15", AQIANG = "quhao16";

	/**
	 * The application context, used for stored login values, broadcasts and the notification
	 * service.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Called for its effect only; the returned server is not kept.
		TestSupport.server();
		// Clearing the fake manager and Constants.activity keeps an earlier test's messages and
		// screens out of this one.
		EMChatManager.reset();
		Constants.activity.clear();
	}

	@Test
	public void chatFromAnItemShowsHistoryAndSendsTextWithTheProductCard() {
		loginChat();
		// The peer's message arrives before the screen opens, so it must show as history and be
		// marked read once the chat is open.
		EMChatManager.getInstance().receiveMessage(XIAOHONG, "相机还在哦");
		ChatActivity chat = openChat(item("1"));

		assertEquals("小红", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		assertTrue(texts(list(chat)).contains("相机还在哦"));
		assertEquals(0, EMChatManager.getInstance().getConversation(XIAOHONG).getUnreadMsgCount());

		// One send gives four texts: the earlier message, the product card's title and price, then
		// the sent text; so the first send also sends the card ahead of the text.
		send(chat, "能便宜点吗");
		List<String> shown = texts(list(chat));
		assertEquals(shown.toString(), 4, shown.size());
		assertEquals("九成新单反相机", shown.get(1));
		assertEquals("¥2800", shown.get(2));
		assertEquals("能便宜点吗", shown.get(3));
		// A successful send empties the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.msgEt)).getText().toString());

		// the seller gets the card, then the text, both unread
		EMChatManager.getInstance().login(XIAOHONG, "", null);
		// Logged in as the seller, the conversation with ME holds the earlier message plus the
		// card and the text: 3 messages, of which only the last 2 are unread.
		EMConversation seller = EMChatManager.getInstance().getConversation(ME);
		assertEquals(2, seller.getUnreadMsgCount());
		List<EMMessage> got = seller.getAllMessages();
		assertEquals(3, got.size());
		// The card travels as one text: the marker, image URL, title and price joined by ---.
		assertEquals("com.quhaoba.chatproduct---http://static.app.example/files/resell1a.png---九成新单反相机---¥2800",
				text(got.get(1)));
		assertEquals("能便宜点吗", text(got.get(2)));
	}

	@Test
	public void chatRefusesEmptyTextSendsTheCardOnceAndShowsOnlyItsPeer() {
		loginChat();
		ChatActivity chat = openChat(peer(XIAOHONG, "小红", "保温杯"));

		// An empty text is refused with a toast and sends nothing, not even the card.
		send(chat, "");
		assertEquals("发送内容不能为空", TestSupport.latestToast());
		assertEquals(0, EMChatManager.getInstance().getConversation(XIAOHONG).getAllMsgCount());

		// Two texts give three messages, because the card goes only with the first send.
		send(chat, "第一条");
		send(chat, "第二条");
		assertEquals(3, EMChatManager.getInstance().getConversation(XIAOHONG).getAllMsgCount());

		// the relayed new-message broadcast: only the open peer's messages join the list
		relay(EMChatManager.getInstance().receiveMessage(AQIANG, "别人的消息"));
		// Only the open peer's reply is listed and marked read; the other peer's message stays
		// unread in its own conversation.
		relay(EMChatManager.getInstance().receiveMessage(XIAOHONG, "小红的回复"));
		List<String> shown = texts(list(chat));
		assertFalse(shown.contains("别人的消息"));
		assertEquals("小红的回复", shown.get(shown.size() - 1));
		assertEquals(0, EMChatManager.getInstance().getConversation(XIAOHONG).getUnreadMsgCount());
		assertEquals(1, EMChatManager.getInstance().getConversation(AQIANG).getUnreadMsgCount());

		// The back view finishes the screen.
		chat.findViewById(R.id.chat_back).performClick();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void markerTextWithoutTheCardPartsShowsAsPlainText() {
		loginChat();
		ChatActivity chat = openChat(peer(XIAOHONG, "小红", "保温杯"));
		// Text that starts with the card marker but lacks its --- parts, whether sent or received,
		// shows unchanged as plain text.
		send(chat, "com.quhaoba.chatproduct 打不开");
		relay(EMChatManager.getInstance().receiveMessage(XIAOHONG, "com.quhaoba.chatproduct---坏了"));
		List<String> shown = texts(list(chat));
		assertEquals("com.quhaoba.chatproduct 打不开", shown.get(shown.size() - 2));
		assertEquals("com.quhaoba.chatproduct---坏了", shown.get(shown.size() - 1));
	}

	@Test
	public void backFromASecondChatSendsTheFirstScreensMessagesToItsOwnPeer() {
		loginChat();
		// A first chat with one peer, then a second chat started from it with another peer; each
		// screen is built from the intent its predecessor started.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChatActivity.entryActivity(from, peer(XIAOHONG, "小红", "保温杯"));
		ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		first.pause();
		ChatActivity.entryActivity(first.get(), peer(AQIANG, "阿强", "键盘"));
		ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup();
		first.stop();
		// Back, in Android's order: the second pauses, the first comes back, then the second stops and goes
		second.pause();
		first.restart().resume();
		second.stop().destroy();
		// Sending from the first screen after the second is destroyed reaches the first screen's
		// peer: card and text (2 messages) land with XIAOHONG and none with AQIANG.
		send(first.get(), "还在吗");
		assertEquals(2, EMChatManager.getInstance().getConversation(XIAOHONG).getAllMsgCount());
		assertEquals("还在吗", text(EMChatManager.getInstance().getConversation(XIAOHONG).getLastMessage()));
		assertEquals(0, EMChatManager.getInstance().getConversation(AQIANG).getAllMsgCount());
	}

	@Test
	public void newMessageShowsInTheOpenChatRedsTheMessageIconAndNotifies() {
		// Only the app user logs in here; the chat manager is not logged in.
		TestSupport.login(1);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the app's requests run one after another: once this one is answered, so are the user centre's
		item("1");
		boolean registered = false;
		// The main screen must have registered a NewMessageBroadReceiver with the application.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			registered |= w.getBroadcastReceiver() instanceof NewMessageBroadReceiver;
		}
		assertTrue(registered);
		ImageView icon = (ImageView) main.findViewById(R.id.usercenter_msg_ima);
		// Before any new message, the icon shows msg_1_new.
		assertEquals(R.drawable.msg_1_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ChatActivity.entryActivity(main, peer(XIAOHONG, "小红", "保温杯"));
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();

		// There is no relay call here, so the registered receiver itself has to carry the message
		// to the open chat.
		EMChatManager.getInstance().receiveMessage(XIAOHONG, "在吗");
		waitUntil("the message in the chat", new Callable<Boolean>() {
			public Boolean call() {
				return texts(list(chat)).contains("在吗");
			}
		});
		// Exactly once, so a message that reaches the screen by two paths fails here.
		assertEquals(1, Collections.frequency(texts(list(chat)), "在吗"));
		// The new message switches the icon to msg_2_new and turns the third tab red.
		assertEquals(R.drawable.msg_2_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ImageView tab = (ImageView) main.findViewById(R.id.tab_three);
		assertEquals(R.drawable.tabhost_my_red, shadowOf(tab.getDrawable()).getCreatedFromResId());

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// One notification is posted; its text ends with the sender label and message, and its
		// content intent opens MainActivity.
		assertEquals(1, posted.size());
		assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("用户: 在吗"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		// The message icon opens ChatContactsActivity.
		icon.performClick();
		assertEquals(ChatContactsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conversationsShowPeersFromTheBackendDeleteBySwipeAndOpenTheHeaders() {
		loginChat();
		// One received message from XIAOHONG, which is unread, and one sent to AQIANG, so the two
		// rows differ in the unread mark.
		EMChatManager.getInstance().receiveMessage(XIAOHONG, "你好，相机还在吗");
		EMMessage mine = EMMessage.createSendMessage(EMMessage.Type.TXT);
		mine.addBody(new TextMessageBody("键盘什么时候发货"));
		mine.setReceipt(AQIANG);
		EMChatManager.getInstance().sendMessage(mine, null);

		ActivityController<ChatContactsActivity> controller = Robolectric.buildActivity(ChatContactsActivity.class,
				new Intent(context, ChatContactsActivity.class)).setup();
		final ChatContactsActivity contacts = controller.get();
		final ListView list = (ListView) contacts.findViewById(R.id.chat_contact_listview);
		// Rows appear only after the screen's requests are answered, so the wait is on the child
		// count.
		waitUntil("two conversations", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		final View hong = row(list, "小红");
		View qiang = row(list, "阿强");
		assertEquals("你好，相机还在吗", ((TextView) hong.findViewById(R.id.cantact_lastmsg)).getText().toString());
		assertEquals(View.VISIBLE, hong.findViewById(R.id.cantact_have_msg).getVisibility());
		assertEquals("键盘什么时候发货", ((TextView) qiang.findViewById(R.id.cantact_lastmsg)).getText().toString());
		assertEquals(View.GONE, qiang.findViewById(R.id.cantact_have_msg).getVisibility());
		// matches() covers the whole text: two digits, then : or -, then two digits.
		assertTrue(((TextView) qiang.findViewById(R.id.cantact_msgtime)).getText().toString().matches("\\d\\d[:-]\\d\\d"));
		// The avatar arrives later; the drawable is a CircleBitmap once it has loaded.
		waitUntil("小红's avatar", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) hong.findViewById(R.id.cantact_icon)).getDrawable() instanceof CircleBitmap;
			}
		});

		// The swipe reveals the row's delete button; deleting removes both the row and the whole
		// conversation from the manager.
		swipeLeft(list, hong);
		TextView delete = (TextView) TestSupport.viewWithText(hong, "删除");
		delete.performClick();
		// Runs the pending main-looper work so the list reflects the deletion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		assertNull(EMChatManager.getInstance().getAllConversations().get(XIAOHONG));

		// The system entry opens SystemInformationActivity without IS_COMMETNS, while the comments
		// entry below sets it to true.
		contacts.findViewById(R.id.chat_cantact_system).performClick();
		Intent system = shadowOf(contacts).getNextStartedActivity();
		assertEquals(SystemInformationActivity.class.getName(), system.getComponent().getClassName());
		assertFalse(system.hasExtra(SystemInformationActivity.IS_COMMETNS));
		// Pausing and resuming reloads nothing back: the deleted conversation stays gone and one
		// row remains.
		controller.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		contacts.findViewById(R.id.chat_cantact_comments).performClick();
		assertTrue(shadowOf(contacts).getNextStartedActivity().getBooleanExtra(SystemInformationActivity.IS_COMMETNS, false));

		// The remaining row is AQIANG's; its intent carries the chat name and a ProductInfoEntity
		// with the peer's nickname.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(contacts).getNextStartedActivity();
		assertEquals(AQIANG, chat.getStringExtra("chat_name"));
		assertEquals("阿强", ((ProductInfoEntity) chat.getSerializableExtra("product_entity")).getUsername());
	}

	@Test
	public void conversationsWithNoChatsShowNoRows() {
		loginChat();
		ChatContactsActivity contacts = Robolectric.buildActivity(ChatContactsActivity.class,
				new Intent(context, ChatContactsActivity.class)).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.chat_contact_listview);
		// The adapter is set only once the reply arrives, so a non-null adapter marks the reply;
		// with no chats it has zero rows.
		waitUntil("the reply", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("我的消息", ((TextView) contacts.findViewById(R.id.title_middle)).getText().toString());
	}

	// ---- helpers

	/** User 1 logged in, with the chat user name the backend gives and the chat logged in. */
	private void loginChat() {
		// Logs the app user in, stores ME with Util.writeUserPhone, and logs the fake chat manager
		// in under the same name.
		TestSupport.login(1);
		Util.writeUserPhone(context, ME, "CHAT_PASSWORD_PLACEHOLDER");
		EMChatManager.getInstance().login(ME, "CHAT_PASSWORD_PLACEHOLDER", null);
	}

	/** The item as YMPInfoActivity holds it: the backend's detail reply. */
	private ProductInfoEntity item(String id) {
		// The one-element array lets the callbacks hand the reply out; success and failure both
		// fill it, so a failed request is parsed too, and a null entity fails the assertion with
		// the raw reply as its message.
		final String[] reply = new String[1];
		HttpUtils.getYMPInfo(id, "1", new ICallbackResult() {
			public void success(String result) {
				reply[0] = result;
			}

			public void fail(String error) {
				reply[0] = error;
			}
		});
		waitUntil("the item", new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		ProductInfoEntity entity = new Gson().fromJson(reply[0], ProductInfoWrapper.class).getData();
		assertNotNull(reply[0], entity);
		return entity;
	}

	/** A chat peer as the order screens pass it. */
	private static ProductInfoEntity peer(String chatName, String nickname, String title) {
		// Only the fields these tests read are set, and price is fixed.
		ProductInfoEntity entity = new ProductInfoEntity();
		entity.setEasemob_name(chatName);
		entity.setUsername(nickname);
		entity.setTitle(title);
		entity.setPrice("150.00");
		return entity;
	}

	/** Opens the chat with ChatActivity.entryActivity's Intent. */
	private static ChatActivity openChat(ProductInfoEntity entity) {
		// A plain Activity starts the chat, so the intent is exactly the one entryActivity builds.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChatActivity.entryActivity(from, entity);
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.msgEt)).setText(text);
		chat.findViewById(R.id.ymp_buy).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ListView list(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chatListView);
		// A ListView creates no rows until it is laid out, so it is measured 480 px wide with
		// unbounded height and laid out at its measured height before texts reads it.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		return list;
	}

	private static String text(EMMessage message) {
		return ((TextMessageBody) message.getBody()).getMessage();
	}

	/** Drags a row of the list from its right part to the left, as a finger would. */
	private static void swipeLeft(ListView list, View row) {
		// Starts at 80% of the list's width at the row's vertical centre, moves 40 px left every
		// 10 ms ten times, then lifts 400 px left at 120 ms; on a 480 px list that runs from x 384
		// to -16.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
	}

	/** What NewMessageBroadReceiver sends an open chat screen for a message. */
	private void relay(EMMessage message) {
		// The extras are the message's id and sender, read from the message; idling delivers the
		// broadcast to receivers on the main looper.
		context.sendBroadcast(new Intent(ChatActivity.RECEIVER_NEW_MESSAGE).putExtra("msgid", message.getMsgId())
				.putExtra("from", message.getFrom()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
