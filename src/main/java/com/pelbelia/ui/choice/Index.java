/*
 * Hosts a two-tab home screen: a paged list of handpicked articles and a searchable, paged list of
 * stores, switched by two title labels. Loads for both lists start in onCreate and are asked for
 * again by pull-to-refresh, load-more and search text changes, each passing a page number. The two
 * Finished callbacks take a MessageObject whose num0 is that page, replacing the list on page 0
 * and appending otherwise. The showing field decides which list refresh, load-more and scrollToTop
 * act on. Both row adapters read the fragment's articles and stores lists directly and send row
 * clicks to the fragment's onClick, which opens detail screens from each view's tag.
 */
package com.pelbelia.ui.choice;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Store;
import com.pelbelia.domain.Styles;
import com.pelbelia.domain.Tag;
import com.pelbelia.domain.Topic;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.StylesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.discovery.StyleDetail;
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

/**
 * One instance is the listener for both AutoListViews, the search box, the tab labels and the row
 * controls, so callbacks tell the lists apart by the showing field or by view id.
 */
public class Index extends Fragment implements AutoListView.AutoListViewListener, View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnTouchListener
{
	BSActivity activity;

	private int choicePage;// 精选e导购当前数据加载页
	// 精选e导购列表适配器
	ChoiceAdapter choiceAdapter;
	// 精选e导购列表
	AutoListView lvChoice;
	// 精选e导购数据
	List<Article> articles = new ArrayList<Article>();

	private int storePage;// 商店列表当前数据加载页
	// 商店搜索列表
	AutoListView lvStoreList;
	// 商店列表适配器
	StoreListAdapter storeListAdapter;
	// 商店列表数据
	List<Store> stores = new ArrayList<Store>();

	// 商店搜索区域
	RelativeLayout rlStores;
	SearchView svStoreSearch;
	/**
	 * Store keyword reused by refresh and load-more; set from the search text and cleared when a
	 * store load comes back empty.
	 */
	String KeyWord = "";

	ImageView[] tips;

	TextView tvArticles, tvStores;

	int state = 0; // 1.关键字查询
	int showing = 0;// 0精选e导购 1商店搜索

	// 初始化数据
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The field is typed as BSActivity but the host is cast to MainActivity, so any other host
		// activity makes this cast throw ClassCastException.
		activity = (MainActivity) this.getActivity();
		activity.showInProcess();

		// 初始化精选数据和商店列表
		ThreadManager.doSyncChoiceData(choicePage, activity, true);
		// Both page counters are still 0 here, so the first loads ask for page 0 of articles and
		// page 0 of stores with an empty keyword.
		ThreadManager.doSyncStores(storePage, KeyWord, activity, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.a_index, container, false);
		// 精选e导购界面设置
		choiceAdapter = new ChoiceAdapter(this);
		lvChoice = (AutoListView) v.findViewById(R.id.lvChoice);
		lvChoice.setAdapter(choiceAdapter);
		lvChoice.setAutoListViewListener(this);

		// 搜索商铺的页面设置
		rlStores = (RelativeLayout) v.findViewById(R.id.rlStores);
		storeListAdapter = new StoreListAdapter(this);
		lvStoreList = (AutoListView) v.findViewById(R.id.lvStoreList);
		lvStoreList.setAdapter(storeListAdapter);
		lvStoreList.setAutoListViewListener(this);
		// The touch listener only hides the keyboard while the store list is dragged; it does not
		// consume the touch.
		lvStoreList.setOnTouchListener(this);

		svStoreSearch = (SearchView) v.findViewById(R.id.svStoreSearch);
		svStoreSearch.setOnQueryTextListener(this);
		svStoreSearch.setOnCloseListener(this);

		tvArticles = (TextView) v.findViewById(R.id.tvArticles);
		tvArticles.setOnClickListener(this);
		tvStores = (TextView) v.findViewById(R.id.tvStores);
		tvStores.setOnClickListener(this);

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Focus is dropped 200 ms after each resume, so the search box does not stay focused when
		// the screen comes back.
		svStoreSearch.postDelayed(new Runnable()
		{
               @Override
               public void run()
               {
                       svStoreSearch.clearFocus();
               }
       }, 200);
	}

	/**
	 * 精选e导购数据加载（回调函数）
	 */
	public void doSyncChoiceDataFinished(MessageObject msgObject)
	{
		// Only WRC_HANDPICK_ARTICLES_SUCCESS changes the list; a page number (num0) of 0 replaces the
		// articles, and any other page is appended to them.
		if (msgObject.resultCode == WebResultCode.WRC_HANDPICK_ARTICLES_SUCCESS)
		{
			if (msgObject.num0 == 0)
			{
				// Page 0 takes the delivered list object itself as the new articles list, so later
				// edits in onValuChanged act on that object.
				articles = (List<Article>) msgObject.list2;
			}
			else
			{
				ValueUtil.addListTo(msgObject.list2, articles);
			}
			choiceAdapter.notifyDataSetChanged();
		}
		else if (msgObject.num0 > 0)
		{
			// A failed further page is asked for again by the next load.
			choicePage = msgObject.num0 - 1;
		}

		// Both list states are ended on every result, success or failure.
		lvChoice.stopLoad();
		lvChoice.stopRefresh();

		MainActivity activity = (MainActivity) getActivity();
		// The host's showGuide is called after every article result, including failed ones.
		activity.showGuide(activity.rlChoice, true, "GDChoiceTopKey", R.drawable.guide_01_02, true, 0, 2);
	}

	/**
	 * 搜索商铺条目设置
	 */
	public void doSyncStoresFinished(MessageObject msgObject)
	{
		// Only OPERATION_SUCCESS changes the list; page 0 replaces the stores, and later pages
		// are appended.
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS)
		{
			// Made visible first because an earlier empty result hides the list.
			lvStoreList.setVisibility(View.VISIBLE);
			if (msgObject.num0 == 0)
			{
				stores = (List<Store>) msgObject.list0;
				// A fresh page 0 jumps the list back to its first row.
				lvStoreList.setSelection(0);
			}
			else
			{
				ValueUtil.addListTo(msgObject.list0, stores);
			}

			// Emptiness is checked on the whole list after merging, so an empty later page adds
			// nothing and shows no message: 20 stores plus 0 new still gives size 20.
			if (stores.size() == 0)
			{
				// state is 1 only after onQueryTextChange has run, choosing the not-found message
				// over the nothing-yet message; both branches hide the list and clear KeyWord, so
				// a later refresh or load-more runs without the keyword.
				if (state == 1)
				{
					Toast.makeText(activity, "未搜索到相关内容", Toast.LENGTH_SHORT).show();
					lvStoreList.setVisibility(View.GONE);
					KeyWord = "";
				}
				else
				{
					Toast.makeText(activity, "暂时还没有内容，敬请期待！", Toast.LENGTH_SHORT).show();
					lvStoreList.setVisibility(View.GONE);
					KeyWord = "";
				}
			}
			storeListAdapter.notifyDataSetChanged();
		}
		else if (msgObject.num0 > 0)
		{
			// A failed further page is asked for again by the next load.
			storePage = msgObject.num0 - 1;
		}
		// Only the store callback hides the progress indicator shown in onCreate.
		activity.hideInProcess();
		lvStoreList.stopLoad();
		lvStoreList.stopRefresh();
	}


	/**
	 * 商铺搜索
	 */
	@Override
	public boolean onQueryTextChange(String text)
	{
		KeyWord = text;// 输入整个文本框的内容做为查询的关键字
		// Each keystroke, including clearing the box, starts a new search from page 0; storePage
		// is reset so a following load-more asks for page 1 of this keyword.
		storePage = 0;
		lvStoreList.reset();
		state = 1;
		// Returning true marks the change as handled here.
		ThreadManager.doSyncStores(0, KeyWord, activity, true);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Submitting only closes the keyboard, because the text has already been searched as it
		// was typed.
		activity.hideSoftKeyBoard(svStoreSearch);
		return true;
	}

	@Override
	public boolean onClose()
	{
		// Closing the search view keeps the keyboard hidden and reloads page 0 of stores with an
		// empty keyword.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		storePage = 0;
		lvStoreList.reset();
		ThreadManager.doSyncStores(storePage, "", activity, true);
		return true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Scrolling the store list hides the keyboard.
		// Returning false lets the list still handle the scroll.
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			activity.hideSoftKeyBoard(svStoreSearch);
		}
		return false;
	}


	@Override
	public void onClick(View v)
	{
		// The tab branches swap the highlight background and pink or black text between the two
		// labels and toggle the lists with INVISIBLE, so the hidden list keeps its layout and
		// contents.
		if (v.getId() == R.id.tvArticles)
		{
			// showing then routes refresh, load-more and scrollToTop to the articles list.
			showing = 0;
			tvArticles.setBackgroundResource(R.drawable.index_title_bar_bg);
			tvArticles.setTextColor(getResources().getColor(R.color.text_pink));
			tvStores.setBackgroundResource(0);
			tvStores.setTextColor(getResources().getColor(R.color.text_black));
			lvChoice.setVisibility(View.VISIBLE);

			rlStores.setVisibility(View.INVISIBLE);
		}

		if (v.getId() == R.id.tvStores)
		{
			showing = 1;
			tvStores.setBackgroundResource(R.drawable.index_title_bar_bg);
			tvStores.setTextColor(getResources().getColor(R.color.text_pink));
			tvArticles.setBackgroundResource(0);
			tvArticles.setTextColor(getResources().getColor(R.color.text_black));
			lvChoice.setVisibility(View.INVISIBLE);

			rlStores.setVisibility(View.VISIBLE);

		}

		// 点击头像或用户名进入用户详情
		if (v.getId() == R.id.rlUser)
		{
			// Row user areas carry the article's creator as their tag, which can be null.
			ClientUser clientUser = (ClientUser) v.getTag();
			// Tapping your own avatar, or an article without a creator, opens nothing; only other
			// users' pages are shown.
			if (clientUser != null && !clientUser.getUserID().equals(ClientUserSvc.loginUserID()))
			{
				Intent intent = new Intent(getActivity(), UserCenter.class);
				intent.putExtra("ClientUser", clientUser);
				startActivity(intent);
			}
		}

		// 点击关注的分类进入样式详情
		if (v.getId() == R.id.tvStyle0 || v.getId() == R.id.tvStyle1 || v.getId() == R.id.tvStyle2 || v.getId() == R.id.tvStyle3 || v.getId() == R.id.tvStyle4 || v.getId() == R.id.tvStyle5)
		{
			// Style labels with no tag are blank slots cleared by the adapter, so they open
			// nothing.
			if (v.getTag() != null)
			{
				Styles style = (Styles) v.getTag();
				Intent intent = new Intent(getActivity(), StyleDetail.class);
				intent.putExtra("Style", style);
				startActivity(intent);
			}
		}

		// 推荐文章主图列表的点击
		if (v.getId() == R.id.ivPhoto || v.getId() == R.id.llGoArtDetail)
		{
			// The photo and the detail strip of a row both carry the Article as tag and open the
			// same detail screen.
			Intent intent = new Intent(getActivity(), ArticleDetail.class);
			intent.putExtra("Article", (Article) v.getTag());
			startActivity(intent);
		}

		// 点击话题图片列表
		if (v.getId() == R.id.ivTopicPhoto || v.getId() == R.id.tvTopicName)
		{
			// Topic views pass their Topic tag to the topic detail screen.
			Intent intent = new Intent(getActivity(), TopicDetail.class);
			intent.putExtra("Topic", (Topic) v.getTag());
			startActivity(intent);
		}

		// 搜索商铺条目点击
		if (v.getId() == R.id.rlGoStore)
		{
			// Store rows carry their Store as tag.
			Intent intent = new Intent(activity, StoreDetail.class);
			intent.putExtra("Store", (Store) v.getTag());
			intent.putExtra("Type", 0);// 0为搜索（精选e导购）过来的
			startActivity(intent);
		}
	}

	/**
	 * Acts on whichever list showing selects, scrolling it to the top and refreshing it.
	 */
	public void scrollToTop()
	{
		if (showing == 0)
			lvChoice.scrollToTopAndRefresh();
		else
			lvStoreList.scrollToTopAndRefresh();
	}

	/**
	 * key picks the change: 0 browse count, 1 praise count, 2 comment count, 3 whole article, and
	 * value is the changed Article. Articles are matched by articleId, only the first match
	 * changes, and an id not in the list or any other key changes nothing.
	 */
	public void onValuChanged(int key, Object value)
	{
		// 浏览次数变化
		if (key == 0)
		{
			Article article = (Article) value;
			for (Article art : articles)
			{
				if (art.getArticleId().equals(article.getArticleId()))
				{
					art.setBrowseCount(article.getBrowseCount());
					choiceAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

		// 喜欢文章变化
		if (key == 1)
		{
			Article article = (Article) value;
			for (Article art : articles)
			{
				if (art.getArticleId().equals(article.getArticleId()))
				{
					art.setPraiseCount(article.getPraiseCount());
					choiceAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

		// 评论文章变化
		if (key == 2)
		{
			Article article = (Article) value;
			for (Article art : articles)
			{
				if (art.getArticleId().equals(article.getArticleId()))
				{
					art.setCommentCount(article.getCommentCount());
					choiceAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

		// 替换整篇文章
		if (key == 3)
		{
			Article article = (Article) value;
			// For key 3 the matched element is swapped for the passed object, so the list then
			// holds the caller's Article.
			int index = -1;
			for (Article art : articles)
			{
				if (art.getArticleId().equals(article.getArticleId()))
				{
					index = articles.indexOf(art);
					break;
				}
			}

			if (index > -1)
			{
				articles.set(index, article);
				choiceAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh resets the showing list's page to 0, so its callback replaces the list
		// rather than appending.
		if (showing == 0)
		{
			choicePage = 0;
			ThreadManager.doSyncChoiceData(choicePage, activity, true);
		}
		else
		{
			storePage = 0;
			// A null KeyWord is sent as an empty string.
			if (KeyWord != null)
				ThreadManager.doSyncStores(storePage, KeyWord, activity, true);
			else
				ThreadManager.doSyncStores(storePage, "", activity, true);
		}
	}

	@Override
	public void onLoad()
	{
		if (showing == 0)
		{
			// The page is advanced before the request; if that page fails, the Finished callback
			// sets it back to num0 - 1, so a failed page 3 leaves the counter at 2 and the next
			// load asks for 3 again.
			choicePage++;
			ThreadManager.doSyncChoiceData(choicePage, activity, true);
		}
		else
		{
			storePage++;
			if (KeyWord != null)
				ThreadManager.doSyncStores(storePage, KeyWord, activity, true);
			else
				ThreadManager.doSyncStores(storePage, "", activity, true);
		}
	}

	// 首页文章列表适配器
	public class ChoiceAdapter extends BaseAdapter implements View.OnClickListener
	{

		LayoutInflater mInflater = null;
		Index fragment = null;

		public ChoiceAdapter(Index choiceFragment)
		{
			mInflater = LayoutInflater.from(choiceFragment.getActivity());
			fragment = choiceFragment;
		}

		@Override
		public int getCount()
		{
			// The adapter reads the fragment's articles field on each call, so a list replaced by
			// a page-0 result is picked up on notifyDataSetChanged.
			int count = 0;
			if (articles.size() == 0)
				count = 0;
			else
				count = articles.size();

			return count;
		}

		@Override
		public Object getItem(int arg0)
		{
			return articles.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// 复用行视图
			ViewHolder holder = null;
			// A recycled row brings its ViewHolder in its tag; without one, a new row is inflated
			// and its child views are looked up once.
			if (convertView != null)
			{// 列表滚动复用时
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder == null)
			{// 首次创建行视图时
				convertView = mInflater.inflate(R.layout.v_choice_article_row, null);
				holder = new ViewHolder();
				holder.rlUser = (RelativeLayout) convertView.findViewById(R.id.rlUser);
				holder.ivUser = (BSUserFace) convertView.findViewById(R.id.ivUser);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.ivUserGo = (ImageView) convertView.findViewById(R.id.ivUserGo);
				holder.tvPublishDate = (TextView) convertView.findViewById(R.id.tvPublishDate);
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.ivMulti = (ImageView) convertView.findViewById(R.id.ivMulti);
				holder.ivAudioTip = (ImageView) convertView.findViewById(R.id.ivAudioTip);
				holder.tvArtTitle = (TextView) convertView.findViewById(R.id.tvArtTitle);
				holder.tvBrowseCount = (TextView) convertView.findViewById(R.id.tvBrowseCount);
				holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
				holder.tvPariseCount = (TextView) convertView.findViewById(R.id.tvPariseCount);
				holder.llUserStylesContainer = (LinearLayout) convertView.findViewById(R.id.llUserStylesContainer);
				holder.llUserStyles = (LinearLayout) convertView.findViewById(R.id.llUserStyles);
				holder.llGoArtDetail = (LinearLayout) convertView.findViewById(R.id.llGoArtDetail);
				convertView.setTag(holder);
			}

			Article article = articles.get(position);
			// Tag and listener are set on every bind, since a recycled row may have shown another
			// article.
			holder.rlUser.setTag(article.getCreateBy());
			holder.rlUser.setOnClickListener(fragment);

			// The style strip starts hidden and is shown only when the creator has attention
			// styles.
			holder.llUserStylesContainer.setVisibility(View.GONE);

			// ■ set default value first
			ClientUser user = article.getCreateBy();

			// 自己的文章不显示进入用户详情的标识
			if (user != null && user.getUserID().equals(ClientUserSvc.loginUserID()))
			{
				// Own articles hide the go-to-user marker, matching onClick, which opens nothing
				// for the logged-in user.
				holder.ivUserGo.setVisibility(View.GONE);
			}
			else
			{
				holder.ivUserGo.setVisibility(View.VISIBLE);
			}

			// Style labels are cleared first because rows are reused; otherwise a row would keep
			// the previous user's style names and click targets.
			for (int i = 0; i < holder.llUserStyles.getChildCount(); i++)
			{
				TextView tvStyle = (TextView) holder.llUserStyles.getChildAt(i);
				tvStyle.setText("");
				tvStyle.setTag(null);
				tvStyle.setOnClickListener(null);
			}

			// ■ init dynamic data
			if (user != null)
			{
				MediaUtil.setUserFace(holder.ivUser, user);
				holder.tvUserName.setText(user.getUserName());
				// 显示服务器传回的关注的分类名称
				if (user.getAttentionStyles() != null && user.getAttentionStyles().size() > 0)
				{
					holder.llUserStylesContainer.setVisibility(View.VISIBLE);

					// Styles fill the existing labels in order; styles beyond the label count are
					// not shown, and an id that StylesSvc does not find leaves its slot blank.
					for (int i = 0; i < holder.llUserStyles.getChildCount(); i++)
					{
						TextView tvStyle = (TextView) holder.llUserStyles.getChildAt(i);
						if (i < user.getAttentionStyles().size())
						{
							Styles styles = StylesSvc.loadById(user.getAttentionStyles().get(i).getStyleId());
							if (styles != null)
							{
								tvStyle.setText(styles.getStyleName());
								tvStyle.setTag(styles);
								tvStyle.setOnClickListener(fragment);
							}
						}
					}
				}
			}

			if (article.getArticleTitle() != null)
				holder.tvArtTitle.setText(article.getArticleTitle());

			if (article.getCreateDate() != null)
			{
				String dataString = DateTimeUtil.caculate(article.getCreateDate());
				holder.tvPublishDate.setText(dataString);
			}

			// TagViews sit beside the photo in its parent, so those from the row's previous
			// article are collected and then removed; removing inside the index loop would shift
			// the children and skip some.
			ViewGroup vp = (ViewGroup) holder.ivPhoto.getParent();
			// 移除所有的tagView
			List<View> removes = new ArrayList<View>();
			for (int i = 0; i < vp.getChildCount(); i++)
			{
				View tv = vp.getChildAt(i);
				if (tv instanceof TagView)
				{
					removes.add(tv);
				}
			}
			for (View view : removes)
			{
				vp.removeView(view);
			}

			if (article.getArticleProducts() != null && article.getArticleProducts().size() > 0)
			{
				// Only the first product's photo and tags are shown; ivMulti below marks articles
				// with more than one product.
				Product product = article.getArticleProducts().get(0);
				MediaUtil.setRemoteImage(holder.ivPhoto, product.getProductPhotoe().getImageUrl());

				if (product.getProductTags() != null)
				{
					for (Tag tag : product.getProductTags())
					{
						TagView.init(tag, vp);
					}
				}
			}
			ViewUtil.makeViewFullSize(holder.ivPhoto);
			holder.ivPhoto.setOnClickListener(fragment);
			holder.ivPhoto.setTag(article);
			holder.llGoArtDetail.setOnClickListener(fragment);
			holder.llGoArtDetail.setTag(article);
			// 多条插图标示，控制多图标显示与否
			if (article.getArticleProducts() != null && article.getArticleProducts().size() > 1)
				holder.ivMulti.setVisibility(View.VISIBLE);
			else
				holder.ivMulti.setVisibility(View.INVISIBLE);

			// 有音频标示
			if (article.getAudioCount() != null && article.getAudioCount() > 0)
				holder.ivAudioTip.setVisibility(View.VISIBLE);
			else
				holder.ivAudioTip.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivAudioTip.getLayoutParams();
			// The audio marker's top margin is 0.8 of the window width, for example 864 for a
			// width of 1080.
			params.topMargin = (int) (ViewUtil.windowWidth() * 0.8);
			holder.ivAudioTip.setLayoutParams(params);

			// Null counts show as 0; ValueUtil.statisticNum formats each number before its label.
			int bc = 0;
			if (article.getBrowseCount() != null)
				bc = article.getBrowseCount();
			holder.tvBrowseCount.setText(ValueUtil.statisticNum(bc) + "次浏览");

			int cc = 0;
			if (article.getCommentCount() != null)
				cc = article.getCommentCount();
			holder.tvCommentCount.setText(ValueUtil.statisticNum(cc) + "次评论");

			int pc = 0;
			if (article.getPraiseCount() != null)
				pc = article.getPraiseCount();
			holder.tvPariseCount.setText(ValueUtil.statisticNum(pc) + "次赞");

			return convertView;
		}

		@Override
		public void onClick(View view)
		{
		}

		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			RelativeLayout rlUser;
			BSUserFace ivUser;
			TextView tvUserName;
			ImageView ivUserGo;
			TextView tvPublishDate;
			ImageView ivPhoto;
			ImageView ivMulti;
			TextView tvArtTitle;
			TextView tvBrowseCount, tvCommentCount, tvPariseCount;
			LinearLayout llUserStylesContainer;
			LinearLayout llUserStyles;
			LinearLayout llGoArtDetail;
			ImageView ivAudioTip;
		}
	}

	// 商铺搜索列表适配器
	public class StoreListAdapter extends BaseAdapter
	{
		LayoutInflater mInflater = null;// 布局填充器
		Index fragment = null;	// 所在的精选e导购fragment

		public StoreListAdapter(Index choiceFragment)
		{
			mInflater = LayoutInflater.from(choiceFragment.getActivity());
			fragment = choiceFragment;
		}

		@Override
		public int getCount()
		{
			// Reads the fragment's stores field on each call, so a list replaced by a page-0
			// result is counted after notifyDataSetChanged.
			return stores.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return stores.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView != null)
			{// 列表滚动复用时
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder == null)
			{// 首次创建行视图时
				convertView = mInflater.inflate(R.layout.v_store_list_row, null);
				holder = new ViewHolder();
				holder.rlGoStore = (RelativeLayout) convertView.findViewById(R.id.rlGoStore);
				holder.ivSearchPoto = (ImageView) convertView.findViewById(R.id.ivSearchPoto);
				holder.tvsearchName = (TextView) convertView.findViewById(R.id.tvsearchName);
				convertView.setTag(holder);
			}

			// 设置商铺数据
			if (stores != null && stores.size() > 0)
			{
				Store store = stores.get(position);
				if (store.getName() != null)
					holder.tvsearchName.setText(store.getName());
				if (store.getStoreImage() != null)
					MediaUtil.setRemoteImage(holder.ivSearchPoto, store.getStoreImage().getImageUrl(), 3);
				// Row clicks go to the fragment's onClick with the Store as tag, which opens
				// StoreDetail.
				holder.rlGoStore.setOnClickListener(fragment);
				holder.rlGoStore.setTag(store);
			}
			return convertView;
		}

		/**
		 * Holds a store row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			RelativeLayout rlGoStore;
			ImageView ivSearchPoto;
			TextView tvsearchName;
		}
	}

}
