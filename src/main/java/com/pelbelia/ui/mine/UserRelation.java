/*
 * Shows a paged list of users related to one user, and which list it loads depends on opeType from
 * the intent extras. Each page is requested through ThreadManager. The reply arrives in the
 * matching *Finished callback, which replaces or extends relUsers and refreshes UsersAdapter. The
 * pi page index is shared by onRefresh, onLoad and those callbacks. Rows offer a follow toggle
 * whose result comes back through doSetUserRelationFinished or onValuChanged and updates the row's
 * focused flag in place. Tapping a row opens UserCenter, or in opeType 3 returns the picked user
 * to the caller.
 */
package com.pelbelia.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.interest.Interest;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.List;

public class UserRelation extends BSActivity  implements AutoListView.AutoListViewListener,View.OnClickListener{
	
	LayoutInflater mInflater;
	AutoListView lvRelateUsers;
	List<ClientUser> relUsers;
	TextView tvTitle;
	
	UsersAdapter adapter;
	// 0 关注, 1 粉丝, 2 赞过的人, 3 AT好友
	int opeType;
	ClientUser clientUser;
	/**
	 * Id sent with the praised-list request; only opeType 2 uses it.
	 */
	String praisedTarget;
	/**
	 * Page index for the list requests. onRefresh resets it to 0 and onLoad increments it once
	 * page 0 has loaded; a failed load-more steps it back, so the next one asks for that page again.
	 */
	int pi;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater=LayoutInflater.from(this);
	    setContentView(R.layout.a_user_relation);
	    // Each extra is read only if present; a missing one leaves the field at its default
	    // (opeType 0, null objects).
	    if(getIntent().hasExtra("OpeType")){
	    	opeType=getIntent().getIntExtra("OpeType", 0);
	    }
	    if(getIntent().hasExtra("ClientUser")){
	    	clientUser=(ClientUser) getIntent().getSerializableExtra("ClientUser");
	    }
	    if(getIntent().hasExtra("PraisedTarget")){
	    	praisedTarget=getIntent().getStringExtra("PraisedTarget");
	    }
	    tvTitle=(TextView) findViewById(R.id.tvTitle);
	    lvRelateUsers=(AutoListView) findViewById(R.id.lvRelateUsers);
	    adapter=new UsersAdapter();
	    lvRelateUsers.setAdapter(adapter);
	    lvRelateUsers.setAutoListViewListener(this);
	    // The spinner is hidden by whichever *Finished callback answers the request below.
	    showInProcess();
	    String title = null;
	    // The same four-way dispatch appears in doClientUserLoginFinished, onRefresh and onLoad.
	    // Type 3 reuses the following list, so the picker offers followed users. Any other value
	    // sends no request and leaves the title null.
	    if(opeType==0){
	    	title = "关注";
	    	ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
	    }else if(opeType==1){
	    	title = "粉丝";
	    	ThreadManager.doSyncFansUserList(this, clientUser.getUserID(), pi, true);
	    }else if(opeType==2){
	    	title = "赞过的人";
	    	ThreadManager.doLoadProdPraisedList(this, praisedTarget, pi, true);
	    }else if(opeType==3){
	    	title = "AT好友";
	    	ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
	    }
	    tvTitle.setText(title);
	}
	
	@Override
	public void doClientUserLoginFinished(MessageObject msgObject) {
		// After login completes, the current page pi is requested again for the same opeType.
		super.doClientUserLoginFinished(msgObject);
		if(opeType==0){
			ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
		}else if(opeType==1){
			ThreadManager.doSyncFansUserList(this, clientUser.getUserID(), pi, true);
		}else if(opeType==2){
			ThreadManager.doLoadProdPraisedList(this, praisedTarget, pi, true);
		}else if(opeType==3){
			ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
		}
	}
	
	/**
	 * num0 is the page the reply belongs to. Page 0 replaces the list and later pages append, so
	 * appending relies on page 0 having loaded first (onLoad asks for page 0 until it has). The
	 * spinner and both pull states are stopped even when resultCode is not OPERATION_SUCCESS.
	 */
	public void doSyncAttentionUserListFinished(MessageObject msgObject){
		if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
			if(msgObject.num0.intValue()==0){
				relUsers=(List<ClientUser>) msgObject.list0;
			}else{
				relUsers.addAll((List<ClientUser>) msgObject.list0);
			}
			adapter.notifyDataSetChanged();
		}else if(msgObject.num0.intValue()==pi&&pi>0){
			pi--;
		}
		hideInProcess();
		lvRelateUsers.stopLoad();
		lvRelateUsers.stopRefresh();
	}
	
/**
 * Handles fans-list replies exactly as doSyncAttentionUserListFinished does.
 */
public void doSyncFansUserListFinished(MessageObject msgObject){
	if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
		if(msgObject.num0.intValue()==0){
			relUsers=(List<ClientUser>) msgObject.list0;
		}else{
			relUsers.addAll((List<ClientUser>) msgObject.list0);
		}
		adapter.notifyDataSetChanged();
	}else if(msgObject.num0.intValue()==pi&&pi>0){
		pi--;
	}
	hideInProcess();
	lvRelateUsers.stopLoad();
	lvRelateUsers.stopRefresh();
}
	
	/**
	 * Handles praised-list replies exactly as doSyncAttentionUserListFinished does.
	 */
	public void doLoadProdPraisedListFinished(MessageObject msgObject){
		if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
			if(msgObject.num0.intValue()==0){
				relUsers=(List<ClientUser>) msgObject.list0;
			}else{
				relUsers.addAll((List<ClientUser>) msgObject.list0);
			}
			adapter.notifyDataSetChanged();
		}else if(msgObject.num0.intValue()==pi&&pi>0){
			pi--;
		}
		hideInProcess();
		lvRelateUsers.stopLoad();
		lvRelateUsers.stopRefresh();
	}
	

   public void onClick(View v){
   	if(v.getId()==R.id.btnAction){
   		// The toggle needs a logged-in user. The row's focused value is not changed here; it waits
   		// for doSetUserRelationFinished.
   		if(checkLogin()){
   			ClientUser tgtUser = (ClientUser) v.getTag();
   			// Focused 0 asks to follow (1); any other value asks to unfollow (0).
   			int newFocused=tgtUser.getFocused().intValue()==0?1:0;
   			ThreadManager.doSetUserRelation(this, ClientUserSvc.loginUserID(), tgtUser.getUserID(), newFocused, true);
   		}
   	}
      if(v.getId()==R.id.rlUserRelationRow){
      	ClientUser u = (ClientUser)v.getTag(R.id.tag_src_user_key);
      	// In picker mode the chosen user goes back on the launching intent with RESULT_OK.
      	if(opeType==3){
			setResult(Activity.RESULT_OK, getIntent().putExtra("ClientUser", u));	
			finish();
      	}else{
	    	  Intent intent = new Intent(this,UserCenter.class);
	    	  intent.putExtra("ClientUser", u);
	    	  startActivity(intent);
      	}
      }
   }
   
   public void doSetUserRelationFinished(MessageObject msgObject){
   	// Set before the result check, so it is raised even when the request fails.
   	Interest.needRefresh=true;
   	if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
   		// The reply's num0 is the new focus state of str1, the user the request was for (the
   		// tapped button may show another row by now). getView shows it on rebinding.
   		for(ClientUser tgtUser : relUsers){
   			if(tgtUser.getUserID().equals(msgObject.str1)){
   				tgtUser.setFocused(msgObject.num0.intValue());//0，未关注，1，关注
   			}
   		}
   		adapter.notifyDataSetChanged();
   	}
   }

	@Override
	public void onRefresh() {
		pi=0;
		if(opeType==0){
			ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
		}else if(opeType==1){
			ThreadManager.doSyncFansUserList(this, clientUser.getUserID(), pi, true);
		}else if(opeType==2){
			ThreadManager.doLoadProdPraisedList(this, praisedTarget, pi, true);
		}else if(opeType==3){
			ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
		}
	}

	@Override
	public void onLoad() {
		// relUsers is still null until page 0 has arrived, so pi stays 0 and this retries page 0
		// instead of skipping it.
		if(relUsers!=null) pi++;
		if(opeType==0){
			ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
		}else if(opeType==1){
			ThreadManager.doSyncFansUserList(this, clientUser.getUserID(), pi, true);
		}else if(opeType==2){
			ThreadManager.doLoadProdPraisedList(this, praisedTarget, pi, true);
		}else if(opeType==3){
			ThreadManager.doSyncAttentionUserList(this, clientUser.getUserID(), pi, true);
		}
	}

	@Override
	public void onValuChanged(int code, Object value) {
		// Code 4 carries a ClientUser whose focused state is copied onto the first row with the
		// same id.
		if(code==4){
	    	ClientUser user = (ClientUser) value;
	    	for(ClientUser u : relUsers){
	    		if(u.getUserID().equals(user.getUserID())){
	    			u.setFocused(user.getFocused());
	    			adapter.notifyDataSetChanged();
	    			break;
	    		}
	    	}
		}
	}
	
	class UsersAdapter extends BaseAdapter{
		
		public int getCount() {
			// Reports 0 rows until the first page arrives, so getView is never asked for rows of a
			// null list.
			return relUsers==null?0:relUsers.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			UserHolder holder=null;
			if(convertView!=null){
				// The holder lives in the cell's default tag; a cell whose tag is null gets
				// re-inflated below.
				holder=(UserHolder) convertView.getTag();
			}
			if(holder==null){
				convertView=mInflater.inflate(R.layout.v_user_relation_cell, null);
				holder=new UserHolder();
				holder.ivUserFace=(BSUserFace) convertView.findViewById(R.id.ivUserFace);
				holder.tvUserName=(TextView) convertView.findViewById(R.id.tvUserName);
				holder.btnAction=(Button) convertView.findViewById(R.id.btnAction);
				convertView.setTag(holder);
			}
			ClientUser u = relUsers.get(position);
			MediaUtil.setUserFace(holder.ivUserFace, u, true);
			holder.tvUserName.setText(u.getUserName());
			// Types 0 to 2 show a follow toggle, hidden on the logged-in user's own row. Type 3
			// never shows it.
			if(opeType==0||opeType==1||opeType==2){
				if(u.getUserID().equals(ClientUserSvc.loginUserID())){
					holder.btnAction.setVisibility(View.GONE);
				}else{
					holder.btnAction.setVisibility(View.VISIBLE);
				}
				// Focused 1 gets the gray label and background; any other value gets the pink one.
				if(u.getFocused().intValue()==1){
					holder.btnAction.setText("取消关注");
					holder.btnAction.setTextColor(getResources().getColor(R.color.text_gray));
					holder.btnAction.setBackgroundResource(R.drawable.btn_gray_bg);
				}else {
					holder.btnAction.setText("关注TA");
					holder.btnAction.setTextColor(Color.WHITE);
					holder.btnAction.setBackgroundResource(R.drawable.btn_pink_bg);
				}
				// The cell is recycled, so the button's user tag and listener are reset on every
				// bind for onClick to read.
				holder.btnAction.setTag(u);
				holder.btnAction.setOnClickListener(UserRelation.this);
			}else{
				holder.btnAction.setVisibility(View.GONE);
			}
			// Checked after the opeType branch, so it overrides whatever visibility was set above.
			if(u.getUserID().equals("9999")){// 该用户不允许关注
				holder.btnAction.setVisibility(View.GONE);
			}
          // The fixed id lets onClick tell a row tap from a button tap.
          convertView.setId(R.id.rlUserRelationRow);
			if(u.getUserID().equals(ClientUserSvc.loginUserID())){
				// Clearing the default tag also drops the UserHolder, so when this cell is
				// recycled getView inflates a new one.
				convertView.setTag(null);
				convertView.setOnClickListener(null);
			}else{
				// A keyed tag keeps the default tag, which holds the holder, intact.
				convertView.setTag(R.id.tag_src_user_key, u);
				convertView.setOnClickListener(UserRelation.this);	
			}
			return convertView;
		}
		
		class UserHolder{
			BSUserFace ivUserFace;
			TextView tvUserName;
			Button btnAction;
		}
	}
}
