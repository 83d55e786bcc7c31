package com.pelbelia.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.pelbelia.AppTestCase;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.PushSettingSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.register.Login;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SettingsTest extends AppTestCase {

	private Mine mine(MainActivity main) {
		click(main, R.id.rlMine);
		idle(0);
		return (Mine) MainActivity.current;
	}

	private Setting openSetting() {
		mine(launchLoggedIn()).ivSettings.performClick();
		return follow(Setting.class);
	}

	/** M6: the stand-in's users whose numbers are among my contacts, sorted by name, with follow buttons that each change their own row. */
	@Test
	public void friendsFromMyContacts() throws Exception {
		serve(ContactsContract.AUTHORITY, "+86 138-0000-0002", "13800000003", "13800000004", "13900000000");
		mine(launchLoggedIn()).ivAddFriends.performClick();
		click(follow(AddFirends.class), R.id.rlAddFriendsPhone);
		AttendPhoneFirends phone = follow(AttendPhoneFirends.class);
		waitUntil("my contacts", () -> phone.lvPhoneFirends.getVisibility() == View.VISIBLE);
		List<View> rows = rows(phone.lvPhoneFirends);
		assertEquals("Ken|关注TA|", texts(rows.get(1)));
		assertEquals("Momo|取消关注|", texts(rows.get(2)));
		assertEquals(3, rows.size());
		// Two taps before the replies: each reply changes its own user's row.
		server.hold("userrelations/set_user_relation.rest");
		rows.get(1).findViewById(R.id.btnAction).performClick();
		rows.get(2).findViewById(R.id.btnAction).performClick();
		server.release();
		waitUntil("Ken followed, Momo not", () -> texts(rows(phone.lvPhoneFirends).get(1)).equals("Ken|取消关注|")
				&& texts(rows(phone.lvPhoneFirends).get(2)).equals("Momo|关注TA|"));
		assertEquals(1, server.follows.get("user:u1>u3").getInt("status"));
		assertEquals(0, server.follows.get("user:u1>u2").getInt("status"));
	}

	/** M7: a bad number, or one bound to another user, is refused; a good one is bound here and at the stand-in, and the contacts are then looked up. */
	@Test
	public void bindingMyPhoneNumber() throws Exception {
		server.users.get("u1").remove("contactNumber");
		mine(launchLoggedIn()).ivAddFriends.performClick();
		click(follow(AddFirends.class), R.id.rlAddFriendsPhone);
		AttendPhoneFirends phone = follow(AttendPhoneFirends.class);
		assertEquals(View.VISIBLE, phone.tvBound.getVisibility());
		click(phone, R.id.tvBoundPhone);
		BoundPhoneNum bound = follow(BoundPhoneNum.class);
		type(bound, R.id.etPhoneNum, "1380000");
		click(bound, R.id.tvAddNumFinsh);
		assertEquals("手机号码长度不正确", lastToast());
		type(bound, R.id.etPhoneNum, "1380000x009");
		click(bound, R.id.tvAddNumFinsh);
		assertEquals("手机号码必须全部为数字", lastToast());
		type(bound, R.id.etPhoneNum, "13800000002");
		click(bound, R.id.tvAddNumFinsh);
		waitForToast("绑定失败，请稍后重试");
		assertFalse(bound.isFinishing());
		type(bound, R.id.etPhoneNum, "13800000009");
		click(bound, R.id.tvAddNumFinsh);
		waitForToast("绑定成功");
		settle();
		assertEquals("13800000009", server.users.get("u1").getString("contactNumber"));
		assertEquals("13800000009", ClientUserSvc.loginUser().getContactNumber());
		assertEquals(View.GONE, phone.tvBound.getVisibility());
		waitUntil("the no-contacts hint", () -> phone.tvContacts.getVisibility() == View.VISIBLE);
	}

	/** M8: a Weibo user sees those of the Weibo friends who are users here, and follows two with quick taps. */
	@Test
	public void friendsAmongMyWeiboFriends() throws Exception {
		server.users.put("u7", new JSONObject().put("userID", "u7").put("userName", "微博我").put("openID", "sinaweibo-user").put("snsType", "1"));
		server.users.put("u8", new JSONObject().put("userID", "u8").put("userName", "Amy").put("openID", "sinaweibo-friend-2").put("snsType", "1"));
		MainActivity main = launch();
		click(main, R.id.rlMine);
		Login login = follow(Login.class);
		click(login, R.id.tvLoginWB);
		waitUntil("the Weibo login", login::isFinishing);
		settle();
		mine(main).ivAddFriends.performClick();
		AddFirends add = follow(AddFirends.class);
		click(add, R.id.rlAddFriendsSina);
		AttendSinaFirends sina = follow(AttendSinaFirends.class);
		waitUntil("my Weibo friends", () -> sina.sinaFirends.size() == 2);
		assertEquals(View.VISIBLE, sina.lvSinaFirends.getVisibility());
		List<View> rows = rows(sina.lvSinaFirends);
		assertEquals("Amy|关注TA|", texts(rows.get(1)));
		assertEquals("微博达人|关注TA|", texts(rows.get(2)));
		assertEquals(3, rows.size());
		server.hold("userrelations/set_user_relation.rest");
		rows.get(1).findViewById(R.id.btnAction).performClick();
		rows.get(2).findViewById(R.id.btnAction).performClick();
		server.release();
		waitUntil("the follows", () -> texts(rows(sina.lvSinaFirends).get(1)).equals("Amy|取消关注|")
				&& texts(rows(sina.lvSinaFirends).get(2)).equals("微博达人|取消关注|"));
		assertEquals(1, server.follows.get("user:u7>u5").getInt("status"));
		assertEquals(1, server.follows.get("user:u7>u8").getInt("status"));
	}

	/** M9: an empty or too long nickname is refused; face (also from a picture without extension), nickname, gender and birthday are sent on Back; a name typed back as it was is sent as it is. */
	@Test
	public void editingMyProfile() throws Exception {
		Setting setting = openSetting();
		type(setting, R.id.etSetName, "");
		setting.onBackPressed();
		assertEquals("请输入昵称", lastToast());
		type(setting, R.id.etSetName, " " + "长".repeat(31) + " ");
		setting.onBackPressed();
		assertEquals("昵称最长30位(不包含前后空格)", lastToast());
		assertFalse(setting.isFinishing());

		// A picked image whose name has no extension is cropped as .jpg.
		serve(MediaStore.AUTHORITY, "/sdcard/DCIM/me");
		click(setting, R.id.rlSetChoiceFace);
		otherApp(setting);
		shadowOf(setting).callOnActivityResult(20, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
		assertTrue(((Uri) otherApp(setting).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(".jpg"));
		serve(MediaStore.AUTHORITY, "/sdcard/DCIM/me.png");
		click(setting, R.id.rlSetChoiceFace);
		assertEquals(Intent.ACTION_PICK, otherApp(setting).intent.getAction());
		shadowOf(setting).callOnActivityResult(20, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = otherApp(setting);
		assertEquals(21, crop.requestCode);
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(out.toPath(), server.media.get("face_u3.png"));
		shadowOf(setting).callOnActivityResult(21, Activity.RESULT_OK, null);

		click(setting, R.id.rlSetChooseGender);
		click(follow(SelectGender.class), R.id.tvGenderMale);
		settle();
		assertEquals("男", text(setting, R.id.tvChooseGender));
		click(setting, R.id.rlSetBirdathdaye);
		SelectBirthday birthday = follow(SelectBirthday.class);
		birthday.dpBirthday.updateDate(1990, 4, 20);
		click(birthday, R.id.btnOK);
		settle();
		type(setting, R.id.etSetName, "Lily Chen");
		back();
		waitForToast("信息修改成功");
		settle();

		JSONObject u = server.users.get("u1");
		assertEquals("Lily Chen", u.getString("userName"));
		assertEquals(1, u.getInt("gender"));
		assertEquals(new java.util.Date(90, 4, 20).getTime(), u.getLong("birthDay"));
		assertEquals(out.getName(), u.getJSONObject("userFace").getString("imageUrl"));
		assertTrue(server.media.containsKey(out.getName()));
		assertEquals("Lily Chen", ClientUserSvc.loginUser().getUserName());
		assertEquals(out.getName(), ClientUserSvc.loginUser().getUserFace().getImageUrl());

		// A name edited and typed back as it was is sent as it is.
		((Mine) MainActivity.current).ivSettings.performClick();
		Setting again = follow(Setting.class);
		type(again, R.id.etSetName, "Lily Che");
		type(again, R.id.etSetName, "Lily Chen");
		back();
		waitUntil("the update", again::isFinishing);
		assertEquals("Lily Chen", server.users.get("u1").getString("userName"));
	}

	/** M10: binding signs in to Weibo and saves the account at the stand-in, also for a bare profile; 注销 removes it again. */
	@Test
	public void bindingAndUnbindingMyWeiboShareAccount() throws Exception {
		click(openSetting(), R.id.rlSetShateAccount);
		AccountShare share = follow(AccountShare.class);
		assertEquals("绑定", text(share, R.id.tvAccountShare));
		click(share, R.id.tvAccountShare);
		waitUntil("the bound account", () -> text(share, R.id.tvAccountShare).equals("注销"));
		assertEquals("SinaWeibo user", text(share, R.id.tvAccountUsername));
		assertEquals("u1", server.shareAccounts.values().iterator().next().getString("owner"));
		click(share, R.id.tvAccountShare);
		waitUntil("the unbound account", () -> text(share, R.id.tvAccountShare).equals("绑定"));
		assertTrue(server.shareAccounts.isEmpty());
		assertNull(ClientUserSvc.shareAccount("1"));

		// A Weibo profile without verification or description is bound too.
		new Thread(() -> share.onComplete(ShareSDK.getPlatform(share, SinaWeibo.NAME), Platform.ACTION_USER_INFOR, new HashMap<>())).start();
		waitUntil("the bound account", () -> text(share, R.id.tvAccountShare).equals("注销"));
		assertEquals(1, server.shareAccounts.size());
	}

	/** M11: the switches are saved at the stand-in and locally when leaving. */
	@Test
	public void settingPushPreferences() throws Exception {
		click(openSetting(), R.id.rlSetPushSetting);
		SetPushMessage push = follow(SetPushMessage.class);
		assertTrue(((CheckBox) push.findViewById(R.id.cbPushComment)).isChecked());
		click(push, R.id.cbPushComment);
		click(push, R.id.cbPraise);
		back();
		JSONObject p = server.pushSettings.get("u1");
		waitUntil("the saved settings", () -> p.optInt("pushPraised") == 0);
		assertEquals(0, p.getInt("pushComment"));
		assertEquals(1, p.getInt("pushAttention"));
		waitUntil("the local settings", () -> PushSettingSvc.loadById("u1").getPushPraised() == 0);
		assertEquals(0, PushSettingSvc.loadById("u1").getPushComment().intValue());
	}

	/** M12: empty or too long feedback is refused; text is sent to the stand-in; one it refuses keeps the screen open. */
	@Test
	public void sendingFeedback() {
		click(openSetting(), R.id.rlSetFeedBack);
		UserFeedBack feedback = follow(UserFeedBack.class);
		click(feedback, R.id.btnFinshed);
		assertEquals("亲，说点什么吧", lastToast());
		type(feedback, R.id.etFeedContent, "好".repeat(501));
		click(feedback, R.id.btnFinshed);
		assertEquals("意见反馈最多可填写500字(不包含前后空格)", lastToast());
		// Full-width spaces only: the stand-in finds it empty and refuses it; the screen stays with the text.
		type(feedback, R.id.etFeedContent, "\u3000\u3000");
		click(feedback, R.id.btnFinshed);
		waitForToast("反馈提交失败，请重试。");
		assertFalse(feedback.isFinishing());
		assertEquals("\u3000\u3000", text(feedback, R.id.etFeedContent));
		type(feedback, R.id.etFeedContent, "希望增加夜间模式");
		click(feedback, R.id.btnFinshed);
		waitForToast("反馈提交成功。");
		assertTrue(feedback.isFinishing());
		JSONObject f = server.feedback.values().iterator().next();
		assertEquals("希望增加夜间模式", f.optString("contents"));
		assertEquals("u1", f.optString("feedBackBy"));
	}

	/** M13: clearing the cache empties the media cache. */
	@Test
	public void clearingTheImageCache() throws Exception {
		Setting setting = openSetting();
		// The downloads that my page and the login's syncs started end before the cache is cleared.
		finishQueuedWork();
		File cached = new File(BSApplication.getMediaCacheDir(), "old.png");
		Files.write(cached.toPath(), new byte[] { 1 });
		click(setting, R.id.rlSetClearCache);
		waitForToast("缓存清理完成");
		assertEquals(0, BSApplication.getMediaCacheDir().listFiles(File::isFile).length);
	}

	/** M14: the agreement screen's WebView is asked for the stand-in's agreement page, which answers. */
	@Test
	public void readingThePublishingAgreement() throws Exception {
		click(openSetting(), R.id.rlSetArgenMent);
		PublishPolicy policy = follow(PublishPolicy.class);
		assertEquals(server.policyUrl(), shadowOf(policy.webView).getLastLoadedUrl());
		HttpURLConnection page = (HttpURLConnection) new URL(server.policyUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		assertEquals("text/html; charset=utf-8", page.getContentType());
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>发布规范</h1>"));
	}
}
