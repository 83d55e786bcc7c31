/*
 * Shows published topics as a paged list of rounded images that open TopicDetail when tapped.
 * onCreate, onRefresh and onLoad request a page through ThreadManager.doLoadPublishedTopic.
 * doLoadPublishedTopicFinished stores the returned page number in pi and replaces topics on page 0
 * or appends otherwise. The adapter tags each image with its topic and sets this activity as its
 * click listener, which onClick reads back to build the intent.
 */
package com.pelbelia.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Topic;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.ui.choice.TopicDetail;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.CircledImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing published topics as image rows. pi is the last page loaded, and refresh resets it
 * to 0.
 */
public class TopicList extends BSActivity implements AutoListView.AutoListViewListener,
		View.OnClickListener {
	public AutoListView lvTopicList;
	LayoutInflater mInflater;
	TopicListAdapter topicListAdapter;
	List<Topic> topics = new ArrayList<Topic>();
	List<ClientUser> clientUsers = new ArrayList<ClientUser>();
	private int pi;
	/**
	 * Shared by all image taps; each tap overwrites the Topic extra and target class before
	 * starting it.
	 */
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_topic_list);
		mInflater = LayoutInflater.from(this);
		topicListAdapter = new TopicListAdapter();
		lvTopicList = (AutoListView) findViewById(R.id.lvTopicList);
		lvTopicList.setAdapter(topicListAdapter);
		lvTopicList.setAutoListViewListener(this);
		showInProcess();
		// pi is still 0 here, so the first request is for page 0.
		ThreadManager.doLoadPublishedTopic(this, pi, true);
	}
	/**
	 * A failed load leaves pi and topics unchanged, while the progress and both pull indicators
	 * are stopped whatever the result.
	 */
	public void doLoadPublishedTopicFinished(MessageObject msgObject) {
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			pi = msgObject.num0;
			if(msgObject.num0 == 0){
				topics = (List<Topic>) msgObject.list0;
			} else {
				topics.addAll((List<Topic>)msgObject.list0);
			}
			topicListAdapter.notifyDataSetChanged();
		}
		hideInProcess();
		lvTopicList.stopLoad();
		lvTopicList.stopRefresh();
	}
	@Override
	public void onRefresh() {
		pi = 0;
		ThreadManager.doLoadPublishedTopic(this, pi, true);
	}
	@Override
	public void onLoad() {
		// The next page is asked for, and pi follows only once it has arrived, so a failed page is
		// asked for again.
		ThreadManager.doLoadPublishedTopic(this, pi + 1, true);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTopicImage) {
			// The tag is the topic bound to this image in the latest getView call.
			intent.putExtra("Topic", (Topic)v.getTag());
			intent.setClass(this, TopicDetail.class);
			startActivity(intent);
		}
	}
	public class TopicListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int arg0) {
			return topics.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Topic t = topics.get(position);
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rounding with radius 10 is applied only when a row is inflated, since it stays with
			// the view when recycled. The image, tag and listener below are set on every bind, so
			// a recycled row opens the topic it now shows.
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.v_topic_list_row, null);
				holder = new ViewHolder();
				holder.ivTopicImage = (CircledImageView) convertView.findViewById(R.id.ivTopicImage);
				holder.ivTopicImage.setCircled(true);
				holder.ivTopicImage.setRadius(10);
				convertView.setTag(holder);
			}
			MediaUtil.setRemoteImage(holder.ivTopicImage, t.getTopicImage().getImageUrl());
			holder.ivTopicImage.setTag(t);
			holder.ivTopicImage.setOnClickListener(TopicList.this);
			return convertView;
		}

		/**
		 * Holds the single image view so a recycled row needs no lookup.
		 */
		class ViewHolder {
			CircledImageView ivTopicImage;
		}
	} 
}
