package com.pelbelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbelia.R;
import com.pelbelia.thread.WebResultCode;

/**
 * A ListView with a pull-to-refresh header, always row 0, and a load-more footer. Releasing the
 * header once it is pulled fully into view calls onRefresh; reaching the last row, or tapping the
 * footer, calls onLoad. The owner ends both with stopRefresh() and stopLoad() on every result.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface AutoListViewListener {
		void onRefresh();

		void onLoad();
	}

	/** Full height of the refresh header: its top padding runs from -maxPaddingTop (hidden) up. */
	public int maxPaddingTop;

	AutoListViewListener listener;
	View header, footer;
	ImageView ivArrow;
	ProgressBar pbRefreshing, pbLoading;
	TextView tvHeaderTip, tvFooterTip;
	int pageSize = WebResultCode.PAGEINDEX;
	boolean refreshEnable = true, loadEnable = true, refreshing, loading, noMore;
	/** Rows before the current load; a load that adds fewer than pageSize rows was the last page. */
	int loadFrom;
	/** Touch y where the current pull started, -1 when not pulling. */
	float pullStartY = -1;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.w_scroll_listview_header, this, false);
		ivArrow = header.findViewById(R.id.ivArrow);
		pbRefreshing = header.findViewById(R.id.pbRefreshing);
		tvHeaderTip = header.findViewById(R.id.tvHeaderTip);
		header.measure(0, 0);
		maxPaddingTop = header.getMeasuredHeight();
		setHeaderPadding(-maxPaddingTop);
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.w_scroll_listview_footer, this, false);
		pbLoading = footer.findViewById(R.id.pbLoading);
		tvFooterTip = footer.findViewById(R.id.tvFooterTip);
		footer.setOnClickListener(this);
		addFooterView(footer, null, false);
		updateFooter();
		setOnScrollListener(this);
	}

	public void setAutoListViewListener(AutoListViewListener listener) {
		this.listener = listener;
	}

	/** Rows per page (adapter rows); a page shorter than this means there is no more. */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	/** Load-more on or off; off takes the footer away. */
	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
		if (!enable) {
			removeFooterView(footer);
		} else if (getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderPadding(-maxPaddingTop);
	}

	/**
	 * Ends a load. A load that added less than a page, or a first page (set by the owner or a
	 * refresh) shorter than one, ends the list until reset().
	 */
	public void stopLoad() {
		noMore = dataCount() - (loading ? loadFrom : 0) < pageSize;
		loading = false;
		updateFooter();
	}

	/** Back to the first-page state before a new query. */
	public void reset() {
		loading = false;
		noMore = false;
		updateFooter();
	}

	public void scrollToTopAndRefresh() {
		setSelection(0);
		if (refreshEnable && !refreshing) {
			refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnable && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (pullStartY < 0) {
					if (getFirstVisiblePosition() == 0) {
						pullStartY = ev.getY();
					}
				} else {
					// The header follows half the drag, up to twice its height.
					int top = (int) (ev.getY() - pullStartY) / 2 - maxPaddingTop;
					setHeaderPadding(Math.max(-maxPaddingTop, Math.min(top, maxPaddingTop)));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pullStartY >= 0 && ev.getAction() == MotionEvent.ACTION_UP && header.getPaddingTop() >= 0) {
					refresh();
				} else {
					setHeaderPadding(-maxPaddingTop);
				}
				pullStartY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Called during layout too, so the load is posted rather than started here.
		if (first + visible >= total && loadEnable && !loading && !noMore && !refreshing && dataCount() > 0) {
			post(this::load);
		}
	}

	/** A tap on the footer loads the next page, also after the last one (a retry). */
	@Override
	public void onClick(View v) {
		load();
	}

	void load() {
		if (loadEnable && !loading && !refreshing) {
			loading = true;
			loadFrom = dataCount();
			updateFooter();
			listener.onLoad();
		}
	}

	void refresh() {
		refreshing = true;
		setHeaderPadding(0);
		listener.onRefresh();
	}

	int dataCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
		boolean release = top >= 0;
		pbRefreshing.setVisibility(refreshing ? VISIBLE : GONE);
		ivArrow.setVisibility(refreshing ? GONE : VISIBLE);
		ivArrow.setRotation(release ? 180 : 0);
		tvHeaderTip.setText(refreshing ? R.string.auto_listview_loading
				: release ? R.string.auto_listview_release : R.string.auto_listview_pull);
	}

	void updateFooter() {
		pbLoading.setVisibility(loading ? VISIBLE : GONE);
		if (loading) {
			tvFooterTip.setText(R.string.auto_listview_loading);
		} else {
			tvFooterTip.setText(noMore ? getContext().getString(R.string.auto_listview_no_more) : "");
		}
	}
}
