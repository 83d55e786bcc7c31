package com.pelbelia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.GuideLineSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;

/**
 * Splash screen. It waits for both catalog and style sync plus a minimum delay, then opens
 * MainActivity or fades in the store guide.
 */
public class WelcomeActivity extends BSActivity implements View.OnClickListener{

	LinearLayout llStoreGuide;
	Button btnStoreGuide;
	
	boolean cataSynced;
	boolean styleSynced;
	/**
	 * This is a minimum delay in ms, counted down by 200 on each poll. The check runs before the
	 * decrement, so the earliest pass is on the sixth tick, about 1200 ms in.
	 */
	float waiting = 1000;
	
	Handler uiHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_welcome);
		
		llStoreGuide = (LinearLayout) findViewById(R.id.llStoreGuide);
		llStoreGuide.setVisibility(View.INVISIBLE);
		llStoreGuide.setAlpha(0);
		btnStoreGuide = (Button) findViewById(R.id.btnStoreGuide);
		btnStoreGuide.setOnClickListener(this);
		
		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ThreadManager.doSyncCatalogData(WelcomeActivity.this,true);
				ThreadManager.doLoadStylesList(-1,WelcomeActivity.this, true);
			}
		},200);
		
		if (ClientUserSvc.isLogedIn())
			BSApplication.instance.doClientUserJmpLogin(); 
		
		waitingForDataPrapare();
	}
	public void doSyncCatalogDataFinished(MessageObject msgObject){
		cataSynced = true;
	}
	public void doLoadStylesListFinished(MessageObject msgObject){
		styleSynced = true;
	}

	private void waitingForDataPrapare(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The poll reschedules itself every 200 ms until all three conditions hold, then
				// stops.
				if (cataSynced && styleSynced && waiting <= 0){
					if (GuideLineSvc.isExecuted("GDFocusStoreKey")){
						Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}else{
						llStoreGuide.setVisibility(View.VISIBLE);
						llStoreGuide.clearAnimation();
						Animation am = new Animation(){
							@Override
							protected void applyTransformation(float interpolatedTime, Transformation t){
								llStoreGuide.setAlpha(interpolatedTime);
							};
							
						};
						am.setDuration(400);
						llStoreGuide.startAnimation(am);
					}
				}else{
					waitingForDataPrapare();
				}	
				waiting -= 200;
			}
		},200);
	}
	
	@Override
	public void onClick(View v) {
		// Marking the guide done makes the next launch go straight to MainActivity.
		GuideLineSvc.makeExecuted("GDFocusStoreKey"); 
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
