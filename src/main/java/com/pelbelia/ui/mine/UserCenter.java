/*
 * Shows one user's profile screen: a header with face, name, followed styles, counters and a
 * follow button, above a list of that user's shared articles. onCreate takes the user from the
 * intent, adds the header to the list and starts an asynchronous load through ThreadManager.
 * doSyncUserCenterInfoFinished then replaces clientUser and shareArts and redraws. onTouch and
 * onScroll together let the header stretch when dragged while it is the first visible item,
 * swapping its background among five bitmaps, and scaleBack animates it back on release. The
 * follow button goes through doSetUserRelation, and onValuChanged patches article counters
 * reported by other screens.
 */
package com.pelbelia.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Styles;
import com.pelbelia.domain.Tag;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.StylesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.discovery.StyleDetail;
import com.pelbelia.ui.interest.Interest;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.BSUserFace;
import com.pelbelia.widget.TagView;

import java.util.ArrayList;
import java.util.List;

public class UserCenter extends BSActivity implements View.OnClickListener,View.OnTouchListener,AbsListView.OnScrollListener
{
	ListView lvUserInfo;
	View header;
	ClientUser clientUser;
	ImageView ivMineHeaderBG;
	int pageIndex;
	BSUserFace ivUserFace;
	TextView tvUserName;
	LinearLayout llUserStyles;
	Button btnRelation;
	LinearLayout llShareNum,llAttendNum,llFansNum,llParisedNum;
	TextView tvShareNum,tvAttendNum,tvFansNum,tvParisedNum;
	MineAdapter adapter;
	LayoutInflater mInflater;
	
	/**
	 * Resting header height in pixels, computed once when the class loads; the stretch code never
	 * sets the header below it, and scaleBack always returns to it.
	 */
	static int HeaderHeight = (int)ViewUtil.pixelFromDp(300);
	
	/**
	 * Integer.MIN_VALUE marks that no drag is in progress: the first ACTION_MOVE of a drag only
	 * records its Y instead of resizing, and scaleBack restores the marker when its animation
	 * ends. currentHeaderHeight tracks the stretched height during a drag.
	 */
	int startY = Integer.MIN_VALUE,currentHeaderHeight = 0;//开始Y坐标
	/**
	 * Index of the first visible list row, kept by onScroll; 0 means the header row is at the top,
	 * the only state in which the header stretches.
	 */
	int firstVisible;
	
	/**
	 * Backing rows of the adapter; replaced wholesale after each successful load and edited in
	 * place by onValuChanged.
	 */
	List<Article> shareArts = new ArrayList<Article>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_center);
		// The extra must be present, since getUserID is called on it below before any load
		// happens.
		clientUser = (ClientUser)(getIntent().getSerializableExtra("ClientUser"));
		mInflater = LayoutInflater.from(this);
		lvUserInfo = (ListView)findViewById(R.id.lvUserInfo);
		header = mInflater.inflate(R.layout.v_user_center_header,null);
		ivMineHeaderBG = (ImageView)header.findViewById(R.id.ivMineHeaderBG);
		ivUserFace = (BSUserFace)header.findViewById(R.id.ivUserFace);
		tvUserName = (TextView)header.findViewById(R.id.tvUserName);
		llUserStyles = (LinearLayout)header.findViewById(R.id.llUserStyles);
		btnRelation = (Button)header.findViewById(R.id.btnRelation);
		btnRelation.setOnClickListener(this);
		llShareNum = (LinearLayout)header.findViewById(R.id.llShareNum);
		llShareNum.setOnClickListener(this);
		tvShareNum = (TextView)header.findViewById(R.id.tvShareNum);
		llAttendNum = (LinearLayout)header.findViewById(R.id.llAttendNum);
		llAttendNum.setOnClickListener(this);
		tvAttendNum = (TextView)header.findViewById(R.id.tvAttendNum);
		llFansNum = (LinearLayout)header.findViewById(R.id.llFansNum);
		llFansNum.setOnClickListener(this);
		tvFansNum = (TextView)header.findViewById(R.id.tvFansNum);
		llParisedNum = (LinearLayout)header.findViewById(R.id.llParisedNum);
		llParisedNum.setOnClickListener(this);
		tvParisedNum = (TextView)header.findViewById(R.id.tvParisedNum);
		lvUserInfo.addHeaderView(header);
		adapter = new MineAdapter();
		lvUserInfo.setAdapter(adapter);
		lvUserInfo.setOnTouchListener(this);
		lvUserInfo.setOnScrollListener(this);
		// No follow button on the logged-in user's own profile or on the profile with ID "9999".
		if(clientUser.getUserID().equals(ClientUserSvc.loginUserID())
				|| clientUser.getUserID().equals("9999"))
		{
			btnRelation.setVisibility(View.GONE);
		}
		//getUserCenterInfo
		showInProcess();
		// The progress indicator shown just before is hidden in doSyncUserCenterInfoFinished on
		// any result code.
		ThreadManager
			.doSyncUserCenterInfo(this, clientUser.getUserID(), pageIndex, true);
	}
	
	@Override
	public void doClientUserLoginFinished(MessageObject msgObject)
	{
		super.doClientUserLoginFinished(msgObject);
		// A successful login reloads the profile.
		if(msgObject.resultCode == WebResultCode.WRC_LOGIN_SUCCESS)
		{
			ThreadManager
				.doSyncUserCenterInfo(this, clientUser.getUserID(), pageIndex, true);
		}
	}
	
	public void doSyncUserCenterInfoFinished(MessageObject msgObject)
	{
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			// On success the server's copy replaces the one from the intent, so later follow
			// toggles and counters use it; on any other result the old data stays and only the
			// progress indicator is hidden.
			clientUser = (ClientUser)msgObject.obj0;
			shareArts = clientUser.getShareArticles();
			showUserInfo();
		}
		hideInProcess();
	}
	
	private void showUserInfo()
	{
		// Makes the list redraw its rows from the new shareArts.
		adapter.notifyDataSetChanged();
		MediaUtil.setUserFace(ivUserFace, clientUser, true);
		tvUserName.setText(clientUser.getUserName());
		// Hidden first so a user without followed styles shows no stale icons; INVISIBLE keeps the
		// row's space in the layout.
		llUserStyles.setVisibility(View.INVISIBLE);
		if(clientUser.getAttentionStyles() != null
				&& clientUser.getAttentionStyles().size() > 0)
		{
			llUserStyles.setVisibility(View.VISIBLE);
			// The children of llUserStyles are fixed image slots, and slot i shows the i-th
			// followed style, so at most getChildCount styles appear. For example, with 6 slots
			// and 2 styles, slots 0 and 1 are visible and slots 2 to 5 are GONE.
			for(int i = 0; i < llUserStyles.getChildCount(); i++)
			{
				ImageView ivStyle = (ImageView)llUserStyles.getChildAt(i);
				if(i < clientUser.getAttentionStyles().size())//有内容显示,无内容隐藏
				{
					ivStyle.setVisibility(View.VISIBLE);
					Styles styles = StylesSvc
						.loadById(clientUser.getAttentionStyles().get(i).getStyleId());
					// The tag and click listener are set only when the style is found locally, so
					// onClick's cast of the tag receives a Styles.
					if(styles != null)
					{
						MediaUtil.setRemoteImage(ivStyle, styles.getStyleLogo()
								.getImageUrl());
						ivStyle.setTag(styles);
						ivStyle.setOnClickListener(this);
					}
				}
				else
				{
					ivStyle.setVisibility(View.GONE);
				}
			}
		}
		//是否关注
		if(clientUser.getFocused() == 1)
		{
			btnRelation.setText("取消关注");
			btnRelation
				.setTextColor(getResources().getColor(R.color.text_gray));
			btnRelation.setBackgroundResource(R.drawable.btn_gray_bg);
		}
		else
		{
			btnRelation.setText("关注TA");
			btnRelation.setTextColor(Color.WHITE);
			btnRelation.setBackgroundResource(R.drawable.btn_pink_bg);
		}
		tvShareNum.setText(ValueUtil.statisticNum(clientUser
			.getShareArticles()));
		tvAttendNum
			.setText(ValueUtil.statisticNum(clientUser.getAttentionNum()));
		tvFansNum.setText(ValueUtil.statisticNum(clientUser
			.getFansNum()));
		tvParisedNum
			.setText(ValueUtil.statisticNum(clientUser.getPraisedTimes()));
		// Resets the background to frame 0, the frame used at resting height.
		ivMineHeaderBG.setImageBitmap(MediaUtil.getUserCenterBGs(0));
	}
	
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		// The six style slot ids share one branch; the tag set in showUserInfo carries the Styles
		// to open.
		if(viewId == R.id.ivStyle0 || viewId == R.id.ivStyle1
				|| viewId == R.id.ivStyle2 || viewId == R.id.ivStyle3
				|| viewId == R.id.ivStyle4 || viewId == R.id.ivStyle5)
		{
			Styles style = (Styles)v.getTag();
			Intent intent = new Intent(this,StyleDetail.class);
			intent.putExtra("Style", style);
			startActivity(intent);
		}
		if(viewId == R.id.btnRelation)
		{
			// The request is sent only after checkLogin passes; the target state is the opposite
			// of the current one, so 1 becomes 0 and any other value becomes 1.
			if(checkLogin())
			{
				int focused = 0;//取消
				if(clientUser.getFocused() != 1) //未关注，请求关注
				{
					focused = 1;
				}
				ThreadManager.doSetUserRelation(this,
						ClientUserSvc.loginUserID(), clientUser.getUserID(),
						focused, true);
			}
		}
		if(viewId == R.id.llAttendNum)
		{
			Intent intent = new Intent(this,UserRelation.class);
			intent.putExtra("OpeType", 0);
			intent.putExtra("ClientUser", clientUser);
			startActivity(intent);
		}
		// Both the photo and the text area of a row carry that row's Article as their tag, set in
		// getView.
		if(viewId == R.id.ivPhoto || viewId == R.id.llGoArtDetail)
		{
			Intent intent = new Intent(this,ArticleDetail.class);
			intent.putExtra("Article", (Article)v.getTag());
			startActivity(intent);
		}
	}
	
	public void doSetUserRelationFinished(MessageObject msgObject)
	{
		// Set before the result check, so it is set after a failed request too.
		Interest.needRefresh = true;
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			// The new follow state comes back in num0, and the button is restyled from it in the
			// same way as in showUserInfo.
			clientUser.setFocused(msgObject.num0);
			if(clientUser.getFocused() == 1)
			{
				btnRelation.setText("取消关注");
				btnRelation.setTextColor(getResources().getColor(R.color.text_gray));
				btnRelation.setBackgroundResource(R.drawable.btn_gray_bg);
			}
			else
			{
				btnRelation.setText("关注TA");
				btnRelation.setTextColor(Color.WHITE);
				btnRelation.setBackgroundResource(R.drawable.btn_pink_bg);
			}
			
			// Passes the updated profile to the previous screen with change key 4.
			BSActivity previous = getPrevious(this);
			previous.onValuChanged(4,
					clientUser);
		}
	}
	
	@Override
	public boolean onTouch(View v,MotionEvent event)
	{
		v.performClick();
		// Stretching only happens while the header row is the first visible item, that is, while
		// firstVisible is 0.
		if(firstVisible == 0)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_UP:
					scaleBack();
					break;
				case MotionEvent.ACTION_MOVE:
					if(startY == Integer.MIN_VALUE)
					{
						startY = (int)event.getRawY();
						currentHeaderHeight = HeaderHeight;
						break;
					}
					int nowY = (int)event.getRawY();
					// The header grows half as fast as the finger moves: a 40 px move between two
					// events adds 20 px. The new height is applied only if it stays at or above
					// HeaderHeight, so an upward drag cannot shrink the header below rest.
					int offset = (nowY - startY) / 2;
					if(currentHeaderHeight + offset >= HeaderHeight)
					{
						currentHeaderHeight += offset;
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,currentHeaderHeight);
						header.setLayoutParams(params);
						setIvMineHeaderBG(currentHeaderHeight);
						ViewGroup.LayoutParams p = ivMineHeaderBG
							.getLayoutParams();
						// Makes the background image fill the stretched header.
						p.height = ViewGroup.LayoutParams.MATCH_PARENT;
						ivMineHeaderBG.setLayoutParams(p);
					}
					// startY advances on every move, so offset measures the change since the
					// previous event, not since the drag began.
					startY = nowY;
					break;
				case MotionEvent.ACTION_CANCEL:
					scaleBack();
					break;
			}
		}
		// Returning false leaves the event to the ListView, so normal scrolling and clicks still
		// happen.
		return false;
	}
	
	//回弹
	private void scaleBack()
	{
		// h is how far the header is stretched beyond rest at release, and the height runs from
		// HeaderHeight + h down to HeaderHeight. For example, with a header of 700 px and a rest
		// height of 600 px, h is 100, and at t = 0.5 the height is 650.
		final int h = header.getHeight() - HeaderHeight;
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t)
			{
				int height = (int)(HeaderHeight + (1 - interpolatedTime) * h);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,height);
				header.setLayoutParams(params);
				setIvMineHeaderBG(height);
				// At the end the drag state is reset, so the next ACTION_MOVE starts a new drag.
				if(interpolatedTime == 1)
				{
					currentHeaderHeight = HeaderHeight;
					startY = Integer.MIN_VALUE;
				}
			}
		};
		animation.setDuration(200);
		// The height changes come only from applyTransformation, which sets nothing on the
		// Transformation; starting the animation on the list just drives the timing.
		lvUserInfo.startAnimation(animation);
	}
	
	private void setIvMineHeaderBG(int currentHeight)
	{
		// Maps extra height to a background frame from 0 to 4 as extra * 32 / HeaderHeight with
		// integer division. With HeaderHeight 600, an extra 50 px gives 1600 / 600 = 2, anything
		// from 75 px up is clamped to 4, and negative values become 0.
		int index = ((currentHeight - HeaderHeight) * 32 / HeaderHeight);
		if(index < 1)
		{
			index = 0;
		}
		if(index > 4)
		{
			index = 4;
		}
		ivMineHeaderBG.setImageBitmap(MediaUtil.getUserCenterBGs(index));
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view,int scrollState)
	{
		
	}
	
	@Override
	public void onScroll(AbsListView view,int firstVisibleItem,
			int visibleItemCount,int totalItemCount)
	{
		// Feeds the check in onTouch that decides whether the header may stretch.
		this.firstVisible = firstVisibleItem;
	}
	
	public void scrollToTop()
	{
		lvUserInfo.smoothScrollToPosition(0);
	}
	
	@Override
	public void onValuChanged(int changKey,Object value)
	{
		// Keys 0, 1 and 2 carry an updated Article whose browse, praise or comment count is copied
		// onto the article in shareArts with the same articleId. Only the first match is updated
		// before the list is redrawn; any other key is ignored here.
		if(changKey == 0)
		{
			Article value2 = (Article)value;
			for(Article art : shareArts)
			{
				if(art.getArticleId().equals(value2.getArticleId()))
				{
					art.setBrowseCount(value2.getBrowseCount());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
		if(changKey == 1)
		{
			Article value2 = (Article)value;
			for(Article art : shareArts)
			{
				if(art.getArticleId().equals(value2.getArticleId()))
				{
					art.setPraiseCount(value2.getPraiseCount());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
		if(changKey == 2)
		{
			Article value2 = (Article)value;
			for(Article art : shareArts)
			{
				if(art.getArticleId().equals(value2.getArticleId()))
				{
					art.setCommentCount(value2.getCommentCount());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Lists shareArts; getItem and getItemId return null and 0, so the click handlers read article
	 * data from the views' tags instead.
	 */
	class MineAdapter extends BaseAdapter
	{
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		
		@Override
		public int getCount()
		{
			return shareArts.size();
		}
		
		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{
			ViewHolder holder = null;
			// A recycled row is reused only if it carries a ViewHolder; otherwise a new row is
			// inflated and its views are looked up once.
			if(convertView != null)
			{
				holder = (ViewHolder)convertView.getTag();
			}
			if(holder == null)
			{
				convertView = mInflater.inflate(R.layout.v_user_center_row,
						null);
				holder = new ViewHolder();
				holder.ivPhoto = (ImageView)convertView
					.findViewById(R.id.ivPhoto);
				holder.ivMulti = (ImageView)convertView
					.findViewById(R.id.ivMulti);
				holder.ivAudioTip = (ImageView)convertView
					.findViewById(R.id.ivAudioTip);
				holder.tvArtTitle = (TextView)convertView
					.findViewById(R.id.tvArtTitle);
				holder.tvPublishDate = (TextView)convertView
					.findViewById(R.id.tvPublishDate);
				holder.tvBrowseCount = (TextView)convertView
					.findViewById(R.id.tvBrowseCount);
				holder.tvCommentCount = (TextView)convertView
					.findViewById(R.id.tvCommentCount);
				holder.tvPariseCount = (TextView)convertView
					.findViewById(R.id.tvPariseCount);
				holder.llGoArtDetail = (LinearLayout)convertView
					.findViewById(R.id.llGoArtDetail);
				convertView.setTag(holder);
			}
			Article article = shareArts.get(position);
			if(article.getArticleTitle() != null)
			{
				holder.tvArtTitle.setText(article.getArticleTitle());
			}
			// remove tag views left over from a recycled row
			ViewGroup row = (ViewGroup)holder.ivPhoto.getParent();
			List<View> removes = new ArrayList<View>();
			for(int i = 0; i < row.getChildCount(); i++)
			{
				View child = row.getChildAt(i);
				if(child instanceof TagView)
				{
					removes.add(child);
				}
			}
			for(View view : removes)
			{
				row.removeView(view);
			}
			// A row without products shows no photo, not the previous article's.
			MediaUtil.setRemoteImage(holder.ivPhoto, null);
			// Only the first product supplies the photo and the tags.
			if(article.getArticleProducts() != null && article.getArticleProducts().size() > 0)
			{
				Product product = article.getArticleProducts().get(0);
				MediaUtil.setRemoteImage(holder.ivPhoto, product
					.getProductPhotoe().getImageUrl());
				if(product.getProductTags() != null)
				{
					for(Tag tag : product.getProductTags())
					{
						TagView.init(tag, row);
					}
				}
			}
			ViewUtil.makeViewFullSize(holder.ivPhoto);
			holder.ivPhoto.setOnClickListener(UserCenter.this);
			holder.ivPhoto.setTag(article);
			holder.llGoArtDetail.setOnClickListener(UserCenter.this);
			holder.llGoArtDetail.setTag(article);
			//多件标签
			if(article.getArticleProducts() != null && article.getArticleProducts().size() > 1)
			{
				holder.ivMulti.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivMulti.setVisibility(View.INVISIBLE);
			}
			if(article.getAudioCount() != null && article.getAudioCount() > 0)
			{
				holder.ivAudioTip.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivAudioTip.setVisibility(View.INVISIBLE);
			}
			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)holder.ivAudioTip
				.getLayoutParams();
			// The audio tip sits 0.8 of the window width down the row, for example 864 px on a
			// window 1080 px wide.
			lps.topMargin = (int)(ViewUtil.windowWidth() * 0.8);
			holder.ivAudioTip.setLayoutParams(lps);
			holder.tvPublishDate.setText(String.format("发表于   %s",
					DateTimeUtil.caculate(article.getCreateDate())));
			// A null count shows as 0; the browse count is printed as is, while the comment and
			// praise counts go through ValueUtil.statisticNum.
			int browseCount = 0;
			if(article.getBrowseCount() != null)
			{
				browseCount = article.getBrowseCount();
			}
			holder.tvBrowseCount.setText(browseCount + "次浏览");
			int commentCount = 0;
			if(article.getCommentCount() != null)
			{
				commentCount = article.getCommentCount();
			}
			holder.tvCommentCount.setText(ValueUtil
				.statisticNum(commentCount) + "次评论");
			int praiseCount = 0;
			if(article.getPraiseCount() != null)
			{
				praiseCount = article.getPraiseCount();
			}
			holder.tvPariseCount.setText(ValueUtil
				.statisticNum(praiseCount) + "次赞");
			return convertView;
		}
		
		class ViewHolder
		{
			LinearLayout llGoArtDetail;
			ImageView ivPhoto,ivMulti,ivAudioTip;
			TextView tvArtTitle;
			public TextView tvPublishDate;
			TextView tvBrowseCount;
			TextView tvCommentCount;
			TextView tvPariseCount;
		}
		
	}
	
}
