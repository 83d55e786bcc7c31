package com.pelbelia.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.DatePicker;

import com.pelbelia.AppTestCase;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.FavoritesSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.Index;
import com.pelbelia.ui.mine.AttendHotUsers;
import com.pelbelia.ui.mine.AttendStyles;
import com.pelbelia.ui.mine.SelectBirthday;
import com.pelbelia.ui.mine.SelectGender;
import com.pelbelia.ui.mine.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	/** The served gallery, keeping the last cursor it gave. */
	public static class Gallery extends AppTestCase.Provider {
		static Cursor last;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return last = super.query(uri, projection, selection, args, order);
		}
	}

	private Login openLogin() {
		MainActivity main = launch();
		click(main, R.id.rlMine);
		return follow(Login.class);
	}

	/** Taps the button and waits for the toast. */
	private static void clickForToast(Activity a, int id, String toast) {
		click(a, id);
		waitForToast(toast);
	}

	/** The code the SMS stand-in last "sent" to the phone, read from its log as from an SMS. */
	private static String smsCode(String phone) {
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		String text = sms.get(sms.size() - 1).msg;
		assertTrue(text.contains(phone));
		return text.substring(text.lastIndexOf(' ') + 1);
	}

	/** The closed screen's resend countdown no longer ticks. */
	private static void assertCountdownEnded(Activity closed) throws InterruptedException {
		String countdown = text(closed, R.id.btnResend);
		Thread.sleep(1200);
		idle(0);
		assertEquals(countdown, text(closed, R.id.btnResend));
	}

	private static String wrongCode(String code) {
		return code.equals("1111") ? "2222" : "1111";
	}

	/**
	 * R1: the field checks stop bad input before any request; a wrong password is refused; the
	 * right one logs Lily in and runs the syncs, the push login and the stored id.
	 */
	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		Login login = openLogin();
		int toasts = ShadowToast.shownToastCount();
		clickForToast(login, R.id.btnLogin, "请输入手机号码");
		type(login, R.id.etPhoneNo, "1380000000");
		clickForToast(login, R.id.btnLogin, "请输入正确的11位手机号码");
		type(login, R.id.etPhoneNo, "13800000001");
		clickForToast(login, R.id.btnLogin, "请输入密码");
		type(login, R.id.etPassword, "12345");
		clickForToast(login, R.id.btnLogin, "密码长度必须为6-16位");
		type(login, R.id.etPassword, "1234567");
		clickForToast(login, R.id.btnLogin, "用户名或密码错误");
		assertEquals(toasts + 5, ShadowToast.shownToastCount());
		assertFalse(ClientUserSvc.isLogedIn());

		type(login, R.id.etPassword, "123456");
		click(login, R.id.btnLogin);
		waitUntil("the login", login::isFinishing);
		assertTrue(settle() instanceof MainActivity);
		assertEquals(3, ClientUserSvc.loginUser().getStatus().intValue());
		assertEquals("Lily", ClientUserSvc.loginUser().getUserName());
		waitUntil("the syncs", () -> FavoritesSvc.isTargetFavorited("a2")
				&& UserMessagesSvc.countUnReadMineMessages() == 2 && UserMessagesSvc.countInterestsMessages() == 1);
		waitUntil("the push login", () -> server.onRelay("u1"));
		assertEquals("u1", login.getSharedPreferences("LoginUserID", Context.MODE_MULTI_PROCESS)
				.getString("LoginUserID", null));
	}

	/** R2: a Sina Weibo account the server knows logs straight in, without FirstSetting. */
	@Test
	public void knownWeiboAccountLogsStraightIn() throws Exception {
		server.users.put("u9", new JSONObject().put("userID", "u9").put("userName", "微博新人").put("snsType", "1")
				.put("openID", "sinaweibo-user").put("gender", 1));
		Login login = openLogin();
		click(login, R.id.tvLoginWB);
		waitUntil("the login", login::isFinishing);
		assertTrue(settle() instanceof MainActivity);
		assertEquals("u9", ClientUserSvc.loginUserID());
		assertEquals("微博新人", ClientUserSvc.loginUser().getUserName());
	}

	/**
	 * R3: a taken number is refused; a free one gets an SMS code (the code screen left by back
	 * ends its resend countdown); a wrong code is refused and the right one (typed after a space)
	 * opens FirstSetting.
	 */
	@Test
	public void registerWithSmsCode() throws Exception {
		Login login = openLogin();
		RegStep2 step2 = null;
		// The first RegStep2 is left by back (to Login, as RegStep1 has closed).
		for (int i = 0; i < 2; i++) {
			if (step2 != null) {
				assertSame(login, back());
				assertCountdownEnded(step2);
			}
			click(login, R.id.btnRegister);
			RegStep1 step1 = follow(RegStep1.class);
			type(step1, R.id.etPhoneNo, "13800000002");
			type(step1, R.id.etPassword, "abc123");
			clickForToast(step1, R.id.btnNext, "该手机号已注册过");
			assertNull(step1.findViewById(R.id.llSMSConfirm));

			type(step1, R.id.etPhoneNo, "13900000009");
			click(step1, R.id.btnNext);
			waitUntil("the confirm overlay", () -> step1.findViewById(R.id.llSMSConfirm) != null);
			assertEquals("13900000009", text(step1, R.id.tvConfirmPhoneNo));
			click(step1, R.id.tvConfirmYes);
			step2 = follow(RegStep2.class);
			assertEquals("验证码已经发送，请注意查收", lastToast());
		}
		String code = smsCode("13900000009");

		type(step2, R.id.etValidCode, wrongCode(code));
		clickForToast(step2, R.id.btnNext, "错误的验证码");
		type(step2, R.id.etValidCode, " " + code);
		click(step2, R.id.btnNext);
		FirstSetting setting = follow(FirstSetting.class);
		assertEquals("(3/3)个人信息", text(setting, R.id.tvTitle));
		assertEquals("女", text(setting, R.id.tvGender));
		assertNull(ClientUserSvc.loginUser());
	}

	/**
	 * R4 (after R2's first WeChat sign-in): the account's nickname is prefilled and its avatar
	 * downloaded; a picked face whose file path the gallery does not tell is cropped as .jpg; the
	 * user picks and crops a face, sets gender and birthday (完成 on the shown date
	 * gives that date); a taken nickname is refused; success stores the user and goes on to
	 * AttendHotUsers and AttendStyles.
	 */
	@Test
	public void firstWechatSignInCompletesTheProfile() throws Exception {
		Login login = openLogin();
		click(login, R.id.tvLoginWX);
		FirstSetting setting = follow(FirstSetting.class);
		assertEquals("个人信息", text(setting, R.id.tvTitle));
		assertEquals("Wechat user", text(setting, R.id.etName));
		waitUntil("the avatar", () -> setting.face != null);
		assertTrue(new File(BSApplication.getMediaCacheDir(), setting.face.getImageUrl()).exists());

		click(setting, R.id.rlChooseFace);
		serve(MediaStore.AUTHORITY, (Object) null);
		otherApp(setting);
		shadowOf(setting).callOnActivityResult(20, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertTrue(((Uri) otherApp(setting).intent.getParcelableExtra("output")).getPath().endsWith(".jpg"));
		click(setting, R.id.rlChooseFace);
		serve(MediaStore.AUTHORITY, "/sdcard/DCIM/me.jpg");
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		assertEquals(Intent.ACTION_PICK, otherApp(setting).intent.getAction());
		shadowOf(setting).callOnActivityResult(20, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = otherApp(setting);
		assertEquals(21, crop.requestCode);
		assertTrue(Gallery.last.isClosed());
		File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(setting).callOnActivityResult(21, Activity.RESULT_OK, null);
		assertEquals(cropped.getName(), setting.face.getImageUrl());

		click(setting, R.id.rlChooseGender);
		click(follow(SelectGender.class), R.id.tvGenderMale);
		settle();
		assertEquals("男", text(setting, R.id.tvGender));
		click(setting, R.id.rlChooseDate);
		click(follow(SelectBirthday.class), R.id.btnOK);
		settle();
		assertEquals("1980-01-01", text(setting, R.id.tvBirdathday));
		click(setting, R.id.rlChooseDate);
		SelectBirthday birthday = follow(SelectBirthday.class);
		((DatePicker) birthday.findViewById(R.id.dpBirthday)).updateDate(1990, 4, 20);
		click(birthday, R.id.btnOK);
		settle();

		type(setting, R.id.etName, "Lily");
		clickForToast(setting, R.id.btnOK, "昵称已经存在");
		type(setting, R.id.etName, " 新朋友 ");
		click(setting, R.id.btnOK);
		AttendHotUsers hot = follow(AttendHotUsers.class);
		assertTrue(setting.isFinishing());
		assertTrue(login.isFinishing());

		String uid = ClientUserSvc.loginUserID();
		JSONObject user = server.users.get(uid);
		assertEquals("新朋友", user.getString("userName"));
		assertEquals("22", user.getString("snsType"));
		assertEquals("wechat-user", user.getString("openID"));
		assertEquals(1, user.getInt("gender"));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(user.getLong("birthDay"));
		assertEquals(1990, day.get(Calendar.YEAR));
		assertEquals(cropped.getName(), user.getJSONObject("userFace").getString("imageUrl"));
		assertNotNull(server.media.get(cropped.getName()));
		assertTrue(ClientUserSvc.isLogedIn());
		assertEquals("新朋友", ClientUserSvc.loginUser().getUserName());
		assertEquals(uid, hot.getSharedPreferences("LoginUserID", Context.MODE_MULTI_PROCESS)
				.getString("LoginUserID", null));
		waitUntil("the push login", () -> server.onRelay(uid));

		click(hot, R.id.btnOK);
		follow(AttendStyles.class);
	}

	/** R5: an unknown number is refused; the SMS code (a space after it) resets the password; only the new one logs in. */
	@Test
	public void resetForgottenPassword() throws Exception {
		Login login = openLogin();
		click(login, R.id.btnForget);
		ForgetStep1 step1 = follow(ForgetStep1.class);
		type(step1, R.id.etPhoneNo, "13900000008");
		clickForToast(step1, R.id.btnNext, "该手机号未注册过");
		type(step1, R.id.etPhoneNo, "13800000001");
		click(step1, R.id.btnNext);
		waitUntil("the confirm overlay", () -> step1.findViewById(R.id.llSMSConfirm) != null);
		click(step1, R.id.tvConfirmYes);
		ForgetStep2 step2 = follow(ForgetStep2.class);
		type(step2, R.id.etValidCode, smsCode("13800000001") + " ");
		type(step2, R.id.etPassword, "654321");
		clickForToast(step2, R.id.btnNext, "密码重置成功");
		assertTrue(step2.isFinishing());
		assertSame(login, settle());
		assertCountdownEnded(step2);
		assertEquals("654321", server.users.get("u1").getString("password"));

		type(login, R.id.etPhoneNo, "13800000001");
		type(login, R.id.etPassword, "123456");
		clickForToast(login, R.id.btnLogin, "用户名或密码错误");
		type(login, R.id.etPassword, "654321");
		click(login, R.id.btnLogin);
		waitUntil("the login", login::isFinishing);
		assertEquals("u1", ClientUserSvc.loginUserID());
	}

	/**
	 * R6: Setting's logout closes it and MainActivity kicks the user out: tab 0, nobody logged
	 * in, the relay sees the Logout, the stored id and the notification are cleared.
	 */
	@Test
	public void logOutFromSetting() throws Exception {
		MainActivity main = launchLoggedIn();
		waitUntil("the push login", () -> server.onRelay("u1"));
		server.storeSay("st1", "u1", "你好");
		ShadowNotificationManager notes = shadowOf(
				(NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		waitUntil("the notification", () -> notes.size() == 1);

		click(main, R.id.rlMine);
		idle(200);
		click(main, R.id.ivSettings);
		Setting setting = follow(Setting.class);
		click(setting, R.id.tvLoginOut);
		assertSame(main, settle());
		assertTrue(MainActivity.current instanceof Index);
		assertFalse(ClientUserSvc.isLogedIn());
		assertEquals(0, notes.size());
		assertEquals("", main.getSharedPreferences("LoginUserID", Context.MODE_MULTI_PROCESS)
				.getString("LoginUserID", null));
		waitUntil("the push logout", () -> !server.onRelay("u1"));
	}

	/**
	 * R7: the banned seeded account is told so and Login closes without a login; a user banned
	 * while logged in loses the screen they are on and is logged out.
	 */
	@Test
	public void bannedAccountIsShutOut() throws Exception {
		Login login = openLogin();
		type(login, R.id.etPhoneNo, "13800000004");
		type(login, R.id.etPassword, "123456");
		click(login, R.id.btnLogin);
		waitUntil("the login reply", login::isFinishing);
		assertTrue(ShadowToast.showedToast("你的账号已经被封停"));
		MainActivity main = (MainActivity) settle();
		assertFalse(ClientUserSvc.isLogedIn());

		click(main, R.id.rlMine);
		logInAs("13800000001", "123456");
		click(main, R.id.rlMine);
		idle(200);
		server.users.get("u1").put("banned", true);
		ShadowToast.reset();
		click(main, R.id.ivAddStyles);
		AttendStyles styles = follow(AttendStyles.class);
		waitUntil("the ban", styles::isFinishing);
		assertTrue(ShadowToast.showedToast("你的账号已经被封停"));
		assertSame(main, settle());
		assertFalse(ClientUserSvc.isLogedIn());
		assertTrue(MainActivity.current instanceof Index);
	}
}
