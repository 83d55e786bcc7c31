/*
 * Shows one article as a scrolling list: a header row for the author, then one row per product
 * with its photo, tags, audio, praises and up to three comments. Fixed buttons along the screen
 * let the reader praise, share, favorite or report the article, and let its author edit it. Loads,
 * praises, favorites and removal are started through ThreadManager, and the do...Finished methods
 * apply each MessageObject result to the shared article, comments and praises fields before the
 * adapter redraws. Count changes are passed back with onValuChanged on the screen from
 * getPrevious, keyed 0 for browse, 1 for praise and 2 for comment counts. A proximity sensor
 * switches audio playback between the speaker and the earpiece.
 */
package com.pelbelia.ui.choice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.AudioFile;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Comments;
import com.pelbelia.domain.Praised;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Styles;
import com.pelbelia.domain.Tag;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.FavoritesSvc;
import com.pelbelia.svc.GuideLineSvc;
import com.pelbelia.svc.StylesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.discovery.StyleDetail;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.ui.mine.UserRelation;
import com.pelbelia.ui.publish.ChangeArtTitle;
import com.pelbelia.ui.publish.ProductList;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;
import com.pelbelia.widget.SnsShareView;
import com.pelbelia.widget.TagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click, dialog and sensor listener, so the two onClick methods tell their sources
 * apart by view id or dialog button, not by separate listener objects.
 */
public class ArticleDetail extends BSActivity implements AutoListView.AutoListViewListener,View.OnClickListener,DialogInterface.OnClickListener,SensorEventListener{
	AutoListView lvArtDetails;
	ImageView ivBtnParise;
	ImageView ivBtnShare;
	ImageView ivBtnFavorite;
	ImageView ivBtnTipOff;
	ImageView ivBtnEdit;
	Article article;
	Product product;
	List<Comments> comments;
	List<Praised> praises;
	SnsShareView snsShareView;
	Object currentAudio;
	AudioManager audioManager;
	SensorManager mSensorManager; 
    Sensor mSensor;
	/**
	 * Last rendered brand tag whose source is TagSrcSel; the first-run guide is anchored to it,
	 * and it stays null if no row shows such a tag.
	 */
	View showingTag;
	
	/**
	 * Value stored under tag_praisec_type_key when the current user has already praised;
	 * TagType_Parised+1 (that is, 1) marks not yet praised, and either value is sent unchanged as
	 * the type of the praise request.
	 */
	static final int TagType_Parised =0;
	/**
	 * Width of the guide drawable in pixels, with -1 meaning not yet measured; being static, the
	 * bitmap is decoded once and reused by every later instance.
	 */
	static int guideWidth=-1;
	
	LayoutInflater mInflater;
	ArticleDetailAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_article_detail);
		audioManager=((AudioManager)getSystemService(Context.AUDIO_SERVICE));  
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);  
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);  
		
		mInflater=LayoutInflater.from(this);
		
		// The article extra is keyed by the class's simple name and must be present, since its id
		// is read at the end of this method.
		article=(Article)this.getIntent().getSerializableExtra(Article.class.getSimpleName());
		// An optional product extra marks which product row to scroll to once the details arrive;
		// naviToSpecialPosition uses it once and then clears it.
		if(this.getIntent().hasExtra("Product")){
			product=(Product)this.getIntent().getSerializableExtra("Product");
		}
		
		lvArtDetails=(AutoListView)this.findViewById(R.id.lvArtDetails);
		lvArtDetails.setAutoListViewListener(this);
		// Paging is off because the whole article comes in one load, which leaves onLoad empty and
		// pull-to-refresh as the only reload path.
		lvArtDetails.setLoadEnable(false);
		
		ivBtnParise=(ImageView)this.findViewById(R.id.ivBtnParise);
		ivBtnParise.setOnClickListener(this);
		ivBtnShare=(ImageView)this.findViewById(R.id.ivBtnShare);
		ivBtnShare.setOnClickListener(this);
		ivBtnFavorite=(ImageView)this.findViewById(R.id.ivBtnFavorite);
		ivBtnFavorite.setOnClickListener(this);
		ivBtnTipOff=(ImageView)this.findViewById(R.id.ivBtnTipOff);
		// The report button carries the article passed in the intent, and its click handler reads
		// the article back from this tag.
		ivBtnTipOff.setTag(article);
		ivBtnTipOff.setOnClickListener(this);
		ivBtnEdit=(ImageView)this.findViewById(R.id.ivBtnEdit);
		ivBtnEdit.setOnClickListener(this);
		
		// The progress indicator shown here is hidden in doLoadArticleDetailsFinished.
		showInProcess();
		ThreadManager.doLoadArticleDetails(this,article.getArticleId(),true);
	}
	
    @Override  
    protected void onResume() {  
        super.onResume();  
        // Registration is paired with the unregister in onPause, so the proximity sensor only
        // drives audio routing while this screen is in the foreground.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);  
    }  
      
    @Override  
    protected void onPause() {  
        mSensorManager.unregisterListener(this);  
        super.onPause();  
    }  
	
	@Override
	public void onRefresh() {
		// Playback is stopped before reloading, since the rows that hold the audio buttons are
		// rebuilt from the new data.
		MediaUtil.stopCurrentAudioPlaying();
		ThreadManager.doLoadArticleDetails(this,article.getArticleId(),true);
	}
	
	@Override
	public void onLoad() {}
	
	@Override
	protected void onStop() {
		super.onStop();
		MediaUtil.stopCurrentAudioPlaying();
		
		// Undoes any earpiece routing set by onSensorChanged, so audio elsewhere plays through the
		// speaker again.
		audioManager.setMode(AudioManager.MODE_NORMAL);  
		audioManager.setSpeakerphoneOn(true); 
	}
	
	public void doLoadArticleDetailsFinished(MessageObject msgObject){
		this.hideInProcess();
		article=(Article)msgObject.obj0;
		// Status 3 shows a blocked message and status 5 a deleted message; either closes the
		// screen instead of building the list.
		if(article.getStatus()==3||article.getStatus()==5){
			lvArtDetails.setVisibility(View.INVISIBLE);
			String msg=null;
			if(article.getStatus()==3){
				msg="该文章已被屏蔽";
			}
			if(article.getStatus()==5){
				msg="该文章已被删除";
			}
			finish();
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}else{
			comments=(List<Comments>)msgObject.list0;
			// Sorts newest first by swapping the operands: a comment dated today ranks ahead of
			// one from yesterday, so the adapter's first three per product are the latest.
			Collections.sort(comments, new Comparator<Comments>() {  
	            public int compare(Comments l, Comments r) {  
	                return  r.getCommentDate().compareTo(l.getCommentDate());  
	            }  
	        });
			praises=(List<Praised>)msgObject.list1;
			Collections.sort(praises, new Comparator<Praised>() {  
	            public int compare(Praised l, Praised r) {  
	                return  r.getPraisedDate().compareTo(l.getPraisedDate());  
	            }  
	        });
			// A new adapter is set on every load, and refreshData then brings the bottom buttons
			// in line with the loaded praises and ownership.
			adapter=new ArticleDetailAdapter();
			this.lvArtDetails.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			refreshData();
		}
		this.lvArtDetails.stopRefresh();
		
		// The browse count is raised by one locally, with null read as 0, and handed back with key
		// 0 so the previous screen can show the new count.
		int bc=0;
		if(article.getBrowseCount()!=null){bc=article.getBrowseCount();}
		article.setBrowseCount(bc+1);
		getPrevious(this).onValuChanged(0,article);
		
		// Runs after the adapter is set, because both the scroll and the guide wait for the list's
		// rows to exist.
		naviToSpecialPosition();
	}
	
	private void naviToSpecialPosition(){
		if(product!=null){
			// Finds the requested product's index by id rather than by object, since the intent
			// holds a separate deserialized copy.
			int index=-1;
			for(Product p:article.getArticleProducts()){
				if(product.getProductId().equals(p.getProductId())){
					index=article.getArticleProducts().indexOf(p);
					break;
				}
			}
			if(index>-1){
				// The adapter puts product i at position i+1, behind the author header; this adds
				// 2, so the first product (index 0) is selected at position 2.
				final int i=index+2;
				lvArtDetails.postDelayed(new Runnable() {
					@Override
					public void run() {
						lvArtDetails.setSelectionFromTop(i,0-lvArtDetails.maxPaddingTop);
					}
				}, 100);
			}
			// Cleared so that later reloads, such as after editing the product list, do not scroll
			// again.
			product=null;
		}
		
		// The guide runs only until GuideLineSvc records the GDArticleTagKey guide as executed,
		// and is delayed 200 ms so that getView has had a chance to set showingTag.
		if(!GuideLineSvc.isExecuted("GDArticleTagKey")){
			lvArtDetails.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(showingTag!=null){
						int[] position=new int[2];
						// Measures the guide image once by decoding the drawable, then keeps the
						// width in the static field.
						if(guideWidth==-1){
							Bitmap guide=BitmapFactory.decodeResource(getResources(), R.drawable.guide_02_06);
							guideWidth=guide.getWidth();
						}
						
						showingTag.getLocationInWindow(position);
						// The guide is centered on the tag; for a tag at x=100 and 40 px wide, cx
						// is 120, and a 200 px guide spans 20 to 220, which must lie inside the
						// window, with more than 300 px below the tag.
						int cx=position[0]+showingTag.getWidth()/2;
						int glx=cx-guideWidth/2;
						int grx=cx+guideWidth/2;
						if(ViewUtil.windowHeight()-position[1]>300&&glx>0&&grx<ViewUtil.windowWidth()){
							showGuide(showingTag,true,"GDArticleTagKey",R.drawable.guide_02_06,false,3,5);
						}
					}
				}
			}, 200);
		}
	}
	
	private void refreshData(){
		currentAudio=null;
		
		if(FavoritesSvc.isTargetFavorited(article.getArticleId())){
			ivBtnFavorite.setImageResource(R.drawable.ic_btn_favorited);
		}else{
			ivBtnFavorite.setImageResource(R.drawable.ic_btn_favorite);
		}
		// The current user counts as having praised the article only through an active (status 1)
		// praise whose target is the article id itself, not one of its products.
		boolean mePraised=false;
		for(Praised praised:praises){
			if(article.getArticleId().equals(praised.getPraisedTarget())&&praised.getStatus()==1&&praised.getPraisedBy().getUserID().equals(ClientUserSvc.loginUserID())){
				mePraised=true;
				break;
			}
		}
		if(mePraised){
			ivBtnParise.setTag(R.id.tag_praisec_type_key,TagType_Parised);
			ivBtnParise.setImageResource(R.drawable.ic_btn_parised);
		}else{
			ivBtnParise.setTag(R.id.tag_praisec_type_key,TagType_Parised+1);
			ivBtnParise.setImageResource(R.drawable.ic_btn_parise);
		}
		
		// For status 3 or 5 the button visibility set by the layout is left as it is.
		boolean valid=true;
		if(article.getStatus()==3||article.getStatus()==5){
			valid=false;
		}
		if(valid){
			// The author gets edit but neither favorite nor report; other readers get favorite and
			// report but not edit. The edit button opens its menu through the context menu
			// registered here.
			if(article.getCreateBy().getUserID().equals(ClientUserSvc.loginUserID())){
				ivBtnParise.setVisibility(View.VISIBLE);
				ivBtnShare.setVisibility(View.VISIBLE);
				ivBtnFavorite.setVisibility(View.GONE);
				ivBtnTipOff.setVisibility(View.GONE);
				ivBtnEdit.setVisibility(View.VISIBLE);
				ivBtnEdit.setOnClickListener(this);
				registerForContextMenu(ivBtnEdit);
			}else{
				ivBtnParise.setVisibility(View.VISIBLE);
				ivBtnShare.setVisibility(View.VISIBLE);
				ivBtnFavorite.setVisibility(View.VISIBLE);
				ivBtnTipOff.setVisibility(View.VISIBLE);
				ivBtnEdit.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Each item's order (0 to 3) is what onContextItemSelected checks; all four share the edit
		// button's id.
		menu.add(0, v.getId(), 0, "修改标题");   
	    menu.add(0, v.getId(), 1, "修改宝贝");  
	    menu.add(0, v.getId(), 2, "删除");  
	    menu.add(0, v.getId(), 3, "取消");
	    super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void doClientUserLoginFinished(MessageObject msgObject){
		super.doClientUserLoginFinished(msgObject);
		refreshData();
	}
	
	@Override
	public void onClick(View v) {
		// Author style labels carry their Styles object as tag; empty slots have a null tag and no
		// listener, so they do nothing.
		if(v.getId()==R.id.tvStyle0||v.getId()==R.id.tvStyle1||v.getId()==R.id.tvStyle2||v.getId()==R.id.tvStyle3||v.getId()==R.id.tvStyle4||v.getId()==R.id.tvStyle5){
			if(v.getTag()!=null){
				Styles style=(Styles)v.getTag();
				Intent intent=new Intent(this,StyleDetail.class);
				intent.putExtra("Style", style);
				this.startActivity(intent);
			}
		}
		
		if(v.getId()==R.id.ivProdPhoto){
			// Photo taps toggle every TagView that shares the photo's parent; getView adds the
			// product's tags to that same parent.
			ViewGroup vp=(ViewGroup)v.getParent();
			for(int i=0;i<vp.getChildCount();i++){
				View tv=vp.getChildAt(i);
				// The starting alpha is captured before animating: from 1 the tag fades out as 1 -
				// t, from 0 it fades in as t.
				final float init=tv.getAlpha();
				if(tv instanceof TagView){
					int states=0;
					// The state tag is 1 while a fade is running and 0 or absent otherwise, so
					// taps during a fade are ignored instead of restarting it midway.
					if(tv.getTag(R.id.tag_tv_state__key)!=null){
						states=(Integer)tv.getTag(R.id.tag_tv_state__key);
					}
					if(states==0){
						tv.clearAnimation();
						// Fades the tag in or out, depending on its current alpha
						Animation animation=new Animation() {
							@Override
							protected void applyTransformation(float interpolatedTime,
									Transformation t) {
								// At the start a hidden tag (alpha 0) is made visible so the
								// fade-in shows; at the end a tag left at alpha 0 is made
								// invisible, so it no longer takes touches.
								if(interpolatedTime==0){
									tv.setVisibility(tv.getAlpha()==0?View.VISIBLE:View.INVISIBLE);
								}
								tv.setAlpha(Math.abs(init-interpolatedTime));
								if(interpolatedTime==1){
									tv.setVisibility(tv.getAlpha()==1?View.VISIBLE:View.INVISIBLE);
								}
							}
						};
						animation.setDuration(400);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								tv.setTag(R.id.tag_tv_state__key,1);
							}
							@Override
							public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								tv.setTag(R.id.tag_tv_state__key,0);
							}
						});
						tv.startAnimation(animation);
					}
				}
			}
		}
		
		if(v.getId()==R.id.ivParised0||v.getId()==R.id.ivParised1||v.getId()==R.id.ivParised2||v.getId()==R.id.ivParised3||v.getId()==R.id.ivParised4||v.getId()==R.id.ivParised5||v.getId()==R.id.ivParised6||
			v.getId()==R.id.ivComUser0||v.getId()==R.id.ivComUser1||v.getId()==R.id.ivComUser2){
			if(v.getTag()!=null){
				ClientUser user=(ClientUser)v.getTag();
				// Tapping the current user's own face does nothing; any other user opens their
				// user center.
				if(!user.getUserID().equals(ClientUserSvc.loginUserID())){
					Intent intent=new Intent(this,UserCenter.class);
					intent.putExtra(ClientUser.class.getSimpleName(), (ClientUser)v.getTag());
					this.startActivity(intent);
				}
			}
		}
		
		if(v.getId()==R.id.btnProdAudio){
			AudioFile aFile=(AudioFile)v.getTag();
			// The button's tag is the product's AudioFile, set in getView only when the product
			// has audio.
			MediaUtil.setRemoteAudio((Button)v, aFile.getAudioUrl());
		}
		
		if(v.getId()==R.id.btnParised){
			if(checkLogin()){
				Product product=(Product)v.getTag();
				// The type tag set in getView tells whether this user already praised the product;
				// it is sent with both the product id and the article id.
				Integer type=(Integer)v.getTag(R.id.tag_praisec_type_key);
				ThreadManager.doPraiseOfProduct(this,type, product.getProductId(),ClientUserSvc.loginUserID(),article.getArticleId(),true);
			}
		}
		if(v.getId()==R.id.tvParisedCount){
			Intent intent=new Intent(this,UserRelation.class);
			intent.putExtra("OpeType", 2);
			intent.putExtra("PraisedTarget", ((Product)v.getTag()).getProductId());
			intent.putExtra(ClientUser.class.getSimpleName(),ClientUserSvc.loginUser());
			this.startActivity(intent);
		}
		if((v.getId()==R.id.tvComContent0||v.getId()==R.id.tvComContent1||v.getId()==R.id.tvComContent2)){
			if(checkLogin()){
				Intent intent=new Intent(this,CommentEdit.class);
				intent.putExtra("Product", (Product)v.getTag());
				// Tapping a comment opens the editor with the product and with the comment's
				// author, taken from tag_src_user_key.
				intent.putExtra(ClientUser.class.getSimpleName(), (ClientUser)v.getTag(R.id.tag_src_user_key));
				this.startActivity(intent);
			}
		}
		if(v.getId()==R.id.btnPubCom){
			if(checkLogin()){
				Intent intent=new Intent(this,CommentEdit.class);
				intent.putExtra("Product", (Product)v.getTag());
				this.startActivity(intent);
			}
		}
		if(v.getId()==R.id.btnAllCom){
			Intent intent=new Intent(this,AllConmments.class);
			intent.putExtra("Product", (Product)v.getTag());
			this.startActivity(intent);
		}
		if(v.getId()==R.id.ivBtnParise){
			if(checkLogin()){
				Integer type=(Integer)v.getTag(R.id.tag_praisec_type_key);
				// The article-level praise sends a null product id, so doPraiseOfProductFinished
				// matches no product row and only updates the bottom button and article count.
				ThreadManager.doPraiseOfProduct(this,type,null, ClientUserSvc.loginUserID(),article.getArticleId(),true);
			}
		}
		if(v.getId()==R.id.ivBtnShare){
			// The share panel is kept so that onBackPressed can close it.
			snsShareView=SnsShareView.show(this, rootView(), article);
		}
		if(v.getId()==R.id.ivBtnFavorite){
			if(checkLogin()){
				ThreadManager.doFavorite(this, article, true);
			}
		}
		if(v.getId()==R.id.ivBtnTipOff){
			if(checkLogin()){
				Intent intent=new Intent(this,UserReport.class);
				intent.putExtra("Article",(Article)v.getTag());
				this.startActivity(intent);
			}
		}
		
		if(v.getId()==R.id.ivBtnEdit){
			v.showContextMenu();
		}
		if(v.getId()==R.id.rlUser){
			ClientUser clientUser=(ClientUser)(v.getTag());
			if(!clientUser.getUserID().equals(ClientUserSvc.loginUserID())){
				Intent intent=new Intent(this,UserCenter.class);
				intent.putExtra(ClientUser.class.getSimpleName(),clientUser);
				ArticleDetail.this.startActivity(intent);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open share panel; only when none is showing does it leave the
		// screen.
		if(snsShareView!=null&&snsShareView.isShowing()){
			snsShareView.hide();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items are told apart by order, since all carry the same id; order 3 (cancel) falls
		// through to the superclass.
		if(item.getOrder()==0){
	    	Intent intent=new Intent(this,ChangeArtTitle.class);
	    	intent.putExtra("OpeType", 10);
	    	intent.putExtra(Article.class.getSimpleName(), article);
	    	// Request code 10 matches OpeType 10 and is handled in onActivityResult by copying
	    	// back the new title.
	    	this.startActivityForResult(intent,10);
		}else if(item.getOrder()==1){
	    	Intent intent=new Intent(this,ProductList.class);
	    	intent.putExtra("OpeType", 9);
	    	intent.putExtra(Article.class.getSimpleName(), article);
	    	this.startActivityForResult(intent,9);
		}else if(item.getOrder()==2){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否删除?");
			builder.setPositiveButton("是", this);
			builder.setNegativeButton("否", this);
			builder.show();
		}else{
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode ==RESULT_OK) {
	    	// Only the title is copied from the returned article; the rest of the local article,
	    	// including its products, is kept as it is.
	    	if(requestCode==10){
	    		Article changed=(Article)(data.getSerializableExtra(Article.class.getSimpleName()));
	    		this.article.setArticleTitle(changed.getArticleTitle());
	    	}
	    	if(requestCode==9){
	    		// After the product list changes, the whole article is reloaded, because rows,
	    		// comments and praises may all differ.
	    		ThreadManager.doLoadArticleDetails(this,article.getArticleId(),true);
	    	}
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Only the positive button removes the article; negative dismisses alone. The reply is
		// handled in doRemoveArticleFinished.
		if(which==DialogInterface.BUTTON_POSITIVE){
			showInProcess();
			ThreadManager.doRemoveArticle(this, article.getArticleId(), true);
		}
	}
	
	/**
	 * The screen closes only on OPERATION_SUCCESS; any other result leaves it open after showing
	 * the message.
	 */
	public void doRemoveArticleFinished(MessageObject msg){
		this.hideInProcess();
		Toast.makeText(this, msg.resultMsg, Toast.LENGTH_SHORT).show();
		if(msg.resultCode==WebResultCode.OPERATION_SUCCESS){
			ArticleDetail.this.finish();
		}
	}
	
	/**
	 * OPERATION_SUCCESS marks success. A returned status of 1 means the praise was added; any other
	 * status means it was withdrawn, and every count below moves by one in that direction.
	 */
	public void doPraiseOfProductFinished(MessageObject msg){
		if(msg.resultCode==WebResultCode.OPERATION_SUCCESS){
			Praised praised=(Praised)msg.obj0;
			int state=praised.getStatus();
			
			// When the current user wrote the article, their stored praised-times count follows
			// each praise or withdrawal by one, with null read as 0.
			if(article.getCreateBy().getUserID().equals(ClientUserSvc.loginUserID())){
				ClientUser clientUser=ClientUserSvc.loginUser();
				int num=0;
				if(clientUser.getPraisedTimes()!=null){num=clientUser.getPraisedTimes();}
				if(state==1){num=num+1;}else{num=num-1;};
				clientUser.setPraisedTimes(num);
				ClientUserSvc.resetObject(clientUser);
			}
			
			int articleNum=article.getPraiseCount()==null?0:article.getPraiseCount();
			// Finds the praised product by id; a praise aimed at the article itself matches no
			// product, so this loop changes nothing for it.
			for(Product pp:article.getArticleProducts()){
				if(pp.getProductId().equals(praised.getPraisedTarget())){
					if(praised.getStatus()==1){
						++articleNum;
						int pcount=pp.getPraiseCount()==null?0:pp.getPraiseCount();
						pp.setPraiseCount(pcount+1);
						boolean exist=false;
						// Reuses an existing local praise with the same id, so a repeated reply
						// does not add the same praise twice.
						for(Praised prais:praises){
							if(prais.getPraisedId().equals(praised.getPraisedId())){
								praised=prais;
								exist=true;
								break;
							}
						}
						if(!exist){
							praises.add(0, praised);
						}
					}else{
						--articleNum;
						pp.setPraiseCount(pp.getPraiseCount()-1);
						boolean exist=false;
						for(Praised prais:praises){
							if(prais.getPraisedId().equals(praised.getPraisedId())){
								praised=prais;
								exist=true;
								break;
							}
						}
						// Removes the local copy found by id, because the returned object is a
						// different instance that remove would not match.
						if(exist){
							praises.remove(praised);
						}
					}
					break;
				}
			}
			adapter.notifyDataSetChanged();
			
			// Target type 0 aimed at this article's id is an article-level praise, so only then
			// does the bottom praise button flip.
			if(praised.getTargetType()==0&&praised.getPraisedTarget().equals(article.getArticleId())){
				if(praised.getStatus()==1){
					ivBtnParise.setTag(R.id.tag_praisec_type_key,TagType_Parised);
					ivBtnParise.setImageResource(R.drawable.ic_btn_parised);
				}else{
					ivBtnParise.setTag(R.id.tag_praisec_type_key,TagType_Parised+1);
					ivBtnParise.setImageResource(R.drawable.ic_btn_parise);
				}
			}
			
			// Every successful reply moves the article's praise count by one, up for status 1 and
			// down otherwise, and hands it back with key 1.
			int cc=article.getPraiseCount()==null?0:article.getPraiseCount();
			if(state==1){cc=cc+1;}else{cc=cc-1;}
			article.setPraiseCount(cc);
			getPrevious(this).onValuChanged(1,article);
		}
	}
	
	public void doFavoriteFinished(MessageObject msgObject){
		if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
			Toast.makeText(this, msgObject.resultMsg, Toast.LENGTH_SHORT).show();
		}
		
		// The icon is refreshed from FavoritesSvc whether or not the request succeeded, so it
		// always matches the stored favorite state.
		if(FavoritesSvc.isTargetFavorited(article.getArticleId())){
			ivBtnFavorite.setImageResource(R.drawable.ic_btn_favorited);
		}else{
			ivBtnFavorite.setImageResource(R.drawable.ic_btn_favorite);
		}
	}
	
	@Override
	public void onValuChanged(int Key,Object value) {
		// Key 2 carries a newly posted Comments; the list is re-sorted newest first, so the new
		// comment appears among the first three shown.
		if(Key==2){
			Comments com=(Comments)value;
			comments.add(com);
			Collections.sort(comments, new Comparator<Comments>() {  
	            public int compare(Comments l, Comments r) {  
	                return  r.getCommentDate().compareTo(l.getCommentDate());  
	            }  
	        });
			// Only the first product whose id matches the comment's product is counted, with a
			// null count read as 0 and raised to 1.
			for(Product product:article.getArticleProducts()){
				if(product.getProductId().equals(com.getCommentProd().getProductId())){
					int cc=product.getCommentCount()==null?0:product.getCommentCount();
					product.setCommentCount(++cc);
					break;
				}
			}
			adapter.notifyDataSetChanged();
			
			// The article's comment total rises by one and is handed back with key 2.
			int articleNum=article.getCommentCount()==null?0:article.getCommentCount();
			article.setCommentCount(++articleNum);
			getPrevious(this).onValuChanged(2,article);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Proximity sensor: play through the earpiece while the phone is held close
		final float range = event.values[0];  
        // The sensor reports its maximum range when nothing is near, which switches back to
        // speaker playback; any closer reading routes audio to the earpiece.
        if (range == mSensor.getMaximumRange()) {  
            audioManager.setMode(AudioManager.MODE_NORMAL);  
            audioManager.setSpeakerphoneOn(true);  
        } else {  
            audioManager.setMode(AudioManager.MODE_IN_CALL);  
            audioManager.setSpeakerphoneOn(false);
            
            // Playback restarts after the switch to call mode, so the clip plays from the
            // earpiece.
            MediaUtil.restartCurrentAudioPlaying();
        }  
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	/**
	 * Lays out position 0 as the author header and position i as product i-1, so the count is one
	 * more than the product count, or 0 before any article is set.
	 */
	class ArticleDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return (article==null?0:article.getArticleProducts().size()+1);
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
		public View getView(int position, View cView, ViewGroup parent) {
			// The header is inflated fresh each time instead of being recycled; its root has no
			// tag, so if it is later handed in for a product row, that row sees a null holder and
			// inflates its own view.
			if(position==0){
				cView=mInflater.inflate(R.layout.v_article_detail_title, null);
				BSUserFace ivUserFace=(BSUserFace)cView.findViewById(R.id.ivUserFace);
				TextView tvUserName=(TextView)cView.findViewById(R.id.tvUserName);
				TextView tvPublishDate=(TextView)cView.findViewById(R.id.tvPublishDate);
				ImageView ivUserGo=(ImageView)cView.findViewById(R.id.ivUserGo);
				final LinearLayout llUserStylesContainer=(LinearLayout)cView.findViewById(R.id.llUserStylesContainer);
				LinearLayout llUserStyles=(LinearLayout)cView.findViewById(R.id.llUserStyles);
				RelativeLayout rlUser=(RelativeLayout)cView.findViewById(R.id.rlUser);
				
				// The styles strip starts hidden and is shown only when the author follows at
				// least one style.
				llUserStylesContainer.setVisibility(View.GONE);
				
				final ClientUser user=article.getCreateBy();
				// The arrow to the author's page is hidden for the current user, matching the
				// click handler, which ignores taps on one's own profile.
				if(user.getUserID().equals(ClientUserSvc.loginUserID())){
					ivUserGo.setVisibility(View.GONE);
				}else{
					ivUserGo.setVisibility(View.VISIBLE);
				}
				rlUser.setOnClickListener(ArticleDetail.this);
				rlUser.setTag(user);
				
				tvPublishDate.setText("发表于"+DateTimeUtil.caculate(article.getCreateDate()));
				TextView tvStyle;
				// Every style slot is cleared first, so slots beyond the author's style count, or
				// whose style is not found by StylesSvc, stay blank and inactive.
				for(int i=0;i<llUserStyles.getChildCount();i++){
					tvStyle=(TextView)llUserStyles.getChildAt(i);
					tvStyle.setText("");
					tvStyle.setTag(null);
					tvStyle.setOnClickListener(null);
				}
				if(user!=null){
					MediaUtil.setUserFace(ivUserFace, user);
					tvUserName.setText(user.getUserName());
					if(user.getAttentionStyles()!=null&&user.getAttentionStyles().size()>0){
						llUserStylesContainer.setVisibility(View.VISIBLE);
						for(int i=0;i<llUserStyles.getChildCount();i++){
							tvStyle=(TextView)llUserStyles.getChildAt(i);
							if(i<user.getAttentionStyles().size()){
								Styles styles=StylesSvc.loadById(user.getAttentionStyles().get(i).getStyleId());
								if(styles!=null){
									tvStyle.setText(styles.getStyleName());
									tvStyle.setTag(styles);
									tvStyle.setOnClickListener(ArticleDetail.this);
								}
							}
						}
					}
				}
			}else{
				ProductHolder holder=null;
				// Reuses a recycled row only if it carries a ProductHolder; otherwise a new row is
				// inflated and its views looked up once.
				if(cView!=null){
					holder=(ProductHolder)cView.getTag();
				}
				if(holder==null){
					cView=mInflater.inflate(R.layout.v_article_detail_row, null);
					holder=new ProductHolder();
					holder.ivProdPhoto=(ImageView)cView.findViewById(R.id.ivProdPhoto);
					holder.btnProdAudio=(Button)cView.findViewById(R.id.btnProdAudio);
					holder.tvProdTitle=(TextView)cView.findViewById(R.id.tvProdTitle);
					holder.tvProductSite=(TextView)cView.findViewById(R.id.tvProductSite);
					holder.tvProductDesc=(TextView)cView.findViewById(R.id.tvProductDesc);
					
					holder.rlParisedContainer=(RelativeLayout)cView.findViewById(R.id.rlParisedContainer);
					holder.llParised=(LinearLayout)cView.findViewById(R.id.llParised);
					holder.tvParisedCount=(TextView)cView.findViewById(R.id.tvParisedCount);
					holder.btnParised=(Button)cView.findViewById(R.id.btnParised);
					holder.tvCommentCount=(TextView)cView.findViewById(R.id.tvCommentCount);
					
					holder.rlComment0=(RelativeLayout)cView.findViewById(R.id.rlComment0);
					holder.ivComUser0=(BSUserFace)cView.findViewById(R.id.ivComUser0);
					holder.tvComUser0=(TextView)cView.findViewById(R.id.tvComUser0);
					holder.tvComDate0=(TextView)cView.findViewById(R.id.tvComDate0);
					holder.tvComContent0=(TextView)cView.findViewById(R.id.tvComContent0);
					holder.rlComment1=(RelativeLayout)cView.findViewById(R.id.rlComment1);
					holder.ivComUser1=(BSUserFace)cView.findViewById(R.id.ivComUser1);
					holder.tvComUser1=(TextView)cView.findViewById(R.id.tvComUser1);
					holder.tvComDate1=(TextView)cView.findViewById(R.id.tvComDate1);
					holder.tvComContent1=(TextView)cView.findViewById(R.id.tvComContent1);
					holder.rlComment2=(RelativeLayout)cView.findViewById(R.id.rlComment2);
					holder.ivComUser2=(BSUserFace)cView.findViewById(R.id.ivComUser2);
					holder.tvComUser2=(TextView)cView.findViewById(R.id.tvComUser2);
					holder.tvComDate2=(TextView)cView.findViewById(R.id.tvComDate2);
					holder.tvComContent2=(TextView)cView.findViewById(R.id.tvComContent2);
					holder.btnPubCom=(Button)cView.findViewById(R.id.btnPubCom);
					holder.btnAllCom=(Button)cView.findViewById(R.id.btnAllCom);
					holder.tvReminder=(TextView)cView.findViewById(R.id.tvReminder);
					cView.setTag(holder);
				}
				final Product product=article.getArticleProducts().get(position-1);
				// The photo is made square at the window width, which the audio button's placement
				// below relies on.
				holder.ivProdPhoto.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtil.windowWidth(), ViewUtil.windowWidth()));
				MediaUtil.setRemoteImage(holder.ivProdPhoto,product.getProductPhotoe().getImageUrl());
				holder.ivProdPhoto.setOnClickListener(ArticleDetail.this);
				
				final ViewGroup vp=(ViewGroup)holder.ivProdPhoto.getParent();
				// TagViews left from the row's earlier product are collected first and removed
				// afterwards, so removing them does not shift indexes during the scan.
				List<View> removes=new ArrayList<View>();
				for(int i=0;i<vp.getChildCount();i++){
					View tv=vp.getChildAt(i);
					if(tv instanceof TagView){
						removes.add(tv);
					}
				}
				TagView tv;
				for(View v:removes){
					vp.removeView(v);
				}
				if(product.getProductTags()!=null){
					for(Tag tag:product.getProductTags()){
						tv=TagView.init(tag, vp);
						tv.setRedirectAble(true);
						
						// Remembers the last brand tag with source TagSrcSel in showingTag, which
						// the first-run guide anchors to.
						if(tag.getTagType()!=null&&TagView.TagType.valueOf(tag.getTagType())==TagView.TagType.TagTypeBrand){
							if(tag.getSrcType()!=null&&TagView.TagSrc.valueOf(tag.getSrcType())==TagView.TagSrc.TagSrcSel){
								showingTag=tv;
							}
						}
					}
				}
				vp.invalidate();
				vp.setOnClickListener(ArticleDetail.this);
				
				holder.tvProdTitle.setText(product.getProductName());
				if(product.getProductAudio()!=null){
					holder.btnProdAudio.setVisibility(View.VISIBLE);
					holder.btnProdAudio.setTag(product.getProductAudio());
					// The label shows the clip length as a whole number followed by a double
					// quote, for example 12" for 12.7.
					holder.btnProdAudio.setText(String.format("%d\"", product.getProductAudio().getAudioLength().intValue()));
					holder.btnProdAudio.setOnClickListener(ArticleDetail.this);
					holder.btnProdAudio.bringToFront();
				}else{
					holder.btnProdAudio.setVisibility(View.INVISIBLE);
				}
				// Sets the audio button's top margin to 80% of the square photo's side, for
				// example 864 px on a 1080 px wide window.
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.btnProdAudio.getLayoutParams();
				params.topMargin=(int)(ViewUtil.windowWidth()*0.8);
				holder.btnProdAudio.setLayoutParams(params);
				
				if(ValueUtil.isEmpty(product.getProductSite())){
					holder.tvProductSite.setVisibility(View.GONE);
				}else{
					holder.tvProductSite.setVisibility(View.VISIBLE);
					holder.tvProductSite.setText(product.getProductSite());
				}
				
				if(ValueUtil.isEmpty(product.getProductDescription())){
					holder.tvProductDesc.setVisibility(View.GONE);
				}else{
					holder.tvProductDesc.setVisibility(View.VISIBLE);
					ValueUtil.setRichText(holder.tvProductDesc, product.getProductDescription());
				}
				
				// Gathers this product's praises in the list's newest-first order and notes
				// whether the current user is among them, which sets the praise button's look and
				// type.
				boolean meParised=false;
				List<Praised> subPraiseds=new ArrayList<Praised>();
				for(Praised praised:praises){
					if(praised.getPraisedTarget().equals(product.getProductId())){
						subPraiseds.add(praised);
						if(praised.getPraisedBy().getUserID().equals(ClientUserSvc.loginUserID())){
							meParised=true;
						}
					}
				}
				if(subPraiseds.size()>0){
					holder.rlParisedContainer.setVisibility(View.VISIBLE);
					// Fills one face per child slot; when there are fewer praises than slots, the
					// extra slots are cleared so faces from a recycled row do not remain.
					for(int i=0;i<holder.llParised.getChildCount();i++){
						BSUserFace ivParise=(BSUserFace)holder.llParised.getChildAt(i);
						if(i<subPraiseds.size()){
							ClientUser user=subPraiseds.get(i).getPraisedBy();
							MediaUtil.setUserFace(ivParise, user);
							ivParise.setTag(user);
							ivParise.setOnClickListener(ArticleDetail.this);
						}else{
							ivParise.setImageBitmap(null);
						}
					}
					
					holder.tvParisedCount.setText(ValueUtil.statisticNum(product.getPraiseCount()));
					holder.tvParisedCount.setTag(product);
					holder.tvParisedCount.setOnClickListener(ArticleDetail.this);
				}else{
					holder.rlParisedContainer.setVisibility(View.GONE);
				}
				
				holder.btnParised.setTag(product);
				// The same type convention as the bottom button: 0 when already praised, 1
				// otherwise.
				holder.btnParised.setTag(R.id.tag_praisec_type_key,meParised?TagType_Parised:TagType_Parised+1);
				if(meParised){
					holder.btnParised.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_btn_parised_small), null,null, null);
					holder.btnParised.setTextColor(Color.WHITE);
					holder.btnParised.setBackgroundColor(getResources().getColor(R.color.app_alpha_black));
					holder.btnParised.setText("已赞");
				}else{
					holder.btnParised.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_btn_parise_small), null,null, null);
					holder.btnParised.setTextColor(getResources().getColor(R.color.text_core));
					holder.btnParised.setBackgroundColor(getResources().getColor(R.color.app_bg));
					holder.btnParised.setText("赞");
				}
				holder.btnParised.setOnClickListener(ArticleDetail.this);
				
				// The no-comments reminder is shown only when the comment count is null; a count
				// of 0 hides it and shows zero comments.
				int comCount=0;
				if(product.getCommentCount()!=null){
					comCount=product.getCommentCount();
					holder.tvReminder.setVisibility(View.GONE);
				}else{
					holder.tvReminder.setVisibility(View.VISIBLE);
					holder.tvReminder.setText("该宝贝还没有评论哦，快来抢沙发吧~");
				}
				holder.tvCommentCount.setText(String.format("(共%s条评论)", ValueUtil.statisticNum(comCount)));
				
				// All three comment slots start hidden and are shown only as far as this product
				// has comments, so a recycled row keeps none of the old ones.
				holder.rlComment0.setVisibility(View.GONE);
				holder.rlComment1.setVisibility(View.GONE);
				holder.rlComment2.setVisibility(View.GONE);
				
				// Picks this product's comments from the shared list, already sorted newest first;
				// at most the first three are displayed.
				List<Comments> subComments=new ArrayList<Comments>();
				for(Comments comment:comments){
					if(comment.getCommentProd().getProductId().equals(product.getProductId())){
						subComments.add(comment);
					}
				}
				// Space for a commenter's name is the window width minus 65 dp; each slot then
				// subtracts the width of its date text and gives the rest to the name.
				int width=(int) (ViewUtil.windowWidth()-ViewUtil.pixelFromDp(65));
				if(subComments.size()>0){
					holder.rlComment0.setVisibility(View.VISIBLE);
					Comments com0=subComments.get(0);
					ClientUser cu0=com0.getCommentBy();
					MediaUtil.setUserFace(holder.ivComUser0, cu0);
					// The current user's own face gets no tag or listener, so tapping it does
					// nothing.
					if(cu0.getUserID().equals(ClientUserSvc.loginUserID())){
						holder.ivComUser0.setTag(null);
						holder.ivComUser0.setOnClickListener(null);
					}else{
						holder.ivComUser0.setTag(cu0);
						holder.ivComUser0.setOnClickListener(ArticleDetail.this);
					}
					
					holder.tvComUser0.setText(cu0.getUserName());
					ValueUtil.setRichText(holder.tvComContent0, com0.getContents());
					holder.tvComContent0.setTag(product);
					holder.tvComContent0.setTag(R.id.tag_src_user_key,cu0);
					holder.tvComContent0.setOnClickListener(ArticleDetail.this);
					holder.tvComDate0.setText(DateTimeUtil.caculate(com0.getCommentDate()));
					
					float uWidth=width-ViewUtil.textWidth(holder.tvComDate0.getPaint(),DateTimeUtil.caculate(com0.getCommentDate()));
					ViewGroup.LayoutParams params2=holder.tvComUser0.getLayoutParams();
					params2.width=(int)uWidth;
					holder.tvComUser0.setLayoutParams(params2);
				}
				if(subComments.size()>1){
					holder.rlComment1.setVisibility(View.VISIBLE);
					Comments com1=subComments.get(1);
					ClientUser cu1=com1.getCommentBy();
					MediaUtil.setUserFace(holder.ivComUser1, cu1);
					if(cu1.getUserID().equals(ClientUserSvc.loginUserID())){
						holder.ivComUser1.setTag(null);
						holder.ivComUser1.setOnClickListener(null);
					}else{
						holder.ivComUser1.setTag(cu1);
						holder.ivComUser1.setOnClickListener(ArticleDetail.this);
					}
					
					holder.tvComUser1.setText(cu1.getUserName());
					ValueUtil.setRichText(holder.tvComContent1, com1.getContents());
					holder.tvComContent1.setTag(product);
					holder.tvComContent1.setTag(R.id.tag_src_user_key,cu1);
					holder.tvComContent1.setOnClickListener(ArticleDetail.this);
					holder.tvComDate1.setText(DateTimeUtil.caculate(com1.getCommentDate()));
					
					float uWidth=width-ViewUtil.textWidth(holder.tvComDate1.getPaint(),DateTimeUtil.caculate(com1.getCommentDate()));
					ViewGroup.LayoutParams params2=holder.tvComUser1.getLayoutParams();
					params2.width=(int)uWidth;
					holder.tvComUser1.setLayoutParams(params2);
				}
				if(subComments.size()>2){
					holder.rlComment2.setVisibility(View.VISIBLE);
					Comments com2=subComments.get(2);
					ClientUser cu2=com2.getCommentBy();
					MediaUtil.setUserFace(holder.ivComUser2, cu2);
					if(cu2.getUserID().equals(ClientUserSvc.loginUserID())){
						holder.ivComUser2.setTag(null);
						holder.ivComUser2.setOnClickListener(null);
					}else{
						holder.ivComUser2.setTag(cu2);
						holder.ivComUser2.setOnClickListener(ArticleDetail.this);
					}
					
					holder.tvComUser2.setText(cu2.getUserName());
					ValueUtil.setRichText(holder.tvComContent2, com2.getContents());
					holder.tvComContent2.setTag(product);
					holder.tvComContent2.setTag(R.id.tag_src_user_key,cu2);
					holder.tvComContent2.setOnClickListener(ArticleDetail.this);
					holder.tvComDate2.setText(DateTimeUtil.caculate(com2.getCommentDate()));
					
					float uWidth=width-ViewUtil.textWidth(holder.tvComDate2.getPaint(),DateTimeUtil.caculate(com2.getCommentDate()));
					ViewGroup.LayoutParams params2=holder.tvComUser2.getLayoutParams();
					params2.width=(int)uWidth;
					holder.tvComUser2.setLayoutParams(params2);
				}
				// The all-comments button appears only when the count exceeds the three slots; a
				// null count is read as 0.
				int cc=product.getCommentCount()==null?0:product.getCommentCount();
				if(cc<=3){
					holder.btnAllCom.setVisibility(View.GONE);
				}else{
					holder.btnAllCom.setVisibility(View.VISIBLE);
				}
				holder.btnAllCom.setTag(product);
				holder.btnAllCom.setOnClickListener(ArticleDetail.this);
				
				holder.btnPubCom.setTag(product);
				holder.btnPubCom.setOnClickListener(ArticleDetail.this);
			}
			return cView;
		}
		
		/**
		 * Caches the row's child views on the row, so a recycled row is refilled without looking
		 * them up again.
		 */
		class ProductHolder{
			ImageView ivProdPhoto;
			Button btnProdAudio;
			TextView tvProdTitle;
			
			TextView tvProductSite;
			TextView tvProductDesc;
			
			RelativeLayout rlParisedContainer;
			LinearLayout llParised;
			TextView tvParisedCount;
			Button btnParised;
			
			TextView tvCommentCount;
			
			RelativeLayout rlComment0;
			BSUserFace ivComUser0;
			TextView tvComUser0;
			TextView tvComDate0;
			TextView tvComContent0;
			RelativeLayout rlComment1;
			BSUserFace ivComUser1;
			TextView tvComUser1;
			TextView tvComDate1;
			TextView tvComContent1;
			RelativeLayout rlComment2;
			BSUserFace ivComUser2;
			TextView tvComUser2;
			TextView tvComDate2;
			TextView tvComContent2;
			
			Button btnPubCom;
			Button btnAllCom;
			
			TextView tvReminder;
		}
	}
}
