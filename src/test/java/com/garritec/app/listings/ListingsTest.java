/*
 * Robolectric tests drive the listing screens against the stub server's store and check what the
 * screens show, which screens they start and what they write back. Each test seeds or changes the
 * store, starts a screen from an intent, then clicks, fills in fields, picks options in dialogs
 * and feeds back activity results. After that it asserts on views, started intents, toasts and
 * store records. The store field, the login made through TestSupport and the static video paths in
 * Constants are shared between the test code and the screens. Work that happens later is awaited
 * with waitFor, which advances the main looper in 50 ms steps until a condition holds.
 */
package com.garritec.app.listings;

import static com.garritec.app.TestSupport.expectToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.AddYMPActivity;
import com.garritec.app.activity.BuyProductActivity;
import com.garritec.app.activity.ChatActivity;
import com.garritec.app.activity.DealActivity;
import com.garritec.app.activity.LoginActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.MyLikeActivity;
import com.garritec.app.activity.MyResellActivity;
import com.garritec.app.activity.OldWebActivity;
import com.garritec.app.activity.UpdateYMPActivity;
import com.garritec.app.activity.UserInfoActivity;
import com.garritec.app.activity.VideoActivity;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.stub.Model;
import com.garritec.stub.Png;
import com.garritec.stub.Store;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

/** Listings: item detail, seller profile, publishing and editing, my listings, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ListingsTest {

	/**
	 * Each test gets a fresh folder for its photos and clips, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The stub server's data. Tests change resells, comments and users in it directly, and read it
	 * back to see what a screen sent.
	 */
	private Store store;

	@Before
	public void setUp() {
		// Fetched again before each test, so every test works on the store that the server
		// currently holds.
		store = TestSupport.server().store();
		// The photo sheet's camera path needs mounted storage. One test switches to removed
		// storage to get the no-card toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void detailShowsTheItemAndHandsOver() throws Exception {
		TestSupport.login(1);
		// A video gives item 1 an extra first pager page, so with its photos the pager counts 3.
		store.resell(1).video = "clip.mp4";
		store.resell(1).video_img = "clip.png";
		YMPInfoActivity a = detail("1", true);

		String shown = texts(a);
		assertTrue(shown, shown.contains("九成新单反相机") && shown.contains("¥2800") && shown.contains("国内￥3500"));
		assertTrue(shown, shown.contains("小红") && shown.contains("相机快门数多少？") && shown.contains("立即购买"));
		// the video page comes first, then the two photos; a photo opens the zoomable gallery
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.ympViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ympinfo_video_mark).getVisibility());
		a.findViewById(333).performClick(); // a photo page (the screen's customId)
		assertEquals(View.VISIBLE, a.findViewById(R.id.originalLayout).getVisibility());
		assertEquals(3, ((android.widget.Gallery) a.findViewById(R.id.pic_gallery)).getAdapter().getCount());
		a.findViewById(R.id.ympinfo_video_play).performClick();
		// Play first asks in a dialog, and only 继续播放 brings up the video view.
		clickInDialog("继续播放");
		assertEquals(View.VISIBLE, a.findViewById(R.id.ympinfo_video_videoView).getVisibility());

		a.findViewById(R.id.ymp_buy).performClick();
		// next() takes the oldest started intent, so each click's screen must be checked in click
		// order. A start left unchecked would be read by the following next().
		Intent buy = next(a, BuyProductActivity.class);
		assertEquals("1", ((ProductInfoEntity) buy.getSerializableExtra("entity")).getId());
		a.findViewById(R.id.chat).performClick();
		assertEquals("1", ((ProductInfoEntity) next(a, ChatActivity.class).getSerializableExtra("product_entity")).getId());
		a.findViewById(R.id.zixun_toWeb).performClick();
		assertEquals("http://m.app.example/share/resell/1", next(a, OldWebActivity.class).getStringExtra("url"));
		a.findViewById(R.id.ymp_titleRight).performClick();
		// Sharing goes through the OnekeyShare stub, whose last shown parameters carry the same
		// share link the web button opens.
		assertEquals("http://m.app.example/share/resell/1", OnekeyShare.getLastShown().get("url"));
		a.findViewById(R.id.sendUserImg).performClick();
		// Item 1's seller is user 2, the 小红 whose profile the seller test opens.
		assertEquals("2", next(a, UserInfoActivity.class).getStringExtra("sellerId"));
	}

	@Test
	public void commentsPageSendAndReply() throws Exception {
		TestSupport.login(1);
		// Eleven seeded comments plus the one item 1 already has make 12. That is 10 on page one
		// and 2 more on page two.
		for (int i = 0; i < 11; i++) {
			comment(1, 2, "第" + i + "条");
		}
		YMPInfoActivity a = detail("1", true);
		ListView list = (ListView) a.findViewById(R.id.plListView);
		assertEquals(10, list.getAdapter().getCount());
		// Scrolling the detail to its bottom is what asks for the next page of comments.
		scrollToEnd(a.findViewById(R.id.ympinfo_scrollView));
		waitFor("page 2 of the comments", () -> list.getAdapter().getCount() == 12);

		a.findViewById(R.id.frag1_info_commLay).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ymp_chat_lay).getVisibility());
		EditText box = (EditText) a.findViewById(R.id.ymp_info_sendmsg);
		// An empty box is refused before any request is made.
		expectToast("评论需要长度为1-100字", () -> a.findViewById(R.id.zx_info_sendbtn).performClick());
		// 101 NUL characters replaced by 好 give a 101-character text, one over the 100 limit.
		box.setText(new String(new char[101]).replace('\0', '好'));
		expectToast("评论需要长度为1-100字", () -> a.findViewById(R.id.zx_info_sendbtn).performClick());
		box.setText("还能便宜点吗？");
		expectToast("评论成功", () -> a.findViewById(R.id.zx_info_sendbtn).performClick());
		waitFor("the new comment on top", () -> texts(list.getChildAt(0)).contains("还能便宜点吗？"));
		// 12 loaded plus the one just sent gives the 13 in the counter.
		assertTrue(texts(a).contains("13 条评论"));

		// tapping a comment replies to its writer
		int pos = 0;
		// Finds the list index of the first shown row that mentions 小红, the writer to reply to.
		while (!texts(list.getChildAt(pos)).contains("小红")) {
			pos++;
		}
		list.performItemClick(list.getChildAt(pos), pos, pos);
		assertEquals("@小红", box.getHint().toString());
		box.setText("不议价");
		expectToast("评论成功", () -> a.findViewById(R.id.zx_info_sendbtn).performClick());
		waitFor("the reply on top", () -> texts(list.getChildAt(0)).contains("@小红："));
		// Sent comments land at the end of the store list, while the seeded ones were put at index
		// 0. So the last entry is the reply, and its reply_user_id 2 is 小红.
		Model.Comment reply = store.data.comments.get(store.data.comments.size() - 1);
		assertEquals(2, reply.reply_user_id);
		assertEquals("不议价", reply.comment);
	}

	@Test
	public void likeNeedsLoginAndToggles() throws Exception {
		YMPInfoActivity a = detail("1", true);
		// Logged out, each of these four buttons shows the toast and starts login. next() also
		// clears that start before the following button is tried.
		for (int id : new int[] { R.id.frag1_info_loveBtn, R.id.frag1_info_commLay, R.id.chat, R.id.ymp_buy }) {
			expectToast("请先登录", () -> a.findViewById(id).performClick());
			next(a, LoginActivity.class);
		}
		ListView list = (ListView) a.findViewById(R.id.plListView);
		// Replying to a comment has its own login message.
		expectToast("请先登录再回复评论", () -> list.performItemClick(list.getChildAt(0), 0, 0));

		TestSupport.login(3);
		a.findViewById(R.id.frag1_info_loveBtn).performClick();
		// User 3's like raises the count from 1 to 2 and adds item 1 to that user's fav_resell.
		waitFor("liked", () -> texts(a).contains("2 人喜欢"));
		assertTrue(store.user(3).fav_resell.contains(1));
		// The screen reports 33 after a like and 3 after an unlike. The favourites test feeds 3
		// back to drop a row.
		assertEquals(33, shadowOf(a).getResultCode());
		a.findViewById(R.id.frag1_info_loveBtn).performClick();
		waitFor("unliked", () -> texts(a).contains("1 人喜欢"));
		assertFalse(store.user(3).fav_resell.contains(1));
		assertEquals(3, shadowOf(a).getResultCode());
	}

	@Test
	public void buyButtonFollowsTheStatusAndRefusesOwnItem() throws Exception {
		TestSupport.login(1);
		store.resell(2).state = "down";
		// Each case is item id, expected label and whether the button is enabled. Item 2, taken
		// down above, shows 仅供查看.
		String[][] cases = { { "3", "去付款", "true" }, { "5", "交易中", "false" }, { "6", "已售出", "false" },
				{ "7", "审核中", "false" }, { "2", "仅供查看", "false" } };
		for (String[] c : cases) {
			TextView buy = (TextView) detail(c[0], false).findViewById(R.id.ymp_buy);
			assertEquals(c[1], buy.getText().toString());
			// The item id is the assertion message, so a failure names its case.
			assertEquals(c[0], Boolean.parseBoolean(c[2]), buy.isEnabled());
		}
		// my unpaid order of item 3 goes to payment with the time left
		YMPInfoActivity paying = detail("3", false);
		paying.findViewById(R.id.ymp_buy).performClick();
		// The payment screen starts after the click rather than during it, so waitNext polls for
		// it. The remaining time must be positive.
		Intent deal = waitNext(paying, DealActivity.class);
		assertTrue(deal.getIntExtra("time", 0) > 0);

		// my own item opened before logging in: buying it after login is refused
		store.resell(2).state = "onsale";
		Util.write(RuntimeEnvironment.getApplication(), "", "");
		// The detail is opened before the login on the next line, so the refusal must come from
		// the check made at click time.
		YMPInfoActivity own = detail("2", false);
		TestSupport.login(1);
		expectToast("不能购买自己发布的产品", () -> own.findViewById(R.id.ymp_buy).performClick());

		// A one-slot array lets the lambda hand out the screen it started, since captured locals
		// must be effectively final.
		YMPInfoActivity[] gone = new YMPInfoActivity[1];
		// Item 99 is not in the store. The screen toasts and closes itself.
		expectToast("该宝贝不存在或已下架", () -> gone[0] = start(YMPInfoActivity.class, YMPInfoActivity.class, "id", "99"));
		assertTrue(gone[0].isFinishing());
	}

	@Test
	public void sellerProfileShowsCountsAndPagesItems() throws Exception {
		for (int i = 0; i < 10; i++) {
			Model.Resell x = new Model.Resell();
			x.id = 100 + i;
			x.user_id = 2;
			x.title = "闲置好物" + i;
			x.price = "10";
			x.state = "onsale";
			// Each added item is a little older than the one before, and item 1 stays first in the
			// grid, as checked below.
			x.add_time = -100000 - i;
			x.img_url.add("p.png");
			store.data.resells.add(x);
		}
		UserInfoActivity a = start(UserInfoActivity.class, UserInfoActivity.class, "sellerId", "2");
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.gridViewUser);
		waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals("小红", text(a, R.id.user_nickName));
		// 10 added plus the 3 user 2 already has gives 13. That is 10 on page one and 3 after the
		// pull up.
		assertEquals("13", text(a, R.id.resell));
		assertEquals("5.0", text(a, R.id.score));
		assertEquals("1", text(a, R.id.comment));
		assertEquals("1", text(a, R.id.save));
		// Passing true pulls up, which loads the next page.
		TestSupport.pull((PullToRefreshBase<?>) a.findViewById(R.id.userinfo_scrollview), true);
		waitFor("the second page", () -> grid.getAdapter().getCount() == 13);

		View first = grid.getChildAt(0);
		assertTrue(texts(first).contains("九成新单反相机"));
		first.findViewById(R.id.hot).performClick();
		Intent open = next(a, YMPInfoActivity.class);
		assertEquals("1", open.getStringExtra("id"));
		// Opened from the profile, the detail gets click set to false.
		assertFalse(open.getBooleanExtra("click", true));

		// a seller with no items yet: page 1 is refused; when items come, a pull up shows page 2
		UserInfoActivity none = start(UserInfoActivity.class, UserInfoActivity.class, "sellerId", "3");
		TestSupport.waitForToast("暂无宝贝");
		// The lock is held while moving all of user 2's items to user 3, because the store is also
		// read outside the test thread.
		synchronized (store) {
			store.data.resells.forEach(x -> x.user_id = x.user_id == 2 ? 3 : x.user_id);
		}
		// Page one was refused, so the pull up asks for page two. Of 13 items that page holds the
		// last 3.
		TestSupport.pull((PullToRefreshBase<?>) none.findViewById(R.id.userinfo_scrollview), true);
		android.widget.GridView grid3 = (android.widget.GridView) none.findViewById(R.id.gridViewUser);
		waitFor("page 2 of the new items", () -> grid3.getAdapter() != null && grid3.getAdapter().getCount() == 3);
	}

	@Test
	public void publishFromThePlusButton() throws Exception {
		TestSupport.login(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.addYMP).performClick();
		// The add screen is built from the very intent the plus button started.
		AddYMPActivity a = Robolectric.buildActivity(AddYMPActivity.class, next(main, AddYMPActivity.class)).setup().get();
		assertEquals("添加商品", text(a, R.id.top_center_text2));
		fill(a, "九成新蓝牙音箱", "音质很好，用了半年，无磕碰。", "199");
		((EditText) a.findViewById(R.id.addymp_country_price)).setText("299");
		a.findViewById(R.id.addymp_category_layout).performClick();
		clickInDialog("数码电子");
		a.findViewById(R.id.addymp_country_layout).performClick();
		clickInDialog("日本");
		assertEquals("数码电子", text(a, R.id.addymp_category));
		assertEquals("日本", text(a, R.id.addymp_country));

		takePhoto(a, R.id.add_ymp_item_img1);
		waitFor("photo 1 uploaded", () -> a.findViewById(R.id.add_ymp_item_loading_root1).getVisibility() == View.GONE);
		pickPhoto(a, R.id.add_ymp_item_img2, image());
		waitFor("photo 2 uploaded", () -> a.findViewById(R.id.add_ymp_item_loading_root2).getVisibility() == View.GONE);
		recordVideo(a);
		waitFor("video uploaded", () -> a.findViewById(R.id.add_ymp_item_img7_frame).getVisibility() == View.VISIBLE);

		// New listings are appended, so the one sent lands at index before.
		int before = store.data.resells.size();
		expectToast("发布成功，等待审核", () -> a.findViewById(R.id.pro_input).performClick());
		assertTrue(a.isFinishing());
		Model.Resell x = store.data.resells.get(before);
		assertEquals("九成新蓝牙音箱", x.title);
		assertEquals(1, x.user_id);
		// 数码电子 is stored as cate_id 9, and 日本 below as country_id 3.
		assertEquals(9, x.cate_id);
		assertEquals(3, x.country_id);
		assertEquals("299", x.domestic_price);
		assertEquals(2, x.img_url.size());
		// The video is stored as the key of a file uploaded to the stub server.
		assertTrue(x.video, store.files.containsKey(x.video));
		assertEquals("review", x.state);
	}

	@Test
	public void publishChecksEachFieldInOrder() throws Exception {
		TestSupport.login(1);
		AddYMPActivity a = start(AddYMPActivity.class, AddYMPActivity.class);
		View send = a.findViewById(R.id.pro_input);
		// Checks run in a fixed order and each click shows only the first failure. Every step
		// below fixes one field and expects the next message.
		expectToast("标题字符数需在4~60之内", send::performClick);
		fill(a, "音箱", "", "");
		expectToast("标题字符数需在4~60之内", send::performClick);
		// Three characters of content is under the 10 minimum. The next content is exactly 10
		// characters, punctuation included.
		fill(a, "蓝牙音箱", "太短了", "");
		expectToast("内容字符数需在10~200之内", send::performClick);
		fill(a, "蓝牙音箱", "音质很好，用了半年。", "");
		// An empty price, "-1" and "." are all refused with the same message.
		expectToast("商品价格不正确", send::performClick);
		fill(a, "蓝牙音箱", "音质很好，用了半年。", "-1");
		expectToast("商品价格不正确", send::performClick);
		fill(a, "蓝牙音箱", "音质很好，用了半年。", ".");
		expectToast("商品价格不正确", send::performClick);
		fill(a, "蓝牙音箱", "音质很好，用了半年。", "99");
		expectToast("请选择商品分类", send::performClick);
		a.findViewById(R.id.addymp_category_layout).performClick();
		clickInDialog("母婴玩具");
		expectToast("请选择商品来源", send::performClick);
		a.findViewById(R.id.addymp_country_layout).performClick();
		clickInDialog("其他");
		expectToast("至少添加2张商品图片", send::performClick);

		pickPhoto(a, R.id.add_ymp_item_img1, image());
		// A photo still uploading blocks sending, and so does an uploading video below.
		expectToast("请稍等，还有图片正在上传...", send::performClick);
		waitFor("photo uploaded", () -> a.findViewById(R.id.add_ymp_item_loading_root1).getVisibility() == View.GONE);
		recordVideo(a);
		expectToast("请稍等，视频正在上传...", send::performClick);
		waitFor("video uploaded", () -> a.findViewById(R.id.add_ymp_item_img7_frame).getVisibility() == View.VISIBLE);
		// The video does not count toward the 2 photos, so one photo is still too few.
		expectToast("至少添加2张商品图片", send::performClick);

		// A picked file that does not exist is refused with a toast.
		expectToast("图片已被删除", () -> pickPhoto(a, R.id.add_ymp_item_img2, new File(tmp.getRoot(), "gone.jpg")));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.add_ymp_item_img2).performClick();
		// With storage removed, 拍照 is refused before any camera starts.
		expectToast("请插入sd卡", () -> clickInDialog("拍照"));

		// Back asks for confirmation, and 确定 closes the screen.
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		clickInDialog("确定");
		assertTrue(a.isFinishing());
	}

	@Test
	public void recorderRecordsAndHandsTheClipBack() throws Exception {
		TestSupport.login(1);
		AddYMPActivity a = start(AddYMPActivity.class, AddYMPActivity.class);
		a.findViewById(R.id.add_ymp_item_img7).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The recorder screen is built from the intent the video slot started for a result.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
		preview((SurfaceView) video.findViewById(R.id.surfaceView), true);
		video.findViewById(R.id.btn_start).performClick();
		// the camera writes the clip where the recorder was told to
		MediaRecorder recorder = field(video, "mRecorder");
		File clip = new File(shadowOf(recorder).getOutputPath());
		// A few bytes at the recorder's output path stand for the clip the camera would write.
		write(clip, new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// Ending at once does not stop the recording. bs shows, and the timer runs on until the
		// second end after 5.1 s.
		video.findViewById(R.id.btn_end).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.bs).getVisibility());
		waitFor("5 s recorded", () -> Float.parseFloat(text(video, R.id.tv_time).trim()) >= 5.1f);
		video.findViewById(R.id.btn_end).performClick();
		waitFor("the clip ready", () -> video.findViewById(R.id.upload).isEnabled());
		video.findViewById(R.id.upload).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		assertTrue(video.isFinishing());
		// Upload copies the clip to Constants.videoPath, where the add screen picks it up.
		assertTrue(new File(Constants.videoPath).length() == clip.length());

		// The result goes back to the add screen by hand, as the runner does not deliver it.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitFor("video uploaded", () -> a.findViewById(R.id.add_ymp_item_img7_frame).getVisibility() == View.VISIBLE);
		assertFalse(a.findViewById(R.id.add_ymp_item_img7).isEnabled());
		// Once the add screen has taken the clip, the recorder's own file is gone.
		assertFalse(clip.exists());
	}

	/** Leaving the idle recorder, a tap to focus while recording, a retake after the clip, Back while recording. */
	@Test
	public void recorderFocusesWhereTappedRetakesAndLetsGoOfTheCamera() throws Exception {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) video.findViewById(R.id.surfaceView);
		preview(preview, true);
		Camera idleCamera = field(video, "camera");
		MediaRecorder idleRecorder = field(video, "mRecorder");
		// The surface going away while idle releases both the camera and the recorder.
		preview(preview, false);
		assertTrue(shadowOf(idleCamera).isReleased());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(idleRecorder).getState());

		preview(preview, true);
		Camera camera = field(video, "camera");
		// Both modes are offered so the screen can switch from one to the other around a focus.
		shadowOf(camera.getParameters()).setSupportedFocusModes("auto", "continuous-video");
		video.findViewById(R.id.btn_start).performClick();
		// a 36 px touch at (45, 90) on the 360 px preview, which shows the camera turned by 90 degrees
		MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords touch = new MotionEvent.PointerCoords();
		touch.x = 45;
		touch.y = 90;
		touch.touchMajor = 36;
		touch.touchMinor = 36;
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[] { finger },
				new MotionEvent.PointerCoords[] { touch }, 0, 0, 1, 1, 0, 0, 0, 0));
		// A 36 px touch is a tenth of the 360 px preview. A tenth of the camera's 2000-wide range
		// is 200, the rect's width and height, and the touch maps to the centre (-500, 750).
		assertEquals(new Rect(-600, 650, -400, 850), camera.getParameters().getFocusAreas().get(0).rect);
		// The screen focuses in auto mode, and a successful callback returns it to
		// continuous-video.
		assertEquals("auto", camera.getParameters().getFocusMode());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals("continuous-video", camera.getParameters().getFocusMode());

		MediaRecorder recorder = field(video, "mRecorder");
		File clip = new File(shadowOf(recorder).getOutputPath());
		write(clip, new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		waitFor("5 s recorded", () -> Float.parseFloat(text(video, R.id.tv_time).trim()) >= 5.1f);
		video.findViewById(R.id.btn_end).performClick();
		waitFor("the clip ready", () -> video.findViewById(R.id.upload).isEnabled());
		// Back after a finished clip discards the clip and returns to the start button without
		// closing.
		video.findViewById(R.id.videoBack).performClick();
		assertFalse(video.isFinishing());
		assertFalse(clip.exists());
		assertEquals(View.VISIBLE, video.findViewById(R.id.btn_start).getVisibility());

		preview(preview, true);
		video.findViewById(R.id.btn_start).performClick();
		// Back while recording closes the screen.
		video.findViewById(R.id.videoBack).performClick();
		assertTrue(video.isFinishing());
	}

	/** A recorder that cannot be prepared, as when another app holds the camera. */
	@Implements(MediaRecorder.class)
	public static class ShadowBusyRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			throw new IllegalStateException("camera busy");
		}
	}

	@Test
	@Config(shadows = ShadowBusyRecorder.class)
	public void recorderThatCannotPrepareClosesWithoutStarting() throws Exception {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		preview((SurfaceView) video.findViewById(R.id.surfaceView), true);
		MediaRecorder recorder = field(video, "mRecorder");
		video.findViewById(R.id.btn_start).performClick();
		// A failed prepare closes the screen, and the recorder never reaches the recording state.
		assertTrue(video.isFinishing());
		assertFalse(shadowOf(recorder).getState() == ShadowMediaRecorder.STATE_RECORDING);
	}

	/** The recorder's preview surface appearing or going away, as Android reports it. */
	private static void preview(SurfaceView preview, boolean created) {
		// Every callback registered on the fake holder gets the call. The recorder opens the
		// camera when the surface is created and lets it go when it is destroyed.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
		// A wrong T fails at the caller's assignment.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	@Test
	public void editMyListingFromMyListings() throws Exception {
		TestSupport.login(1);
		MyResellActivity hub = myListings();
		View row = row(hub, "日本带回保温杯");
		row.findViewById(R.id.doneBtn).performClick();
		clickInDialog("编辑");
		UpdateYMPActivity a = Robolectric.buildActivity(UpdateYMPActivity.class, next(hub, UpdateYMPActivity.class)).setup().get();
		// The form is filled after the edit screen loads the listing, hence the wait.
		waitFor("prefilled", () -> "日本带回保温杯".equals(((EditText) a.findViewById(R.id.edit_name)).getText().toString()));
		assertEquals("修改商品", text(a, R.id.top_center_text2));
		assertEquals("150", ((EditText) a.findViewById(R.id.edit_value)).getText().toString());
		assertEquals("奇葩杂烩", text(a, R.id.addymp_category));
		assertEquals("德国", text(a, R.id.addymp_country));

		View send = a.findViewById(R.id.pro_input);
		fill(a, "杯", "全新未用，保温效果很好，颜色是白色。", "150");
		expectToast("标题字符数需在4~60之内", send::performClick);
		fill(a, "日本带回保温杯 白色", "全新未用，保温效果很好，颜色是白色。", "");
		expectToast("商品价格不正确", send::performClick);
		// Deleting photo 2 leaves a single photo, which is refused below.
		a.findViewById(R.id.add_ymp_item_delete2).performClick();
		fill(a, "日本带回保温杯 白色", "全新未用，保温效果很好，颜色是白色。", "120");
		expectToast("至少添加2张商品图片", send::performClick);
		pickPhoto(a, R.id.add_ymp_item_img2, image());
		waitFor("photo uploaded", () -> a.findViewById(R.id.add_ymp_item_loading_root2).getVisibility() == View.GONE);
		expectToast("修改成功，等待审核", send::performClick);
		assertTrue(a.isFinishing());
		Model.Resell x = store.resell(2);
		assertEquals("日本带回保温杯 白色", x.title);
		assertEquals("120", x.price);
		assertEquals("review", x.state);
		// The deleted photo's address is no longer among the item's images.
		assertFalse(x.img_url.contains("resell2b.png"));
		// The hub's list reloads after the edit and shows the new title as 未审核.
		waitFor("the list refreshed", () -> texts(row(hub, "日本带回保温杯 白色")).contains("未审核"));
	}

	@Test
	public void myListingsShowReviewStatesDeleteAndTop() throws Exception {
		TestSupport.login(1);
		Model.Resell down = store.resell(7);
		store.resell(5).state = "down";
		MyResellActivity hub = myListings();
		assertTrue(texts(row(hub, "日本带回保温杯")).contains("已通过"));
		String rejected = texts(row(hub, "旧款平板电脑"));
		// A rejected item shows 未通过 with the reviewer's reply.
		assertTrue(rejected, rejected.contains("未通过") && rejected.contains("回复：图片不清晰，请重新上传"));
		View downRow = row(hub, "儿童自行车");
		assertTrue(texts(downRow).contains("已下架"));

		// 置顶 costs 5 points after its confirmation
		long before = store.resell(2).add_time;
		row(hub, "日本带回保温杯").findViewById(R.id.refreshBtn).performClick();
		assertTrue(dialogTexts().contains("\n置顶将会扣除5根羊毛，是否继续？\n"));
		expectToast("置顶成功，扣除5根羊毛", () -> clickInDialog("确定"));
		// 5 points are taken for the top, and user 1's 1200 drops to 1195.
		assertEquals(1195, store.user(1).all_points);
		// Topping moves add_time forward to the store's current time.
		assertTrue(store.resell(2).add_time > before || store.resell(2).add_time == store.now());
		store.user(1).all_points = 3;
		row(hub, "日本带回保温杯").findViewById(R.id.refreshBtn).performClick();
		// With 3 points, under the 5 needed, the top is refused after confirming.
		expectToast("羊毛不足，置顶需要5根羊毛", () -> clickInDialog("确定"));

		// a taken-down item offers only 删除, with its confirmation
		downRow.findViewById(R.id.doneBtn).performClick();
		assertTrue(dialogTexts().contains("确定删除所选商品？"));
		expectToast("删除成功", () -> clickInDialog("确认"));
		waitFor("the row removed", () -> row(hub, "儿童自行车") == null);
		// Deleting item 5 removes it from the store, while item 7 is kept but flagged deleted.
		assertEquals(null, store.resell(5));

		// 更多 -> 删除 on the rejected item
		row(hub, "旧款平板电脑").findViewById(R.id.doneBtn).performClick();
		clickInDialog("删除");
		expectToast("删除成功", () -> clickInDialog("确认"));
		waitFor("the row removed", () -> row(hub, "旧款平板电脑") == null);
		assertTrue(down.deleted);

		// a row opens the detail without sharing
		View item = row(hub, "日本带回保温杯");
		// The row's grandparent is the pull-to-refresh view. Its inner list needs the row's
		// position: its child index plus the first visible position.
		ListView list = ((PullToRefreshListView) item.getParent().getParent()).getRefreshableView();
		list.performItemClick(item, list.indexOfChild(item) + list.getFirstVisiblePosition(), 0);
		Intent open = next(hub, YMPInfoActivity.class);
		assertEquals("2", open.getStringExtra("id"));
		// Opened from my listings, the detail gets the tag no_share.
		assertEquals("no_share", open.getStringExtra("tag"));
	}

	@Test
	public void favouritesListUnfavouriteAndEmptyState() throws Exception {
		TestSupport.login(1);
		MyLikeActivity a = start(MyLikeActivity.class, MyLikeActivity.class);
		View ymp = a.getFragmentManager().findFragmentById(R.id.fragement_page1).getView();
		View zixun = a.getFragmentManager().findFragmentById(R.id.fragement_page2).getView();
		waitFor("the liked item", () -> texts(ymp).contains("九成新单反相机"));
		a.findViewById(R.id.my_like_zixun_lin).performClick();
		waitFor("the liked news", () -> texts(zixun).contains("保湿面霜两件装"));
		assertTrue(texts(zixun).contains("预计薅取  ￥1.59"));
		assertEquals(View.VISIBLE, zixun.getVisibility());

		// unliked in the detail screen opened from the row: the row goes
		ListView news = ((PullToRefreshListView) zixun.findViewById(R.id.ymp_done_lv)).getRefreshableView();
		View newsRow = news.getChildAt(1);
		// The praise button on a news row asks before removing the favourite.
		newsRow.findViewById(R.id.praise).performClick();
		assertTrue(dialogTexts().contains("是否取消收藏？\n"));
		clickInDialog("确认");
		waitFor("the news row removed", () -> !texts(zixun).contains("保湿面霜两件装"));
		assertFalse(store.user(1).fav_info.contains(2));
		// With the only news row gone, the empty view shows.
		assertEquals(View.VISIBLE, zixun.findViewById(R.id.ymp_done_default).getVisibility());

		a.findViewById(R.id.my_like_ymp_lin).performClick();
		ListView items = ((PullToRefreshListView) ymp.findViewById(R.id.ymp_done_lv)).getRefreshableView();
		items.performItemClick(items.getChildAt(1), 1, 0);
		ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("1", open.intent.getStringExtra("id"));
		// Result code 3 is what the detail sets after an unlike, so the item row is dropped.
		shadowOf(a).receiveResult(open.intent, 3, null);
		waitFor("the item row removed", () -> !texts(ymp).contains("九成新单反相机"));

		TestSupport.login(3);
		MyLikeActivity empty = start(MyLikeActivity.class, MyLikeActivity.class);
		View none = empty.getFragmentManager().findFragmentById(R.id.fragement_page1).getView();
		// User 3 has no favourites, so the first page shows its empty view.
		waitFor("the empty state", () -> none.findViewById(R.id.ymp_done_default).getVisibility() == View.VISIBLE);
	}

	// ---- helpers

	private YMPInfoActivity detail(String id, boolean click) {
		// Starts the detail for this id and click flag.
		final YMPInfoActivity a = start(YMPInfoActivity.class, YMPInfoActivity.class, "id", id, "click", click);
		// Waits for the like counter, which is filled only once the detail has loaded.
		waitFor("the detail of " + id, () -> text(a, R.id.favoriteSizeLayout).endsWith("人喜欢"));
		return a;
	}

	/**
	 * Extras come as key and value pairs. Boolean values become boolean extras and any other value
	 * is cast to String, so an odd count or another value type throws. type is the class built,
	 * target the intent's component.
	 */
	private static <T extends Activity> T start(Class<T> type, Class<?> target, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private MyResellActivity myListings() {
		// Opens my listings with item set to 2 and waits until its 未交易 list shows item 2's row.
		MyResellActivity hub = Robolectric.buildActivity(MyResellActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyResellActivity.class).putExtra("item", 2)).setup().get();
		waitFor("my listings", () -> row(hub, "日本带回保温杯") != null);
		return hub;
	}

	/** The shown row of 未交易 holding this title, or null. */
	private static View row(MyResellActivity hub, String title) {
		// Only shown rows that have a title view are matched. This skips rows without one and rows
		// hidden by the list.
		View tab = hub.getFragmentManager().findFragmentById(R.id.fragement_page3).getView();
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.ymp_trading_lv)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.getVisibility() == View.VISIBLE && row.findViewById(R.id.ympOrder_title) != null
					&& title.equals(text(row, R.id.ympOrder_title))) {
				return row;
			}
		}
		return null;
	}

	private void comment(int item, int user, String text) {
		// Seeded comments take fresh store ids, are dated -50000 and go to the head of the list.
		Model.Comment c = new Model.Comment();
		c.id = store.nextId();
		c.type = "resell";
		c.type_id = item;
		c.user_id = user;
		c.comment = text;
		c.add_time = -50000;
		store.data.comments.add(0, c);
	}

	/**
	 * Sets all three form fields at once, so each call overwrites the last, and an empty string
	 * clears a field.
	 */
	private static void fill(Activity a, String title, String content, String price) {
		((EditText) a.findViewById(R.id.edit_name)).setText(title);
		((EditText) a.findViewById(R.id.edit_content)).setText(content);
		((EditText) a.findViewById(R.id.edit_value)).setText(price);
	}

	/** A small PNG file, as a camera or the gallery would leave. */
	private File image() throws Exception {
		// A new file in the temporary folder holding the placeholder PNG.
		File f = tmp.newFile();
		write(f, Png.placeholder("photo.png"));
		return f;
	}

	private static void write(File f, byte[] bytes) throws Exception {
		// The stream is closed even when the write fails.
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
	}

	/** 拍照 in the photo sheet; the camera writes the photo where the app asked. */
	private static void takePhoto(Activity a, int slot) throws Exception {
		// Opens the photo sheet on this slot and picks 拍照. The started intent must be a capture
		// whose output path receives the placeholder.
		a.findViewById(slot).performClick();
		clickInDialog("拍照");
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		write(photo, Png.placeholder("photo.png"));
		// The output path is chosen by the app, outside the temporary folder, so it is deleted
		// when the JVM exits.
		photo.deleteOnExit();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** 相册 in the photo sheet; the gallery answers with the file. */
	private static void pickPhoto(Activity a, int slot, File file) {
		// Opens the photo sheet and picks 相册. The answer carries the file's Uri, which may point
		// to a missing file.
		a.findViewById(slot).performClick();
		clickInDialog("相册");
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The video slot opens the recorder, which hands back its recording through Constants. */
	private void recordVideo(Activity a) throws Exception {
		// Skips the recorder screen: only its start is checked, and then both Constants paths
		// point at a clip in the temporary folder.
		a.findViewById(R.id.add_ymp_item_img7).performClick();
		ShadowActivity.IntentForResult recorder = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(VideoActivity.class.getName(), recorder.intent.getComponent().getClassName());
		File clip = tmp.newFile("clip.mp4");
		write(clip, new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		Constants.videoPath = clip.getPath();
		Constants.oldVideoPath = clip.getPath();
		// A RESULT_OK answer makes the add screen upload the clip named in Constants.
		shadowOf(a).receiveResult(recorder.intent, Activity.RESULT_OK, null);
	}

	private static Intent next(Activity a, Class<?> target) {
		// Takes the oldest started intent and fails with the expected screen's name if there is
		// none.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started, expected " + target.getSimpleName(), intent);
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent waitNext(Activity a, Class<?> target) {
		// Like next, but polls through TestSupport for a start that happens later.
		Intent intent = TestSupport.waitForStarted(a);
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits, letting animations run, until the condition holds. */
	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) {
		// Each poll advances the main looper by 50 ms of fake time, so posted work and timers run
		// before the condition is checked.
		TestSupport.waitUntil(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.call();
		});
	}

	private static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static String texts(View v) {
		// Joins every text under the view with "|". A null view gives an empty string, so checks
		// on a missing row just fail.
		return v == null ? "" : String.join("|", TestSupport.texts(v));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String dialogTexts() {
		// Reads the newest dialog, whether or not it is still showing.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Clicks the view showing this text in the dialog on top. */
	private static void clickInDialog(String text) {
		// Acts on the newest dialog, which must still be showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(text, d != null && d.isShowing());
		View v = TestSupport.viewWithText(d.getWindow().getDecorView(), text);
		assertNotNull(text + " in " + dialogTexts(), v);
		v.performClick();
		// Idling lets the click's handlers run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void scrollToEnd(View scroll) {
		// 1 << 20 is 1048576 px, far past the content, so the view lands at its bottom.
		scroll.scrollTo(0, 1 << 20);
	}
}
