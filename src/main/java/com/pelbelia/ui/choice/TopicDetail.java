/*
 * Shows one topic's header and a paged list of its products, and opens article, user or style
 * screens when they are tapped. onCreate reads the Topic from the intent and asks ThreadManager
 * for the first page. onRefresh and onLoad reset or advance the page index pi and ask again.
 * doProductsOfTopicDataFinished merges each reply into products and refreshes the adapter. The
 * inner adapter puts the topic header at row 0 and one product on each following row, tagging
 * clickable views with their Product, ClientUser or Styles so that the single onClick can route
 * each tap by view id.
 */
package com.pelbelia.ui.choice;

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
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Styles;
import com.pelbelia.domain.Tag;
import com.pelbelia.domain.Topic;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.StylesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.discovery.StyleDetail;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.TagView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetail extends BSActivity implements AutoListView.AutoListViewListener, View.OnClickListener {

	Topic topic;
	Article article;
	RelativeLayout rlTopicUser;
	/**
	 * A first page replaces this list and later pages append to it; the adapter reads it directly
	 * by index.
	 */
	List<Product> products = new ArrayList<Product>();
	public AutoListView lvTopicDetailList;
	TopicDetailAdapter topicDetailAdapter;
	LayoutInflater mInflater;
	/**
	 * Page index sent with each request; as a field default it starts at 0, so the first request
	 * is a first page.
	 */
	int pi;
	String topicId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_topic_detail);
		mInflater = LayoutInflater.from(this);

		// The caller must put a Topic under "Topic". Its id stays in topicId for every later
		// request, while topic itself is replaced by the server's copy when a first page arrives.
		this.topic = (Topic) this.getIntent().getSerializableExtra("Topic");
		this.topicId = topic.getTopicId();

		topicDetailAdapter = new TopicDetailAdapter();
		lvTopicDetailList = (AutoListView) this.findViewById(R.id.lvTopicDetailsList);
		lvTopicDetailList.setAdapter(topicDetailAdapter);
		lvTopicDetailList.setAutoListViewListener(this);

		// The progress indicator shown here is hidden when the callback runs, whatever the result.
		this.showInProcess();

		ThreadManager.doProductsOfTopicData(this.topicId, this.pi, this, true);
	}

	/**
	 * Only WRC_BUSINESS_DATA_SUCCESS changes the data. A num0 of 0 marks a first page, which replaces the
	 * topic and the whole product list. Any other num0 appends to the list. An empty first page
	 * only shows a toast and keeps the current products. Both loading indicators are stopped
	 * whatever the result.
	 */
	public void doProductsOfTopicDataFinished(MessageObject msgObject) {
		this.hideInProcess();

		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			if (msgObject.num0.intValue() == 0) {
				this.topic = (Topic) msgObject.obj0;
				if (msgObject.list0 != null && msgObject.list0.size() > 0) {
					products = (List<Product>) msgObject.list0;
				} else {
					Toast.makeText(this, "该话题下没有宝贝!", Toast.LENGTH_SHORT).show();
				}
			} else {
				ValueUtil.addListTo(msgObject.list0, this.products);
			}
			topicDetailAdapter.notifyDataSetChanged();
		} else if (msgObject.num0.intValue() > 0) {
			// A failed further page is asked for again by the next load.
			this.pi = msgObject.num0 - 1;
		}
		lvTopicDetailList.stopLoad();
		lvTopicDetailList.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the reply a first page, so the list is replaced rather than
		// appended to.
		this.pi = 0;
		ThreadManager.doProductsOfTopicData(this.topicId, this.pi, this, true);
	}

	@Override
	public void onLoad() {
		// The index advances before the request, so from page 2 the next request is page 3; if
		// that fails the callback sets pi back to 2, and the next load asks for 3 again.
		pi = pi + 1;
		ThreadManager.doProductsOfTopicData(this.topicId, this.pi, this, true);
	}

	public class TopicDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row holds the topic header: with 3 products the list has 4 rows.
			return products == null ? 1 : products.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Product index for rows after the header: row 2 shows products.get(1).
			int i = position - 1;
			if (position == 0) {
				// The header layout is inflated afresh on every call and is filled from topic only
				// once topic is set.
				convertView = mInflater.inflate(R.layout.v_topic_detail_title, null);
				if (holder == null) {
					holder = new ViewHolder();
					holder.ivTopicPhoto = (ImageView) convertView.findViewById(R.id.ivTopicPhoto);
					holder.tvTopicName = (TextView) convertView.findViewById(R.id.tvTopicName);
					holder.tvTopicDesc = (TextView) convertView.findViewById(R.id.tvTopicDesc);
					convertView.setTag(holder);
				}
				if(topic != null){
					MediaUtil.setRemoteImage(holder.ivTopicPhoto, topic.getTopicImage().getImageUrl());
					holder.tvTopicName.setText(String.format("#%s#", topic.getTopicName()));
					ValueUtil.setRichText(holder.tvTopicDesc, topic.getTopicDesc(),true);
				}
			}else{
				// Each product row also gets a freshly inflated layout, so the tag read below is
				// empty and a new holder is built on each call.
				convertView = mInflater.inflate(R.layout.v_topic_detail_row, null);
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				}
				if (holder == null) {
					holder = new ViewHolder();
					holder.ivTopicUserFace = (ImageView) convertView.findViewById(R.id.ivTopicUserFace);
					holder.tvTopicUserName = (TextView) convertView.findViewById(R.id.tvTopicUserName);
					holder.tvTopicPublishDate = (TextView) convertView.findViewById(R.id.tvTopicPublishDate);
					holder.ivUserGo = (ImageView) convertView.findViewById(R.id.ivUserGo);
					holder.ivTopicArtPhoto = (ImageView) convertView.findViewById(R.id.ivTopicArtPhoto);
					holder.ivTopicAudioTip = (ImageView) convertView.findViewById(R.id.ivTopicAudioTip);
					holder.llTopicUserStylesContainer = (LinearLayout) convertView.findViewById(R.id.llTopicUserStylesContainer);
					holder.llTopicUserStyles = (LinearLayout) convertView.findViewById(R.id.llTopicUserStyles);
					holder.tvTopicArtTitle = (TextView) convertView.findViewById(R.id.tvTopicArtTitle);
					holder.tvTopicName_ = (TextView) convertView.findViewById(R.id.tvTopicName_);
					holder.tvTopicCommentCount = (TextView) convertView.findViewById(R.id.tvTopicCommentCount);
					holder.tvTopicPariseCount = (TextView) convertView.findViewById(R.id.tvTopicPariseCount);
					// The user block is kept in the activity field, not the holder, and is given
					// this row's creator further down before getView returns.
					rlTopicUser = (RelativeLayout) convertView.findViewById(R.id.rlTopicUser);
					holder.llGoArtDetail = (LinearLayout) convertView.findViewById(R.id.llGoArtDetail);
					convertView.setTag(holder);
				}
				// Hidden by default, and shown only when the creator follows at least one style.
				holder.llTopicUserStylesContainer.setVisibility(View.GONE);
				Product product = products.get(i);
				ClientUser cu = product.getCreateBy();
				// The go-to-user arrow is hidden on the logged-in user's own products, matching
				// onClick, which opens no user center for oneself.
				if (cu != null && cu.getUserID().equals(ClientUserSvc.loginUserID()))
					holder.ivUserGo.setVisibility(View.GONE);
	
				if (cu != null) {
					if (cu.getAttentionStyles() != null && cu.getAttentionStyles().size() > 0) {
						holder.llTopicUserStylesContainer.setVisibility(View.VISIBLE);
						// Each child of the style row is a TextView slot. Slot j shows the
						// creator's j-th followed style, looked up by id through StylesSvc, and a
						// style that cannot be found clears the slot so that tapping it does
						// nothing.
						for (int j = 0; j < holder.llTopicUserStyles.getChildCount(); j++) {
							TextView tvStyle = (TextView) holder.llTopicUserStyles.getChildAt(j);
							if (j < cu.getAttentionStyles().size()) {
								Styles styles = StylesSvc.loadById(cu.getAttentionStyles().get(j).getStyleId());
								if (styles != null) {
									tvStyle.setText(styles.getStyleName());
									tvStyle.setTag(styles);
									tvStyle.setOnClickListener(TopicDetail.this);
								} else {
									tvStyle.setText("");
									tvStyle.setTag(null);
									tvStyle.setOnClickListener(null);
								}
							}
						}
					}
					rlTopicUser.setTag(cu);
					rlTopicUser.setOnClickListener(TopicDetail.this);
					if (cu.getUserFace() != null)
						MediaUtil.setRemoteImage(holder.ivTopicUserFace, cu.getUserFace().getImageUrl());
					if (cu.getUserName() != null)
						holder.tvTopicUserName.setText(cu.getUserName());
				}
	
				if (product.getProductName() != null)
					holder.tvTopicArtTitle.setText(product.getProductName());
	
				if (product.getCreateDate() != null) {
					String dataString = DateTimeUtil.caculate(product.getCreateDate());
					holder.tvTopicPublishDate.setText(dataString);
				}
	
				ValueUtil.setRichText(holder.tvTopicName_, product.getProductDescription(),true);
				
	           //设置标签
				ViewGroup vp = (ViewGroup) holder.ivTopicArtPhoto.getParent();
				// Tag views are collected before any are removed, because removing while walking
				// by index would shift later children down and skip some of them.
				List<View> removes = new ArrayList<View>();
				for(int l = 0; l < vp.getChildCount(); l ++){
					View tv = vp.getChildAt(l);
					if (tv instanceof TagView) {
						removes.add(tv);
					}
				}
				for(View view : removes) {
					vp.removeView(view);
				}
				MediaUtil.setRemoteImage(holder.ivTopicArtPhoto, product.getProductPhotoe().getImageUrl());	
				if (product.getProductTags() != null) {
					// TagView.init adds each tag to the photo's parent, so the tags sit in the
					// same container as the image.
					for (Tag tag : product.getProductTags()) {
						TagView.init(tag, vp);
					}
				}
				ViewUtil.makeViewFullSize(holder.ivTopicArtPhoto);
				if (product.getProductAudio() != null)
					holder.ivTopicAudioTip.setVisibility(View.VISIBLE);
				else
					holder.ivTopicAudioTip.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivTopicAudioTip.getLayoutParams();
				// The audio badge is placed from the top at 80% of the window width, e.g. 864 px
				// on a 1080 px-wide window, relative to the photo sized just above.
				params.topMargin = (int) (0.8 * ViewUtil.windowWidth());
				holder.ivTopicAudioTip.setLayoutParams(params);
	
				// A missing count shows as 0; statisticNum formats the number before the label is
				// appended.
				int cc = 0;
				if (product.getCommentCount() != null)
					cc = product.getCommentCount();
				holder.tvTopicCommentCount.setText(ValueUtil.statisticNum(cc) + "次评论");
	
				int pc = 0;
				if (product.getPraiseCount() != null)
					pc = product.getPraiseCount();
				holder.tvTopicPariseCount.setText(ValueUtil.statisticNum(pc) + "次赞");
	
				// The photo, the detail strip and the title all carry the Product, so a tap on any
				// of them opens the same article.
				holder.ivTopicArtPhoto.setOnClickListener(TopicDetail.this);
				holder.ivTopicArtPhoto.setTag(product);
				holder.llGoArtDetail.setOnClickListener(TopicDetail.this);
				holder.llGoArtDetail.setTag(product);
				holder.tvTopicArtTitle.setOnClickListener(TopicDetail.this);
				holder.tvTopicArtTitle.setTag(product);
				
			}
			return convertView;
		}

		/**
		 * One holder type serves both the header and the rows; only the fields for the row kind in
		 * use are filled.
		 */
		class ViewHolder {
			ImageView ivTopicPhoto,ivTopicUserFace;
			TextView tvTopicName,tvTopicDesc,tvTopicUserName, tvTopicPublishDate;
			LinearLayout llTopicUserStylesContainer, llTopicUserStyles, llGoArtDetail;
			ImageView ivUserGo;
			ImageView ivTopicArtPhoto;
			ImageView ivTopicAudioTip;
			TextView tvTopicArtTitle, tvTopicName_, tvTopicCommentCount, tvTopicPariseCount;
		}
	}

	@Override
	public void onClick(View v) {
		// Three view ids lead to ArticleDetail, each passing the tagged product together with its
		// article.
		if (v.getId() == R.id.ivTopicArtPhoto
				|| v.getId() == R.id.llGoArtDetail
				|| v.getId() == R.id.tvTopicArtTitle) {
			Product prod = (Product) v.getTag();
			Intent intent = new Intent(this, ArticleDetail.class);
			intent.putExtra("Article", prod.getProductArticle());
			intent.putExtra("Product", prod);
			this.startActivity(intent);
		}
		
		if(v.getId() == R.id.rlTopicUser){
			ClientUser clientUser = (ClientUser) v.getTag();
			// Taps on one's own profile are ignored.
			if (!clientUser.getUserID().equals(ClientUserSvc.loginUserID())) {
				Intent intent = new Intent(this, UserCenter.class);
				intent.putExtra("ClientUser", (ClientUser) v.getTag());
				this.startActivity(intent);
			}
		}
		
		if(v.getId() == R.id.tvTopicStyle0
				|| v.getId() == R.id.tvTopicStyle1
				|| v.getId() == R.id.tvTopicStyle2
				|| v.getId() == R.id.tvTopicStyle3
				|| v.getId() == R.id.tvTopicStyle4
				|| v.getId() == R.id.tvTopicStyle5){
		   // Slots with no resolved style carry a null tag and open nothing.
		   if(v.getTag() != null){
			   Styles style = (Styles) v.getTag();
			   Intent intent = new Intent(this, StyleDetail.class);
			   intent.putExtra("Style", style);
			   this.startActivity(intent);
		   }
		}
	}

}
