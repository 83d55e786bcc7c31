/*
 * Shows one store's details: a header with the store image, its name and a follow button, above a
 * paged list of the store's messages. onCreate takes the store id from the intent and asks
 * ThreadManager.doLoadStoreHisMessages for page pi. A result for page 0 replaces the list and
 * refreshes the store, its follow status and the header, while later pages are appended.
 * Pull-to-refresh and a successful login reset pi to 0, and load-more increments it. The follow
 * button's tag holds the request type sent to doFocusStore, whose result redraws the button
 * through changeColor.
 */
package com.pelbelia.ui.choice;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Store;
import com.pelbelia.domain.StoreMessage;
import com.pelbelia.domain.StoreUsers;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.interest.Interest;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class StoreDetail extends BSActivity implements AutoListView.AutoListViewListener,View.OnClickListener{
	String storeId;
	Store store; 
	StoreUsers storeUsers;
	/**
	 * Value of the intent's "Type" extra, 0 when absent; when it is 1, a successful unfollow
	 * closes this screen.
	 */
	int type;
	/**
	 * Read directly by the adapter, so replacing this reference on a page-0 result is enough for
	 * the next notifyDataSetChanged to show the new rows.
	 */
	List<StoreMessage> storeMessages = new ArrayList<StoreMessage>();
	LayoutInflater mInflater;
	public AutoListView lvStoreDetail;
	StoreDetailAdapter storeDetailAdapter;
	
	/**
	 * Index of the page last requested; 0 is the first page, which also brings the store and
	 * follow status.
	 */
	private int pi;
	View header;
	ImageView ivStoreImage;
	ImageView ivBrandLogo;
	TextView tvStoreName;
	Button btnRelation;
	LinearLayout llLargeImage;
	ImageView ivLargeImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_store_detail);
		
		// A "From" extra is read after "Store", so when both are present its id wins for every
		// load and follow call; store stays set only from the "Store" extra until page 0 arrives.
		if(getIntent().hasExtra("Store")){
			store = (Store)getIntent().getSerializableExtra("Store");
			storeId = store.getStoreID();
		}
		if(getIntent().hasExtra("From")){
			storeId = getIntent().getStringExtra("From");
		}
		if(getIntent().hasExtra("Type")){
			type = getIntent().getIntExtra("Type", 0);
		}
		
		
		mInflater = LayoutInflater.from(this);
		header = mInflater.inflate(R.layout.v_store_detail_header, null);
		ivStoreImage = (ImageView)header.findViewById(R.id.ivStoreImage);
		ivBrandLogo = (ImageView)header.findViewById(R.id.ivBrandLogo);
		tvStoreName = (TextView)header.findViewById(R.id.tvStoreName);
		btnRelation = (Button)header.findViewById(R.id.btnRelation);
		btnRelation.setOnClickListener(this);
		storeDetailAdapter = new StoreDetailAdapter();
		
		lvStoreDetail = (AutoListView)findViewById(R.id.lvStoreInfo);
		lvStoreDetail.addHeaderView(header);
		lvStoreDetail.setAdapter(storeDetailAdapter);
		lvStoreDetail.setAutoListViewListener(this);
		lvStoreDetail.setPageSize(WebResultCode.PAGEINDEX);
		lvStoreDetail.setDividerHeight(0);
		
		llLargeImage = (LinearLayout)findViewById(R.id.llLargeImage);
		llLargeImage.setOnClickListener(this);
		ivLargeImage = (ImageView)findViewById(R.id.ivLargeImage);
		// Draws the header with the not-followed button state until the first page reports the
		// real status.
		changeColor(0);
		showInProcess();
		ThreadManager.doLoadStoreHisMessages(pi, storeId,this, true);
	}
	
	@Override
	public void onBackPressed() {
		// Back first hides the large-image overlay, reusing the llLargeImage branch of onClick,
		// and leaves the screen only when no overlay is shown.
		if(llLargeImage.getVisibility()==View.VISIBLE){
			llLargeImage.performClick();
		}else
			super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnRelation){
			if(!checkLogin()) return;
			// The tag is set by changeColor, 1 to follow and 0 to unfollow; this local shadows the
			// type field.
			int type = ValueUtil.parseInt(v.getTag().toString());
			ThreadManager.doFocusStore(ClientUserSvc.loginUserID(), storeId, type, this, true);
		}
		if(v.getId()==R.id.llLargeImage){
			llLargeImage.setVisibility(View.GONE);
		}
		if(v.getId()==R.id.ivUImage){
			llLargeImage.setVisibility(View.VISIBLE);
			llLargeImage.bringToFront();
			Object imgUrl = v.getTag(R.id.tag_media_src_key);
			if(imgUrl!=null)
				MediaUtil.setRemoteImage(ivLargeImage, imgUrl.toString());
		}
		
		if(v.getId()==R.id.tvSLink){
			Object url = v.getTag();
			if(url!=null){
				// The URL comes from the tag that getView set on the link view of that row.
				Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setData(Uri.parse(url.toString()));
	            startActivity(i);
			}
		}
	}
	
	/**
	 * Despite its name, this redraws the whole header: followed is 1 for the followed state, and
	 * any other value gives the follow state.
	 */
	public void changeColor(int followed){
		if(store!=null){
			MediaUtil.setRemoteImage(ivStoreImage,StoreDetail.this.store.getStoreImage().getImageUrl());
			tvStoreName.setText(store.getName());
		}
		android.view.ViewGroup.LayoutParams params = ivStoreImage.getLayoutParams();
		// Keeps a 3:2 header image at full window width, e.g. a 1080 px window gives a 720 px
		// height.
		params.height = ViewUtil.windowWidth()*2/3;
		params.width = ViewUtil.windowWidth();
		ivStoreImage.setLayoutParams(params);  
		
		if(followed==1){
			btnRelation.setText("取消关注");
			btnRelation.setTextColor(getResources().getColor(R.color.text_gray));
			btnRelation.setBackgroundResource(R.drawable.btn_gray_bg);
			// This tag becomes the type sent on the next click, so each press asks for the
			// opposite of the state shown.
			btnRelation.setTag(0);
		}
		else{
			btnRelation.setText("关注");
			btnRelation.setTextColor(Color.WHITE);
			btnRelation.setBackgroundResource(R.drawable.btn_pink_bg);
			btnRelation.setTag(1);
		}
		// Refreshes the list so the header view it contains is redrawn.
		storeDetailAdapter.notifyDataSetChanged();
	}
	
	public class StoreDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return storeMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through a ViewHolder kept in the view tag, so every field below is
			// set on each call to overwrite values left from an earlier message.
			if(convertView!=null)
				holder = (ViewHolder)convertView.getTag();
			if(holder==null){
				convertView = mInflater.inflate(R.layout.v_store_detail_row, null);
				holder = new ViewHolder();
				holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
				holder.rlUserMessage = (RelativeLayout)convertView.findViewById(R.id.rlUserMessage);
				holder.ivUFrom = (ImageView)convertView.findViewById(R.id.ivUFrom);
				holder.llMessContent = (LinearLayout)convertView.findViewById(R.id.llMessContent);
				holder.ivUImage = (ImageView)convertView.findViewById(R.id.ivUImage);
				holder.tvUWords = (TextView)convertView.findViewById(R.id.tvUWords);
				holder.ivUTo = (ImageView)convertView.findViewById(R.id.ivUTo);
				holder.llStoreMessage = (LinearLayout)convertView.findViewById(R.id.llStoreMessage);
				holder.tvSTitle = (TextView)convertView.findViewById(R.id.tvSTitle);
				holder.ivSPhoto = (ImageView)convertView.findViewById(R.id.ivSPhoto);
				holder.tvSDesc = (TextView)convertView.findViewById(R.id.tvSDesc);
				holder.tvSLink = (TextView)convertView.findViewById(R.id.tvSLink);
				convertView.setTag(holder);
			}
			
			StoreMessage storeMessage = storeMessages.get(position);
			// Only the store-message part of a row is used; the user-message part is always
			// hidden.
			holder.rlUserMessage.setVisibility(View.GONE);
			holder.llStoreMessage.setVisibility(View.VISIBLE);
			if(storeMessage.getMsgTitle()!=null)
				holder.tvSTitle.setText(storeMessage.getMsgTitle());
			else
				holder.tvSTitle.setText("");
			
			if(storeMessage.getMsgImage()!=null&&storeMessage.getMsgImage().getImageUrl()!=null){
				MediaUtil.setRemoteImage(holder.ivSPhoto, storeMessage.getMsgImage().getImageUrl());
				if(storeMessage.getMsgImage().getImageHeight()!=null&&storeMessage.getMsgImage().getImageWidth()!=null){
					// scale the photo to the row width, keeping its aspect ratio
					int width = (int) (ViewUtil.windowWidth() - ViewUtil.pixelFromDp(24));
					// The cast to float keeps the ratio from being truncated; e.g. a 1080 px
					// window at density 3 gives width 1080 - 72 = 1008, and an image 600 high and
					// 800 wide gets 600/800 x 1008 = 756 px.
					float height = ((float)storeMessage.getMsgImage().getImageHeight())/storeMessage.getMsgImage().getImageWidth()*width;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
					params.leftMargin = (int) ViewUtil.pixelFromDp(2);
					params.rightMargin = (int) ViewUtil.pixelFromDp(2);
					holder.ivSPhoto.setLayoutParams(params);
				}	
				holder.ivSPhoto.setVisibility(View.VISIBLE);
			}else{
				// Clears any photo left in a recycled row before hiding it.
				holder.ivSPhoto.setImageResource(0);
				holder.ivSPhoto.setVisibility(View.GONE);
			}
			if(storeMessage.getMsgDesc()!=null)
				holder.tvSDesc.setText(storeMessage.getMsgDesc());
			else
				holder.tvSDesc.setText("");
			if(storeMessage.getMsgLink()!=null){
				holder.tvSLink.setVisibility(View.VISIBLE);
				holder.tvSLink.setTag(storeMessage.getMsgLink());
				holder.tvSLink.setOnClickListener(StoreDetail.this);
			}else{
				// A hidden link keeps its old tag, but it cannot be tapped while gone.
				holder.tvSLink.setVisibility(View.GONE);
			}
			
			
			holder.tvDate.setText(DateTimeUtil.caculate2(storeMessage.getCreateDate()));
			
			convertView.invalidate();
			lvStoreDetail.invalidate();
			return convertView;
		}

		class ViewHolder{
			TextView tvDate;
			RelativeLayout rlUserMessage;
			ImageView ivUFrom;
			LinearLayout llMessContent;
			ImageView ivUImage;
			TextView tvUWords;
			ImageView ivUTo;
			LinearLayout llStoreMessage;
			TextView tvSTitle;
			ImageView ivSPhoto;
			TextView tvSDesc;
			TextView tvSLink;
		}
	}
	
	@Override
	public void doClientUserLoginFinished(MessageObject msgObject) {
		super.doClientUserLoginFinished(msgObject);
		if(msgObject.resultCode==WebResultCode.WRC_LOGIN_SUCCESS){
			// After a login the first page is loaded again, which also brings a fresh follow
			// status for the header.
			pi=0;
			ThreadManager.doLoadStoreHisMessages(pi, storeId,this, true);
		}
	}
	
	/**
	 * num0 is the page index of the result: 0 replaces the list and the store data, and any other
	 * value appends to the list.
	 */
	public void doLoadStoreHisMessagesFinished(MessageObject msgObject){
		// Sets a static flag in Interest on every result, successful or not.
		Interest.needRefresh = true;
		hideInProcess();
		if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
			List<StoreMessage> apend = (List<StoreMessage>) msgObject.list0;
			if(msgObject.num0==0){
				storeMessages = apend;
				store = (Store) msgObject.obj0;
				storeUsers =  (StoreUsers) msgObject.obj1;
				int followed = 0;
				// Only a status of 1 counts as followed; a missing StoreUsers shows the follow
				// state.
				if(storeUsers!=null&&storeUsers.getStatus()==1)
					followed = 1;
				changeColor(followed);
				storeDetailAdapter.notifyDataSetChanged();
				// The follow button is shown only after page 0 succeeds, once the real follow
				// status is known.
				btnRelation.setVisibility(View.VISIBLE);
			}else{
				storeMessages.addAll(apend);
				storeDetailAdapter.notifyDataSetChanged();
			}
		}else if(msgObject.num0>0){
			// A failed further page is asked for again by the next load.
			pi=msgObject.num0-1;
		}
		// Both stop calls run whether or not resultCode is OPERATION_SUCCESS, so the list's loading indicators
		// always end, even on failure.
		lvStoreDetail.stopLoad();
		lvStoreDetail.stopRefresh();
	}

	public void doFocusStoreFinished(MessageObject msgObject){
		Interest.needRefresh = true;
		if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
			// num0 is the new follow state, 1 followed or 0 not, and it is drawn directly into the
			// button.
			changeColor(msgObject.num0);
			// When this screen was opened with type 1 and the store is unfollowed, it closes and
			// hands the previous screen code 6 with the store.
			if(msgObject.num0==0&&type==1){
				finish();
				getPrevious(this).onValuChanged(6, store);
			}
			// Runs after every successful follow or unfollow, not only on the unfollow path.
			UserMessagesSvc.makeStoreMessageReaded(storeId);
		}
	}

	@Override
	public void onRefresh() {
		// Restarting at page 0 replaces the list instead of appending to it.
		pi=0;
		ThreadManager.doLoadStoreHisMessages(pi, storeId, this, true);
	}

	@Override
	public void onLoad() {
		// pi moves forward before the result is known; a failed page moves it back in
		// doLoadStoreHisMessagesFinished.
		pi++;
		ThreadManager.doLoadStoreHisMessages(pi, storeId, this, true);
	}
}
