/*
 * Drives the news detail activities under Robolectric and checks their effects in the Store behind
 * the test server. Each test gets the server from TestSupport.server() and may log a user in. It
 * opens a detail activity through News.open with an Intent whose "value" extra holds the item id
 * as a string. The screens load asynchronously, so tests wait on text, toasts or conditions before
 * asserting. Comments are counted in store.data.comments and likes in the user's fav_info set, and
 * tearDown settles pending work so it cannot spill into the next test.
 */
package com.garritec.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.LoginActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.OldWebActivity;
import com.garritec.app.activity.ZiXunArticleInfoActivity;
import com.garritec.app.activity.ZiXunInfoActivity;
import com.garritec.app.activity.ZiXunVideoInfoActivity;
import com.garritec.app.activity.ZixunRecommentWebActivity;
import com.garritec.app.utils.AESUtil;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model;
import com.garritec.stub.Store;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The news detail screens: opening them, comments, replies, likes, sharing, buy pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	/**
	 * Store behind the server, fetched per test; tests both seed it and read back what the screens
	 * sent.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
	}

	@After
	public void tearDown() {
		// Lets this test's background work run out so no toast or started activity carries over
		// into the next test.
		TestSupport.settle();
	}

	/**
	 * Builds the Intent the detail screens read: the id travels as a String, so id 3 becomes "3",
	 * the same form a tapped feed row carries.
	 */
	private static Intent detail(Class<? extends Activity> type, int id) {
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra("value", String.valueOf(id));
	}

	/**
	 * The comment list shares one id across the info, article and video layouts, so one helper
	 * serves all three screens.
	 */
	private static ListView comments(Activity a) {
		return (ListView) a.findViewById(R.id.plListView);
	}

	/**
	 * Types and taps send, so the text goes through the screen's own length check: blank or
	 * over-long input yields a toast instead of a request.
	 */
	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.zx_info_sendmsg)).setText(text);
		a.findViewById(R.id.zx_info_sendbtn).performClick();
	}

	@Test
	public void productRowOpensItsDetailWhichSharesAndBuysOnTheWeb() throws Exception {
		TestSupport.login(1);
		MainActivity main = News.feed();
		Intent intent = News.tapRow(main, News.feedList(main), "无线降噪耳机 限时直降");
		assertEquals("1", intent.getStringExtra("value"));
		ZiXunInfoActivity info = News.open(ZiXunInfoActivity.class, intent);
		News.waitText(info, "2 条评论");
		String screen = News.screen(info);
		// Each fragment only has to occur somewhere in the flattened screen text; on failure the
		// message names the fragment and prints the whole screen.
		for (String shown : new String[] {"网友爆料", "京东", "¥899", "原价¥1299", "1 人喜欢", "降噪效果怎么样？", "@小红：", "很好，地铁上很安静"}) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}

		// The title bar's right button shares; OnekeyShare.getLastShown returns the fields of the
		// most recent share.
		info.findViewById(R.id.titleRight).performClick();
		Map<String, String> share = OnekeyShare.getLastShown();
		assertEquals("无线降噪耳机 限时直降", share.get("title"));
		assertEquals("http://m.app.example/share/info/1", share.get("url"));
		assertEquals("http://static.app.example/files/info1b.png", share.get("imageUrl"));

		info.findViewById(R.id.zixun_toWeb).performClick();
		Intent web = TestSupport.waitForStarted(info);
		Uri url = Uri.parse(web.getStringExtra("url"));
		// The query is cleared so the path is compared on its own; the query holds the per-user
		// parameters checked next.
		assertEquals("http://m.app.example/goods/1", url.buildUpon().clearQuery().build().toString());
		// The "u" parameter decrypts with AESUtil to the user id, a space, and the secret
		// BackendServer derives for that user.
		assertEquals("1 " + BackendServer.secret(store.user(1)), new AESUtil().decrypt(url.getQueryParameter("u")));
		// Only the token's length, 32 characters, is fixed; its content is not checked.
		assertTrue(url.getQueryParameter("token").length() == 32);
		OldWebActivity page = News.open(OldWebActivity.class, web);
		// The web view must load exactly the intent's URL, query included.
		assertEquals(url.toString(), shadowOf((android.webkit.WebView) page.findViewById(R.id.oldWebView)).getLastLoadedUrl());
		assertEquals("无线降噪耳机 限时直降", ((TextView) page.findViewById(R.id.oldWeb_title)).getText().toString());
	}

	@Test
	public void commentIsCheckedSentStoredAndListed() {
		TestSupport.login(1);
		ZiXunInfoActivity info = News.open(ZiXunInfoActivity.class, detail(ZiXunInfoActivity.class, 1));
		// Waiting for the count makes sure the two existing comments are listed before the input
		// is opened.
		News.waitText(info, "2 条评论");
		// Tapping the comment area reveals the input bar; after a successful send it is hidden
		// again.
		info.findViewById(R.id.frag1_info_commLay).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.zx_chat_lay).getVisibility());

		// Three spaces count as empty and get the same 1-100 length toast as 101 characters do.
		send(info, "   ");
		assertEquals("评论需要长度为1-100字", ShadowToast.getTextOfLatestToast());
		// new char[101] is all NUL characters, each replaced by the same visible one, giving text
		// one over the limit.
		send(info, new String(new char[101]).replace('\0', '好'));
		assertEquals("评论需要长度为1-100字", ShadowToast.getTextOfLatestToast());
		// Neither rejected send reached the store: it still holds four comments across all items.
		assertEquals(4, store.data.comments.size());

		send(info, "音质怎么样");
		TestSupport.waitForToast("评论成功");
		News.waitText(info, "3 条评论");
		// The list is redrawn after the send, so it is polled: 3 rows with the new text at
		// position 0, newest first.
		TestSupport.waitUntil("the new comment on top", () -> comments(info).getCount() == 3
				&& TestSupport.texts(comments(info).getAdapter().getView(0, null, comments(info))).contains("音质怎么样"));
		// Index 4 is the fifth entry, the one just added after the four already in the store.
		Model.Comment stored = store.data.comments.get(4);
		assertEquals(1, stored.user_id);
		assertEquals(1, stored.type_id);
		assertEquals("info", stored.type);
		assertEquals(View.GONE, info.findViewById(R.id.zx_chat_lay).getVisibility());
	}

	@Test
	public void tappedCommentIsAnsweredAsAReply() {
		TestSupport.login(1);
		// Seeds one comment on info 3 before the screen opens, giving a row to answer.
		News.addComments("info", 3, 1);
		ZiXunArticleInfoActivity article = News.open(ZiXunArticleInfoActivity.class, detail(ZiXunArticleInfoActivity.class, 3));
		News.waitText(article, "1 条评论");
		ListView list = comments(article);
		// Tapping a comment switches the input into reply mode, shown by an @ hint with that
		// comment's author.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("@小红", ((EditText) article.findViewById(R.id.zx_info_sendmsg)).getHint().toString());

		send(article, "我也想知道");
		TestSupport.waitForToast("评论成功");
		TestSupport.waitUntil("the reply listed", () -> comments(article).getCount() == 2);
		String reply = TestSupport.texts(list.getAdapter().getView(0, null, list)).toString();
		// The reply row shows the reply, the replied-to author prefix and the quoted original, the
		// first seeded comment.
		assertTrue(reply, reply.contains("我也想知道") && reply.contains("@小红：") && reply.contains("第1条评论"));
		Model.Comment stored = store.data.comments.get(store.data.comments.size() - 1);
		// The stored reply points at the tapped comment, id 501, and its author, user 2.
		assertEquals(501, stored.reply_comment_id);
		assertEquals(2, stored.reply_user_id);
	}

	@Test
	public void likeTogglesAndIsStored() {
		TestSupport.login(1);
		ZiXunInfoActivity info = News.open(ZiXunInfoActivity.class, detail(ZiXunInfoActivity.class, 1));
		// Starting from one like lets the toggle be read as 1 to 2 and back to 1.
		News.waitText(info, "1 人喜欢");
		TextView count = (TextView) info.findViewById(R.id.frag1_info_loveNum);
		info.findViewById(R.id.frag1_info_loveBtn).performClick();
		// The count changes only when the server answers, hence the wait instead of an immediate
		// assert.
		TestSupport.waitUntil("liked", () -> count.getText().toString().equals("2"));
		assertTrue(News.screen(info).contains("2 人喜欢"));
		assertTrue(store.user(1).fav_info.contains(1));
		// A like sets the activity result to 33 and an unlike to 3; the opener receives whichever
		// was set last.
		assertEquals(33, shadowOf(info).getResultCode());

		info.findViewById(R.id.frag1_info_loveBtn).performClick();
		TestSupport.waitUntil("unliked", () -> count.getText().toString().equals("1"));
		assertTrue(News.screen(info).contains("1 人喜欢"));
		assertFalse(store.user(1).fav_info.contains(1));
		assertEquals(3, shadowOf(info).getResultCode());
	}

	@Test
	public void feedRowLikeCountsOnlyForAStoredUser() {
		// No one is logged in yet, so the first tap on the row's like count must leave it at 1.
		MainActivity main = News.feed();
		ListView feed = News.feedList(main);
		TextView like = (TextView) News.rowView(feed, News.row(feed, "无线降噪耳机 限时直降")).findViewById(R.id.secondpraise);
		assertEquals("1", like.getText().toString());
		like.performClick();
		// settle rather than waitUntil, because nothing should change; it only lets any request
		// finish before the check.
		TestSupport.settle();
		assertEquals("1", like.getText().toString());

		TestSupport.login(1);
		// The same row view is reused after login, and now the tap goes through and the count
		// reaches 2.
		like.performClick();
		TestSupport.waitUntil("the row liked", () -> like.getText().toString().equals("2"));
		assertTrue(store.user(1).fav_info.contains(1));
	}

	@Test
	public void likeCommentAndReplyNeedLogin() {
		// One comment on video item 4 gives a row to tap for a reply.
		News.addComments("info", 4, 1);
		ZiXunVideoInfoActivity video = News.open(ZiXunVideoInfoActivity.class, detail(ZiXunVideoInfoActivity.class, 4));
		News.waitText(video, "1 条评论");
		// Like and comment both answer a guest with the same toast and start LoginActivity.
		for (int id : new int[] {R.id.frag1_info_loveBtn, R.id.frag1_info_commLay}) {
			video.findViewById(id).performClick();
			assertEquals("请先登录", TestSupport.latestToast());
			assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted(video).getComponent().getClassName());
		}
		ListView list = comments(video);
		// Replying as a guest has its own toast text, distinct from the like and comment buttons.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("请先登录再回复评论", TestSupport.latestToast());
		assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted(video).getComponent().getClassName());
		assertEquals(View.GONE, video.findViewById(R.id.zx_chat_lay).getVisibility());
		// Nothing was written: user 1 still has one favourite and the store holds its four
		// comments plus the one seeded above.
		assertTrue(store.user(1).fav_info.size() == 1 && store.data.comments.size() == 5);
	}

	@Test
	public void articleRowOpensItsRelatedItemsAndTheirBuyPage() {
		// Puts info 1 at the head of info 3's associated list, so the first related row is the
		// product and the video item 4 follows it.
		store.info(3).associated.add(0, 1);
		MainActivity main = News.feed();
		Intent intent = News.tapRow(main, News.feedList(main), "旅行箱怎么挑：五个要点");
		ZiXunArticleInfoActivity article = News.open(ZiXunArticleInfoActivity.class, intent);
		News.waitText(article, "三分钟看懂咖啡机");
		assertTrue(News.screen(article).contains("旅行达人"));
		ListView related = (ListView) article.findViewById(R.id.zixun_content_type1_recommends);
		// News.tapRow taps a row by title and returns the started intent; product items open
		// ZiXunInfoActivity and video items ZiXunVideoInfoActivity.
		Intent first = News.tapRow(article, related, "无线降噪耳机 限时直降");
		assertEquals(ZiXunInfoActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("1", first.getStringExtra("value"));
		Intent second = News.tapRow(article, related, "三分钟看懂咖啡机");
		assertEquals(ZiXunVideoInfoActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("4", second.getStringExtra("value"));

		// Row 0 is the product added above; its buy button opens the recommend web screen.
		related.getChildAt(0).findViewById(R.id.item_recommend_buy).performClick();
		Intent buy = TestSupport.waitForStarted(article);
		ZixunRecommentWebActivity page = News.open(ZixunRecommentWebActivity.class, buy);
		assertEquals("无线降噪耳机 限时直降", ((TextView) page.findViewById(R.id.oldWeb_title)).getText().toString());
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.oldWebView);
		// The page loads after the screen opens, so the URL is polled before its prefix, with a
		// query, is checked.
		TestSupport.waitUntil("the buy page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.app.example/goods/1?"));
	}

	@Test
	public void moreCommentsLoadWhenScrolledToTheBottom() {
		// addComments returns the text of the newest of the 12 comments it seeds.
		String newest = News.addComments("info", 5, 12);
		ZiXunInfoActivity info = News.open(ZiXunInfoActivity.class, detail(ZiXunInfoActivity.class, 5));
		News.waitText(info, "12 条评论");
		ListView list = comments(info);
		// The first page holds 10 of the 12 comments, newest first.
		assertEquals(10, list.getCount());
		assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains(newest));
		View scroll = info.findViewById(R.id.zixun_scrollView);
		// Idling first lets layout finish, so the scroll below reaches a real bottom.
		News.idle();
		// Scrolling far past the end, 100000 pixels, triggers loading the next page.
		scroll.scrollTo(0, 100000);
		TestSupport.waitUntil("page 2 of the comments", () -> list.getCount() == 12);
		// Position 11 is the oldest comment, which only arrives with page 2.
		assertTrue(TestSupport.texts(list.getAdapter().getView(11, null, list)).contains("第1条评论"));
	}

	@Test
	public void missingItemLeavesShareBuyLikeAndScrollingInert() {
		TestSupport.login(1);
		OnekeyShare.reset();
		// Id 999 has no item on the server, so the screen is left without data.
		ZiXunInfoActivity info = News.open(ZiXunInfoActivity.class, detail(ZiXunInfoActivity.class, 999));
		TestSupport.waitForToast("该资讯不存在", true);
		// Share, buy and like are tapped on the missing item; none of them may share or start an
		// activity.
		for (int id : new int[] {R.id.titleRight, R.id.zixun_toWeb, R.id.frag1_info_loveBtn}) {
			info.findViewById(id).performClick();
		}
		News.idle();
		// Scrolling to the bottom must not fail or request more comments.
		info.findViewById(R.id.zixun_scrollView).scrollTo(0, 100000);
		ZiXunVideoInfoActivity video = News.open(ZiXunVideoInfoActivity.class, detail(ZiXunVideoInfoActivity.class, 999));
		TestSupport.waitForToast("该资讯不存在");
		video.findViewById(R.id.zixun_article_title_share).performClick();
		video.findViewById(R.id.frag1_info_loveBtn).performClick();
		// Nothing was shared on either screen, and the info screen started no activity, neither a
		// buy page nor a login.
		assertNull(OnekeyShare.getLastShown());
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
