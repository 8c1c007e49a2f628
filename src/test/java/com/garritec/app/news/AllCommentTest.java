/*
 * A Robolectric test that opens AllCommentActivity with an id extra and adds twelve comments to
 * info item 5 in the BackendServer store. It pulls up at the list's end to load more pages until
 * the no-more toast appears. It then opens item 1 to check that a new screen starts from its own
 * first page.
 */
package com.garritec.app.news;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.AllCommentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AllCommentActivity, started by its entryActivity Intent: an item's comments, page by page. */
@RunWith(RobolectricTestRunner.class)
public class AllCommentTest {

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	private static AllCommentActivity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class).putExtra("id", String.valueOf(id));
		return News.open(AllCommentActivity.class, intent);
	}

	@Test
	public void commentsArePagedAndEachScreenStartsAtPageOne() {
		TestSupport.server();
		// Twelve comments on item 5 give two pages: the counter shows 10 at first and 12 after one
		// pull-up, so a page holds ten.
		News.addComments("info", 5, 12);
		AllCommentActivity all = open(5);
		PullToRefreshListView pull = (PullToRefreshListView) all.findViewById(R.id.comment_ListView);
		ListView list = pull.getRefreshableView();
		News.waitText(all, "10\t 条评论");
		// The last comment added appears on the first page.
		assertTrue(News.row(list, "第12条评论") > 0 && News.row(list, "小红") > 0);

		News.scrollToEnd(list, true);
		// A pull-up only loads more once the list is scrolled to its end, so the scroll comes
		// first.
		TestSupport.pull(pull, true);
		News.waitText(all, "12\t 条评论");
		assertTrue(News.row(list, "第1条评论") > 0);
		News.scrollToEnd(list, true);
		TestSupport.pull(pull, true);
		// A third pull finds nothing left and shows a toast instead of adding rows.
		TestSupport.waitForToast("没有更多评论了");

		AllCommentActivity other = open(1);
		// A new screen for item 1 shows its own count of 2, not the 12 reached on item 5.
		News.waitText(other, "2\t 条评论");
		assertTrue(News.screen(other).contains("降噪效果怎么样？"));
	}
}
