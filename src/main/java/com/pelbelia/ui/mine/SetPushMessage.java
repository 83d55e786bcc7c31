/*
 * Shows the logged-in user's five push-notification flags as check boxes and sends them when the
 * user goes back. onCreate loads the user's PushSetting and checks each box whose flag is 1.
 * onCheckedChanged writes 1 or 0 back into that same object as boxes change, so pushSetting is the
 * screen's only working state. onBackPressed hands that object to ThreadManager.doSetPush, and
 * doSetPushFinished closes the screen.
 */
package com.pelbelia.ui.mine;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.PushSetting;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.PushSettingSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;

public class SetPushMessage extends BSActivity implements CompoundButton.OnCheckedChangeListener{
	CheckBox cbPushComment,cbShare,cbPraise,cbFrindTimeLine,cbMessage;
	PushSetting pushSetting;
	ClientUser clientUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_set_push_message);
		String idString=ClientUserSvc.loginUserID();
		pushSetting=PushSettingSvc.loadById(idString);
		cbPushComment=(CheckBox) findViewById(R.id.cbPushComment);
		// The listener is attached before the box is set, so setChecked may run onCheckedChanged
		// during setup. That handler stores 1 for a checked box and 0 otherwise, which matches a
		// flag of 0 or 1 just read.
		cbPushComment.setOnCheckedChangeListener(this);
		if(pushSetting.getPushComment()==1){
			cbPushComment.setChecked(true);
		}else {
			cbPushComment.setChecked(false);
		}
		cbShare=(CheckBox) findViewById(R.id.cbShare);
		cbShare.setOnCheckedChangeListener(this);
		// This box, named for sharing, shows and stores the attention flag.
		if(pushSetting.getPushAttention()==1){
			cbShare.setChecked(true);
		}else{
			cbShare.setChecked(false);
		}
		cbPraise=(CheckBox) findViewById(R.id.cbPraise);
		cbPraise.setOnCheckedChangeListener(this);
		if(pushSetting.getPushPraised()==1){
			cbPraise.setChecked(true);
		}else{
			cbPraise.setChecked(false);
		}
		cbFrindTimeLine=(CheckBox) findViewById(R.id.cbFrindTimeLine);
		cbFrindTimeLine.setOnCheckedChangeListener(this);
		if(pushSetting.getPushFriendUpdate()==1){
			cbFrindTimeLine.setChecked(true);
		}else{
			cbFrindTimeLine.setChecked(false);
		}
		cbMessage=(CheckBox) findViewById(R.id.cbMessage);
		cbMessage.setOnCheckedChangeListener(this);
		if(pushSetting.getPushNotification()==1){
			cbMessage.setChecked(true);
		}else{
			cbMessage.setChecked(false);
		}
	}

	public void doFeedbackFinished(MessageObject msgObject) {
		
	}

	/**
	 * Only the branch whose id matches the changed box runs, and it stores 1 or 0 from that box's
	 * state. For example, unchecking cbPraise sets the praised flag to 0 and leaves the others as
	 * loaded.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId()==R.id.cbPushComment){
			if(cbPushComment.isChecked()){
				pushSetting.setPushComment(1);
			}else{
				pushSetting.setPushComment(0);
			}
		}
		if(buttonView.getId()==R.id.cbShare){
			if(cbShare.isChecked()){
				pushSetting.setPushAttention(1);
			}else {
				pushSetting.setPushAttention(0);
			}
		}
		if(buttonView.getId()==R.id.cbPraise){
			if(cbPraise.isChecked()){
				pushSetting.setPushPraised(1);
			}else{
				pushSetting.setPushPraised(0);
			}
		}
		if(buttonView.getId()==R.id.cbFrindTimeLine){
			if(cbFrindTimeLine.isChecked()){
				pushSetting.setPushFriendUpdate(1);
			}else {
				pushSetting.setPushFriendUpdate(0);
			}
		}
		if(buttonView.getId()==R.id.cbMessage){
			if(cbMessage.isChecked()){
				pushSetting.setPushNotification(1);
			}else{
				pushSetting.setPushNotification(0);
			}
		}
	}
	@Override
	public void onBackPressed() {
		
			// Every flag change made on this screen is sent only here, in one call with the whole
			// object.
			ThreadManager.doSetPush(pushSetting, this, true);
		
		super.onBackPressed();
	}
	public void doSetPushFinished(MessageObject msgObject) {
		finish();
	}

}
