/*
 * Edits a Product passed in the "Product" extra, with the "ReqCode" extra choosing the mode: 6
 * fills the form from the product, while 4 and 5 set its status to 1. Photo, catalog and
 * description are edited in child activities started for result with codes 7, 18 and 8, and a
 * confirmed delete opens ShowNew with code 23. onActivityResult merges whatever each of them
 * returns. A recorded clip can be played from a context menu, with a once-a-second countdown,
 * while the proximity sensor switches output between speaker and earpiece. btnOkClicked validates
 * the form, then either wraps the product in a new Article (4) or returns it to the caller (5, 6).
 */
package com.pelbelia.ui.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.Catalog;
import com.pelbelia.domain.Product;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EditProduct extends BSActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, DialogInterface.OnClickListener, SensorEventListener, View.OnKeyListener {
	
	LinearLayout llChooseCata, llProdAudio, llPlaying, llFillDesc;
	Button btnOK;
	ImageView ivPhoto, ivDelete, ivPlaying;
	TextView tvProdCata, tvProdAudio, tvProdDesc, tvPlayingTip;
	EditText etProdName, etProdSite;
	
	/**
	 * Both dialogs are kept so the shared dialog click handler can tell a delete confirmation from
	 * a back confirmation.
	 */
	AlertDialog deleteDialog, backDialog;
	
	MediaPlayer mPlayer;
	
	Sensor mSensor;
	SensorManager mSensorManager;
	
    /**
     * audioTimer is created on first playback and reused; each playback schedules its own
     * audioTimerTask, which counts audioLength down.
     */
    Timer audioTimer;
    TimerTask audioTimerTask;
    int audioLength;
    
	Product product;
	Catalog catalog;
	int reqCode;
	String title;
	
    AudioManager audioManager;
    /**
     * Created with the activity, so the timer thread can post its countdown updates to the main
     * thread through it.
     */
    Handler uiHandler = new Handler();
    
    /**
     * The description text is compared against this value to decide whether a real description has
     * been entered.
     */
    private static final String DESC_HOLDER = "来介绍介绍宝贝吧~";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_product);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);  
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); //距离感应器
        
		btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		
		ivPhoto = (ImageView)findViewById(R.id.ivPhoto);
		ivPhoto.setOnClickListener(this);
		
		ivDelete = (ImageView)findViewById(R.id.ivDelete);
		ivDelete.setOnClickListener(this);
		
		etProdName = (EditText)findViewById(R.id.etProdName);
		etProdName.setOnKeyListener(this);
		
		llChooseCata = (LinearLayout)findViewById(R.id.llChooseCata);
		llChooseCata.setOnClickListener(this);
		
		llProdAudio = (LinearLayout)findViewById(R.id.llProdAudio);
		tvProdAudio = (TextView)findViewById(R.id.tvProdAudio);
		tvProdAudio.setOnClickListener(this);
		registerForContextMenu(tvProdAudio);
		
		llPlaying = (LinearLayout)findViewById(R.id.llPlaying);
		llPlaying.setVisibility(View.INVISIBLE);
		llPlaying.setOnClickListener(this);
		ivPlaying = (ImageView)findViewById(R.id.ivPlaying);
		tvPlayingTip = (TextView)findViewById(R.id.tvPlayingTip);
		
		tvProdCata = (TextView)findViewById(R.id.tvProdCata);
		
		llFillDesc = (LinearLayout)findViewById(R.id.llFillDesc);
		llFillDesc.setOnClickListener(this);
		tvProdDesc = (TextView)findViewById(R.id.tvProdDesc);
		
		etProdSite = (EditText)findViewById(R.id.etProdSite);
		etProdSite.setOnKeyListener(this);
		
		// Every branch below dereferences product without a null check, so callers must pass a
		// Product extra; ReqCode falls back to -1 when absent.
		reqCode = getIntent().getIntExtra("ReqCode", -1);
		product = (Product)getIntent().getSerializableExtra("Product");
		
		// 6: edit an existing product
		if (reqCode == 6) {
			etProdName.setText(product.getProductName());
			catalog = product.getProductCatalog();
			if (catalog != null) {
				tvProdCata.setText(catalog.getCatalogName());}
			etProdSite.setText(product.getProductSite());
			ValueUtil.setRichText(tvProdDesc, product.getProductDescription(), true);
			title = "编辑宝贝";
		}
		
		// After setRichText the description view is made non-clickable and non-focusable;
		// onActivityResult repeats the same four calls after each new description.
		tvProdDesc.setClickable(false);
		tvProdDesc.setFocusable(false);
		tvProdDesc.setFocusableInTouchMode(false);
		tvProdDesc.setLongClickable(false);
		
		// 4 and 5: create a new product
		if (reqCode == 4 || reqCode == 5) {
			product.setStatus(1);
			title ="新建宝贝";
		}
		
		if (product.getProductAudio() != null) {
			llProdAudio.setVisibility(View.VISIBLE);
			tvProdAudio.setText(String.format("已录%d\"", product.getProductAudio().getAudioLength().intValue()));
		}else{
			llProdAudio.setVisibility(View.GONE);
		}
		registerForContextMenu(tvProdAudio);
		tvProdAudio.setOnClickListener(this);
		
		if (product.getProductPhotoe() != null) {
			MediaUtil.setRemoteImage(ivPhoto, product.getProductPhotoe().getImageUrl());
		}
	}
	
	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so the sensor is only listened to while the
		// activity is in front.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);  
		super.onResume();
	}
	
	@Override  
	protected void onPause() {  //取消监听
		mSensorManager.unregisterListener(this);  
		stopPlaying();
	    super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Undoes any MODE_IN_CALL routing set by onSensorChanged once the activity is no longer
		// visible.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivPhoto) {
			Intent intent = new Intent(this, EditPhoto.class);
			intent.putExtra("Product", product);
			intent.putExtra("ReqCode", 7);
			startActivityForResult(intent, 7);
		}
		
		if (v.getId() == R.id.ivDelete) {
			screenShot = rootViewBitmap();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否删除?");
			builder.setPositiveButton("是", this);
			builder.setNegativeButton("否", this);
			deleteDialog = builder.show();
			// The positive button carries the tag of the clicked delete icon.
			deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTag(v.getTag());
		}

		if (v.getId() == R.id.llChooseCata) {
			Intent intent = new Intent(this, ChooseCatalog.class);
			startActivityForResult(intent, 18);
		}
		
		if (v.getId() == R.id.tvProdAudio) {
			v.showContextMenu();
		}

		if (v.getId() == R.id.llPlaying) {
			stopPlaying();
		}
		
		if (v.getId() == R.id.llFillDesc) {
			Intent intent = new Intent(this, FillDescritpion.class);
			// The placeholder is not forwarded, so the description screen only receives text the
			// user actually wrote.
			if (!tvProdDesc.getText().equals(DESC_HOLDER)) {
				intent.putExtra("Description", tvProdDesc.getText().toString());
			}
			startActivityForResult(intent, 8);
		}
		
		if (v.getId() == R.id.btnOK) {
			btnOkClicked();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// All three items share the view's id, so onContextItemSelected tells them apart by order:
		// 0 deletes, 1 plays, 2 cancels.
		menu.add(0, v.getId(), 0, "删除此录音");
		menu.add(0, v.getId(), 1, "试听此录音");
		menu.add(0, v.getId(), 2, "取消");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getOrder() == 0) {
			// Deleting only detaches the audio from the product and hides its row; no file is
			// touched here.
			product.setProductAudio(null);
			llProdAudio.setVisibility(View.GONE);
		}else if (item.getOrder() == 1) {
			startPlaying();
		}else{
			return super.onContextItemSelected(item);
		}
		return true;
	}
    
    private void startPlaying() {
    	if (audioTimer == null) {
    		audioTimer = new Timer();
    	}
    	
    	llPlaying.setVisibility(View.VISIBLE);
    	
        // A new player is built on every call, so callers that restart playback must call
        // stopPlaying first to release the previous one.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(MediaUtil.localMedia(product.getProductAudio().getAudioUrl()).getPath());
            mPlayer.prepare();
            mPlayer.start();
            
            // duration in whole seconds, rounded up
            audioLength = (mPlayer.getDuration() / 1000) + (mPlayer.getDuration() % 1000 > 0 ? 1 : 0);
            
            mPlayer.setOnCompletionListener(this);
            
            audioTimerTask = new TimerTask() {
    			
    			@Override
    			public void run() {
    				uiHandler.post(new Runnable() {
    					@Override
    					public void run() {
    		    			// The current value is shown before it is decremented. For a 3200 ms
    		    			// clip the tip reads 4, 3, 2, 1 and then stays at 0.
    		    			tvPlayingTip.setText(String.format("%d\"", audioLength));
    		                if (audioLength > 0) {audioLength--;}
    					}
    				});
    			}
    		};
    		audioTimer.schedule(audioTimerTask, 0, 1000);
            
            // If prepare throws, only a log line is written: llPlaying stays visible, no countdown
            // runs, and mPlayer stays set so stopPlaying can still release it.
            ivPlaying.setBackgroundResource(R.drawable.audio_playing_animation);
            AnimationDrawable playinAnimation = (AnimationDrawable)ivPlaying.getBackground();
            playinAnimation.start();
        } catch (IOException e) {
            Log.e("PhotoEdit-startPlaying","prepare() failed");
        }
    }

    private void stopPlaying() {
    	// The null check makes repeated calls harmless, for example onCompletion followed by
    	// onPause.
    	if (mPlayer != null) {
    		try {
				// stop throws on a player that never reached the prepared state, such as one whose
				// prepare failed; that exception is swallowed so release still runs.
				mPlayer.stop();
			} catch (Exception e) {
				//ignore;
			}
        	mPlayer.release();
        	mPlayer = null;
        	// A first play whose prepare failed scheduled no countdown and set no animation.
        	if (audioTimerTask != null) {
        		audioTimerTask.cancel();
        	}
        	llPlaying.setVisibility(View.GONE);
            AnimationDrawable playinAnimation = (AnimationDrawable)ivPlaying.getBackground();
            if (playinAnimation != null) {
            	playinAnimation.stop();
            }
    	}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled child activities change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 18) {
				catalog = (Catalog)data.getSerializableExtra("Catalog");
				tvProdCata.setText(catalog.getCatalogName());
			}
			if (requestCode == 8) {
				String desc = data.getStringExtra("Description");
				ValueUtil.setRichText(tvProdDesc, desc, true);
				tvProdDesc.setClickable(false);
				tvProdDesc.setFocusable(false);
				tvProdDesc.setFocusableInTouchMode(false);
				tvProdDesc.setLongClickable(false);
			}
			// Results from EditPhoto (7) and ShowNew (23) are merged field by field. A photo or
			// clip comes across only when non-null, so a returned product without a photo leaves
			// the current one, and tags are copied only together with a photo.
			if (requestCode == 7 || requestCode == 23) {
				Product prod = (Product)data.getSerializableExtra("Product");
				if (prod.getProductPhotoe() != null) {
					product.setProductPhotoe(prod.getProductPhotoe());
					product.setProductTags(prod.getProductTags());
					MediaUtil.setRemoteImage(ivPhoto, product.getProductPhotoe().getImageUrl());
				}
				
				if (prod.getProductAudio() != null) {
					product.setProductAudio(prod.getProductAudio());
					llProdAudio.setVisibility(View.VISIBLE);
					tvProdAudio.setText(String.format("%d\"", product.getProductAudio().getAudioLength().intValue()));
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlaying();
	}
	
	@Override
	public void onBackPressed() {
		// A back press while playing only stops playback; the next one reaches the confirmation or
		// finish.
		if (llPlaying.getVisibility() == View.VISIBLE) {
			stopPlaying();
		}else{
			// Only the create and edit modes ask before leaving; any other ReqCode finishes at
			// once.
			if (reqCode == 4 || reqCode == 5 || reqCode == 6) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否取消?");
				builder.setPositiveButton("是", this);
				builder.setNegativeButton("否", this);
				backDialog = builder.show();
			}else{
				finish();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes on either button; only the positive button acts further.
		dialog.dismiss();
		if (which == AlertDialog.BUTTON_POSITIVE) {
			if (dialog == deleteDialog) {
				// The product goes to ShowNew under request 23, and its result comes back through
				// the photo/audio branch of onActivityResult.
				Intent intent = new Intent(this, ShowNew.class);
				intent.putExtra("ReqCode", 23);
				intent.putExtra("Product", product);
				startActivityForResult(intent, 23);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			if (dialog == backDialog) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	
	public void btnOkClicked(){
		// Checks run in order and the first failure shows a toast and returns before any field of
		// product is written. Name and site are limited to 50 characters after trimming, but the
		// untrimmed text is stored.
		if (product.getProductPhotoe() == null) {
			Toast.makeText(this, "宝贝总得有点照片的嘛~", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (ValueUtil.isEmpty(etProdName.getText())) {
			Toast.makeText(this, "宝贝总得有个名字的嘛~", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (ValueUtil.trim(etProdName.getText()).length() > 50) {
			Toast.makeText(this, "宝贝名字不能多于50个字符", Toast.LENGTH_SHORT).show();
			return;
		}

		if (ValueUtil.isEmpty(tvProdCata.getText())) {
			Toast.makeText(this, "告诉大家分类呗~", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (ValueUtil.trim(etProdSite.getText()).length() > 50) {
			Toast.makeText(this, "宝贝购买地不能多于50个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		
		product.setProductName(etProdName.getText().toString());
		
		// When the placeholder is still shown, any description already on the product is kept.
		if (!tvProdDesc.getText().equals(DESC_HOLDER)) {
			product.setProductDescription(tvProdDesc.getText().toString());
		}
		product.setProductSite(etProdSite.getText().toString());
		product.setProductCatalog(catalog);
		
		// Mode 4 starts a fresh Article, with a new id, status 0, renew 0 and this product as its
		// only entry, and hands it to ProductList instead of returning a result.
		if (reqCode == 4) {
			Article article = new Article();
			article.setArticleId(RainbowID.newID());
			article.setStatus(0);
			article.setRenew(0);
			article.setArticleProducts(new ArrayList<Product>());
			article.getArticleProducts().add(product);
			Intent intent = new Intent(this, ProductList.class);
			intent.putExtra("Article", article);
			startActivity(intent);
			finish();
		}
		
		// With any other ReqCode the fields are updated but the activity stays open.
		if (reqCode == 5 || reqCode == 6) {
			setResult(RESULT_OK, getIntent().putExtra("Product", product));
			finish();
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		final EditText et = (EditText)v;
		// Enter moves focus from name to site and back; any other key returns false so the
		// EditText handles it normally.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Both the down and the up event are consumed, but only the down moves focus.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return true;
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (et.getId() == R.id.etProdName) {
						etProdName.clearFocus();
						etProdSite.requestFocus();
					}
					
					if (et.getId() == R.id.etProdSite) {
						etProdName.requestFocus();
						etProdSite.clearFocus();
					}
				}
			}, 10);
			return true;
		}
		return false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float range = event.values[0];
		// A reading equal to the sensor's maximum range means nothing is close, so sound returns
		// to the speaker.
		if (range == mSensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}else{
			// near the ear: route playback to the earpiece and restart it
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setSpeakerphoneOn(false);
			// The restart begins the clip from the start and resets the countdown under the new
			// routing; when nothing is playing, only the routing changes.
			if (mPlayer != null && mPlayer.isPlaying()) {
				stopPlaying();
				startPlaying();
			}
		}
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
