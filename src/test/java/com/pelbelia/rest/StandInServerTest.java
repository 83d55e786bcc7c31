package com.pelbelia.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelbelia.AppTestCase;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.StoreMessage;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.PullThread;
import com.pelbelia.utils.MediaUtil;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The app's own rest classes and RestClient against the stand-in backend and its relay. */
public class StandInServerTest extends AppTestCase {

	@Test
	public void loginChecksThePasswordAndStoresTheUser() throws Exception {
		assertFalse(ClientUserSvc.isShareAccountExit("1"));
		// A wrong password is answered with 1003 and leaves no user logged in.
		assertEquals(1003, login("13800000001", "wrong1").resultCode);
		assertFalse(ClientUserSvc.isLogedIn());

		assertEquals(1001, login("13800000001", "123456").resultCode);
		assertTrue(ClientUserSvc.isLogedIn());
		assertEquals("Lily", ClientUserSvc.loginUser().getUserName());

		// The unread sync's user record (obj1) is the user's own, and is stored.
		server.users.get("u1").put("userDesc", "周末去逛街");
		// The record is changed on the server first, so the stored description can only come from
		// this sync's reply.
		UserMessagesRest.doSyncUnReadNotifications(new MessageObject(true));
		assertEquals("周末去逛街", ClientUserSvc.loadById("u1").getUserDesc());

		// The second page of a store's history holds its oldest post.
		for (int i = 1; i <= 10; i++) {
			server.storeBroadcast("st1", "上新 " + i, "", null);
		}
		MessageObject history = new MessageObject(true);
		history.str0 = "st1";
		history.num0 = 1;
		StoreMessageRest.doLoadStoreHisMessages(history);
		assertEquals(1, history.list0.size());
		assertEquals("夏季新品上架", ((StoreMessage) history.list0.get(0)).getMsgTitle());

		// A connect failure worded otherwise (as Android's client words it) still tells the user.
		Method failed = PullThread.class.getDeclaredMethod("handlerException", MessageObject.class, Exception.class);
		failed.setAccessible(true);
		failed.invoke(PullThread.CurrentInstance, new MessageObject(true), new ConnectException("Failed to connect to /127.0.0.1:80"));
		waitForToast("未能连接到服务器");
	}

	@Test
	public void aPublishedArticleIsServedAgainWithItsUploadedPhoto() throws Exception {
		login("13800000001", "123456");
		// Three bytes are written so that the length kept by the server, checked below, shows that
		// the file's contents were uploaded.
		try (FileOutputStream out = new FileOutputStream(MediaUtil.createMedia("ph1.jpg"))) {
			out.write(new byte[] { 1, 2, 3 });
		}
		ImageFile photo = new ImageFile();
		photo.setImageFileId("ph1");
		photo.setImageUrl("ph1.jpg");
		photo.setImageType(".jpg");
		photo.setStatus(2);
		Product product = new Product();
		product.setProductId("pr1");
		product.setProductName("白衬衫");
		// The description holds %, & and spaces, so the search by it below finds ar1 only if the
		// text reaches the server unchanged.
		product.setProductDescription("100% 纯棉 & 亚麻");
		product.setProductPhotoe(photo);
		Article article = new Article();
		article.setArticleId("ar1");
		article.setArticleTitle("今天的收获");
		article.setRenew(0);
		article.setArticleProducts(new ArrayList<Product>());
		article.getArticleProducts().add(product);
		MessageObject publish = new MessageObject(true);
		publish.obj0 = article;
		ArticleRest.doPublishArticle(publish);
		assertEquals(1001, publish.resultCode);

		MessageObject load = new MessageObject(true);
		load.str0 = "ar1";
		ArticleRest.doLoadArticleDetails(load);
		assertEquals(10000, load.resultCode);
		Article served = (Article) load.obj0;
		assertEquals("今天的收获", served.getArticleTitle());
		assertEquals("白衬衫", served.getArticleProducts().get(0).getProductName());
		// The served photo URL is the key under which the stub keeps the uploaded bytes.
		String url = served.getArticleProducts().get(0).getProductPhotoe().getImageUrl();
		assertEquals(3, server.media.get(url).length);

		MessageObject found = new MessageObject(true);
		found.str0 = "100% 纯棉 & 亚麻";
		found.num0 = 0;
		ArticleRest.doLoadArticles(found);
		assertEquals("ar1", ((Article) found.list0.get(0)).getArticleId());

		// A user record without a share list still counts the removed article.
		ClientUserSvc.loginUser().setShareArticles(null);
		// The expected count is taken before removal and compared with the stored user afterwards,
		// so the drop must be exactly one.
		int shared = ClientUserSvc.loginUser().getTotalShareNum();
		MessageObject remove = new MessageObject(true);
		remove.str0 = "ar1";
		ArticleRest.doRemoveArticle(remove);
		assertEquals(1001, remove.resultCode);
		assertEquals(shared - 1, (int) ClientUserSvc.loadById("u1").getTotalShareNum());
	}

	@Test
	public void theSocketThreadLogsTheUserInOnTheRelay() throws Exception {
		login("13800000001", "123456");
		// This starts the socket login in the background; waitUntil runs the looper until the
		// relay reports u1 connected.
		BSApplication.instance.doClientUserJmpLogin();
		waitUntil("u1 on the relay", () -> server.onRelay("u1"));

		// Long store posts with braces arrive whole, though the socket's 2048-byte reads split
		// their Chinese text (of the two offsets, at least one splits a character).
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// 90 repeats make 900 characters, 2700 bytes in UTF-8 for the text alone, so each post
		// spans more than one 2048-byte read. The two prefixes differ in byte length (8 and 6),
		// which shifts where the reads cut.
		String text = "新品到店，全场八折。".repeat(90);
		for (String title : new String[] { "{上新}" + text, "{8折}" + text }) {
			server.storeBroadcast("st1", title, "", null);
			// The notification is looked up under the id R.string.app_name, and its text extra
			// must equal the whole title, braces included.
			waitUntil("the push " + title.substring(0, 4), () -> nm.getNotification(R.string.app_name) != null && title.equals(
					String.valueOf(nm.getNotification(R.string.app_name).extras.getCharSequence(Notification.EXTRA_TEXT))));
		}
	}

	/**
	 * Logs in by phone: the phone goes in as openID, with snsType "0" and status 1. The returned
	 * message carries the resultCode.
	 */
	private static MessageObject login(String phone, String password) throws Exception {
		ClientUser user = new ClientUser();
		user.setOpenID(phone);
		user.setPassword(password);
		user.setSnsType("0");
		user.setStatus(1);
		MessageObject msg = new MessageObject(true);
		msg.obj0 = user;
		ClientUserRest.doClientUserLogin(msg);
		return msg;
	}
}
