/*
 * Robolectric tests that open another user's profile, the follow and fan lists and the @ picker,
 * then click real views and check both the text shown and the test server's follow records. Each
 * test changes the server's maps (articles, products, users, follows) before opening the screen
 * that loads them. Replies are delayed with server.hold or made to fail with server.fail, then let
 * through with server.release, to cover retries and replies that arrive together. Loads run off
 * the main thread, so results are polled with waitUntil rather than checked at once.
 */
package com.pelbelia.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Styles;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.choice.CommentEdit;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PeopleTest extends AppTestCase {

	/** Logs in as Lily and opens 我的. */
	private MainActivity mine() {
		MainActivity main = launchLoggedIn();
		click(main, R.id.rlMine);
		// Runs the queued tab switch, so the caller's clicks reach the 我的 tab's views; unlike the
		// other suites' helpers, this one does not wait for the login's syncs.
		idle(0);
		return main;
	}

	/** D10: another user's header, counts, styles and shared articles (a blocked one left out), newest first; their follows' next page after a failed try. */
	@Test
	public void anotherUsersProfile() throws Exception {
		// a5 is a copy of a4 with status 3 and its own product p6, a copy of p5 that points back
		// at a5; the profile must still list only the two titles asserted below.
		server.articles.put("a5", new JSONObject(server.articles.get("a4").toString()).put("articleId", "a5")
				.put("articleTitle", "被屏蔽的").put("status", 3).put("articleProducts", new JSONArray().put("p6")));
		server.products.put("p6", new JSONObject(server.products.get("p5").toString()).put("productId", "p6").put("productArticle", "a5"));
		inRows(newest(launch()).lvArticleList, R.id.rlUser).get(0).performClick();

		UserCenter lily = follow(UserCenter.class);
		waitUntil("the articles", () -> rowTexts(lily.lvUserInfo, R.id.tvArtTitle).size() == 2);
		assertEquals(List.of("新入手的口红", "夏日白裙搭配"), rowTexts(lily.lvUserInfo, R.id.tvArtTitle));
		assertEquals("Lily", lily.tvUserName.getText().toString());
		// Order is shares, follows, fans, praises, matching the header's four counters.
		assertEquals(List.of("2", "1", "2", "2"), List.of(lily.tvShareNum.getText().toString(), lily.tvAttendNum.getText().toString(),
				lily.tvFansNum.getText().toString(), lily.tvParisedNum.getText().toString()));
		assertEquals("s1", ((Styles) lily.llUserStyles.getChildAt(0).getTag()).getStyleId());
		assertEquals(View.GONE, lily.llUserStyles.getChildAt(1).getVisibility());
		assertEquals("关注TA", lily.btnRelation.getText().toString());
		assertEquals(View.VISIBLE, lily.btnRelation.getVisibility());

		lily.llAttendNum.performClick();
		UserRelation follows = follow(UserRelation.class);
		assertEquals("关注", text(follows, R.id.tvTitle));
		waitUntil("the follows", () -> rowTexts(follows.lvRelateUsers, R.id.tvUserName).equals(List.of("Momo")));

		// 14 more follows make a second page; its first load-more fails, and the retry asks for it again.
		for (int i = 10; i < 24; i++) {
			server.users.put("u" + i, new JSONObject(server.users.get("u3").toString()).put("userID", "u" + i).put("userName", "U" + i));
			server.follows.put("user:u1>u" + i, new JSONObject().put("kind", "user").put("src", "u1").put("tgt", "u" + i).put("status", 1)
					.put("createDate", 1717300000000L + i));
		}
		server.fail("userrelations/sync_attention_user_list.rest");
		// The footer row is the tip text's parent; tapping it asks for the next page.
		View footer = (View) inRows(follows.lvRelateUsers, R.id.tvFooterTip).get(0).getParent();
		String noMore = follows.getString(R.string.auto_listview_no_more);
		footer.performClick();
		// A failed page also leaves the no-more text in the footer, so the same text is awaited
		// for the failure and for the later success.
		waitUntil("the failed page", () -> text(footer, R.id.tvFooterTip).equals(noMore));
		server.release();
		footer.performClick();
		waitUntil("the page", () -> text(footer, R.id.tvFooterTip).equals(noMore));
		// The list grows from one row to six, so the retried load-more adds five of the fourteen
		// new follows, not all of them.
		assertEquals(6, rowTexts(follows.lvRelateUsers, R.id.tvUserName).size());
	}

	/** D10/D11: a visitor's follow asks for a login first; the profile then reloads with my follow state. */
	@Test
	public void aVisitorLogsInToFollow() {
		// Row 2's user area belongs to Momo, as the wait below confirms.
		inRows(newest(launch()).lvArticleList, R.id.rlUser).get(2).performClick();
		UserCenter momo = follow(UserCenter.class);
		waitUntil("the profile", () -> "Momo".equals(momo.tvUserName.getText().toString()));
		assertEquals("关注TA", momo.btnRelation.getText().toString());
		momo.btnRelation.performClick();
		// Getting momo back shows that the login returns to the profile that asked for it.
		assertEquals(momo, logInAs("13800000001", "123456"));
		waitUntil("the reload", () -> "取消关注".equals(momo.btnRelation.getText().toString()));
		// The stored u1 to u2 follow is what turns the reloaded button into 取消关注.
		assertEquals(1, server.follows.get("user:u1>u2").optInt("status"));
	}

	/**
	 * D11: following a fan from their profile: the button, my follow count, the stand-in and the
	 * fan list's row change; then unfollowing from the row's button. The list comes after a failed
	 * first page; two quick taps each change their own row.
	 */
	@Test
	public void followAndUnfollowAUser() throws Exception {
		MainActivity main = mine();
		// The first page fails; a tap on the footer then loads it.
		server.fail("userrelations/sync_fans_user_list.rest");
		click(main, R.id.llFansNum);
		UserRelation fans = follow(UserRelation.class);
		assertEquals("粉丝", text(fans, R.id.tvTitle));
		// Lets the failed first request end before release, so only the footer tap below makes the
		// successful load.
		finishQueuedWork();
		server.release();
		List<View> none = rows(fans.lvRelateUsers);
		// With no rows loaded, the last row is the footer.
		none.get(none.size() - 1).performClick();
		waitUntil("the fans", () -> rowTexts(fans.lvRelateUsers, R.id.tvUserName).size() == 2);
		assertEquals(List.of("Momo", "Ken"), rowTexts(fans.lvRelateUsers, R.id.tvUserName));
		// Momo is already followed and Ken is not, so only Ken's row offers 关注TA.
		assertEquals(List.of("取消关注", "关注TA"), rowTexts(fans.lvRelateUsers, R.id.btnAction));
		inRows(fans.lvRelateUsers, R.id.rlUserRelationRow).get(1).performClick();

		UserCenter ken = follow(UserCenter.class);
		waitUntil("the profile", () -> "Ken".equals(ken.tvUserName.getText().toString()));
		ken.btnRelation.performClick();
		waitUntil("the follow", () -> "取消关注".equals(ken.btnRelation.getText().toString()));
		assertEquals(1, server.follows.get("user:u1>u3").getInt("status"));
		// The follow raises Lily's count from 1 to 2.
		assertEquals(2, ClientUserSvc.loginUser().getAttentionNum().intValue());
		back();
		// Ken's row shows the new state on return, without tapping the list.
		assertEquals(List.of("取消关注", "取消关注"), rowTexts(fans.lvRelateUsers, R.id.btnAction));

		inRows(fans.lvRelateUsers, R.id.btnAction).get(1).performClick();
		waitUntil("the unfollow", () -> rowTexts(fans.lvRelateUsers, R.id.btnAction).equals(List.of("取消关注", "关注TA")));
		assertEquals(0, server.follows.get("user:u1>u3").getInt("status"));
		assertEquals(1, ClientUserSvc.loginUser().getAttentionNum().intValue());

		// Two taps before the replies: each reply changes its own user's row.
		server.hold("userrelations/set_user_relation.rest");
		inRows(fans.lvRelateUsers, R.id.btnAction).get(0).performClick();
		inRows(fans.lvRelateUsers, R.id.btnAction).get(1).performClick();
		server.release();
		// Momo turns from followed to not followed, and Ken from not followed to followed.
		waitUntil("both replies", () -> rowTexts(fans.lvRelateUsers, R.id.btnAction).equals(List.of("关注TA", "取消关注")));
		assertEquals(0, server.follows.get("user:u1>u2").getInt("status"));
		assertEquals(1, server.follows.get("user:u1>u3").getInt("status"));
	}

	/** D12: my follow list opens a user; the @ picker lists the same users and puts the chosen one in my comment. */
	@Test
	public void followListAndMentionPicker() throws Exception {
		// Adds Ken as a second follow, so the list and the picker each hold two users.
		server.follows.put("user:u1>u3", new JSONObject().put("kind", "user").put("src", "u1").put("tgt", "u3").put("status", 1)
				.put("createDate", 1717290000000L));
		MainActivity main = mine();
		click(main, R.id.llAttendNum);
		UserRelation follows = follow(UserRelation.class);
		waitUntil("the follows", () -> rowTexts(follows.lvRelateUsers, R.id.tvUserName).size() == 2);
		assertEquals(List.of("Momo", "Ken"), rowTexts(follows.lvRelateUsers, R.id.tvUserName));
		inRows(follows.lvRelateUsers, R.id.rlUserRelationRow).get(0).performClick();
		// Reads the started intent to check the extra that the profile is opened with.
		Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserCenter.class.getName(), user.getComponent().getClassName());
		assertEquals("u2", ((ClientUser) user.getSerializableExtra("ClientUser")).getUserID());
		back();

		inRows(newest(main).lvArticleList, R.id.ivPhoto).get(1).performClick();
		ArticleDetail detail = follow(ArticleDetail.class);
		ListView products = detail.findViewById(R.id.lvArtDetails);
		waitUntil("the comment button", () -> !inRows(products, R.id.btnPubCom).isEmpty());
		inRows(products, R.id.btnPubCom).get(0).performClick();
		CommentEdit comment = follow(CommentEdit.class);
		type(comment, R.id.etDesc, "好看");
		((EditText) comment.findViewById(R.id.etDesc)).setSelection(2);
		click(comment, R.id.ivFriends);
		UserRelation picker = follow(UserRelation.class);
		assertEquals("AT好友", text(picker, R.id.tvTitle));
		waitUntil("the friends", () -> rowTexts(picker.lvRelateUsers, R.id.tvUserName).size() == 2);
		// The picker's rows have no follow buttons.
		assertEquals(List.of(), inRows(picker.lvRelateUsers, R.id.btnAction));
		inRows(picker.lvRelateUsers, R.id.rlUserRelationRow).get(1).performClick();
		// Picking a user closes the picker and returns to the comment screen.
		assertEquals(comment, settle());
		assertEquals("好看 @Ken ", text(comment, R.id.etDesc));
	}
}
