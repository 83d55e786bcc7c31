/*
 * Shows three tappable rows that open AttendSinaFirends, AttendPhoneFirends or AttendHotUsers. The
 * Sina row is shown only to a login user whose SNS type is "1"; the scroll listener methods do
 * nothing.
 */
package com.pelbelia.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ClientUserSvc;

public class AddFirends extends BSActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	RelativeLayout rlAddFriendsSina;
	RelativeLayout rlAddFriendsPhone;
	RelativeLayout rlAddFriendsBaiXiu;
	
	LayoutInflater mInflater;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_add_friends);
		
		mInflater=LayoutInflater.from(this);
		
		rlAddFriendsSina = (RelativeLayout)findViewById(R.id.rlAddFriendsSina);
		rlAddFriendsSina.setOnClickListener(this);
		
		rlAddFriendsPhone = (RelativeLayout)findViewById(R.id.rlAddFriendsPhone);
		rlAddFriendsPhone.setOnClickListener(this);
		
		rlAddFriendsBaiXiu = (RelativeLayout)findViewById(R.id.rlAddFriendsBaiXiu);
		rlAddFriendsBaiXiu.setOnClickListener(this);
		
		// loginUser() and its SNS type must be non-null here, since equals is called on the type;
		// any type other than "1" removes the Sina row from the layout with GONE.
		ClientUser user = ClientUserSvc.loginUser();
		String type = user.getSnsType();
		if(type.equals("1"))
		{
			rlAddFriendsSina.setVisibility(View.VISIBLE);
		}else
		{
			rlAddFriendsSina.setVisibility(View.GONE);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onClick(View v) {
		// Three separate checks rather than else-if; a view has one ID, so at most one activity
		// starts per click.
		if(v.getId() == R.id.rlAddFriendsSina)
		{
			Intent intent = new Intent(this,AttendSinaFirends.class);
			
			startActivity(intent);
		}
		if(v.getId() == R.id.rlAddFriendsPhone)
		{
			Intent intent = new Intent(this,AttendPhoneFirends.class);
			
			startActivity(intent);
		}
		if(v.getId() == R.id.rlAddFriendsBaiXiu)
		{
			Intent intent = new Intent(this,AttendHotUsers.class);
			
			startActivity(intent);
		}
		
	}
}
