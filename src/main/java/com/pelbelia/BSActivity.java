package com.pelbelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.GuideLineSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.register.Login;
import com.pelbelia.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: tracks the screen in front and the stack of open screens, and offers the
 * progress overlay, the one-time guide overlay, the login check and the soft keyboard helpers.
 */
public class BSActivity extends Activity {

	/**
	 * The screen in front (set in onCreate and onResume).
	 */
	public static BSActivity current;
	/**
	 * The open Login screen, or null.
	 */
	public static BSActivity login;
	/**
	 * The last screen capture taken before ShowNew opens; ShowNew blurs it as its background.
	 */
	public static Bitmap screenShot;

	/**
	 * Open screens, oldest first. An entry stays until onDestroy, so getPrevious works after
	 * finish().
	 */
	static List<BSActivity> stack = new ArrayList<BSActivity>();

	/**
	 * Set by a logout (Setting) or a banned account; MainActivity logs out when it is back in
	 * front.
	 */
	static boolean pendingLogout;

	/**
	 * The guide overlay while one is shown, otherwise null.
	 */
	public RelativeLayout rlGuideContainer;

	View processing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		stack.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
		if (pendingLogout && this instanceof MainActivity) {
			pendingLogout = false;
			// A banned account's login attempt (30000 on Login) leaves nobody to log out.
			if (ClientUserSvc.isLogedIn()) {
				((MainActivity) this).kickOut();
			}
		}
	}

	@Override
	protected void onDestroy() {
		stack.remove(this);
		if (login == this) {
			login = null;
		}
		super.onDestroy();
	}

	/**
	 * The screen below the given one. A screen with nothing below gets an inert screen whose
	 * callbacks do nothing.
	 */
	public BSActivity getPrevious(BSActivity activity) {
		int i = stack.indexOf(activity);
		return i > 0 ? stack.get(i - 1) : new BSActivity();
	}

	public void setPendingLogout(boolean pending) {
		pendingLogout = pending;
	}

	/**
	 * True when a user is logged in; otherwise opens Login and returns false.
	 */
	public boolean checkLogin() {
		if (ClientUserSvc.isLogedIn()) {
			return true;
		}
		startActivity(new Intent(this, Login.class));
		return false;
	}

	/**
	 * Covers the screen with the w_processing overlay, which swallows touches. Showing it twice
	 * adds it once.
	 */
	public void showInProcess() {
		if (processing == null) {
			processing = LayoutInflater.from(this).inflate(R.layout.w_processing, rootView(), false);
			processing.setClickable(true);
		}
		if (processing.getParent() == null) {
			rootView().addView(processing);
		}
	}

	public void hideInProcess() {
		if (processing != null && processing.getParent() != null) {
			((ViewGroup) processing.getParent()).removeView(processing);
		}
	}

	public ViewGroup rootView() {
		return (ViewGroup) findViewById(android.R.id.content);
	}

	public Bitmap rootViewBitmap() {
		View root = rootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void hideSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void showSoftKeyBoard(View v) {
		v.requestFocus();
		// A SearchView hands the focus to its text field.
		View focused = v.findFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(focused != null ? focused : v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Shows the guide image guideRes once per guideKey over a dimmed screen; a tap or back
	 * dismisses it. The image goes below the anchor when it fits there, otherwise above it,
	 * gapDp apart, centred on the anchor or (alignStart) on its left edge, shifted right by dxDp.
	 * highlight redraws the anchor above the dimming.
	 */
	public void showGuide(View anchor, boolean highlight, String guideKey, int guideRes,
			boolean alignStart, int dxDp, int gapDp) {
		if (rlGuideContainer != null || GuideLineSvc.isExecuted(guideKey)) {
			return;
		}
		GuideLineSvc.makeExecuted(guideKey);

		ViewGroup root = rootView();
		int[] rootPos = new int[2];
		int[] anchorPos = new int[2];
		root.getLocationInWindow(rootPos);
		anchor.getLocationInWindow(anchorPos);
		int ax = anchorPos[0] - rootPos[0];
		int ay = anchorPos[1] - rootPos[1];

		rlGuideContainer = new RelativeLayout(this);
		rlGuideContainer.setBackgroundColor(getResources().getColor(R.color.app_guide_black));
		rlGuideContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissGuide();
			}
		});

		if (highlight && anchor.getWidth() > 0 && anchor.getHeight() > 0) {
			Bitmap copy = Bitmap.createBitmap(anchor.getWidth(), anchor.getHeight(), Bitmap.Config.ARGB_8888);
			anchor.draw(new Canvas(copy));
			ImageView ivAnchor = new ImageView(this);
			ivAnchor.setImageBitmap(copy);
			addGuideChild(ivAnchor, ax, ay);
		}

		ImageView ivGuide = new ImageView(this);
		ivGuide.setImageResource(guideRes);
		Drawable image = ivGuide.getDrawable();
		int gap = (int) ViewUtil.pixelFromDp(gapDp);
		int x = (alignStart ? ax : ax + (anchor.getWidth() - image.getIntrinsicWidth()) / 2)
				+ (int) ViewUtil.pixelFromDp(dxDp);
		int y = ay + anchor.getHeight() + gap;
		if (y + image.getIntrinsicHeight() > root.getHeight()) {
			y = ay - gap - image.getIntrinsicHeight();
		}
		addGuideChild(ivGuide, Math.max(0, x), Math.max(0, y));

		root.addView(rlGuideContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void addGuideChild(View child, int left, int top) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = left;
		lp.topMargin = top;
		rlGuideContainer.addView(child, lp);
	}

	private void dismissGuide() {
		rootView().removeView(rlGuideContainer);
		rlGuideContainer = null;
	}

	@Override
	public void onBackPressed() {
		if (rlGuideContainer != null) {
			dismissGuide();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A value changed on a screen opened from this one (key 0 browse count, 1 praise count,
	 * 2 comments, 4 follow state, 5 style follow, 6 store unfollowed).
	 */
	public void onValuChanged(int key, Object value) {
	}

	public void doClientUserLoginFinished(MessageObject msgObject) {
		hideInProcess();
	}

	/**
	 * Unread notices synced for a screen with no use for them (Login, which closes right after
	 * asking) go to the screen in front, so its badges update.
	 */
	public void doSyncUnReadNotificationsFinished(MessageObject msgObject) {
		if (current != null && current != this) {
			current.doSyncUnReadNotificationsFinished(msgObject);
		}
	}

	/**
	 * The syncs a login starts (Login and FirstSetting close right after asking) reach the screen
	 * in front, so MainActivity hands them to Mine.
	 */
	public void doSyncMyselfInfoFinished(MessageObject msgObject) {
		if (current != null && current != this) {
			current.doSyncMyselfInfoFinished(msgObject);
		}
	}

	public void doSyncMyFavoritesFinished(MessageObject msgObject) {
		if (current != null && current != this) {
			current.doSyncMyFavoritesFinished(msgObject);
		}
	}
}
