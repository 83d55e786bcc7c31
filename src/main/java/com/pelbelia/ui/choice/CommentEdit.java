/*
 * Lets the user write a comment or a reply on a product, with emoticons and @-mentions, and submit
 * it. onCreate takes the Product and an optional ClientUser to reply to. btnOK builds a Comments
 * object and hands it to ThreadManager, whose answer arrives in doSubmitCommentFinished; that
 * method reports the comment to the previous screen under key 2 and closes this one.
 * onGlobalLayout tracks the soft keyboard's height and puts the emoticon grid at that height in
 * its place. ivFace's tag (1 for keyboard, 0 for grid) keeps onClick, onResume and the layout
 * listener in step.
 */
package com.pelbelia.ui.choice;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.pelbelia.domain.Comments;
import com.pelbelia.domain.Product;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.mine.UserRelation;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;

public class CommentEdit extends BSActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener{
	Product product;
	/**
	 * Author being replied to, or null for a plain comment; it decides the hint and the reply
	 * prefix.
	 */
	ClientUser answerUser;
	Button btnOK;
	EditText etDesc;
	ImageView ivFace;
	ImageView ivFriends;
	GridView gvEms;
	EmsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_comment_edit);
		
		if(getIntent().hasExtra("Product")){
			product = (Product) getIntent().getSerializableExtra("Product");
		}
		
		if(getIntent().hasExtra("ClientUser")){
			answerUser = (ClientUser) getIntent().getSerializableExtra("ClientUser");
		}
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		
		etDesc = (EditText) findViewById(R.id.etDesc);
		
		ivFace = (ImageView) findViewById(R.id.ivFace);
		ivFace.setOnClickListener(this);
		// Tag 1 means the keyboard should be up, and onResume reopens it while the tag stays 1.
		ivFace.setTag(1);
		
		ivFriends = (ImageView) findViewById(R.id.ivFriends);
		ivFriends.setOnClickListener(this);
		
		gvEms = (GridView) findViewById(R.id.gvEms);
		adapter = new EmsAdapter();
		gvEms.setAdapter(adapter);
		gvEms.setOnItemClickListener(this);
		
		ViewGroup.LayoutParams params = gvEms.getLayoutParams();
		// The grid starts with no height and gets one only in onGlobalLayout, once the keyboard
		// closes.
		params.height = 0;
		gvEms.setLayoutParams(params);
		
		etDesc.requestFocus();
		
		if(getIntent().hasExtra("Description")){
			ValueUtil.setRichText(etDesc, getIntent().getStringExtra("Description"));
		}
		
		// Registered so that onGlobalLayout runs on each layout pass of the root view.
		rootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		String hint = "亲，说点什么吧";	
		if (answerUser != null) {
			hint = String.format("回复 %s",answerUser.getUserName());
		}
		etDesc.setHint(hint);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		
		Integer tag = (Integer)ivFace.getTag();
		if (tag!=null && tag==1) {
			showSoftKeyBoard(etDesc);
		}
		
	}

	@Override
	public void onClick(View v){
		if (v.getId()==R.id.ivFace) {
			// Switches between keyboard and grid and flips the tag; the sizes follow in
			// onGlobalLayout when the keyboard height changes.
			if (v.getTag()==Integer.valueOf(1)) {
				hideSoftKeyBoard(etDesc);
				v.setTag(0);
				((ImageView)v).setImageResource(R.drawable.ic_indictor_keyborad);
			}else {
				showSoftKeyBoard(etDesc);
				v.setTag(1);
				((ImageView)v).setImageResource(R.drawable.ic_indictor_face);
			}
		}
		if(v.getId()==R.id.ivFriends){
			Intent i = new Intent(this, UserRelation.class);
			i.putExtra("OpeType",3);
			i.putExtra("ClientUser", ClientUserSvc.loginUser());
			// Request code 14 is matched in onActivityResult, which inserts the chosen user as a
			// mention.
			startActivityForResult(i, 14);
			
			hideSoftKeyBoard(etDesc);
		}
		
		if(v.getId()==R.id.btnOK){
			String content = etDesc.getText().toString();
			// The 1000-character limit is checked on the typed text, before any reply prefix is
			// added.
			if(etDesc.getText().length()>1000){
				Toast.makeText(this, "评论不能超过1000个字", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(content.length()>0){
				// The comment carries only ids: a bare ClientUser with the login id and a bare
				// Product with this product's id.
				ClientUser cu = new ClientUser();
				Product prod = new Product();
				prod.setProductId(product.getProductId());
				cu.setUserID(ClientUserSvc.loginUserID());
				
				Comments comments = new Comments();
				comments.setCommentsId(RainbowID.newID());
				
				if (answerUser != null) {
					// With a reply target, the text becomes the prefix with the user's name, then
					// a newline, then the typed text.
					content = String.format("回复 %s:\n%s",answerUser.getUserName(),content);
				}
				
				comments.setContents(content);
				comments.setCommentDate(DateTimeUtil.currentDate());
				comments.setCommentProd(prod);
				comments.setCommentBy(cu);
				comments.setStatus(1);
				
				hideSoftKeyBoard(etDesc);
				showInProcess();
				ThreadManager.doSubmitComment(this, comments, true);
			}else{
				Toast.makeText(this, "亲，说点什么吧", Toast.LENGTH_SHORT).show();;
			}
		}
	}
	
	public void doSubmitCommentFinished(MessageObject msgObject){
		hideInProcess();
		
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			Comments comments = (Comments)msgObject.obj0;
			// The poster is swapped for the full login user, so list rows built from this comment,
			// as in AllConmments, have a name and a face to show.
			comments.setCommentBy(ClientUserSvc.loginUser());
			this.getPrevious(this).onValuChanged(2, comments);
			this.finish();
		}else{
			Toast.makeText(this, msgObject.resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==13){
				String topic=data.getStringExtra("Topic");
				String content = etDesc.getText()+topic;
				
				// The text is joined only to measure it; the topic is inserted at the cursor only
				// if the total stays within 1000 characters.
				if(content.length()<=1000){
					etDesc.getText().insert(etDesc.getSelectionStart(), topic);
				}else{
					Toast.makeText(this, "描述不能超过1000个字", Toast.LENGTH_SHORT).show();
				}
			}
			if(requestCode==14){
				ClientUser user = (ClientUser) data.getSerializableExtra("ClientUser");
				
				// E.g. 995 typed characters plus ' @Ann ' (6 characters) make 1001, so the mention
				// is refused with a toast.
				String uName=String.format(" @%s ", user.getUserName());
				String content = etDesc.getText()+uName;
				
				if(content.length()<=1000){
					etDesc.getText().insert(etDesc.getSelectionStart(),uName);
				}else{
					Toast.makeText(this, "描述不能超过1000个字", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	int okbH = 0;
	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		// maxH is the window height below the visible frame's top, and winH is the visible frame's
		// height; their difference is the keyboard height. E.g. window 1920, top 60 and bottom
		// 1100 give maxH 1860 and winH 1040, so nkbH is 820.
		rootView().getWindowVisibleDisplayFrame(rect);
		
		int maxH =  ViewUtil.windowHeight() - rect.top;
		int winH = rect.bottom - rect.top;
		int nkbH = 0;
		if (maxH != winH){
			nkbH = maxH - winH;
		}
		
		// Acts only when the keyboard height changes. When the keyboard closes (nkbH 0), the grid
		// takes the last keyboard height okbH: with the numbers above it gets 820, and the edit
		// box gets 1860 minus 100 dp minus 820. When the keyboard opens, the grid drops to 0.
		if (nkbH != okbH) {
			
			int gvH=0;
			if(nkbH==0)
				gvH=okbH;
			
			ViewGroup.LayoutParams etParams = etDesc.getLayoutParams();
			etParams.height = (int)(winH - ViewUtil.pixelFromDp(100) - gvH);
			etDesc.setLayoutParams(etParams);
			
			ViewGroup.LayoutParams gvParams = gvEms.getLayoutParams();
			gvParams.height = gvH;
			gvEms.setLayoutParams(gvParams);
			
			if(nkbH==0){
				ivFace.setImageResource(R.drawable.ic_indictor_keyborad);
				ivFace.setTag(0);
			}else{
				ivFace.setImageResource(R.drawable.ic_indictor_face);
				ivFace.setTag(1);
			}
			
			// Kept so the next close can size the grid, and so later layout passes at the same
			// height do nothing.
			okbH = nkbH;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The drawable's entry name loses its first 3 characters and becomes the text
		// '[img:NAME.gif]', which is what the comment stores; e.g. an entry named abcxyz gives
		// [img:xyz.gif].
		int resid = ValueUtil.emDrawables.get(position);
		String img = getResources().getResourceEntryName(resid);
		String spanText = String.format("[img:%s.gif]", img.substring(3));
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanText);

		DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
			
			@Override
			public Drawable getDrawable() {
				int mMaxHeight = etDesc.getLineHeight();
				// i is half the gap between line height and text size. With line height 40 and
				// text size 30, i is 5 and the bounds are (5,10,30,30), a 25 by 20 image inside
				// the line.
				int i = (int)((etDesc.getLineHeight()-etDesc.getTextSize())/2f);
				
				Drawable d = etDesc.getResources().getDrawable(resid);
				d.setBounds(i, i*2, mMaxHeight-i*2, mMaxHeight-i*2);
				return d;
			}
		};
		// The span covers the whole tag text, so the field shows the image while its text keeps
		// the tag.
		ssb.setSpan(span, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		etDesc.getText().insert(etDesc.getSelectionStart(), ssb);
	}
	
	class EmsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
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
			ImageView ivFace = null;
			if (convertView==null) {
				// Cells are plain ImageViews, reused as they are when the grid recycles them.
				ivFace = new ImageView(CommentEdit.this);
			}else {
				ivFace = (ImageView)convertView;
			}
			
			// Each cell is 40 dp square with a quarter of that as padding on every side, leaving
			// 20 dp for the image.
			int size = (int)ViewUtil.pixelFromDp(40);
			ivFace.setImageResource(ValueUtil.emDrawables.get(position));
			ivFace.setLayoutParams(new AbsListView.LayoutParams(size,size));
			ivFace.setPadding(size/4,size/4,size/4,size/4);
			
			return ivFace;
		}
		
	}
	
}
