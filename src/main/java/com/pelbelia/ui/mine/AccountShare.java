/*
 * Binds and unbinds the user's Sina Weibo sharing account from a single toggle button.
 * showCredInfo reads the stored credential under SNS key "1" and labels the button for unbind or
 * bind. A tap either starts ShareSDK authorization or sends the stored credential to ThreadManager
 * for removal. For authorization, the listener callbacks set the shareCred field and post a code
 * to uiHandler. handleMessage turns that code into a toast or a save request, and
 * doSaveShareAccountFinished hides the progress and relabels the button after a successful save.
 */
package com.pelbelia.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ShareCred;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;

import java.util.Date;
import java.util.HashMap;

public class AccountShare extends BSActivity implements View.OnClickListener,PlatformActionListener,Handler.Callback {
	/**
	 * Message codes posted by the ShareSDK listener callbacks to uiHandler and switched on in
	 * handleMessage.
	 */
	private final static int MSG_AUTH_CANCEL = 13;
	private final static int MSG_AUTH_ERROR= 14;
	private final static int MSG_AUTH_COMPLETE = 15;
	
	public static String FaceUrl = null;
	
	Context context;
	
	ViewGroup rootView;
	View vLogin;
	
	TextView tvAccountShare;
	TextView tvAccountUsername;
	
	ClientUser clientUser;
	
	/**
	 * Built in onCreate with this activity as its callback, so handleMessage runs on the main
	 * thread even when a listener callback arrives on another thread.
	 */
	Handler uiHandler;
	Platform platform;
	/**
	 * Credential built by onComplete and read by handleMessage; onCancel and onError reset it to
	 * null.
	 */
	ShareCred shareCred;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_account_share);
		
		tvAccountShare = (TextView)findViewById(R.id.tvAccountShare);
		tvAccountShare.setOnClickListener(this);
		
		tvAccountUsername = (TextView)findViewById(R.id.tvAccountUsername);
		clientUser = ClientUserSvc.loginUser();
		tvAccountShare.setTag(clientUser);
		
		uiHandler=new Handler(this);
		
		showCredInfo();
	}
	
	/**
	 * 显示共享账户信息
	 */
	private void showCredInfo() {
		//新浪微博
		ShareCred sCred = ClientUserSvc.shareAccount("1");
		// A stored credential means the account is bound: show its user name and a gray unbind
		// button; otherwise clear the name and show a pink bind button.
		if(sCred!=null)
		{
			tvAccountUsername.setText(sCred.getUserName());
			tvAccountShare.setText("注销");
			tvAccountShare.setTextColor(getResources().getColor(R.color.text_second));
			tvAccountShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_bg));
			
		}
		else{
			tvAccountUsername.setText("");
			tvAccountShare.setText("绑定");
			tvAccountShare.setTextColor(getResources().getColor(R.color.app_alpha_white));
			tvAccountShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pink_bg));
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tvAccountShare)
		{
			Platform plat=ShareSDK.getPlatform(this, SinaWeibo.NAME);
					
			// No stored credential means bind. Any valid session is removed first so the request
			// starts without it, and the result arrives through onComplete, onError or onCancel on
			// the listener set below.
			if(!ClientUserSvc.isShareAccountExit("1"))
			{
				showInProcess();
				if(plat.isValid())
				{
					plat.removeAccount();
				}
				plat.setPlatformActionListener(this);
				plat.SSOSetting(true);
				plat.showUser(null);
				
			}else
			{
				showInProcess();
				// This local shadows the field, so the unbind path leaves the shareCred field as
				// it was; the stored credential is saved with 0, where the bind path in
				// handleMessage passes 1.
				ShareCred shareCred = ClientUserSvc.shareAccount("1");
				
				if(plat.isValid())
				{
					plat.removeAccount();
				}
				
				ThreadManager.doSaveShareAccount(shareCred, 0, this, true);
			}
		}
	}
	
	/**
	 * 绑定/取消绑定第三方账户
	 * @param msgObject
	 */
	public void doSaveShareAccountFinished(MessageObject msgObject){
		hideInProcess();
		// Only OPERATION_SUCCESS refreshes the labels. Any other code just hides the progress and
		// leaves the button as it was.
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			showCredInfo();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
		case MSG_AUTH_CANCEL:
		{
			hideInProcess();
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		} break;
		case MSG_AUTH_ERROR:
		{	
			hideInProcess();
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
		} break;
		case MSG_AUTH_COMPLETE:
		{
			// The credential saved is the one onComplete left in the field; when it is null
			// nothing is saved and only the progress is hidden.
			if(shareCred!=null)
			{
				ThreadManager.doSaveShareAccount(shareCred, 1, this, true);
			}else
			{
				hideInProcess();
			}
		} break;
		}
		return true;
	}
	/***************************************************** 分享函数*/
	@Override
	public void onCancel(Platform platform, int action) {
		shareCred=null;
		Message msg=uiHandler.obtainMessage();
		msg.what=MSG_AUTH_CANCEL;
		uiHandler.sendMessage(msg);
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
		Message msg=uiHandler.obtainMessage();
		msg.what=MSG_AUTH_COMPLETE;
		
		ClientUser clientUser = new ClientUser();
		clientUser.setUserID(RainbowID.newID());
		shareCred = new ShareCred();
		
		
		// The credential is filled from the platform's stored token data only when the name ends
		// with SinaWeibo.NAME; otherwise the empty ShareCred created above is still posted.
		if (platform.getName().endsWith(SinaWeibo.NAME)) 
		{	
			int verifiedType = ValueUtil.parseInt(String.valueOf(userInfo.get("verified_type")));
		
			String verifiedReason = String.valueOf(userInfo.get("verified_reason"));
			String description = String.valueOf(userInfo.get("description"));

			
			shareCred.setShareCredId(RainbowID.newID());
			// SNS type "1" is the same key that showCredInfo and onClick look up.
			shareCred.setSnsType(String.valueOf(1));
			shareCred.setExpired(new Date(platform.getDb().getExpiresTime()));
			shareCred.setSecret(platform.getDb().getTokenSecret());
			shareCred.setToken(platform.getDb().getToken());
			shareCred.setUid(platform.getDb().getUserId());
			shareCred.setUserName(platform.getDb().getUserName());
		}
		
		
		// Sent only after the fields are filled, so handleMessage sees the finished credential.
		uiHandler.sendMessage(msg);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		shareCred=null;
		Message msg=uiHandler.obtainMessage();
		msg.what=MSG_AUTH_ERROR;
		uiHandler.sendMessage(msg);
	}
}
