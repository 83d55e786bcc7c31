/*
 * Runs a paged search over articles or users and lists the results in an AutoListView. Typing only
 * stores the text in queryText. Submitting, or switching the article/user tabs, resets pi to 0 and
 * calls ThreadManager.doSearch, whose reply reaches doSearchFinished, which replaces or extends
 * searchArticle or searchClientUser. Scrolling to the end calls onLoad for the next page.
 * SearchAdapter draws whichever list type selects, and taps on a row's image or name come back to
 * onClick with the row's Article or ClientUser as the view tag.
 */
package com.pelbelia.ui.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.mine.UserCenter;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class Search extends BSActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AutoListView.AutoListViewListener {
    public AutoListView lvSearchView;
    View v;
    LayoutInflater mInflater;
    SearchView svDiscSearch;
    /**
     * Both result lists stay in memory and switching tabs does not clear them, so the adapter
     * shows the other type's earlier results until a page-0 reply for that type arrives.
     */
    List<Article> searchArticle = new ArrayList<Article>();
    List<ClientUser> searchClientUser = new ArrayList<ClientUser>();
    TextView tvArticle, tvClientUser;
    SearchAdapter searchAdapter;
    Intent intent = new Intent();
    String queryText;
    String userId;//当前用户的id
    int type; //查找的类型，0表示文章，1表示人
    /**
     * pi is the page index that last arrived, or the page a new search starts at. onLoad asks for
     * pi + 1.
     */
    int pi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_search);

        mInflater = LayoutInflater.from(this);
        searchAdapter = new SearchAdapter();
        lvSearchView = (AutoListView) findViewById(R.id.lvSearch);
        lvSearchView.setTextFilterEnabled(true);
        lvSearchView.setAdapter(searchAdapter);
        // Pull-to-refresh is switched off and load-more on, so paging goes through onLoad.
        lvSearchView.setRefreshEnable(false);
        lvSearchView.setLoadEnable(true);
        lvSearchView.setAutoListViewListener(this);


        svDiscSearch = (SearchView) findViewById(R.id.svDiscSearch);
        svDiscSearch.setOnQueryTextListener(this);

        tvArticle = (TextView) findViewById(R.id.tvArticle);
        tvArticle.setOnClickListener(this);
        tvClientUser = (TextView) findViewById(R.id.tvClientUser);
        tvClientUser.setOnClickListener(this);

        // userId stays null here when nobody is logged in, and searches started by submit or a tab
        // switch then pass null for it.
        if (ClientUserSvc.isLogedIn()) {
            userId = ClientUserSvc.loginUserID();
        }

        showSoftKeyBoard(svDiscSearch);

    }

    /**
     * The keyboard is hidden and the loading state is cleared on every reply, success or not, so a
     * failed request still ends the progress display and the load-more footer.
     */
    public void doSearchFinished(MessageObject msgObject) {
        hideSoftKeyBoard(svDiscSearch);
        svDiscSearch.clearFocus();
        // Lists only change when resultCode is 10000 and the reply is of the type (num0) now
        // shown: a tab switch searches again, so a reply for the other tab is stale. Anything else
        // still falls through to stop the loading indicators below.
        if (msgObject.resultCode == WebResultCode.WRC_HANDPICK_TOPS_SUCCESS && msgObject.num0 == type) {
            // A num1 of 0 replaces the current list with list0. Any other value appends list0 to
            // it. pi follows the page that arrived.
            pi = msgObject.num1;
            if (msgObject.num1 == 0) {
                //查找文章列表
                if (type == 0) {
                    // A null list0 keeps the previous list, so the check below then judges the old
                    // results.
                    if (msgObject.list0 != null) {
                        searchArticle = (List<Article>) msgObject.list0;
                    }
                    // Unlike the user branch, an empty article result does not hide the list view;
                    // it keeps whatever visibility it had.
                    if (searchArticle == null || searchArticle.size() == 0) {
                        Toast.makeText(this, "未搜到相关内容", Toast.LENGTH_SHORT).show();
                    } else {
                        lvSearchView.setVisibility(View.VISIBLE);
                    }
                } else if (type == 1) {
                    //查找用户列表
                    if (msgObject.list0 != null) {
                        // list0 must be an ArrayList here, since the cast is to ArrayList and not
                        // to List.
                        searchClientUser = (ArrayList<ClientUser>) msgObject.list0;
                    }
                    if (searchClientUser == null || searchClientUser.size() == 0) {
                        lvSearchView.setVisibility(View.GONE);
                        Toast.makeText(this, "未搜到相关内容", Toast.LENGTH_SHORT).show();
                    } else {
                        lvSearchView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (msgObject.list0 != null) {
                    if (type == 0) {
                        // Later pages are appended to the list object that page 0 installed. For
                        // example, pages 0, 1 and 2 of 20 items each leave 60 articles in the
                        // adapter.
                        searchArticle.addAll((List<Article>) msgObject.list0);
                    } else if (type == 1) {
                        searchClientUser.addAll((List<ClientUser>) msgObject.list0);
                    }
                }
            }
        }
        searchAdapter.notifyDataSetChanged();
        hideInProcess();
        lvSearchView.stopLoad();
        lvSearchView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarts paging from page 0, so the page-0 reply then replaces the current list.
        pi = 0;
        ThreadManager.doSearch(queryText, type, pi, userId, this, true);
    }

    @Override
    public void onLoad() {
        // The next page is asked for only when there is query text. Otherwise the same page is
        // requested again. pi follows only once a page has arrived, so a failed one is asked for
        // again.
        if (!ValueUtil.isEmpty(queryText)) {
            // The login id is read again here, so a user who logged in after this screen opened is
            // sent on later pages.
            userId = ClientUserSvc.loginUserID();
        }
        // With pi at 2 and text present, the request is for page 3. pi becomes 3 only when
        // doSearchFinished sees a num1 of 3.
        ThreadManager.doSearch(queryText, type, ValueUtil.isEmpty(queryText) ? pi : pi + 1, userId, this, true);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets type and pi, restyles both segments and searches again only if text has
        // been typed. An empty but non-null queryText still triggers a search.
        if (v.getId() == R.id.tvArticle) {
            pi = 0;
            type = 0;
            tvArticle.setBackgroundResource(R.drawable.v_segment_left_on_bg);
            tvArticle.setTextColor(Color.WHITE);
            tvClientUser.setBackgroundResource(R.drawable.v_segment_right_off_bg);
            tvClientUser.setTextColor(getResources().getColor(R.color.text_pink));
            if (queryText != null) {
                lvSearchView.reset();
                ThreadManager.doSearch(queryText, type, pi, userId, this, true);
            }
        }
        if (v.getId() == R.id.tvClientUser) {
            pi = 0;
            type = 1;
            tvArticle.setBackgroundResource(R.drawable.v_segment_left_off_bg);
            tvArticle.setTextColor(getResources().getColor(R.color.text_pink));
            tvClientUser.setBackgroundResource(R.drawable.v_segment_right_on_bg);
            tvClientUser.setTextColor(Color.WHITE);
            if (queryText != null) {
                lvSearchView.reset();
                ThreadManager.doSearch(queryText, type, pi, userId, this, true);

            }
        }
        // Row views carry the bound Article or ClientUser as tag. type decides which cast is used,
        // so it must still match the type the rows were drawn with.
        if (v.getId() == R.id.ivSearchPoto || v.getId() == R.id.tvsearchName) {
            if (type == 0) {

                Intent intent = new Intent(this, ArticleDetail.class);
                intent.putExtra("Article", (Article) v.getTag());
                startActivity(intent);
            } else {
                ClientUser clientUser = (ClientUser) v.getTag();
                // Tapping one's own user entry does nothing. Any other user opens UserCenter with
                // that ClientUser.
                if (!clientUser.getUserID().equals(ClientUserSvc.loginUserID())) {
                    Intent intent = new Intent(this, UserCenter.class);
                    intent.putExtra("ClientUser", (ClientUser) v.getTag());
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only stores the text; no request is made until a submit or a tab switch. Returning true
        // for non-null text tells SearchView the change was handled.
        queryText = newText;
        return queryText != null;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        queryText = query;

        // Submit starts a fresh search at page 0 for the selected type. Returning true tells
        // SearchView the submit was handled, so it takes no default action of its own.
        if (queryText != null) {
            pi = 0;
            lvSearchView.reset();
            ThreadManager.doSearch(queryText, type, pi, userId, this, true);

        }

        return true;
    }

    public class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the list of the selected type. Any type other than 0 or 1, or a null list,
            // gives 0 rows.
            int cout = 0;
            if (type == 0) {
                // 查找的是文章
                if (searchArticle != null) {
                    cout = searchArticle.size();
                }

            }
            if (type == 1) {
                // 查找的是用户
                if (searchClientUser != null) {
                    cout = searchClientUser.size();
                }

            }

            return cout;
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
            CataHolder holder = null;

            // A recycled row brings its CataHolder as tag, so only new rows are inflated and have
            // their views looked up.
            if (convertView != null) {
                holder = (CataHolder) convertView.getTag();
            }
            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_search_list_row, null);

                holder = new CataHolder();

                holder.ivSearchPoto = (ImageView) convertView.findViewById(R.id.ivSearchPoto);
                holder.tvsearchName = (TextView) convertView.findViewById(R.id.tvsearchName);

                convertView.setTag(holder);
            }

            if (type == 0) {
                // type等于0查找的是文章
                if (searchArticle != null && searchArticle.size() > 0) {
                    // The picture is the first product's photo, so each listed article needs at
                    // least one product, or get(0) throws.
                    String urlstr = searchArticle.get(position).getArticleProducts().get(0).getProductPhotoe().getImageUrl();
                    MediaUtil.setRemoteImage(holder.ivSearchPoto, urlstr, 3);
                    holder.tvsearchName.setText(searchArticle.get(position).getArticleTitle());

                    holder.ivSearchPoto.setOnClickListener(Search.this);
                    // Tags hold the bound object so that onClick can open it. The image and the
                    // name carry the same object.
                    holder.ivSearchPoto.setTag(searchArticle.get(position));
                    holder.tvsearchName.setOnClickListener(Search.this);
                    holder.tvsearchName.setTag(searchArticle.get(position));
                } else {
                    // Clearing the image, text, listener and tag keeps a recycled row from showing
                    // or opening an earlier result.
                    holder.ivSearchPoto.setImageDrawable(null);
                    holder.ivSearchPoto.setOnClickListener(null);
                    holder.ivSearchPoto.setTag(null);
                    holder.tvsearchName.setText(null);
                    holder.tvsearchName.setOnClickListener(null);
                    holder.tvsearchName.setTag(null);
                }


            } else if (type == 1) {
                if (searchClientUser != null && searchClientUser.size() > 0) {
                    String urlstr = searchClientUser.get(position).getUserFace().getImageUrl();
                    MediaUtil.setRemoteImage(holder.ivSearchPoto, urlstr, 3);
                    holder.tvsearchName.setText(searchClientUser.get(position).getUserName());

                    holder.ivSearchPoto.setOnClickListener(Search.this);
                    holder.ivSearchPoto.setTag(searchClientUser.get(position));
                    holder.tvsearchName.setOnClickListener(Search.this);
                    holder.tvsearchName.setTag(searchClientUser.get(position));
                } else {
                    holder.ivSearchPoto.setImageDrawable(null);
                    holder.ivSearchPoto.setOnClickListener(null);
                    holder.ivSearchPoto.setTag(null);
                    holder.tvsearchName.setText(null);
                    holder.tvsearchName.setOnClickListener(null);
                    holder.tvsearchName.setTag(null);
                }
            }

            return convertView;
        }

        class CataHolder {
            TextView tvsearchName;
            ImageView ivSearchPoto;
        }

    }
}
