/*
 * Starts a password reset by checking a phone number and asking for an SMS code. Next validates
 * the number locally, then asks the server through doCheckPhoneNumber; a registered number shows a
 * confirm overlay and an unregistered one a toast. Yes on the overlay requests a code from SMSSDK.
 * SDK events are copied into Messages for uiHandler and handled in handleMessage, which on success
 * builds a ClientUser with the phone as openID and snsType "0" and moves to ForgetStep2. The event
 * handler is registered in onStart and removed in onStop, so events only arrive while the screen
 * is started.
 */
package com.pelbelia.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.ValueUtil;

public class ForgetStep1 extends BSActivity implements View.OnClickListener, Handler.Callback {

	public static String FaceUrl = null;

	EditText etPhoneNo;
	Button btnNext;

	/**
	 * Inflated once with no parent, added to the root view on demand, and removed by either of its
	 * buttons.
	 */
	View vConfirm;
	TextView tvConfirmPhoneNo;
	TextView tvConfirmYes;
	TextView tvConfirmNo;
	EventHandler eh;
	Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_forget_step1);

		// Created in onCreate, so handleMessage and posted work run on the main thread.
		uiHandler = new Handler(this);

		etPhoneNo = (EditText) findViewById(R.id.etPhoneNo);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		vConfirm = LayoutInflater.from(this).inflate(R.layout.v_sms_confirm, null);
		tvConfirmPhoneNo = (TextView) vConfirm.findViewById(R.id.tvConfirmPhoneNo);
		tvConfirmYes = (TextView) vConfirm.findViewById(R.id.tvConfirmYes);
		tvConfirmNo = (TextView) vConfirm.findViewById(R.id.tvConfirmNo);
		tvConfirmYes.setOnClickListener(this);
		tvConfirmNo.setOnClickListener(this);
	}

	protected void onStart() {
		super.onStart();

		// The event goes into both what and arg1, the result into arg2 and the payload into obj;
		// handleMessage reads arg1 and arg2.
		eh = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = uiHandler.obtainMessage();
				msg.what = event;
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				uiHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	};

	protected void onStop() {
		super.onStop();
		SMSSDK.unregisterEventHandler(eh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			if (validate()) {
				showInProcess();
				// The server's answer arrives in doCheckPhoneNumberFinished.
				ThreadManager.doCheckPhoneNumber(this, etPhoneNo.getText().toString(), true);
			}
			break;
		case R.id.tvConfirmYes:
			// The overlay is removed before progress shows, so the two never overlap.
			rootView().removeView(vConfirm);
			showInProcess();
			SMSSDK.getVerificationCode("86", etPhoneNo.getText().toString());
			break;
		case R.id.tvConfirmNo:
			rootView().removeView(vConfirm);
			break;
		}

	}

	/**
	 * Any result code other than these two only hides the progress.
	 */
	public void doCheckPhoneNumberFinished(MessageObject msg) {
		if (msg.resultCode == WebResultCode.WRC_OPEN_ID_EXISTS) {
			tvConfirmPhoneNo.setText(etPhoneNo.getText());
			rootView().addView(vConfirm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rootView().bringChildToFront(vConfirm);
		}
		if (msg.resultCode == WebResultCode.WRC_OPEN_ID_NOT_EXISTS) {
			Toast.makeText(this, "该手机号未注册过", Toast.LENGTH_SHORT).show();
		}
		hideInProcess();
	}

	public void doClientUserLoginFinished(MessageObject msgObject) {
		getPrevious(this).doClientUserLoginFinished(msgObject);
	}

	/**
	 * Returns false at the first failed check, after its toast: empty first, then format.
	 */
	private boolean validate() {
		if (ValueUtil.isEmpty(etPhoneNo.getText().toString())) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!ValueUtil.isPhoneNumber(etPhoneNo.getText().toString())) {
			Toast.makeText(this, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Progress is hidden for every SDK event, including ones this method does not act on.
		hideInProcess();
		if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				Toast.makeText(this, "验证码已经发送，请注意查收", Toast.LENGTH_SHORT).show();
				ClientUser clientUser = new ClientUser();
				clientUser.setOpenID(etPhoneNo.getText().toString());
				clientUser.setSnsType("0");
				// ForgetStep2 reads the "ClientUser" extra; finishing here drops this step, so
				// back from step 2 skips it.
				Intent intent = new Intent(this, ForgetStep2.class);
				intent.putExtra("ClientUser", clientUser);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "发送失败，请检查你的网络，或者稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

}
