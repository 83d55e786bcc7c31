package com.pelbelia.ui.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.R;
import com.pelbelia.domain.Product;
import com.pelbelia.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class CommentsTest extends ArticleCase {

	/**
	 * A8: an empty comment is refused; a comment with an emoji is stored, shown first under the
	 * product with its picture, and counted here and in the feed.
	 */
	@Test
	public void aCommentWithAnEmojiIsPosted() throws Exception {
		MainActivity main = launchLoggedIn();
		ListView lv = open(main, "a3").findViewById(R.id.lvArtDetails);
		row(lv, R.id.btnPubCom, 0).performClick();
		CommentEdit edit = follow(CommentEdit.class);
		click(edit, R.id.btnOK);
		assertEquals("亲，说点什么吧", lastToast());
		((EditText) edit.findViewById(R.id.etDesc)).append("好看");
		GridView ems = edit.findViewById(R.id.gvEms);
		ems.performItemClick(null, 0, 0);
		click(edit, R.id.btnOK);
		waitUntil("the comment to be posted", edit::isFinishing);
		settle();

		JSONObject posted = comment("p4");
		String text = posted.getString("contents");
		assertTrue(text, text.matches("好看\\[img:\\w+\\.gif\\]"));
		assertEquals("u1", posted.getString("commentBy"));
		TextView shown = (TextView) row(lv, R.id.tvComContent0, 0);
		assertEquals(text, shown.getText().toString());
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, text.length(), DynamicDrawableSpan.class).length);
		assertEquals("(共1条评论)", text(lv, R.id.tvCommentCount, 0));
		back();
		assertEquals("1次评论", feedText(main, "a3", R.id.tvCommentCount));
	}

	/**
	 * A9: a reply to a comment carries "回复 name:" and reaches that user as a notice; a second
	 * reply to the same user is stored beside the first. For a product without comments the
	 * all-comments screen's edit button still opens CommentEdit.
	 */
	@Test
	public void aCommentIsAnswered() throws Exception {
		ListView lv = open(launchLoggedIn(), "a1").findViewById(R.id.lvArtDetails);
		assertEquals("Ken", text(lv, R.id.tvComUser0, 0));
		row(lv, R.id.tvComContent0, 0).performClick();
		CommentEdit edit = follow(CommentEdit.class);
		assertEquals("回复 Ken", ((EditText) edit.findViewById(R.id.etDesc)).getHint().toString());
		((EditText) edit.findViewById(R.id.etDesc)).append("有的");
		click(edit, R.id.btnOK);
		waitUntil("the reply to be posted", edit::isFinishing);
		settle();

		JSONObject reply = comment("p1");
		assertEquals("回复 Ken:\n有的", reply.getString("contents"));
		assertEquals("回复 Ken:\n有的", text(lv, R.id.tvComContent0, 0));
		boolean told = false;
		for (JSONObject n : server.notifications.values()) {
			told |= n.getInt("notificationType") == 7 && n.getString("to").equals("u3")
					&& n.getString("notificationTarget").equals(reply.getString("commentsId"));
		}
		assertTrue(told);

		row(lv, R.id.tvComContent1, 0).performClick();
		CommentEdit again = follow(CommentEdit.class);
		assertEquals("回复 Ken", ((EditText) again.findViewById(R.id.etDesc)).getHint().toString());
		((EditText) again.findViewById(R.id.etDesc)).append("第二张图");
		click(again, R.id.btnOK);
		waitUntil("the second reply to be posted", again::isFinishing);
		settle();
		int replies = 0;
		for (JSONObject c : server.comments.values()) {
			replies += c.getString("contents").startsWith("回复 Ken:") ? 1 : 0;
		}
		assertEquals(2, replies);

		Product p2 = (Product) row(lv, R.id.btnAllCom, 1).getTag();
		AllConmments none = start(AllConmments.class, new Intent().putExtra("Product", p2), -1);
		finishQueuedWork();
		click(none, R.id.ivBtnEdit);
		assertEquals("p2", ((Product) follow(CommentEdit.class).getIntent().getSerializableExtra("Product")).getProductId());
	}

	/**
	 * A10: all comments of a product page in, ten at a time, newest first (a page that failed once
	 * is asked for again); a refresh shows a new comment first, and so does posting one there.
	 */
	@Test
	public void allCommentsOfAProductArePaged() throws Exception {
		for (int i = 1; i <= 10; i++) {
			server.comments.put("cx" + i, new JSONObject().put("commentsId", "cx" + i).put("contents", "第" + i + "条")
					.put("status", 1).put("commentDate", 1717320000000L + i * 1000).put("commentBy", i % 2 == 0 ? "u2" : "u3").put("commentProd", "p1"));
		}
		ListView lv = open(launchLoggedIn(), "a1").findViewById(R.id.lvArtDetails);
		assertEquals(View.VISIBLE, row(lv, R.id.btnAllCom, 0).getVisibility());
		row(lv, R.id.btnAllCom, 0).performClick();
		AllConmments all = follow(AllConmments.class);
		ListView comments = all.findViewById(R.id.lvAllComments);
		waitUntil("the first page", () -> all.comments.size() == 10);
		retryTheNextPage(comments, R.id.tvComContent, 10, "comments/fetch_comments_of_product.rest");
		waitUntil("both pages", () -> count(comments, R.id.tvComContent) == 12);
		List<String> texts = new ArrayList<>();
		for (View v : inRows(comments, R.id.tvComContent, true)) {
			texts.add(((TextView) v).getText().toString());
		}
		assertEquals("第10条", texts.get(0));
		assertEquals("第1条", texts.get(9));
		assertEquals(List.of("求链接", "好看！"), texts.subList(10, 12));

		// The screen lays the list out at its own size again; a refresh shows the new comment first.
		comments.requestLayout();
		idle(100);
		server.comments.put("cx11", new JSONObject(server.comments.get("cx10").toString()).put("commentsId", "cx11")
				.put("contents", "第11条").put("commentDate", 1717330000000L));
		all.onRefresh();
		finishQueuedWork();
		waitUntil("the new comment first", () -> "第11条".equals(firstShown(comments)));

		click(all, R.id.ivBtnEdit);
		CommentEdit edit = follow(CommentEdit.class);
		((EditText) edit.findViewById(R.id.etDesc)).append("最新一条");
		click(edit, R.id.btnOK);
		waitUntil("the comment to be posted", edit::isFinishing);
		settle();
		assertEquals("最新一条", text(comments, R.id.tvComContent, 0));
	}

	/** The first comment among the rows the list has laid out, without laying it out again. */
	private static String firstShown(ListView lv) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			View t = lv.getChildAt(i).findViewById(R.id.tvComContent);
			if (t != null) {
				return ((TextView) t).getText().toString();
			}
		}
		return null;
	}

	private JSONObject comment(String productId) {
		JSONObject newest = null;
		for (JSONObject c : server.comments.values()) {
			if (c.optString("commentProd").equals(productId) && (newest == null || c.optLong("commentDate") > newest.optLong("commentDate"))) {
				newest = c;
			}
		}
		return newest;
	}
}
