package com.pelbelia.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelbelia.AppTestCase;
import com.pelbelia.BSApplication;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Product;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.utils.MediaUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;

/** The app's own rest classes and RestClient against the stand-in backend and its relay. */
public class StandInServerTest extends AppTestCase {

	@Test
	public void loginChecksThePasswordAndStoresTheUser() throws Exception {
		assertEquals(1003, login("13800000001", "wrong1").resultCode);
		assertFalse(ClientUserSvc.isLogedIn());

		assertEquals(1001, login("13800000001", "123456").resultCode);
		assertTrue(ClientUserSvc.isLogedIn());
		assertEquals("Lily", ClientUserSvc.loginUser().getUserName());
	}

	@Test
	public void aPublishedArticleIsServedAgainWithItsUploadedPhoto() throws Exception {
		login("13800000001", "123456");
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
		String url = served.getArticleProducts().get(0).getProductPhotoe().getImageUrl();
		assertEquals(3, server.media.get(url).length);
	}

	@Test
	public void theSocketThreadLogsTheUserInOnTheRelay() throws Exception {
		login("13800000001", "123456");
		BSApplication.instance.doClientUserJmpLogin();
		waitUntil("u1 on the relay", () -> server.onRelay("u1"));
	}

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
