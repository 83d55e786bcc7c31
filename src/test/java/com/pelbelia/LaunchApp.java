/*
 * Launches the app through the shared base, waits for MainActivity's choice feed to hold a real
 * row, then renders the window offscreen and walks its views for text. The native graphics mode
 * makes the drawing produce real pixels in the saved image.
 */
package com.pelbelia;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=LaunchApp): the stand-in backend comes up, the app is
 * launched as a device launcher would and runs until MainActivity is in front; the screen is
 * written to target/screen.png and its texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestCase {

	@Test
	public void startsToMainActivity() throws Exception {
		MainActivity main = launch();
		assertNotNull(main);
		ListView feed = main.findViewById(R.id.lvChoice);
		// Each round advances the app clock by 100 ms and sleeps 50 ms of real time, for at most
		// 100 rounds (about 15 s real, 10 s of app clock). The loop stops once the adapter counts
		// more rows than its headers and footers, so a feed holding only those still waits. If the
		// feed never fills, the capture is taken anyway.
		for (int i = 0; i < 100 && (feed.getAdapter() == null || feed.getAdapter().getCount()
				<= feed.getHeaderViewsCount() + feed.getFooterViewsCount()); i++) {
			idle(100);
			Thread.sleep(50);
		}
		// One more second of app clock lets delayed work posted by the filled rows run before the
		// capture.
		idle(1000);

		View root = main.getWindow().getDecorView();
		int width = main.getResources().getDisplayMetrics().widthPixels;
		int height = main.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured and laid out at the display's exact size so that draw() has
		// bounds to paint into the equally sized ARGB_8888 bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("MainActivity is in front. Texts on screen:" + texts);
	}

	/**
	 * Depth-first: a view that is not VISIBLE (INVISIBLE as well as GONE) is skipped with its
	 * whole subtree. Each non-empty TextView, buttons included, adds its text on its own indented
	 * line.
	 */
	private static void collectTexts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
