/*
 * Runs the login screen in one of two ways. The phone-and-password form is checked by validate and
 * then sent through ThreadManager.doClientUserLogin. Alternatively, a Wechat, QZone or SinaWeibo
 * authorization runs through ShareSDK, and the returned profile is turned into a ClientUser and
 * submitted as an automatic login. The platform callbacks only post messages to uiHandler, and
 * handleMessage acts on them on the thread that created the handler. The outcome of a form login
 * comes back in doClientUserLoginFinished. showInProcess is called before each request and is
 * hidden again by the result or by an auth error or cancel.
 */
package com.pelbelia.ui.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ShareCred;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Login extends BSActivity implements View.OnClickListener, PlatformActionListener, android.os.Handler.Callback {
	// 声明变量
	EditText etPhoneNo, etPassword;
	Button btnForget, btnRegister, btnLogin;
	TextView tvLoginWX, tvLoginWB, tvLoginQQ;
	
	/**
	 * Static, so the avatar address from the last social authorization is shared by every Login
	 * instance and outlives this activity.
	 */
	public static String FaceUrl = null;
	/**
	 * Holds the platform last passed to authorize; onComplete works from its own platform
	 * parameter, not from this field.
	 */
	Platform platform;
	/**
	 * Created in onCreate with this activity as its Callback, so messages sent from the ShareSDK
	 * callbacks are handled in handleMessage on the thread that created it.
	 */
	Handler uiHandler;
    /**
     * These what codes only select a case in handleMessage, so they just need to differ from each
     * other.
     */
    private static final int MSG_AUTH_CANCEL = 13;
	private static final int MSG_AUTH_ERROR = 14;
	private static final int MSG_AUTH_COMPLETE = 15;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		login = this;
		super.onCreate(savedInstanceState);
		
		// Must exist before any authorize call, because onCancel, onComplete and onError all
		// obtain their messages from it.
		uiHandler = new Handler(this);
		
		// 设置Layout
		setContentView(R.layout.a_login);
		
		// 定义变量
		etPhoneNo = ((EditText)findViewById(R.id.etPhoneNo));
		etPassword = ((EditText)findViewById(R.id.etPassword));
		btnForget = ((Button)findViewById(R.id.btnForget));
		btnRegister = ((Button)findViewById(R.id.btnRegister));
		btnLogin = ((Button)findViewById(R.id.btnLogin));
		btnForget.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		tvLoginWX = ((TextView)findViewById(R.id.tvLoginWX));
		tvLoginWB = ((TextView)findViewById(R.id.tvLoginWB));
		tvLoginQQ = ((TextView)findViewById(R.id.tvLoginQQ));
		tvLoginWX.setOnClickListener(this);
		tvLoginWB.setOnClickListener(this);
		tvLoginQQ.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		ClientUser clientUser;
		
		// Each clickable view id maps to one action; any other id does nothing.
		switch(v.getId()) {
		case R.id.btnRegister:
			Intent it = new Intent(Login.this, RegStep1.class);
			startActivity(it);
			break;
		case R.id.btnForget:
			Intent itForget = new Intent(Login.this, ForgetStep1.class);
			startActivity(itForget);
			break;
		case R.id.btnLogin:
			// On failure validate has already shown its own toast, so nothing is sent.
			if(validate()) {
				// 组织客户端数据并提交到服务器端
				clientUser = new ClientUser();
				clientUser.setOpenID(etPhoneNo.getText().toString());
				clientUser.setPassword(etPassword.getText().toString());
				clientUser.setStatus(1); // 正常登录
				// snsType "0" marks a phone account, while onComplete uses 1, 6 or 22 for the
				// social platforms.
				clientUser.setSnsType("0");
				// 新线程，登录
				showInProcess();
				ThreadManager.doClientUserLogin(this, clientUser, true);
			}
			break;
			
		case R.id.tvLoginWX:
			// 微信请求验证
			Platform plat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(plat);
			break;
		case R.id.tvLoginQQ:
			// QQ空间请求验证
			Platform plat2 = ShareSDK.getPlatform(QZone.NAME);
			authorize(plat2);
			break;
		case R.id.tvLoginWB:
			 // 微博请求验证
			Platform plat3 = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(plat3);
			break;
			
		}
	}
	
	// 验证
	private boolean validate() {
		if(ValueUtil.isEmpty(etPhoneNo.getText().toString())) {
			Toast.makeText(Login.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(!ValueUtil.isPhoneNumber(etPhoneNo.getText().toString())) {
			Toast.makeText(Login.this, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(ValueUtil.isEmpty(etPassword.getText().toString())) {
			Toast.makeText(Login.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The length counts the trimmed text, so "  abc123  " passes as 6 characters, while
		// onClick sends the untrimmed text.
		int length = ValueUtil.trim(etPassword.getText()).length();
		// Bounds are inclusive: 6 and 16 pass, 5 and 17 are rejected.
		if(length < 6 || length > 16) {
			Toast.makeText(Login.this, "密码长度必须为6-16位", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Login result. WRC_LOGIN_NEED_FIRST_SETTING sends the returned user to FirstSetting,
	 * WRC_LOGIN_SUCCESS syncs, notifies the previous page and stores the ID, and any other code
	 * shows an error. hideInProcess runs on every path, even after finish().
	 */
	@Override
	public void doClientUserLoginFinished(MessageObject msgObject) {
		// 提交客户端用户登录信息给服务器，返回服务器客户端用户登录结果
		// 成功提示，进入主界面。失败给出提示。
		if(msgObject.resultCode == WebResultCode.WRC_LOGIN_NEED_FIRST_SETTING) {
			
			// 未绑定手机号码，进入注册流程
			ClientUser clientUser = (ClientUser)msgObject.obj0;
			// The returned user is marked as a manual login before it is handed to FirstSetting.
			clientUser.setStatus(1);
			Intent it = new Intent(Login.this, FirstSetting.class);
			it.putExtra("ClientUser", clientUser);
			startActivity(it);
			finish();
			// Called after finish so that the fade applies to this activity closing.
			overridePendingTransition(android.R.anim.fade_in, 
					android.R.anim.fade_out);
			
		} else if(msgObject.resultCode == WebResultCode.WRC_LOGIN_SUCCESS) {
			// 登录成功，执行同步我的信息、我的关注、未读通知
			ThreadManager.doSyncMyselfInfo(this, ClientUserSvc.loginUserID(), true);
			// Both sync calls read ClientUserSvc.loginUserID(), so the login must already have set
			// it when this result arrives.
			ThreadManager.doSyncMyFavorites(this, ClientUserSvc.loginUserID(), true);
			ThreadManager.doSyncUnReadNotifications(this, true);
			
			// 通知上层页面刷新
			this.getPrevious(this).doClientUserLoginFinished(msgObject);
			
			// 将LoginUserID写入SharedPreferences
			SharedPreferences pre = Login.this.getSharedPreferences("LoginUserID", 
					Context.MODE_MULTI_PROCESS);
			// The preference file and key are both named LoginUserID; commit writes synchronously,
			// so the ID is stored before finish runs.
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("LoginUserID", ClientUserSvc.loginUserID());
			editor.commit();
			
			// 通知应用登录
			BSApplication.instance.doClientUserJmpLogin();
			
			// 关闭自己
			finish();
			overridePendingTransition(android.R.anim.fade_in, 
					android.R.anim.fade_out);
		} else {
			// Any result code other than the two above, including network failures, gets this same
			// message.
			Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
		}
		
		hideInProcess();
	}
	
	// 开始验证
	private void authorize(Platform plat) {
		showInProcess();
		//显示用户信息
		platform = plat;
		// Any stored authorization is removed first, so showUser asks the user again instead of
		// reusing the previous account.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		// The listener must be set before showUser, so that the cancel, complete and error
		// callbacks reach this activity.
		plat.setPlatformActionListener(this);
		//true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		//获取用户资料
		plat.showUser(null);
	}
	
	@Override
	public void onCancel(Platform arg0, int action) {
		// Cancel and error carry no data and only post their code.
		Message msg = uiHandler.obtainMessage();
		msg.what = MSG_AUTH_CANCEL;
		uiHandler.sendMessage(msg);
	}

	@Override
    public void onComplete(Platform platform, int action, 
    		HashMap<String, Object> userInfo) {
		// 成功
		Message msg = uiHandler.obtainMessage();
		msg.what = MSG_AUTH_COMPLETE;
		msg.obj = userInfo;
		
		// 数据传递给服务器端
		int snsType = 0;
		// Only the Weibo branch fills these, from the profile's fields it has, so QZone and Wechat
		// logins send -1 and null.
		int verifyType = -1;
		String verifyReason = null;
		String desc = null;
		ShareCred shareCred;
		ClientUser clientUser = new ClientUser();
		clientUser.setUserID(RainbowID.newID());
		
		// Platforms are matched with endsWith on the platform name, and each check is a separate
		// if.
		if (platform.getName().endsWith(SinaWeibo.NAME)) {
			snsType = 1;
			if (userInfo.get("verified_type") != null) verifyType = ValueUtil.parseInt(userInfo.get("verified_type").toString());
			if (userInfo.get("verified_reason") != null) verifyReason = userInfo.get("verified_reason").toString();
			if (userInfo.get("description") != null) desc = userInfo.get("description").toString();
			
			// 添加shareCreds
			clientUser.setShareCreds(new ArrayList<ShareCred>());
			
			shareCred = new ShareCred();
			shareCred.setShareCredId(RainbowID.newID());
			shareCred.setSnsType(String.valueOf(1));
			// The expiry value is treated as epoch milliseconds for the Date constructor.
			shareCred.setExpired(new Date(platform.getDb().getExpiresTime()));
			shareCred.setSecret(platform.getDb().getTokenSecret());
			shareCred.setToken(platform.getDb().getToken());
			shareCred.setUid(platform.getDb().getUserId());
			shareCred.setUserName(platform.getDb().getUserName());
			
			clientUser.getShareCreds().add(shareCred);
		}
		// snsType mapping: SinaWeibo 1, QZone 6, Wechat 22; any other platform leaves it at 0.
		if (platform.getName().endsWith(QZone.NAME)) {
			snsType = 6;
		}
		if (platform.getName().endsWith(Wechat.NAME)) {
			snsType = 22;
		}
		
		// ClientUser
		clientUser.setOpenID(platform.getDb().getUserId());
		clientUser.setUserName(platform.getDb().getUserName());
		// The platform reports gender as a string, which is converted with ValueUtil.parseInt.
		clientUser.setGender(ValueUtil.parseInt(platform.getDb().getUserGender()));
		clientUser.setSnsType(String.valueOf(snsType));
		clientUser.setVerifyType(verifyType);
		clientUser.setVerifyReason(verifyReason);
		clientUser.setAccessToken(platform.getDb().getToken());
		clientUser.setUserDesc(desc);
		clientUser.setStatus(0); // 0 - 自动登录 1 - 正常登录
		// 保存用户头像地址
		FaceUrl = platform.getDb().getUserIcon();
		// This replaces the userInfo set above, so handleMessage receives a ClientUser in msg.obj.
		msg.obj = clientUser;
		
		uiHandler.sendMessage(msg);
	}
	
	@Override
	public void onError(Platform arg0, int action, Throwable t) {
		Message msg = uiHandler.obtainMessage();
		msg.what = MSG_AUTH_ERROR;
		uiHandler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The complete case leaves the progress indicator showing while the login runs; error and
		// cancel hide it and show a toast.
		switch (msg.what) {
		case MSG_AUTH_COMPLETE:
			// 自动登录 
			ThreadManager.doClientUserLogin((ClientUser)msg.obj, null, this, true);
			break;
			
		case MSG_AUTH_ERROR:
			hideInProcess();
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			break;
			
		case MSG_AUTH_CANCEL:
			hideInProcess();
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning true for every message stops Handler from calling its own handleMessage
		// afterwards.
		return true;
	}
}
