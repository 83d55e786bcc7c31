/*
 * Lets the user pick at most six shopping styles from the server's list and saves the picks.
 * onCreate asks ThreadManager for the style list, and doSyncStylesListFinished gives each style
 * status 1 when the logged-in user already follows it. onItemClick toggles status within the cap,
 * and the attend button sends the whole list with its statuses to doAttendStyle. The "From" extra
 * decides whether the OK button shows, whether back works and whether closing fades.
 */
package com.pelbelia.ui.mine;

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
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Styles;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.MediaUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendStyles extends BSActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	StyleAdapter adapter;
	GridView gvStyles;
	Button btnOK, btnAttend;
	List<Styles> styles;

	/**
	 * Value of the "From" extra, default 0: 0 hides OK and allows back, 1 adds a fade when the
	 * screen closes.
	 */
	int from;

	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_attend_styles);
		mInflater = LayoutInflater.from(this);

		from = getIntent().getIntExtra("From", 0);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		if (from == 0) {
			btnOK.setVisibility(View.GONE);
		}

		styles = new ArrayList<Styles>();
		gvStyles = (GridView) findViewById(R.id.gvStyles);
		adapter = new StyleAdapter();
		gvStyles.setAdapter(adapter);
		gvStyles.setOnItemClickListener(this);

		btnAttend = (Button) findViewById(R.id.btnAttend);
		btnAttend.setOnClickListener(this);

		showInProcess();
		ThreadManager.doSyncStylesList(this, -1, true);
	}

	/**
	 * With a From value other than 0, back is ignored, so the screen closes only through OK or a
	 * successful save.
	 */
	@Override
	public void onBackPressed() {
		if (from == 0) {
			super.onBackPressed();
		}
	}

	public void doSyncStylesListFinished(MessageObject msgObject) {
		hideInProcess();
		// 成功
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// The returned list replaces styles, which the grid adapter and both click handlers
			// read directly.
			styles = (List<Styles>) msgObject.list0;
			// 标记已经关注的
			ClientUser user = ClientUserSvc.loginUser();
			for (Styles s : styles) {
				int attended = 0;
				// A null followed list leaves every style at status 0.
				if (user.getAttentionStyles() != null) {
					for (Styles mStyle : user.getAttentionStyles()) {
						if (s.getStyleId().equals(mStyle.getStyleId())) {
							attended = 1;
							break;
						}
					}
				}
				// Every style gets an explicit 0 or 1, which onItemClick and the attend button
				// count.
				s.setStatus(attended);
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			finish();
			if (from == 1) {
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
		if (v.getId() == R.id.btnAttend) {
			int count = 0;
			for (Styles s : styles) {
				if (s.getStatus() == 1) {
					count++;
				}
			}
			// Recounts the selected styles; above six the save is refused with a toast and nothing
			// is sent.
			if (count > 6) {
				Toast.makeText(this, "只能添加6个购物风格", Toast.LENGTH_SHORT).show();
				return;
			}
			showInProcess();
			// Sends every style, selected or not; the status field tells which are chosen.
			ThreadManager.doAttendStyle(this, styles, true);
		}
	}

	public void doAttendStyleFinished(MessageObject msgObject) {
		hideInProcess();
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Toast.makeText(this, "购物风格添加成功", Toast.LENGTH_SHORT).show();
			finish();
			if (from == 1) {
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		} else {
			Toast.makeText(this, "购物风格添加失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Styles style = styles.get(position);
		// Selecting counts the current picks first: with 5 selected the tap makes 6, with 6
		// selected it is refused. Unselecting has no limit.
		if (style.getStatus() != 1) {
			int count = 0;
			for (Styles s : styles) {
				if (s.getStatus() == 1) {
					count++;
				}
			}
			if (count < 6) {
				style.setStatus(1);
			} else {
				Toast.makeText(this, "只能添加6个购物风格", Toast.LENGTH_SHORT).show();
			}
		} else {
			style.setStatus(0);
		}
		adapter.notifyDataSetChanged();
	}

	class StyleAdapter extends BaseAdapter {

		/**
		 * getItemId and getItem return placeholders; onItemClick indexes styles by position
		 * instead.
		 */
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
			return styles.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StyleHolder holder = null;

			if (convertView != null) {
				holder = (StyleHolder) convertView.getTag();
			}

			if (holder == null) {

				convertView = mInflater.inflate(R.layout.v_style_cell, null);

				holder = new StyleHolder();
				holder.ivStyle = (ImageView) convertView
						.findViewById(R.id.ivStyle);
				holder.ivSelected = (ImageView) convertView
						.findViewById(R.id.ivSelected);
				holder.tvStyleName = (TextView) convertView
						.findViewById(R.id.tvStyleName);

				convertView.setTag(holder);
			}

			Styles style = styles.get(position);
			MediaUtil.setRemoteImage(holder.ivStyle, style.getStyleLogo()
					.getImageUrl());
			holder.tvStyleName.setText(style.getStyleName());
			// The mark is set in both branches so a recycled cell never keeps another style's
			// selection.
			if (style.getStatus() == 1) {
				holder.ivSelected.setImageResource(R.drawable.ic_select_on);
			} else {
				holder.ivSelected.setImageResource(R.drawable.ic_select_off);
			}
			return convertView;
		}

		class StyleHolder {
			ImageView ivStyle;
			ImageView ivSelected;
			TextView tvStyleName;
		}
	}
}
