/*
 * Finishes a password reset: the user enters the SMS code and a new password. Submit stores the
 * password on the ClientUser from ForgetStep1 and sends the code to SMSSDK; only when the SDK
 * confirms it does doResetPassword run, and its result finishes the screen on success. A Timer
 * counts down 30 seconds before resend is allowed and restarts after each resend the SDK confirms.
 * SDK events reach handleMessage through uiHandler, as in step one.
 */
package com.pelbelia.ui.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.Timer;
import java.util.TimerTask;

public class ForgetStep2 extends BSActivity implements View.OnClickListener, Handler.Callback {

	public static String FaceUrl = null;

	ClientUser clientUser;

	EditText etValidCode;
	EditText etPassword;
	Button btnResend;
	Button btnNext;

	EventHandler eh;
	Handler uiHandler;
	/**
	 * Replaced by each changeResendState call; onDestroy cancels whichever is current.
	 */
	Timer timer;
	/**
	 * Counted down on the Timer thread and read by runnables posted to the main thread.
	 */
	int resend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_forget_step2);
		clientUser = (ClientUser) getIntent().getSerializableExtra("ClientUser");

		uiHandler = new Handler(this);

		etValidCode = (EditText) findViewById(R.id.etValidCode);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnResend = (Button) findViewById(R.id.btnResend);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnResend.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		changeResendState();
	}

	protected void onStart() {
		super.onStart();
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
	protected void onDestroy() {
		// The resend countdown ends with the screen.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * The first tick is at 100 ms and each later one a second after; tick k leaves 30 - k, so at
	 * tick 30, about 29.1 s in, the button turns pink, is enabled and the timer is cancelled on
	 * the main thread.
	 */
	protected void changeResendState() {
		resend = 30;
		btnResend.setTextColor(getResources().getColor(R.color.text_second));
		btnResend.setText(String.format("%d秒后可以重新发送", resend));
		btnResend.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				resend--;
				if (resend > 0) {
					uiHandler.post(new Runnable() {

						@Override
						public void run() {
							btnResend.setText(String.format("%d秒后可以重新发送", resend));
						}
					});
				} else {
					uiHandler.post(new Runnable() {

						@Override
						public void run() {
							btnResend.setTextColor(getResources().getColor(R.color.text_pink));
							btnResend.setText(String.format("重新发送", resend));
							btnResend.setEnabled(true);
							timer.cancel();
						}
					});
				}
			}
		}, 100, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			if (validate()) {
				showInProcess();
				// The password is set now but sent only after the SDK confirms the code in
				// handleMessage.
				clientUser.setPassword(etPassword.getText().toString());
				// The code is sent trimmed, the same form whose length validate checked.
				SMSSDK.submitVerificationCode("86", clientUser.getOpenID(), ValueUtil.trim(etValidCode.getText()));
			}
			break;
		case R.id.btnResend:
			showInProcess();
			// The countdown restarts only when the SDK reports the new code was sent.
			SMSSDK.getVerificationCode("86", clientUser.getOpenID().toString());
			break;
		}

	}

	/**
	 * Success shows a toast and leaves with a fade; failure keeps the screen; any other code only
	 * hides progress.
	 */
	public void doResetPasswordFinished(MessageObject msg) {
		if (msg.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			Toast.makeText(this, "密码重置成功", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		if (msg.resultCode == WebResultCode.WRC_BUSINESS_DATA_FAILURE) {
			Toast.makeText(this, "密码重置失败", Toast.LENGTH_SHORT).show();
		}
		hideInProcess();
	}

	public void doClientUserLoginFinished(MessageObject msgObject) {
		getPrevious(this).doClientUserLoginFinished(msgObject);
	}

	/**
	 * Checks in order: code empty, trimmed code not 4 long (" 1234 " passes), password empty, then
	 * the trimmed password against isPassword.
	 */
	private boolean validate() {
		if (ValueUtil.isEmpty(etValidCode.getText().toString())) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (ValueUtil.trim(etValidCode.getText()).length() != 4) {
			Toast.makeText(this, "验证码长度必须为4位", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (ValueUtil.isEmpty(etPassword.getText().toString())) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!ValueUtil.isPassword(ValueUtil.trim(etPassword.getText()))) {
			Toast.makeText(this, "密码只能由6-16位非空格非中文的字符组成", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		hideInProcess();
		if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				Toast.makeText(this, "验证码已经发送，请注意查收", Toast.LENGTH_SHORT).show();
				changeResendState();
			} else {
				Toast.makeText(this, "发送失败，请检查你的网络，或者稍后再试", Toast.LENGTH_SHORT).show();
			}
		}

		// A confirmed code triggers the reset; progress is shown again because it was hidden at
		// the top.
		if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				showInProcess();
				ThreadManager.doResetPassword(this, clientUser, true);
			} else {
				Toast.makeText(this, "错误的验证码", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

}
