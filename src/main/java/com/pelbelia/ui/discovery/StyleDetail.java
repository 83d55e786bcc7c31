/*
 * Android screen for one shopping style. It shows a header row with the style's logo, follower
 * count, follow button and up to five recent follower faces, then a paged list of following users,
 * each with up to three shared-article thumbnails. onCreate reads the Styles from the intent and
 * requests page pi. doSyncStylesArticleListFinished replaces the user list on page 0 or appends
 * later pages, then ends the list's loading states. The follow button sends doUpdateUserStyle, and
 * its callback adjusts the count and recent users locally and reports the change to the previous
 * screen. The adapter renders from the shared fields styles, attStyleUsers and selected, so each
 * callback calls notifyDataSetChanged after changing them.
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
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Styles;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StyleDetail extends BSActivity implements AutoListView.AutoListViewListener,
		View.OnClickListener {
	TextView tvTitle;
	/**
	 * Whether the logged-in user follows this style. It is recomputed from their followed-styles
	 * list both when the header binds and when the follow button is pressed.
	 */
	boolean selected;
	/**
	 * Follow button in the header row. getView looks it up again on every header bind and attaches
	 * this activity as its click listener, so the field points at the latest bound header.
	 */
	TextView tvStyleDetaChoice;

	public AutoListView lvStyleDetail;
	/**
	 * Page index for doSyncStylesArticleList: the last page loaded. It starts at 0, is reset to 0
	 * on refresh and follows each page that arrives; load-more asks for the one after it.
	 */
	private int pi;
	StyleDetailAdapter styleDetailAdapter;
	LayoutInflater mInflater;
	/**
	 * The style being shown: first the one passed in the intent, then the fuller object a page-0
	 * response carries.
	 */
	Styles styles;
	/**
	 * Kept from the intent and used for every list request and for the change report to the
	 * previous screen, even after styles is replaced.
	 */
	String styleId;
	/**
	 * Following users listed below the header; adapter row n+1 shows element n.
	 */
	List<ClientUser> attStyleUsers = new ArrayList<ClientUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_style_detail);
		// The starting intent must carry a Styles extra under the key "Style"; the name, logo and
		// id shown all come from it until page 0 arrives.
		styles = (Styles) getIntent().getExtras().get("Style");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(styles.getStyleName());

		styleId = styles.getStyleId();

		mInflater = LayoutInflater.from(this);
		styleDetailAdapter = new StyleDetailAdapter();

		lvStyleDetail = (AutoListView) findViewById(R.id.lvBrandShow);
		lvStyleDetail.setAdapter(styleDetailAdapter);
		lvStyleDetail.setAutoListViewListener(this);
		// The progress state shown here is hidden in doSyncStylesArticleListFinished, which runs
		// whatever the result.
		showInProcess();
		ThreadManager.doSyncStylesArticleList(pi, styleId, this, true);
	}

	/**
	 * Callback for doSyncStylesArticleList. num0 carries the page number that arrived, and pi
	 * takes it on success, e.g. after pages 0 and 1 load-more asks for 2, and a reply with num0 2
	 * appends its users and sets pi to 2.
	 */
	public void doSyncStylesArticleListFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			pi = msgObject.num0;
			// Page 0 replaces the whole user list and may bring an updated style; any other page
			// only appends users.
			if (msgObject.num0 == 0) {
				if (msgObject.list0 != null) {
					attStyleUsers = (List<ClientUser>) msgObject.list0;
				}
				if (msgObject.obj0 != null) {// Styles desc
					styles = (Styles) msgObject.obj0;
					// A status of 0 removes this style, matched by id, from the logged-in user's
					// followed styles and saves the user through resetObject. It then shows a
					// toast, and the rest of the page still renders.
					if (styles.getStatus() == 0) {
						Styles local = null;
						// A visitor, or a user without a followed-styles list, has none to look through.
						for (Styles s : ClientUserSvc.isLogedIn() && ClientUserSvc.loginUser().getAttentionStyles() != null
								? ClientUserSvc.loginUser().getAttentionStyles() : new ArrayList<Styles>()) {
							if (s.getStyleId().equals(styles.getStyleId())) {
								local = s;
								break;
							}
						}
						if (local != null && ClientUserSvc.isLogedIn()) {
							ClientUserSvc.loginUser().getAttentionStyles()
									.remove(local);
							ClientUserSvc.resetObject(ClientUserSvc
									.loginUser());
						}
						Toast.makeText(this, "风格已经不存在了", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				if (msgObject.list0 != null) {
					attStyleUsers.addAll((Collection<? extends ClientUser>) msgObject.list0);
				}
			}
			// Runs only on success, so a failed request leaves the list as it was.
			styleDetailAdapter.notifyDataSetChanged();
		}
		// These run on failure too, so the spinner and the list's pull-to-refresh and load-more
		// states always end.
		hideInProcess();
		lvStyleDetail.stopLoad();
		lvStyleDetail.stopRefresh();
	}

	/**
	 * Callback for doUpdateUserStyle. It does not read the type that was sent; it treats the
	 * change as a follow or an unfollow by whether the style's id is in the logged-in user's
	 * followed styles when this runs.
	 */
	public void doUpdateUserStyleFinished(MessageObject msgObject) {
		hideInProcess();
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

			Boolean select = false;
			for (Styles s : ClientUserSvc.loginUser().getAttentionStyles()) {
				if (s.getStyleId().equals(styles.getStyleId())) {
					select = true;
					break;
				}
			}
			ClientUser removed = null;
			if (!select) {
				for (ClientUser u : styles.getRecentUsers()) {
					if (u.getUserID().equals(ClientUserSvc.loginUserID())) {
						removed = u;
						break;
					}
				}
				// An unfollow lowers the count; the user leaves recent users only if listed there.
				styles.setAttentionNum(styles.getAttentionNum() - 1);
				if (removed != null) {
					styles.getRecentUsers().remove(removed);
				}
			} else {
				// A follow puts the user first among recent users, so the header's first face
				// shows them, and raises the count, e.g. 12 to 13.
				styles.getRecentUsers().add(0, ClientUserSvc.loginUser());
				styles.setAttentionNum(styles.getAttentionNum() + 1);
			}
			styleDetailAdapter.notifyDataSetChanged();

			// A small Styles carrying only the id and a status (1 followed, 0 not) goes to the
			// previous screen through onValuChanged with code 5.
			Styles s = new Styles();
			s.setStatus(select ? 1 : 0);
			s.setStyleId(styleId);
			getPrevious(StyleDetail.this).onValuChanged(5, s);

		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 0, whose response replaces the list rather than appending to
		// it.
		pi = 0;
		ThreadManager.doSyncStylesArticleList(pi, styleId, this, true);
	}

	@Override
	public void onLoad() {
		// The request asks for the next page; pi follows once it has arrived, so a failed page is
		// asked for again.
		ThreadManager.doSyncStylesArticleList(pi + 1, styleId, this, true);
	}

	/**
	 * One listener for every clickable view on the screen. The view id picks the action, and the
	 * view's tag carries the Article or ClientUser bound in getView.
	 */
	@Override
	public void onClick(View v) {
		// Thumbnail taps open ArticleDetail with the tagged Article. getView removes the listener
		// from empty thumbnails, so an untagged one never reaches here.
		if (v.getId() == R.id.ivStyleAttentionUserArticle1) {
			Intent intent = new Intent(StyleDetail.this, ArticleDetail.class);
			intent.putExtra("Article", (Article) v.getTag());
			startActivity(intent);
		}
		if (v.getId() == R.id.ivStyleAttentionUserArticle2) {
			Intent intent = new Intent(StyleDetail.this, ArticleDetail.class);
			intent.putExtra("Article", (Article) v.getTag());
			startActivity(intent);
		}
		if (v.getId() == R.id.ivStyleAttentionUserArticle3) {
			Intent intent = new Intent(StyleDetail.this, ArticleDetail.class);
			intent.putExtra("Article", (Article) v.getTag());
			startActivity(intent);
		}
		if (v.getId() == R.id.tvStyleDetaChoice) {
			// Nothing happens unless checkLogin returns true.
			if (checkLogin()) {
				ClientUser cu = ClientUserSvc.loginUser();
				if (ClientUserSvc.isLogedIn()) {
					if (cu != null) {
						selected = false;
						// Number of styles the user already follows, 0 when the list is null; it
						// is checked against the limit below.
						int l =(cu.getAttentionStyles() !=null) ? cu.getAttentionStyles()
								.size() : 0;
						if (cu.getAttentionStyles() != null
								&& cu.getAttentionStyles().size() > 0) {
							for (Styles s : cu.getAttentionStyles()) {
								if (s.getStyleId().equals(styles.getStyleId())) {
									selected = true;
									break;
								}
							}
						}
						// A style not yet followed is sent as type 1 only while fewer than six are
						// followed. With six, a toast is shown and no request is made. A followed
						// style is sent as type 0.
						if (!selected) {
							// at most 6 styles can be followed
							if (l < 6) {
								String uid = ClientUserSvc.loginUserID();
								type = 1;
								ThreadManager.doUpdateUserStyle(type,styles.getStyleId(), uid, this,true);
							}else{
								Toast.makeText(this, "只能添加6个购物风格", Toast.LENGTH_SHORT).show();
							}

						} else {
							type = 0;
							String uid = ClientUserSvc.loginUserID();
							ThreadManager.doUpdateUserStyle(type,
									styles.getStyleId(), uid, this, true);
						}
					}
				}
			}
		}
		// User rows and header faces open UserCenter with the tagged user. A tap on the logged-in
		// user's own entry does nothing.
		if (v.getId() == R.id.rlStyleDtailUser
				|| v.getId() == R.id.ivStyleDetailUser1
				|| v.getId() == R.id.ivStyleDetailUser2
				|| v.getId() == R.id.ivStyleDetailUser3
				|| v.getId() == R.id.ivStyleDetailUser4
				|| v.getId() == R.id.ivStyleDetailUser5) {
			ClientUser clientUser = (ClientUser) v.getTag();
			if (!clientUser.getUserID().equals(ClientUserSvc.loginUserID())) {
				Intent intent = new Intent(StyleDetail.this, UserCenter.class);
				intent.putExtra("ClientUser", clientUser);
				startActivity(intent);
			}
		}
	}

	/**
	 * Last change sent by the follow button: 1 to follow, 0 to unfollow. It is set just before
	 * each doUpdateUserStyle call.
	 */
	int type;

	/**
	 * Row 0 is the style header; rows 1 to n show attStyleUsers 0 to n-1.
	 */
	public class StyleDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the header, so an empty user list still shows the header.
			return attStyleUsers.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns attStyleUsers at the given position as is, without the one-row header offset
			// that getView subtracts.
			return attStyleUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// row 0 is the style header, the rest are following users
			if (position == 0) {
				TitleHolder holder = null;
				// A recycled view is reused only when its tag is a TitleHolder; a recycled user
				// row makes a fresh header be inflated.
				if (convertView != null && convertView.getTag() != null) {
					if (convertView.getTag() instanceof TitleHolder) {
						holder = (TitleHolder) convertView.getTag();
					}
				}
				if (holder == null) {
					holder = new TitleHolder();

					convertView = mInflater.inflate(
							R.layout.v_style_detail_title, null);
					holder.ivStyleDetailLogo = (ImageView) convertView
							.findViewById(R.id.ivStyleDetailLogo);
					holder.tvStyleDetailNum = (TextView) convertView
							.findViewById(R.id.tvStyleDetailNum);
					holder.ivStyleDetailUser1 = (BSUserFace) convertView
							.findViewById(R.id.ivStyleDetailUser1);
					holder.ivStyleDetailUser2 = (BSUserFace) convertView
							.findViewById(R.id.ivStyleDetailUser2);
					holder.ivStyleDetailUser3 = (BSUserFace) convertView
							.findViewById(R.id.ivStyleDetailUser3);
					holder.ivStyleDetailUser4 = (BSUserFace) convertView
							.findViewById(R.id.ivStyleDetailUser4);
					holder.ivStyleDetailUser5 = (BSUserFace)convertView.findViewById(R.id.ivStyleDetailUser5);
					convertView.setTag(holder);
				}
				tvStyleDetaChoice = (TextView) convertView
						.findViewById(R.id.tvStyleDetaChoice);
				tvStyleDetaChoice.setOnClickListener(StyleDetail.this);
				if (styles != null) {
					MediaUtil.setRemoteImage(holder.ivStyleDetailLogo,
							styles.getStyleLogo().getImageUrl());
					holder.tvStyleDetailNum.setText(ValueUtil
							.statisticNum(styles.getAttentionNum()));
					ClientUser c = ClientUserSvc.loginUser();
					// The button starts in its unselected look on every bind and switches to the
					// gray selected look only when the logged-in user follows the style; a visitor
					// keeps the unselected look.
					tvStyleDetaChoice.setText("选择");
					tvStyleDetaChoice.setBackgroundResource(R.drawable.btn_pink_bg);
					tvStyleDetaChoice.setTextColor(getResources().getColor(
							R.color.white));
					if (c != null) {
						selected = false;
						if (c.getAttentionStyles() != null) {
							for (Styles s : c.getAttentionStyles()) {
								if (s.getStyleId().equals(styles.getStyleId())) {
									selected = true;
									break;
								}
							}
						}
						if (selected) {
							tvStyleDetaChoice.setText("已选择");
							tvStyleDetaChoice.setTextColor(getResources()
									.getColor(R.color.text_second));
							tvStyleDetaChoice
									.setBackgroundResource(R.drawable.btn_gray_bg);
						}
					}

					// Each face slot is filled only when that many recent users exist, up to five.
					// The tag lets onClick open the user. All are cleared first, so a slot past a
					// shorter list keeps no face, tag or click from an earlier bind.
					for (BSUserFace face : new BSUserFace[] { holder.ivStyleDetailUser1, holder.ivStyleDetailUser2,
							holder.ivStyleDetailUser3, holder.ivStyleDetailUser4, holder.ivStyleDetailUser5 }) {
						MediaUtil.setRemoteImage(face, null);
						face.setOnClickListener(null);
						face.setTag(null);
					}
					if (styles.getRecentUsers().size() > 0) {
						MediaUtil.setUserFace(holder.ivStyleDetailUser1, styles
								.getRecentUsers().get(0));
						holder.ivStyleDetailUser1
								.setOnClickListener(StyleDetail.this);
						holder.ivStyleDetailUser1.setTag(styles
								.getRecentUsers().get(0));
					}
					if (styles.getRecentUsers().size() > 1) {
						MediaUtil.setUserFace(holder.ivStyleDetailUser2, styles
								.getRecentUsers().get(1));
						holder.ivStyleDetailUser2
								.setOnClickListener(StyleDetail.this);
						holder.ivStyleDetailUser2.setTag(styles
								.getRecentUsers().get(1));
					}
					if (styles.getRecentUsers().size() > 2) {
						MediaUtil.setUserFace(holder.ivStyleDetailUser3, styles
								.getRecentUsers().get(2));
						holder.ivStyleDetailUser3
								.setOnClickListener(StyleDetail.this);
						holder.ivStyleDetailUser3.setTag(styles
								.getRecentUsers().get(2));
					}
					if (styles.getRecentUsers().size() > 3) {
						MediaUtil.setUserFace(holder.ivStyleDetailUser4, styles
								.getRecentUsers().get(3));
						holder.ivStyleDetailUser4
								.setOnClickListener(StyleDetail.this);
						holder.ivStyleDetailUser4.setTag(styles
								.getRecentUsers().get(3));
					}
					if (styles.getRecentUsers().size() > 4) {
						MediaUtil.setUserFace(holder.ivStyleDetailUser5, styles
								.getRecentUsers().get(4));
						holder.ivStyleDetailUser5
								.setOnClickListener(StyleDetail.this);
						holder.ivStyleDetailUser5.setTag(styles
								.getRecentUsers().get(4));
					}
				}
				return convertView;
			}
			// Shifts past the header row so position indexes attStyleUsers.
			position--;
			StyleRowHolder holder = null;
			// Same reuse rule as the header: only a view tagged with a StyleRowHolder is rebound;
			// anything else is inflated fresh.
			if (convertView != null && convertView.getTag() != null) {
				if (convertView.getTag() instanceof StyleRowHolder) {
					holder = (StyleRowHolder) convertView.getTag();
				}
			}
			if (holder == null) {
				holder = new StyleRowHolder();
				convertView = mInflater.inflate(
						R.layout.v_style_detail_row, null);

				holder.rlStyleDtailUser = (RelativeLayout) convertView
						.findViewById(R.id.rlStyleDtailUser);
				holder.ivUserGo = (ImageView) convertView
						.findViewById(R.id.ivUserGo);
				holder.ivStyleAttentionUserPhoto = (ImageView) convertView
						.findViewById(R.id.ivStyleAttentionUserPhoto);
				holder.tvStyleAttentionUserUserName = (TextView) convertView
						.findViewById(R.id.tvStyleAttentionUserUserName);
				holder.ivStyleAttentionUserArticle1 = (ImageView) convertView
						.findViewById(R.id.ivStyleAttentionUserArticle1);
				holder.ivStyleAttentionUserArticle2 = (ImageView) convertView
						.findViewById(R.id.ivStyleAttentionUserArticle2);
				holder.ivStyleAttentionUserArticle3 = (ImageView) convertView
						.findViewById(R.id.ivStyleAttentionUserArticle3);

				convertView.setTag(holder);
			}
			// three square thumbnails share the row width
			int size = (int) (ViewUtil.windowWidth() - ViewUtil
					.pixelFromDp(20)) / 3;
			ViewGroup.LayoutParams params1 = holder.ivStyleAttentionUserArticle1
					.getLayoutParams();
			params1.height = size;
			params1.width = size;
			holder.ivStyleAttentionUserArticle1.setLayoutParams(params1);

			ViewGroup.LayoutParams params2 = holder.ivStyleAttentionUserArticle2
					.getLayoutParams();
			params2.height = size;
			params2.width = size;
			holder.ivStyleAttentionUserArticle2.setLayoutParams(params2);

			ViewGroup.LayoutParams params3 = holder.ivStyleAttentionUserArticle3
					.getLayoutParams();
			params3.height = size;
			params3.width = size;
			holder.ivStyleAttentionUserArticle3.setLayoutParams(params3);

			// The row of the logged-in user hides the go arrow, matching onClick, which opens no
			// profile for them.
			if (attStyleUsers.get(position).getUserID()
					.equals(ClientUserSvc.loginUserID())) {
				holder.ivUserGo.setVisibility(View.GONE);
			} else {
				holder.ivUserGo.setVisibility(View.VISIBLE);
			}
			MediaUtil.setRemoteImage(holder.ivStyleAttentionUserPhoto,
					attStyleUsers.get(position).getUserFace().getImageUrl());
			holder.tvStyleAttentionUserUserName.setText(attStyleUsers.get(
					position).getUserName());

			holder.rlStyleDtailUser.setTag(attStyleUsers.get(position));
			holder.rlStyleDtailUser.setOnClickListener(StyleDetail.this);

			// Each filled thumbnail shows the photo of the first product of the user's n-th shared
			// article, so that article needs at least one product. Empty slots lose their
			// listener, tag and image so a recycled row shows nothing from its last user.
			if (attStyleUsers.get(position).getShareArticles().size() > 0) {
				MediaUtil.setRemoteImage(holder.ivStyleAttentionUserArticle1,
						attStyleUsers.get(position).getShareArticles().get(0)
								.getArticleProducts().get(0)
								.getProductPhotoe().getImageUrl(), 3);
				holder.ivStyleAttentionUserArticle1.setOnClickListener(StyleDetail.this);
				holder.ivStyleAttentionUserArticle1.setTag(attStyleUsers.get(position).getShareArticles().get(0));
			} else {
				holder.ivStyleAttentionUserArticle1.setOnClickListener(null);
				holder.ivStyleAttentionUserArticle1.setTag(null);
				holder.ivStyleAttentionUserArticle1.setImageDrawable(null);
			}

			if (attStyleUsers.get(position).getShareArticles().size() > 1) {
				MediaUtil.setRemoteImage(holder.ivStyleAttentionUserArticle2,
						attStyleUsers.get(position).getShareArticles().get(1)
								.getArticleProducts().get(0)
								.getProductPhotoe().getImageUrl(), 3);
				holder.ivStyleAttentionUserArticle2.setOnClickListener(StyleDetail.this);
				holder.ivStyleAttentionUserArticle2.setTag(attStyleUsers.get(position).getShareArticles().get(1));
			} else {
				holder.ivStyleAttentionUserArticle2.setOnClickListener(null);
				holder.ivStyleAttentionUserArticle2.setTag(null);
				holder.ivStyleAttentionUserArticle2.setImageDrawable(null);
			}

			if (attStyleUsers.get(position).getShareArticles().size() > 2) {
				MediaUtil.setRemoteImage(holder.ivStyleAttentionUserArticle3,
						attStyleUsers.get(position).getShareArticles().get(2)
								.getArticleProducts().get(0)
								.getProductPhotoe().getImageUrl(), 3);
				holder.ivStyleAttentionUserArticle3.setOnClickListener(StyleDetail.this);
				holder.ivStyleAttentionUserArticle3.setTag(attStyleUsers.get(position).getShareArticles().get(2));
			} else {
				holder.ivStyleAttentionUserArticle3.setOnClickListener(null);
				holder.ivStyleAttentionUserArticle3.setTag(null);
				holder.ivStyleAttentionUserArticle3.setImageDrawable(null);
			}
			return convertView;
		}

		/**
		 * Views of a user row, cached on the row through setTag.
		 */
		class StyleRowHolder {
			RelativeLayout rlStyleDtailUser;
			ImageView ivUserGo;
			ImageView ivStyleAttentionUserPhoto;
			TextView tvStyleAttentionUserUserName;
			ImageView ivStyleAttentionUserArticle1;
			ImageView ivStyleAttentionUserArticle2;
			ImageView ivStyleAttentionUserArticle3;
		}

		/**
		 * Views of the header row; the follow button is not cached here and is looked up on each
		 * bind.
		 */
		class TitleHolder {
			ImageView ivStyleDetailLogo;
			TextView tvStyleDetailNum;
			BSUserFace ivStyleDetailUser1;
			BSUserFace ivStyleDetailUser2;
			BSUserFace ivStyleDetailUser3;
			BSUserFace ivStyleDetailUser4;
			BSUserFace ivStyleDetailUser5;
		}
	}
}
