package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.thread.ThreadManager;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.WelcomeActivity;
import com.pelbelia.ui.discovery.ArticleList;
import com.pelbelia.ui.register.Login;
import com.pelbelia.widget.AutoListView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in backend on loopback with the app's server settings
 * pointed at it, and a small activity stack that opens the screens the app starts and hands
 * results back, as Android would, while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	/** Open screens, bottom first, each with the request code it was started for (-1: none). */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty("pelbelia.rest", server.restBase());
		System.setProperty("pelbelia.jmp", server.jmpAddress());
		System.setProperty("pelbelia.policy", server.policyUrl());
		// The ShareSDK stand-in's avatars, from the stand-in's public/ host.
		System.setProperty("pelbelia.snsicon", server.restBase() + "public/avatar.jpg");
	}

	@After
	public void stopServer() throws Exception {
		ThreadManager.destory();
		// The workers finish what is queued (their quit comes last), so no late reply writes into
		// the next test's app; the socket forgets its user, so its reconnects (every 60 s, to
		// whichever relay is up) log nobody in during a later test.
		for (Thread t : new Thread[] { ThreadManager.pThread, ThreadManager.dThread }) {
			if (t != null) {
				t.join(10000);
			}
		}
		BSApplication.instance.doClientUserJmpLogout();
		server.stop();
		resetAppStatics();
	}

	/**
	 * Tests of one class share the app's classes, so the caches of the local store and the
	 * screen statics are cleared after each test, before the next test's application starts,
	 * as a new process would have them.
	 */
	private static void resetAppStatics() throws Exception {
		for (String name : new String[] { "com.pelbelia.dao.CsDao", "com.pelbelia.BSActivity" }) {
			clearStatics(Class.forName(name), Object.class);
		}
		BSActivity.stack = new ArrayList<>();
		for (String svc : new String[] { "ClientUser", "Article", "UserMessages", "Favorites", "Styles",
				"Catalog", "GuideLine", "Product", "Store", "StoreUsers", "Brand", "Topic", "Currency",
				"HotUsers", "Comments", "Praised", "PushSetting", "ShareCred", "TopTopic", "Tag" }) {
			clearStatics(Class.forName("com.pelbelia.svc." + svc + "Svc"), List.class);
			clearStatics(Class.forName("com.pelbelia.svc." + svc + "Svc"), com.pelbelia.domain.ClientUser.class);
		}
	}

	private static void clearStatics(Class<?> cl, Class<?> type) throws Exception {
		for (Field f : cl.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
					&& f.getType() != String.class && type.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** Runs the main looper, and its clock, until the condition holds; fails after 20 s. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Lets the workers finish what is queued: the requests, their replies on the main looper, then
	 * the downloads that those started.
	 */
	protected static void finishQueuedWork() throws InterruptedException {
		for (Handler worker : new Handler[] { ThreadManager.pHandler, ThreadManager.dHandler }) {
			CountDownLatch done = new CountDownLatch(1);
			worker.post(done::countDown);
			assertTrue(done.await(20, TimeUnit.SECONDS));
			idle(0);
		}
	}

	/**
	 * Lays the list out to its end, as scrolling there, while its next page fails once, as on a
	 * lost connection (the shown rows, with view id, are counted first); then taps the list's
	 * footer to ask again.
	 */
	protected void retryTheNextPage(ListView lv, int id, int shown, String path) throws InterruptedException {
		server.fail(path);
		assertEquals(shown, count(lv, id));
		idle(0);
		finishQueuedWork();
		server.release();
		((AutoListView) lv).onClick(lv);
	}

	/** Lets the main looper run for the given time of the app's clock. */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Starts a screen on top of the stack, as the launcher or another screen would. A screen below
	 * that the manifest declares noHistory is finished, as Android does.
	 */
	protected <T extends Activity> T start(Class<T> cl, Intent intent, int requestCode) {
		if (!stack.isEmpty()) {
			Activity below = top().pause().stop().get();
			if (noHistory(below)) {
				below.finish();
				stack.remove(stack.size() - 1).destroy();
				requestCodes.remove(requestCodes.size() - 1);
			}
		}
		ActivityController<T> c = Robolectric.buildActivity(cl, intent).setup();
		stack.add(c);
		requestCodes.add(requestCode);
		return c.get();
	}

	private static boolean noHistory(Activity a) {
		try {
			return (a.getPackageManager().getActivityInfo(a.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the app from the launcher and runs it until MainActivity is in front. */
	protected MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
		WelcomeActivity welcome = start(WelcomeActivity.class, intent, -1);
		waitUntil("the splash to open MainActivity or its guide", () -> peekStarted() != null
				|| welcome.findViewById(R.id.llStoreGuide).getVisibility() == View.VISIBLE);
		if (peekStarted() == null) {
			welcome.findViewById(R.id.btnStoreGuide).performClick();
		}
		return follow(MainActivity.class);
	}

	private static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Waits until the app asks for the given screen, then opens it on top. */
	protected <T extends Activity> T follow(Class<T> cl) {
		waitUntil("the app to open " + cl.getSimpleName(), () -> peekStarted() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cl.getName(), next.getComponent().getClassName());
		int requestCode = -1;
		if (!stack.isEmpty()) {
			ShadowActivity.IntentForResult forResult = shadowOf(top().get()).peekNextStartedActivityForResult();
			if (forResult != null && forResult.intent.filterEquals(next)) {
				requestCode = shadowOf(top().get()).getNextStartedActivityForResult().requestCode;
			}
		}
		T a = start(cl, next, requestCode);
		idle(0);
		return a;
	}

	/** Presses back on the screen in front, then settles the stack. */
	protected Activity back() {
		top().get().onBackPressed();
		return settle();
	}

	/**
	 * Closes every finishing screen from the top, handing its result to the screen below, and
	 * resumes the one left in front.
	 */
	protected Activity settle() {
		idle(0);
		boolean closed = false;
		while (!stack.isEmpty() && top().get().isFinishing()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			int requestCode = requestCodes.remove(requestCodes.size() - 1);
			ShadowActivity finished = shadowOf(c.get());
			c.pause().stop().destroy();
			if (!stack.isEmpty() && requestCode >= 0) {
				shadowOf(top().get()).callOnActivityResult(requestCode, finished.getResultCode(),
						finished.getResultIntent());
			}
			closed = true;
		}
		if (closed && !stack.isEmpty()) {
			top().restart().start().resume();
		}
		idle(0);
		return stack.isEmpty() ? null : top().get();
	}

	/**
	 * Logs in on the Login screen that a protected action opened (R1), and returns the screen
	 * left in front once Login has closed.
	 */
	protected Activity logInAs(String phone, String password) {
		Login login = follow(Login.class);
		type(login, R.id.etPhoneNo, phone);
		type(login, R.id.etPassword, password);
		click(login, R.id.btnLogin);
		waitUntil("the login to finish", login::isFinishing);
		return settle();
	}

	/** Launches the app and logs in as the seeded user Lily (u1) from the Mine tab. */
	protected MainActivity launchLoggedIn() {
		MainActivity main = launch();
		click(main, R.id.rlMine);
		logInAs("13800000001", "123456");
		return main;
	}

	/** Opens 分享 on the Discovery tab and waits for its four seeded articles. */
	protected ArticleList newest(MainActivity main) {
		click(main, R.id.rlDiscovery);
		idle(0);
		click(main, R.id.tvDiscNew);
		ArticleList list = follow(ArticleList.class);
		waitUntil("the articles", () -> rowTexts(list.lvArticleList, R.id.tvArtTitle_dic).size() == 4);
		return list;
	}

	protected ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	protected Activity current() {
		return top().get();
	}

	protected static void type(Activity a, int id, String text) {
		TextView v = a.findViewById(id);
		assertNotNull(v);
		v.setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lays a list out on a screen tall enough for every row, as scrolling through it would, and returns its rows, top first. */
	protected static List<View> rows(ListView lv) {
		idle(0);
		int w = lv.getResources().getDisplayMetrics().widthPixels;
		lv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, w, 60000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			rows.add(lv.getChildAt(i));
		}
		return rows;
	}

	/** The views with this id in a list's rows (laid out by rows()), top first; GONE ones only if asked for. */
	protected static List<View> inRows(ListView lv, int id, boolean gone) {
		List<View> found = new ArrayList<>();
		for (View r : rows(lv)) {
			View v = r.findViewById(id);
			if (v != null && (gone || v.getVisibility() != View.GONE)) {
				found.add(v);
			}
		}
		return found;
	}

	/** The views with this id in a list's rows that are not GONE, top first. */
	protected static List<View> inRows(ListView lv, int id) {
		return inRows(lv, id, false);
	}

	/** The number of rows holding a view with this id. */
	protected static int count(ListView lv, int id) {
		return inRows(lv, id, true).size();
	}

	/** The texts of the views with this id in a list's rows, top first. */
	protected static List<String> rowTexts(ListView lv, int id) {
		List<String> texts = new ArrayList<>();
		for (View v : inRows(lv, id)) {
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/** The shown TextView under root whose text is the given text, or null. */
	protected static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = withText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The row of the list showing the given text, or null. */
	protected static View row(ListView lv, String text) {
		for (View r : rows(lv)) {
			if (withText(r, text) != null) {
				return r;
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the shown TextViews under v, joined by '|'. */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Taps the item with this text in the list dialog in front. */
	protected static void pick(String item) {
		idle(0);
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (item.equals(String.valueOf(items.getItemAtPosition(i)))) {
				items.performItemClick(null, i, i);
				idle(0);
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Answers the confirmation dialog in front with its positive button. */
	protected static void confirm() {
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** The intent the screen started for a result in another app (camera, gallery, crop), with its request code. */
	protected static ShadowActivity.IntentForResult otherApp(Activity a) {
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Serves these values, one a row, to every query of the device's content provider (contacts, media) of the authority. */
	protected static void serve(String authority, Object... values) {
		Provider.rows.put(authority, values);
		Robolectric.setupContentProvider(Provider.class, authority);
	}

	/** A device content provider that answers every query with one-column rows of the values served for its authority. */
	public static class Provider extends ContentProvider {
		static final Map<String, Object[]> rows = new HashMap<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (Object v : rows.get(uri.getAuthority())) {
				c.addRow(new Object[] { v });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
