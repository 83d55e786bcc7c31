/*
 * Shows the logged-in user's Sina Weibo friends who also use the app and lets the user follow or
 * unfollow each one. onCreate starts loadAllSinaFirends at page 0. Each ShareSDK callback adds
 * friend ids to sinaNos and posts a message to uiHandler. handleMessage then asks for the next
 * page or passes the collected ids to ThreadManager.doSyncSnsFirends. The matching ClientUser list
 * comes back through doSyncSnsFirendsFinished into sinaFirends, which the inner adapter reads
 * directly, and follow taps are confirmed through doSetUserRelationFinished.
 */
package com.pelbelia.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.PelbeliaMessage;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 关注新浪微博好友
 */
public class AttendSinaFirends extends BSActivity implements View.OnClickListener,
		AutoListView.AutoListViewListener, Handler.Callback {
	AutoListView lvSinaFirends;
	AttendSinaFirendsAdapter attendSinaFirendsAdapter;
	/**
	 * Rows shown by the adapter; replaced by the returned list on each successful friend sync.
	 */
	List<ClientUser> sinaFirends = new ArrayList<ClientUser>();
	LayoutInflater mInflater;
	Handler uiHandler;
	/**
	 * Zero-based page index of the friend list request, incremented before each further page is
	 * asked for.
	 */
	int pi;
	/**
	 * Set from the latest page: false once a page returns no users, which ends paging.
	 */
	boolean hasMore = true;
	ImageView ivContacts;
	TextView tvContacts;

	// 新浪id集合
	List<String> sinaNos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_attend_sina_firends);
		mInflater = LayoutInflater.from(this);

		ivContacts = (ImageView) findViewById(R.id.ivContacts);
		ivContacts.setVisibility(View.GONE);

		tvContacts = (TextView) findViewById(R.id.tvContacts);
		tvContacts.setVisibility(View.GONE);

		attendSinaFirendsAdapter = new AttendSinaFirendsAdapter();
		lvSinaFirends = (AutoListView) findViewById(R.id.lvSinaFirends);
		lvSinaFirends.setAdapter(attendSinaFirendsAdapter);
		lvSinaFirends.setAutoListViewListener(this);
		// Pull-up loading is off, so the empty onLoad is never needed; only pull-down refresh
		// re-syncs.
		lvSinaFirends.setLoadEnable(false);

		// Created in onCreate, so it delivers to the main thread; the SDK listener posts here so
		// that handleMessage can touch views whatever thread the SDK calls back on.
		uiHandler = new Handler(this);
		showInProcess();
		loadAllSinaFirends(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// LoadAllSinaFirends drives the paging loop: each finished page asks for the next one until a
		// page comes back empty, then all collected ids are synced in one call. After an error or
		// cancel sinaNos is null, which ends the loop and shows the empty view.
		if (msg.what == PelbeliaMessage.LoadAllSinaFirends) {
			// 循环取新浪好友
			if (sinaNos != null && sinaNos.size() > 0) {
				// 若有好友
				if (hasMore) {
					pi++;
					loadAllSinaFirends(pi);
				} else {
					// 取完后再同步这些好友
					ThreadManager.doSyncSnsFirends(sinaNos, 1, this, true);
				}
			} else {// 若没有好友、则结束
				hideInProcess();
				refreshView();
			}
		}
		return true;
	}

	public void loadAllSinaFirends(int pi) {
		// Only accounts whose snsType is "1" request friends; for any other value nothing is
		// fetched and no message is posted from here.
		if (ClientUserSvc.loginUser().getSnsType().equals("1")) {
			SinaWeibo weibo = new SinaWeibo(BSApplication.appContext);
			weibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable expt) {
					// Dropping the id list makes handleMessage take its no-friends branch and end
					// the loop.
					sinaNos = null;
					Message message = uiHandler.obtainMessage();
					message.what = PelbeliaMessage.LoadAllSinaFirends;
					message.sendToTarget();
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					try {
						@SuppressWarnings("unchecked")
						List<Object> users = (List<Object>) res.get("users");
						if (users != null) {
							// hasMore is only changed when the response carries a users list; a
							// page with zero users sets it false.
							hasMore = users.size() > 0;
							for (int i = 0; i < users.size(); i++) {
								// Each id is cut from the user's toString text, from the last
								// "idstr=" up to the next comma, with "=" removed and trimmed:
								// "idstr=123, name=x" gives "=123", then "123". Text lacking
								// either marker throws, and the catch skips the rest of that page.
								String str = users.get(i).toString();
								str = str.substring(str.lastIndexOf("idstr="));
								str = str.substring(str.indexOf("="),
										str.indexOf(",")).replace("=", "")
										.trim();
								sinaNos.add(str);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Posted after the try block, so a parse failure still moves the paging loop
					// on or ends it.
					Message message = uiHandler.obtainMessage();
					message.what = PelbeliaMessage.LoadAllSinaFirends;
					message.sendToTarget();
				}

				@Override
				public void onCancel(Platform platform, int action) {
					sinaNos = null;
					Message message = uiHandler.obtainMessage();
					message.what = PelbeliaMessage.LoadAllSinaFirends;
					message.sendToTarget();
				}
			});
			// Asks for 30 friends on page pi; the listener above receives the result
			// asynchronously.
			weibo.listFriend(30, pi, null);
		}
	}

	public void doSyncSnsFirendsFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// Replacing the field is enough for the adapter, which reads sinaFirends on every
			// call.
			sinaFirends = (List<ClientUser>) msgObject.list0;

			// 按照用户名排序
			Collections.sort(sinaFirends, new Comparator<ClientUser>() {
				@Override
				public int compare(ClientUser l, ClientUser r) {
					return l.getUserName().compareTo(r.getUserName());
				}
			});
			attendSinaFirendsAdapter.notifyDataSetChanged();
		}

		// Runs whether or not the sync succeeded: switches between list and empty placeholder and
		// stops the list's load and refresh indicators so a pull-down refresh ends.
		refreshView();
		hideInProcess();
		lvSinaFirends.stopLoad();
		lvSinaFirends.stopRefresh();
	}

	private void refreshView() {
		// 刷新列表
		if (sinaFirends.size() > 0) {
			ivContacts.setVisibility(View.GONE);
			tvContacts.setVisibility(View.GONE);
			lvSinaFirends.setVisibility(View.VISIBLE);
		} else {
			lvSinaFirends.setVisibility(View.GONE);
			ivContacts.setVisibility(View.VISIBLE);
			tvContacts.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAction) {
			ClientUser tgtUser = (ClientUser) v.getTag();
			// A focused value of 0 requests 1 (follow); any other value requests 0 (unfollow). The
			// row only changes when doSetUserRelationFinished reports success.
			int newFocused = tgtUser.getFocused().intValue() == 0 ? 1 : 0;
			ThreadManager.doSetUserRelation(this, ClientUserSvc.loginUserID(),
					tgtUser.getUserID(), newFocused, true);
		}
		// 打开个人中心
		if (v.getId() == R.id.tvUserName || v.getId() == R.id.ivUserFace) {
			ClientUser clientUser = (ClientUser) v.getTag();
			// The logged-in user's own row does not open a user center.
			if (!clientUser.getUserID().equals(ClientUserSvc.loginUserID())) {
				Intent intent = new Intent(this, UserCenter.class);
				intent.putExtra("ClientUser", clientUser);
				startActivity(intent);
			}
		}
	}

	public void doSetUserRelationFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// str1 is the user the request was for; the tapped button may show another row by now.
			for (ClientUser tgtUser : sinaFirends) {
				if (tgtUser.getUserID().equals(msgObject.str1)) {
					tgtUser.setFocused(msgObject.num0.intValue());
				}
			}
			attendSinaFirendsAdapter.notifyDataSetChanged();
		}
	}

	public void doSyncAttentionUserListFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// num0 of 0 replaces the list with the returned users; any other value appends them to
			// the current list.
			if (msgObject.num0.intValue() == 0) {
				sinaFirends = (List<ClientUser>) msgObject.list0;
			} else {
				sinaFirends.addAll((List<ClientUser>) msgObject.list0);
			}
			attendSinaFirendsAdapter.notifyDataSetChanged();

		}
		hideInProcess();
		lvSinaFirends.stopLoad();
		lvSinaFirends.stopRefresh();
	}

	/**
	 * Pull-down refresh re-sends the ids collected at start-up; Weibo pages are not fetched again.
	 */
	@Override
	public void onRefresh() {
		// 重新同步这些好友
		ThreadManager.doSyncSnsFirends(sinaNos, 1, this, true);
	}

	@Override
	public void onLoad() {

	}

	/**
	 * Reads sinaFirends on each call, so swapping that field and calling notifyDataSetChanged
	 * shows the new list.
	 */
	public class AttendSinaFirendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sinaFirends.size();
		}

		@Override
		public Object getItem(int position) {
			return sinaFirends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id, so ids shift whenever the list is re-sorted or
			// replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserHolder holder = null;
			// Recycled rows reuse the holder stored as the view's tag; a view without one is
			// inflated fresh.
			if (convertView != null) {
				holder = (UserHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_sina_firends_cell,
						null);
				holder = new UserHolder();
				holder.ivUserFace = (BSUserFace) convertView
						.findViewById(R.id.ivUserFace);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.btnAction = (Button) convertView
						.findViewById(R.id.btnAction);

				convertView.setTag(holder);
			}
			ClientUser u = sinaFirends.get(position);
			// 显示头像
			MediaUtil.setUserFace(holder.ivUserFace, u, true);
			holder.ivUserFace.setOnClickListener(AttendSinaFirends.this);
			// Clickable views carry their row's ClientUser as tag for onClick to read back; tags
			// are set again on every bind because recycled views show different users.
			holder.ivUserFace.setTag(u);
			holder.tvUserName.setText(u.getUserName());
			holder.tvUserName.setOnClickListener(AttendSinaFirends.this);
			holder.tvUserName.setTag(u);

			// 显示关注按钮
			if (u.getUserID().equals(ClientUserSvc.loginUserID())) {
				holder.btnAction.setVisibility(View.GONE);
			} else {
				holder.btnAction.setVisibility(View.VISIBLE);
			}
			// Focused 1 shows the gray unfollow style; any other value shows the pink follow
			// style.
			if (u.getFocused().intValue() == 1) {
				holder.btnAction.setText("取消关注");
				holder.btnAction.setTextColor(getResources().getColor(
						R.color.text_gray));
				holder.btnAction.setBackgroundResource(R.drawable.btn_gray_bg);
			} else {
				holder.btnAction.setText("关注TA");
				holder.btnAction.setTextColor(Color.WHITE);
				holder.btnAction.setBackgroundResource(R.drawable.btn_pink_bg);
			}
			holder.btnAction.setTag(u);
			holder.btnAction.setOnClickListener(AttendSinaFirends.this);

			// 用户9999不显示关注按钮
			if (u.getUserID().equals("9999")) {
				holder.btnAction.setVisibility(View.GONE);
			}

			return convertView;
		}

		class UserHolder {
			BSUserFace ivUserFace;
			TextView tvUserName;
			Button btnAction;
		}
	}
}
