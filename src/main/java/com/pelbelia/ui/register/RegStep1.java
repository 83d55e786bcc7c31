/*
 * First step of phone registration. It validates the phone number and password, then asks the
 * server through ThreadManager.doCheckPhoneNumber whether the number is already used. For an
 * unused number it overlays a confirmation view, and confirming requests an SMS code through
 * SMSSDK. SMSSDK events reach handleMessage through an EventHandler that is registered in onStart
 * and unregistered in onStop, and that forwards each event to uiHandler. When the code has been
 * sent, the phone number and password are packed into a ClientUser and passed to RegStep2. Login
 * results that arrive here are passed on to the previous page.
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

public class RegStep1 extends BSActivity implements 
	View.OnClickListener, Handler.Callback {
	// 声明变量
	EditText etPhoneNo, etPassword;
	Button btnNext;
	// 验证码相关
	Button btnResend;
	TextView tvConfirmPhoneNo, tvConfirmYes, tvConfirmNo;
	View vConfirm;
	
	// 发送验证码相关
	EventHandler eh;
	/**
	 * The Handler is built in onCreate, which runs before onStart, so the EventHandler created
	 * there can always use it.
	 */
	Handler uiHandler;
	
	public static String FaceUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置Layout
		setContentView(R.layout.a_reg_step1);
		
		uiHandler = new Handler(this);
		
		// 定义变量
		etPhoneNo = ((EditText)findViewById(R.id.etPhoneNo));
		etPassword = ((EditText)findViewById(R.id.etPassword));
		btnNext = ((Button)findViewById(R.id.btnNext));
		btnNext.setOnClickListener(this);
		
		// vConfirm
		vConfirm = LayoutInflater.from(this).inflate(R.layout.v_sms_confirm, null);
		// vConfirm is inflated once with no parent. It is attached to rootView only after a
		// WRC_OPEN_ID_NOT_EXISTS result and removed by either confirm button.
		tvConfirmPhoneNo = (TextView)vConfirm.findViewById(R.id.tvConfirmPhoneNo);
		tvConfirmYes = (TextView)vConfirm.findViewById(R.id.tvConfirmYes);
		tvConfirmNo = (TextView)vConfirm.findViewById(R.id.tvConfirmNo);
		tvConfirmYes.setOnClickListener(this);
		tvConfirmNo.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// A new EventHandler is made on every onStart. It copies the event code into both what and
		// arg1; handleMessage reads arg1 and arg2.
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
		
		// Unregisters the same handler object that onStart registered, keeping registration and
		// unregistration paired.
		SMSSDK.unregisterEventHandler(eh);; //注销短信回调
	}
		
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnNext:
			if(validate()) {
				// 检测手机号码是否存在，线程方式
				showInProcess();
				ThreadManager.doCheckPhoneNumber
					(this, etPhoneNo.getText().toString(), true);
				
			}
			break;
			
		case R.id.tvConfirmYes:
			// 发送验证码
			rootView().removeView(vConfirm);
			showInProcess();
			// "86" is the country calling code sent along with the number; handleMessage hides the
			// progress indicator when the event returns.
			SMSSDK.getVerificationCode("86", etPhoneNo.getText().toString());
			break;
			
		case R.id.tvConfirmNo:
			// 取消发送验证码
			rootView().removeView(vConfirm);
			break;
		}
	}
	
	public void doCheckPhoneNumberFinished(MessageObject msg) {
		if(msg.resultCode == WebResultCode.WRC_OPEN_ID_NOT_EXISTS) {
			// 该手机号没有被使用。弹出提示
			tvConfirmPhoneNo.setText(etPhoneNo.getText());
			// FILL_PARENT in both directions makes the overlay cover the whole root view, and
			// bringChildToFront places it above the form.
			ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT);
			rootView().addView(vConfirm, clp);
			rootView().bringChildToFront(vConfirm);
		}
		
		// Any code other than WRC_OPEN_ID_NOT_EXISTS or WRC_OPEN_ID_EXISTS only hides the progress
		// indicator.
		if(msg.resultCode == WebResultCode.WRC_OPEN_ID_EXISTS) {
			Toast.makeText(this, "该手机号已注册过", Toast.LENGTH_SHORT).show();
		}
		
		hideInProcess();
	}
	
	@Override
	public void doClientUserLoginFinished(MessageObject msgObject) {
		// 连接上层调用
		this.getPrevious(this).doClientUserLoginFinished(msgObject);
	}
		
	// 验证Form表单内容
	private boolean validate() {
		if(ValueUtil.isEmpty(etPhoneNo.getText().toString())) {
			Toast.makeText(RegStep1.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(!ValueUtil.isPhoneNumber(etPhoneNo.getText().toString())) {
			Toast.makeText(RegStep1.this, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(ValueUtil.isEmpty(etPassword.getText().toString())) {
			Toast.makeText(RegStep1.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// Unlike Login, this applies ValueUtil.isPassword to the trimmed text instead of checking
		// only its length.
		if(!ValueUtil.isPassword(ValueUtil.trim(etPassword.getText()))) {
			Toast.makeText(RegStep1.this, "密码只能由6-16位非空格非中文的字符组成", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	// Sms callback
	@Override
	public boolean handleMessage(Message msg) {
		// The indicator is hidden for every SMS event, including events that are ignored below.
		hideInProcess();
		
		int event = msg.arg1;
		int result = msg.arg2;
		// Only the code-request event is acted on; any other event is ignored.
		if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			// 获取验证码
			if (result == SMSSDK.RESULT_COMPLETE) {
				//处理成功得到验证码的结果
				Toast.makeText(this, "验证码已经发送，请注意查收", Toast.LENGTH_SHORT).show();
				
				// 用户信息填写界面
				// organize clientUser and pass it to next activity
				ClientUser clientUser = new ClientUser();
				clientUser.setOpenID(etPhoneNo.getText().toString());
				// The password is passed on untrimmed, exactly as typed.
				clientUser.setPassword(etPassword.getText().toString());
				clientUser.setSnsType("0");
				clientUser.setGender(0);
				Intent it = new Intent(RegStep1.this, RegStep2.class);
				it.putExtra("ClientUser", clientUser);
				startActivity(it);
				// finish removes this step from the back stack, so going back from RegStep2 does
				// not return here.
				finish();
			} else {
				//验证码发送失败
				Toast.makeText(this, "发送失败，请检查你的网络，或者稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}

}
