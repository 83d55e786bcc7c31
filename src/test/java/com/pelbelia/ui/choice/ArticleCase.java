package com.pelbelia.ui.choice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.ui.MainActivity;

import java.util.List;

/** Opens articles from the choice feed and finds the views of their list rows. */
abstract class ArticleCase extends AppTestCase {

	/** Taps the article's photo in the choice feed and waits until ArticleDetail has loaded it. */
	ArticleDetail open(MainActivity main, String articleId) {
		ListView feed = main.findViewById(R.id.lvChoice);
		waitUntil("the choice feed", () -> count(feed, R.id.ivPhoto) > 0);
		View photo = null;
		for (View v : inRows(feed, R.id.ivPhoto, true)) {
			if (articleId.equals(((Article) v.getTag()).getArticleId())) {
				photo = v;
			}
		}
		assertNotNull(articleId + " in the feed", photo);
		photo.performClick();
		ArticleDetail a = follow(ArticleDetail.class);
		ListView lv = a.findViewById(R.id.lvArtDetails);
		waitUntil("the article to load", () -> lv.getAdapter() != null || a.isFinishing());
		return a;
	}

	/** The text of the view with this id in the feed row of the article. */
	static String feedText(MainActivity main, String articleId, int id) {
		ListView feed = main.findViewById(R.id.lvChoice);
		List<View> photos = inRows(feed, R.id.ivPhoto, true), texts = inRows(feed, id, true);
		for (int i = 0; i < photos.size(); i++) {
			if (articleId.equals(((Article) photos.get(i).getTag()).getArticleId())) {
				return ((TextView) texts.get(i)).getText().toString();
			}
		}
		throw new AssertionError(articleId + " not in the feed");
	}

	/** The drawable resource an ImageView shows. */
	static int shown(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the author's edit button and picks the item of the menu it shows. */
	static void chooseFromEditMenu(ArticleDetail a, String item) {
		click(a, R.id.ivBtnEdit);
		pick(item);
	}

	/** The n-th view with this id in the list's rows, GONE ones counted. */
	static View row(ListView lv, int id, int n) {
		return inRows(lv, id, true).get(n);
	}

	static String text(ListView lv, int id, int n) {
		return ((TextView) row(lv, id, n)).getText().toString();
	}
}
