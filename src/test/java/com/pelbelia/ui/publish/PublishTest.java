package com.pelbelia.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.AppTestCase;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.AudioFile;
import com.pelbelia.domain.Brand;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Product;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.BrandSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.ProductSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.discovery.ArticleList;
import com.pelbelia.ui.mine.UserRelation;
import com.pelbelia.widget.TagView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

public class PublishTest extends AppTestCase {

	/** P1: the camera button opens ShowNew over the blurred screen; a photo taken and cropped opens EditPhoto. */
	@Test
	public void aPhotoTakenAndCroppedOpensEditPhoto() throws Exception {
		MainActivity main = launchLoggedIn();
		click(main, R.id.llCamera);
		ShowNew show = follow(ShowNew.class);
		BitmapDrawable bg = (BitmapDrawable) show.getWindow().getDecorView().getBackground();
		assertEquals(70, bg.getBitmap().getWidth());

		installCamera();
		click(show, R.id.llTakePhoto);
		Intent camera = answerNext(show, 19, null);
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(shot.getPath().contains("/DCIM/Camera/"));

		Intent crop = answerCrop(show, 300);
		assertEquals(shot, crop.getData());
		assertEquals(1024, crop.getIntExtra("outputX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));

		EditPhoto edit = follow(EditPhoto.class);
		settle();
		assertTrue(show.isFinishing());
		ImageFile img = (ImageFile) edit.getIntent().getSerializableExtra("Image");
		assertEquals(2, img.getStatus().intValue());
		assertEquals(300, img.getImageWidth().intValue());
		assertTrue(new File(BSApplication.getMediaCacheDir(), img.getImageUrl()).exists());
		assertNotNull(((ImageView) edit.findViewById(R.id.ivProdPhoto)).getDrawable());
	}

	/** P2: a brand tag from a new name (stored locally), from the stand-in's brands, and from the local list. */
	@Test
	public void brandTagsComeNewFromTheStandInOrFromTheLocalList() throws Exception {
		EditPhoto edit = startPost();
		click(edit, R.id.btnOK);
		assertEquals("至少添加一个品牌标签", lastToast());

		tapPhoto(edit, 50, 50);
		click(edit, R.id.ivAddBrand);
		edit.svBrandSearch.setQuery("Aurora-" + "x".repeat(50), false);
		waitUntil("the guide after the first search", () -> edit.rlGuideContainer != null);
		edit.onBackPressed();
		clickRow(edit.lvRemoteBrands, 1);
		assertEquals("品牌名称不能超过50个字符", lastToast());
		edit.svBrandSearch.setQuery("Aurora", false);
		clickRow(edit.lvRemoteBrands, 1);

		tapPhoto(edit, 150, 50);
		click(edit, R.id.ivAddBrand);
		edit.svBrandSearch.setQuery("lum", false);
		waitUntil("Lumen from the stand-in", () -> edit.remoteBrands.size() == 1);
		clickRow(edit.lvRemoteBrands, 2);

		tapPhoto(edit, 150, 150);
		click(edit, R.id.ivAddBrand);
		assertEquals("Aurora", rowText(edit.lvLocalBrands, 0));
		clickRow(edit.lvLocalBrands, 0);

		assertEquals(Arrays.asList("Aurora", "Lumen", "Aurora"), tagValues(edit));
		Brand local = BrandSvc.myBrands().get(0);
		assertEquals("Aurora", local.getBrandName());
		assertEquals(2, local.getStatus().intValue());
		assertEquals(1, BrandSvc.myBrands().size());
		assertEquals("Aurora", edit.product.getAddedBrands().get(0).getBrandName());
	}

	/** P3: a price tag in a chosen currency, and EditPhoto's checks on price tags and the tag count. */
	@Test
	public void aPriceTagInAChosenCurrencyAndTheTagChecks() throws Exception {
		EditPhoto edit = startPost();
		newBrandTag(edit, 50, 50, "Aurora");
		click(edit, R.id.btnOK);
		assertEquals("至少添加一个价格标签", lastToast());

		tapPhoto(edit, 150, 150);
		click(edit, R.id.ivAddPrice);
		ChoosePrice price = follow(ChoosePrice.class);
		click(price, R.id.btnOK);
		assertEquals("价格不能为空", lastToast());
		click(price, R.id.rlCurrency);
		ChooseCurrency cur = follow(ChooseCurrency.class);
		assertEquals(14, cur.lvCurrencies.getAdapter().getCount());
		assertEquals("新加坡元/SGD", rowText(cur.lvCurrencies, 2));
		clickRow(cur.lvCurrencies, 2);
		settle();
		assertEquals("SGD", text(price, R.id.tvCurrency));
		type(price, R.id.etPrice, "12.00");
		click(price, R.id.btnOK);
		settle();
		assertEquals(Arrays.asList("Aurora", "12SGD"), tagValues(edit));

		for (int i = 0; i < 9; i++) {
			tapPhoto(edit, 10 + 30 * i, 250);
			click(edit, R.id.ivAddBrand);
			clickRow(edit.lvLocalBrands, 0);
		}
		click(edit, R.id.btnOK);
		assertEquals("标签总数不能超过10个", lastToast());
		tags(edit).get(10).performLongClick();
		click(edit, R.id.btnOK);
		EditProduct product = follow(EditProduct.class);
		assertEquals(10, product.product.getProductTags().size());
	}

	/**
	 * P4: a voice note under 2 s is dropped; a longer one plays back, can be deleted, and goes on
	 * with the product, where a play that cannot start is stopped by a tap (and in the photo
	 * opened from there).
	 */
	@Test
	public void aVoiceNoteIsRecordedPlayedBackAndDeleted() throws Exception {
		EditPhoto edit = startPost();
		record(edit, 1000);
		assertEquals("录音太短", lastToast());
		assertNull(edit.product.getProductAudio());

		ShadowMediaRecorder rec = record(edit, 2000);
		assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
		assertEquals(120000, rec.getMaxDuration());
		assertEquals("已录 2\"", text(edit, R.id.tvRecodeTip));
		AudioFile audio = edit.product.getProductAudio();
		assertEquals(2, audio.getAudioLength().intValue());
		assertEquals(2, audio.getStatus().intValue());
		assertEquals(rec.getOutputPath(), new File(BSApplication.getMediaCacheDir(), audio.getAudioUrl()).getPath());

		pressRecord(edit, "试听此录音");
		View playing = edit.findViewById(R.id.llPlaying);
		assertEquals(View.VISIBLE, playing.getVisibility());
		idle(2500);
		assertEquals(View.INVISIBLE, playing.getVisibility());

		pressRecord(edit, "删除此录音");
		assertEquals(edit.getString(R.string.audio_press_to_recode), text(edit, R.id.tvRecodeTip));
		assertNull(edit.product.getProductAudio());
		rec = record(edit, 3000);
		newBrandTag(edit, 50, 50, "Aurora");
		priceTag(edit, 150, 150, "99");
		click(edit, R.id.btnOK);
		EditProduct product = follow(EditProduct.class);
		assertEquals("已录3\"", text(product, R.id.tvProdAudio));

		ShadowMediaPlayer.addException(DataSource.toDataSource(rec.getOutputPath()), new IOException("unreadable"));
		click(product, R.id.tvProdAudio);
		pick("试听此录音");
		assertEquals(View.VISIBLE, product.findViewById(R.id.llPlaying).getVisibility());
		click(product, R.id.llPlaying);
		assertEquals(View.GONE, product.findViewById(R.id.llPlaying).getVisibility());
		click(product, R.id.ivPhoto);
		EditPhoto again = follow(EditPhoto.class);
		pressRecord(again, "试听此录音");
		click(again, R.id.llPlaying);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.llPlaying).getVisibility());
	}

	/**
	 * P5: name, catalog, where bought and a description with a #topic# (its first page failing
	 * once) and an @friend; the required fields.
	 */
	@Test
	public void productDetailsWithATopicAndAFriend() throws Exception {
		EditProduct ep = tagged(startPost());
		click(ep, R.id.btnOK);
		assertEquals("宝贝总得有个名字的嘛~", lastToast());
		type(ep, R.id.etProdName, "白色连衣裙");
		// Enter in the name field moves focus to the site field; its key-up, which reaches the
		// site field, leaves it there.
		ep.findViewById(R.id.etProdName).requestFocus();
		ep.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle(50);
		ep.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle(50);
		assertTrue(ep.findViewById(R.id.etProdSite).isFocused());
		click(ep, R.id.btnOK);
		assertEquals("告诉大家分类呗~", lastToast());

		click(ep, R.id.llChooseCata);
		ChooseCatalog cata = follow(ChooseCatalog.class);
		String catalog = rowText(cata.lvCatalogs, 1);
		clickRow(cata.lvCatalogs, 1);
		settle();
		assertEquals(catalog, text(ep, R.id.tvProdCata));
		type(ep, R.id.etProdSite, "银泰百货");

		click(ep, R.id.llFillDesc);
		FillDescritpion desc = follow(FillDescritpion.class);
		type(desc, R.id.etDesc, "夏天穿");
		server.fail("topic/load_published_topic.rest");
		click(desc, R.id.ivTopic);
		ChooseTopic topic = follow(ChooseTopic.class);
		waitUntil("the failed first page", () -> text(topic, R.id.tvFooterTip).equals("没有更多了"));
		server.release();
		((View) topic.findViewById(R.id.tvFooterTip).getParent()).performClick();
		waitForRows(topic.lvTopics, 3);
		clickRow(topic.lvTopics, 1);
		settle();
		click(desc, R.id.ivFriends);
		Activity friends = follow(UserRelation.class);
		ListView lv = friends.findViewById(R.id.lvRelateUsers);
		waitForRows(lv, 1);
		row(lv, 1).findViewById(R.id.rlUserRelationRow).performClick();
		settle();
		String written = text(desc, R.id.etDesc);
		assertTrue(written, written.contains("#夏日穿搭#") && written.contains(" @Momo ") && written.contains("夏天穿"));
		click(desc, R.id.btnOK);
		settle();
		assertEquals(written, text(ep, R.id.tvProdDesc));

		click(ep, R.id.btnOK);
		ProductList list = follow(ProductList.class);
		Product p = list.article.getArticleProducts().get(0);
		assertEquals("白色连衣裙", p.getProductName());
		assertEquals(catalog, p.getProductCatalog().getCatalogName());
		assertEquals("银泰百货", p.getProductSite());
		assertEquals(written, p.getProductDescription());
		assertEquals("白色连衣裙", ((TextView) row(list.lvProducts, 0).findViewById(R.id.tvProdName)).getText().toString());
	}

	/**
	 * P6: another product from the gallery, one edited, both deleted; OK then needs a product. A
	 * third (its path without an extension) titles the post left untitled, which publishes on a
	 * second try after a failed one.
	 */
	@Test
	public void productsOfAPostAreAddedEditedAndDeleted() throws Exception {
		ProductList list = listed(startPost(), "白色连衣裙");
		assertEquals(PICKED, addFromGallery(list, "草编包", "/sdcard/DCIM/Camera/bag.png"));
		assertEquals(Arrays.asList("白色连衣裙", "草编包"), productNames(list));
		assertTrue(list.products.get(1).getProductPhotoe().getImageUrl().endsWith(".png"));

		clickRow(list.lvProducts, 0);
		EditProduct first = follow(EditProduct.class);
		assertEquals("白色连衣裙", text(first, R.id.etProdName));
		type(first, R.id.etProdName, "白裙");
		click(first, R.id.btnOK);
		settle();
		assertEquals(Arrays.asList("白裙", "草编包"), productNames(list));
		EditPhoto photo = start(EditPhoto.class, new Intent(list, EditPhoto.class).putExtra("ReqCode", 6)
				.putExtra("Product", list.products.get(0)), -1);
		assertEquals(2, tags(photo).size());
		back();

		for (int i = 1; i >= 0; i--) {
			row(list.lvProducts, i).findViewById(R.id.ivDelete).performClick();
			confirm();
		}
		assertEquals(0, list.lvProducts.getCount());
		assertEquals(2, list.article.getArticleProducts().size());
		click(list, R.id.btnOK);
		assertEquals("请至少添加一个宝贝", lastToast());

		addFromGallery(list, "凉鞋", "/sdcard/Download/sandals");
		assertTrue(list.products.get(0).getProductPhotoe().getImageUrl().endsWith(".jpg"));
		click(list, R.id.btnOK);
		PublishEdit pub = follow(PublishEdit.class);
		server.fail("article/publish_article.rest");
		click(pub, R.id.btnOK);
		waitUntil("the failed publish", () -> String.valueOf(lastToast()).contains("failing"));
		assertTrue(pub.btnOK.isEnabled());
		server.release();
		click(pub, R.id.btnOK);
		waitForToast("发布成功");
		assertEquals("凉鞋", server.articles.get(list.article.getArticleId()).getString("articleTitle"));
	}

	/**
	 * P7: a new article: photo and voice uploaded, stored at the stand-in and locally, my share
	 * count up; a product deleted before publishing is left out; then in the feed.
	 */
	@Test
	public void publishingANewArticle() throws Exception {
		EditPhoto edit = startPost();
		record(edit, 2000);
		ProductList list = listed(edit, "亚麻衬衫");
		addFromGallery(list, "草编包", "/sdcard/DCIM/Camera/bag.png");
		row(list.lvProducts, 1).findViewById(R.id.ivDelete).performClick();
		confirm();
		int shares = ClientUserSvc.loginUser().getTotalShareNum();
		click(list, R.id.btnOK);
		PublishEdit pub = follow(PublishEdit.class);
		type(pub, R.id.etArtTitle, "夏日小白裙");
		click(pub, R.id.btnOK);
		waitForToast("发布成功");
		idle(1000);
		assertTrue(settle() instanceof MainActivity);

		String aid = list.article.getArticleId(), pid = list.products.get(0).getProductId();
		JSONObject a = server.articles.get(aid);
		assertEquals("夏日小白裙", a.getString("articleTitle"));
		assertEquals("u1", a.getString("createBy"));
		assertEquals(new JSONArray().put(pid).toString(), a.getJSONArray("articleProducts").toString());
		JSONObject p = server.products.get(pid);
		assertEquals("亚麻衬衫", p.getString("productName"));
		assertTrue(server.media.containsKey(p.getJSONObject("productPhotoe").getString("imageUrl")));
		assertTrue(server.media.containsKey(p.getJSONObject("productAudio").getString("audioUrl")));
		assertEquals("夏日小白裙", ArticleSvc.loadById(aid).getArticleTitle());
		assertEquals("亚麻衬衫", ProductSvc.loadById(pid).getProductName());
		assertEquals(shares + 1, ClientUserSvc.loginUser().getTotalShareNum().intValue());

		click(current(), R.id.rlDiscovery);
		idle(0);
		click(current(), R.id.tvDiscNew);
		Activity feed = follow(ArticleList.class);
		ListView rows = feed.findViewById(R.id.lvArticleList);
		waitForRows(rows, 1);
		assertEquals("夏日小白裙", findText(row(rows, 1), "夏日小白裙"));
		row(rows, 1).findViewById(R.id.llGoArtDetail).performClick();
		Activity detail = follow(ArticleDetail.class);
		waitUntil("the article's product on its page", () -> findText(detail, "亚麻衬衫") != null);
		assertNull(findText(detail, "草编包"));
	}

	/** P7: products appended to one of my articles, picked by a filter on its title. */
	@Test
	public void appendingToOneOfMyArticles() throws Exception {
		ProductList list = listed(startPost(), "草编包");
		int shares = ClientUserSvc.loginUser().getTotalShareNum();
		click(list, R.id.btnOK);
		PublishEdit pub = follow(PublishEdit.class);
		assertEquals(2, pub.lvArticles.getCount());
		type(pub, R.id.etArtTitle, "夏日");
		assertEquals(1, pub.lvArticles.getCount());
		assertEquals("夏日白裙搭配", rowText(pub.lvArticles, 0));
		clickRow(pub.lvArticles, 0);
		type(pub, R.id.etArtTitle, "");
		assertEquals(View.VISIBLE, pub.findViewById(R.id.ivPubNew).getVisibility());
		for (View v : inRows(pub.lvArticles, R.id.ivSelected)) {
			assertEquals(View.INVISIBLE, v.getVisibility());
		}
		type(pub, R.id.etArtTitle, "夏日");
		clickRow(pub.lvArticles, 0);
		click(pub, R.id.btnOK);
		waitForToast("发布成功");

		JSONArray ps = server.articles.get("a1").getJSONArray("articleProducts");
		assertEquals("草编包", server.products.get(ps.getString(ps.length() - 1)).getString("productName"));
		assertEquals("夏日白裙搭配", server.articles.get("a1").getString("articleTitle"));
		assertEquals(ps.length(), ArticleSvc.loadById("a1").getArticleProducts().size());
		assertEquals(shares, ClientUserSvc.loginUser().getTotalShareNum().intValue());

		// The article's products republished from its page: a failed try, then a second one.
		idle(1000);
		ListView feed = settle().findViewById(R.id.lvChoice);
		waitUntil("the choice feed", () -> count(feed, R.id.ivPhoto) > 0);
		for (View v : inRows(feed, R.id.ivPhoto, true)) {
			if ("a1".equals(((Article) v.getTag()).getArticleId())) {
				v.performClick();
			}
		}
		ArticleDetail a1 = follow(ArticleDetail.class);
		waitUntil("the article", () -> ((ListView) a1.findViewById(R.id.lvArtDetails)).getAdapter() != null);
		click(a1, R.id.ivBtnEdit);
		pick("修改宝贝");
		ProductList again = follow(ProductList.class);
		server.fail("article/publish_article.rest");
		click(again, R.id.btnOK);
		waitUntil("the failed republish", () -> String.valueOf(lastToast()).contains("failing"));
		assertTrue(again.btnOK.isEnabled());
		server.release();
		click(again, R.id.btnOK);
		waitUntil("the republish", again::isFinishing);
	}

	// ---- the path a user takes

	/** P1's path: the camera button, a photo taken and cropped, EditPhoto. */
	EditPhoto startPost() throws Exception {
		click(launchLoggedIn(), R.id.llCamera);
		ShowNew show = follow(ShowNew.class);
		installCamera();
		click(show, R.id.llTakePhoto);
		answerNext(show, 19, null);
		answerCrop(show, 300);
		EditPhoto edit = follow(EditPhoto.class);
		settle();
		return edit;
	}

	/** A brand and a price tag, then EditPhoto's OK: EditProduct. */
	EditProduct tagged(EditPhoto edit) {
		newBrandTag(edit, 50, 50, "Aurora");
		priceTag(edit, 150, 150, "99");
		click(edit, R.id.btnOK);
		return follow(EditProduct.class);
	}

	/** Fills the required details (name and the first catalog) and presses OK. */
	void details(EditProduct ep, String name) {
		type(ep, R.id.etProdName, name);
		click(ep, R.id.llChooseCata);
		clickRow(follow(ChooseCatalog.class).lvCatalogs, 0);
		settle();
		click(ep, R.id.btnOK);
	}

	static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	/**
	 * P6's path: 再添加一件宝贝, a photo from the gallery (at this path on the device), cropped,
	 * tagged (after backing out of a price once) and named; returns the photo the crop was given.
	 */
	Uri addFromGallery(ProductList list, String name, String path) throws Exception {
		click(list, R.id.llAddAnother);
		ShowNew show = follow(ShowNew.class);
		click(show, R.id.llPickPhoto);
		serve(MediaStore.AUTHORITY, path);
		answerNext(show, 20, new Intent().setData(PICKED));
		Uri cropped = answerCrop(show, 200).getData();
		EditPhoto edit = follow(EditPhoto.class);
		tapPhoto(edit, 150, 150);
		click(edit, R.id.ivAddPrice);
		follow(ChoosePrice.class);
		assertSame(edit, back());
		assertTrue(tags(edit).isEmpty());
		details(tagged(edit), name);
		settle();
		return cropped;
	}

	/** Tags the photo, fills the details: the new post's ProductList. */
	ProductList listed(EditPhoto edit, String name) {
		details(tagged(edit), name);
		return follow(ProductList.class);
	}

	static List<String> productNames(ProductList list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.lvProducts.getCount(); i++) {
			l.add(((TextView) row(list.lvProducts, i).findViewById(R.id.tvProdName)).getText().toString());
		}
		return l;
	}

	/** Touching the photo drops a pending tag there. */
	static void tapPhoto(EditPhoto edit, float x, float y) {
		touch(edit.findViewById(R.id.rlProdPhoto), MotionEvent.ACTION_DOWN, x, y);
	}

	static void newBrandTag(EditPhoto edit, float x, float y, String name) {
		tapPhoto(edit, x, y);
		click(edit, R.id.ivAddBrand);
		edit.svBrandSearch.setQuery(name, false);
		clickRow(edit.lvRemoteBrands, 1);
	}

	/** A price tag in the default currency (RMB). */
	void priceTag(EditPhoto edit, float x, float y, String amount) {
		tapPhoto(edit, x, y);
		click(edit, R.id.ivAddPrice);
		ChoosePrice price = follow(ChoosePrice.class);
		type(price, R.id.etPrice, amount);
		click(price, R.id.btnOK);
		settle();
	}

	/**
	 * Holds the record button for the given time of the app's clock. The microphone stand-in
	 * fills the recorder's output file with a clip as long as the button was held.
	 */
	static ShadowMediaRecorder record(EditPhoto edit, int ms) throws Exception {
		View button = edit.findViewById(R.id.ivRecode);
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		ShadowMediaRecorder rec = shadowOf(edit.mRecorder);
		long start = SystemClock.uptimeMillis();
		idle(ms);
		Files.write(Paths.get(rec.getOutputPath()), new byte[256]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getOutputPath()),
				new ShadowMediaPlayer.MediaInfo((int) (SystemClock.uptimeMillis() - start), 0));
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		return rec;
	}

	/** Presses the button of a recorded voice note and picks an item of its context menu. */
	static void pressRecord(EditPhoto edit, String item) {
		touch(edit.findViewById(R.id.ivRecode), MotionEvent.ACTION_DOWN, 10, 10);
		pick(item);
	}

	static List<TagView> tags(EditPhoto edit) {
		List<TagView> l = new ArrayList<>();
		for (int i = 0; i < edit.rlProdPhoto.getChildCount(); i++) {
			if (edit.rlProdPhoto.getChildAt(i) instanceof TagView) {
				l.add((TagView) edit.rlProdPhoto.getChildAt(i));
			}
		}
		return l;
	}

	static List<String> tagValues(EditPhoto edit) {
		List<String> l = new ArrayList<>();
		for (TagView t : tags(edit)) {
			l.add(t.tagValue().getTagValue());
		}
		return l;
	}

	/** Lays the list out, so that its rows exist, and taps the row at the position. */
	static void clickRow(ListView lv, int position) {
		View row = row(lv, position);
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
	}

	/** The row at the position, once rows() has laid the list out. */
	static View row(ListView lv, int position) {
		return rows(lv).get(position - lv.getFirstVisiblePosition());
	}

	/** Waits until the list shows at least n rows of data. */
	static void waitForRows(ListView lv, int n) {
		waitUntil(n + " rows", () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n);
	}

	/** The text of the row's first TextView. */
	static String rowText(ListView lv, int position) {
		return firstText(row(lv, position));
	}

	/** The text on the screen (laid out) that contains the given part, or null. */
	static String findText(Activity a, String part) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 8000);
		return findText(root, part);
	}

	static String findText(View v, String part) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = findText(((ViewGroup) v).getChildAt(i), part);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static String firstText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	// ---- device stand-ins: the camera, the gallery and the crop answer through activity results

	/** A camera app on the device, so that ShowNew's capture intent resolves. */
	static void installCamera() {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.android.camera";
		ri.activityInfo.name = "com.android.camera.Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
	}

	/** Takes the next intent the screen started for a result, checks its code and answers it OK. */
	static Intent answerNext(Activity a, int requestCode, Intent result) {
		ShadowActivity.IntentForResult next = otherApp(a);
		assertEquals(requestCode, next.requestCode);
		shadowOf(a).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
		return next.intent;
	}

	/** The crop writes a square photo of the given size where the app asked, then answers. */
	static Intent answerCrop(Activity a, int size) throws Exception {
		Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return answerNext(a, 21, null);
	}

	static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
