/*
 * Second step of phone registration. It takes the ClientUser from RegStep1, whose OpenID holds the
 * phone number, and asks for a 4-character SMS code that SMSSDK then checks. If the check
 * succeeds, the user continues to FirstSetting. A Timer counts down 30 seconds before the resend
 * button is enabled again, and it changes the button only through runnables posted to uiHandler. A
 * successful resend restarts the countdown.
 */
package com.pelbelia.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.utils.ValueUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegStep2 extends BSActivity implements 
View.OnClickListener, Handler.Callback {
	
	// 声明变量
	EditText etValidCode;
	Button btnResend, btnNext;
	
	// 接收参数
	ClientUser clientUser;
	
	// 验证码发送
	int resend;
	/**
	 * resend is decremented on the Timer's thread and read by the runnables posted to the UI
	 * thread. changeResendState replaces the timer field on each call.
	 */
	Timer timer;
	
	// 发送验证码相关
	EventHandler eh;
	Handler uiHandler;
	
	public static String FaceUrl = null;
	Platform platform;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置Layout
		setContentView(R.layout.a_reg_step2);
		
		// The Handler must exist before changeResendState, because the timer ticks post their
		// button updates through it.
		uiHandler = new Handler(this);
		
		// 定义变量
		clientUser = (ClientUser)this.getIntent().
				getSerializableExtra("ClientUser");
		
		etValidCode = ((EditText)findViewById(R.id.etValidCode));
		btnResend = ((Button)findViewById(R.id.btnResend));
		btnNext = ((Button)findViewById(R.id.btnNext));
		btnResend.setOnClickListener(this);
		// The countdown starts at once, because RegStep1 opens this screen only after a code has
		// been sent.
		btnNext.setOnClickListener(this);
		
		// change btnResend state
		changeResendState();				
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		eh=new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = uiHandler.obtainMessage();
				msg.what = event;
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				uiHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh); //注册短信回调
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		SMSSDK.unregisterEventHandler(eh);; //注销短信回调
	}
	
	@Override
	protected void onDestroy() {
		// The resend countdown ends with the screen.
		timer.cancel();
		super.onDestroy();
	}
	
	// 更改Resend状态
	protected void changeResendState() {
		// Example: the first tick, 100 ms after scheduling, brings 30 down to 29, and the button
		// shows 29. After 29 more ticks, about 29.1 s after the start, resend reaches 0 and the
		// button is enabled.
		resend = 30;
		btnResend.setTextColor(getResources().getColor(R.color.text_second));
		btnResend.setText(String.format("%d秒后可以重新发送", resend));
		btnResend.setEnabled(false);
		
		// Ticks start 100 ms after scheduling and repeat every 1000 ms on the Timer's own thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				resend--;
				if(resend > 0) {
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
							// Cancelling here stops the ticks once the button has been re-enabled;
							// onDestroy also cancels whatever Timer the field holds at that point.
							timer.cancel();
						}
					});
				}
			}
		}, 100, 1000); // 100ms start.
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnNext:			
			// 判断验证码是否正确
			if(validate()) {
				showInProcess();
				// The code is checked against the phone number stored as OpenID by RegStep1, and
				// it is trimmed before it is submitted.
				SMSSDK.submitVerificationCode("86", clientUser.getOpenID().toString(), ValueUtil.trim(etValidCode.getText()));
			}
			break;
			
		case R.id.btnResend:
			// 发送验证码
			showInProcess();
			// The button is disabled during the countdown, so a new request can only be made after
			// it has ended.
			SMSSDK.getVerificationCode("86", clientUser.getOpenID().toString());
			break;
			
		}
	}
	
	// 验证Form表单内容
	private boolean validate() {
		if(ValueUtil.isEmpty(etValidCode.getText().toString())) {
			Toast.makeText(RegStep2.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// Exactly 4 characters after trimming are required, so "123" and "12345" are both
		// rejected.
		if(ValueUtil.trim(etValidCode.getText()).length() != 4) {
			Toast.makeText(RegStep2.this, "验证码长度必须为4位", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}
	
	// Sms callback
	@Override
	public boolean handleMessage(Message msg) {
		hideInProcess();
		
		int event = msg.arg1;
		int result = msg.arg2;
		// The two checks are separate ifs, and an event can match at most one of them.
		if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			// 提交验证码
			if(result == SMSSDK.RESULT_COMPLETE) {
				// 验证成功，进入过渡流程
				clientUser.setSnsType("0");
				// Phone registrations reach FirstSetting with status 0, while the Login path sets
				// status 1.
				clientUser.setStatus(0);
				Intent it = new Intent(RegStep2.this, FirstSetting.class);
				it.putExtra("ClientUser", clientUser);
				startActivity(it);
				finish();
			} else {
				// 验证失败
				Toast.makeText(RegStep2.this, "错误的验证码", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			// 获取验证码
			if (result == SMSSDK.RESULT_COMPLETE) {
				//处理成功得到验证码的结果
				Toast.makeText(RegStep2.this, "验证码已经发送，请注意查收", Toast.LENGTH_SHORT).show();
				// The countdown restarts only when the new code has been sent; after a failure the
				// button stays enabled.
				changeResendState();
			} else {
				//验证码发送失败
				Toast.makeText(RegStep2.this, "发送失败，请检查你的网络，或者稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}
}
