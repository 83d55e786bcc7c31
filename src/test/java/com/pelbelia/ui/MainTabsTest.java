package com.pelbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.ui.choice.Index;
import com.pelbelia.ui.discovery.Discovery;
import com.pelbelia.ui.interest.Interest;
import com.pelbelia.ui.mine.Mine;
import com.pelbelia.ui.publish.ShowNew;
import com.pelbelia.ui.register.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowView;

public class MainTabsTest extends AppTestCase {

	/** Waits for the one-time guide over the screen and taps it away. */
	private static void dismissGuide(MainActivity main) {
		waitUntil("the guide", () -> main.rlGuideContainer != null);
		main.rlGuideContainer.performClick();
	}

	/** Taps a tab of the bottom bar and returns the fragment shown. */
	private static Fragment tab(MainActivity main, int id) {
		click(main, id);
		idle(0);
		return MainActivity.current;
	}

	/**
	 * L2: 精选 and 发现 open for anyone; 关注, 我的 and the camera open Login until someone logs
	 * in, then their tab (or ShowNew); back on another tab returns to 精选, where two backs leave
	 * the app (the splash is not left behind).
	 */
	@Test
	public void tabsOpenForAnyoneOrAfterLogin() {
		MainActivity main = launch();
		assertTrue(MainActivity.current instanceof Index);
		dismissGuide(main);
		Fragment discovery = tab(main, R.id.rlDiscovery);
		assertTrue(discovery instanceof Discovery);
		assertTrue(discovery.isVisible());

		tab(main, R.id.rlInterest);
		follow(Login.class);
		back();
		tab(main, R.id.llCamera);
		follow(Login.class);
		back();
		assertSame(discovery, MainActivity.current);

		tab(main, R.id.rlMine);
		logInAs("13800000001", "123456");
		assertTrue(tab(main, R.id.rlInterest) instanceof Interest);
		Fragment mine = tab(main, R.id.rlMine);
		assertTrue(mine instanceof Mine);
		assertTrue(mine.isVisible());
		assertFalse(discovery.isVisible());
		dismissGuide(main);
		tab(main, R.id.llCamera);
		follow(ShowNew.class);
		back();

		assertSame(main, back());
		assertTrue(MainActivity.current instanceof Index);
		assertTrue(MainActivity.current.isVisible());
		assertFalse(mine.isVisible());
		idle(1000);
		assertSame(main, back());
		assertEquals("再按一次返回退出百秀客户端", lastToast());
		assertNull(back());
	}

	/** The vertical shift of the animation at this time. */
	private static float shiftAt(Animation a, long time) {
		Transformation tr = new Transformation();
		a.getTransformation(time, tr);
		float[] m = new float[9];
		tr.getMatrix().getValues(m);
		return m[Matrix.MTRANS_Y];
	}

	/** L3: the stand-in's newer version slides up by its panel's height and shows its name and description; 取消 removes the panel. */
	@Test
	public void newerVersionShowsUntilCancelled() throws Exception {
		MainActivity main;
		// The panel slides up by its own laid-out height: its animation is stepped here as drawn.
		ShadowView.setUseRealViewAnimations(true);
		try {
			main = launch();
			waitUntil("the new version panel", () -> main.findViewById(R.id.llNewVersion) != null);
			View panel = main.findViewById(R.id.llNewVersion);
			Animation slide = panel.getAnimation();
			View parent = (View) panel.getParent();
			slide.initialize(panel.getWidth(), panel.getHeight(), parent.getWidth(), parent.getHeight());
			long t = SystemClock.uptimeMillis();
			assertTrue(panel.getHeight() > 0);
			assertEquals(panel.getHeight(), shiftAt(slide, t), 0.5);
			assertEquals(0, shiftAt(slide, t + 100), 0.5);
		} finally {
			ShadowView.setUseRealViewAnimations(false);
		}
		assertEquals("1.1", text(main, R.id.tvVerTitle));
		assertEquals(server.appVersions.get("v2").getString("descriptoin"), text(main, R.id.tvVerDesc));
		click(main, R.id.tvVerCancel);
		assertNull(main.findViewById(R.id.llNewVersion));
	}
}
