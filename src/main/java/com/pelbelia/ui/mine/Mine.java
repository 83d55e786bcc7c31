/*
 * Builds the signed-in user's profile tab: a ListView whose header view holds the avatar, name,
 * followed-style icons, four counters and a two-way switch, and whose rows list either the user's
 * shared articles or their favourited articles. showUserInfo reloads the user and both article
 * lists from the service classes, then refreshes the header and the adapter. It runs when the view
 * is created, on resume when this fragment is current, and from the doXxxFinished callbacks. The
 * field type chooses which list MineAdapter shows, while onTouch and onScroll together stretch the
 * header when it is pulled down at the top and scaleBack animates it back on release.
 */
package com.pelbelia.ui.mine;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Styles;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.FavoritesSvc;
import com.pelbelia.svc.ProductSvc;
import com.pelbelia.svc.StylesSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.ui.choice.ArticleDetail;
import com.pelbelia.ui.discovery.StyleDetail;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

public class Mine extends Fragment implements
         View.OnClickListener,
         View.OnTouchListener,
         AbsListView.OnScrollListener,
         DialogInterface.OnClickListener {
    ListView lvMine;
    /**
     * 0 shows shared articles and 1 shows favourites; MineAdapter reads it on every getCount and
     * getView, and only the segment switch in onClick sets it.
     */
    int type;
    /**
     * Rest height of the header in pixels, computed once from 320 dp when the class loads; the
     * pull-to-stretch never lets the header go below it.
     */
    static int HeaderHeight = (int) ViewUtil.pixelFromDp(320);
    /**
     * Raw Y of the last move event; Integer.MIN_VALUE marks that no drag is under way, so the next
     * move only records where it started.
     */
    int sy = Integer.MIN_VALUE;
    /**
     * Header height during a drag, reset to HeaderHeight when a drag starts.
     */
    int hh = 0;
    /**
     * First visible list position, reported by onScroll; 0 means the header view is at the top,
     * the only state in which onTouch stretches it.
     */
    int firstVisible;

    ImageView ivMineHeaderBG;

    ImageView ivAddFriends;
    ImageView ivAddStyles;
    ImageView ivMessages;
    ImageView ivSettings;

    BSUserFace ivUserFace;
    LinearLayout llUserStyles;
    TextView tvUserName;

    TextView tvShareNum;
    TextView tvAttendNum;
    TextView tvFansNum;
    TextView tvParisedNum;

    LinearLayout llShareNum;
    LinearLayout llAttendNum;
    LinearLayout llFansNum;
    LinearLayout llParisedNum;

    TextView tvMyShare;
    TextView tvMyFavos;

    View header;
    MineAdapter adapter;
    LayoutInflater mInflater;

    ClientUser myself;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both lists are replaced on each showUserInfo call; MineAdapter reads whichever one type
     * selects.
     */
    List<Article> shareArts = new ArrayList<Article>();
    List<Article> favorArts = new ArrayList<Article>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        myself = ClientUserSvc.loginUser();
        // Starting empty makes getCount return 0 when no user is logged in, because showUserInfo
        // then leaves the lists untouched.
        shareArts = new ArrayList<Article>();
        favorArts = new ArrayList<Article>();
        View v = inflater.inflate(R.layout.a_mine, container, false);
        {
            mInflater = LayoutInflater.from(getActivity());
            lvMine = (ListView) v.findViewById(R.id.lvMine);
            {
                header = mInflater.inflate(R.layout.v_mine_header, null);
                ivMineHeaderBG = (ImageView) header
                        .findViewById(R.id.ivMineHeaderBG);

                { // action bar
                    ivAddFriends = (ImageView) header
                            .findViewById(R.id.ivAddFriends);
                    ivAddFriends.setOnClickListener(this);

                    ivAddStyles = (ImageView) header
                            .findViewById(R.id.ivAddStyles);
                    ivAddStyles.setOnClickListener(this);

                    ivSettings = (ImageView) header
                            .findViewById(R.id.ivSettings);
                    ivSettings.setOnClickListener(this);

                    ivUserFace = (BSUserFace) header
                            .findViewById(R.id.ivUserFace);

                    ivMessages = (ImageView) header
                            .findViewById(R.id.ivMessages);
                    ivMessages.setOnClickListener(this);

                    tvUserName = (TextView) header
                            .findViewById(R.id.tvUserName);

                    llUserStyles = (LinearLayout) header
                            .findViewById(R.id.llUserStyles);

                    llShareNum = (LinearLayout) header
                            .findViewById(R.id.llShareNum);
                    llShareNum.setOnClickListener(this);
                    tvShareNum = (TextView) header
                            .findViewById(R.id.tvShareNum);

                    llAttendNum = (LinearLayout) header
                            .findViewById(R.id.llAttendNum);
                    llAttendNum.setOnClickListener(this);
                    tvAttendNum = (TextView) header
                            .findViewById(R.id.tvAttendNum);

                    llFansNum = (LinearLayout) header
                            .findViewById(R.id.llFansNum);
                    llFansNum.setOnClickListener(this);
                    tvFansNum = (TextView) header.findViewById(R.id.tvFansNum);

                    llParisedNum = (LinearLayout) header
                            .findViewById(R.id.llParisedNum);
                    llParisedNum.setOnClickListener(this);
                    tvParisedNum = (TextView) header
                            .findViewById(R.id.tvParisedNum);

                    tvMyShare = (TextView) header.findViewById(R.id.tvMyShare);
                    tvMyShare.setOnClickListener(this);
                    tvMyFavos = (TextView) header.findViewById(R.id.tvMyFavos);
                    tvMyFavos.setOnClickListener(this);
                }

            }

            // Added before setAdapter, which older Android versions require; adapter position 0
            // then sits just below this header.
            lvMine.addHeaderView(header);
            adapter = new MineAdapter();
            lvMine.setAdapter(adapter);

            // Touch events drive the header stretch, and scroll events keep firstVisible, which
            // gates it.
            lvMine.setOnTouchListener(this);
            lvMine.setOnScrollListener(this);
            // Fills the header and the lists now, since the adapter was created over empty lists.
            showUserInfo();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the fragment that MainActivity marks as current refreshes itself and shows the
        // guide.
        if (MainActivity.current == this) {
            showUserInfo();

            // The guide is posted 100 ms later on a new Handler of the calling thread, so it runs
            // after onResume has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.showGuide(ivAddFriends, true, "GDAddFriendKey",
                            R.drawable.guide_04_06, true, 5, 4);
                }
            }, 100);
        }
    }

    /**
     * Completion callbacks ignore their message and reload everything through showUserInfo.
     */
    public void doSyncMyselfInfoFinished(MessageObject msgObject) {
        showUserInfo();
    }

    public void doSyncMyFavoritesFinished(MessageObject msgObject) {
        showUserInfo();
    }

    /**
     * Does nothing when no user is logged in, so the header keeps its previous contents; otherwise
     * it reloads the user and both article lists, so notifyDataSetChanged rebuilds the rows from
     * fresh data.
     */
    private void showUserInfo() {
        if (ClientUserSvc.isLogedIn()) {
            myself = ClientUserSvc.loginUser();
            shareArts = ArticleSvc.userShareArticles(myself.getUserID());
            favorArts = ArticleSvc.userFavorArticles(myself.getUserID());
            MediaUtil.setUserFace(ivUserFace, myself, true);
            tvUserName.setText(myself.getUserName());
            // The style row stays INVISIBLE, keeping its space, when the user follows no styles.
            llUserStyles.setVisibility(View.INVISIBLE);
            if (myself.getAttentionStyles() != null
                    && myself.getAttentionStyles().size() > 0) {
                llUserStyles.setVisibility(View.VISIBLE);

                // Each child of llUserStyles shows one style: the first n children show the first
                // n followed styles and the rest are GONE, e.g. 2 styles with 6 children show 2
                // icons. Styles beyond the child count are not shown.
                for (int i = 0; i < llUserStyles.getChildCount(); i++) {
                    ImageView ivStyle = (ImageView) llUserStyles.getChildAt(i);
                    if (i < myself.getAttentionStyles().size()) {
                        ivStyle.setVisibility(View.VISIBLE);
                        Styles styles = StylesSvc.loadById(myself
                                .getAttentionStyles().get(i).getStyleId());
                        if (styles != null) {
                            MediaUtil.setRemoteImage(ivStyle, styles
                                    .getStyleLogo().getImageUrl());
                            // The Styles object travels in the tag to onClick, which opens
                            // StyleDetail with it.
                            ivStyle.setTag(styles);
                            ivStyle.setOnClickListener(this);
                        }
                    } else
                        ivStyle.setVisibility(View.GONE);
                }
            }
            tvShareNum.setText(ValueUtil.statisticNum(myself.getShareArticles()));
            tvAttendNum.setText(ValueUtil.statisticNum(myself.getAttentionNum()));
            tvFansNum.setText(ValueUtil.statisticNum(myself.getFansNum()));
            tvParisedNum.setText(ValueUtil
                    .statisticNum(myself.getPraisedTimes()));

            showNewMsgImage();
            // The header background resets to the unstretched image, index 0.
            ivMineHeaderBG.setImageBitmap(MediaUtil.getUserCenterBGs(0));
            header.invalidate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the unread variant of the messages icon when any unread message exists.
     */
    public void showNewMsgImage() {
        int unRead = UserMessagesSvc.countUnReadMineMessages();
        if (unRead > 0) {
            ivMessages.setImageResource(R.drawable.ic_user_message_unreaded);
        } else {
            ivMessages.setImageResource(R.drawable.ic_user_message);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivAddFriends) {
            Intent intent = new Intent(getActivity(), AddFirends.class);
            startActivity(intent);
        }

        if (v.getId() == R.id.ivAddStyles) {
            Intent intent = new Intent(getActivity(), AttendStyles.class);
            intent.putExtra("From", 0);
            startActivity(intent);
        }

        if (v.getId() == R.id.ivSettings) {
            Intent intent = new Intent(getActivity(), Setting.class);
            startActivity(intent);
        }

        if (v.getId() == R.id.ivMessages) {
            Intent intent = new Intent(getActivity(), UserMessage.class);
            startActivity(intent);
        }

        // Any of the six style icons; the tag set by showUserInfo holds the Styles to open.
        if (v.getId() == R.id.ivStyle0 || v.getId() == R.id.ivStyle1
                || v.getId() == R.id.ivStyle2 || v.getId() == R.id.ivStyle3
                || v.getId() == R.id.ivStyle4 || v.getId() == R.id.ivStyle5) {
            Styles style = (Styles) v.getTag();
            Intent intent = new Intent(getActivity(), StyleDetail.class);
            intent.putExtra("Style", style);
            startActivity(intent);
        }

        // The followed list and the fans list both open UserRelation with the logged-in user, told
        // apart only by OpeType 0 or 1.
        if (v.getId() == R.id.llAttendNum) {
            Intent intent = new Intent(getActivity(), UserRelation.class);
            intent.putExtra("OpeType", 0);
            intent.putExtra("ClientUser", myself);
            startActivity(intent);
        }

        if (v.getId() == R.id.llFansNum) {
            Intent intent = new Intent(getActivity(), UserRelation.class);
            intent.putExtra("OpeType", 1);
            intent.putExtra("ClientUser", myself);
            startActivity(intent);
        }

        // Segment switch: sets type, swaps the on and off backgrounds and text colours of both
        // halves, then notifyDataSetChanged makes the adapter rebuild its rows from the other
        // list.
        if (v.getId() == R.id.tvMyShare) {
            type = 0;
            tvMyShare.setBackgroundResource(R.drawable.v_segment_left_on_bg);
            tvMyShare.setTextColor(0xffffffff);
            tvMyFavos.setBackgroundResource(R.drawable.v_segment_right_off_bg);
            tvMyFavos.setTextColor(getResources().getColor(R.color.text_pink));
            adapter.notifyDataSetChanged();
        }

        if (v.getId() == R.id.tvMyFavos) {
            type = 1;
            tvMyShare.setBackgroundResource(R.drawable.v_segment_left_off_bg);
            tvMyShare.setTextColor(getResources().getColor(R.color.text_pink));
            tvMyFavos.setBackgroundResource(R.drawable.v_segment_right_on_bg);
            tvMyFavos.setTextColor(0xffffffff);
            adapter.notifyDataSetChanged();
        }

        // Row avatars are tagged with the article author by getView in favourites mode; this
        // branch opens that user's UserCenter.
        if (v.getId() == R.id.ivUserFace) {
            Intent intent = new Intent(getActivity(), UserCenter.class);
            intent.putExtra("ClientUser", (ClientUser) v.getTag());
            startActivity(intent);
        }

        if (v.getId() == R.id.llArtInfo) {
            Intent intent = new Intent(getActivity(), ArticleDetail.class);
            Article art = (Article) v.getTag();
            intent.putExtra("Article", art);
            startActivity(intent);
        }

        // Asks before removing a favourite. The article from the row tag is copied onto the
        // dialog's positive button, where the dialog's onClick reads it back.
        if (v.getId() == R.id.ivRemove) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("是否取消收藏?");
            builder.setPositiveButton("是", this);
            builder.setNegativeButton("否", this);
            AlertDialog dialog = builder.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTag(v.getTag());
        }
    }

    /**
     * performClick is called on every touch event. Returning false leaves the event to the
     * ListView, so scrolling still works while the header stretches.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        v.performClick();
        if (this.firstVisible == 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The first move of a drag only records its start and resets hh.
                    if (sy == Integer.MIN_VALUE) {
                        sy = (int) ev.getRawY();
                        hh = HeaderHeight;
                    } else {
                        int ty = (int) ev.getRawY();
                        // Finger travel is halved, e.g. moving 40 px down adds 20 px to the
                        // header.
                        int dy = (ty - sy) / 2;
                        // The height changes only while the result stays at least HeaderHeight, so
                        // upward moves shrink a stretched header but never below its rest height.
                        if (hh + dy >= HeaderHeight) {
                            hh += dy;

                            setIvMineHeaderBG(hh);

                            // Full width, with a height of hh.
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT, hh);
                            header.setLayoutParams(params);

                            ViewGroup.LayoutParams params2 = ivMineHeaderBG
                                    .getLayoutParams();
                            // MATCH_PARENT makes the background image fill the resized header.
                            params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            ivMineHeaderBG.setLayoutParams(params2);
                        }
                        // sy advances on every move, even when the height did not change, so each
                        // step is measured from the previous event.
                        sy = ty;
                    }
                    break;
                // Release or cancel animates the header back, whatever its current height.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.scaleBack();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Animates the header from its current height back to HeaderHeight over 200 ms. The Animation
     * is started on the list only to receive applyTransformation calls on each frame, and it
     * leaves the Transformation untouched. Example: a 700 px header with HeaderHeight 640 gives ch
     * 60, so at half time the header is 670 px.
     */
    private void scaleBack() {
        final int ch = header.getHeight() - HeaderHeight;
        Animation ta = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                int hh = (int) (HeaderHeight + (1 - interpolatedTime) * ch);

                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, hh);
                header.setLayoutParams(params);
                // At the end the drag sentinel is reset, so the next touch starts a new drag.
                if (interpolatedTime == 1) {
                    hh = HeaderHeight;
                    sy = Integer.MIN_VALUE;
                }
                setIvMineHeaderBG(hh);
            }
        };
        ta.setDuration(200); // 动画时间200毫秒
        lvMine.startAnimation(ta);
    }

    /**
     * Chooses one of five background images from how far the header is stretched, counted in 32nds
     * of HeaderHeight. Example with HeaderHeight 640: hh 650 gives 0, hh 660 gives 1, and hh 800
     * gives 8, which is clamped to 4.
     */
    private void setIvMineHeaderBG(int hh) {
        int bgIndex = ((hh - HeaderHeight) * 32 / HeaderHeight);
        if (bgIndex < 1)
            bgIndex = 0;
        if (bgIndex > 4)
            bgIndex = 4;
        ivMineHeaderBG.setImageBitmap(MediaUtil.getUserCenterBGs(bgIndex));
    }

    /**
     * Adapter over whichever list type selects: adapter position 0 is a title row and positions 1
     * to n are articles.
     */
    class MineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list gives no rows at all, not even the title; otherwise one row is added
            // for the title, e.g. 3 articles give 4 rows.
            int count = 0;
            if (type == 0) {
                if (shareArts.size() == 0)
                    count = 0;
                else
                    count = shareArts.size() + 1;
            } else {
                if (favorArts.size() == 0)
                    count = 0;
                else
                    count = favorArts.size() + 1;
            }
            return count;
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
            // The title row is inflated fresh every time and never recycled.
            if (position == 0) {
                convertView = mInflater.inflate(R.layout.v_interest_title,
                        null);
            } else {
                Article art = null;
                ClientUser cu = null;
                // Shares are always shown with the logged-in user as author.
                if (type == 0) {
                    art = shareArts.get(position - 1);
                    cu = myself;
                }

                if (type == 1) {
                    art = favorArts.get(position - 1);
                    // For favourites the author comes from the article; when its name is absent,
                    // the full user is reloaded by id.
                    cu = art.getCreateBy();
                    if (cu.getUserName() == null)
                        cu = ClientUserSvc.loadById(cu.getUserID());
                }

                ViewHolder holder = null;
                // A recycled title view carries no ViewHolder tag, so it is never reused as an
                // article row, and a new row is inflated instead.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.v_mine_art_row,
                            null);
                    holder.ivUserFace = (BSUserFace) convertView
                            .findViewById(R.id.ivUserFace);
                    holder.llArtInfo = (LinearLayout) convertView
                            .findViewById(R.id.llArtInfo);
                    holder.ivArtPhoto = (ImageView) convertView
                            .findViewById(R.id.ivArtPhoto);
                    holder.tvModifyDate = (TextView) convertView
                            .findViewById(R.id.tvModifyDate);
                    holder.tvEventTitle = (TextView) convertView
                            .findViewById(R.id.tvEventTitle);
                    holder.tvArtTitle = (TextView) convertView
                            .findViewById(R.id.tvArtTitle);
                    holder.ivRemove = (ImageView) convertView
                            .findViewById(R.id.ivRemove);
                    convertView.setTag(holder);
                }

                {

                    String userName = cu.getUserName();

                    // Names over 9 characters are cut to 7 plus an ellipsis, e.g. a 12-character
                    // name becomes 10 characters.
                    if (userName.length() > 9)
                        userName = userName.substring(0, 7) + "...";

                    String eventTilte = String.format("%s分享", userName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            eventTilte);
                    ForegroundColorSpan pinkSpan = new ForegroundColorSpan(
                            getResources().getColor(R.color.text_pink));
                    // Only the name part is coloured pink; the suffix after it keeps the default
                    // colour.
                    builder.setSpan(pinkSpan, 0, userName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvEventTitle.setText(builder);
                    // The author line shows only in favourites mode.
                    if (type == 0)
                        holder.tvEventTitle.setVisibility(View.GONE);
                    else
                        holder.tvEventTitle.setVisibility(View.VISIBLE);
                    holder.tvArtTitle.setText(art.getArticleTitle());

                    MediaUtil.setUserFace(holder.ivUserFace, cu, true);

                    // Own shares clear the avatar's tag and listener, which a recycled favourites
                    // row may have set; favourites make the avatar open the author's UserCenter.
                    if (type == 0) {
                        holder.ivUserFace.setTag(null);
                        holder.ivUserFace.setOnClickListener(null);
                    } else {
                        holder.ivUserFace.setTag(cu);
                        holder.ivUserFace.setOnClickListener(Mine.this);
                    }
                    // Tapping the article info opens ArticleDetail with this row's article.
                    holder.llArtInfo.setTag(art);
                    holder.llArtInfo.setOnClickListener(Mine.this);

                    // 封面图片
                    {
                        // The cover is the first product's photo. When the photo is missing it is
                        // reloaded from ProductSvc. A row without one shows no cover, not the
                        // previous article's.
                        MediaUtil.setRemoteImage(holder.ivArtPhoto, null);
                        if (art.getArticleProducts() != null
                                && art.getArticleProducts().size() > 0) {
                            Product p = art.getArticleProducts().get(
                                    0);

                            if (p.getProductPhotoe() == null)
                                p = ProductSvc.loadById(p.getProductId()); // 重新加载商品明细

                            if (p != null && p.getProductPhotoe() != null) {
                                MediaUtil.setRemoteImage(holder.ivArtPhoto, p
                                        .getProductPhotoe().getImageUrl());
                            }
                        }
                    }

                    // Shares show the creation date, and favourites show the date FavoritesSvc
                    // reports for the favourite.
                    if (type == 0)
                        holder.tvModifyDate.setText(DateTimeUtil.format(art
                                .getCreateDate()));

                    if (type == 1)
                        holder.tvModifyDate.setText(DateTimeUtil
                                .format(FavoritesSvc.favoriteDate(art)));

                    // The remove button appears only for favourites, and it carries the article to
                    // the confirm dialog.
                    if (type == 0)
                        holder.ivRemove.setVisibility(View.GONE);
                    else {
                        holder.ivRemove.setVisibility(View.VISIBLE);
                        holder.ivRemove.setTag(art);
                        holder.ivRemove.setOnClickListener(Mine.this);
                    }
                }
            }
            return convertView;
        }

        /**
         * Cached child views of one article row, stored as that row's tag.
         */
        class ViewHolder {
            BSUserFace ivUserFace;
            LinearLayout llArtInfo;
            ImageView ivArtPhoto;
            TextView tvModifyDate;
            TextView tvEventTitle;
            TextView tvArtTitle;
            ImageView ivRemove;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Kept for onTouch, which stretches the header only when position 0, the header, is the
        // first visible item.
        this.firstVisible = firstVisibleItem;
    }

    public void scrollToTop() {
        lvMine.smoothScrollToPosition(0);
    }

    /**
     * Positive answer of the remove-favourite dialog: reads the article off the button tag set in
     * onClick, shows the activity's progress state and hands the article to
     * ThreadManager.doFavorite, after which doFavoriteFinished reloads the lists. Either answer
     * dismisses the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            BSActivity activity = (BSActivity) getActivity();
            Button button = ((AlertDialog) dialog).getButton(which);
            Article art = (Article) button.getTag();
            activity.showInProcess();
            ThreadManager.doFavorite(activity, art, true);
        }
        dialog.dismiss();
    }

    public void doFavoriteFinished(MessageObject msgObject) {
        showUserInfo();
    }

}
