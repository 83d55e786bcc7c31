/*
 * Shows a searchable, paged list of brands, each with a logo, a description cut to fit one width,
 * and up to three recent product thumbnails. Pages come from ThreadManager.doSyncBrands and arrive
 * in doSyncBrandsFinished, which replaces the list for page 0 and appends later pages, while pi
 * keeps the last page index received. Each text change in the SearchView restarts the search from
 * page 0 with the new keyword. Closing the search reloads with an empty keyword, and dragging the
 * list hides the keyboard. Taps open the brand page or the article of a tapped product, using
 * objects stored as view tags.
 */
package com.pelbelia.ui.discovery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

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

public class BrandList extends BSActivity implements
		AutoListView.AutoListViewListener, View.OnClickListener, SearchView.OnQueryTextListener,
		SearchView.OnCloseListener,View.OnTouchListener {
	public AutoListView lvBrandList;
	
	BrandListAdapter brandListAdapter;
	
	List<Brand> brands=new ArrayList<Brand>();
	/**
	 * Holds the recent products of whichever brand was bound last; getView overwrites it for each
	 * row.
	 */
	List<Product> products=new ArrayList<Product>();
    
	LayoutInflater mInflater;
	private int pi;
	/**
	 * Current search text, empty for all brands; it is sent with each page request and cleared
	 * after an empty result.
	 */
	String KeyWord = "";
	SearchView svBrandSearch;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_brand_list);

		mInflater = LayoutInflater.from(this);
		brandListAdapter = new BrandListAdapter();
		
		lvBrandList = (AutoListView) findViewById(R.id.lvBrandList);
		lvBrandList.setAdapter(brandListAdapter);
		lvBrandList.setAutoListViewListener(this);
		lvBrandList.setOnTouchListener(this);

		svBrandSearch = (SearchView) findViewById(R.id.svBrandSearch);
		svBrandSearch.setOnQueryTextListener(this);
		svBrandSearch.setOnCloseListener(this);
		
		showInProcess();
		// Loads the first page with an empty keyword.
		ThreadManager.doSyncBrands(pi, KeyWord, this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Focus is cleared 200 ms after resume instead of at once, leaving the search field
		// unfocused when the screen shows.
		svBrandSearch.postDelayed(new Runnable() {
			@Override
			public void run() {
				svBrandSearch.clearFocus();
			}
		}, 200);
	}

	public class BrandListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public Object getItem(int position) {
			return brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_brand_list_row, null);
				holder = new ViewHolder();
				holder.ivBrandLogo = (ImageView) convertView.findViewById(R.id.ivBrandLogo);
				holder.tvBrandNmae = (TextView) convertView.findViewById(R.id.tvBrandNmae);
				holder.tvBrandDesc = (TextView) convertView.findViewById(R.id.tvBrandDesc);
				
				holder.ivBrandPro1=(ImageView)convertView.findViewById(R.id.ivBrandPro1);
				holder.ivBrandPro2=(ImageView)convertView.findViewById(R.id.ivBrandPro2);
				holder.ivBrandPro3=(ImageView)convertView.findViewById(R.id.ivBrandPro3);
				holder.rlBrand_Info=(RelativeLayout)convertView.findViewById(R.id.rlBrand_Info);
				convertView.setTag(holder); 
			}
			// brands is read through the field each time, since doSyncBrandsFinished may swap in a
			// new list.
			if (brands != null && brands.size() > 0) {
				Brand brand = brands.get(position);
				if (brand.getBrandName() != null) {
					holder.tvBrandNmae.setText(brand.getBrandName());
				}

				if (brand.getBrandDesc() != null) {
					int width=0;
					// The description is ellipsized to the window width minus 135 dp. For example,
					// a 1080 px window at density 3 leaves 1080 - 405 = 675 px before the text
					// ends in an ellipsis.
					width = (int)(ViewUtil.windowWidth()-ViewUtil.pixelFromDp(135));
					
					CharSequence cSequence = TextUtils.ellipsize(brand.getBrandDesc(), holder.tvBrandDesc.getPaint(), width, TextUtils.TruncateAt.END);
					holder.tvBrandDesc.setText(cSequence);
				}
			
				if (brand.getBrandLogo() != null) {
					MediaUtil.setRemoteImage(holder.ivBrandLogo, brand.getBrandLogo().getImageUrl());
				} else {
					MediaUtil.setRemoteImage(holder.ivBrandLogo, null);
				}
				
				// Thumbnail slot n shows product n, for example two products fill slots 1 and 2
				// and blank slot 3. A slot without a product is cleared of image, listener and
				// tag, so a recycled row cannot show or open a product of the brand it held
				// before.
				if (brand.getRecentProds() != null&&brand.getRecentProds().size()>0) {
					products=(ArrayList<Product>)brand.getRecentProds();
					if(products.size()>0)
					{
						MediaUtil.setRemoteImage(holder.ivBrandPro1, products.get(0).getProductPhotoe().getImageUrl(),3);
						holder.ivBrandPro1.setOnClickListener(BrandList.this);
						holder.ivBrandPro1.setTag(products.get(0));
					}
					else
					{
						holder.ivBrandPro1.setImageDrawable(null);
						holder.ivBrandPro1.setOnClickListener(null);
						holder.ivBrandPro1.setTag(null);
					}
					
					if(products.size()>1)
					{
						MediaUtil.setRemoteImage(holder.ivBrandPro2, products.get(1).getProductPhotoe().getImageUrl(),3);
						holder.ivBrandPro2.setOnClickListener(BrandList.this);
						holder.ivBrandPro2.setTag(products.get(1));
					}
					else
					{
						holder.ivBrandPro2.setImageDrawable(null);
						holder.ivBrandPro2.setOnClickListener(null);
						holder.ivBrandPro2.setTag(null);
					}
					
					if(products.size()>2)
					{
						MediaUtil.setRemoteImage(holder.ivBrandPro3, products.get(2).getProductPhotoe().getImageUrl(),3);
						holder.ivBrandPro3.setOnClickListener(BrandList.this);
						holder.ivBrandPro3.setTag(products.get(2));
					}
					else
					{
						holder.ivBrandPro3.setImageDrawable(null);
						holder.ivBrandPro3.setOnClickListener(null);
						holder.ivBrandPro3.setTag(null);
					}
					
					
				}
				else
				{
					holder.ivBrandPro1.setImageDrawable(null);
					holder.ivBrandPro1.setOnClickListener(null);
					holder.ivBrandPro1.setTag(null);
					
					holder.ivBrandPro2.setImageDrawable(null);
					holder.ivBrandPro2.setOnClickListener(null);
					holder.ivBrandPro2.setTag(null);
					
					holder.ivBrandPro3.setImageDrawable(null);
					holder.ivBrandPro3.setOnClickListener(null);
					holder.ivBrandPro3.setTag(null);
				}
				
				// The whole info area carries the Brand for onClick.
				holder.rlBrand_Info.setOnClickListener(BrandList.this);
				holder.rlBrand_Info.setTag(brand);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView ivBrandLogo;
			TextView tvBrandNmae;
			TextView tvBrandDesc;
			
			ImageView ivBrandPro1;
			ImageView ivBrandPro2;
			ImageView ivBrandPro3;
			
			RelativeLayout rlBrand_Info;
		}

	}

	/**
	 * On success the list is made visible again. If the combined list is then empty, it is hidden
	 * with a toast and KeyWord is reset, so later refresh and load requests go out with an empty
	 * keyword. Non-success replies change neither list nor pi. The progress and list indicators
	 * are stopped in every case.
	 */
	public void doSyncBrandsFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			pi = msgObject.num0;
			lvBrandList.setVisibility(View.VISIBLE);
			// Page 0 replaces the list; it comes from a new search, a refresh or closing the
			// search.
			if (msgObject.num0 == 0) {
				brands=(List<Brand>)msgObject.list0;
				// 回到列表顶部
				lvBrandList.setSelection(0);
			} 
			else 
			{
				brands.addAll((Collection<? extends Brand>)msgObject.list0);
			}

			if (brands.size() == 0) {
				Toast.makeText(this, "未搜索到相关内容", Toast.LENGTH_SHORT).show();
				lvBrandList.setVisibility(View.GONE);
				KeyWord = "";
			}

			brandListAdapter.notifyDataSetChanged();
		}
		hideInProcess();
		lvBrandList.stopLoad();
		lvBrandList.stopRefresh();
	}
	
	
	
	@Override
	public void onRefresh() {
		pi = 0;
		// A null keyword is sent as empty text.
		if(KeyWord!=null){
			ThreadManager.doSyncBrands(pi, KeyWord, this, true);
		}else{
			ThreadManager.doSyncBrands(pi, "", this, true);
		}
		
	}

	@Override
	public void onLoad() {
		// pi follows a page only once it has arrived, so a failed page is asked for again.
		if(KeyWord!=null){
			ThreadManager.doSyncBrands(pi + 1, KeyWord, this, true);
		}else{
			ThreadManager.doSyncBrands(pi + 1, "", this, true);
		}
		
	}
	
	

	@Override
	public void onClick(View v) {
		// The brand page receives only the brand's name, not the Brand object.
		if (v.getId()==R.id.rlBrand_Info) {
			Intent intent = new Intent(this, BrandShow.class);
			intent.putExtra("Brand", ((Brand)v.getTag()).getBrandName());
			startActivity(intent);
		}
		
		// Each thumbnail opens the detail of the product's article, passing both the article and
		// the product itself.
		if (v.getId()==R.id.ivBrandPro1) {
			Intent intent = new Intent(this, ArticleDetail.class);
			intent.putExtra("Article", ((Product)v.getTag()).getProductArticle());
			intent.putExtra("Product", (Product)v.getTag());
			startActivity(intent);
		}
		
		if (v.getId()==R.id.ivBrandPro2) {
			Intent intent = new Intent(this, ArticleDetail.class);
			intent.putExtra("Article", ((Product)v.getTag()).getProductArticle());
			intent.putExtra("Product", (Product)v.getTag());
			startActivity(intent);
		}
		
		if (v.getId()==R.id.ivBrandPro3) {
			Intent intent = new Intent(this, ArticleDetail.class);
			intent.putExtra("Article", ((Product)v.getTag()).getProductArticle());
			intent.putExtra("Product", (Product)v.getTag());
			startActivity(intent);
		}

	}

	@Override
	public boolean onQueryTextChange(String text) {
		// Every keystroke restarts the search from page 0, so the reply replaces the list rather
		// than appending to it.
		KeyWord = text;
		pi = 0;
		lvBrandList.reset();
		ThreadManager.doSyncBrands(0, KeyWord, this, true);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String text) {
		// Searching already happens on each text change, so submit only hides the keyboard;
		// returning true marks the event handled.
		hideSoftKeyBoard(svBrandSearch);
		return true;
	}

	@Override
	public boolean onClose() {
		// Closing the search keeps the keyboard hidden and reloads the unfiltered first page;
		// KeyWord itself is not cleared here.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		pi = 0;
		lvBrandList.reset();
		ThreadManager.doSyncBrands(pi, "", this, true);
		return true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any drag on the list hides the keyboard; returning false lets the list still handle the
		// touch and scroll.
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			hideSoftKeyBoard(svBrandSearch);
		}
		return false;
	}
}
