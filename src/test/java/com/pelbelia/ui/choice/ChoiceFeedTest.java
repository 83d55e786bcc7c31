package com.pelbelia.ui.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.Store;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.widget.TagView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChoiceFeedTest extends AppTestCase {

	/**
	 * C1: the chosen articles show newest first with author, styles, photo tags and counts (an
	 * article without a creator opens no one's page); scrolling to the end loads page 1 (asked
	 * for again after it failed once), tapping the tab again reloads page 0 (now with a newly
	 * chosen article), and a photo opens the article.
	 */
	@Test
	public void theChoiceFeedPagesRefreshesAndOpensAnArticle() throws Exception {
		// Ten more chosen articles, older than the seeded ones, so the feed has two pages.
		for (int i = 0; i < 10; i++) {
			server.articles.put("x" + i, new JSONObject(server.articles.get("a2").toString()).put("articleId", "x" + i)
					.put("articleTitle", "旧文" + i).put("createDate", 1717000000000L + i).put("articleProducts", new JSONArray().put("px" + i)));
			server.products.put("px" + i, new JSONObject(server.products.get("p3").toString()).put("productId", "px" + i).put("productArticle", "x" + i));
		}
		server.articles.get("a2").put("createBy", "gone");
		MainActivity main = launch();
		ListView lv = main.findViewById(R.id.lvChoice);
		Index index = (Index) MainActivity.current;
		waitUntil("the first page", () -> index.articles.size() == 10);
		// Page 1 is asked for and fails once; a tap on the list's footer asks again.
		retryTheNextPage(lv, R.id.ivPhoto, 10, "toptopic/syn_choice_data.rest");

		View a1 = row(lv, "夏日白裙搭配");
		assertEquals("Lily", text(a1, R.id.tvUserName));
		assertEquals("简约", text(a1, R.id.tvStyle0));
		assertEquals("12次浏览", text(a1, R.id.tvBrowseCount));
		assertEquals("2次评论", text(a1, R.id.tvCommentCount));
		assertEquals("2次赞", text(a1, R.id.tvPariseCount));
		assertEquals(View.VISIBLE, a1.findViewById(R.id.ivMulti).getVisibility());
		android.view.ViewGroup photo = (android.view.ViewGroup) a1.findViewById(R.id.ivPhoto).getParent();
		int tags = 0;
		for (int i = 0; i < photo.getChildCount(); i++) {
			if (photo.getChildAt(i) instanceof TagView) tags++;
		}
		assertEquals(2, tags);
		row(lv, "我的通勤包").findViewById(R.id.rlUser).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		waitUntil("page 1", () -> count(lv, R.id.ivPhoto) == 13);
		assertNotNull(row(lv, "旧文0"));

		server.choose("a4");
		click(main, R.id.rlChoice);
		waitUntil("the refreshed page 0", () -> "新入手的口红".equals(text(rows(lv).get(1), R.id.tvArtTitle)));
		// Page 0 replaced the list: reaching the end again brings page 1, and nothing twice.
		waitUntil("page 1 again", () -> count(lv, R.id.ivPhoto) == 14);

		row(lv, "街头球鞋").findViewById(R.id.ivPhoto).performClick();
		ArticleDetail detail = follow(ArticleDetail.class);
		assertEquals("a3", ((Article) detail.getIntent().getSerializableExtra("Article")).getArticleId());
	}

	/**
	 * C2: the 店铺 tab lists the stores page by page (a page that failed once is asked for
	 * again), typing filters them (each search paging from page 0; moved with keys, a further page
	 * keeps the selected row), a keyword with no match shows "未搜索到相关内容" and hides the
	 * list, clearing it brings all back, and a row opens the store.
	 */
	@Test
	public void storesAreListedSearchedAndOpened() throws Exception {
		// Eleven more Petal stores: 13 stores, 12 matching "petal", two pages each.
		for (int i = 0; i < 11; i++) {
			server.stores.put("sx" + i, new JSONObject(server.stores.get("st2").toString()).put("storeID", "sx" + i).put("name", "Petal 分店" + i));
		}
		// Moved with keys, out of touch mode, the list keeps a selected row.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
		MainActivity main = launch();
		click(main, R.id.tvStores);
		ListView lv = main.findViewById(R.id.lvStoreList);
		Index index = (Index) MainActivity.current;
		waitUntil("the first page of stores", () -> index.stores.size() == 10);
		// Page 1 is asked for and fails once; a tap on the list's footer asks again.
		retryTheNextPage(lv, R.id.rlGoStore, 10, "store/do_sync_store.rest");
		waitUntil("both pages of stores", () -> count(lv, R.id.rlGoStore) == 13);
		assertNotNull(row(lv, "Lumen 旗舰店"));

		SearchView search = main.findViewById(R.id.svStoreSearch);
		search.setQuery("petal", false);
		waitUntil("the first page of the filtered list", () -> index.stores.size() == 10);
		// Its last store selected, the list reaches its end and loads page 1; the selection stays.
		lv.setSelection(10);
		waitUntil("page 1 of the filtered list", () -> index.stores.size() == 12);
		idle(100);
		assertEquals(10, lv.getSelectedItemPosition());
		assertTrue(lv.getFirstVisiblePosition() > 0);
		waitUntil("both pages of the filtered list", () -> count(lv, R.id.rlGoStore) == 12);
		assertNotNull(row(lv, "Petal 分店10"));

		search.setQuery("没有这家", false);
		waitForToast("未搜索到相关内容");
		assertEquals(View.GONE, lv.getVisibility());

		search.setQuery("", false);
		waitUntil("all stores again", () -> lv.getVisibility() == View.VISIBLE && count(lv, R.id.rlGoStore) == 13);

		row(lv, "Petal 小铺").findViewById(R.id.rlGoStore).performClick();
		StoreDetail detail = follow(StoreDetail.class);
		assertEquals("st2", ((Store) detail.getIntent().getSerializableExtra("Store")).getStoreID());
		assertEquals(0, detail.getIntent().getIntExtra("Type", -1));
	}

	/**
	 * C3: a store's page shows its header, follow state and posts, newest first, page by page (a
	 * page that failed once is asked for again).
	 */
	@Test
	public void aStorePageShowsItsPostsPageByPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			server.storeBroadcast("st2", "新品" + i, "第" + i + "批", null);
		}
		StoreDetail detail = openStore("Petal 小铺");

		ListView lv = detail.findViewById(R.id.lvStoreInfo);
		waitUntil("the first page", () -> detail.storeMessages.size() == 10);
		server.fail("storemessage/do_load_his_message.rest");
		assertEquals("Petal 小铺", text(detail, R.id.tvStoreName));
		assertEquals("关注", text(detail, R.id.btnRelation));
		View newest = rows(lv).get(2);
		assertEquals("新品11", text(newest, R.id.tvSTitle));
		assertEquals("第11批", text(newest, R.id.tvSDesc));
		idle(0);
		finishQueuedWork();
		server.release();
		detail.lvStoreDetail.onClick(lv);

		waitUntil("page 1", () -> count(lv, R.id.tvSTitle) == 12);
		View oldest = row(lv, "七夕礼物推荐");
		assertEquals("精选礼盒，包邮到家", text(oldest, R.id.tvSDesc));
		assertEquals(View.VISIBLE, oldest.findViewById(R.id.ivSPhoto).getVisibility());
	}

	/**
	 * C4: following needs a login; after it the page shows the user's state (Lily follows st1),
	 * and the button unfollows and follows again, each recorded by the stand-in. A follow change
	 * also drops the store's local unread notices.
	 */
	@Test
	public void followingAStoreNeedsALoginAndToggles() {
		StoreDetail detail = openStore("Lumen 旗舰店");
		waitUntil("the store", () -> "关注".equals(text(detail, R.id.btnRelation)) && "Lumen 旗舰店".equals(text(detail, R.id.tvStoreName)));

		click(detail, R.id.btnRelation);
		assertEquals(detail, logInAs("13800000001", "123456"));
		waitUntil("Lily's follow state", () -> "取消关注".equals(text(detail, R.id.btnRelation)));
		waitUntil("the unread store notice", () -> UserMessagesSvc.countStoresMessages() == 1);

		click(detail, R.id.btnRelation);
		waitUntil("unfollowed", () -> "关注".equals(text(detail, R.id.btnRelation)));
		assertEquals(0, server.follows.get("store:u1>st1").optInt("status"));
		assertEquals(0, UserMessagesSvc.countStoresMessages());

		click(detail, R.id.btnRelation);
		waitUntil("followed again", () -> "取消关注".equals(text(detail, R.id.btnRelation)));
		assertEquals(1, server.follows.get("store:u1>st1").optInt("status"));
	}

	/** Launches the app and opens the named store's page from the choice tab's store list. */
	private StoreDetail openStore(String name) {
		MainActivity main = launch();
		click(main, R.id.tvStores);
		ListView stores = main.findViewById(R.id.lvStoreList);
		waitUntil("the stores", () -> row(stores, name) != null);
		row(stores, name).findViewById(R.id.rlGoStore).performClick();
		return follow(StoreDetail.class);
	}
}
