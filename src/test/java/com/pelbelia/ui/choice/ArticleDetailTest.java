/*
 * Drives ArticleDetail end to end. Each test launches MainActivity, either anonymous or logged in,
 * and opens an article from the choice feed through ArticleCase.open. It then acts on the detail
 * screen or on the screens it starts, and checks both the views and the JSON tables held by
 * `server`. Actions finish asynchronously, so server state is read only after waitUntil,
 * waitForToast or settle(). The praise and favourite helpers at the end filter those tables by
 * user and target and demand exactly one match, so a toggle that adds a second record fails
 * instead of passing unnoticed.
 */
package com.pelbelia.ui.choice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.FavoritesSvc;
import com.pelbelia.svc.ProductSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.ui.mine.UserRelation;
import com.pelbelia.ui.publish.ChangeArtTitle;
import com.pelbelia.ui.publish.ProductList;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.widget.TagView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ArticleDetailTest extends ArticleCase {

	/**
	 * A1: one's own article shows a row per product with its tags, likers and newest comments and
	 * the edit button; another user's shows favourite and report; the feed's browse count follows;
	 * blocked and deleted articles close with their message.
	 */
	@Test
	public void anArticleShowsItsProductsAndTheToolbarOfItsViewer() throws Exception {
		MainActivity main = launchLoggedIn();
		ArticleDetail a1 = open(main, "a1");
		ListView lv = a1.findViewById(R.id.lvArtDetails);
		assertEquals("Lily", text(lv, R.id.tvUserName, 0));
		assertEquals("白色连衣裙", text(lv, R.id.tvProdTitle, 0));
		assertEquals("草编凉鞋", text(lv, R.id.tvProdTitle, 1));
		assertEquals("Lumen 旗舰店", text(lv, R.id.tvProductSite, 0));
		// The photo's parent holds the photo and the tag overlays, so counting its TagView
		// children gives the tags drawn on the first product: two are expected.
		ViewGroup photo = (ViewGroup) row(lv, R.id.ivProdPhoto, 0).getParent();
		int tags = 0;
		for (int i = 0; i < photo.getChildCount(); i++) {
			tags += photo.getChildAt(i) instanceof TagView ? 1 : 0;
		}
		assertEquals(2, tags);
		assertEquals("1", text(lv, R.id.tvParisedCount, 0));
		// The liker avatar carries its ClientUser as the view tag, which is how the liker's id is
		// read here.
		assertEquals("u2", ((ClientUser) row(lv, R.id.ivParised0, 0).getTag()).getUserID());
		assertEquals("求链接", text(lv, R.id.tvComContent0, 0));
		assertEquals("好看！", text(lv, R.id.tvComContent1, 0));
		assertEquals("(共2条评论)", text(lv, R.id.tvCommentCount, 0));
		// Row 1 has no comments: its first comment slot is GONE and the reminder text takes its
		// place.
		assertEquals(View.GONE, row(lv, R.id.rlComment0, 1).getVisibility());
		assertEquals("该宝贝还没有评论哦，快来抢沙发吧~", text(lv, R.id.tvReminder, 1));
		assertEquals(View.VISIBLE, a1.findViewById(R.id.ivBtnEdit).getVisibility());
		assertEquals(View.GONE, a1.findViewById(R.id.ivBtnFavorite).getVisibility());
		assertEquals(View.GONE, a1.findViewById(R.id.ivBtnTipOff).getVisibility());
		// Opening a1 is counted as one browse. The stored count and the feed row must both read 13
		// after returning.
		back();
		assertEquals(13, server.articles.get("a1").getInt("browseCount"));
		assertEquals("13次浏览", feedText(main, "a1", R.id.tvBrowseCount));

		ArticleDetail a3 = open(main, "a3");
		assertEquals(View.VISIBLE, a3.findViewById(R.id.ivBtnFavorite).getVisibility());
		assertEquals(View.VISIBLE, a3.findViewById(R.id.ivBtnTipOff).getVisibility());
		assertEquals(View.GONE, a3.findViewById(R.id.ivBtnEdit).getVisibility());
		back();

		// Status 3 makes the screen close with the blocked message. open() still returns, because
		// its wait also ends when the activity is finishing.
		server.articles.get("a2").put("status", 3);
		assertTrue(open(main, "a2").isFinishing());
		assertEquals("该文章已被屏蔽", lastToast());
		// settle() lets the closing screen and its toast run out before the next article is
		// opened, so lastToast reads the deleted message from the second open.
		settle();
		server.articles.get("a3").put("status", 5);
		assertTrue(open(main, "a3").isFinishing());
		assertEquals("该文章已被删除", lastToast());
	}

	/**
	 * A2: a product's voice note shows its length; a tap downloads it into the media cache and
	 * plays it through MediaPlayer. A row reused for it shows its voice note, site, description
	 * and "抢沙发" reminder, though the product drawn there before had none of them.
	 */
	@Test
	public void aVoiceNoteIsDownloadedAndPlayed() throws Exception {
		// p2 gets a voice note whose file is served as four bytes. Its length of 12.0 is what the
		// button later shows as 12".
		byte[] voice = { 1, 2, 3, 4 };
		server.media.put("voice_p2.amr", voice);
		server.products.get("p2").put("productAudio", new JSONObject().put("audioeFileId", "voice_p2")
				.put("audioUrl", "voice_p2.amr").put("audioLength", 12.0).put("audioType", ".amr").put("status", 1));
		File cached = MediaUtil.localMedia("voice_p2.amr");
		// ShadowMediaPlayer plays a data source only when media info has been registered for it,
		// so the cache path the download will write is registered with a 12000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer the app creates is collected, so the wait below can see it playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		// Without site and description, p1's row hides them, which sets up the reuse check below.
		server.products.get("p1").remove("productSite");
		server.products.get("p1").remove("productDescription");
		ArticleDetail a1 = open(launch(), "a1");
		ListView lv = a1.findViewById(R.id.lvArtDetails);
		// The view built for position 1 is passed as convertView for position 2. All four views
		// must then be VISIBLE, so the adapter has to set each visibility again for the new
		// product rather than inherit it from the earlier one.
		View reused = a1.adapter.getView(2, a1.adapter.getView(1, null, lv), lv);
		List<Integer> shown = new ArrayList<>();
		for (int id : new int[] { R.id.btnProdAudio, R.id.tvProductSite, R.id.tvProductDesc, R.id.tvReminder }) {
			shown.add(reused.findViewById(id).getVisibility());
		}
		assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), shown);
		Button play = (Button) row(lv, R.id.btnProdAudio, 1);
		assertEquals("12\"", play.getText().toString());
		// The first product has no voice note, so its button is INVISIBLE and keeps its space
		// rather than being GONE.
		assertEquals(View.INVISIBLE, row(lv, R.id.btnProdAudio, 0).getVisibility());
		// The file is absent before the tap, which shows that the click is what downloads it.
		assertFalse(cached.exists());
		play.performClick();
		waitUntil("the voice note to play", () -> !players.isEmpty() && players.get(0).isPlaying());
		// The cached file must hold exactly the served bytes.
		assertArrayEquals(voice, Files.readAllBytes(cached.toPath()));
	}

	/**
	 * A3: liking the article toggles the icon, the stand-in records it and the feed's count
	 * follows; unliking takes it back.
	 */
	@Test
	public void theArticleIsLikedAndUnliked() throws Exception {
		MainActivity main = launchLoggedIn();
		ArticleDetail a3 = open(main, "a3");
		// The like state is read from the drawable resource the icon was created from. The wait
		// covers the asynchronous request.
		assertEquals(R.drawable.ic_btn_parise, shown(a3, R.id.ivBtnParise));
		click(a3, R.id.ivBtnParise);
		waitUntil("the like", () -> shown(a3, R.id.ivBtnParise) == R.drawable.ic_btn_parised);
		// praise() requires a single record for u1 and a3. Status 1 here and 0 after unliking
		// shows that one record is updated in place, not added again.
		assertEquals(1, praise("u1", "a3").getInt("status"));
		back();
		// The feed row refreshes its like count after the detail screen closes.
		assertEquals("1次赞", feedText(main, "a3", R.id.tvPariseCount));

		ArticleDetail again = open(main, "a3");
		assertEquals(R.drawable.ic_btn_parised, shown(again, R.id.ivBtnParise));
		click(again, R.id.ivBtnParise);
		waitUntil("the unlike", () -> shown(again, R.id.ivBtnParise) == R.drawable.ic_btn_parise);
		assertEquals(0, praise("u1", "a3").getInt("status"));
		back();
		assertEquals("0次赞", feedText(main, "a3", R.id.tvPariseCount));
	}

	/**
	 * A4: liking a product shows the liker's face and count; unliking hides them, also when the
	 * article is opened again.
	 */
	@Test
	public void aProductIsLikedAndUnliked() throws Exception {
		MainActivity main = launchLoggedIn();
		ListView lv = open(main, "a3").findViewById(R.id.lvArtDetails);
		// A product nobody has liked hides the whole likers container.
		assertEquals(View.GONE, row(lv, R.id.rlParisedContainer, 0).getVisibility());
		row(lv, R.id.btnParised, 0).performClick();
		// The button text switches between 已赞 and 赞 to show the state.
		waitUntil("the like", () -> text(lv, R.id.btnParised, 0).equals("已赞"));
		assertEquals(View.VISIBLE, row(lv, R.id.rlParisedContainer, 0).getVisibility());
		assertEquals("1", text(lv, R.id.tvParisedCount, 0));
		assertEquals("u1", ((ClientUser) row(lv, R.id.ivParised0, 0).getTag()).getUserID());
		assertEquals(1, praise("u1", "p4").getInt("status"));

		row(lv, R.id.btnParised, 0).performClick();
		waitUntil("the unlike", () -> text(lv, R.id.btnParised, 0).equals("赞"));
		assertEquals(View.GONE, row(lv, R.id.rlParisedContainer, 0).getVisibility());
		assertEquals(0, praise("u1", "p4").getInt("status"));
		back();
		// Reopening loads the article again, so the unliked state must come from stored data, not
		// from the old screen.
		ListView again = open(main, "a3").findViewById(R.id.lvArtDetails);
		assertEquals("赞", text(again, R.id.btnParised, 0));
		assertEquals(View.GONE, row(again, R.id.rlParisedContainer, 0).getVisibility());
	}

	/** A5: the like count of a product lists its likers, newest first; a row opens UserCenter. */
	@Test
	public void theLikersOfAProductAreListed() throws Exception {
		// A second like of p1, by u3, makes the count 2. Newest first, Ken comes before Momo, and
		// row 1 opens u2.
		server.praises.put("pr9", new JSONObject().put("praisedId", "pr9").put("status", 1).put("praisedDate", 1717350000000L)
				.put("praisedTarget", "p1").put("targetType", 1).put("praisedBy", "u3"));
		ListView lv = open(launch(), "a1").findViewById(R.id.lvArtDetails);
		assertEquals("2", text(lv, R.id.tvParisedCount, 0));
		row(lv, R.id.tvParisedCount, 0).performClick();
		UserRelation likers = follow(UserRelation.class);
		assertEquals("赞过的人", text(likers, R.id.tvTitle));
		ListView users = likers.findViewById(R.id.lvRelateUsers);
		waitUntil("the likers", () -> count(users, R.id.tvUserName) == 2);
		assertEquals("Ken", text(users, R.id.tvUserName, 0));
		assertEquals("Momo", text(users, R.id.tvUserName, 1));
		row(users, R.id.rlUserRelationRow, 1).performClick();
		assertEquals("u2", ((ClientUser) follow(UserCenter.class).getIntent().getSerializableExtra("ClientUser")).getUserID());
	}

	/** A6: favouriting stores the article locally and at the stand-in; a second tap undoes it. */
	@Test
	public void anArticleIsFavouritedAndUnfavourited() throws Exception {
		ArticleDetail a3 = open(launchLoggedIn(), "a3");
		click(a3, R.id.ivBtnFavorite);
		waitForToast("文章收藏成功");
		// Favouriting marks the target in FavoritesSvc and also keeps the article in ArticleSvc's
		// local store.
		assertTrue(FavoritesSvc.isTargetFavorited("a3"));
		assertNotNull(ArticleSvc.loadById("a3"));
		assertEquals(R.drawable.ic_btn_favorited, shown(a3, R.id.ivBtnFavorite));
		// As with likes, unfavouriting must flip the status of the same single record.
		assertEquals(1, favourite("u1", "a3").getInt("status"));

		click(a3, R.id.ivBtnFavorite);
		waitForToast("文章取消收藏成功");
		assertFalse(FavoritesSvc.isTargetFavorited("a3"));
		assertEquals(R.drawable.ic_btn_favorite, shown(a3, R.id.ivBtnFavorite));
		assertEquals(0, favourite("u1", "a3").getInt("status"));
	}

	/** A7: an anonymous reader logs in to report; the stand-in holds the tipoff. */
	@Test
	public void anArticleIsReported() throws Exception {
		ArticleDetail a3 = open(launch(), "a3");
		// Without a login, the first tap only leads to the login. After logInAs returns to the
		// article, the second tap opens UserReport.
		click(a3, R.id.ivBtnTipOff);
		logInAs("13800000001", "123456");
		click(a3, R.id.ivBtnTipOff);
		UserReport report = follow(UserReport.class);
		type(report, R.id.etFeedContent, "盗图");
		click(report, R.id.btnFinshed);
		waitForToast("举报提交成功。");
		assertTrue(report.isFinishing());
		// The report is read as the first value of the tipoffs table, which this test expects to
		// be its only entry.
		JSONObject tipoff = server.tipoffs.values().iterator().next();
		assertEquals("a3", tipoff.getString("target"));
		assertEquals("盗图", tipoff.getString("contents"));
		assertEquals("u1", tipoff.getString("tipoffBy"));
	}

	/** A11: the author retitles an article; an empty title is refused first. */
	@Test
	public void theAuthorChangesTheTitle() throws Exception {
		ArticleDetail a1 = open(launchLoggedIn(), "a1");
		chooseFromEditMenu(a1, "修改标题");
		ChangeArtTitle change = follow(ChangeArtTitle.class);
		assertEquals("夏日白裙搭配", text(change, R.id.etArticleTitle));
		// A title of spaces only is refused with a toast. The screen stays open and the value is
		// typed again.
		type(change, R.id.etArticleTitle, "  ");
		click(change, R.id.btnFinshed);
		assertEquals("标题不能为空", lastToast());
		type(change, R.id.etArticleTitle, " 海边白裙 ");
		click(change, R.id.btnFinshed);
		waitUntil("the new title to be saved", change::isFinishing);
		settle();
		// Surrounding spaces are trimmed before saving, both at the server and in the open
		// screen's article.
		assertEquals("海边白裙", server.articles.get("a1").getString("articleTitle"));
		assertEquals("海边白裙", a1.article.getArticleTitle());
		// Retitling keeps both products of the article.
		assertEquals(2, server.articles.get("a1").getJSONArray("articleProducts").length());
	}

	/** A12: the author removes a product of a published article; ArticleDetail reloads without it. */
	@Test
	public void theAuthorEditsTheProducts() throws Exception {
		ArticleDetail a1 = open(launchLoggedIn(), "a1");
		chooseFromEditMenu(a1, "修改宝贝");
		ProductList list = follow(ProductList.class);
		ListView rows = list.findViewById(R.id.lvProducts);
		assertEquals("完成", text(list, R.id.btnOK));
		assertEquals("草编凉鞋", text(rows, R.id.tvProdName, 1));
		// Deleting a row asks for confirmation. Only after confirm() does the list drop to one
		// product.
		row(rows, R.id.ivDelete, 1).performClick();
		confirm();
		assertEquals(1, count(rows, R.id.tvProdName));
		click(list, R.id.btnOK);
		waitUntil("the article to be republished", list::isFinishing);
		settle();
		// Republishing sends only the remaining product id.
		assertEquals("[\"p1\"]", server.articles.get("a1").getJSONArray("articleProducts").toString());
		ListView lv = a1.findViewById(R.id.lvArtDetails);
		// ArticleDetail reloads after ProductList finishes, so the wait ends when a single product
		// row is drawn.
		waitUntil("the reload", () -> count(lv, R.id.tvProdTitle) == 1);
		assertEquals("白色连衣裙", text(lv, R.id.tvProdTitle, 0));
	}

	/**
	 * A13: the author deletes an article: it leaves the local store and the share count, and
	 * the stand-in serves it as deleted.
	 */
	@Test
	public void theAuthorDeletesAnArticle() throws Exception {
		MainActivity main = launchLoggedIn();
		// The share count is taken before deleting, to check it drops by exactly one.
		int shared = ClientUserSvc.loginUser().getTotalShareNum();
		ArticleDetail a1 = open(main, "a1");
		assertNotNull(ArticleSvc.loadById("a1"));
		assertNotNull(ProductSvc.loadById("p1"));
		chooseFromEditMenu(a1, "删除");
		confirm();
		waitForToast("删除成功");
		assertTrue(a1.isFinishing());
		settle();
		assertNull(ArticleSvc.loadById("a1"));
		// Deleting the article also removes its products from the local store.
		assertNull(ProductSvc.loadById("p1"));
		assertEquals(shared - 1, (int) ClientUserSvc.loginUser().getTotalShareNum());
		for (Article a : ClientUserSvc.loginUser().getShareArticles()) {
			assertNotEquals("a1", a.getArticleId());
		}
		// Reopening shows that `server` now serves a1 as deleted.
		assertTrue(open(main, "a1").isFinishing());
		assertEquals("该文章已被删除", lastToast());
	}

	/**
	 * Selects the one praise record that `by` made of `target`, whether it is an article or a
	 * product.
	 */
	private JSONObject praise(String by, String target) {
		return only(server.praises, o -> by.equals(o.optString("praisedBy")) && target.equals(o.optString("praisedTarget")));
	}

	private JSONObject favourite(String by, String target) {
		return only(server.favorites, o -> by.equals(o.optString("favoriteBy")) && target.equals(o.optString("favoriteTarget")));
	}

	/**
	 * Scans every value of the table. Zero or several matches fail the assertion, so callers
	 * always get a single record.
	 */
	private static JSONObject only(Map<String, JSONObject> table, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : table.values()) {
			if (p.test(o)) {
				l.add(o);
			}
		}
		assertEquals(1, l.size());
		return l.get(0);
	}
}
