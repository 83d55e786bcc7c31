package com.pelbelia.ui.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.StoreDetail;
import com.pelbelia.ui.mine.UserMessage;
import com.pelbelia.widget.AutoListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class InterestTest extends AppTestCase {

	void addFollow(String kind, String tgt, long date) throws Exception {
		server.follows.put(kind + ":u1>" + tgt, new JSONObject().put("kind", kind).put("src", "u1").put("tgt", tgt).put("status", 1).put("createDate", date));
	}

	/** Opens the Interest tab's store list and the chat of the named store. */
	StoreUserMsg openChat(MainActivity main, String store) {
		click(main, R.id.rlInterest);
		idle(0);
		click(main, R.id.tvStore);
		ListView lv = main.findViewById(R.id.lvInterest);
		waitUntil("the store " + store, () -> row(lv, store) != null);
		row(lv, store).findViewById(R.id.rlGoStore).performClick();
		return follow(StoreUserMsg.class);
	}

	/** Scrolls the list to its top and pulls it down past its refresh header. */
	static void pullDown(AutoListView lv) {
		lv.setSelection(0);
		rows(lv);
		long t = SystemClock.uptimeMillis();
		float dy = lv.maxPaddingTop * 3 + 10;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 10, 10 + dy, 10 + dy };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			lv.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * I1: the Interest tab lists the articles of the people Lily follows and, on its other
	 * segment, page by page (a page that failed once is asked for again), the stores she follows
	 * with their last message; the unread store notice marks the segment and the tab. A store
	 * opens its chat; back from it the tab reloads (needRefresh): the marks are gone, and so is a
	 * store unfollowed meanwhile.
	 */
	@Test
	public void theInterestTabListsFollowedArticlesAndStores() throws Exception {
		addFollow("user", "u3", 1717290000000L);
		addFollow("store", "st2", 1717290000000L);
		for (int i = 3; i <= 12; i++) {
			server.stores.put("st" + i, new JSONObject().put("storeID", "st" + i).put("name", "小店" + i));
			addFollow("store", "st" + i, 1717300000000L + i);
		}
		MainActivity main = launchLoggedIn();
		click(main, R.id.rlInterest);
		idle(0);
		ListView lv = main.findViewById(R.id.lvInterest);
		waitUntil("the articles", () -> count(lv, R.id.tvEventTitle) == 2);
		assertEquals("Ken分享", text(row(lv, "街头球鞋"), R.id.tvEventTitle));
		assertEquals("Momo分享", text(row(lv, "我的通勤包"), R.id.tvEventTitle));
		assertNull(row(lv, "新入手的口红"));
		waitUntil("the new-message marks", () -> main.findViewById(R.id.ivMsgTip).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.ivMsgTipInte).getVisibility() == View.VISIBLE);

		click(main, R.id.tvStore);
		Interest interest = (Interest) MainActivity.current;
		waitUntil("the first page of stores", () -> interest.storeUsers.size() == 10);
		// rows() reaches the end of the list: the second page of stores is asked for and fails
		// once; a tap on the list's footer asks again.
		server.fail("notification/syn_interest.rest");
		assertNotNull(row(lv, "夏季新品上架"));
		assertNotNull(row(lv, "Petal 小铺"));
		idle(0);
		finishQueuedWork();
		server.release();
		((AutoListView) lv).onClick(lv);
		waitUntil("page 1 of the stores", () -> count(lv, R.id.rlGoStore) == 12);

		row(lv, "夏季新品上架").findViewById(R.id.rlGoStore).performClick();
		StoreUserMsg chat = follow(StoreUserMsg.class);
		assertEquals("st1", chat.storeId);
		waitUntil("the chat", () -> chat.storeMessages.size() == 1);
		server.follows.get("store:u1>st2").put("status", 0);
		back();
		waitUntil("the reloaded stores", () -> count(lv, R.id.rlGoStore) == 11 && row(lv, "Petal 小铺") == null);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ivMsgTip).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ivMsgTipInte).getVisibility());
	}

	/**
	 * I2: the chat shows the newest page oldest first; pulling down puts the older page in
	 * front (asked for again after it failed once); reading marks the store's messages read here
	 * and on the stand-in.
	 */
	@Test
	public void theStoreChatPagesBackAndMarksRead() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// 消息5 is an image; 消息3 an image whose JSON does not parse.
			server.storeSay("st1", "u1", i == 3 ? "{" : i == 5 ? "{\"image_url\":\"prod_p1.png\",\"image_width\":800,\"image_height\":600}" : "消息" + i);
		}
		MainActivity main = launchLoggedIn();
		waitUntil("the unread notices", () -> UserMessagesSvc.countUnReadStoreMessages("st1") == 12);
		StoreUserMsg chat = openChat(main, "Lumen 旗舰店");
		AutoListView lv = chat.lvStoreDetail;
		waitUntil("the newest page", () -> count(lv, R.id.tvUWords) == 10);
		assertEquals("消息2", text(rows(lv).get(1), R.id.tvUWords));
		assertEquals("消息11", text(rows(lv).get(10), R.id.tvUWords));
		assertEquals(0, UserMessagesSvc.countUnReadStoreMessages("st1"));

		server.fail("storemessage/do_sync_store_message.rest");
		pullDown(lv);
		idle(0);
		finishQueuedWork();
		server.release();
		pullDown(lv);
		waitUntil("the older page", () -> chat.storeMessages.size() == 12);
		View first = rows(lv).get(1);
		assertEquals(View.VISIBLE, first.findViewById(R.id.llStoreMessage).getVisibility());
		assertEquals("夏季新品上架", text(first, R.id.tvSTitle));
		assertEquals("消息1", text(rows(lv).get(2), R.id.tvUWords));
		// 消息3 has the row 消息5's image had: it keeps neither that image's url (a tap would enlarge it) nor its size.
		ImageView image = rows(lv).get(4).findViewById(R.id.ivUImage);
		assertNull(image.getTag(R.id.tag_media_src_key));
		assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
		for (JSONObject n : server.notifications.values()) {
			if ("st1".equals(n.optString("sender"))) assertEquals(1, n.optInt("status"));
		}
	}

	/** I3: an empty text is refused with "亲说点什么吧"; a text is stored by the stand-in and shown last. */
	@Test
	public void aMessageIsSentToTheStore() {
		MainActivity main = launchLoggedIn();
		StoreUserMsg chat = openChat(main, "夏季新品上架");
		waitUntil("the chat", () -> chat.storeMessages.size() == 1);

		type(chat, R.id.etMessage, "  ");
		click(chat, R.id.btnSend);
		assertEquals("亲说点什么吧", lastToast());

		type(chat, R.id.etMessage, "有S码吗");
		click(chat, R.id.btnSend);
		assertFalse(chat.findViewById(R.id.btnSend).isEnabled());
		waitUntil("the sent message", () -> chat.storeMessages.size() == 2);
		JSONObject sent = null;
		for (JSONObject n : server.notifications.values()) {
			if (n.optInt("notificationType") == 12) sent = n;
		}
		assertEquals("有S码吗", sent.optString("notificationContent"));
		assertEquals("u1", sent.optString("from"));
		assertEquals("st1", sent.optString("to"));
		assertEquals("'Lily'给你发送了一条消息", sent.optString("notificationTitle"));
		assertNotNull(row(chat.lvStoreDetail, "有S码吗"));
		assertEquals("", text(chat, R.id.etMessage));
		assertTrue(chat.findViewById(R.id.btnSend).isEnabled());
	}

	/** I4 (with C4): the chat opens the store's page (Type 1); unfollowing there closes both. */
	@Test
	public void unfollowingFromTheChatsStorePageClosesBoth() {
		MainActivity main = launchLoggedIn();
		StoreUserMsg chat = openChat(main, "夏季新品上架");
		waitUntil("the chat", () -> chat.store != null);
		click(chat, R.id.btnStoreInfo);
		StoreDetail detail = follow(StoreDetail.class);
		assertEquals(1, detail.getIntent().getIntExtra("Type", -1));
		waitUntil("the follow state", () -> "取消关注".equals(text(detail, R.id.btnRelation)));
		assertEquals("Lumen 旗舰店", text(detail, R.id.tvStoreName));

		click(detail, R.id.btnRelation);
		waitUntil("both screens to close", () -> chat.isFinishing());
		assertTrue(detail.isFinishing());
		assertEquals(main, settle());
		assertEquals(0, server.follows.get("store:u1>st1").optInt("status"));
	}

	/**
	 * B1: a logged-in user is on the relay; what the stand-in creates for her arrives as the
	 * notification R.string.app_name, opening the store chat ("From") or the message center on
	 * the notice's tab ("NotifyType"), and the unread notices are synced. A push while the chat
	 * is open reloads it and takes the notification away.
	 */
	@Test
	public void pushesBecomeNotificationsThatOpenTheirScreen() throws Exception {
		launchLoggedIn();
		waitUntil("Lily on the relay", () -> server.onRelay("u1"));
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));

		server.storeSay("st1", "u1", "您的订单已发货");
		waitUntil("the notification", () -> nm.getNotification(R.string.app_name) != null);
		Intent open = shadowOf(nm.getNotification(R.string.app_name).contentIntent).getSavedIntent();
		assertEquals(StoreUserMsg.class.getName(), open.getComponent().getClassName());
		assertEquals("st1", open.getStringExtra("From"));
		waitUntil("the synced notice", () -> UserMessagesSvc.countUnReadStoreMessages("st1") == 2);

		StoreUserMsg chat = start(StoreUserMsg.class, open, -1);
		waitUntil("the pushed message", () -> row(chat.lvStoreDetail, "您的订单已发货") != null);
		server.storeSay("st1", "u1", "还有一件");
		waitUntil("the chat reloaded", () -> row(chat.lvStoreDetail, "还有一件") != null);
		waitUntil("the notification cancelled", () -> nm.getNotification(R.string.app_name) == null);

		server.choose("a4");
		waitUntil("the system notification", () -> nm.getNotification(R.string.app_name) != null);
		Notification n = nm.getNotification(R.string.app_name);
		open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(UserMessage.class.getName(), open.getComponent().getClassName());
		assertEquals(9, open.getIntExtra("NotifyType", 0));
		UserMessage center = start(UserMessage.class, open, -1);
		ListView lv = center.findViewById(R.id.lvUserMessages);
		waitUntil("the system tab", () -> rows(lv).size() > 1
				&& ((TextView) ((RelativeLayout) lv.findViewById(R.id.rlMessage3)).getChildAt(1)).getCurrentTextColor() == Color.WHITE);
	}

	/**
	 * B2: the stand-in's unread notices (follow, comment, like, store message) are synced after
	 * the login and light the Mine and Interest dots; reading the messages clears the Mine dot.
	 */
	@Test
	public void unreadNoticesLightTheDotsUntilRead() throws Exception {
		server.notifications.put("n9", new JSONObject().put("notificationId", "n9").put("notificationType", 2)
				.put("notificationTitle", "Ken赞了你的宝贝").put("notificationTarget", "pr1").put("status", 0)
				.put("createDate", 1717340000000L).put("sender", "u3").put("from", "u3").put("to", "u1"));
		MainActivity main = launchLoggedIn();
		waitUntil("both dots", () -> main.findViewById(R.id.ivMsgTipMine).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.ivMsgTipInte).getVisibility() == View.VISIBLE);
		assertEquals(3, UserMessagesSvc.countUnReadMineMessages());
		assertEquals(1, UserMessagesSvc.countInterestsMessages());

		click(main, R.id.rlMine);
		idle(0);
		ListView mine = main.findViewById(R.id.lvMine);
		waitUntil("the Mine tab", () -> rows(mine).size() > 0 && mine.findViewById(R.id.ivMessages) != null);
		mine.findViewById(R.id.ivMessages).performClick();
		UserMessage center = follow(UserMessage.class);
		ListView lv = center.findViewById(R.id.lvUserMessages);
		for (int tab : new int[] { R.id.rlMessage1, R.id.rlMessage2 }) {
			waitUntil("a tab's notices", () -> rows(lv).size() > 3);
			lv.findViewById(tab).performClick();
		}
		waitUntil("all read", () -> rows(lv).size() > 3 && UserMessagesSvc.countUnReadMineMessages() == 0);
		back();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ivMsgTipMine).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivMsgTipInte).getVisibility());
	}
}
