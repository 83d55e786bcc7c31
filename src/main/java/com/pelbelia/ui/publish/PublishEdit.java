/*
 * Lets the user publish the article passed in the "Article" extra, either as a new article titled
 * from the title field or appended to one of their shared articles listed below it. onCreate loads
 * that list with an empty filter. Each title edit reloads the list, filtered by the typed text,
 * and clears any pick through publishToNewArticle; a row tap picks a target. The adapter draws the
 * check mark from selectedRow, and publishArticle reads appentTO. publishArticle builds a copy,
 * fills its title and status fields and hands it to ThreadManager.doPublishArticle;
 * doPublishArticleFinished then acts on the result message.
 */
package com.pelbelia.ui.publish;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.Product;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.List;

public class PublishEdit extends BSActivity 
implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	EditText etArtTitle;
	Button btnOK ;
	ListView lvArticles;
	RelativeLayout rlPubNew;
	TextView tvPubNew;
	ImageView ivPubNew;
	ImageView ivPubAppend;
	RelativeLayout rlPubAppend;
	
	List<Article> articles;
	ArticleAdapter adapter;
	LayoutInflater mInflater;
	
	/**
	 * Article received from the caller; publishArticle works on a JsonUtil.deepClone of it and
	 * only reads this field.
	 */
	Article article;
	int opeType;
	/**
	 * Row drawn with the check mark; -1, set in onCreate and by publishToNewArticle, matches no
	 * position, so no row is marked.
	 */
	int selectedRow;
	/**
	 * Existing article to append to; null means a new article is published.
	 */
	Article appentTO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_product_publish);
		mInflater = LayoutInflater.from(this);
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		
		etArtTitle = (EditText) findViewById(R.id.etArtTitle);
		etArtTitle.addTextChangedListener(this);
		
		rlPubNew = (RelativeLayout) findViewById(R.id.rlPubNew);
		rlPubNew.setOnClickListener(this);
		tvPubNew = (TextView) findViewById(R.id.tvPubNew);
		ivPubNew = (ImageView) findViewById(R.id.ivPubNew);
		rlPubAppend = (RelativeLayout) findViewById(R.id.rlPubAppend);
		ivPubAppend = (ImageView) findViewById(R.id.ivPubAppend);
		
		lvArticles = (ListView) findViewById(R.id.lvArticles);
		adapter = new ArticleAdapter();
		lvArticles.setAdapter(adapter);
		lvArticles.setOnItemClickListener(this);
		
		selectedRow = -1;
		if(getIntent().hasExtra("OpeType")){
			opeType = getIntent().getIntExtra("OpeType", 0);
		}
		article = (Article) getIntent().getSerializableExtra("Article");
			
		lvArticles.setVisibility(View.VISIBLE);
		rlPubNew.setVisibility(View.VISIBLE);
		// An empty filter string is passed here; afterTextChanged later passes the typed title
		// instead. With no articles, the append section is hidden.
		articles = ArticleSvc.userShareArticles(ClientUserSvc.loginUserID(), "");
		if(articles.size()==0)
			rlPubAppend.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking a row hides the new-article mark and sets appentTO as the target;
		// publishToNewArticle, also run on each edit of the title, reverses both.
		ivPubNew.setVisibility(View.INVISIBLE);
		selectedRow = position;
		adapter.notifyDataSetChanged();
		// selectedRow and appentTO come from the same position, so the marked row is the one
		// publishArticle appends to.
		appentTO = articles.get(position);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rlPubNew){
			publishToNewArticle();
		}
		if(v.getId() == R.id.btnOK){
			publishArticle();
		}
	}

	public void publishToNewArticle(){
		appentTO = null;
		selectedRow = -1;
		// getView redraws the rows from selectedRow, so the old check mark disappears.
		adapter.notifyDataSetChanged();
		ivPubNew.setVisibility(View.VISIBLE);
	}
	
	private void publishArticle(){
		Article pubArt = (Article) JsonUtil.deepClone(article);
		
		// status 9: article is being republished
		if(pubArt.getStatus().intValue() == 9){
			pubArt.setArticleTitle(etArtTitle.getText().toString());
		}else{
			if(appentTO == null){
				if( ValueUtil.isEmpty(etArtTitle.getText())){
					// With no target and an empty title field, the first product not deleted
					// (status 1) gives its name as the title, so at least one is required.
					Product product = null;
					for (Product p : pubArt.getArticleProducts()) {
						if (product == null && p.getStatus() == 1) product = p;
					}
					pubArt.setArticleTitle( product.getProductName());
				}else{
					pubArt.setArticleTitle(etArtTitle.getText().toString());
				}
			}else{
				// When appending, the target's title replaces whatever is typed in the field.
				pubArt.setArticleTitle(appentTO.getArticleTitle());
			}
		}
		
		// The checks run in order: empty title first, then length after trimming. For example, 51
		// characters plus two spaces trims to 51 and is rejected, while 50 characters padded with
		// spaces passes, and the untrimmed text is what gets published.
		if(ValueUtil.isEmpty(pubArt.getArticleTitle())){
			Toast.makeText(this, "请选择新建文章或者添加到文章中", Toast.LENGTH_SHORT).show();
		}else if (ValueUtil.trim(pubArt.getArticleTitle()).length() > 50){
			Toast.makeText(this, "标题最长50位(不包含前后空格)", Toast.LENGTH_SHORT).show();
		}else{
			
			if(pubArt.getStatus().intValue() != 9){
				// A new article gets status 0 and renew 0, with the logged-in user and the current
				// date as creator. An append instead takes the target's id as both articleId and
				// originalId, sets renew 1 and keeps the clone's creator fields.
				if(appentTO==null){		// publish new article
					pubArt.setStatus(0);
					pubArt.setRenew(0);
					pubArt.setCreateBy( ClientUserSvc.loginUser());
					pubArt.setCreateDate( DateTimeUtil.currentDate());
				}else{					// append to existing article
					pubArt.setArticleId(appentTO.getArticleId());
					pubArt.setStatus(0);
					pubArt.setRenew(1);
					pubArt.setOriginalId(appentTO.getArticleId());
				}	
			}
			
			// do publish article
			btnOK.setEnabled(false);
			showInProcess();
			ThreadManager.doPublishArticle(this, pubArt, true);
		}
	}
	
	/**
	 * Only OPERATION_SUCCESS closes screens. The one-second delay lets the toast show before this
	 * screen and ProductList.Current close. Otherwise OK is enabled again for a retry.
	 */
	public void doPublishArticleFinished(final MessageObject msgObject){
		hideInProcess();
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){
			Toast.makeText(this, msgObject.resultMsg, Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable(){
				public void run(){
					if(ProductList.Current!=null){
						ProductList.Current.finish();
					}
					PublishEdit.this.finish();
					PublishEdit.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}, 1000);
		}else{
			Toast.makeText(this, msgObject.resultMsg, Toast.LENGTH_SHORT).show();
			btnOK.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		tvPubNew.setText(String.format("新建 %s", etArtTitle.getText()));
		// Every edit runs a fresh query with the whole field text as the filter, and the adapter
		// reads the new list on its next redraw.
		articles = ArticleSvc.userShareArticles(ClientUserSvc.loginUserID(), etArtTitle.getText().toString());
		// The rows change, so a picked article is dropped and the new article is marked again.
		publishToNewArticle();
		// The append section is shown again once the filtered list is non-empty, undoing the hide
		// from onCreate.
		if(articles.size()==0)
			rlPubAppend.setVisibility(View.INVISIBLE);
		else
			rlPubAppend.setVisibility(View.VISIBLE);
	}

	/**
	 * Rows come straight from the articles field. getItem and getItemId return placeholders, so
	 * onItemClick reads articles by position instead.
	 */
	class ArticleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return articles == null? 0:articles.size();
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
			ProdHolder holder = null;
			// A recycled row keeps its ProdHolder in the view tag, so the lookups by id happen
			// only when a row is first inflated.
			if(convertView!=null)
				holder = (ProdHolder) convertView.getTag();
			if(holder == null){
				convertView = mInflater.inflate(R.layout.v_publish_edit_cell, null);
				holder = new ProdHolder();
				holder.tvArtTitle = (TextView) convertView.findViewById(R.id.tvArtTitle);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
				convertView.setTag(holder);
			}
			
			Article art = articles.get(position);
			holder.tvArtTitle.setText(art.getArticleTitle());
			
			// Both visibilities are set because a recycled row may still show the mark from the
			// position it displayed before.
			if(selectedRow==position)
				holder.ivSelected.setVisibility(View.VISIBLE);
			else
				holder.ivSelected.setVisibility(View.INVISIBLE);
			
			return convertView;
		}
		
		class ProdHolder{ 
			TextView tvArtTitle;
			ImageView ivSelected;
		}
	}
}
