/*
 * Manages the products of an article: it lists those with status 1, adds through ShowNew (request
 * 5), edits through EditProduct (request 6), and deletes by setting status to 0, which keeps the
 * product in the article's list. OK needs at least one live product. With opeType 9 it republishes
 * through ThreadManager and waits for doPublishArticleFinished. Otherwise it opens PublishEdit
 * with the article. One dialog listener serves both the cancel and delete dialogs, telling them
 * apart by the stored dialog fields.
 */
package com.pelbelia.ui.publish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.Product;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.MediaUtil;

import java.util.ArrayList;
import java.util.List;

//添加宝贝
public class ProductList extends BSActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, DialogInterface.OnClickListener {
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static ProductList Current;
	LayoutInflater mInflater;
	LinearLayout llAddAnother;
	ListView lvProducts;
	/**
	 * Stays 0 unless the OpeType extra is given. 9 switches OK to republishing.
	 */
	int opeType;
	Article article;
	List<Product> products;
	ProductAdapter adapter;
	AlertDialog cancelDialog, deleteDialog;
	Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Current = this;
		setContentView(R.layout.a_product_list);

		mInflater = LayoutInflater.from(this);
		if (getIntent().hasExtra("OpeType"))
			opeType = getIntent().getIntExtra("OpeType", 0);
		
		article = (Article) getIntent().getSerializableExtra("Article");
		products = new ArrayList<Product>();
		refreshListProducts();
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		if(opeType == 9)btnOK.setText("完成");
 
		lvProducts = (ListView) findViewById(R.id.lvProducts);
		adapter = new ProductAdapter();
		lvProducts.setAdapter(adapter);
		lvProducts.setOnItemClickListener(this);

		llAddAnother = (LinearLayout) findViewById(R.id.llAddAnother);
		llAddAnother.setOnClickListener(this);

	}

	/**
	 * Rebuilds the visible list from the article, keeping only status 1. It is called after every
	 * change, before notifyDataSetChanged.
	 */
	private void refreshListProducts() {
		products.clear();
		for (Product product : article.getArticleProducts())
			if(product.getStatus() == 1)
				products.add(product);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llAddAnother) {
			// A bitmap of the root view is stored in screenShot before ShowNew opens with a fade.
			screenShot = rootViewBitmap();
			Intent i = new Intent(this, ShowNew.class);
			i.putExtra("ReqCode", 5);
			startActivityForResult(i, 5);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		
		if (v.getId() == R.id.ivDelete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否删除?");
			builder.setPositiveButton("是",this);
			builder.setNegativeButton("否", this);
			deleteDialog = builder.show();
			// The product is carried as the positive button's tag, so the dialog handler can read
			// it back after the click.
			deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTag(v.getTag());
		}
		
		if (v.getId() == R.id.btnOK) {
			// The list is refreshed first, so the count reflects the latest status changes.
			refreshListProducts();
			if(products.size() > 0){
				if(opeType == 9){
					// OK stays disabled until doPublishArticleFinished re-enables it, blocking a
					// second publish while one is running.
					btnOK.setEnabled(false);
					// The current id is copied to originalId, and renew is set to 1, before the
					// article is handed to the publish thread.
					article.setOriginalId(article.getArticleId());
					showInProcess();
					article.setRenew(1);
					ThreadManager.doPublishArticle(this, article,true);
					
				}else{
					Intent i = new Intent(this, PublishEdit.class);
					i.putExtra("Article", article);
					startActivity(i);
				}
			}else{
				Toast.makeText(this, "请至少添加一个宝贝", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void doPublishArticleFinished(MessageObject msgObject){ 
		Toast.makeText(this, msgObject.resultMsg , Toast.LENGTH_SHORT).show();
		hideInProcess(); 
		btnOK.setEnabled(true);
		// Only OPERATION_SUCCESS closes the screen; otherwise the message is shown and the list
		// stays open, its OK enabled again for a retry.
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){ 
			// The plain result first: setResult(RESULT_OK) alone would drop the intent with the article.
			setResult(RESULT_OK); 
			setResult(RESULT_OK, getIntent().putExtra("Article", (Article)msgObject.obj0));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} 
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, EditProduct.class);
		i.putExtra("Product", products.get(position));
		i.putExtra("ReqCode", 6);
		startActivityForResult(i, 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// The branch is chosen by the ReqCode extra in the returned intent, not by
			// requestCode.
			int reqCode = data.getIntExtra("ReqCode", 0);
			if(reqCode == 6){
				Product edited = (Product)data.getSerializableExtra("Product");
				int index = -1;				
				for (Product product : article.getArticleProducts()) {
					// The match is by product id. If no id matches, index stays -1 and the edit is
					// dropped.
					if(edited.getProductId().equals(product.getProductId())){
						index = article.getArticleProducts().indexOf(product);
						break;
					}
				}

				if(index > -1){
					article.getArticleProducts().set(index, edited);
					refreshListProducts();
					adapter.notifyDataSetChanged();
				}
			}
			if(reqCode == 5){
				// New products are appended to the article, then filtered into view by status.
				article.getArticleProducts().add((Product)data.getSerializableExtra("Product"));
				refreshListProducts();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onBackPressed() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否取消?");
		builder.setPositiveButton("是",this);
		builder.setNegativeButton("否", this);
		cancelDialog = builder.show(); 
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each branch clears its own field after use, so a later dialog is not mistaken for an
		// earlier one.
		dialog.dismiss();
		if(dialog.equals(cancelDialog)){
			if(which == DialogInterface.BUTTON_POSITIVE){
				finish(); 
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			cancelDialog = null;
		}
		if(dialog.equals(deleteDialog)){
			if(which == DialogInterface.BUTTON_POSITIVE){
				Product product = (Product)deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).getTag();
				// Setting status to 0 hides the product from the list but keeps it in the
				// article's products.
				product.setStatus(0);
				refreshListProducts();
				adapter.notifyDataSetChanged();
			}
			deleteDialog = null;
		}

	}
	

	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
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

			ProdHolder holder = null;
			// A recycled row's holder is reused. Otherwise a row is inflated and its views are
			// looked up once.
			if (convertView != null)
				holder = (ProdHolder) convertView.getTag();
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_product_list_row,
						null);
				holder = new ProdHolder();
				holder.ivProdPhoto = (ImageView) convertView
						.findViewById(R.id.ivProdPhoto);
				holder.tvProdName = (TextView) convertView
						.findViewById(R.id.tvProdName);
				holder.ivDelete = (ImageView) convertView
						.findViewById(R.id.ivDelete);
				convertView.setTag(holder);
			}

			Product product = products.get(position);
			MediaUtil.setLocalImage(holder.ivProdPhoto, product.getProductPhotoe()
					.getImageUrl());
			holder.tvProdName.setText(product.getProductName());
			holder.ivDelete.setOnClickListener(ProductList.this);
			// The tag is set on every bind, so a recycled delete icon always points at the product
			// now shown in that row.
			holder.ivDelete.setTag(product);
			return convertView;
		}

		class ProdHolder {
			ImageView ivProdPhoto;
			TextView tvProdName;
			ImageView ivDelete;
		}
	}

}
