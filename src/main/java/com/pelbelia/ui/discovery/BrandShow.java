/*
 * Shows one brand, named by the "Brand" intent extra, as a header row followed by rows of three
 * product images, with two tabs that switch between a new list and a hot list. onCreate asks
 * ThreadManager.doBrandsShow for page 0. The reply arrives in doBrandsShowFinished, which stores
 * the brand and both lists, and only then can the adapter draw rows. AutoListView's
 * pull-to-refresh and load-more call onRefresh and onLoad, which request page 0 or the next page
 * of the tab held in sortType. Clicks on the header expand or collapse the description, and clicks
 * on a product image open ArticleDetail with that product.
 */
package com.pelbelia.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Brand;
import com.pelbelia.domain.Product;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BrandShow extends BSActivity implements AutoListView.AutoListViewListener,View.OnClickListener{
	
	public AutoListView lvBrandShow;
	List<Product> productNew = new ArrayList<Product>();
	List<Product> productHot = new ArrayList<Product>();
	
	int sortType;// 时间排序或者热度排序0=新品 1=热度
	
	/**
	 * Holds the last page number received for the new tab; onLoad requests one past it, and a
	 * first-page reply puts it back to 0.
	 */
	int pageIndexNew;// 默认第一页
	/**
	 * Works like pageIndexNew for the hot tab; the two advance independently because each later
	 * reply updates only the tab named in num1.
	 */
	int pageIndexHot;// 默认第一页

	
	LayoutInflater mInflater;
	BrandShowAdapter brandShowAdapter;
	String brandName;
	/**
	 * Arrow of the header row, captured when its holder is built so onClick can flip it between up
	 * and down.
	 */
	ImageView ivBrandShowdown;
	
	/**
	 * Stays null until the first page-0 reply; while it is null the adapter reports no rows, so
	 * only the progress indicator shows.
	 */
	Brand brand;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.a_brand_show);  
          
        sortType = 0;
        
		Intent it = this.getIntent();
		brandName = it.getExtras().getString("Brand");
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(brandName);
		
		mInflater = LayoutInflater.from(this);
		
		brandShowAdapter = new BrandShowAdapter();
		lvBrandShow = (AutoListView)findViewById(R.id.lvBrandShow);
		lvBrandShow.setAdapter(brandShowAdapter);
		lvBrandShow.setAutoListViewListener(this);
		
		lvBrandShow.setPageSize(4);
		
		showInProcess();
		// pi is still 0 here, so the reply takes the first-page branch that fills brand and both
		// tab lists.
		ThreadManager.doBrandsShow(pi,brandName, sortType, this, true);
    } 
    
	/**
	 * A reply with num0 == 0 is treated as a first page. It resets both page counters and replaces
	 * both lists: new from list0 and hot from list1, but only when list0 is non-empty. Any other
	 * reply appends list0 to the list of the tab it was asked for (num1), whichever tab is shown.
	 */
	public void doBrandsShowFinished(MessageObject msgObject) {
		hideInProcess();
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){
			if(msgObject.num0==0){
				pageIndexNew=0;
				pageIndexHot=0;
				
				brand = (Brand)msgObject.obj0;
				if(msgObject.list0!=null&&msgObject.list0.size()>0){
					productNew=(List<Product>)msgObject.list0;
					productHot=(List<Product>)msgObject.list1;
				}
			}else{
				if (msgObject.list0 != null) {
					if(msgObject.num1==0){
						pageIndexNew=msgObject.num0;
						productNew.addAll((Collection<? extends Product>)msgObject.list0);
					}else if(msgObject.num1==1){
						pageIndexHot=msgObject.num0;
						productHot.addAll((Collection<? extends Product>)msgObject.list0);
					}
				}
			}
			brandShowAdapter.notifyDataSetChanged();
		}
		
		lvBrandShow.stopLoad();
		lvBrandShow.stopRefresh();		
	}
	/**
	 * Points at whichever tab list getView last selected, so the product rows index the same list
	 * that the header tabs chose.
	 */
	List<Product> products = new ArrayList<Product>();
	public class BrandShowAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One header row plus enough rows of three for the current tab: 7 products give 7/3+2
			// = 4 rows (header, 3, 3, 1), 6 give 6/3+1 = 3, and an empty list gives only the
			// header.
			int toNum = 0;
			if(brand!=null){
				if(sortType==0){
					if(productNew!=null&&productNew.size()>0){
						if(productNew.size()%3==0){
							toNum = (productNew.size()/3)+1;
						}else{
							toNum=(productNew.size()/3)+2;
						}
					}else{
						toNum=1;
					}
				}else if(sortType==1){
					if(productHot!=null&&productHot.size()>0){
						if(productHot.size()%3==0){
							toNum = productHot.size()/3+1;
						}else{
							toNum = 2+productHot.size()/3;
						}
					}else{
						toNum=1;
					}
				}
			}
			return toNum;
		}

		@Override
		public Object getItem(int arg0) {
			Object obj = null;
			if(brand.getRecentProds()!=null&&brand.getRecentProds().size()>0){
				if(sortType==0){
					obj = productNew.get(arg0);
				}else if(sortType==1){
					obj = productHot.get(arg0);
				}
			}
			return obj;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(sortType==0){
				products = productNew;
			}else if(sortType==1){
				products = productHot;
			}
			// Position 0 is the header with logo, description and the two tab labels; every other
			// position is a row of up to three products.
			if(position==0){
				convertView = mInflater.inflate(R.layout.v_brand_show_title, null);
				if(convertView!=null)holder=(ViewHolder)convertView.getTag();
				if(holder == null){
					holder=new ViewHolder();
					holder.rlBrandShow_Info = (RelativeLayout)convertView.findViewById(R.id.rlBrandShow_Info);
					holder.ivBrandShowLogo = (ImageView)convertView.findViewById(R.id.ivBrandShowLogo);
					holder.tvBrandShowDesc = (TextView)convertView.findViewById(R.id.tvBrandShowDesc);
					holder.ivBrandShowdown = (ImageView)convertView.findViewById(R.id.ivBrandShowdown);
					// Kept on the activity for onClick, which reaches the description through the
					// clicked view but can reach the arrow only through this field.
					ivBrandShowdown = holder.ivBrandShowdown;
					convertView.setTag(holder);
				}
				if(brand.getBrandDesc()!=null){
					holder.tvBrandShowDesc.setText(brand.getBrandDesc());	
				}
				holder.rlBrandShow_Info.setOnClickListener(BrandShow.this);
				if(brand.getBrandLogo()!=null){
					MediaUtil.setRemoteImage(holder.ivBrandShowLogo, brand.getBrandLogo().getImageUrl());			
				}
				// The expand arrow is shown only when ViewUtil.isTextEllipsised reports the
				// description as cut short, so short descriptions get no toggle.
				if(ViewUtil.isTextEllipsised(holder.tvBrandShowDesc,4,95)){
					holder.ivBrandShowdown.setVisibility(View.VISIBLE);
				}else{
					holder.ivBrandShowdown.setVisibility(View.GONE);
				}
				tvBrandShowNew=(TextView)convertView.findViewById(R.id.tvBrandShowNew);
				tvBrandShowHot=(TextView)convertView.findViewById(R.id.tvBrandShowHot);
				// Switching tab changes sortType and redraws without a request, since the
				// first-page reply already filled both lists; later loads then page through the
				// chosen tab.
				tvBrandShowNew.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						sortType=0;
						lvBrandShow.reset();
						brandShowAdapter.notifyDataSetChanged();
					}
				});
				tvBrandShowHot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						sortType=1;
						lvBrandShow.reset();
						brandShowAdapter.notifyDataSetChanged();					
					}
				});
				// The selected tab gets the pink text colour and the other gets the secondary one,
				// redone on each header draw so the colours follow sortType.
				if(sortType==0){
					tvBrandShowNew.setTextColor(getResources().getColor(R.color.text_pink));
					tvBrandShowHot.setTextColor(getResources().getColor(R.color.text_second));
				}else{
					tvBrandShowNew.setTextColor(getResources().getColor(R.color.text_second));
					tvBrandShowHot.setTextColor(getResources().getColor(R.color.text_pink));
				}
			}else{
				// Row r shows products 3(r-1) to 3(r-1)+2; for example, position 2 shows indexes
				// 3, 4 and 5. Slots past the end of the list are not filled, so the last row can
				// be short.
				int index = (position-1)*3;
				convertView = mInflater.inflate(R.layout.v_brand_show_row, null);
				if(convertView!=null)holder=(ViewHolder)convertView.getTag();
				if(holder == null){
					holder = new ViewHolder();
					holder.ivBrandShowPro1 = (ImageView)convertView.findViewById(R.id.ivBrandShowPro1);
					holder.ivBrandShowPro2 = (ImageView)convertView.findViewById(R.id.ivBrandShowPro2);
					holder.ivBrandShowPro3 = (ImageView)convertView.findViewById(R.id.ivBrandShowPro3);
					convertView.setTag(holder);
				}
				
				if(products!=null&&products.size()>0){
					if(products.size()>index){
						MediaUtil.setRemoteImage(holder.ivBrandShowPro1, products.get(index).getProductPhotoe().getImageUrl(),3);
						holder.ivBrandShowPro1.setOnClickListener(BrandShow.this);
						// The product is stored as the image's tag so onClick can open it without
						// knowing which row it came from.
						holder.ivBrandShowPro1.setTag(products.get(index));
					}
					if(products.size()>index+1){
						MediaUtil.setRemoteImage(holder.ivBrandShowPro2, products.get(index+1).getProductPhotoe().getImageUrl(),3);
						holder.ivBrandShowPro2.setOnClickListener(BrandShow.this);
						holder.ivBrandShowPro2.setTag(products.get(index+1));
					}
					if(products.size()>index+2){
						MediaUtil.setRemoteImage(holder.ivBrandShowPro3, products.get(index+2).getProductPhotoe().getImageUrl(),3);
						holder.ivBrandShowPro3.setOnClickListener(BrandShow.this);
						holder.ivBrandShowPro3.setTag(products.get(index+2));
					}
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			public RelativeLayout rlBrandShow_Info;
			ImageView ivBrandShowLogo;
			TextView tvBrandShowDesc;
			ImageView ivBrandShowdown;
			
			ImageView ivBrandShowPro1;
			ImageView ivBrandShowPro2;
			ImageView ivBrandShowPro3;
		}
		
	}
	TextView tvBrandShowNew;
	TextView tvBrandShowHot;
	TextView tvTitle;


	@Override
	public void onRefresh() {
		// Refresh always asks for page 0, whose reply replaces both lists and resets both page
		// counters.
		pi=0;
		ThreadManager.doBrandsShow(pi,brandName, sortType, this, true);
		
	}
	/**
	 * Page number used by onCreate and onRefresh; the only value it is ever set to is 0.
	 */
	private int pi;

	@Override
	public void onLoad() {
		// A tab's page index follows only a page that arrived, so a failed page is asked for again.
		int p;
		if(sortType==0){
			p=pageIndexNew+1;
		}else{
			p=pageIndexHot+1;
		}
		ThreadManager.doBrandsShow(p,brandName, sortType, this, true);
	}
	@Override
	public void onClick(View v) {
		// When the description reports more than four lines it is limited to four with a down
		// arrow; otherwise it is shown in full with an up arrow. This relies on ivBrandShowdown
		// having been set when the header was built.
		if(v.getId()==R.id.rlBrandShow_Info){
			TextView tvBrandShowDesc=(TextView)v.findViewById(R.id.tvBrandShowDesc);
			if(tvBrandShowDesc.getLineCount()>4){
				tvBrandShowDesc.setMaxLines(4);
				ivBrandShowdown.setImageResource(R.drawable.ic_arrow_down);
			}else{
				tvBrandShowDesc.setMaxLines(Integer.MAX_VALUE);
				ivBrandShowdown.setImageResource(R.drawable.ic_arrow_up);
			}
		}	
		// The three product slots are handled the same way: each opens ArticleDetail with the
		// product's article and the product itself, read from the tag that getView set.
		if(v.getId()==R.id.ivBrandShowPro1){
			Intent intent=new Intent(this,ArticleDetail.class);
			intent.putExtra("Article",((Product)v.getTag()).getProductArticle());
			intent.putExtra("Product", (Product)v.getTag());
			startActivity(intent);
		}
		if(v.getId()==R.id.ivBrandShowPro2){
			Intent intent=new Intent(this,ArticleDetail.class);
			intent.putExtra("Article",((Product)v.getTag()).getProductArticle());
			intent.putExtra("Product", (Product)v.getTag());
			startActivity(intent);
		}
		if(v.getId()==R.id.ivBrandShowPro3){
			Intent intent=new Intent(this,ArticleDetail.class);
			intent.putExtra("Article",((Product)v.getTag()).getProductArticle());
			intent.putExtra("Product", (Product)v.getTag());
			startActivity(intent);
		}
		
	}
	
}
