/*
 * Tests that feed photos, article photos and voice notes are downloaded from the test server into
 * the media cache once and then shown or played from there, and that a file the server lacks
 * leaves its view empty. The helpers read state rather than act: shown reads the file-key tag a
 * view gets once a cached file is on it, and gets counts the server's requests per name.
 * openArticle waits for the three-photo feed, clicks the row whose source tag names the photo,
 * then waits for product rows.
 */
package com.pelbelia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelbelia.AppTestCase;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.ArticleDetail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** B4: photos and voice notes fetched in the background into the media cache. */
public class MediaDownloadTest extends AppTestCase {

	/**
	 * The file-key tag names the cached file the view now shows; it stays null while no file is
	 * shown, as the missing-photo test expects.
	 */
	static String shown(View v) {
		return (String) v.getTag(R.id.tag_media_file_key);
	}

	int gets(String name) {
		// Zero when the name was never requested, so a count of 1 proves exactly one download.
		return server.mediaGets.getOrDefault(name, 0);
	}

	/** Opens the article of the choice feed whose photo is this file. */
	ArticleDetail openArticle(MainActivity main, String photo) {
		ListView lv = main.findViewById(R.id.lvChoice);
		// Waiting for all three photo views lets the loop below see every row before choosing one.
		waitUntil("the choice feed", () -> count(lv, R.id.ivPhoto) == 3);
		for (View v : inRows(lv, R.id.ivPhoto, true)) {
			// Matching on the source tag rather than the file tag lets the click find the row
			// before its photo is cached.
			if (photo.equals(v.getTag(R.id.tag_media_src_key))) {
				v.performClick();
			}
		}
		ArticleDetail detail = follow(ArticleDetail.class);
		// Waits for at least one product photo row, so callers can index rows straight away.
		waitUntil("the article's rows", () -> count(detail.findViewById(R.id.lvArtDetails), R.id.ivProdPhoto) > 0);
		return detail;
	}

	@Test
	public void feedPhotosAreFetchedOnceAndShownAgainFromTheCache() throws Exception {
		MainActivity main = launch();
		ListView lv = main.findViewById(R.id.lvChoice);
		String[] photos = { "prod_p4.png", "prod_p3.png", "prod_p1.png" };
		// Holds only when the rows show p4, p3 and p1 in that order and there are exactly three; a
		// row showing another file or none returns false early.
		waitUntil("the feed's photos", () -> {
			List<View> views = inRows(lv, R.id.ivPhoto, true);
			for (int i = 0; i < views.size(); i++) {
				if (!photos[i].equals(shown(views.get(i)))) return false;
			}
			return views.size() == 3;
		});
		for (String name : photos) {
			// One request per photo, and cached bytes equal to the server's, show each file was
			// fetched once and stored whole.
			assertEquals(1, gets(name));
			assertArrayEquals(server.media.get(name), Files.readAllBytes(MediaUtil.localMedia(name).toPath()));
		}

		ArticleDetail detail = openArticle(main, "prod_p1.png");
		assertEquals("prod_p1.png", shown(inRows(detail.findViewById(R.id.lvArtDetails), R.id.ivProdPhoto, true).get(0)));
		waitUntil("the second product's photo", () -> MediaUtil.isExists("prod_p2.png"));
		// Still one request for p1: the detail screen reused the file the feed had cached.
		assertEquals(1, gets("prod_p1.png"));
	}

	@Test
	public void aPhotoTheServerLacksLeavesThePlaceholder() {
		// With p2 gone from the server its download fails.
		server.media.remove("prod_p2.png");
		ArticleDetail detail = openArticle(launch(), "prod_p1.png");
		waitUntil("the request for the missing photo", () -> gets("prod_p2.png") == 1);
		// After the request is seen, the idle gives any late result time to land before the
		// checks.
		idle(500);
		ImageView second = (ImageView) inRows(detail.findViewById(R.id.lvArtDetails), R.id.ivProdPhoto, true).get(1);
		assertNull(second.getTag(R.id.tag_media_file_key));
		assertNull(second.getDrawable());
		assertFalse(MediaUtil.isExists("prod_p2.png"));
		assertFalse(new File(BSApplication.getMediaCacheDir(), "prod_p2.png.part").exists());
	}

	@Test
	public void aVoiceNoteIsFetchedAndPlayed() throws Exception {
		server.media.put("voice_p1.amr", new byte[] { 1, 2, 3 });
		// Adds an audio record to product p1 so its row gets a play button labelled from
		// audioLength.
		server.products.get("p1").put("productAudio", new JSONObject().put("audioeFileId", "voice_p1")
				.put("audioUrl", "voice_p1.amr").put("audioLength", 7).put("audioType", ".amr").put("status", 1));
		ArticleDetail detail = openArticle(launch(), "prod_p1.png");
		Button play = (Button) inRows(detail.findViewById(R.id.lvArtDetails), R.id.btnProdAudio, true).get(0);
		assertEquals("7\"", play.getText().toString());
		DataSource src = DataSource.toDataSource(MediaUtil.localMedia("voice_p1.amr").getPath());
		// Registers a 7000 ms clip for the cached file's path so the shadow player created by the
		// click can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(src, new ShadowMediaPlayer.MediaInfo(7000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
		play.performClick();
		waitUntil("the voice note to play", () -> players.size() == 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The player reads the cached file, and the single request shows it was downloaded once.
		assertEquals(src, players.get(0).getDataSource());
		assertEquals(1, gets("voice_p1.amr"));
	}
}
