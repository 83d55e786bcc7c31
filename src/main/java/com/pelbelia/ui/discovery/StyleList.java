/*
 * Shows a paged list of styles and keeps it in step with server loads and with value changes sent
 * to the activity. onCreate, onRefresh and onLoad each ask ThreadManager for a page, and
 * doLoadStylesListFinished takes the result, storing its page number in pi and either replacing or
 * extending styles before redrawing. The nested adapter binds each style to a row with its logo,
 * name, up to seven recent-user faces and a count, and this activity is the click listener for
 * those faces. onValuChanged edits the matching style in place when a key 5 value arrives, so the
 * rows update without a reload.
 */
package com.pelbelia.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Styles;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing styles in an AutoListView that supports pull-to-refresh and load-more. pi is the
 * index of the last page loaded. The callback either replaces or extends the styles list.
 */
public class StyleList extends BSActivity implements AutoListView.AutoListViewListener,
		View.OnClickListener {
	public AutoListView lvStyleList;
	LayoutInflater mInflater;
	StyelListAdapter styleListAdapter;
	/**
	 * Read by the adapter on every call, so assigning a new list to this field is picked up by the
	 * next notifyDataSetChanged.
	 */
	List<Styles> styles = new ArrayList<Styles>();
	List<ClientUser> clientUsers = new ArrayList<ClientUser>();
	private int pi;
	/**
	 * One Intent shared by all row clicks; each click overwrites its Style extra and target class
	 * before starting it.
	 */
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_style_list);
		mInflater = LayoutInflater.from(this);
		styleListAdapter = new StyelListAdapter();
		lvStyleList = (AutoListView) findViewById(R.id.lvStyleList);
		lvStyleList.setAdapter(styleListAdapter);
		lvStyleList.setAutoListViewListener(this);
		// load style list from server
		showInProcess();
		// pi still holds its int default of 0 here, so the first request is for page 0.
		ThreadManager.doLoadStylesList(pi, this, true);
	}
	/**
	 * Handles every load result, success or not. On success the returned page number decides the
	 * merge: page 0 replaces styles with the received list and any later page is appended. A
	 * failure leaves pi and styles as they were. Progress and both pull indicators are stopped in
	 * every case, so neither is left running.
	 */
	public void doLoadStylesListFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			pi = msgObject.num0;
			if(msgObject.num0 == 0){
				styles = (List<Styles>) msgObject.list0;
			} else {
				styles.addAll((List<Styles>)msgObject.list0);
			}
			styleListAdapter.notifyDataSetChanged();
		}
		hideInProcess();
		lvStyleList.stopLoad();
		lvStyleList.stopRefresh();
	}
	@Override
	public void onRefresh() {
		// Asks for page 0 again so the result replaces the whole list instead of extending it.
		pi = 0;
		ThreadManager.doLoadStylesList(pi, this, true);
	}
	@Override
	public void onLoad() {
		// The next page is asked for, and pi follows only once it has arrived, so a failed page is
		// asked for again. For example, after pages 0 and 1 the request uses 2.
		ThreadManager.doLoadStylesList(pi + 1, this, true);
	}
	@Override
	public void onClick(View v) {
		// The face views get this activity as click listener and their ClientUser as tag in
		// getView, which this branch reads back.
		if(v.getId() == R.id.ivStyleAttentionUser1
				|| v.getId() == R.id.ivStyleAttentionUser1
				|| v.getId() == R.id.ivStyleAttentionUser2
				|| v.getId() == R.id.ivStyleAttentionUser3
				|| v.getId() == R.id.ivStyleAttentionUser4
				|| v.getId() == R.id.ivStyleAttentionUser5
				|| v.getId() == R.id.ivStyleAttentionUser6
				|| v.getId() == R.id.ivStyleAttentionUser7){
			ClientUser clientUser = (ClientUser) v.getTag();
			// Tapping the logged-in user's own face does nothing; any other user is opened in
			// UserCenter, passed as the ClientUser extra.
			if(clientUser.getUserID().equals(ClientUserSvc.loginUserID())){
				return;
			}
			Intent intent = new Intent(this, UserCenter.class);
			intent.putExtra("ClientUser", clientUser);
			this.startActivity(intent);
		}
	}
	@Override
	public void onValuChanged(int Key, Object value) {
		// Key 5 carries an updated Styles whose status decides the change: status 1 adds the
		// logged-in user, any other status removes them. For example, a count of 4 with status 1
		// becomes 5, and the user is inserted at index 0, so they show in the first face slot;
		// with status 0 it becomes 3 and their entry is dropped.
		if(Key == 5){
			Styles s1 = (Styles) value;
			// Only the first style with the same id is changed, then the loop stops.
			for(Styles s2 : styles){
				if(s2.getStyleId().equals(s1.getStyleId())){
					//if datamodel changed, changed the ui.
					int attentionNum = 0;
					// A missing count is treated as 0, and a missing recent-user list is created
					// and stored on the style, so the edits below have a list to change.
					if(s2.getAttentionNum() != null){
						attentionNum = s2.getAttentionNum();
					}
					List<ClientUser> recentUsers = s2.getRecentUsers();
					if(recentUsers == null){
						recentUsers = new ArrayList<ClientUser>();
						s2.setRecentUsers(recentUsers);
					}
					if(s1.getStatus() != 1){
						s2.setAttentionNum(attentionNum - 1);
						//get ClientUser
						ClientUser cu = null;
						// cu stays null if the logged-in user is not among the recent users.
						for(ClientUser u : recentUsers){
							if(u.getUserID().equals(ClientUserSvc.loginUserID())){
								cu = u;
								break;
							}
						}
						s2.getRecentUsers().remove(cu);
					} else {
						s2.setAttentionNum(attentionNum + 1);
						s2.getRecentUsers().add(0, ClientUserSvc.loginUser());
					}
					styleListAdapter.notifyDataSetChanged();
					break;
				} 
			}
		}
	}
	public class StyelListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return styles.size();
		}
		@Override
		public Object getItem(int arg0) {
			return styles.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The position doubles as the row id.
			return arg0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final Styles style = styles.get(position);
			// A recycled view is reused only when its tag holds a ViewHolder; otherwise a fresh
			// row is inflated and its child views are looked up once and kept in the holder.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_style_list_row, null);
				holder = new ViewHolder();
				holder.ivStyleLogo = (ImageView) convertView.findViewById(R.id.ivStyleLogo);
				holder.tvStyleNmae = (TextView) convertView.findViewById(R.id.tvStyleNmae);
				holder.ivStyleAttentionUser1 = (BSUserFace) convertView.findViewById(R.id.ivStyleAttentionUser1);
				holder.ivStyleAttentionUser2 = (BSUserFace) convertView.findViewById(R.id.ivStyleAttentionUser2);
				holder.ivStyleAttentionUser3 = (BSUserFace) convertView.findViewById(R.id.ivStyleAttentionUser3);
				holder.ivStyleAttentionUser4 = (BSUserFace) convertView.findViewById(R.id.ivStyleAttentionUser4);
				holder.ivStyleAttentionUser5 = (BSUserFace) convertView.findViewById(R.id.ivStyleAttentionUser5);
				holder.ivStyleAttentionUser6 = (BSUserFace) convertView.findViewById(R.id.ivStyleAttentionUser6);
				holder.ivStyleAttentionUser7 = (BSUserFace) convertView.findViewById(R.id.ivStyleAttentionUser7);
				holder.tvStyleAttentionNum = (TextView) convertView.findViewById(R.id.tvStyleAttentionNum);
				convertView.setTag(holder);
			}
			// Logo and name are set on every bind because a recycled row still shows its previous
			// style.
			MediaUtil.setRemoteImage(holder.ivStyleLogo, style.getStyleLogo().getImageUrl());
			holder.tvStyleNmae.setText(style.getStyleName());
			// At most seven recent users are shown, with user i in face slot i+1. Each shown face
			// gets this activity as click listener and its user as tag. All are cleared first, so a
			// slot past a shorter list keeps no face, tag or click from the row's earlier style.
			for (BSUserFace face : new BSUserFace[] { holder.ivStyleAttentionUser1, holder.ivStyleAttentionUser2,
					holder.ivStyleAttentionUser3, holder.ivStyleAttentionUser4, holder.ivStyleAttentionUser5,
					holder.ivStyleAttentionUser6, holder.ivStyleAttentionUser7 }) {
				MediaUtil.setRemoteImage(face, null);
				face.setOnClickListener(null);
				face.setTag(null);
			}
			if(style.getRecentUsers() != null){
				if(style.getRecentUsers().size() > 0){
					MediaUtil.setUserFace(holder.ivStyleAttentionUser1, style.getRecentUsers().get(0));
					holder.ivStyleAttentionUser1.setOnClickListener(StyleList.this);
					holder.ivStyleAttentionUser1.setTag(style.getRecentUsers().get(0));
				}
				if(style.getRecentUsers().size() > 1){
					MediaUtil.setUserFace(holder.ivStyleAttentionUser2, style.getRecentUsers().get(1));
					holder.ivStyleAttentionUser2.setOnClickListener(StyleList.this);
					holder.ivStyleAttentionUser2.setTag(style.getRecentUsers().get(1));
				}
				if(style.getRecentUsers().size() > 2){
					MediaUtil.setUserFace(holder.ivStyleAttentionUser3, style.getRecentUsers().get(2));
					holder.ivStyleAttentionUser3.setOnClickListener(StyleList.this);
					holder.ivStyleAttentionUser3.setTag(style.getRecentUsers().get(2));
					
				}
				if(style.getRecentUsers().size() > 3){
					MediaUtil.setUserFace(holder.ivStyleAttentionUser4, style.getRecentUsers().get(3));
					holder.ivStyleAttentionUser4.setOnClickListener(StyleList.this);
					holder.ivStyleAttentionUser4.setTag(style.getRecentUsers().get(3));
				}
				if(style.getRecentUsers().size() > 4){
					MediaUtil.setUserFace(holder.ivStyleAttentionUser5, style.getRecentUsers().get(4));
					holder.ivStyleAttentionUser5.setOnClickListener(StyleList.this);
					holder.ivStyleAttentionUser5.setTag(style.getRecentUsers().get(4));
				}
				if(style.getRecentUsers().size() > 5){
					MediaUtil.setUserFace(holder.ivStyleAttentionUser6, style.getRecentUsers().get(5));
					holder.ivStyleAttentionUser6.setOnClickListener(StyleList.this);
					holder.ivStyleAttentionUser6.setTag(style.getRecentUsers().get(5));
				}
				if(style.getRecentUsers().size() > 6){
					MediaUtil.setUserFace(holder.ivStyleAttentionUser7, style.getRecentUsers().get(6));
					holder.ivStyleAttentionUser7.setOnClickListener(StyleList.this);
					holder.ivStyleAttentionUser7.setTag(style.getRecentUsers().get(6));
				}
			}
			String attentionNum = ValueUtil.statisticNum(style.getAttentionNum());
			holder.tvStyleAttentionNum.setText(attentionNum);
			// The row container is looked up on each bind and given a new listener that captures
			// this position's style, so a recycled row opens the style it now shows.
			RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.llStyleList);
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent.putExtra("Style", style);
					intent.setClass(StyleList.this, StyleDetail.class);
					startActivity(intent);
					
				}
			});
			return convertView;
		}
		/**
		 * Caches a row's child views so rebinding a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			ImageView ivStyleLogo;
			TextView tvStyleNmae;
			BSUserFace ivStyleAttentionUser1;
			BSUserFace ivStyleAttentionUser2;
			BSUserFace ivStyleAttentionUser3;
			BSUserFace ivStyleAttentionUser4;
			BSUserFace ivStyleAttentionUser5;
			BSUserFace ivStyleAttentionUser6;
			BSUserFace ivStyleAttentionUser7;
			TextView tvStyleAttentionNum;
		}
	} 
}
