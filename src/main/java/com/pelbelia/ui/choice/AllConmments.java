/*
 * Shows every comment of one product in a paging list, and opens editors or user pages from it.
 * onCreate reads the Product extra, wires the adapter and asks for page 0.
 * doFetchAllCommentsOfProductFinished then fills the shared comments list that the inner adapter
 * reads, and onRefresh and onLoad drive later pages through the pi counter. Taps on a row's text
 * or on the edit button open CommentEdit. A new comment reported back through onValuChanged is
 * merged into the list and passed on to the previous screen.
 */
package com.pelbelia.ui.choice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Comments;
import com.pelbelia.domain.Product;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AllConmments extends BSActivity implements AutoListView.AutoListViewListener,View.OnClickListener{
	AutoListView lvAllConmments;
	AllConmmentsAdapter allConmmentsAdapter;
	LayoutInflater mInflater;
	/**
	 * Shared by the fetch callback, the adapter and onValuChanged; the callback may swap in the
	 * fetched list instead of filling this one.
	 */
	List<Comments> comments = new ArrayList<Comments>();
	Product product;
	String pId;
	/**
	 * Page index of the last request: 0 on first load and after refresh, and raised by each
	 * onLoad.
	 */
	int pi;
	ImageView ivBtnEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_all_comments);
		mInflater = LayoutInflater.from(this);
		
		if(getIntent().hasExtra("Product")){
			product = (Product)getIntent().getSerializableExtra("Product");
		}
		allConmmentsAdapter = new AllConmmentsAdapter();
		lvAllConmments = (AutoListView)findViewById(R.id.lvAllComments);
		lvAllConmments.setAdapter(allConmmentsAdapter);
		lvAllConmments.setAutoListViewListener(this);
		lvAllConmments.setDividerHeight(0);
		
		ivBtnEdit = (ImageView)findViewById(R.id.ivBtnEdit);
		// The edit button always gets this screen's product, also before any comment is drawn.
		ivBtnEdit.setTag(product);
		ivBtnEdit.setOnClickListener(this);
		 
		showInProcess();
		// The screen needs the Product extra, because pId comes from it and each row's product is
		// compared with pId.
		pId = product.getProductId()	;
		ThreadManager.doFetchAllCommentsOfProduct(pId, pi, this, true);
		
		
	}

	/**
	 * Only WRC_BUSINESS_DATA_SUCCESS changes the list. When num0 is 0 the page replaces the list, as on first
	 * load or refresh; otherwise it is appended. Any result still stops the list's load and
	 * refresh indicators.
	 */
	public void doFetchAllCommentsOfProductFinished(MessageObject msgObject){
		hideInProcess();
		
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			if(msgObject.num0==0){
				comments = (List<Comments>) msgObject.list0;
			}else{
				comments.addAll((List<Comments>) msgObject.list0);
			}
			allConmmentsAdapter.notifyDataSetChanged();
		}else if(msgObject.num0>0){
			// A failed further page is asked for again by the next load.
			pi=msgObject.num0-1;
		}
		
		hideInProcess();
		lvAllConmments.stopLoad();
		lvAllConmments.stopRefresh();
	}
	
	/**
	 * Rows are read straight from the comments field, so every change to that field is followed by
	 * notifyDataSetChanged.
	 */
	public class AllConmmentsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the comment; getView looks rows up in comments by
			// position itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			
			// A recycled row carries its ViewHolder as its tag; a row without one is inflated
			// fresh and gets a new holder stored on it.
			if(convertView!=null){
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			if(viewHolder==null){
				convertView = mInflater.inflate(R.layout.v_all_comments_row, null);
				viewHolder = new ViewHolder();
				viewHolder.ivComUser = (BSUserFace)convertView.findViewById(R.id.ivComUser);
				viewHolder.tvComUser = (TextView)convertView.findViewById(R.id.tvComUser);
				viewHolder.tvComDate = (TextView)convertView.findViewById(R.id.tvComDate);
				viewHolder.tvComContent = (TextView)convertView.findViewById(R.id.tvComContent);
				
				convertView.setTag(viewHolder);
			}
			
			Comments comment = comments.get(position);
			ClientUser cu = comment.getCommentBy();
			Product p = comment.getCommentProd();
			 
			if(cu!=null){
				String userName = cu.getUserName();
				if(!ValueUtil.isEmpty(userName)){
					// Names over 8 characters are cut to the first 7 plus an ellipsis. A
					// 10-character name shows as 7 characters and '…', while an 8-character name
					// stays whole.
					int len = userName.length();
					if(len>8)
						userName = userName.substring(0, 7)+"…";
				}
				 
				MediaUtil.setUserFace(viewHolder.ivComUser, cu);
				viewHolder.tvComUser.setText(userName);
				
				// The viewer's own face gets no listener and no tag, so only other users' faces
				// lead to UserCenter through onClick.
				if(cu.getUserID().equals(ClientUserSvc.loginUserID())){
					viewHolder.ivComUser.setOnClickListener(null);
					viewHolder.ivComUser.setTag(null);
				}else{
					viewHolder.ivComUser.setOnClickListener(AllConmments.this);
					viewHolder.ivComUser.setTag(cu);
				}
			}
			
			// Date and text are filled only for comments whose product matches this screen's pId.
			if(p.getProductId().equals(pId)){
				if(comment!=null){
					viewHolder.tvComDate.setText(DateTimeUtil.caculate(comment.getCommentDate()));
					String content = comment.getContents();
					ValueUtil.setRichText(viewHolder.tvComContent, content);
					
				}
			}
			
			// Tapping the text starts a reply. The plain tag holds this screen's product and the
			// keyed tag holds the comment's author, and onClick hands both to CommentEdit.
			viewHolder.tvComContent.setOnClickListener(AllConmments.this);
			viewHolder.tvComContent.setTag(product);
			viewHolder.tvComContent.setTag(R.id.tag_src_user_key, cu);
			
			return convertView;
		}
		
		class ViewHolder{ 
			BSUserFace ivComUser;
			TextView tvComUser;
			TextView tvComDate;
			TextView tvComContent;
			
			
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// The three branches are chosen by view id, and each one opens a different screen.
		if(v.getId()==R.id.ivBtnEdit){
			
			Intent i = new Intent(this,CommentEdit.class);
			i.putExtra("Product", (Product)v.getTag());
			startActivity(i);
		}
		
		if (v.getId() == R.id.tvComContent) {
			
			// Replying needs a login; when checkLogin returns false, nothing opens.
			if (!this.checkLogin())
				return;
			
			Intent i = new Intent(this,CommentEdit.class);
			i.putExtra("Product", (Product)v.getTag());
			i.putExtra("ClientUser", (ClientUser) v.getTag(R.id.tag_src_user_key));
			startActivity(i);
		}
		
		if (v.getId() == R.id.ivComUser) {
			ClientUser clientUser = (ClientUser)v.getTag();
			
			// Checks again so the viewer's own page is never opened from here.
			if(clientUser.getUserID().equals(ClientUserSvc.loginUserID()))
				return;
			
			Intent i = new Intent(this,UserCenter.class);
			i.putExtra("ClientUser", clientUser);
			startActivity(i);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the result replace the whole list in the fetch callback.
		pi = 0;
		ThreadManager.doFetchAllCommentsOfProduct(pId, pi, this, true);
	}

	@Override
	public void onLoad() {
		pi++;
		ThreadManager.doFetchAllCommentsOfProduct(pId, pi, this, true);
	}
	
	@Override
	public void onValuChanged(int key, Object value) {
		// 2: a new comment was posted on the product
		if(key==2){
			// CommentEdit sends the saved comment under this key, with its poster filled in.
			Comments newComment = (Comments)value;
			
			comments.add(newComment);
			
			// Sorts by comment date, newest first, as the pages come.
			Collections.sort(comments, new Comparator<Comments>() {
				@Override
				public int compare(Comments lhs, Comments rhs) {
					Date c1 = lhs.getCommentDate();
					Date c2 = rhs.getCommentDate();
					
					return c2.compareTo(c1);
				}
			});
			
			allConmmentsAdapter.notifyDataSetChanged();
			
			// The same comment is passed on, under the same key, to the screen returned by
			// getPrevious.
			this.getPrevious(this).onValuChanged(2, value);
		}
	}
	
}
