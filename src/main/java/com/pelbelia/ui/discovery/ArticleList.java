/*
 * Shows a paged, pull-to-refresh list of articles for the keyword passed in the launching intent.
 * Pages are requested through ThreadManager.doLoadArticles and arrive in doLoadArticlesFinished,
 * which replaces the shared articles list for page 0 and appends later pages. pi keeps the last
 * page index the reply confirmed. Each row wires its photo, detail area, author block and style
 * labels to the activity's onClick, with the object to open stored as the view's tag.
 * onValuChanged copies a browse, praise or comment count delivered for an article id into the
 * matching entry and redraws.
 */
package com.pelbelia.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;
import com.pelbelia.widget.TagView;

import java.util.ArrayList;
import java.util.List;

public class ArticleList extends BSActivity implements AutoListView.AutoListViewListener, View.OnClickListener{
	public AutoListView lvArticleList;
	
	ArticleListAdapter articleListAdapter;

	/**
	 * Replaced, not copied, when page 0 arrives, so the adapter reads this field on every call
	 * instead of keeping its own reference.
	 */
	public List<Article> articles = new ArrayList<Article>(); 
	
	LayoutInflater mInflater;
	/**
	 * Index of the last page successfully received; starts at 0 and is set from the reply, not
	 * from the request.
	 */
	private int pi;
	/**
	 * Read once from the intent; it is sent unchanged with every page request, and its ending also
	 * picks the screen title.
	 */
	String KeyWord;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_article_list);
		
		// The launching intent must carry extras with a KeyWord string, since the value is
		// dereferenced just below.
		KeyWord=getIntent().getExtras().getString("KeyWord");
		
		mInflater = LayoutInflater.from(this);
		articleListAdapter = new ArticleListAdapter();
		lvArticleList = (AutoListView) findViewById(R.id.lvArticleList);
		
		TextView tv=(TextView)findViewById(R.id.tcArtTiele);
		// The title is chosen by suffix: a keyword ending in new or hot gets one of two fixed
		// titles, and any other keyword leaves the layout's own text.
		if(KeyWord.endsWith("new"))
		{
			tv.setText("分享");
		}
		else if(KeyWord.endsWith("hot"))
		{
			tv.setText("最热");
		}
		
		lvArticleList.setAdapter(articleListAdapter);
		lvArticleList.setAutoListViewListener(this);
		
		// Loads page 0, as pi is still 0; the progress indicator is hidden again in
		// doLoadArticlesFinished whether or not the load succeeds.
		showInProcess();
		ThreadManager.doLoadArticles(pi, KeyWord, this, true);
	}
	
	/**
	 * Binds articles by position; rows are recycled through a ViewHolder kept in the row's tag, so
	 * each bind must reset whatever a previous article set.
	 */
	public class ArticleListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row without a holder tag is treated like no row, and a fresh one is
			// inflated.
			if(convertView!=null){
				holder = (ViewHolder) convertView.getTag();
			}
			if(holder==null){
				convertView = mInflater.inflate(R.layout.v_discovery_article_row, null);
				holder = new ViewHolder();
				holder.ivUser = (BSUserFace) convertView.findViewById(R.id.ivUser);
				
				holder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName_dic);
				holder.tvPublishDate = (TextView)convertView.findViewById(R.id.tvPublishDate_dic);
				
				holder.ivUserGo=(ImageView)convertView.findViewById(R.id.ivUserGo);
				
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.tvArtTitle = (TextView)convertView.findViewById(R.id.tvArtTitle_dic);
				
				holder.tvBrowseCount = (TextView)convertView.findViewById(R.id.tvBrowseCount_dic);
				holder.tvCommentCount = (TextView)convertView.findViewById(R.id.tvCommentCount_dic);
				holder.tvPariseCount = (TextView)convertView.findViewById(R.id.tvPariseCount_dic);
				holder.ivDisMulti=(ImageView)convertView.findViewById(R.id.ivDisMulti);
				holder.ivDisAudioTip=(ImageView)convertView.findViewById(R.id.ivDisAudioTip);
				
				holder.llDisUserStylesContainer=(LinearLayout)convertView.findViewById(R.id.llDisUserStylesContainer);
				holder.llDisUserStyles=(LinearLayout)convertView.findViewById(R.id.llDisUserStyles);
				holder.rlUser=(RelativeLayout)convertView.findViewById(R.id.rlUser);
				
				holder.llGoArtDetail=(LinearLayout)convertView.findViewById(R.id.llGoArtDetail);
				
				convertView.setTag(holder);
			}
			
			Article article = articles.get(position);
			
			// Hidden first and shown again below only if the author has attention styles.
			holder.llDisUserStylesContainer.setVisibility(View.GONE);
			ClientUser cu = article.getCreateBy();
			
			
			// The go arrow is shown only for another user's article, matching onClick, which
			// ignores taps on the logged-in user's own block.
			if(cu==null||cu.getUserID().equals(ClientUserSvc.loginUserID()))
			{
				holder.ivUserGo.setVisibility(View.GONE);
			}
			else
			{
				holder.ivUserGo.setVisibility(View.VISIBLE);
			}
			
			holder.rlUser.setOnClickListener(ArticleList.this);
			// The author, possibly null, rides on the tag for onClick.
			holder.rlUser.setTag(cu);
			
			// Every style slot is blanked before filling, so a recycled row never shows or opens a
			// previous author's styles.
			for(int i=0;i<holder.llDisUserStyles.getChildCount();i++)
			{
				TextView tvStyle=(TextView)holder.llDisUserStyles.getChildAt(i);
				tvStyle.setText("");
				tvStyle.setTag(null);
				tvStyle.setOnClickListener(null);
			}
			
			if(cu!=null&&cu.getAttentionStyles()!=null&&cu.getAttentionStyles().size()>0)
			{
				holder.llDisUserStylesContainer.setVisibility(View.VISIBLE);
				for(int i=0;i<holder.llDisUserStyles.getChildCount();i++)
				{
					TextView tvStyle=(TextView)holder.llDisUserStyles.getChildAt(i);
					// Slots are filled in order from the author's style list. For example, with
					// four slots and two styles, slots 0 and 1 get names while slots 2 and 3 stay
					// blank. Styles beyond the slot count are not shown, and an id that StylesSvc
					// cannot resolve leaves its slot blank.
					if(i<cu.getAttentionStyles().size())
					{
						Styles styles=StylesSvc.loadById(cu.getAttentionStyles().get(i).getStyleId());
						if(styles!=null)
						{
							tvStyle.setText(styles.getStyleName());
							tvStyle.setTag(styles);
							tvStyle.setOnClickListener(ArticleList.this);
						}
					}
				}
			}
			
			if(article.getCreateBy()!=null){
				MediaUtil.setUserFace(holder.ivUser, article.getCreateBy());
				holder.tvUserName.setText(article.getCreateBy().getUserName());
			}
			
			
			if(article.getArticleTitle()!=null){
				holder.tvArtTitle.setText(article.getArticleTitle());
			}
			
			if(article.getCreateDate()!=null)
			{
				String dataString=DateTimeUtil.caculate(article.getCreateDate());
				holder.tvPublishDate.setText(dataString);
			}
			
			// 移除上一次绑定时添加的标签视图
			ViewGroup vp=(ViewGroup)holder.ivPhoto.getParent();
			// Matching children are collected first and removed after the scan, since removing
			// inside the indexed loop would shift later children down and skip one.
			List<View> removes=new ArrayList<View>();
			for(int i=0;i<vp.getChildCount();i++)
			{
				View tv=vp.getChildAt(i);
				if(tv instanceof TagView)
				{
					removes.add(tv);
				}
			}
			for(View view:removes)
			{
				vp.removeView(view);
			}
			
			// Only the first product supplies the photo and its tags; each tag is added to the
			// photo's parent, and the removal above clears these on the next bind.
			if(article.getArticleProducts()!=null&&article.getArticleProducts().size()>0){
				Product product = article.getArticleProducts().get(0);
				MediaUtil.setRemoteImage(holder.ivPhoto, product.getProductPhotoe().getImageUrl());
				if(product.getProductTags()!=null)
				{
					for(Tag tag:product.getProductTags())
					{
						TagView.init(tag, vp);
					}
				}
			}
			
			ViewUtil.makeViewFullSize(holder.ivPhoto);
			
			// The photo and the detail area both carry the article and lead to the same detail
			// screen.
			holder.ivPhoto.setOnClickListener(ArticleList.this);
			holder.ivPhoto.setTag(article);
			
			holder.llGoArtDetail.setOnClickListener(ArticleList.this);
			holder.llGoArtDetail.setTag(article);
			
			// More than one product shows the multi marker; INVISIBLE rather than GONE keeps its
			// space in the layout.
			if(article.getArticleProducts()!=null&&article.getArticleProducts().size()>1)
			{
				holder.ivDisMulti.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivDisMulti.setVisibility(View.INVISIBLE);
			}
			
			if(article.getAudioCount()!=null&&article.getAudioCount()>0)
			{
				holder.ivDisAudioTip.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivDisAudioTip.setVisibility(View.INVISIBLE);
			}
			
			// The audio marker is placed 80% of the window width down, for example 864 px on a
			// 1080 px wide window.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivDisAudioTip.getLayoutParams();
			
	        params.topMargin = (int) (ViewUtil.windowWidth() * 0.8 );
	        
	        holder.ivDisAudioTip.setLayoutParams(params); 
			
	        // A null count is displayed as 0, here and for the two counts below.
	        int browseCount=0;
	        if(article.getBrowseCount()!=null){
	        	browseCount=article.getBrowseCount();
	        }
			holder.tvBrowseCount.setText(ValueUtil.statisticNum(browseCount)+"次浏览");
			
			
			int commentCount=0;
	        if(article.getCommentCount()!=null){
	        	commentCount=article.getCommentCount();
	        }
			holder.tvCommentCount.setText(ValueUtil.statisticNum(commentCount)+"次评论");
			
			int praiseCount=0;
	        if(article.getPraiseCount()!=null){
	        	praiseCount=article.getPraiseCount();
	        }
	        holder.tvPariseCount.setText(ValueUtil.statisticNum(praiseCount)+"次赞");
	        
			return convertView;
		}
		
		class ViewHolder{
			BSUserFace ivUser;
			TextView tvUserName;
			TextView tvPublishDate;
			ImageView ivUserGo;
			
			LinearLayout llDisUserStyles;//用户喜好
			LinearLayout llDisUserStylesContainer;//用户喜好标识，喜好容器
			
			ImageView ivPhoto;
			TextView tvArtTitle;
			ImageView ivDisMulti;
			ImageView ivDisAudioTip;
			TextView tvBrowseCount;
			TextView tvCommentCount;
			TextView tvPariseCount;
			RelativeLayout rlUser;
			
			LinearLayout llGoArtDetail;
		}
		
	}


	/**
	 * Takes the page index from num0, for example pi 2 with a reply for page 3 appends and sets pi
	 * to 3. A success reply with a null list still moves pi. Any other result code leaves both
	 * list and pi unchanged. The spinner and the list's load and refresh indicators are stopped in
	 * every case.
	 */
	public void doLoadArticlesFinished(MessageObject msgObject) {
		if(msgObject.resultCode == WebResultCode.WRC_HANDPICK_TOPS_SUCCESS){
			pi = msgObject.num0;
			if(msgObject.list0!=null){
				// Page 0 means a first load or a refresh, so the reply replaces the list instead
				// of extending it.
				if(msgObject.num0 == 0 ){
					articles = (List<Article>) msgObject.list0;
				}else{
					ValueUtil.addListTo(msgObject.list0, articles);
				}
				articleListAdapter.notifyDataSetChanged();
			}
			
		}
		hideInProcess();
		lvArticleList.stopLoad();
		lvArticleList.stopRefresh();
	}


	/**
	 * Restarts from page 0, so the reply replaces the whole list.
	 */
	public void onRefresh() {
		pi = 0;
		ThreadManager.doLoadArticles(pi, KeyWord,this, true);
	}
	
	public void onLoad() {
		// The next page is asked for; pi follows once it has arrived, so a failed page is asked
		// for again.
		ThreadManager.doLoadArticles(pi + 1, KeyWord,this, true);
	}
	
	@Override
	public void onClick(View v) {
		// The tags set in getView decide what opens: an Article for the photo or detail area, a
		// ClientUser for the author block, and a Styles for a style label.
		if(v.getId() == R.id.ivPhoto||v.getId()==R.id.llGoArtDetail){
			Intent intent = new Intent(this, ArticleDetail.class);
			intent.putExtra("Article", (Article)v.getTag());
			startActivity(intent);
		}
		if(v.getId() == R.id.rlUser){
			ClientUser clientUser = (ClientUser)v.getTag();
			// A null author, or the logged-in user's own block, opens nothing.
			if(clientUser!=null&&!clientUser.getUserID().equals(ClientUserSvc.loginUserID())){
				Intent intent = new Intent(this, UserCenter.class);
				intent.putExtra("ClientUser", clientUser);
				startActivity(intent);
			}
		}
		if(v.getId()==R.id.tvDisStyle0
				||v.getId()==R.id.tvDisStyle1
				||v.getId()==R.id.tvDisStyle2
				||v.getId()==R.id.tvDisStyle3
				||v.getId()==R.id.tvDisStyle4
				||v.getId()==R.id.tvDisStyle5)
		{
			// Style slots blanked in getView carry a null tag and open nothing.
			if(v.getTag()!=null)
			{
				Styles style=(Styles)v.getTag();
				Intent intent=new Intent(this,StyleDetail.class);
				intent.putExtra("Style", style);
				startActivity(intent);
			}
		}
	}
	
	// key: 0 浏览数, 1 赞数, 2 评论数
	@Override
	public void onValuChanged(int key, Object value){
		
			// Each branch updates only the first article with the same id, and the list is redrawn
			// only when a match is found.
			if(key==0){
				Article article=(Article)value;
				for(Article art:articles){
					if(art.getArticleId().equals(article.getArticleId())){
						art.setBrowseCount(article.getBrowseCount());
						articleListAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			
			if(key==1){
				
				Article article=(Article)value;
				for(Article art:articles){
					if(art.getArticleId().equals(article.getArticleId())){
						art.setPraiseCount(article.getPraiseCount());
						articleListAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			
			if(key==2){
				
				Article article=(Article)value;
				for(Article art:articles){
					if(art.getArticleId().equals(article.getArticleId())){
						art.setCommentCount(article.getCommentCount());
						articleListAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
}
