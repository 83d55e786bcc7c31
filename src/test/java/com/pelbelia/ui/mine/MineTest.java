package com.pelbelia.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Styles;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.FavoritesSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.ArticleDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MineTest extends AppTestCase {

	/** Logs in as Lily, waits for the login's syncs of her favourites and unread notices, and opens the Mine tab. */
	private Mine openMine() {
		MainActivity main = launchLoggedIn();
		waitUntil("my favourites and notices", () -> !FavoritesSvc.userFavoriteList("u1").isEmpty()
				&& UserMessagesSvc.countUnReadMineMessages() > 0);
		click(main, R.id.rlMine);
		idle(0);
		return (Mine) MainActivity.current;
	}

	/** Lily also favours Ken's article a3, so her favourites are a2 (older) and a3. */
	private void favourA3() throws Exception {
		server.favorites.put("fv9", new JSONObject().put("favoriteId", "fv9").put("status", 1).put("favoriteDate", 1717500000000L)
				.put("favoriteTarget", "a3").put("targetType", 0).put("favoriteBy", "u1"));
	}

	/** M1: header, counts and style, my shares newest first, my favourites with their authors; rows open. */
	@Test
	public void myPageShowsMyProfileSharesAndFavourites() throws Exception {
		favourA3();
		Mine mine = openMine();
		List<View> rows = rows(mine.lvMine);
		assertEquals("Lily|2|分享|1|关注|2|粉丝|2|被赞|我的分享|我的收藏|", texts(rows.get(0)));
		assertEquals("简约", ((Styles) mine.llUserStyles.getChildAt(0).getTag()).getStyleName());
		assertEquals(View.GONE, mine.llUserStyles.getChildAt(1).getVisibility());
		assertTrue(texts(rows.get(2)).startsWith("新入手的口红|"));
		assertTrue(texts(rows.get(3)).startsWith("夏日白裙搭配|"));
		assertEquals(4, rows.size());

		mine.tvMyFavos.performClick();
		rows = rows(mine.lvMine);
		assertTrue(texts(rows.get(2)).startsWith("Ken分享|街头球鞋|"));
		assertTrue(texts(rows.get(3)).startsWith("Momo分享|我的通勤包|"));
		rows.get(3).findViewById(R.id.ivUserFace).performClick();
		assertEquals("u2", ((ClientUser) follow(UserCenter.class).getIntent().getSerializableExtra("ClientUser")).getUserID());
		back();
		rows.get(2).findViewById(R.id.llArtInfo).performClick();
		assertEquals("a3", ((Article) follow(ArticleDetail.class).getIntent().getSerializableExtra("Article")).getArticleId());
	}

	/** M1: the syncs that a login starts reach my page when their replies come after Login has closed. */
	@Test
	public void theLoginsSyncsReachMyPageAfterLoginHasClosed() throws Exception {
		favourA3();
		server.hold("clientuser/sync_myself_info.rest", "clientuser/sync_my_favorites.rest");
		MainActivity main = launchLoggedIn();
		click(main, R.id.rlMine);
		idle(0);
		Mine mine = (Mine) MainActivity.current;
		mine.tvMyFavos.performClick();
		assertEquals(0, mine.favorArts.size());
		server.release();
		waitUntil("my favourites", () -> mine.favorArts.size() == 2);
		assertTrue(texts(rows(mine.lvMine).get(2)).startsWith("Ken分享|街头球鞋|"));
	}

	/** M2: removing a favourite after confirming drops it from the list here and at the stand-in; the row left, without products, shows no cover. */
	@Test
	public void removingAFavouriteDropsItHereAndAtTheServer() throws Exception {
		favourA3();
		// Momo's bag has lost its product.
		server.articles.get("a2").put("articleProducts", new JSONArray());
		Mine mine = openMine();
		mine.tvMyFavos.performClick();
		rows(mine.lvMine).get(2).findViewById(R.id.ivRemove).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否取消收藏?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the favourite to go", () -> mine.favorArts.size() == 1);
		List<View> rows = rows(mine.lvMine);
		assertEquals(3, rows.size());
		assertTrue(texts(rows.get(2)).startsWith("Momo分享|我的通勤包|"));
		// Its row, which showed the removed article, shows no cover.
		finishQueuedWork();
		assertNull(((ImageView) rows.get(2).findViewById(R.id.ivArtPhoto)).getDrawable());
		assertEquals(0, server.favorites.get("fv9").getInt("status"));
		assertEquals(1, server.favorites.get("fv1").getInt("status"));
	}

	/** M3: the four tabs with their notices and unread badges; a system notice (one without a sender too) shows and opens MessageDetail, a chosen article and a follower open their screens; a failed next page is asked again. */
	@Test
	public void notificationsShowByTabWithBadgesAndOpen() throws Exception {
		server.choose("a4");
		// An old notice that has no sender.
		server.notifications.put("n9", new JSONObject().put("notificationId", "n9").put("notificationType", 4).put("notificationTitle", "系统维护通知")
				.put("status", 1).put("createDate", 1717000000000L).put("to", "u1"));
		Mine mine = openMine();
		assertEquals(R.drawable.ic_user_message_unreaded, shadowOf(mine.ivMessages.getDrawable()).getCreatedFromResId());
		mine.ivMessages.performClick();
		UserMessage um = follow(UserMessage.class);
		waitUntil("the notices", () -> um.systemMsgs.size() == 3);
		// Badges of the other tabs; the open comment tab's rows are marked read as they are drawn.
		assertEquals(View.INVISIBLE, um.ivMsgTip1.getVisibility());
		assertEquals(View.VISIBLE, um.ivMsgTip2.getVisibility());
		assertEquals(View.VISIBLE, um.ivMsgTip3.getVisibility());
		List<View> rows = rows(um.lvUserMessages);
		assertTrue(texts(rows.get(2)), texts(rows.get(2)).startsWith("Momo|回复|") && texts(rows.get(2)).endsWith("|好看！|白色连衣裙|Lily|"));

		um.rlMessage2.performClick();
		rows = rows(um.lvUserMessages);
		assertEquals(View.INVISIBLE, um.ivMsgTip0.getVisibility());
		assertTrue(texts(rows.get(2)), texts(rows.get(2)).startsWith("Momo关注了你|"));
		um.lvUserMessages.performItemClick(rows.get(2), 2, 0);
		assertEquals("u2", ((ClientUser) follow(UserCenter.class).getIntent().getSerializableExtra("ClientUser")).getUserID());
		back();

		// Older system notices make a second page of the tab; its first load-more fails (retried below).
		for (int i = 10; i < 22; i++) {
			server.notifications.put("n" + i, new JSONObject(server.notifications.get("n9").toString()).put("notificationId", "n" + i)
					.put("createDate", 1716000000000L - i));
		}
		server.fail("notification/syn_notification.rest");
		um.rlMessage3.performClick();
		String noMore = um.getString(R.string.auto_listview_no_more);
		waitUntil("the failed page", () -> rowTexts(um.lvUserMessages, R.id.tvFooterTip).equals(List.of(noMore)));
		server.release();
		rows = rows(um.lvUserMessages);
		assertTrue(texts(rows.get(2)), texts(rows.get(2)).contains("你的文章被选为精选|"));
		assertTrue(texts(rows.get(3)), texts(rows.get(3)).contains("欢迎加入|"));
		assertTrue(texts(rows.get(4)), texts(rows.get(4)).contains("系统维护通知|"));
		rows.get(3).findViewById(R.id.llContents).performClick();
		MessageDetail detail = follow(MessageDetail.class);
		assertEquals("欢迎加入", text(detail, R.id.tvMessageTitle));
		assertEquals("Lily，欢迎你！快去分享你的第一件宝贝吧。", text(detail, R.id.tvMessageContents));
		back();
		rows.get(2).findViewById(R.id.llContents).performClick();
		assertEquals("a4", ((Article) follow(ArticleDetail.class).getIntent().getSerializableExtra("Article")).getArticleId());
		back();
		((View) inRows(um.lvUserMessages, R.id.tvFooterTip).get(0).getParent()).performClick();
		waitUntil("the page", () -> rowTexts(um.lvUserMessages, R.id.tvFooterTip).equals(List.of(noMore)));
		assertEquals(8, um.systemMsgs.size());

		back();
		assertEquals(R.drawable.ic_user_message, shadowOf(mine.ivMessages.getDrawable()).getCreatedFromResId());
		for (String n : new String[] { "n1", "n2", "n4" }) {
			assertEquals(1, server.notifications.get(n).getInt("status"));
		}
	}

	/** M4: my styles come pre-ticked; a seventh is refused; the six chosen are saved at the stand-in and shown on my page. */
	@Test
	public void myStylesAreSavedAtMostSix() throws Exception {
		for (int i = 5; i <= 7; i++) {
			server.styles.put("s" + i, new JSONObject(server.styles.get("s1").toString()).put("styleId", "s" + i).put("styleName", "风格" + i));
		}
		Mine mine = openMine();
		mine.ivAddStyles.performClick();
		AttendStyles as = follow(AttendStyles.class);
		waitUntil("the styles", () -> as.styles.size() == 7);
		assertEquals(1, as.styles.get(0).getStatus().intValue());
		for (int i = 1; i < 7; i++) {
			as.gvStyles.performItemClick(null, i, 0);
		}
		assertEquals("只能添加6个购物风格", lastToast());
		assertEquals(0, as.styles.get(6).getStatus().intValue());
		as.gvStyles.performItemClick(null, 0, 0);
		as.gvStyles.performItemClick(null, 6, 0);
		click(as, R.id.btnAttend);
		waitForToast("购物风格添加成功");
		settle();
		assertEquals(0, server.follows.get("style:u1>s1").getInt("status"));
		for (int i = 2; i <= 7; i++) {
			assertEquals(1, server.follows.get("style:u1>s" + i).getInt("status"));
		}
		assertEquals(6, ClientUserSvc.loginUser().getAttentionStyles().size());
		assertEquals("风格7", ((Styles) mine.llUserStyles.getChildAt(5).getTag()).getStyleName());
	}

	private AttendHotUsers openHotUsers() {
		Mine mine = openMine();
		mine.ivAddFriends.performClick();
		click(follow(AddFirends.class), R.id.rlAddFriendsBaiXiu);
		AttendHotUsers hot = follow(AttendHotUsers.class);
		waitUntil("the recommended users", () -> hot.hotUsers.size() == 3);
		return hot;
	}

	/** M5: with none of the recommended users followed, 关注 asks for a choice; then the two picked are followed. */
	@Test
	public void followingPickedRecommendedUsers() throws Exception {
		server.follows.get("user:u1>u2").put("status", 0);
		AttendHotUsers hot = openHotUsers();
		click(hot, R.id.btnAttend);
		assertEquals("你还没有选择要关注的用户", lastToast());
		assertEquals("Momo", hot.hotUsers.get(0).getRelUser().getUserName());
		hot.gvHotusers.performItemClick(null, 1, 0);
		hot.gvHotusers.performItemClick(null, 2, 0);
		click(hot, R.id.btnAttend);
		waitUntil("the screen to close", hot::isFinishing);
		assertEquals(0, server.follows.get("user:u1>u2").getInt("status"));
		assertTrue(server.follows.get("user:u1>u3").getInt("status") == 1 && server.follows.get("user:u1>u5").getInt("status") == 1);
		assertEquals(2, ClientUserSvc.loginUser().getAttentionNum().intValue());
	}

	/** M5: 关注全部 follows every recommended user. */
	@Test
	public void followingAllRecommendedUsers() throws Exception {
		AttendHotUsers hot = openHotUsers();
		click(hot, R.id.btnAttendAll);
		waitUntil("the screen to close", hot::isFinishing);
		for (String u : new String[] { "u2", "u3", "u5" }) {
			assertEquals(1, server.follows.get("user:u1>" + u).getInt("status"));
		}
		assertEquals(3, ClientUserSvc.loginUser().getAttentionNum().intValue());
	}
}
