package com.pelbelia.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.AppVersion;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.Index;
import com.pelbelia.ui.discovery.Discovery;
import com.pelbelia.ui.interest.Interest;
import com.pelbelia.ui.mine.Mine;
import com.pelbelia.ui.publish.ShowNew;
import com.pelbelia.widget.NewVersionView;

/**
 * Hosts four tab fragments in flContent. Each is created on first selection and afterwards only
 * hidden or shown, never replaced, so each keeps its state.
 */
public class MainActivity extends BSActivity implements View.OnClickListener{

	LinearLayout llCamera;
	
	ImageView ivChoice;
	ImageView ivInterest;
	ImageView ivCamera;
	ImageView ivMine;
	ImageView ivDiscovery;
	
	ImageView ivMsgTipMine;
	ImageView ivMsgTipInte;
	
	TextView tvChoice;
	TextView tvDiscovery;
	TextView tvInterest;
	TextView tvMine;
	
	public static Fragment current;
	public RelativeLayout rlChoice;
	RelativeLayout llDiscovery;
	RelativeLayout rlInterest;
	RelativeLayout rlMine;

	Index choice ;
	Discovery discovery ;
	Interest interest ;
	Mine mine ;
	
	/**
	 * -1 means no tab has been selected yet. This makes the first setTabSelection(0) take the
	 * create path instead of calling scrollToTop on a null fragment.
	 */
	int cIndex = -1;
	
	FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The login jump runs before super.onCreate.
		if (ClientUserSvc.isLogedIn())
			BSApplication.instance.doClientUserJmpLogin(); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main);
		
		fragmentManager = getFragmentManager();
		rlChoice = (RelativeLayout) findViewById(R.id.rlChoice);
		llDiscovery = (RelativeLayout) findViewById(R.id.rlDiscovery);
		llCamera = (LinearLayout) findViewById(R.id.llCamera);
		rlInterest = (RelativeLayout) findViewById(R.id.rlInterest);
		rlMine = (RelativeLayout) findViewById(R.id.rlMine);

		ivChoice = (ImageView) findViewById(R.id.ivChoice);
		ivDiscovery = (ImageView) findViewById(R.id.ivDiscovery);
		ivCamera = (ImageView) findViewById(R.id.ivCamera);
		ivInterest = (ImageView) findViewById(R.id.ivInterest);
		ivMine = (ImageView) findViewById(R.id.ivMine);
		ivMsgTipInte = (ImageView) findViewById(R.id.ivMsgTipInte);
		ivMsgTipMine = (ImageView) findViewById(R.id.ivMsgTipMine);

		tvChoice = (TextView) findViewById(R.id.tvChoice);
		tvDiscovery = (TextView) findViewById(R.id.tvDiscovery);
		tvInterest = (TextView) findViewById(R.id.tvInterest);
		tvMine = (TextView) findViewById(R.id.tvMine);
		
		rlChoice.setOnClickListener(this);
		llDiscovery.setOnClickListener(this);
		llCamera.setOnClickListener(this);
		rlInterest.setOnClickListener(this);
		rlMine.setOnClickListener(this);

		// This creates choice. Callbacks that use choice without a null check rely on it.
		setTabSelection(0);
		setMainTabBadageNum();
		ThreadManager.doSyncNewestVersion(MainActivity.this,true);
	}
	
	public void doSyncNewestVersionFinished(MessageObject msgObject){
		// The new-version view appears only when both the result code and needHandler match.
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS && msgObject.needHandler){
			NewVersionView.show(MainActivity.this, rootView(), (AppVersion)msgObject.obj0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setMainTabBadageNum();
	}

	long ct ;
	@Override 
	public void onBackPressed() {

		// Order matters. An open login screen closes first, and the guide container falls through
		// to the default handling. On tab 0, two presses within 2000 ms exit. Any other tab goes
		// back to tab 0.
		if (login!=null){
			login.finish();
			login = null;
		}else if (rlGuideContainer != null){
			super.onBackPressed();
		}else{
			if (cIndex == 0){
				if (System.currentTimeMillis() - ct <2*1000)
					super.onBackPressed();
				else
					Toast.makeText(this, "再按一次返回退出百秀客户端", Toast.LENGTH_SHORT).show();
				// This is refreshed on every press, so the 2-second window always counts from the
				// latest press.
				ct = System.currentTimeMillis();
			}else
				setTabSelection(0);
		}
	}

	/**
	 * The Mine badge shows when unread mine messages are above 0. The Interest badge shows when
	 * interests messages are above 0. Each fragment refreshes only if it exists.
	 */
	protected void setMainTabBadageNum(){
		int counts = UserMessagesSvc.countUnReadMineMessages();
		ivMsgTipMine.setVisibility(counts>0?View.VISIBLE:View.INVISIBLE);
		if (interest != null)
			interest.showNewMsgImage();
		
		counts = UserMessagesSvc.countInterestsMessages();
		ivMsgTipInte.setVisibility(counts>0?View.VISIBLE:View.INVISIBLE);
		if (mine != null)
			mine.showNewMsgImage();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.rlChoice:
			 setTabSelection(0);
			 break;
		 case R.id.rlInterest:
			 // The Interest tab, the Mine tab and the camera all require a login.
			 if (checkLogin())
				 setTabSelection(2);
			 break;
		 case R.id.llCamera:
			 if (checkLogin()){
				 // The screen is captured before ShowNew starts, while this screen is still drawn.
				 screenShot = rootViewBitmap();
				 Intent intent = new Intent(MainActivity.this, ShowNew.class);
				 intent.putExtra("ReqCode", 4);
				 startActivity(intent);
				 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			 }
			 break;
		 case R.id.rlDiscovery:
			 setTabSelection(1);
			 break;
		 case R.id.rlMine:
			 if (checkLogin())
				 setTabSelection(3);
			 break;
		 default:
			 break;
		 }
	}
	void setTabSelection(int index) {
		// Selecting the current tab again scrolls it to the top. Its fragment is non-null, because
		// cIndex equals index only after that fragment was created.
		if (cIndex == index){
			switch (index) {
			 case 0:
				 choice.scrollToTop();
				 break;
			 case 1:
				 discovery.scrollToTop();
				 break;
			 case 2:
				 interest.scrollToTop();
				 break;
			 case 3:
				 mine.scrollToTop();
				 break;
			 }
		}else{
			// Every icon is reset and every existing fragment hidden before the chosen one is
			// highlighted.
			clearSelection();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			switch (index) {
			case 0:
				 ivChoice.setImageResource(R.drawable.ic_choice_on);
				 tvChoice.setTextColor(getResources().getColor(R.color.tabbar_text_on));
				 if (choice == null) {
					 choice = new Index();
					 current = choice;
					 transaction.add(R.id.flContent, choice);
				 } else {
					 current = choice;
					 transaction.show(choice);
					 // Hide and show do not run fragment lifecycle callbacks, so onResume is
					 // called by hand on reshow.
					 choice.onResume();
				 }
				 break;
			 case 1:
				 ivDiscovery.setImageResource(R.drawable.ic_discovery_on);
				 tvDiscovery.setTextColor(getResources().getColor(R.color.tabbar_text_on));
				 if (discovery == null) {
					 discovery = new Discovery();
					 current = discovery;
					 transaction.add(R.id.flContent, discovery);
				 } else {
					 transaction.show(discovery);
					 current = discovery;
					 discovery.onResume();
				 }
				 break;
			 case 2:
				 ivInterest.setImageResource(R.drawable.ic_interest_on);
				 tvInterest.setTextColor(getResources().getColor(R.color.tabbar_text_on));
				 if (interest == null) {
					 interest = new Interest();
					 current = interest;
					 transaction.add(R.id.flContent, interest);
				 } else {
					 transaction.show(interest);
					 current = interest;
					 interest.onResume();
				 }
				 break;
			 // This handles index 3 and any other value.
			 default:
				 ivMine.setImageResource(R.drawable.ic_mine_on);
				 tvMine.setTextColor(getResources().getColor(R.color.tabbar_text_on));
				 if (mine == null) {
					 mine = new Mine();
					 current = mine;
					 transaction.add(R.id.flContent, mine);
				 } else {
					 transaction.show(mine);
					 current = mine;
					 mine.onResume();
				 }
				 break;
			 }
			 transaction.commit();
		}
		// This is set after the commit, so the comparison above always sees the previous tab.
		cIndex = index;

	}
	void clearSelection() {
		ivChoice.setImageResource(R.drawable.ic_choice);
		tvChoice.setTextColor(getResources().getColor(R.color.text_core));
		ivDiscovery.setImageResource(R.drawable.ic_discovery);
		tvDiscovery.setTextColor(getResources().getColor(R.color.text_core));
		ivInterest.setImageResource(R.drawable.ic_interest);
		tvInterest.setTextColor(getResources().getColor(R.color.text_core));
		ivMine.setImageResource(R.drawable.ic_mine);
		tvMine.setTextColor(getResources().getColor(R.color.text_core));
	}
	void hideFragments(FragmentTransaction transaction) {
		if (choice != null) transaction.hide(choice);
		if (discovery != null)  transaction.hide(discovery);
		if (interest != null) transaction.hide(interest);
		if (mine != null) transaction.hide(mine);
		
	}
	/**
	 * choice is non-null once onCreate has run.
	 */
	public void doSyncChoiceDataFinished(MessageObject msgObject){
		choice.doSyncChoiceDataFinished(msgObject);
		hideInProcess();
	}
	public void doSyncStoresFinished(MessageObject msgObject) {
		choice.doSyncStoresFinished(msgObject);
		hideInProcess();
	}
	
	public void doSyncCatalogDataFinished(MessageObject msgObject){
		if (discovery != null)
			discovery.doSyncCatalogDataFinished(msgObject);
		hideInProcess();
	}
	
	public void doSyncInterestFinished(MessageObject msgObject){
		hideInProcess();
		if (interest != null)
			interest.doSyncInterestFinished(msgObject);
	}

	public void doSyncMyselfInfoFinished(MessageObject msgObject){
		hideInProcess();
		if (mine != null)
			mine.doSyncMyselfInfoFinished(msgObject);
	}

	public void doSyncMyFavoritesFinished(MessageObject msgObject){
		hideInProcess();
		// Favorite results are passed on only while the Mine tab is the one shown.
		if (mine != null && cIndex == 3)
			mine.doSyncMyFavoritesFinished(msgObject);
	}
	
	public void doFavoriteFinished(MessageObject msgObject){
		hideInProcess();
		if (mine != null && cIndex == 3)
			mine.doFavoriteFinished(msgObject);
	}
	
	@Override
	public void doSyncUnReadNotificationsFinished(MessageObject msgObject){
		hideInProcess();
		setMainTabBadageNum();
		if (current == interest)
		interest.syncNewMessage();
	}
	
	/**
	 * This goes back to the public tab first, then logs out. It clears the stored user ID in
	 * multi-process preferences and cancels the notification posted under the R.string.app_name
	 * ID.
	 */
	public void kickOut(){
		setTabSelection(0);
		ClientUserSvc.logOut();
		BSApplication.instance.doClientUserJmpLogout();
		SharedPreferences pre = getSharedPreferences("LoginUserID", MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("LoginUserID", "");
		editor.commit();
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(R.string.app_name);
	}
	
	@Override
	public void onValuChanged(int	Key,Object value){
		// Value changes go to choice only while tab 0 is shown.
		if (cIndex == 0){
			choice.onValuChanged(Key,value);
		}
	}
}
