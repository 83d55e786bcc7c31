/*
 * Robolectric tests drive the discovery screens: the catalog grid, shared articles, topics,
 * brands, styles and search. Each test seeds or edits the inherited server's maps, launches
 * MainActivity, taps through views, takes the started screen with follow and polls its list rows
 * with waitUntil until the asynchronous loads land. The helpers at the end work with
 * ThreadManager.pHandler: holdWorker parks it on a latch so the pages a screen asks for as it
 * opens queue up, and fetch releases it and waits for that queue to drain. retryAFailedPage needs
 * its steps in order: the failure is set before the page is asked for, and the server is released
 * before the footer is tapped.
 */
package com.pelbelia.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Styles;
import com.pelbelia.domain.Topic;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.choice.TopicDetail;
import com.pelbelia.ui.mine.UserCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Relies on AppTestCase for launch, click, follow, back, idle, waitUntil, rowTexts, inRows, count
 * and the server object whose maps each test seeds.
 */
public class DiscoveryTest extends AppTestCase {

	/**
	 * idle(0) runs the work posted by the tab switch, so the discovery views exist before a caller
	 * taps one of them.
	 */
	private MainActivity discovery() {
		MainActivity main = launch();
		click(main, R.id.rlDiscovery);
		idle(0);
		return main;
	}

	/**
	 * Robolectric removes each intent it returns, so consecutive calls see consecutive starts;
	 * used where a tap starts a screen the test only inspects.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** D1: the catalog grid, two a row, as synced on opening; a catalog shows its products, newest first; a photo opens the article. */
	@Test
	public void aCatalogShowsItsProducts() throws Exception {
		MainActivity main = launch();
		// Renamed after launch but before the tab opens, so the new name showing proves the grid
		// syncs when it opens.
		server.catalogs.get("c1").put("catalogName", "上装");
		click(main, R.id.rlDiscovery);
		idle(0);
		ListView grid = main.findViewById(R.id.lvDiscovery);
		// Each grid row holds two catalogs, tvCata1 on the left and tvCata2 on the right, so eight
		// catalogs make four rows.
		waitUntil("the synced catalogs", () -> rowTexts(grid, R.id.tvCata1).equals(List.of("上装", "裤装", "包袋", "美妆")));
		assertEquals(List.of("裙装", "鞋履", "配饰", "家居"), rowTexts(grid, R.id.tvCata2));
		// Right cell of the second row, which is 鞋履 per the assertion above.
		inRows(grid, R.id.rlCata2).get(1).performClick();

		CataProducts shoes = follow(CataProducts.class);
		assertEquals("鞋履", text(shoes, R.id.tvTitle));
		waitUntil("the products", () -> shoes.products.size() == 2);
		assertEquals(List.of("复古球鞋", "草编凉鞋"), rowTexts(shoes.lvCataProducts, R.id.tvCataProductsArtTitle_dic));
		assertEquals(List.of("Ken", "Lily"), rowTexts(shoes.lvCataProducts, R.id.tvCataProductsName_dic));
		// Index 1 is the second, older product 草编凉鞋, whose id is p2.
		inRows(shoes.lvCataProducts, R.id.ivCataProductsPhoto_dic).get(1).performClick();
		Intent detail = nextStarted();
		assertEquals(ArticleDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("p2", ((Product) detail.getSerializableExtra("Product")).getProductId());

		// A newer product without author or name, refreshed in on the top row: that row keeps neither from before.
		JSONObject bare = new JSONObject(server.products.get("p4").toString()).put("productId", "p9").put("createBy", "nobody")
				.put("createDate", System.currentTimeMillis());
		// With productName gone, the title the row shows for this product is empty.
		bare.remove("productName");
		server.products.put("p9", bare);
		// p9's creation time is now, so it sorts above the two older shoes and takes the top row.
		shoes.lvCataProducts.scrollToTopAndRefresh();
		waitUntil("the refreshed products", () -> shoes.products.size() == 3);
		assertEquals(List.of("", "Ken", "Lily"), rowTexts(shoes.lvCataProducts, R.id.tvCataProductsName_dic));
		assertEquals(List.of("", "复古球鞋", "草编凉鞋"), rowTexts(shoes.lvCataProducts, R.id.tvCataProductsArtTitle_dic));
	}

	/** D2: 分享 lists the shared articles, newest first. */
	@Test
	public void theNewestArticles() {
		click(discovery(), R.id.tvDiscNew);
		ArticleList list = follow(ArticleList.class);
		assertEquals("分享", text(list, R.id.tcArtTiele));
		waitUntil("the articles", () -> list.articles.size() == 4);
		assertEquals(List.of("新入手的口红", "街头球鞋", "我的通勤包", "夏日白裙搭配"), rowTexts(list.lvArticleList, R.id.tvArtTitle_dic));
		assertEquals(List.of("Lily", "Ken", "Momo", "Lily"), rowTexts(list.lvArticleList, R.id.tvUserName_dic));
	}

	/** D3: the topics; a topic shows its header and products; a topic without products says so. */
	@Test
	public void topicsAndTheirProducts() throws Exception {
		// t4 has no products, and it borrows t3's image so its row renders like the others.
		server.topics.put("t4", new JSONObject().put("topicId", "t4").put("topicName", "雨季").put("topicDesc", "雨天穿什么")
				.put("topicImage", server.topics.get("t3").get("topicImage")));
		click(discovery(), R.id.tvDiscTopic);
		TopicList topics = follow(TopicList.class);
		// Rows are counted by their image because a tap on that image is what opens a topic.
		waitUntil("the topics", () -> inRows(topics.lvTopicList, R.id.ivTopicImage).size() == 4);
		inRows(topics.lvTopicList, R.id.ivTopicImage).get(0).performClick();
		TopicDetail summer = follow(TopicDetail.class);
		waitUntil("the products", () -> rowTexts(summer.lvTopicDetailList, R.id.tvTopicArtTitle).size() == 2);
		assertEquals(List.of("#夏日穿搭#"), rowTexts(summer.lvTopicDetailList, R.id.tvTopicName));
		assertEquals(List.of("白色连衣裙", "草编凉鞋"), rowTexts(summer.lvTopicDetailList, R.id.tvTopicArtTitle));

		// back() returns to the same TopicList instance, so topics is still the live list.
		back();
		inRows(topics.lvTopicList, R.id.ivTopicImage).get(3).performClick();
		TopicDetail rainy = follow(TopicDetail.class);
		// Instead of a product row, the empty topic shows this toast, and its header row still
		// renders.
		waitForToast("该话题下没有宝贝!");
		assertEquals(List.of("#雨季#"), rowTexts(rainy.lvTopicDetailList, R.id.tvTopicName));
		assertEquals(List.of(), rowTexts(rainy.lvTopicDetailList, R.id.tvTopicArtTitle));
	}

	/** D4: the brands with their latest products; typing filters them; no match says so and hides the list. */
	@Test
	public void brandsAndTheirSearch() {
		// b3 is Urbano; its logo is removed to check that a reused row drops the previous brand's
		// logo.
		server.brands.get("b3").remove("brandLogo");
		click(discovery(), R.id.tvDiscBrand);
		BrandList brands = follow(BrandList.class);
		waitUntil("the brands", () -> rowTexts(brands.lvBrandList, R.id.tvBrandNmae).size() == 4);
		assertEquals(List.of("Lumen", "Petal", "Urbano", "Mirra"), rowTexts(brands.lvBrandList, R.id.tvBrandNmae));
		SearchView search = brands.findViewById(R.id.svBrandSearch);
		// Submit is false, so the filter runs on the text change alone.
		search.setQuery("U", false);
		// Lumen contains only a lowercase u, so its match shows that the brand filter ignores
		// letter case.
		waitUntil("the match", () -> rowTexts(brands.lvBrandList, R.id.tvBrandNmae).equals(List.of("Lumen", "Urbano")));
		// subList(1, 2) picks Urbano's row, the second match.
		assertEquals(List.of("城市街头鞋履"), rowTexts(brands.lvBrandList, R.id.tvBrandDesc).subList(1, 2));
		assertEquals(List.of("p1", "p4"), productIds(brands.lvBrandList, R.id.ivBrandPro1));
		// productIds skips rows whose slot has no product, so only Urbano, with two products,
		// contributes p2.
		assertEquals(List.of("p2"), productIds(brands.lvBrandList, R.id.ivBrandPro2));
		// Urbano, without a logo, has Petal's row now: it shows no logo.
		assertNull(inRows(brands.lvBrandList, R.id.ivBrandLogo).get(1).getTag(R.id.tag_media_src_key));

		// No brand contains "Zara", so the list is hidden and the toast is shown.
		search.setQuery("Zara", false);
		waitForToast("未搜索到相关内容");
		assertEquals(View.GONE, brands.lvBrandList.getVisibility());
	}

	/** D4: a page loaded at the end keeps the list there; a new search starts its paging over, so its second page is not skipped. */
	@Test
	public void aSearchPagesFromItsFirstPage() throws Exception {
		// Twelve copies named Brand1 to Brand12 join the four seeded brands: 16 in all, which is
		// one full page of 10 plus a page of 6.
		for (int i = 1; i <= 12; i++) {
			server.brands.put("x" + i, new JSONObject(server.brands.get("b1").toString()).put("brandId", "x" + i).put("brandName", "Brand" + i));
		}
		click(discovery(), R.id.tvDiscBrand);
		BrandList brands = follow(BrandList.class);
		waitUntil("the first page", () -> brands.brands.size() == 10);
		// Scrolled to the end, the list loads the next page and stays where it was.
		brands.lvBrandList.setSelection(10);
		waitUntil("both pages", () -> brands.brands.size() == 16);
		idle(100);
		// After the second page arrives, a first visible position above 1 shows the list was not
		// thrown back to its top.
		assertTrue(brands.lvBrandList.getFirstVisiblePosition() > 1);
		SearchView search = brands.findViewById(R.id.svBrandSearch);
		// Only the twelve copies contain "Brand", so the search needs a first page of 10 and a
		// second page of 2.
		search.setQuery("Brand", false);
		waitUntil("the first page", () -> rowTexts(brands.lvBrandList, R.id.tvBrandNmae).contains("Brand10"));
		// Reaching 12 rows proves the search asked for its own second page, not the page number
		// the earlier unfiltered paging had reached.
		waitUntil("the second page", () -> rowTexts(brands.lvBrandList, R.id.tvBrandNmae).size() == 12);
	}

	/** D5: a brand's header and its products, newest first, then by praise and comments on the 热度 tab. */
	@Test
	public void aBrandsNewAndHotProducts() throws Exception {
		// An active praise on p2 ranks p2 above p4 on 热度, while p4 stays first on the newest-first
		// 新品 tab.
		server.praises.put("pr9", new JSONObject().put("praisedId", "pr9").put("status", 1).put("praisedTarget", "p2")
				.put("targetType", 1).put("praisedBy", "u3").put("praisedDate", 1717350000000L));
		click(discovery(), R.id.tvDiscBrand);
		BrandList brands = follow(BrandList.class);
		waitUntil("the brands", () -> rowTexts(brands.lvBrandList, R.id.tvBrandNmae).size() == 4);
		// Row 2 of the brand list is Urbano.
		inRows(brands.lvBrandList, R.id.rlBrand_Info).get(2).performClick();

		BrandShow urbano = follow(BrandShow.class);
		assertEquals("Urbano", text(urbano, R.id.tvTitle));
		// Polls the second slot, since p2 arriving there means both products are in.
		waitUntil("the products", () -> productIds(urbano.lvBrandShow, R.id.ivBrandShowPro2).size() == 1);
		assertEquals(List.of("城市街头鞋履"), rowTexts(urbano.lvBrandShow, R.id.tvBrandShowDesc));
		assertEquals(List.of("p4"), productIds(urbano.lvBrandShow, R.id.ivBrandShowPro1));
		assertEquals(List.of("p2"), productIds(urbano.lvBrandShow, R.id.ivBrandShowPro2));
		inRows(urbano.lvBrandShow, R.id.tvBrandShowHot).get(0).performClick();
		// Asserted right after the tap with no wait, so switching tabs has to update the rows
		// synchronously.
		assertEquals(List.of("p2"), productIds(urbano.lvBrandShow, R.id.ivBrandShowPro1));
		assertEquals(List.of("p4"), productIds(urbano.lvBrandShow, R.id.ivBrandShowPro2));
	}

	/** D6: the styles with their follower counts and latest followers, newest first. */
	@Test
	public void theStyles() {
		click(discovery(), R.id.tvDiscStyle);
		StyleList styles = follow(StyleList.class);
		waitUntil("the styles", () -> rowTexts(styles.lvStyleList, R.id.tvStyleNmae).size() == 4);
		assertEquals(List.of("简约", "复古", "街头", "甜美"), rowTexts(styles.lvStyleList, R.id.tvStyleNmae));
		// Counts of active follows per style, in the same order as the names above.
		assertEquals(List.of("2", "0", "1", "0"), rowTexts(styles.lvStyleList, R.id.tvStyleAttentionNum));
		// The first face on the first style is its newest follower, Momo.
		inRows(styles.lvStyleList, R.id.ivStyleAttentionUser1).get(0).performClick();
		Intent user = nextStarted();
		assertEquals(UserCenter.class.getName(), user.getComponent().getClassName());
		assertEquals("Momo", ((ClientUser) user.getSerializableExtra("ClientUser")).getUserName());
	}

	/** D7: a style's header, its followers, newest first, each with their latest articles. */
	@Test
	public void aStylesFollowersAndTheirArticles() {
		// openStyle taps the discovery tab again, which has no effect here beyond what discovery()
		// already did.
		StyleDetail minimal = openStyle(discovery(), 0);
		assertEquals("简约", text(minimal, R.id.tvTitle));
		waitUntil("the followers", () -> rowTexts(minimal.lvStyleDetail, R.id.tvStyleAttentionUserUserName).size() == 2);
		assertEquals(List.of("Momo", "Lily"), rowTexts(minimal.lvStyleDetail, R.id.tvStyleAttentionUserUserName));
		assertEquals(List.of("2"), rowTexts(minimal.lvStyleDetail, R.id.tvStyleDetailNum));
		// 选择 is the not-followed label, and this test never logs in.
		assertEquals(List.of("选择"), rowTexts(minimal.lvStyleDetail, R.id.tvStyleDetaChoice));
		List<View> firsts = inRows(minimal.lvStyleDetail, R.id.ivStyleAttentionUserArticle1);
		List<View> seconds = inRows(minimal.lvStyleDetail, R.id.ivStyleAttentionUserArticle2);
		assertEquals("a2", ((Article) firsts.get(0).getTag()).getArticleId());
		// Momo's row has only one article, so the second slot holds no tag.
		assertNull(seconds.get(0).getTag());
		assertEquals("a4", ((Article) firsts.get(1).getTag()).getArticleId());
		// Lily's latest two articles, newest first: a4, then a1.
		assertEquals("a1", ((Article) seconds.get(1).getTag()).getArticleId());
		seconds.get(1).performClick();
		Intent detail = nextStarted();
		assertEquals(ArticleDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("a1", ((Article) detail.getSerializableExtra("Article")).getArticleId());
	}

	/** D7: a style removed while the app runs says so, also to a visitor, and leaves my styles. */
	@Test
	public void aRemovedStyle() throws Exception {
		ArticleList list = newest(launch());
		// Status 0 is set after the article list has loaded, so the style is removed while the app
		// runs.
		server.styles.get("s1").put("status", 0);
		TextView lilysStyle = (TextView) inRows(list.lvArticleList, R.id.tvDisStyle0).get(0);
		assertEquals("简约", lilysStyle.getText().toString());
		lilysStyle.performClick();
		StyleDetail removed = follow(StyleDetail.class);
		waitForToast("风格已经不存在了");

		inRows(removed.lvStyleDetail, R.id.tvStyleDetaChoice).get(0).performClick();
		// The login brings back s1 among the user's styles even though it has been removed.
		logInAs("13800000001", "123456");
		assertEquals(List.of("s1"), myStyles());
		back();
		// Clears the recorded toasts, so the next wait can only match a toast shown on the second
		// opening.
		org.robolectric.shadows.ShadowToast.reset();
		inRows(list.lvArticleList, R.id.tvDisStyle0).get(0).performClick();
		follow(StyleDetail.class);
		waitForToast("风格已经不存在了");
		// Opening the removed style again while logged in drops s1 from the logged-in user's
		// styles.
		assertEquals(List.of(), myStyles());
	}

	/** D8: choosing a style and dropping it again, here, on the server, in my styles and on the style list. */
	@Test
	public void followAndUnfollowAStyle() throws Exception {
		// Row 1 is 复古 (s2), which u1 does not follow yet; u1 already has s1.
		StyleDetail vintage = openStyle(launchLoggedIn(), 1);
		waitUntil("the header", () -> rowTexts(vintage.lvStyleDetail, R.id.tvStyleDetaChoice).equals(List.of("选择")));
		inRows(vintage.lvStyleDetail, R.id.tvStyleDetaChoice).get(0).performClick();
		waitUntil("the follow", () -> rowTexts(vintage.lvStyleDetail, R.id.tvStyleDetaChoice).equals(List.of("已选择")));
		assertEquals(List.of("1"), rowTexts(vintage.lvStyleDetail, R.id.tvStyleDetailNum));
		// After the follow, u1 becomes the newest follower, so their face takes the first header
		// slot.
		assertEquals("u1", ((ClientUser) inRows(vintage.lvStyleDetail, R.id.ivStyleDetailUser1).get(0).getTag()).getUserID());
		// Dropped again, my face leaves the header; then chosen once more.
		inRows(vintage.lvStyleDetail, R.id.tvStyleDetaChoice).get(0).performClick();
		waitUntil("the unfollow", () -> rowTexts(vintage.lvStyleDetail, R.id.tvStyleDetaChoice).equals(List.of("选择")));
		assertNull(inRows(vintage.lvStyleDetail, R.id.ivStyleDetailUser1).get(0).getTag());
		inRows(vintage.lvStyleDetail, R.id.tvStyleDetaChoice).get(0).performClick();
		waitUntil("the follow again", () -> rowTexts(vintage.lvStyleDetail, R.id.tvStyleDetaChoice).equals(List.of("已选择")));
		// Follow records are keyed kind:source>target, and a dropped follow stays in the map with
		// status 0 instead of being removed.
		assertEquals(1, server.follows.get("style:u1>s2").getInt("status"));
		assertEquals(List.of("s1", "s2"), myStyles());
		// Without reloading, the style list already shows s2's count raised from 0 to 1.
		StyleList styles = (StyleList) back();
		assertEquals(List.of("2", "1", "1", "0"), rowTexts(styles.lvStyleList, R.id.tvStyleAttentionNum));

		// Six newer followers: the recent users that the stand-in lists no longer include Lily.
		for (int i = 0; i < 6; i++) {
			// Six more users, copies of u2, whose follows of s2 are dated after u1's, so they are
			// newer.
			server.users.put("f" + i, new JSONObject(server.users.get("u2").toString()).put("userID", "f" + i));
			server.follows.put("style:f" + i + ">s2", new JSONObject().put("kind", "style").put("src", "f" + i).put("tgt", "s2")
					.put("status", 1).put("createDate", System.currentTimeMillis() + 1 + i));
		}
		inRows(styles.lvStyleList, R.id.llStyleList).get(1).performClick();
		StyleDetail again = follow(StyleDetail.class);
		// Seven is u1 plus the six new followers.
		waitUntil("the header with seven followers", () -> rowTexts(again.lvStyleDetail, R.id.tvStyleDetaChoice).equals(List.of("已选择"))
				&& rowTexts(again.lvStyleDetail, R.id.tvStyleDetailNum).equals(List.of("7")));
		inRows(again.lvStyleDetail, R.id.tvStyleDetaChoice).get(0).performClick();
		waitUntil("the unfollow", () -> rowTexts(again.lvStyleDetail, R.id.tvStyleDetaChoice).equals(List.of("选择")));
		assertEquals(List.of("6"), rowTexts(again.lvStyleDetail, R.id.tvStyleDetailNum));
		assertEquals(0, server.follows.get("style:u1>s2").getInt("status"));
		assertEquals(List.of("s1"), myStyles());
		back();
		// The list was not reloaded, so s2's row drops from its local count of 1 to 0 even though
		// six others follow it now.
		assertEquals(List.of("2", "0", "1", "0"), rowTexts(styles.lvStyleList, R.id.tvStyleAttentionNum));
		// The row knew u1 as s2's only follower, so with u1 removed its first face has no user.
		assertNull(inRows(styles.lvStyleList, R.id.ivStyleAttentionUser1).get(1).getTag());
	}

	/** D8: a seventh style is refused. */
	@Test
	public void atMostSixStyles() throws Exception {
		// Copies of s4 named s5 to s7 make seven styles in all.
		for (int i = 5; i <= 7; i++) {
			server.styles.put("s" + i, new JSONObject(server.styles.get("s4").toString()).put("styleId", "s" + i).put("styleName", "风格" + i));
		}
		// u1 follows s2 to s6 in addition to the seeded s1: six styles, which is the limit.
		for (int i = 2; i <= 6; i++) {
			server.follows.put("style:u1>s" + i, new JSONObject().put("kind", "style").put("src", "u1").put("tgt", "s" + i)
					.put("status", 1).put("createDate", 1717290000000L + i));
		}
		StyleDetail seventh = openStyle(launchLoggedIn(), 6);
		waitUntil("the header", () -> rowTexts(seventh.lvStyleDetail, R.id.tvStyleDetaChoice).equals(List.of("选择")));
		inRows(seventh.lvStyleDetail, R.id.tvStyleDetaChoice).get(0).performClick();
		waitForToast("只能添加6个购物风格");
		// Only the toast is shown; no follow record for s7 is ever created.
		assertFalse(server.follows.containsKey("style:u1>s7"));
		assertEquals(6, myStyles().size());
	}

	/** D9: articles matching the words; the users tab searches users; no match says so. */
	@Test
	public void searchArticlesAndUsers() {
		click(discovery(), R.id.tvDiscSearch);
		Search search = follow(Search.class);
		SearchView box = search.findViewById(R.id.svDiscSearch);
		// Submit is true, so the query is sent as an article search.
		box.setQuery("鞋", true);
		waitUntil("the articles", () -> rowTexts(search.lvSearchView, R.id.tvsearchName).size() == 2);
		assertEquals(List.of("街头球鞋", "夏日白裙搭配"), rowTexts(search.lvSearchView, R.id.tvsearchName));

		// Users chosen before the articles of a new search come: those stay off the users' list.
		server.hold("article/search.rest");
		box.setQuery("鞋", true);
		click(search, R.id.tvClientUser);
		server.release();
		// The late article results are not shown; the user search for 鞋 finds nobody.
		waitForToast("未搜到相关内容");
		assertEquals(View.GONE, search.lvSearchView.getVisibility());
		// Lowercase "ken" finds Ken, so the user search ignores letter case too.
		box.setQuery("ken", true);
		waitUntil("the user", () -> search.lvSearchView.getVisibility() == View.VISIBLE);
		assertEquals(List.of("Ken"), rowTexts(search.lvSearchView, R.id.tvsearchName));
		inRows(search.lvSearchView, R.id.tvsearchName).get(0).performClick();
		Intent user = nextStarted();
		assertEquals(UserCenter.class.getName(), user.getComponent().getClassName());
		assertEquals("u3", ((ClientUser) user.getSerializableExtra("ClientUser")).getUserID());
	}

	/** D3, D6, D7, D2, D9, D1, D5: a page that failed is asked for again, so none is skipped; a brand's page goes to the tab it was asked for. */
	@Test
	public void pagesAfterAFailureOrATabSwitch() throws Exception {
		// Topics t4 to t21 copy t3, giving 21 topics; styles s5 to s22 copy s4, giving 22 styles.
		for (int i = 4; i <= 21; i++) {
			server.topics.put("t" + i, new JSONObject(server.topics.get("t3").toString()).put("topicId", "t" + i));
			server.styles.put("s" + (i + 1), new JSONObject(server.styles.get("s4").toString()).put("styleId", "s" + (i + 1)));
		}
		// Twelve copies of p4 bring the shoe catalog from 2 products to 14.
		for (int i = 0; i < 12; i++) {
			server.products.put("q" + i, new JSONObject(server.products.get("p4").toString()).put("productId", "q" + i));
		}
		// Ten copies of a3 bring the shared articles from 4 to 14 and the 鞋 matches from 2 to 12;
		// twenty follows of s1 bring its followers from 2 to 22.
		for (int i = 0; i < 20; i++) {
			if (i < 10) {
				server.articles.put("b" + i, new JSONObject(server.articles.get("a3").toString()).put("articleId", "b" + i));
			}
			server.products.put("r" + i, new JSONObject(server.products.get("p1").toString()).put("productId", "r" + i)
					.put("productDescription", "#旅行必备#"));
			server.users.put("f" + i, new JSONObject(server.users.get("u2").toString()).put("userID", "f" + i));
			server.follows.put("style:f" + i + ">s1", new JSONObject().put("kind", "style").put("src", "f" + i).put("tgt", "s1")
					.put("status", 1).put("createDate", 1717290000000L + i));
		}
		MainActivity main = discovery();
		click(main, R.id.tvDiscTopic);
		TopicList topics = follow(TopicList.class);
		// A page holds 10, so this is the first page of 21 topics.
		waitUntil("the first topics", () -> topics.topics.size() == 10);
		retryAFailedPage(topics.lvTopicList, "topic/load_published_topic.rest");
		waitUntil("every topic", () -> count(topics.lvTopicList, R.id.ivTopicImage) == 21);
		// Parked before the tap, so the detail's opening requests queue behind the latch.
		CountDownLatch gate = holdWorker();
		for (View v : inRows(topics.lvTopicList, R.id.ivTopicImage)) {
			if (((Topic) v.getTag()).getTopicId().equals("t3")) v.performClick();
		}
		// The topic asks for its first two pages as it opens; its third fails once.
		TopicDetail travel = follow(TopicDetail.class);
		fetch(gate);
		// 20 is the two opening pages of 10.
		waitUntil("two pages", () -> rowTexts(travel.lvTopicDetailList, R.id.tvTopicArtTitle).size() == 20);
		retryAFailedPage(travel.lvTopicDetailList, "product/syn_products_Topic.rest");
		waitUntil("every product", () -> rowTexts(travel.lvTopicDetailList, R.id.tvTopicArtTitle).size() == 33);
		back();
		back();

		click(main, R.id.tvDiscStyle);
		StyleList styles = follow(StyleList.class);
		waitUntil("the first styles", () -> styles.styles.size() == 10);
		retryAFailedPage(styles.lvStyleList, "styles/sync_styles_list.rest");
		waitUntil("every style", () -> count(styles.lvStyleList, R.id.llStyleList) == 22);
		gate = holdWorker();
		row(styles.lvStyleList, "简约").findViewById(R.id.llStyleList).performClick();
		StyleDetail minimal = follow(StyleDetail.class);
		fetch(gate);
		waitUntil("two pages", () -> count(minimal.lvStyleDetail, R.id.tvStyleAttentionUserUserName) == 20);
		retryAFailedPage(minimal.lvStyleDetail, "styles/sync_styles_aritcle_list.rest");
		waitUntil("every follower", () -> count(minimal.lvStyleDetail, R.id.tvStyleAttentionUserUserName) == 22);
		back();
		back();

		gate = holdWorker();
		click(main, R.id.tvDiscNew);
		ArticleList list = follow(ArticleList.class);
		// The list asks as it opens, so the latch was set before the click; only the first page is
		// let through before failures start.
		failAfterFirstPage(gate, "article/load_by_keywords.rest");
		retryAFailedPage(list.lvArticleList, "article/load_by_keywords.rest");
		// 14 is the 4 seeded articles plus the 10 copies.
		waitUntil("every article", () -> count(list.lvArticleList, R.id.tvArtTitle_dic) == 14);
		back();

		click(main, R.id.tvDiscSearch);
		Search search = follow(Search.class);
		gate = holdWorker();
		((SearchView) search.findViewById(R.id.svDiscSearch)).setQuery("鞋", true);
		failAfterFirstPage(gate, "article/search.rest");
		retryAFailedPage(search.lvSearchView, "article/search.rest");
		waitUntil("every match", () -> count(search.lvSearchView, R.id.tvsearchName) == 12);
		back();

		ListView grid = main.findViewById(R.id.lvDiscovery);
		waitUntil("the catalogs", () -> count(grid, R.id.rlCata2) == 4);
		gate = holdWorker();
		inRows(grid, R.id.rlCata2).get(1).performClick();
		CataProducts shoes = follow(CataProducts.class);
		failAfterFirstPage(gate, "product/load_by_catalog.rest");
		retryAFailedPage(shoes.lvCataProducts, "product/load_by_catalog.rest");
		waitUntil("every shoe", () -> count(shoes.lvCataProducts, R.id.tvCataProductsArtTitle_dic) == 14);
		back();

		click(main, R.id.tvDiscBrand);
		BrandList brands = follow(BrandList.class);
		waitUntil("the brands", () -> count(brands.lvBrandList, R.id.rlBrand_Info) == 4);
		inRows(brands.lvBrandList, R.id.rlBrand_Info).get(2).performClick();
		BrandShow urbano = follow(BrandShow.class);
		waitUntil("the first products", () -> urbano.productNew.size() == 10);
		// At the end of 新品 its next page is asked for, and 热度 chosen before it comes.
		server.hold("brand/show_brand_prods.rest");
		// Walking the rows reaches the end of 新品, which asks for its next page while the response
		// is held.
		rows(urbano.lvBrandShow);
		inRows(urbano.lvBrandShow, R.id.tvBrandShowHot).get(0).performClick();
		server.release();
		// 14 on 新品 shows the late page went to the tab that asked for it, not to 热度.
		waitUntil("the page on 新品", () -> urbano.productNew.size() == 14);
		finishQueuedWork();
		inRows(urbano.lvBrandShow, R.id.tvBrandShowNew).get(0).performClick();
		// Products sit three to a row, so the three slots together count all 14.
		assertEquals(14, productIds(urbano.lvBrandShow, R.id.ivBrandShowPro1).size()
				+ productIds(urbano.lvBrandShow, R.id.ivBrandShowPro2).size() + productIds(urbano.lvBrandShow, R.id.ivBrandShowPro3).size());
		// 热度's next page fails once, and is asked for again.
		inRows(urbano.lvBrandShow, R.id.tvBrandShowHot).get(0).performClick();
		retryAFailedPage(urbano.lvBrandShow, "brand/show_brand_prods.rest");
		waitUntil("both pages on 热度", () -> urbano.productHot.size() == 14);
	}

	/** Holds the worker until fetch, so that the pages a screen asks for as it opens wait. */
	private static CountDownLatch holdWorker() {
		CountDownLatch gate = new CountDownLatch(1);
		// The task blocks the handler's thread on the latch for up to 20 seconds; everything
		// posted after it waits behind it.
		ThreadManager.pHandler.post(() -> {
			try {
				gate.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared when it threw.
				Thread.currentThread().interrupt();
			}
		});
		return gate;
	}

	/** Lets the held worker fetch the pages asked for, before the list shows them and asks for more. */
	private static void fetch(CountDownLatch gate) throws InterruptedException {
		gate.countDown();
		CountDownLatch fetched = new CountDownLatch(1);
		// A handler runs posted tasks in order, so this marker only counts down after the requests
		// queued before it have run.
		ThreadManager.pHandler.post(fetched::countDown);
		// Fails the test if the queue has not drained within 20 seconds.
		assertTrue(fetched.await(20, TimeUnit.SECONDS));
	}

	/** Lets the held worker fetch the first page, then makes further ones fail. */
	private void failAfterFirstPage(CountDownLatch gate, String path) throws InterruptedException {
		fetch(gate);
		// Set after the first fetch, so only later pages fail.
		server.fail(path);
	}

	/** Makes the list's next page fail, then taps its footer to try again once the server is back. */
	private void retryAFailedPage(ListView lv, String path) {
		server.fail(path);
		String noMore = lv.getContext().getString(R.string.auto_listview_no_more);
		// A failed page shows the auto_listview_no_more text in the list's footer.
		waitUntil("the failed page", () -> rowTexts(lv, R.id.tvFooterTip).equals(List.of(noMore)));
		// Released before the tap, so the retried request succeeds.
		server.release();
		((View) inRows(lv, R.id.tvFooterTip).get(0).getParent()).performClick();
	}

	private StyleDetail openStyle(MainActivity main, int row) {
		click(main, R.id.rlDiscovery);
		idle(0);
		click(main, R.id.tvDiscStyle);
		StyleList styles = follow(StyleList.class);
		// Waits until the row index exists before tapping it.
		waitUntil("the styles", () -> inRows(styles.lvStyleList, R.id.llStyleList).size() > row);
		inRows(styles.lvStyleList, R.id.llStyleList).get(row).performClick();
		return follow(StyleDetail.class);
	}

	private static List<String> myStyles() {
		List<String> ids = new ArrayList<>();
		// Reads the logged-in user, so this is only called after a login.
		for (Styles s : ClientUserSvc.loginUser().getAttentionStyles()) {
			ids.add(s.getStyleId());
		}
		return ids;
	}

	/** Ids of the products that the views with this id in a list's rows hold. */
	private static List<String> productIds(ListView lv, int id) {
		List<String> ids = new ArrayList<>();
		for (View v : inRows(lv, id)) {
			// Slots without a product have a null tag and are skipped, so a list of ids can be
			// shorter than the number of rows.
			if (v.getTag() != null) {
				ids.add(((Product) v.getTag()).getProductId());
			}
		}
		return ids;
	}
}
