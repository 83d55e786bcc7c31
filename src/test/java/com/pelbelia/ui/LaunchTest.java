package com.pelbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelbelia.AppTestCase;
import com.pelbelia.R;
import com.pelbelia.svc.CatalogSvc;
import com.pelbelia.svc.StylesSvc;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestCase {

	/**
	 * L1: the splash syncs catalogs and styles; on the first start the store guide shows and its
	 * button opens MainActivity; a second start goes straight to MainActivity. Either way the
	 * splash is finished.
	 */
	@Test
	public void theStoreGuideShowsOnTheFirstStartOnly() {
		WelcomeActivity first = start(WelcomeActivity.class, launcherIntent(), -1);
		View guide = first.findViewById(R.id.llStoreGuide);
		waitUntil("the store guide", () -> guide.getVisibility() == View.VISIBLE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertEquals(8, CatalogSvc.loadAll().size());
		assertEquals(server.styles.size(), StylesSvc.loadAll().size());
		click(first, R.id.btnStoreGuide);
		follow(MainActivity.class);
		assertTrue(first.isFinishing());

		WelcomeActivity second = start(WelcomeActivity.class, launcherIntent(), -1);
		follow(MainActivity.class);
		assertTrue(second.isFinishing());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.llStoreGuide).getVisibility());
	}

	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
	}
}
