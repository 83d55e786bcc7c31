/*
 * Collects feedback text from the logged-in user, sends it through ThreadManager.doFeedback and
 * closes the screen on success. On each global layout the input box is resized to the visible
 * window height minus 50 dp, so it shrinks when the soft keyboard opened in onCreate takes space.
 */
package com.pelbelia.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;

public class UserFeedBack extends BSActivity implements View.OnClickListener,TextWatcher,
		ViewTreeObserver.OnGlobalLayoutListener
{
	Button btnFinshed;
	EditText etFeedContent;
	ClientUser clientUser;
	String content,userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_feed_back);
		clientUser = ClientUserSvc.loginUser();
		btnFinshed = (Button)findViewById(R.id.btnFinshed);
		btnFinshed.setOnClickListener(this);
		etFeedContent = (EditText) findViewById(R.id.etFeedContent);
		etFeedContent.addTextChangedListener(this);
		rootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		showSoftKeyBoard(etFeedContent);
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}
	
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if(viewId == R.id.btnFinshed)
		{
			content = etFeedContent.getText().toString();
			userId = ClientUserSvc.loginUserID();
			// The length rules use the trimmed text, which must be 1 to 500 characters, but the
			// untrimmed content is what gets sent.
			if(ValueUtil.trim(content).length() == 0)
			{
				Toast.makeText(this, "亲，说点什么吧", Toast.LENGTH_SHORT).show();
			}
			else if(ValueUtil.trim(content).length() > 500)
			{
				Toast.makeText(this, "意见反馈最多可填写500字(不包含前后空格)", Toast.LENGTH_SHORT)
					.show();
			}
			else
			{
				showInProcess();
				// The progress indicator shown here is hidden in doFeedbackFinished whatever the
				// result.
				ThreadManager.doFeedback(userId, content, this, true);
			}
		}
	}
	
	public void doFeedbackFinished(MessageObject msgObject)
	{
		hideInProcess();
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			Toast.makeText(this, "反馈提交成功。", Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			// The screen stays open with the text, so the user can retry.
			Toast.makeText(this, "反馈提交失败，请重试。", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onGlobalLayout()
	{
		Rect r = new Rect();
		rootView().getWindowVisibleDisplayFrame(r);
		int screenHeight = r.bottom - r.top;
		ViewGroup.LayoutParams params = etFeedContent.getLayoutParams();
		// fit the input box to the visible window height
		if((int)(screenHeight - ViewUtil.pixelFromDp(50)) != params.height)
		{
			params.height = (int)(screenHeight - ViewUtil.pixelFromDp(50));
			etFeedContent.setLayoutParams(params);
		}
	}
	
}
