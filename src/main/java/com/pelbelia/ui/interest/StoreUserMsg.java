/*
 * Shows the message thread between the logged-in user and one store, lets the user send text to
 * that store, and pages older messages in by pull-to-refresh. Requests go through ThreadManager
 * with this activity passed along, and the do…Finished methods take each MessageObject reply and
 * update storeMessages, which StoreDetailAdapter draws as either chat bubbles or store post cards.
 * The page index pi, the message list and the loaded store are shared between those callbacks and
 * the adapter. onGlobalLayout measures the soft keyboard and resizes the list so the newest
 * message stays visible above it.
 */
package com.pelbelia.ui.interest;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Store;
import com.pelbelia.domain.StoreMessage;
import com.pelbelia.domain.StoreUsers;
import com.pelbelia.domain.UserMessages;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.StoreDetail;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One activity acts as its own listener for clicks, focus, text, layout and touch, so onClick
 * tells its sources apart by view id.
 */
public class StoreUserMsg extends BSActivity implements AutoListView.AutoListViewListener, View.OnClickListener,
		View.OnFocusChangeListener, TextWatcher, ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener {

	/**
	 * Set from the "Store" extra and replaced by obj0 of the first page reply; the adapter reads
	 * its image for store bubbles.
	 */
	Store store;
	StoreUsers storeUsers;
	/**
	 * Target of every sync and send; taken from the "Store" extra and overridden by "From" when
	 * both are given.
	 */
	String storeId;

	/**
	 * Page to request next: 0 is the newest page, and each pull-to-refresh asks for the next older
	 * one.
	 */
	private int pi;
	/**
	 * Kept oldest first: older pages are inserted at index 0 and sent messages are appended at the
	 * end.
	 */
	List<UserMessages> storeMessages = new ArrayList<UserMessages>();

	ImageButton btnStoreInfo;
	TextView tvStoreName;

	/**
	 * Becomes true only in a first-page reply whose StoreUsers status is 1; nothing here sets it
	 * back to false.
	 */
	boolean focused = false;
	
	public AutoListView lvStoreDetail;
	LayoutInflater mInflater;
	StoreDetailAdapter storeDetailAdapter;

	EditText etMessage;
	Button btnSend;

	RelativeLayout rlMessage;

	// large image
	LinearLayout llLargeImage;
	ImageView ivLargeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_store_user_msg);

		// The listener fires on every layout pass, which is how onGlobalLayout notices the
		// keyboard opening or closing.
		rootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		// With resize mode the visible display frame shrinks when the keyboard is up, which
		// onGlobalLayout depends on.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if (getIntent().hasExtra("Store")) {
			this.store = (Store) getIntent().getSerializableExtra("Store");
			this.storeId = this.store.getStoreID();
		}

		// Checked after "Store" so that "From" wins; with only "From", store stays null until the
		// first page reply fills it.
		if (getIntent().hasExtra("From")) {
			this.storeId = getIntent().getStringExtra("From");
		}

		this.tvStoreName = (TextView) findViewById(R.id.tvStoreName);

		this.btnStoreInfo = (ImageButton) findViewById(R.id.btnStoreInfo);
		this.btnStoreInfo.setOnClickListener(this);

		this.mInflater = LayoutInflater.from(this);
		this.storeDetailAdapter = new StoreDetailAdapter();
		this.lvStoreDetail = (AutoListView) findViewById(R.id.lvStoreInfo);
		this.lvStoreDetail.setAdapter(this.storeDetailAdapter);
		this.lvStoreDetail.setAutoListViewListener(this);
		// Older history comes only from onRefresh, so bottom loading is off and onLoad does
		// nothing.
		this.lvStoreDetail.setPageSize(WebResultCode.PAGEINDEX);
		this.lvStoreDetail.setDividerHeight(0);
		this.lvStoreDetail.setLoadEnable(false);
		
		// Lets a drag on the list close the keyboard (see onTouch).
		this.lvStoreDetail.setOnTouchListener(this);

		this.llLargeImage = (LinearLayout) findViewById(R.id.llLargeImage);
		this.llLargeImage.setOnClickListener(this);
		
		this.ivLargeImage = (ImageView) findViewById(R.id.ivLargeImage);
		
		this.rlMessage = (RelativeLayout) findViewById(R.id.rlMessage);
		this.etMessage = (EditText) findViewById(R.id.etMessage);
		this.etMessage.setOnFocusChangeListener(this);
        this.etMessage.addTextChangedListener(this);

		this.btnSend = (Button) findViewById(R.id.btnSend);
		this.btnSend.setOnClickListener(this);

		showInProcess();
		// First request uses pi 0, the newest page; showInProcess is hidden again in
		// doSyncStoreMessagesFinished.
		ThreadManager.doSyncStoreMessages(this.pi, this.storeId, this, true);
	}
	
	
	

	@Override
	public void onBackPressed() {
		// Back first closes the large-image overlay through the llLargeImage branch of onClick,
		// and leaves the screen only when no overlay is showing.
		if(this.llLargeImage.getVisibility() == View.VISIBLE){
			this.llLargeImage.performClick();
			return ;
		}
		
		super.onBackPressed();
	}




	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnStoreInfo && checkLogin()){
	        Intent intent = new Intent(this, StoreDetail.class);
	        intent.putExtra("Store", this.store);
	        intent.putExtra("Type", 1);
	        startActivity(intent);
		}

		if (v.getId() == R.id.btnSend) {
			// Text that is empty or only whitespace is not sent, and a toast asks the user to
			// write something.
			if (!ValueUtil.isEmpty(this.etMessage.getText().toString().trim())) {
				// Blocks double sending while the request runs; doSendMsgToStoreFinished enables
				// the button again on any result.
				v.setEnabled(false);
				UserMessages message = new UserMessages();
				message.setCreateDate(DateTimeUtil.currentDate());
				message.setNotificationTarget(null);
				message.setNotificationContent(this.etMessage.getText().toString().trim());
				// The title holds the sender's user name, so ClientUserSvc.loginUser() must be set
				// before a send.
				message.setNotificationTitle(String.format("'%s'给你发送了一条消息", ClientUserSvc.loginUser().getUserName()));
				message.setNotificationType(UserMessages.NT_USER_TO_Store);

				message.setFrom(ClientUserSvc.loginUser().getUserID());
				message.setTo(this.storeId);

				ThreadManager.doSendMsgToStore(message, this, true);
			} else {
				Toast.makeText(this, "亲说点什么吧", Toast.LENGTH_SHORT).show();
			}
		}
		
		if(v.getId() == R.id.llLargeImage){
			this.llLargeImage.setVisibility(View.GONE);
		}
		
		if(v.getId() == R.id.ivUImage){
			this.llLargeImage.setVisibility(View.VISIBLE);
			this.llLargeImage.bringToFront();
			
			// The URL is the tag getView puts on the image; when it is missing the overlay opens
			// without loading a new image.
			Object imgUrl = v.getTag(R.id.tag_media_src_key);
			if(imgUrl != null){
				MediaUtil.setRemoteImage(this.ivLargeImage, imgUrl.toString());
			}
		}
		
		if(v.getId() == R.id.tvSLink){
			// The tag holds the post link set in getView, and the link is opened by any app that
			// handles ACTION_VIEW.
			Object url = v.getTag();
			if(url != null){
				Intent i = new Intent(Intent.ACTION_VIEW);  
				i.setData(Uri.parse(url.toString()));
				startActivity(i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void doSyncStoreMessagesFinished(MessageObject msgObject) {
		// The shared Interest.needRefresh flag is raised on every reply, failed ones included.
		Interest.needRefresh = true;
		this.hideInProcess();
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			List<UserMessages> apend = (List<UserMessages>) msgObject.list0;

			if (msgObject.num0 == 0) {
				this.storeMessages = apend;
				
				this.store = (Store)msgObject.obj0;
				this.storeUsers = (StoreUsers)msgObject.obj1;
				if(this.storeUsers != null && this.storeUsers.getStatus() == 1){
					focused = true;
				}

				this.storeDetailAdapter.notifyDataSetChanged();
				this.lvStoreDetail.setSelection(apend.size());
			} else {
				this.storeMessages.addAll(0, apend);

				this.storeDetailAdapter.notifyDataSetChanged();
				this.lvStoreDetail.setSelection(apend.size());
			}
		} else if (msgObject.num0 > 0) {
			// A failed older page is asked for again by the next refresh.
			this.pi = msgObject.num0 - 1;
		}

		// Both loading indicators stop whatever the result, so a failed refresh does not leave the
		// spinner running.
		this.lvStoreDetail.stopLoad();
		this.lvStoreDetail.stopRefresh();
		// The store's messages are marked read even when the request failed.
		UserMessagesSvc.makeStoreMessageReaded(this.storeId);
	}

	public void doSendMsgToStoreFinished(MessageObject msgObject) {
		Interest.needRefresh = true;
		// The text box is cleared only on success, so a failed message stays there for another
		// try.
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			UserMessages messages = (UserMessages) msgObject.obj0;
			if(messages != null){
				this.storeMessages.add(messages);
				this.storeDetailAdapter.notifyDataSetChanged();
				// Selecting size(), one past the last index, scrolls to the newly added message.
				this.lvStoreDetail.setSelection(this.storeMessages.size());
			}
			
			this.etMessage.setText("");
		}
		this.btnSend.setEnabled(true);
	}

	@Override
	public void doSyncUnReadNotificationsFinished(MessageObject msgObject) {
		Interest.needRefresh = true;
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			this.pi = 0;
			ThreadManager.doSyncStoreMessages(this.pi, this.storeId, this, true);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(R.string.app_name);
		}
	}

	@Override
	public void onValuChanged(int key, Object value) {
		// Only key 6 closes this screen; other keys are ignored.
		if (key == 6) {
			this.finish();
		}
	}

	@Override
	public void onRefresh() {
		// Incremented before the request, so from pi 0 the first pull asks for page 1; a failed
		// reply sets pi back to num0 - 1.
		this.pi++;
		ThreadManager.doSyncStoreMessages(this.pi, this.storeId, this, true);
	}

	@Override
	public void onLoad() {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any drag closes the keyboard, and returning false leaves the list free to scroll.
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			if(this.etMessage != null){
				this.hideSoftKeyBoard(this.etMessage);
			}
		}
		
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// When the input box gets focus, the list jumps to the newest message.
			this.lvStoreDetail.setSelection(this.storeMessages.size());
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * Keyboard height from the last pass, 0 while hidden; it stops relayout when nothing changed.
	 */
	int okbH = 0;
	@Override
	public void onGlobalLayout() {
		  Rect r = new Rect();

	        rootView().getWindowVisibleDisplayFrame(r);

	        // maxH is the height below the top of the visible frame, and winH is what is still
	        // visible. Their difference is the keyboard height. For example, with a window of
	        // 1920, r.top 60 and r.bottom 1100, maxH is 1860, winH is 1040 and the keyboard is
	        // 820.
	        int maxH = ViewUtil.windowHeight() - r.top;

	        int winH = r.bottom - r.top;

	        int nkbH = 0;
	        
	        if (maxH - winH != 0) {
	        	nkbH = maxH - winH;
	        }

	        // setLayoutParams triggers another layout pass and another call here, so the list is
	        // resized only when the height has changed.
	        if(nkbH != okbH){
	            okbH = nkbH;

	            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) lvStoreDetail.getLayoutParams();
	            // The list gets what remains after 104dp and the keyboard; following the example,
	            // 1860 - px(104) - 820.
	            param2.height = (int) (maxH - ViewUtil.pixelFromDp(104) - okbH);
	            lvStoreDetail.setLayoutParams(param2);
	            // Scrolls to the newest row only while a keyboard is showing.
	            if(okbH != 0){
		            lvStoreDetail.setSelection(storeMessages.size());
	            }
	        }
	}

	/**
	 * Draws storeMessages straight from the activity; getItem returns null, so rows are reached by
	 * position only.
	 */
	public class StoreDetailAdapter extends BaseAdapter {

		public int getCount() {
			return StoreUserMsg.this.storeMessages.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			StoreDetailAdapter.ViewHolder holder = null;
			// A recycled row brings its ViewHolder in the tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView != null) {
				holder = (StoreDetailAdapter.ViewHolder) convertView.getTag();
			}

			if (holder == null) {
				convertView = StoreUserMsg.this.mInflater.inflate(R.layout.v_store_detail_row, null);

				holder = new StoreDetailAdapter.ViewHolder();

				holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				holder.rlUserMessage = (RelativeLayout) convertView.findViewById(R.id.rlUserMessage);
				holder.ivUFrom = (ImageView) convertView.findViewById(R.id.ivUFrom);
				holder.llMessContent = (LinearLayout) convertView.findViewById(R.id.llMessContent);
				holder.ivUImage = (ImageView) convertView.findViewById(R.id.ivUImage);
				holder.tvUWords = (TextView) convertView.findViewById(R.id.tvUWords);
				holder.ivUTo = (ImageView) convertView.findViewById(R.id.ivUTo);

				holder.llStoreMessage = (LinearLayout) convertView.findViewById(R.id.llStoreMessage);

				holder.tvSTitle = (TextView) convertView.findViewById(R.id.tvSTitle);
				holder.ivSPhoto = (ImageView) convertView.findViewById(R.id.ivSPhoto);
				holder.tvSDesc = (TextView) convertView.findViewById(R.id.tvSDesc);
				holder.tvSLink = (TextView) convertView.findViewById(R.id.tvSLink);

				convertView.setTag(holder);
			}

			UserMessages message = StoreUserMsg.this.storeMessages.get(position);
			int type = message.getNotificationType();

			// NT_STORE_MESS is a store post drawn with the card layout. Its target must be a
			// StoreMessage.
			if (type == UserMessages.NT_STORE_MESS) {
				holder.rlUserMessage.setVisibility(View.GONE);
				holder.llStoreMessage.setVisibility(View.VISIBLE);

				// The title, description and link below fall back to empty or hidden when null, so
				// a recycled row shows no stale text.
				StoreMessage storeMessage = (StoreMessage) message.getTarget();
				
				if(storeMessage.getMsgTitle() != null){
					holder.tvSTitle.setText(storeMessage.getMsgTitle());
				}else{
					holder.tvSTitle.setText("");
				}
				
				if(storeMessage.getMsgImage() != null && storeMessage.getMsgImage().getImageUrl() != null){
					MediaUtil.setRemoteImage(holder.ivSPhoto, storeMessage.getMsgImage().getImageUrl());
					
					if(storeMessage.getMsgImage().getImageHeight() != null && storeMessage.getMsgImage().getImageWidth() != null){
						// Scales the photo to the screen width less 24dp and keeps its aspect
						// ratio. For example, with 1008px of width and a 600x400 image, the height
						// is 400/600 × 1008 = 672.
						float width = (int)(ViewUtil.windowWidth() - ViewUtil.pixelFromDp(24));
						
						float height = storeMessage.getMsgImage().getImageHeight() / (float)storeMessage.getMsgImage().getImageWidth();
						
						height = height * width;
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
						params.leftMargin = (int) ViewUtil.pixelFromDp(2);
						params.rightMargin = (int) ViewUtil.pixelFromDp(2);
						holder.ivSPhoto.setLayoutParams(params);
					}
					
					holder.ivSPhoto.setVisibility(View.VISIBLE);
				}else{
					// Without the size fields, the previous layout params of a recycled view
					// remain.
					holder.ivSPhoto.setImageResource(0);
					holder.ivSPhoto.setVisibility(View.GONE);
				}
				
				if(storeMessage.getMsgDesc() != null){
					holder.tvSDesc.setText(storeMessage.getMsgDesc());
				}else{
					holder.tvSDesc.setText("");
				}
				
				if(storeMessage.getMsgLink() != null){
					holder.tvSLink.setVisibility(View.VISIBLE);
					holder.tvSLink.setTag(storeMessage.getMsgLink());
					holder.tvSLink.setOnClickListener(StoreUserMsg.this);
				}else{
					holder.tvSLink.setVisibility(View.GONE);
				}
			} else {
				holder.rlUserMessage.setVisibility(View.VISIBLE);
				holder.llStoreMessage.setVisibility(View.GONE);

				// New params on each bind, so an ALIGN_PARENT rule from the other side does not
				// carry over into a recycled row.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				int padding = (int) ViewUtil.pixelFromDp(7);
				int margin = (int) ViewUtil.pixelFromDp(45);

				// NT_STORE_TO_USER comes from the store: left bubble with the store avatar. It needs store
				// to be loaded. Any other type is the user's own message: right bubble with the
				// user's face.
				if (type == UserMessages.NT_STORE_TO_USER) {
					holder.ivUFrom.setVisibility(View.VISIBLE);
					holder.ivUTo.setVisibility(View.GONE);
					MediaUtil.setRemoteImage(holder.ivUFrom, StoreUserMsg.this.store.getStoreImage().getImageUrl());

					param.leftMargin = margin;
					param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

					holder.tvUWords.setTextColor(StoreUserMsg.this.getResources().getColor(R.color.text_black));
					Drawable drawable = (NinePatchDrawable) StoreUserMsg.this.getResources().getDrawable(R.drawable.ic_user_message_left_bg);
					holder.llMessContent.setBackgroundDrawable(drawable);
				} else {
					holder.ivUFrom.setVisibility(View.GONE);
					holder.ivUTo.setVisibility(View.VISIBLE);
					MediaUtil.setRemoteImage(holder.ivUTo, ClientUserSvc.loginUser().getUserFace().getImageUrl());

					param.rightMargin = margin;
					param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

					holder.tvUWords.setTextColor(Color.WHITE);
					Drawable drawable = (NinePatchDrawable) StoreUserMsg.this.getResources().getDrawable(R.drawable.ic_user_message_right_bg);
					holder.llMessContent.setBackgroundDrawable(drawable);
				}

				// Bubbles are at most the window width less 100dp.
				int maxWidth = (int) (ViewUtil.windowWidth() - ViewUtil.pixelFromDp(100));

				int width = 0;
				
				if (message != null && message.getNotificationContent() != null) {
					// Content starting with "{" is read as a JSON image with image_url,
					// image_width and image_height; anything else is plain text.
					if (message.getNotificationContent().startsWith("{")) {
						holder.ivUImage.setVisibility(View.VISIBLE);
						holder.tvUWords.setVisibility(View.GONE);

						// Image bubbles are a fixed 100dp wide, and the picture fills that width
						// less three paddings.
						width = (int) ViewUtil.pixelFromDp(100);
						// A recycled row's image, url and size are cleared first, for a content
						// that lacks them.
						holder.ivUImage.setImageResource(0);
						holder.ivUImage.setTag(R.id.tag_media_src_key, null);
						holder.ivUImage.setLayoutParams(new LinearLayout.LayoutParams(width - padding * 3, width - padding * 3));
						
						try {
							JSONObject image = new JSONObject(message.getNotificationContent());
							String imagUrl = image.getString("image_url");

							// The URL is applied before the size is read, so a missing or zero
							// size still shows the image in the square placeholder.
							MediaUtil.setRemoteImage(holder.ivUImage, imagUrl, 3);
							holder.ivUImage.setTag(R.id.tag_media_src_key, imagUrl);
							
							int imgW = image.getInt("image_width");
							int imgH = image.getInt("image_height");
							
							int iw = width - padding * 3;
							// Integer arithmetic: if 100dp is 300px and 7dp is 21px, iw is 237,
							// and an 800x600 image gives 237*600/800 = 177. If image_width is 0,
							// the division throws, the exception is caught and the square remains.
							int ih = iw * imgH / imgW;
							
							LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(iw, ih);
							holder.ivUImage.setLayoutParams(imgParams);

						} catch (Exception e) {

						}
					} else {
						holder.ivUImage.setVisibility(View.GONE);
						holder.tvUWords.setVisibility(View.VISIBLE);
						
						// Width fits the measured text plus three paddings and is capped at
						// maxWidth, so long text wraps inside the cap.
						width = ViewUtil.textWidth(holder.tvUWords.getPaint(), message.getNotificationContent()) + padding * 3;
						if (width > maxWidth) {
							width = maxWidth;
						}
					}
				} else {
					// With null content both views are hidden and the bubble gets width 0.
					holder.ivUImage.setVisibility(View.GONE);
					holder.tvUWords.setVisibility(View.GONE);
				}
				
				param.width = width;

				// Set for image rows too, where tvUWords is hidden.
				holder.tvUWords.setText(message.getNotificationContent());
				holder.llMessContent.setLayoutParams(param);
				holder.ivUImage.setOnClickListener(StoreUserMsg.this);
				// The double padding goes on the left for store messages and on the right for the
				// user's own.
				if (type == UserMessages.NT_STORE_TO_USER) {
					holder.llMessContent.setPadding(padding * 2, padding, padding, padding);
				} else {
					holder.llMessContent.setPadding(padding, padding, padding * 2, padding);
				}

				holder.ivUImage.invalidate();
				holder.tvUWords.invalidate();
			}

			// Every row type shows a date from getCreateDate, including store post cards.
			holder.tvDate.setText(DateTimeUtil.caculate2(message.getCreateDate()));

			convertView.invalidate();
			StoreUserMsg.this.lvStoreDetail.invalidate();

			return convertView;
		}

		/**
		 * Cached child views of a row, kept in the row's tag so that recycled rows skip the
		 * lookups.
		 */
		class ViewHolder {
			TextView tvDate;

			RelativeLayout rlUserMessage;
			ImageView ivUFrom;
			ImageView ivUTo;
			LinearLayout llMessContent;
			ImageView ivUImage;
			TextView tvUWords;

			LinearLayout llStoreMessage;
			TextView tvSTitle;
			ImageView ivSPhoto;
			TextView tvSDesc;
			TextView tvSLink;
		}
	}

}
