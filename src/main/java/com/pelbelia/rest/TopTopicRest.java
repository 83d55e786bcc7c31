/*
 * Syncs the editor's-choice feed page by page, treating WRC_HANDPICK_ARTICLES_SUCCESS as success.
 * Page 0 replaces the locally cached topics and returns top topics, topics and articles in list0,
 * list1 and list2. Later pages return only articles, in list2.
 */
package com.pelbelia.rest;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.TopTopic;
import com.pelbelia.domain.Topic;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.TopicSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.List;

public class TopTopicRest {

	static String SYN_HANDPICK_CHOICE_DATA="toptopic/syn_choice_data.rest";
	static String SYN_HANDPICK_COMMENTSOFARTICLES_DATA="toptopic/syn_handpick_commentsOfarticle.rest";
	
	/**
	 * 同步编辑精选数据
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doSyncChoiceData(MessageObject msgObject) throws Exception
	{
		org.json.JSONObject jsonObject = RestClient.doGet(SYN_HANDPICK_CHOICE_DATA + "?pi=" + msgObject.num0);
		
		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.WRC_HANDPICK_ARTICLES_SUCCESS) {
			
			// Page 0 requires obj, obj1 and obj2, because org.json's getJSONArray throws when a
			// key is missing; by that point the cached topics have already been removed.
			if(msgObject.num0.intValue()==0){
				
				for (Topic topic : TopicSvc.loadAll())
					CsDao.remove(topic);
				TopicSvc.loadAll().clear();
				
				Class<TopTopic> c = TopTopic.class;
		    	org.json.JSONArray topTopicJsonArray = jsonObject.getJSONArray("obj");
		    	List<TopTopic> topTopics = JsonUtil.objectsFromJson(c, topTopicJsonArray);
		    	msgObject.list0 = topTopics;
		    	
		    	// The topic each top topic refers to is cached first, then the standalone topics,
		    	// so both sets are in TopicSvc after page 0.
		    	for (TopTopic topTopic : topTopics) {
					TopicSvc.resetObject(topTopic.getRelTopic());
				}
				
		    	Class<Topic> c1 = Topic.class;
		    	org.json.JSONArray topicJsonArray = jsonObject.getJSONArray("obj1");
		    	List<Topic> topics = JsonUtil.objectsFromJson(c1, topicJsonArray);
		    	msgObject.list1 = topics ;
		    	
		    	for (Topic topic : topics) {
		    		TopicSvc.resetObject(topic);
				}
		    	
		    	Class<Article> c2 = Article.class;
		    	org.json.JSONArray articleJsonArray = jsonObject.getJSONArray("obj2");
		    	List<Article> articles = JsonUtil.objectsFromJson(c2, articleJsonArray);
		    	msgObject.list2 = articles ;
			}else{
				
		    	// Pages after 0 carry their articles under obj rather than obj2.
		    	Class<Article> c = Article.class;
		    	org.json.JSONArray articleJsonArray = jsonObject.getJSONArray("obj");
		    	List<Article> articles = JsonUtil.objectsFromJson(c, articleJsonArray);
		    	msgObject.list2 = articles ;
			}
    	}
	}
	
}
