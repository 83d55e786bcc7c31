/*
 * Lists the users returned by ThreadManager.doSyncSnsFirends once the login user has a contact
 * number, and lets the viewer follow or unfollow each one. Every onResume reruns initView, which
 * shows a prompt to bind a phone number when there is none and otherwise starts the sync;
 * pull-to-refresh repeats that request. doSyncSnsFirendsFinished sorts the result by user name
 * into phoneFirends, the list the adapter reads. Row buttons send a relation change, and
 * doSetUserRelationFinished writes the returned state into the matching user before redrawing.
 */
package com.pelbelia.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttendPhoneFirends extends BSActivity implements AutoListView.AutoListViewListener,View.OnClickListener,AdapterView.OnItemClickListener {
	LayoutInflater mInflater;
	
	String strPhoneNumber;
	TextView tvBound;
	TextView tvBoundPhone;
	ClientUser clientUser;
	
	AutoListView lvPhoneFirends;
	AttendPhoneFirendsAdapter attendPhoneFirendsAdapter;
	ImageView ivContacts;
	TextView tvContacts;
	
	List<ClientUser> clientUsers=new ArrayList<ClientUser>();
	/**
	 * Replaced only by a successful sync, so a failed refresh keeps the rows already shown.
	 */
	List<ClientUser> phoneFirends=new ArrayList<ClientUser>(); 
	
	
	int pi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_attend_phone_firends);
		
		mInflater = LayoutInflater.from(this);
		
		tvBound = (TextView)findViewById(R.id.tvBound);
		tvBoundPhone= (TextView)findViewById(R.id.tvBoundPhone);
		tvBoundPhone.setOnClickListener(this);
		ivContacts = (ImageView)findViewById(R.id.ivContacts);
		tvContacts = (TextView)findViewById(R.id.tvContacts);
		
		attendPhoneFirendsAdapter=new AttendPhoneFirendsAdapter();
		lvPhoneFirends=(AutoListView)findViewById(R.id.lvPhoneFirends);
		lvPhoneFirends.setAdapter(attendPhoneFirendsAdapter);
		lvPhoneFirends.setAutoListViewListener(this);
		// Load-more is off, so onLoad stays empty and only refresh fetches.
		lvPhoneFirends.setLoadEnable(false);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rerun on every resume, so a contact number added while this screen was hidden is picked
		// up on return.
		initView();
	}
	
	/**
	 * 初始化页面
	 */
	private void initView()
	{
		clientUser = ClientUserSvc.loginUser();
		
		// Everything is hidden first; then one branch shows either the bind prompt or, after the
		// sync, the list or the empty state.
		ivContacts.setVisibility(View.GONE);
		tvContacts.setVisibility(View.GONE);
		lvPhoneFirends.setVisibility(View.GONE);
		
		
		if(clientUser.getContactNumber() == null)
		{
			tvBound.setVisibility(View.VISIBLE);
			tvBoundPhone.setVisibility(View.VISIBLE);
		}else
		{
			tvBound.setVisibility(View.GONE);
			tvBoundPhone.setVisibility(View.GONE);
			// INVISIBLE keeps the list in the layout while the sync runs; doSyncSnsFirendsFinished
			// then makes it visible or gone.
			lvPhoneFirends.setVisibility(View.INVISIBLE);
			showInProcess();
			
			ThreadManager.doSyncSnsFirends(null,0,this,true);
			
		}
	}
	
	public void doSyncSnsFirendsFinished(MessageObject msgObject)
	{
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			phoneFirends = (List<ClientUser>)msgObject.list0;
			
			// 按用户名排序
			Collections.sort(phoneFirends,new Comparator<ClientUser>(){
				@Override
				public int compare(ClientUser lhs, ClientUser rhs) {
					
					// Plain String.compareTo gives a case-sensitive order, and every user name
					// must be non-null.
					return lhs.getUserName().compareTo(rhs.getUserName());
				}});
			
			attendPhoneFirendsAdapter.notifyDataSetChanged();
		}
		
		// Runs on failure too and judges the current list, so a failure with no earlier rows shows
		// the empty-contacts image and text.
		if(phoneFirends.size()>0)
		{
			ivContacts.setVisibility(View.GONE);
			tvContacts.setVisibility(View.GONE);
			lvPhoneFirends.setVisibility(View.VISIBLE);
		}else
		{
			ivContacts.setVisibility(View.VISIBLE);
			tvContacts.setVisibility(View.VISIBLE);
			lvPhoneFirends.setVisibility(View.GONE);
		}
		hideInProcess();
		
		// Ends the refresh state whether the request came from initView or onRefresh.
		lvPhoneFirends.stopLoad();
		lvPhoneFirends.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tvBoundPhone)
		{
			Intent intent = new Intent(this,BoundPhoneNum.class);
			startActivity(intent);
		}
		if(v.getId() == R.id.btnAction)
		{	
			ClientUser tgtUser = (ClientUser)v.getTag();
			// Any flag other than 0 is sent as 0; for example, flag 1 requests 0 (unfollow). The
			// row is not changed here and waits for doSetUserRelationFinished.
			int newFocused = tgtUser.getFocused()==0?1:0;
			ThreadManager.doSetUserRelation(this, 
					ClientUserSvc.loginUserID(), 
					tgtUser.getUserID(), 
					newFocused, 
					true);
			
		}
		
		if(v.getId() == R.id.tvUserName || v.getId() == R.id.ivUserFace)
		{
			ClientUser clientUser = (ClientUser)v.getTag();
			// Tapping one's own name or face does nothing. For others, UserCenter gets the user as
			// the "ClientUser" extra, which needs ClientUser to be Serializable or Parcelable for
			// this putExtra to compile.
			if(!clientUser.getUserID().equals(ClientUserSvc.loginUserID()))
			{
				Intent intent = new Intent(this,UserCenter.class);
				intent.putExtra("ClientUser",  clientUser);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		ThreadManager.doSyncSnsFirends(null,0,this,true);
	}
	@Override
	public void onLoad() {	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	public class AttendPhoneFirendsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return  phoneFirends.size();
		}

		@Override
		public Object getItem(int position) {
			return phoneFirends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UserHolder holder = null;

			// Recycled rows reuse their holder, and listeners and tags are reset on every call so
			// a recycled row acts on its current user.
			if (convertView != null) {
				holder = (UserHolder) convertView.getTag();
			}

			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_phone_firends_cell, null);
				holder = new UserHolder();
				holder.ivUserFace = (BSUserFace)convertView.findViewById(R.id.ivUserFace);
				holder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
				holder.btnAction = (Button)convertView.findViewById(R.id.btnAction);
				convertView.setTag(holder);
			}

			ClientUser u= phoneFirends.get(position);
			
			MediaUtil.setUserFace(holder.ivUserFace, u, true);
			
			holder.ivUserFace.setOnClickListener(AttendPhoneFirends.this);
			holder.ivUserFace.setTag(u);
			
			holder.tvUserName.setText(u.getUserName());
			holder.tvUserName.setOnClickListener(AttendPhoneFirends.this);
			holder.tvUserName.setTag(u);
			
			// The own row hides the button. The "9999" check below runs after this and hides the
			// button even when this branch made it visible, so it must stay last.
			if(u.getUserID().equals(ClientUserSvc.loginUserID()))
			{
				holder.btnAction.setVisibility(View.GONE);
			}else
			{
				holder.btnAction.setVisibility(View.VISIBLE);
			}
			
			// Flag 1 shows a gray unfollow label; any other value shows the pink follow label.
			if(u.getFocused() ==1)
			{
				holder.btnAction.setText("取消关注");
				holder.btnAction.setTextColor(getResources().getColor(R.color.text_gray));
				holder.btnAction.setBackgroundResource(R.drawable.btn_gray_bg);
			}else
			{
				holder.btnAction.setText("关注TA");
				holder.btnAction.setTextColor(Color.WHITE);
				holder.btnAction.setBackgroundResource(R.drawable.btn_pink_bg);
			}
			
			holder.btnAction.setTag(u);
			holder.btnAction.setOnClickListener(AttendPhoneFirends.this);
			
			if(u.getUserID().equals("9999"))
			{
				holder.btnAction.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		class UserHolder
		{	
			BSUserFace ivUserFace;
			TextView tvUserName;
			Button btnAction;
		}
	}
	
	/**
	 * On failure nothing changes, so the button keeps its old label.
	 */
	public void doSetUserRelationFinished(MessageObject msgObject)
	{
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			// The state comes from num0 in the result, not from the value requested. It belongs to
			// str1, the user the request was for; the tapped button may show another row by now.
			for(ClientUser tgtUser : phoneFirends)
			{
				if(tgtUser.getUserID().equals(msgObject.str1))
				{
					tgtUser.setFocused(msgObject.num0.intValue());
				}
			}
			attendPhoneFirendsAdapter.notifyDataSetChanged();
		}
	}
}
