/*
 * Loads a grid of suggested users and lets the viewer select some or all of them to follow.
 * onCreate starts the list sync, and doSyncHotUserListFinished stores the list, picks which
 * buttons to show and refreshes the grid. Grid taps set a user's focused flag to 1, the follow
 * buttons send the flagged IDs to ThreadManager.doAttendUser, and doAttendUserFinished closes the
 * screen on success. The "From" extra makes the screen a step in a flow: with 1 the back key is
 * ignored and the screen continues to AttendStyles.
 */
package com.pelbelia.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.HotUsers;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.MediaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网秀会员
 */
public class AttendHotUsers extends BSActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	LayoutInflater mInflater;
	
	/**
	 * Read from the "From" extra, default 0; 0 hides the OK button and allows back, 1 blocks back
	 * and forwards to AttendStyles with From 1.
	 */
	int from;
	
	GridView gvHotusers;
	
	HotUserAdapter adapter;
	
	/**
	 * Starts empty so getCount is 0 before the sync; each user's focused flag is the selection
	 * state the grid draws.
	 */
	List<HotUsers> hotUsers;
	
	Button btnAttend;
	Button btnAttendAll;
	Button btnOK;
	TextView  tvAllAttented;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_attend_hot_users);
		
		mInflater = LayoutInflater.from(this);
		
		from = getIntent().getIntExtra("From", 0);
		
		btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		if(from==0)
		{
			btnOK.setVisibility(View.GONE);
		}
		
		hotUsers = new ArrayList<HotUsers>();
		gvHotusers = (GridView)findViewById(R.id.gvHotusers);
		adapter = new HotUserAdapter();
		gvHotusers.setAdapter(adapter);
		gvHotusers.setOnItemClickListener(this);
		
		btnAttend= (Button)findViewById(R.id.btnAttend);
		btnAttend.setOnClickListener(this);
		btnAttendAll= (Button)findViewById(R.id.btnAttendAll);
		btnAttendAll.setOnClickListener(this);
		tvAllAttented = (TextView)findViewById(R.id.tvAllAttented);
		
		//加载秀客列表
		showInProcess();
		ThreadManager.doSyncHotUserList(this, true);
	}
	
	/**
	 * 手机返回键不能结束
	 */
	@Override
	public void onBackPressed() {
		// Any From other than 0 swallows the back key, so the screen is left only through OK or a
		// successful follow.
		if(from==0)
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * 加载优秀买家列表
	 */
	public void doSyncHotUserListFinished(MessageObject msgObject)
	{
		hideInProcess();
		if(msgObject.resultCode ==WebResultCode.OPERATION_SUCCESS)
		{
			hotUsers = (List<HotUsers>)msgObject.list0;
			
			// When every user's flag is non-zero, both follow buttons give way to the all-followed
			// label. An empty list also counts as all followed, since the loop never clears the
			// flag.
			boolean attendedAll = true;	
			
			for(HotUsers user:hotUsers)
			{	
				if(user.getRelUser().getFocused() == 0)
				{
					attendedAll = false;
					break;
					
				}
			}
			
			if(attendedAll)
			{
				
				btnAttend.setVisibility(View.GONE);
				btnAttendAll.setVisibility(View.GONE);
				tvAllAttented.setVisibility(View.VISIBLE);
				
			}else
			{
				btnAttend.setVisibility(View.VISIBLE);
				btnAttendAll.setVisibility(View.VISIBLE);
				tvAllAttented.setVisibility(View.GONE);
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnOK){
			
			startActivity(new Intent(this,AttendStyles.class)
					.putExtra("From", 1));
			
			finish();
		}
		
		
		if(v.getId() ==  R.id.btnAttend)
		{
			List<String> userIds = new ArrayList<String>();
			for(HotUsers user:hotUsers)
			{
				// Flag 1 covers users tapped in the grid and users already focused in the loaded
				// list, so both kinds are sent.
				if(user.getRelUser().getFocused() == 1)
				{
					userIds.add(user.getRelUser().getUserID());
				}
			}
			
			if (userIds.size() > 0) {
				
				showInProcess();
				ThreadManager.doAttendUser(AttendHotUsers.this, userIds, true);
				
				
			}else
			{
				
				Toast.makeText(AttendHotUsers.this, "你还没有选择要关注的用户", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		if(v.getId() == R.id.btnAttendAll )
		{
			List<String> userIds = new ArrayList<String>();
			
			// Flags every user and sends all IDs; with an empty list the request still goes out
			// with no IDs.
			for(HotUsers user:hotUsers)
			{	
				user.getRelUser().setFocused(1);
				userIds.add(user.getRelUser().getUserID());
			}
			
			adapter.notifyDataSetChanged();
			showInProcess();
			ThreadManager.doAttendUser(AttendHotUsers.this, userIds, true);
		}
	}
	
	public void doAttendUserFinished(MessageObject msgObject)
	{
		hideInProcess();
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			// On success the screen always finishes, and only From 1 opens AttendStyles first. On
			// failure it stays open with a toast, and flags set before the request are kept.
			if(from == 1)
			{	
				startActivity(new Intent(this,AttendStyles.class)
					.putExtra("From", 1));
			}
			finish();
		}
		else
		{
			Toast.makeText(AttendHotUsers.this, "关注失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HotUsers user = hotUsers.get(position);
		// A tap only selects: a flag already 1 stays 1, so a selection cannot be undone here.
		if(user.getRelUser().getFocused()==0)
		{
			user.getRelUser().setFocused(1);
		}
		
		adapter.notifyDataSetChanged();
	}

	class HotUserAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {

			return hotUsers.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotUserHolder holder = null;
			// A recycled view carries its holder as its tag; with no view or no tag, a new cell is
			// inflated and its holder attached.
			if (convertView != null) {
				holder = (HotUserHolder) convertView.getTag();
			}

			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_hot_user_cell, null);
				holder = new HotUserHolder();
				holder.ivUser = (ImageView)convertView.findViewById(R.id.ivUser);
				holder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
				holder.ivSelected = (ImageView)convertView.findViewById(R.id.ivSelected);
				convertView.setTag(holder);
			}
			
			HotUsers user = hotUsers.get(position);
			
			MediaUtil.setRemoteImage(holder.ivUser, user.getRelUser().getUserFace().getImageUrl()); 
			holder.tvUserName.setText(user.getRelUser().getUserName());	
			
			if(user.getRelUser().getFocused().intValue() == 1)
			{
				holder.ivSelected.setImageResource(R.drawable.ic_select_on);
			}else
			{
				holder.ivSelected.setImageResource(R.drawable.ic_select_off);
			}
			return convertView;
		}

		class HotUserHolder {
			ImageView ivUser;
			TextView  tvUserName;
			ImageView ivSelected;
			
		}

	}
}
