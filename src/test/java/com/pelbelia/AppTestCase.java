package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.thread.ThreadManager;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.WelcomeActivity;
import com.pelbelia.ui.register.Login;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
	}

	@After
	public void stopServer() throws Exception {
		ThreadManager.destory();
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

	/** Starts a screen on top of the stack, as the launcher or another screen would. */
	protected <T extends Activity> T start(Class<T> cl, Intent intent, int requestCode) {
		if (!stack.isEmpty()) {
			top().pause().stop();
		}
		ActivityController<T> c = Robolectric.buildActivity(cl, intent).setup();
		stack.add(c);
		requestCodes.add(requestCode);
		return c.get();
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
}
