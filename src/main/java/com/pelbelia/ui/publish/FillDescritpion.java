/*
 * Edits a free-text description, returning it to the caller only when OK is pressed and it is at
 * most 1000 characters. The text can grow in three ways: a topic picked in ChooseTopic (request
 * 13), an " @name " mention picked in UserRelation (request 14), or an emoticon from the grid. The
 * grid and the soft keyboard share the space under the editor. onGlobalLayout measures the
 * keyboard, and when it closes, gives its height to the grid. The ivFace tag holds the mode shared
 * by every handler: 1 means keyboard, 0 means emoticon grid.
 */
package com.pelbelia.ui.publish;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.ui.mine.UserRelation;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;

//编辑描述
public class FillDescritpion extends BSActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {
	EditText etDesc;
	Button btnOK;
	ImageView ivTopic, ivFace, ivFriends;
	GridView gvEms;
	EmsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fill_prod_desc);

		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);

		etDesc = (EditText) findViewById(R.id.etDesc);
		ivTopic = (ImageView) findViewById(R.id.ivTopic);
		ivTopic.setOnClickListener(this);
		ivFace = (ImageView) findViewById(R.id.ivFace);
		ivFace.setOnClickListener(this);
		ivFace.setTag(1);
		ivFriends = (ImageView) findViewById(R.id.ivFriends);
		ivFriends.setOnClickListener(this);

		gvEms = (GridView) findViewById(R.id.gvEms);
		adapter = new EmsAdapter();
		gvEms.setAdapter(adapter);
		gvEms.setOnItemClickListener(this);
		ViewGroup.LayoutParams params = gvEms.getLayoutParams();
		// The grid starts at zero height, so it stays hidden until onGlobalLayout sees the
		// keyboard close.
		params.height = 0;
		gvEms.setLayoutParams(params);

		if (getIntent().hasExtra("Description"))
			ValueUtil.setRichText(etDesc,
					getIntent().getStringExtra("Description"), true);
		// The layout listener is the only place that resizes the editor and grid, reacting to each
		// keyboard show or hide.
		rootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		showSoftKeyBoard(etDesc);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is reopened on return only in keyboard mode, so the grid is not covered.
		Integer tag = (Integer) ivFace.getTag();
		if (tag != null && tag == 1)
			showSoftKeyBoard(etDesc);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTopic) {
			hideSoftKeyBoard(etDesc);
			Intent intent = new Intent(this, ChooseTopic.class);
			startActivityForResult(intent, 13);
		}
		if (v.getId() == R.id.ivFace) {
			// Tag 1 means keyboard mode. Tapping hides the keyboard, and the grid then fills its
			// space through onGlobalLayout. Tapping again reverses this.
			if (v.getTag() == (Integer) 1) {
				hideSoftKeyBoard(etDesc);
				v.setTag(0);
				((ImageView) v).setImageResource(R.drawable.ic_indictor_keyborad);
			} else {
				showSoftKeyBoard(etDesc);
				v.setTag(1);
				((ImageView) v).setImageResource(R.drawable.ic_indictor_face);
			}
		}
		if (v.getId() == R.id.ivFriends) {
			hideSoftKeyBoard(etDesc);
			Intent intent = new Intent(this, UserRelation.class);
			intent.putExtra("OpeType", 3);
			intent.putExtra("ClientUser", ClientUserSvc.loginUser());
			startActivityForResult(intent, 14);
		}
		if (v.getId() == R.id.btnOK) {
			hideSoftKeyBoard(etDesc);
			// The limit counts characters, so each emoticon counts as its whole "[img:...]" token,
			// not as one.
			if (etDesc.getText().length() <= 1000) {
				setResult(RESULT_OK, getIntent().putExtra("Description",
						etDesc.getText().toString()));
				finish();
			} else
				Toast.makeText(this, "描述不能超过1000个字", Toast.LENGTH_SHORT)
						.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 13) {
				String topic = data.getStringExtra("Topic");
				// The check adds the whole current text and the insertion. The insertion goes at
				// the cursor.
				if ((etDesc.getText() + topic).length() <= 1000)
					etDesc.getText().insert(etDesc.getSelectionStart(), topic);
				else
					Toast.makeText(this, "描述不能超过1000个字", Toast.LENGTH_SHORT)
							.show();
			}
			if (requestCode == 14) {
				ClientUser user = (ClientUser) data
						.getSerializableExtra("ClientUser");
				// The name is padded with spaces so the mention stands apart from the words around
				// it.
				String uName = String.format(" @%s ", user.getUserName());
				if ((etDesc.getText() + uName).length() <= 1000)
					etDesc.getText()
							.insert(etDesc.getSelectionStart(), uName);
				else
					Toast.makeText(this, "描述不能超过1000个字", Toast.LENGTH_SHORT)
							.show();
			}
		}
	}

	/**
	 * Keyboard height seen at the last layout pass, 0 while hidden. A change against it triggers
	 * one resize.
	 */
	int okbH = 0;

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView().getWindowVisibleDisplayFrame(r);
		// The keyboard height is the gap between the space below the visible frame's top and the
		// visible frame's height. For example, maxH 1800 and winH 1000 give nkbH 800, while equal
		// values give 0.
		int maxH = ViewUtil.windowHeight() - r.top;
		int winH = r.bottom - r.top;
		int nkbH = 0;

		if (maxH != winH) {
			nkbH = maxH - winH;
		}

		if (nkbH != okbH) {
			int gvH = 0;
			// When the keyboard has just closed, the grid takes its last height (okbH). While it
			// is open the grid is 0, so the editor gets winH minus 100dp minus the grid.
			if (nkbH == 0)
				gvH = okbH;
			ViewGroup.LayoutParams etParams = etDesc.getLayoutParams();
			etParams.height = (int) (winH
					- ViewUtil.pixelFromDp(100)
					- gvH);
			etDesc.setLayoutParams(etParams);

			ViewGroup.LayoutParams gvParams = gvEms.getLayoutParams();
			gvParams.height = gvH;
			gvEms.setLayoutParams(gvParams);

			// The icon and tag are synced to the measured state, so a keyboard closed by the
			// system also switches to emoticon mode.
			if (nkbH == 0) {
				ivFace.setImageResource(R.drawable.ic_indictor_keyborad);
				ivFace.setTag(0);
			} else {
				ivFace.setImageResource(R.drawable.ic_indictor_face);
				ivFace.setTag(1);
			}
			okbH = nkbH;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final int resid = ValueUtil.emDrawables.get(position);
		String img = this.getResources().getResourceEntryName(resid);
		// The first three characters of the resource entry name are dropped, so an entry named
		// abc123 becomes "[img:123.gif]".
		String source = String.format("[img:%s.gif]", img.substring(3));
		SpannableStringBuilder builder = new SpannableStringBuilder(source);
		// The span covers the whole token, so the text keeps the token while the editor draws the
		// image in its place.
		DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(
				DynamicDrawableSpan.ALIGN_BASELINE) {
			@Override
			public Drawable getDrawable() {
				int size = etDesc.getLineHeight();
				// With line height 60 and text size 40, padding is 10 and the bounds are (10, 20,
				// 40, 40).
				int padding = (int) ((etDesc.getLineHeight() - etDesc
						.getTextSize()) / 2);
				Drawable drawable = etDesc.getResources().getDrawable(resid);
				drawable.setBounds(padding, padding * 2, size - padding * 2,
						size - padding * 2);
				return drawable;
			}
		};
		builder.setSpan(drawableSpan, 0, source.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etDesc.getText().insert(etDesc.getSelectionStart(), builder);
	}

	class EmsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Grid cells map by position straight onto emDrawables, the same list onItemClick
			// reads, so order must match.
			return ValueUtil.emDrawables.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView ivFace;
			if (convertView != null)
				ivFace = (ImageView) convertView;
			else
				ivFace = new ImageView(FillDescritpion.this);
			// Each cell is 40dp square with a quarter of that as padding on every side.
			int size = (int) ViewUtil.pixelFromDp(40);
			ivFace.setImageResource(ValueUtil.emDrawables.get(position));
			ivFace.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ivFace.setPadding(size / 4, size / 4, size / 4, size / 4);
			return ivFace;
		}
	}
}
