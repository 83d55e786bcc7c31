/*
 * Lets the logged-in user write a report on an article and send it as a Tipoff. onCreate takes the
 * optional Article extra, wires the submit button and opens the soft keyboard. onClick checks the
 * text length and sends the Tipoff through ThreadManager, and doPublishTipoffFinished reports the
 * outcome and closes the screen. onGlobalLayout resizes the text box to fit the visible window.
 */
package com.pelbelia.ui.choice;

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
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Tipoff;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;

public class UserReport extends BSActivity implements View.OnClickListener,TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

	Button btnFinshed;
	EditText etFeedContent;
	ClientUser clientUser;
	Tipoff tipoff = new Tipoff();
	String userId;
	Article article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_user_report);
		clientUser = ClientUserSvc.loginUser();
		if (this.getIntent().hasExtra("Article"))
			article = (Article) this.getIntent().getSerializableExtra("Article");
		
		btnFinshed = (Button) this.findViewById(R.id.btnFinshed);
		btnFinshed.setOnClickListener(this);
		
		etFeedContent = (EditText) this.findViewById(R.id.etFeedContent);
		etFeedContent.addTextChangedListener(this);
		// Global layout callbacks fire when the keyboard opens or closes, which is how the text
		// box follows the visible area.
		this.rootView().getViewTreeObserver().addOnGlobalLayoutListener(UserReport.this);
		this.showSoftKeyBoard(etFeedContent);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnFinshed) {
			String content = etFeedContent.getText().toString();
			userId = ClientUserSvc.loginUserID();
			// The limit counts the trimmed text, but the text that is sent is untrimmed; empty
			// text passes the check.
			if (ValueUtil.trim(content).length() > 500)
				Toast.makeText(this, "举报最多500字(不包含前后空格)", Toast.LENGTH_SHORT).show();
			else {
				tipoff.setContents(content);
				// The report targets the article's id, and the reporter is a new ClientUser
				// holding only the logged-in id.
				tipoff.setTarget(article.getArticleId());
				ClientUser clientUser = new ClientUser();
				clientUser.setUserID(userId);
				tipoff.setTipoffBy(clientUser);
				this.hideSoftKeyBoard(etFeedContent);
				this.showInProcess();
				ThreadManager.doPublishTipoff(tipoff, this, true);
			}
		}
	}

	public void doPublishTipoffFinished(MessageObject msgObject) {
		this.hideInProcess();

		// Only OPERATION_SUCCESS counts as success. The screen closes either way.
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Toast.makeText(this, "举报提交成功。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "举报提交失败，请重试。", Toast.LENGTH_SHORT).show();
		}
		this.finish();
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView().getWindowVisibleDisplayFrame(r);
		// Height of the part of the window left visible, which shrinks while the keyboard is open.
		int winH = r.bottom - r.top;

	    ViewGroup.LayoutParams params = etFeedContent.getLayoutParams();
		// The box fills the visible height less 50 dp; e.g. 1200 px visible with 50 dp at 150 px
		// gives 1050 px.
		int etH = (int)(winH - ViewUtil.pixelFromDp(50));
	    // Setting layout params triggers another layout pass and so another callback; updating
	    // only on a change stops that from repeating.
	    if (etH != params.height) {
			params.height = etH;
			etFeedContent.setLayoutParams(params);
	    }
	}

}
