/*
 * Collects a phone number, checks that it is 11 digits and sends it to
 * ThreadManager.doAddPhoneNumber; doAddPhoneNumberFinished closes the screen on success or shows a
 * retry toast.
 */
package com.pelbelia.ui.mine;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 */
public class BoundPhoneNum extends BSActivity implements View.OnClickListener {
	LayoutInflater mInflater;
	EditText etPhoneNum;
	TextView tvAddNumFinsh;
	String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_bound_phone_num);
		mInflater = LayoutInflater.from(this);

		tvAddNumFinsh = (TextView) findViewById(R.id.tvAddNumFinsh);
		tvAddNumFinsh.setOnClickListener(this);

		etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
		showSoftKeyBoard(etPhoneNum);
		// The phone input type brings up a dial-pad keyboard, but the text is still checked on
		// submit.
		etPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public void doAddPhoneNumberFinished(MessageObject msgObject) {
		hideInProcess();
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvAddNumFinsh) {
			phoneNum = etPhoneNum.getText().toString();
			// Digits are checked before length: "138a" reports non-digits, a 10-digit entry
			// reports wrong length, and an empty field passes the digit check and fails on length
			// 0.
			if (isNumeric(phoneNum)) {
				Toast.makeText(this, "手机号码必须全部为数字", Toast.LENGTH_SHORT).show();
			} else if (phoneNum.length() != 11) {
				Toast.makeText(this, "手机号码长度不正确", Toast.LENGTH_SHORT).show();
			} else {
				hideSoftKeyBoard(etPhoneNum);
				showInProcess();
				ThreadManager.doAddPhoneNumber(phoneNum, this, true);
			}
		}
	}

	// 含有非数字字符时返回true
	public boolean isNumeric(String str) {
		// Compiled on each call; matches() needs the whole string to be digits, so "12a" does not
		// match and the method returns true, while "" matches and returns false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return !isNum.matches();
	}

}
