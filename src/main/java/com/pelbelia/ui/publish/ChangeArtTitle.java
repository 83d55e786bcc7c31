/*
 * Edits an article's title. It copies id, title and evaluation from the incoming Article into a
 * new Article with status 9. On confirm it checks that the trimmed title has 1 to 50 characters
 * and sends it with renew set to 1 through ThreadManager.doPublishArticle. On success it returns
 * the edited Article to the caller. A global-layout listener keeps the edit box as tall as the
 * visible window minus 50dp, so it shrinks and grows with the soft keyboard.
 */
package com.pelbelia.ui.publish;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;

public class ChangeArtTitle extends BSActivity implements View.OnClickListener,TextWatcher,ViewTreeObserver.OnGlobalLayoutListener{
	
	Button btnFinshed;
	EditText etArticleTitle;
	Article article;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.a_change_art_title);
	    // The Article extra is required. Only four fields go into the copy that is sent, and a
	    // null evaluation becomes 0.
	    Article art = (Article) getIntent().getSerializableExtra("Article");
	    article = new Article();
	    article.setArticleId(art.getArticleId());
	    article.setArticleTitle(art.getArticleTitle());
	    article.setStatus(9);
	    article.setEvaluation(art.getEvaluation()==null?0:art.getEvaluation());
	    btnFinshed=(Button) findViewById(R.id.btnFinshed);
	    btnFinshed.setOnClickListener(this);
	    
	    etArticleTitle=(EditText) findViewById(R.id.etArticleTitle);
	    // The watcher is attached before setText, so it also receives the initial title; its three
	    // callbacks do nothing.
	    etArticleTitle.addTextChangedListener(this);
	    etArticleTitle.setText(article.getArticleTitle());
		rootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		showSoftKeyBoard(etArticleTitle);
	}
	
	public void afterTextChanged(Editable s) {
		
	}
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	public void onClick(View v){
		if(v.getId()==R.id.btnFinshed){
			String content = etArticleTitle.getText().toString();
			// Both length checks and the stored title use the trimmed text, so "  abc  " passes as
			// 3 characters and is saved as "abc".
			if(ValueUtil.trim(content).length()==0){
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			}else if(ValueUtil.trim(content).length()>50){
				Toast.makeText(this, "标题最长50位(不包含前后空格)", Toast.LENGTH_SHORT).show();
			}else{
				article.setArticleTitle(ValueUtil.trim(content));
				article.setRenew(1);
				showInProcess();
				hideSoftKeyBoard(btnFinshed);
				ThreadManager.doPublishArticle(this, article, true);
			}
		}
	}
	
	public void doPublishArticleFinished(MessageObject msgObject){
		// The server message is shown whatever the result. Only OPERATION_SUCCESS returns the
		// article to the caller.
		Toast.makeText(this, msgObject.resultMsg, Toast.LENGTH_SHORT).show();
		hideInProcess();
		if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
			setResult(Activity.RESULT_OK, getIntent().putExtra("Article", article));
			finish();
		}
	}

	/**
	 * Worked example: a visible frame from top 0 to bottom 1200 px, with pixelFromDp(50) giving
	 * 100, sets the height to 1100. The size is set only when it differs, so the layout pass that
	 * setLayoutParams causes ends the cycle.
	 */
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView().getWindowVisibleDisplayFrame(r);
		int winH=r.bottom-r.top;
		ViewGroup.LayoutParams params = etArticleTitle.getLayoutParams();
		if((int)(winH-ViewUtil.pixelFromDp(50))!=params.height){
			params.height = (int)(winH-ViewUtil.pixelFromDp(50));
			etArticleTitle.setLayoutParams(params);
		}
	}
}
