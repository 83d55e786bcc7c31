/*
 * Shows the signed-in user's notifications in one list, split across four tabs: comments, praises,
 * follows and new articles, and system messages. A full request (category 0) fills all four lists
 * at once, and each tab's load-more request (categories 1 to 4) appends a page to that tab's own
 * list. The adapter always draws a tab header as row 0 and then the rows of the list that `type`
 * selects. Clicks on the header, on rows and on their parts all go to `onClick`, `onItemClick` and
 * `redirectForMessage`, which open the matching detail, profile or reply screen.
 */
package com.pelbelia.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Comments;
import com.pelbelia.domain.Praised;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.UserMessages;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.ProductSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.AllConmments;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.choice.CommentEdit;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own list listener, click listener and item listener, so every view the
 * adapter binds reports back here.
 */
public class UserMessage extends BSActivity implements AutoListView.AutoListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{

	AutoListView lvUserMessages;
	LayoutInflater mInflater;
	ClientUser clientUser;

	MessagesAdapter adapter;

	/**
	 * The adapter reassigns these each time it draws the header row, so they always point at the
	 * newest header.
	 */
	RelativeLayout rlMessage0,rlMessage1,rlMessage2,rlMessage3;
	ImageView ivMsgTip0,ivMsgTip1,ivMsgTip2,ivMsgTip3;

	/**
	 * The selected tab, from 1 to 4. It picks the list, the page counter and the header highlight.
	 * Other values leave the list empty apart from the header.
	 */
	int type = 1;
	/**
	 * One list per tab. They are built by `initData`, rebuilt on every full load, and only
	 * appended to by load-more results.
	 */
	List<UserMessages> commentMsgs;
	List<UserMessages> praisedMsgs;
	List<UserMessages> attendMsgs;
	List<UserMessages> systemMsgs;

	/**
	 * Page indexes for tabs 1 to 4 in that order. They start at 0 and go up by one on each
	 * load-more.
	 */
	int pi0,pi1,pi2,pi3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.a_user_message);
        mInflater=LayoutInflater.from(this);
        clientUser = ClientUserSvc.loginUser();

        initData();

        adapter = new MessagesAdapter();
        lvUserMessages = (AutoListView) findViewById(R.id.lvUserMessages);
	    lvUserMessages.setAdapter(adapter);
	    lvUserMessages.setAutoListViewListener(this);
	    lvUserMessages.setOnItemClickListener(this);

	    showInProcess();

	    // The first request fetches every category before the tab is read from the intent, so all
	    // four lists fill no matter which tab ends up selected.
	    ThreadManager.doSyncNotifications(this,0,pi0, true);

	    if(getIntent().hasExtra("NotifyType")){
	    	// A launch from a notification carries its own type code, which
	    	// `UserMessagesSvc.convertType` maps to a tab number.
	    	type = UserMessagesSvc.convertType(getIntent().getIntExtra("NotifyType",1));
	    }
	}

	public void scrollToTop() {
		lvUserMessages.scrollToTopAndRefresh();
	}

	@Override
	public void doSyncUnReadNotificationsFinished(MessageObject msgObject) {
		adapter.notifyDataSetChanged();
	}

	public void doSyncNotificationsFinished(MessageObject msgObject) {
		hideInProcess();

		// Only WRC_BUSINESS_DATA_SUCCESS changes the lists. The refresh and load indicators are
		// stopped whatever the result.
		if(msgObject.resultCode==WebResultCode.WRC_BUSINESS_DATA_SUCCESS){
    		// `num0` echoes the category that was requested. Case 0 is a full load that replaces
    		// all four lists, and cases 1 to 4 are one page for a single tab.
    		switch(msgObject.num0.intValue()){
    		case 0:
    			// The lists are cleared first so that a refresh does not append duplicates of
    			// messages already shown.
    			initData();
    			List<UserMessages> notifies = (List<UserMessages>) msgObject.list0;
    			// Each notification is sorted into a tab by its type. A type that matches no case
    			// is dropped and never shown.
    			for(UserMessages notify : notifies){
    				switch(notify.getNotificationType()){
    				case UserMessages.NT_COMMENT:
    				case UserMessages.NT_COMMENT_USER:
    					commentMsgs.add(notify);
    					break;
    				case UserMessages.NT_PRAISED:
    					praisedMsgs.add(notify);
    					break;
    				case UserMessages.NT_ATTENTION:
    				case UserMessages.NT_PUB_ARTICLE:
    				case UserMessages.NT_RENEW_ARTICLE:
    					attendMsgs.add(notify);
    					break;
    				case UserMessages.NT_SYSTEM:
    				case UserMessages.NT_AT:
    				case UserMessages.NT_REVIEW_CHOICE:
    					systemMsgs.add(notify);
    					break;
    				}
    			}

    			break;
    		case 1:
    			commentMsgs.addAll((List<UserMessages>) msgObject.list0);
    			break;
    		case 2:
    			praisedMsgs.addAll((List<UserMessages>) msgObject.list0);
    			break;
    		case 3:
    			attendMsgs.addAll((List<UserMessages>) msgObject.list0);
    			break;
    		case 4:
    			systemMsgs.addAll((List<UserMessages>) msgObject.list0);
    			break;
    		}
    		adapter.notifyDataSetChanged();
		}else{
			// A failed load-more steps its tab's page back, so the next one asks for it again.
			switch(msgObject.num0.intValue()){
			// `num1` is the page that was asked for. The counter steps back only while it still
			// equals that page. If a refresh reset pi0 to 0 while page 3 was loading, a failure
			// for page 3 leaves pi0 at 0.
			case 1: if(pi0==msgObject.num1.intValue()) pi0--; break;
			case 2: if(pi1==msgObject.num1.intValue()) pi1--; break;
			case 3: if(pi2==msgObject.num1.intValue()) pi2--; break;
			case 4: if(pi3==msgObject.num1.intValue()) pi3--; break;
			}
		}

		// Both indicators are stopped on every reply, because this callback cannot tell a refresh
		// from a load-more.
		lvUserMessages.stopRefresh();
		lvUserMessages.stopLoad();
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh restarts paging for every tab and reloads all categories with one
		// request.
		pi0 = pi1 = pi2 = pi3 = 0;
		ThreadManager.doSyncNotifications(this,0,pi0, true);
	}

	@Override
	public void onLoad() {
    	// Only the current tab's counter moves up. For example, with type 2 and pi1 at 1, page 2
    	// of category 2 is requested. A failure later steps pi1 back to 1.
    	int pi = 0;
    	switch(type){
    	case 1: pi0++; pi = pi0; break;
    	case 2: pi1++; pi = pi1; break;
    	case 3: pi2++; pi = pi2; break;
    	case 4: pi3++; pi = pi3; break;
    	}
	    ThreadManager.doSyncNotifications(this,type,pi, true);
	}

	private void initData(){
		commentMsgs = new ArrayList<UserMessages>();
		praisedMsgs = new ArrayList<UserMessages>();
		attendMsgs = new ArrayList<UserMessages>();
		systemMsgs = new ArrayList<UserMessages>();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// Positions here are shifted by two, so position 2 maps to index 0 of the tab's list.
			// An index out of range throws, and the catch below swallows it.
			int index = position-2;

			UserMessages message = null;
			// The comments tab has no case here, so `message` stays null and `redirectForMessage`
			// does nothing. Comment rows are opened through their own clickable parts instead.
			switch(type){
			case 2: message = praisedMsgs.get(index); break;
			case 3: message = attendMsgs.get(index); break;
			case 4: message = systemMsgs.get(index); break;
			}

			redirectForMessage(message);
		}catch(Exception e){ e.printStackTrace();}
	}

	@Override
	public void onClick(View v) {
		try{
		// Switching tabs keeps the loaded lists. It resets the list view and redraws, so the
		// header shows the new highlight and the rows come from the other list.
		if(v.getId()==R.id.rlMessage0){type = 1;lvUserMessages.reset(); adapter.notifyDataSetChanged();}
		if(v.getId()==R.id.rlMessage1){type = 2;lvUserMessages.reset(); adapter.notifyDataSetChanged();}
		if(v.getId()==R.id.rlMessage2){type = 3;lvUserMessages.reset(); adapter.notifyDataSetChanged();}
		if(v.getId()==R.id.rlMessage3){type = 4;lvUserMessages.reset(); adapter.notifyDataSetChanged();}

		if(v.getId()==R.id.ivSender){
			ClientUser user = (ClientUser) v.getTag();
			// Tapping your own avatar does nothing. Any other sender opens that user's profile.
			if(!user.getUserID().equals(ClientUserSvc.loginUserID())){
				Intent intent = new Intent(UserMessage.this, UserCenter.class);
				intent.putExtra("ClientUser", user);
				startActivity(intent);
			}
		}
		if(v.getId()==R.id.btnReplay){
			Comments comments = (Comments) v.getTag();

			// The reply screen gets the commented product and the comment's author, so the reply
			// goes to that person on that product.
			Intent intent = new Intent(UserMessage.this, CommentEdit.class);
			intent.putExtra("Product", comments.getCommentProd());
			intent.putExtra("ClientUser", comments.getCommentBy());
			startActivity(intent);
		}

		if(v.getId()==R.id.tvContents || v.getId()==R.id.llContents ){
			redirectForMessage((UserMessages) v.getTag());
		}
		// The related-product block carries a Product in its tag. It opens that product's article,
		// with the product attached.
		if(v.getId()==R.id.rlRelatArt){
			Product product = (Product) v.getTag();
			Intent intent = new Intent(this, ArticleDetail.class);
    		intent.putExtra("Article", product.getProductArticle());
    		intent.putExtra("Product", product);
    		startActivity(intent);
		}
		}catch(Exception e){ e.printStackTrace();}
	}

	/**
	 * Each notification type is tested by a separate `if`, so one message can start more than one
	 * screen only where the tests overlap, as in the NT_AT title checks. A null message or null
	 * type does nothing.
	 */
	private void redirectForMessage(UserMessages message){
		if(message!=null && message.getNotificationType()!=null){
			Intent intent;
			//praised Redict to Article Detail
			if(message.getNotificationType().intValue()==UserMessages.NT_PRAISED){
				Praised parised = (Praised) message.getTarget();

				Article art = null;
				intent = new Intent(this, ArticleDetail.class);
				// Target type 0 means the praised id is an article. Any other value means it is a
				// product, whose article is then loaded by id.
				if(parised.getTargetType().intValue()==0){
					art = ArticleSvc.loadById(parised.getPraisedTarget());
				}else{
					Product prod = ProductSvc.loadById(parised.getPraisedTarget());
					if(prod!=null){
						art = ArticleSvc.loadById(prod.getProductArticle().getArticleId());
						intent.putExtra("Product", prod);
					}
				}

				// When the article or product can't be loaded locally, nothing is opened.
				if(art!=null){
					intent.putExtra("Article", art);
					startActivity(intent);
				}
			}
			//接受则直接跳转用户中心
			if(message.getNotificationType().intValue()==UserMessages.NT_ATTENTION){
				ClientUser user = message.getSender();
				Intent intent1 = new Intent(UserMessage.this, UserCenter.class);
				intent1.putExtra("ClientUser", user);
				startActivity(intent1);
			}
			//new article or update article
			if(message.getNotificationType().intValue()==UserMessages.NT_PUB_ARTICLE
					|| message.getNotificationType().intValue()==UserMessages.NT_RENEW_ARTICLE){
				Article art = (Article) message.getTarget();
				Intent intent1 = new Intent(UserMessage.this, ArticleDetail.class);
				intent1.putExtra("Article", art);
				startActivity(intent1);
			}
			if(message.getNotificationType().intValue()==UserMessages.NT_AT){
				Product prod = (Product) message.getTarget();
				// The target is opened according to a keyword in the title. If a title contains
				// both keywords, two screens start, one for the product article and one for all
				// comments.
				if(message.getNotificationTitle().indexOf("宝贝")>=0){
					Intent intent1 = new Intent(UserMessage.this, ArticleDetail.class);
					intent1.putExtra("Article", prod.getProductArticle());
					intent1.putExtra("Product", prod);
					startActivity(intent1);
				}
				if(message.getNotificationTitle().indexOf("评论")>=0){
					Intent intent1 = new Intent(UserMessage.this, AllConmments.class);
					intent1.putExtra("Product", prod);
					startActivity(intent1);
				}
			}
			if(message.getNotificationType().intValue()==UserMessages.NT_SYSTEM){
				Intent intent1 = new Intent(UserMessage.this, MessageDetail.class);
				intent1.putExtra("UserMessages", message);
				startActivity(intent1);
			}
			if(message.getNotificationType().intValue()==UserMessages.NT_REVIEW_CHOICE){
				// Only the id is filled in from `getNotificationTarget`, so the detail screen gets
				// a bare Article with no other fields loaded.
				Article article = new Article();
				article.setArticleId(message.getNotificationTarget());
				intent = new Intent(UserMessage.this, ArticleDetail.class);
				intent.putExtra("Article", article);
				startActivity(intent);
			}
		}
	}

	/**
	 * A name longer than 8 characters is cut to its first 7 plus an ellipsis. A 10-character name
	 * becomes 7 characters plus "…", while an 8-character name is kept whole. `userName` must not
	 * be null, or `length()` throws.
	 */
	public CharSequence summartTitle( String summaryTitle, String userName){
		if(userName.length()>8){
			userName = userName.substring(0, 7)+"…";
		}
		CharSequence title = userName;
		// With no summary text the name comes back unstyled. Otherwise the name and summary are
		// joined, and only the name's characters are colored pink.
		if(!ValueUtil.isEmpty(summaryTitle)){
			SpannableStringBuilder builder = new SpannableStringBuilder(userName+summaryTitle);
			title = builder;
			ForegroundColorSpan pinkSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_pink));
			builder.setSpan(pinkSpan, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return title;
	}

	/**
	 * Row 0 is always the tab header. Row n is item n-1 of the list for the current `type`.
	 */
	public class MessagesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int count = 0;

			switch(type){
			case 1:  count = commentMsgs.size(); break;
			case 2:  count = praisedMsgs.size(); break;
			case 3:  count = attendMsgs.size(); break;
			case 4:  count = systemMsgs.size(); break;
			}

			// The extra 1 is the header row, so an empty tab still shows its header. A `type`
			// outside 1 to 4 gives a count of 1.
			return (count + 1);
		}

		@Override
		public Object getItem(int arg0) {
			// Clicks don't go through these. `onItemClick` and the view tags read the lists
			// directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Caches one message row's child views, so a recycled row skips the lookups.
		 */
		class ViewHolder{
			BSUserFace ivSender; //发送者头像
			LinearLayout llSummaryTitle; //摘要标题
			TextView tvSendTime,tvSummaryTitle,tvTargetName; //发送时间，发送方留言，被评论内容

			Button btnReplay;

			LinearLayout llContents; // App自消息可点击区域
			TextView tvContents; //App信息标题，评论信息，点赞信息

			RelativeLayout rlRelatArt; //相关的商品或文章
			ImageView ivArtPhoto; //商品配图
			TextView tvArtAuthor, tvArtTitle; //商品作者，商品名称
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position==0){
				// The header is inflated fresh every time and never recycled. It never gets a
				// ViewHolder tag, so a later row can't mistake it for a message row.
				convertView = mInflater.inflate(R.layout.v_user_message_header, null);

				rlMessage0 = (RelativeLayout) convertView.findViewById(R.id.rlMessage0);
				rlMessage1 = (RelativeLayout) convertView.findViewById(R.id.rlMessage1);
				rlMessage2 = (RelativeLayout) convertView.findViewById(R.id.rlMessage2);
				rlMessage3 = (RelativeLayout) convertView.findViewById(R.id.rlMessage3);

				ivMsgTip0 = (ImageView) convertView.findViewById(R.id.ivMsgTip0);
				ivMsgTip1 = (ImageView) convertView.findViewById(R.id.ivMsgTip1);
				ivMsgTip2 = (ImageView) convertView.findViewById(R.id.ivMsgTip2);
				ivMsgTip3 = (ImageView) convertView.findViewById(R.id.ivMsgTip3);

				rlMessage0.setOnClickListener(UserMessage.this);
				rlMessage1.setOnClickListener(UserMessage.this);
				rlMessage2.setOnClickListener(UserMessage.this);
				rlMessage3.setOnClickListener(UserMessage.this);

				// A tab's badge shows only when its unread count is above 0. INVISIBLE keeps the
				// badge's space, so the tab layout doesn't shift.
				int badget0 = UserMessagesSvc.countUnReadUserMessages(1);
				ivMsgTip0.setImageResource(R.drawable.btn_pink_bg);
				ivMsgTip0.setVisibility((badget0>0)?View.VISIBLE:View.INVISIBLE);

				int badget1 = UserMessagesSvc.countUnReadUserMessages(2);
				ivMsgTip1.setImageResource(R.drawable.btn_pink_bg);
				ivMsgTip1.setVisibility((badget1>0)?View.VISIBLE:View.INVISIBLE);

				int badget2 = UserMessagesSvc.countUnReadUserMessages(3);
				ivMsgTip2.setImageResource(R.drawable.btn_pink_bg);
				ivMsgTip2.setVisibility((badget2>0)?View.VISIBLE:View.INVISIBLE);

				int badget3 = UserMessagesSvc.countUnReadUserMessages(4);
				ivMsgTip3.setImageResource(R.drawable.btn_pink_bg);
				ivMsgTip3.setVisibility((badget3>0)?View.VISIBLE:View.INVISIBLE);

				// The selected tab gets the "on" background, white text on its child at index 1,
				// and a white badge in place of the pink one.
				switch(type){
				case 1:
					rlMessage0.setBackgroundResource(R.drawable.v_segment_left_on_bg);
					((TextView)rlMessage0.getChildAt(1)).setTextColor(Color.WHITE);
					ivMsgTip0.setImageResource(R.drawable.btn_white_bg);
					break;
				case 2:
					rlMessage1.setBackgroundResource(R.drawable.v_segment_center_on_bg);
					((TextView)rlMessage1.getChildAt(1)).setTextColor(Color.WHITE);
					ivMsgTip1.setImageResource(R.drawable.btn_white_bg);
					break;
				case 3:
					rlMessage2.setBackgroundResource(R.drawable.v_segment_center_on_bg);
					((TextView)rlMessage2.getChildAt(1)).setTextColor(Color.WHITE);
					ivMsgTip2.setImageResource(R.drawable.btn_white_bg);
					break;
				case 4:
					rlMessage3.setBackgroundResource(R.drawable.v_segment_right_on_bg);
					((TextView)rlMessage3.getChildAt(1)).setTextColor(Color.WHITE);
					ivMsgTip3.setImageResource(R.drawable.btn_white_bg);
					break;
				}

				// The selected tab's messages are marked read only when it has at least one row
				// besides the header.
				if(getCount()>1) UserMessagesSvc.makeMessageReaded(type);
			}else{

				ViewHolder holder = null;

				// A recycled view is reused only when it carries a ViewHolder. Header views have
				// no tag, so a new row is inflated in their place.
				if(convertView!=null){
					holder = (ViewHolder) convertView.getTag();
				}

			    if(holder == null){
			    	holder = new ViewHolder();

			    	convertView = mInflater.inflate(R.layout.v_user_message_row, null);

			    	holder.ivSender = (BSUserFace) convertView.findViewById(R.id.ivSender);
			    	holder.llSummaryTitle = (LinearLayout) convertView.findViewById(R.id.llSummaryTitle);
			    	holder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
			    	holder.tvSummaryTitle = (TextView) convertView.findViewById(R.id.tvSummaryTitle);
			    	holder.btnReplay = (Button) convertView.findViewById(R.id.btnReplay);
			    	holder.tvTargetName = (TextView)convertView.findViewById(R.id.tvTargetName);
			    	holder.llContents = (LinearLayout) convertView.findViewById(R.id.llContents);
			    	holder.tvContents = (TextView) convertView.findViewById(R.id.tvContents);

			    	holder.rlRelatArt = (RelativeLayout) convertView.findViewById(R.id.rlRelatArt);
			    	holder.ivArtPhoto = (ImageView) convertView.findViewById(R.id.ivArtPhoto);
			    	holder.tvArtAuthor = (TextView) convertView.findViewById(R.id.tvArtAuthor);
			    	holder.tvArtTitle = (TextView) convertView.findViewById(R.id.tvArtTitle);

			    	convertView.setTag(holder);
			    }

			    UserMessages message = null;
			    try{
				    // The header takes position 0, so position 1 maps to index 0.
				    int index = position-1;
				    switch(type){
						case 1: message = commentMsgs.get(index);  break;
						case 2: message = praisedMsgs.get(index);  break;
						case 3: message = attendMsgs.get(index); break;
						case 4: message = systemMsgs.get(index); break;
				    }

				    String messDate = DateTimeUtil.format(message.getCreateDate());
				    String summaryTitle = "";
				    String targetName = "";
				    String content = "";
				    boolean showTgtName=true;
				    boolean showContent=true;
				    boolean showProd = false;

				    switch(type){
				    case 1:
				    	summaryTitle = "";

				    	showTgtName = false;
				    	showProd = true;

				    	Comments comment = (Comments) message.getTarget();
				    	content = comment.getContents();

				    	// In a reply to a user, everything up to and including the first newline
				    	// is replaced by a reply prefix. For example, "a\nb" becomes the prefix
				    	// followed by "b". Text without a newline is left unchanged.
				    	if (message.getNotificationType().intValue() == UserMessages.NT_COMMENT_USER) {
				    		if(content.indexOf("\n")>=0){
				    			content = String.format("回复:%s", content.substring(content.indexOf("\n")+1));
				    		}
				    	}
				    	break;
				    case 2:
				    	Praised parised = (Praised) message.getTarget();
				    	if(parised.getTargetType().intValue()==0){
				    		summaryTitle = "赞了你的文章";

				    		Article article = ArticleSvc.loadById(parised.getPraisedTarget());
				    		if (article != null) {
				    			content = article.getArticleTitle();
				    		}
				    	}else{
				    		summaryTitle = "赞了你的宝贝";

				    		Product product = ProductSvc.loadById(parised.getPraisedTarget());
				    		if (product != null) {
				    			content = product.getProductName();
				    		}
				    	}
				    	// A praised article or product that can't be loaded, or whose title is
				    	// empty, shows a fixed notice in its place.
				    	if(ValueUtil.isEmpty(content)) content = "文章，宝贝已被屏蔽或删除。";

				    	showTgtName = false;
				    	break;
				    case 3:
				    	showTgtName = false;
				    	// A follow shows only the name and the summary, with no content block. A
				    	// type in this tab that matches none of the three tests keeps its empty
				    	// summary and content.
				    	if(message.getNotificationType().intValue() == UserMessages.NT_ATTENTION){
				    		summaryTitle = "关注了你";

				    		showContent=false;
				    		break;
				    	}
				    	if(message.getNotificationType().intValue() == UserMessages.NT_PUB_ARTICLE ){
				    		summaryTitle = "发表了一篇文章";

				    		content = ((Article)message.getTarget()).getArticleTitle();
				    		break;
				    	}
				    	if(message.getNotificationType().intValue() == UserMessages.NT_RENEW_ARTICLE ){
				    		summaryTitle = "更新了TA的文章";

				    		content = ((Article)message.getTarget()).getArticleTitle();
				    		break;
				    	}
				    	break;
				    case 4:
				    	summaryTitle = "";

				    	content = message.getNotificationTitle();

				    	showTgtName = false;
				    	break;
				    }

				    holder.ivSender.setOnClickListener(UserMessage.this);
				    holder.ivSender.setTag(message.getSender());
				    MediaUtil.setUserFace(holder.ivSender, message.getSender(), true);

				    holder.tvSendTime.setText(messDate);

				    String userName = "";
				    // A sender with no name, or no sender at all, starts with an empty name.
				    if(message.getSender()!=null && message.getSender().getUserName()!=null)
				    	userName = message.getSender().getUserName();

				    // fall back to the locally stored user when the sender carries no name
				    if(ValueUtil.isEmpty(userName) && message.getSender()!=null){
				    	// The sender is looked up in local storage by user id only when the
				    	// message gave no name.
				    	ClientUser sender = ClientUserSvc.loadById(message.getSender().getUserID());
				    	if(sender!=null) userName = sender.getUserName();
				    }

				    holder.tvSummaryTitle.setText(summartTitle(summaryTitle, userName));

				    if(showContent){
					    ValueUtil.setRichText(holder.tvContents, content);
					    holder.llContents.setVisibility(View.VISIBLE);

					    // Only the comments tab sets `showProd`. It fills the related-product
					    // block and the reply button, and tags them with the Product and the
					    // Comments object that `onClick` reads.
					    if(showProd){
						    holder.rlRelatArt.setVisibility(View.VISIBLE);
						    holder.btnReplay.setVisibility(View.VISIBLE);

						    Comments comment = (Comments) message.getTarget();
						    MediaUtil.setRemoteImage(holder.ivArtPhoto, comment.getCommentProd().getProductPhotoe().getImageUrl());
						    holder.tvArtTitle.setText(comment.getCommentProd().getProductName());
						    holder.tvArtAuthor.setText(comment.getCommentProd().getCreateBy().getUserName());

						    holder.btnReplay.setTag(comment);
						    holder.btnReplay.setOnClickListener(UserMessage.this);

						    holder.rlRelatArt.setTag(comment.getCommentProd());
						    holder.rlRelatArt.setOnClickListener(UserMessage.this);
					    }else{
					    	// These are hidden again in the else branches because recycled rows
					    	// may still show them from an earlier comment row.
					    	holder.rlRelatArt.setVisibility(View.GONE);
					    	holder.btnReplay.setVisibility(View.GONE);
					    }
				    }else{
				    	holder.llContents.setVisibility(View.GONE);
				    	holder.rlRelatArt.setVisibility(View.GONE);
				    	holder.btnReplay.setVisibility(View.GONE);
				    }

				    if(showTgtName)
				    	holder.tvTargetName.setVisibility(View.VISIBLE);
				    else
				    	holder.tvTargetName.setVisibility(View.GONE);
				    // `targetName` is never assigned in any tab, so the hidden view is given empty
				    // text.
				    holder.tvTargetName.setText(targetName);

				    // The whole content area and its text both carry the message, so a tap on
				    // either one reaches `redirectForMessage`.
				    holder.llContents.setTag(message);
				    holder.llContents.setOnClickListener(UserMessage.this);
				    //Click to view Object
				    holder.tvContents.setTag(message);
				    holder.tvContents.setClickable(true);
				    holder.tvContents.setOnClickListener(UserMessage.this);

				    // Every row that is drawn gets status 1, which is then passed to
				    // `UserMessagesSvc.resetObject`. This happens per row as it appears, apart
				    // from the tab-wide mark in the header.
				    message.setStatus(1);
				    UserMessagesSvc.resetObject(message);

				}catch(Exception e){e.printStackTrace();}
			}

			return convertView;
		}
	}
}
