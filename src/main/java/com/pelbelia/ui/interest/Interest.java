/*
 * Shows two lists fetched in pages through ThreadManager.doSyncInterest, one per type, and
 * switches between them with two segment views. reloadAll, onRefresh and onLoad only send
 * requests. Results come back through doSyncInterestFinished, which fills articles or storeUsers
 * by the type and page echoed in num1 and num0 and then redraws. artPage and storePage hold the
 * last page asked for. One adapter draws a title row and then the rows of whichever list type
 * selects, and the rows carry their data in view tags for onClick.
 */
package com.pelbelia.ui.interest;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Store;
import com.pelbelia.domain.StoreUsers;
import com.pelbelia.domain.UserMessages;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 2 (关注): a timeline of the articles of the people I follow and the list of the stores I
 * follow, switched by two segments over one list. Requests go out with MainActivity as source,
 * which forwards doSyncInterestFinished.
 */
public class Interest extends Fragment implements AutoListView.AutoListViewListener, View.OnClickListener {

	/**
	 * Set by screens that change follows or store messages; the next onResume reloads.
	 */
	public static boolean needRefresh;

	/**
	 * Cast from getActivity in onCreate and passed as the request source, so MainActivity receives
	 * the results and forwards them here.
	 */
	MainActivity activity;
	/**
	 * The user whose lists are loaded; another login reloads them.
	 */
	String loadedFor;

	/**
	 * 0 articles, 1 stores; also the type sent to the server.
	 */
	int type = 0;
	/**
	 * The last page requested for each list, starting at 0. onLoad increments it before asking,
	 * and a failed page steps it back.
	 */
	int artPage, storePage;
	/**
	 * The page-0 result list replaces this list, and later pages are appended to it; an empty list
	 * makes the adapter show no rows at all.
	 */
	List<Article> articles = new ArrayList<Article>();
	List<StoreUsers> storeUsers = new ArrayList<StoreUsers>();

	TextView tvArticle, tvStore;
	ImageView ivMsgTip;
	AutoListView lvInterest;
	InterestAdapter adapter;
	LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
		activity.showInProcess();
		// This sets loadedFor before any onResume reads it. The results use adapter and
		// lvInterest, which onCreateView assigns.
		reloadAll();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_interest, container, false);
		mInflater = LayoutInflater.from(getActivity());
		tvArticle = (TextView) v.findViewById(R.id.tvArticle);
		tvArticle.setOnClickListener(this);
		tvStore = (TextView) v.findViewById(R.id.tvStore);
		tvStore.setOnClickListener(this);
		ivMsgTip = (ImageView) v.findViewById(R.id.ivMsgTip);

		adapter = new InterestAdapter();
		lvInterest = (AutoListView) v.findViewById(R.id.lvInterest);
		lvInterest.setAdapter(adapter);
		lvInterest.setAutoListViewListener(this);
		showNewMsgImage();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only when MainActivity marks this tab as current does it update the dot and check
		// whether to reload.
		if (MainActivity.current == this) {
			showNewMsgImage();
			// A reload follows either the flag set elsewhere or a login other than the one the
			// lists belong to, e.g. after switching to another user.
			if (needRefresh || !loadedFor.equals(ClientUserSvc.loginUserID())) {
				reloadAll();
			}
		}
	}

	/**
	 * Loads page 0 of both lists for the logged-in user.
	 */
	void reloadAll() {
		// Cleared before sending, so a flag set while these requests run brings another reload on
		// the next onResume.
		needRefresh = false;
		loadedFor = ClientUserSvc.loginUserID();
		artPage = 0;
		storePage = 0;
		// Page 0 is requested for both types, so both segments are ready whichever one is shown;
		// the type argument, 0 or 1, comes back as num1 and the page as num0.
		ThreadManager.doSyncInterest(loadedFor, artPage, 0, activity, true);
		ThreadManager.doSyncInterest(loadedFor, storePage, 1, activity, true);
	}

	/**
	 * Page 0 replaces the list of its type, later pages are appended. The list indicators stop
	 * whatever the result.
	 */
	@SuppressWarnings("unchecked")
	public void doSyncInterestFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			if (msgObject.num1.intValue() == 0) {
				// Page 0 takes the result list itself as the new list, which drops the rows of an
				// earlier load.
				if (msgObject.num0.intValue() == 0)
					articles = (List<Article>) msgObject.list0;
				else
					ValueUtil.addListTo(msgObject.list0, articles);
			} else {
				if (msgObject.num0.intValue() == 0)
					storeUsers = (List<StoreUsers>) msgObject.list0;
				else
					ValueUtil.addListTo(msgObject.list0, storeUsers);
			}
			adapter.notifyDataSetChanged();
			// Page 0 of the articles stores the unread notices that came with it.
			showNewMsgImage();
		} else if (msgObject.num0.intValue() > 0) {
			// A failed further page is asked for again by the next load.
			if (msgObject.num1.intValue() == 0)
				artPage = msgObject.num0 - 1;
			else
				storePage = msgObject.num0 - 1;
		}
		// Both indicators are stopped whether a refresh or a load started the request. This also
		// happens after a failed page 0, which leaves the list as it was.
		lvInterest.stopLoad();
		lvInterest.stopRefresh();
	}

	/**
	 * New notifications arrived while this tab is shown: update the dot and reload the shown list.
	 */
	public void syncNewMessage() {
		showNewMsgImage();
		onRefresh();
	}

	/**
	 * The dot on the stores segment shows unread store messages. May run before the view exists.
	 */
	public void showNewMsgImage() {
		if (ivMsgTip != null)
			ivMsgTip.setVisibility(UserMessagesSvc.countStoresMessages() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public void scrollToTop() {
		lvInterest.scrollToTopAndRefresh();
	}

	@Override
	public void onRefresh() {
		// Only the shown list goes back to page 0; the other list keeps its pages and rows.
		if (type == 0) {
			artPage = 0;
			ThreadManager.doSyncInterest(ClientUserSvc.loginUserID(), artPage, 0, activity, true);
		} else {
			storePage = 0;
			ThreadManager.doSyncInterest(ClientUserSvc.loginUserID(), storePage, 1, activity, true);
		}
	}

	@Override
	public void onLoad() {
		if (type == 0) {
			// Incremented before sending, e.g. from 1 to 2. If page 2 fails,
			// doSyncInterestFinished sets artPage back to 1, so the next load asks for 2 again.
			artPage++;
			ThreadManager.doSyncInterest(ClientUserSvc.loginUserID(), artPage, 0, activity, true);
		} else {
			storePage++;
			ThreadManager.doSyncInterest(ClientUserSvc.loginUserID(), storePage, 1, activity, true);
		}
	}

	@Override
	public void onClick(View v) {
		// A segment click sets type and restyles both segments: the selected one gets the "on"
		// background and white text, and the other gets pink text.
		if (v.getId() == R.id.tvArticle || v.getId() == R.id.tvStore) {
			type = v.getId() == R.id.tvArticle ? 0 : 1;
			int pink = getResources().getColor(R.color.text_pink);
			tvArticle.setBackgroundResource(type == 0 ? R.drawable.v_segment_left_on_bg : R.drawable.v_segment_left_off_bg);
			tvArticle.setTextColor(type == 0 ? Color.WHITE : pink);
			tvStore.setBackgroundResource(type == 1 ? R.drawable.v_segment_right_on_bg : R.drawable.v_segment_right_off_bg);
			tvStore.setTextColor(type == 1 ? Color.WHITE : pink);
			// The end-of-list state was the other segment's.
			lvInterest.reset();
			// The adapter reads type in items(), so this redraw switches lists without any
			// request.
			adapter.notifyDataSetChanged();
			lvInterest.setSelection(0);
		}

		// Row views carry their data in their tags, which articleRow and storeCell set on each
		// bind.
		if (v.getId() == R.id.ivArtPhoto || v.getId() == R.id.tvArtTitle) {
			Intent intent = new Intent(getActivity(), ArticleDetail.class);
			intent.putExtra("Article", (Article) v.getTag());
			startActivity(intent);
		}

		if (v.getId() == R.id.ivUserFace) {
			ClientUser user = (ClientUser) v.getTag();
			// Your own face opens nothing.
			if (!user.getUserID().equals(ClientUserSvc.loginUserID())) {
				Intent intent = new Intent(getActivity(), UserCenter.class);
				intent.putExtra("ClientUser", user);
				startActivity(intent);
			}
		}

		if (v.getId() == R.id.rlGoStore) {
			Intent intent = new Intent(getActivity(), StoreUserMsg.class);
			intent.putExtra("Store", (Store) v.getTag());
			startActivity(intent);
		}
	}

	/**
	 * Row 0 is the v_interest_title row; the others are article rows or store cells, by type.
	 */
	class InterestAdapter extends BaseAdapter {

		List<?> items() {
			return type == 0 ? articles : storeUsers;
		}

		@Override
		public int getCount() {
			// One extra row for the title, but no title at all when the list is empty. E.g. 3
			// articles give 4 rows, and position 1 is articles.get(0).
			return items().size() == 0 ? 0 : items().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : items().get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// The title row is type 0, article rows are 1 and store cells are 2. Recycled views
			// therefore always match the requested layout, and the holder casts below hold.
			return position == 0 ? 0 : type + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				// The title row has no data to bind, so a recycled one is returned unchanged.
				return convertView != null ? convertView : mInflater.inflate(R.layout.v_interest_title, null);
			}
			return type == 0 ? articleRow(articles.get(position - 1), convertView)
					: storeCell(storeUsers.get(position - 1), convertView);
		}

		View articleRow(Article art, View convertView) {
			ArtHolder holder;
			// Inflating builds the holder and sets the click listeners once; each later bind only
			// changes texts, images and tags.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.v_interest_row, null);
				holder = new ArtHolder();
				holder.ivUserFace = (BSUserFace) convertView.findViewById(R.id.ivUserFace);
				holder.tvEventTitle = (TextView) convertView.findViewById(R.id.tvEventTitle);
				holder.tvModifyDate = (TextView) convertView.findViewById(R.id.tvModifyDate);
				holder.ivArtPhoto = (ImageView) convertView.findViewById(R.id.ivArtPhoto);
				holder.tvArtTitle = (TextView) convertView.findViewById(R.id.tvArtTitle);
				holder.ivUserFace.setOnClickListener(Interest.this);
				holder.ivArtPhoto.setOnClickListener(Interest.this);
				holder.tvArtTitle.setOnClickListener(Interest.this);
				convertView.setTag(holder);
			} else {
				holder = (ArtHolder) convertView.getTag();
			}

			ClientUser user = art.getCreateBy();
			holder.ivUserFace.setTag(user);
			// Cleared first because a recycled row may still show the previous author when this
			// article has no creator.
			holder.tvEventTitle.setText("");
			if (user != null) {
				MediaUtil.setUserFace(holder.ivUserFace, user);
				// "<name>分享" with the name in pink, as in Mine.
				String name = user.getUserName() == null ? "" : user.getUserName();
				SpannableStringBuilder builder = new SpannableStringBuilder(name + "分享");
				// The span covers only the name, from 0 to name.length(). E.g. for "Ann" it colors
				// characters 0 to 3 and leaves "分享" in the default color.
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_pink)), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvEventTitle.setText(builder);
			}
			holder.tvModifyDate.setText(art.getCreateDate() == null ? "" : DateTimeUtil.caculate(art.getCreateDate()));
			holder.tvArtTitle.setText(art.getArticleTitle());
			holder.tvArtTitle.setTag(art);
			holder.ivArtPhoto.setTag(art);
			// Cleared so that an article with no product photo does not keep the image of the row
			// this view last showed.
			holder.ivArtPhoto.setImageDrawable(null);
			// The cover is the first product's photo.
			if (art.getArticleProducts() != null && art.getArticleProducts().size() > 0) {
				Product product = art.getArticleProducts().get(0);
				if (product.getProductPhotoe() != null)
					MediaUtil.setRemoteImage(holder.ivArtPhoto, product.getProductPhotoe().getImageUrl());
			}
			return convertView;
		}

		View storeCell(StoreUsers su, View convertView) {
			StoreHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.v_interest_store_cell, null);
				holder = new StoreHolder();
				holder.rlGoStore = (RelativeLayout) convertView.findViewById(R.id.rlGoStore);
				holder.ivStorePoto = (ImageView) convertView.findViewById(R.id.ivStorePoto);
				holder.tvStoreMsgTitle = (TextView) convertView.findViewById(R.id.tvStoreMsgTitle);
				holder.tvlastDate = (TextView) convertView.findViewById(R.id.tvlastDate);
				holder.rlGoStore.setOnClickListener(Interest.this);
				convertView.setTag(holder);
			} else {
				holder = (StoreHolder) convertView.getTag();
			}

			// Used without a null check, so each StoreUsers row is expected to carry a store.
			Store store = su.getRelStore();
			holder.rlGoStore.setTag(store);
			// The default face is set before any remote image, so a store with no image does not
			// keep the previous row's picture.
			holder.ivStorePoto.setImageResource(R.drawable.ic_store_face);
			if (store.getStoreImage() != null)
				MediaUtil.setRemoteImage(holder.ivStorePoto, store.getStoreImage().getImageUrl());
			// The last message's title, or the store name before any message.
			UserMessages last = su.getLastMsg();
			holder.tvStoreMsgTitle.setText(last != null ? last.getNotificationTitle() : store.getName());
			holder.tvlastDate.setText(su.getLastMsgDate() == null ? "" : DateTimeUtil.caculate(su.getLastMsgDate()));
			return convertView;
		}
	}

	/**
	 * Child views of an article row, kept in the row's tag so that rebinding needs no
	 * findViewById.
	 */
	static class ArtHolder {
		BSUserFace ivUserFace;
		TextView tvEventTitle;
		TextView tvModifyDate;
		ImageView ivArtPhoto;
		TextView tvArtTitle;
	}

	static class StoreHolder {
		RelativeLayout rlGoStore;
		ImageView ivStorePoto;
		TextView tvStoreMsgTitle;
		TextView tvlastDate;
	}
}
