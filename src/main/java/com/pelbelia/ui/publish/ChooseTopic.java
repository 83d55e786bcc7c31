/*
 * Shows the published topics page by page and hands the tapped one back to the caller. onCreate
 * requests page pi (0) through ThreadManager.doLoadPublishedTopic, and the reply arrives in
 * doLoadPublishedTopicFinished. That callback fills or extends topics, the list TopicAdapter
 * reads, then stops the list's loading indicators. onLoad advances pi for the next page and
 * onRefresh resets it to 0. onItemClick returns the topic name wrapped as "#name#" under the
 * "Topic" extra with RESULT_OK.
 */
package com.pelbelia.ui.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Topic;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.widget.AutoListView;

import java.util.Collection;
import java.util.List;

public class ChooseTopic extends BSActivity implements AdapterView.OnItemClickListener, AutoListView.AutoListViewListener {
	
	AutoListView lvTopics;
	TopicAdapter adapter;
	LayoutInflater mInflater;
	/**
	 * Index of the page last requested; it starts at 0 and is kept in step with the replies by
	 * onLoad, onRefresh and the failure branch of the callback.
	 */
	int pi;
	
	/**
	 * Stays null until the first successful reply; until then the adapter reports zero rows.
	 */
	List<Topic> topics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.a_choose_topic);
		
		lvTopics = (AutoListView)findViewById(R.id.lvTopics);
		adapter = new TopicAdapter();
		lvTopics.setAdapter(adapter);
		lvTopics.setAutoListViewListener(this);
		lvTopics.setOnItemClickListener(this);
		lvTopics.setRefreshEnable(false);
		
		showInProcess();
		ThreadManager.doLoadPublishedTopic(this, pi, true);
	}

	public void doLoadPublishedTopicFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// page 0 replaces the list, later pages are appended
			if (msgObject.num0.intValue() == 0) {
				topics = (List<Topic>) msgObject.list0;
			}else{
				topics.addAll((Collection<? extends Topic>) msgObject.list0);
			}
			adapter.notifyDataSetChanged();
		}else{
			// The failed page is asked for again by the next load; after a failed first page that
			// is page 0, whose reply replaces the list.
			pi--;
		}
		hideInProcess();
		lvTopics.stopLoad();
		lvTopics.stopRefresh();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The click position is one above the index into topics, so position 1 selects
		// topics.get(0).
		Topic t = topics.get(position - 1);
		getIntent().putExtra("Topic", String.format("#%s#", t.getTopicName()));
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	class TopicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return topics == null ? 0 : topics.size();
		}

		@Override
		public Object getItem(int position) {
			// getView and onItemClick read rows straight from topics, so no item or id is exposed
			// here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopicHolder holder = null;
			// A recycled row with no TopicHolder tag is treated like a missing row, and a fresh
			// cell is inflated.
			if (convertView != null) {
				holder = (TopicHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_choose_topic_cell, null);
				holder = new TopicHolder();
				holder.tvTopic = (TextView)convertView.findViewById(R.id.tvTopic);
				convertView.setTag(holder);
			}
			Topic t = topics.get(position);
			holder.tvTopic.setText(String.format("#%s#", t.getTopicName()));
			return convertView;
		}
		
		class TopicHolder{
			TextView tvTopic;
		}
		
	}

	@Override
	public void onRefresh() {
		pi = 0;
		ThreadManager.doLoadPublishedTopic(this, pi, true);
	}

	@Override
	public void onLoad() {
		// The page index advances before the request, so the reply carries a page above 0 and is
		// appended, unless the first page failed, which is then asked for again.
		pi++;
		ThreadManager.doLoadPublishedTopic(this, pi, true);
	}

}
