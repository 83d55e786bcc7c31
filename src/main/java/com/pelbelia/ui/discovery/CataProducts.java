/*
 * Lists the products of one category, named by the "cataName" intent extra. Each row shows the
 * author, the author's followed styles, a photo with tag overlays, a description, an audio marker,
 * and comment and praise counts. onCreate requests page 0 through ThreadManager.doLoadProducts,
 * and doLoadProductsFinished stores each reply in products and redraws. AutoListView's
 * pull-to-refresh and load-more call onRefresh and onLoad, which share pi, the last page that
 * arrived. Taps on the photo or detail area open ArticleDetail, taps on another user's name open
 * UserCenter, and taps on a style label open StyleDetail.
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

public class CataProducts extends BSActivity implements AutoListView.AutoListViewListener, View.OnClickListener{
	/**
	 * Backs the adapter directly; a page-0 reply swaps in a new list, and later pages are appended
	 * to it.
	 */
	public List<Product> products = new ArrayList<Product>();
	public AutoListView lvCataProducts;
	LayoutInflater mInflater;
	CataProductsAdapter cataProductstAdapter;
	TextView tvTitle;
	
	String cataName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.a_cata_products);
		
		Intent it = this.getIntent();	
		cataName = it.getExtras().getString("cataName");

		mInflater = LayoutInflater.from(this);	
		cataProductstAdapter = new CataProductsAdapter();
		lvCataProducts = (AutoListView)findViewById(R.id.lvCataProductsList);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(cataName);
		
		lvCataProducts.setAdapter(cataProductstAdapter);
		lvCataProducts.setAutoListViewListener(this);
		
		showInProcess();
		// pi starts at 0, so the first reply replaces the list rather than appending to it.
		ThreadManager.doLoadProducts(pi, cataName,this, true);	
	}
	/**
	 * 文章列表
	 * @param msgObject
	 */
	public void doLoadProductsFinished(MessageObject msgObject){
		if(msgObject.resultCode==WebResultCode.WRC_BUSINESS_DATA_SUCCESS){
			// pi becomes the page number that just arrived, and that same number decides below
			// whether the list is replaced or appended to.
			pi = msgObject.num0;
			if(msgObject.num0==0){
				products = (List<Product>)msgObject.list0;
			}else{
				ValueUtil.addListTo(msgObject.list0, products);
			}
			cataProductstAdapter.notifyDataSetChanged();
		}
		// The progress indicator and the list's load and refresh spinners are cleared whatever the
		// result code.
		hideInProcess();
		lvCataProducts.stopLoad();
		lvCataProducts.stopRefresh();			
	}
	
	@Override
	public void onRefresh() {		
		pi = 0;
		ThreadManager.doLoadProducts(pi, cataName,this, true);
	}
	/**
	 * Last page stored by doLoadProductsFinished; onRefresh sets it back to 0 before its request.
	 */
	private int pi;
	@Override
	public void onLoad() {		
		// Each load asks for the next page after the last one loaded, so a failed page is asked
		// for again.
		ThreadManager.doLoadProducts(pi + 1, cataName,this, true);
	}

	public class CataProductsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int arg0) {
			return products.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Rows are recycled: a view passed back in already carries its holder, so only new
			// rows are inflated and looked up. For the same reason every field below is set on
			// each call, including empty values.
			if (convertView != null) { 
				holder = (ViewHolder) convertView.getTag();
			}
			if(holder == null) { 
				convertView = mInflater.inflate(R.layout.v_cataproducts_row, null);
				holder = new ViewHolder();
				holder.ivCataProductsUser_dic = (BSUserFace)convertView.findViewById(R.id.ivCataProductsUser_dic);	
				holder.tvCataProductsName_dic = (TextView)convertView.findViewById(R.id.tvCataProductsName_dic);
				holder.tvCataProductsPublishDate_dic = (TextView)convertView.findViewById(R.id.tvCataProductsPublishDate_dic);
				holder.ivUserGo = (ImageView)convertView.findViewById(R.id.ivUserGo);
				holder.ivCataProductsPhoto_dic = (ImageView)convertView.findViewById(R.id.ivCataProductsPhoto_dic);
				holder.tvCataProductsArtTitle_dic = (TextView)convertView.findViewById(R.id.tvCataProductsArtTitle_dic);
				holder.tvCataProductsCommentCount_dic = (TextView)convertView.findViewById(R.id.tvCataProductsCommentCount_dic);
				holder.tvCataProductsPariseCount_dic = (TextView)convertView.findViewById(R.id.tvCataProductsPariseCount_dic);
				holder.ivCataAudioTip_dic = (ImageView)convertView.findViewById(R.id.ivCataAudioTip_dic);
				holder.llCateUserStylesContainer = (LinearLayout)convertView.findViewById(R.id.llCataUserStylesContainer);
				holder.llCataUserStyles = (LinearLayout)convertView.findViewById(R.id.llCataUserStyles);
				holder.rlCataProductsUser = (RelativeLayout)convertView.findViewById(R.id.rlCataProductsUser);
				holder.llGoArtDetail = (LinearLayout)convertView.findViewById(R.id.llGoArtDetail);
				holder.tvCataProductDesc = (TextView)convertView.findViewById(R.id.tvCataProductDesc);
				convertView.setTag(holder);
			}
			
			Product product = products.get(position);
			
			ClientUser cu = product.getCreateBy();
			// The arrow to the author's page is hidden for a missing author and for the logged-in
			// user's own products.
			if(cu==null||cu.getUserID().equals(ClientUserSvc.loginUserID())){
				holder.ivUserGo.setVisibility(View.GONE);
			}else{
				holder.ivUserGo.setVisibility(View.VISIBLE);
			}
			holder.rlCataProductsUser.setOnClickListener(CataProducts.this);
			holder.rlCataProductsUser.setTag(cu);
			
			// Labels are cleared first because a recycled row would otherwise keep the previous
			// author's style names and click targets.
			holder.llCateUserStylesContainer.setVisibility(View.GONE);
			for(int i=0;i<holder.llCataUserStyles.getChildCount();i++){
				TextView tvStyle = (TextView)holder.llCataUserStyles.getChildAt(i);
				tvStyle.setText("");
				tvStyle.setTag(null);
				tvStyle.setOnClickListener(null);
			}
			
			if(cu!=null&&cu.getAttentionStyles()!=null&&cu.getAttentionStyles().size()>0){
				holder.llCateUserStylesContainer.setVisibility(View.VISIBLE);
				// Only as many styles as there are label views are shown, and extra followed
				// styles are ignored. A style that StylesSvc.loadById cannot find leaves its label
				// blank and unclickable.
				for(int i=0;i<holder.llCataUserStyles.getChildCount();i++){
					TextView tvStyle = (TextView)holder.llCataUserStyles.getChildAt(i);
					if(i<cu.getAttentionStyles().size()){
						Styles s = cu.getAttentionStyles().get(i);
						Styles styles = StylesSvc.loadById(s.getStyleId());
						if(styles!=null){
							tvStyle.setText(styles.getStyleName());		
							tvStyle.setTag(styles);
							tvStyle.setOnClickListener(CataProducts.this);
						}
					}
				}
			}
			
			if(product.getCreateBy()!=null){
				MediaUtil.setUserFace(holder.ivCataProductsUser_dic, product.getCreateBy());
				holder.tvCataProductsName_dic.setText(product.getCreateBy().getUserName());
			}else{
				MediaUtil.setUserFace(holder.ivCataProductsUser_dic, null);
				holder.tvCataProductsName_dic.setText(null);
			}
			
			if(product.getProductName()!=null){
				holder.tvCataProductsArtTitle_dic.setText(product.getProductName());
			}else{
				holder.tvCataProductsArtTitle_dic.setText(null);
			}
			
			if(product.getProductDescription()==null){
				holder.tvCataProductDesc.setVisibility(View.GONE);
			}else{
				holder.tvCataProductDesc.setVisibility(View.VISIBLE);
				ValueUtil.setRichText(holder.tvCataProductDesc, product.getProductDescription(), true);
			}
			
			if(product.getCreateDate()!=null){
				String dataString = DateTimeUtil.caculate(product.getCreateDate());
				holder.tvCataProductsPublishDate_dic.setText(dataString);
			}else{
				holder.tvCataProductsPublishDate_dic.setText(null);
			}

			// Tag overlays sit as TagView children beside the photo. They are gathered first and
			// removed afterwards because removing while walking the children by index would shift
			// the later ones and skip some. Then the current product's tags are added.
			ViewGroup vp = (ViewGroup)holder.ivCataProductsPhoto_dic.getParent();
			List<View> removes = new ArrayList<View>();
			for(int i=0;i<vp.getChildCount();i++){
			   View tv = vp.getChildAt(i);
			   if(tv instanceof TagView){
				   removes.add(tv);
			   }
			}
			for(View view:removes){
				vp.removeView(view);
			}
			
			MediaUtil.setRemoteImage(holder.ivCataProductsPhoto_dic, product.getProductPhotoe().getImageUrl());
			if(product.getProductTags()!=null){
				for(Tag tag:product.getProductTags()){
					TagView.init(tag,vp);			
				}			
			}
			ViewUtil.makeViewFullSize(holder.ivCataProductsPhoto_dic);
			holder.ivCataProductsPhoto_dic.setOnClickListener(CataProducts.this);
			holder.ivCataProductsPhoto_dic.setTag(product);
			holder.llGoArtDetail.setOnClickListener(CataProducts.this);
			holder.llGoArtDetail.setTag(product);
						
			if(product.getProductAudio()!=null){
				holder.ivCataAudioTip_dic.setVisibility(View.VISIBLE);
			}else{
				holder.ivCataAudioTip_dic.setVisibility(View.INVISIBLE);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.ivCataAudioTip_dic.getLayoutParams();
			// Places the audio marker 80% of the window width from the top; for example, a 1080 px
			// wide window gives a 864 px margin.
			params.topMargin = (int) (ViewUtil.windowWidth() * 0.8);
			holder.ivCataAudioTip_dic.setLayoutParams(params);
			
			int cc = 0;
			// A missing comment or praise count is shown as 0.
			if(product.getCommentCount()!=null){
				cc = product.getCommentCount();
			}
			holder.tvCataProductsCommentCount_dic.setText(ValueUtil.statisticNum(cc) + "次评论");
			
			int pc = 0;
			if(product.getPraiseCount()!=null){
				pc = product.getPraiseCount();
			}
			holder.tvCataProductsPariseCount_dic.setText(ValueUtil.statisticNum(pc) + "次赞");	
			
			return convertView;
		}

		class ViewHolder { 
			BSUserFace ivCataProductsUser_dic; 
			TextView tvCataProductsName_dic; 
			TextView tvCataProductsPublishDate_dic;
			ImageView ivUserGo;
			ImageView ivCataProductsPhoto_dic; 
			TextView tvCataProductsArtTitle_dic;
			TextView tvCataProductsCommentCount_dic; 
			TextView tvCataProductsPariseCount_dic;
			ImageView ivCataAudioTip_dic;
			LinearLayout llCateUserStylesContainer;
			LinearLayout llCataUserStyles;
			RelativeLayout rlCataProductsUser;
			LinearLayout llGoArtDetail;
			TextView tvCataProductDesc;
		} 
		
	}

	@Override
	public void onClick(View v) {
		// The photo and the detail area both open ArticleDetail with the product that getView
		// stored in their tag.
		if(v.getId() == R.id.ivCataProductsPhoto_dic || v.getId() == R.id.llGoArtDetail){
			Product product = (Product)v.getTag();
			Intent intent = new Intent(this, ArticleDetail.class);	
			intent.putExtra("Article", product.getProductArticle());	
			intent.putExtra("Product", product);	
			startActivity(intent);
		}
		
		if(v.getId() == R.id.rlCataProductsUser){
			ClientUser clientUser = (ClientUser)v.getTag();
			// Applies the same test as getView, so tapping the author row of a product with no
			// author, or of the logged-in user's own product, opens nothing.
			if(clientUser!=null&&!clientUser.getUserID().equals(ClientUserSvc.loginUserID())){
				Intent intent = new Intent(this, UserCenter.class);
				intent.putExtra("ClientUser", clientUser);
				startActivity(intent);
			}
		}
		
		// The six style label ids share one handler; a label left blank has no tag and is ignored.
		if(v.getId()==R.id.tvCataStyle0||v.getId()==R.id.tvCataStyle1||
		   v.getId()==R.id.tvCataStyle2||v.getId()==R.id.tvCataStyle3||
		   v.getId()==R.id.tvCataStyle4||v.getId()==R.id.tvCataStyle5){
			if(v.getTag()!=null){
				Styles style = (Styles)v.getTag();
				Intent intent=new Intent(this,StyleDetail.class);
				intent.putExtra("Style", style);
				startActivity(intent);
			}
		}
	}
}
