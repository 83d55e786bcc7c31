/*
 * Displays one message's title and content, taken from the UserMessages object passed in the
 * launching intent's "UserMessages" extra.
 */
package com.pelbelia.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.UserMessages;

/**
 * 查看消息详情
 */
public class MessageDetail extends BSActivity {
	UserMessages message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_message_detail);
		// The extra is dereferenced right below, so the launching intent has to supply it.
		message = (UserMessages) getIntent().getSerializableExtra(
				"UserMessages");
		TextView tvMessageTitle = (TextView) findViewById(R.id.tvMessageTitle);
		TextView tvMessageContents = (TextView) findViewById(R.id.tvMessageContents);
		tvMessageTitle.setText(message.getNotificationTitle());
		tvMessageContents.setText(message.getNotificationContent());
	}

}
