/*
 * Tests ArticleDetail's share sheet through the Platform class of the test build, which writes
 * each share to the log under tag ShareSDK and reports results on a background thread. openA1
 * opens the last feed row and waits for its first photo to be cached, since shares carry that
 * file's path; shared finds a platform's logged line and busy tells whether progressBar1 is still
 * attached. One test shares to four chat platforms, cancels once through a system property and
 * closes the sheet with back. The other checks the Weibo editor's length limit and its rendered
 * 960 by 960 share image.
 */
package com.pelbelia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.utils.MediaUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

/** S1, S2: ArticleDetail's share sheet hands the article to the ShareSDK stand-in. */
public class SnsShareTest extends AppTestCase {

	/**
	 * Expected as both url and titleUrl of each share and appended to the Weibo text.
	 */
	static final String URL = "http://share-host.example/art/a1";

	/** Opens article a1, the oldest of the choice feed's three, once its first photo is cached. */
	ArticleDetail openA1() {
		ListView feed = launch().findViewById(R.id.lvChoice);
		waitUntil("the choice feed", () -> count(feed, R.id.ivPhoto) == 3);
		inRows(feed, R.id.ivPhoto, true).get(2).performClick();
		ArticleDetail detail = follow(ArticleDetail.class);
		waitUntil("a1's first photo", () -> MediaUtil.isExists("prod_p1.png"));
		return detail;
	}

	/** What the stand-in logged as shared to this platform, or null. */
	static String shared(String platform) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
		for (ShadowLog.LogItem l : logs) {
			// The trailing space in the prefix keeps Wechat from matching a WechatMoments line.
			if (l.msg.startsWith(platform + " shared ")) return l.msg;
		}
		return null;
	}

	static boolean busy(ArticleDetail a) {
		// The progress bar is attached only while a share runs, so a null lookup means it has
		// finished.
		return a.findViewById(R.id.progressBar1) != null;
	}

	@Test
	public void anArticleGoesToEachChatPlatformAndACancelSaysSo() {
		ArticleDetail detail = openA1();
		click(detail, R.id.ivBtnShare);
		String photo = MediaUtil.localMedia("prod_p1.png").getPath();
		int[] buttons = { R.id.tvShareWexin, R.id.tvSharePYQ, R.id.tvShareQQ, R.id.tvShareQZone };
		String[] names = { "Wechat", "WechatMoments", "QQ", "QZone" };
		for (int i = 0; i < buttons.length; i++) {
			// Clearing per platform lets shared(name) see only this click's line.
			ShadowLog.clear();
			click(detail, buttons[i]);
			String name = names[i];
			// Waits for both the log line and the progress bar to go, since the result arrives on
			// another thread.
			waitUntil(name + " to share", () -> shared(name) != null && !busy(detail));
			String sp = shared(name);
			assertTrue(sp, sp.contains("title=夏日白裙搭配") && sp.contains("url=" + URL) && sp.contains("titleUrl=" + URL)
					&& sp.contains("text=轻薄透气，#夏日穿搭# 必备") && sp.contains("imagePath=" + photo));
		}

		// Makes Platform.share call onCancel instead of logging; the finally clears it so later
		// shares log normally.
		System.setProperty("pelbelia.share", "cancel");
		try {
			ShadowLog.clear();
			click(detail, R.id.tvShareQQ);
			waitForToast("分享已取消");
			idle(0);
			assertFalse(busy(detail));
			assertNull(shared("QQ"));
		} finally {
			System.clearProperty("pelbelia.share");
		}

		// Back slides the sheet away. Its frames are stepped here as a device draws them:
		// Robolectric's own stepping runs a finished animation once more, on the detached sheet.
		View sheet = detail.findViewById(R.id.llSnsShare);
		ShadowView.setUseRealViewAnimations(true);
		try {
			back();
			Animation slide = sheet.getAnimation();
			long t = SystemClock.uptimeMillis();
			// Steps frames 16 ms apart, stopping once the sheet's container is detached; 30 frames
			// cover 480 ms.
			for (int i = 0; i < 30 && sheet.getParent().getParent() != null; i++) {
				slide.getTransformation(t += 16, new Transformation());
			}
		} finally {
			ShadowView.setUseRealViewAnimations(false);
		}
		assertNull(detail.findViewById(R.id.llSnsShare));
	}

	@Test
	public void weiboTextIsLimitedThenSharedWithTheRenderedPhoto() {
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Signing Weibo out forces authorisation first, which the wait below sees as isValid.
		sina.removeAccount();
		// The share image renders on this executor, run once the editor is up.
		PausedExecutorService renderer = new PausedExecutorService();
		// Holds the image-rendering task until runAll, so the prefilled text is checked while
		// rendering is still pending.
		ShadowPausedAsyncTask.overrideExecutor(renderer);
		ArticleDetail detail = openA1();
		click(detail, R.id.ivBtnShare);
		click(detail, R.id.tvShareWeibo);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llWeiboShare).getVisibility());
		assertEquals("我分享一篇来自百秀的文章《夏日白裙搭配》。轻薄透气，#夏日穿搭# 必备... ", text(detail, R.id.etWBShareContent));
		renderer.runAll();
		waitUntil("the authorisation and the share image", () -> sina.isValid() && !busy(detail));

		type(detail, R.id.etWBShareContent, "");
		click(detail, R.id.tvWBShareOK);
		assertEquals("微博内容不能为空", lastToast());
		// " @shopdemo " is 11 characters and the URL 32, so 140 minus 43 leaves 97, the limit
		// named in the toast below.
		String most = "好".repeat(140 - (" @shopdemo " + URL).length());
		// One character past the limit is refused.
		type(detail, R.id.etWBShareContent, most + "!");
		click(detail, R.id.tvWBShareOK);
		assertEquals("内容不能超过97个字", lastToast());

		ShadowLog.clear();
		type(detail, R.id.etWBShareContent, most);
		click(detail, R.id.tvWBShareOK);
		waitForToast("分享成功");
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.llWeiboShare).getVisibility());
		String sp = shared("SinaWeibo");
		assertTrue(sp, sp.contains("text=" + most + " @shopdemo " + URL) && sp.contains("title=夏日白裙搭配"));
		// The logged map's value for imagePath ends at the next comma or closing brace.
		Matcher m = Pattern.compile("imagePath=([^,}]+)").matcher(sp);
		assertTrue(sp, m.find());
		File image = new File(m.group(1));
		assertEquals(MediaUtil.localMedia(image.getName()), image);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the image's size, without decoding its pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), o);
		assertEquals(960, o.outWidth);
		assertEquals(960, o.outHeight);
	}
}
