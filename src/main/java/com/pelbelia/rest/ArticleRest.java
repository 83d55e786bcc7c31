/*
 * Sends article requests to the server and mirrors the results into local storage and the
 * logged-in user's record. Each method reads inputs from a MessageObject, calls RestClient, copies
 * the response code into resultCode and fills obj0, list0 or list1 only on its expected success
 * code. Publishing uploads pending media first, then replaces the stored article and products with
 * the server's copy. Publishing and removing both adjust the user's share list and share count.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Article;
import com.pelbelia.domain.AudioFile;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Comments;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Praised;
import com.pelbelia.domain.Product;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.ProductSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章访问....
 * 
 */
public class ArticleRest {
	
	static String PUBLISH_ARTICLE          = "article/publish_article.rest";
	static String REMOVE_ARTICLE           = "article/remove_article.rest";
	static String DO_Search			       = "article/search.rest";
	static String DO_Load_BY_KEYWORDS      = "article/load_by_keywords.rest";
	static String DO_Load_BY_ID            = "article/load_by_id.rest";
	
    //按关键字加载文章...
    public static void doLoadArticles(MessageObject msgObject) throws Exception {
    	// str0 is the keyword, URL-encoded, and num0 the page index; list0 changes only on
    	// WRC_HANDPICK_TOPS_SUCCESS with an "obj" array.
    	String searchStr = String.format(Locale.CHINA, "%s?keyword=%s&pi=%d", DO_Load_BY_KEYWORDS, ValueUtil.encode(msgObject.str0), msgObject.num0);
    	JSONObject jsonObject = RestClient.doGet(searchStr);
    	msgObject.resultCode = jsonObject.getInt("code");
    	if (msgObject.resultCode == WebResultCode.WRC_HANDPICK_TOPS_SUCCESS) {
   		 if(jsonObject.has("obj")){
   			 List<Article> articles = JsonUtil.objectsFromJson(Article.class,jsonObject.getJSONArray("obj"));
   			 msgObject.list0 = articles;
   		 }
   	 }
    }
    
	// 发表文章...
	public static void doPublishArticle(MessageObject msgObject) throws Exception {
		// obj0 must hold the Article to publish; any other type fails the cast and a null obj0
		// fails at the first getter.
		Article pubArticle=(Article)msgObject.obj0;

		// Counts every product that has an audio file, uploaded or still pending, and becomes the
		// article's audio count.
		int audioCount=0;
		ClientUser createBy=new ClientUser();
		createBy.setUserID(ClientUserSvc.loginUserID());
		if(pubArticle.getArticleProducts()!=null){
			// Each product gets a ClientUser carrying only the login user ID, and pending media is
			// uploaded and swapped in so the posted article refers to the uploaded files.
			for(Product prod:pubArticle.getArticleProducts()){
				prod.setCreateBy(createBy);
				if(prod.getProductPhotoe()!=null){
					// 状态 2: 待上传
					if(prod.getProductPhotoe().getStatus().intValue()==2){
						ImageFile imageFile=MediaUtil.uploadImageData(prod.getProductPhotoe());
						prod.setProductPhotoe(imageFile);	
					}
				}
				if(prod.getProductAudio()!=null){
					audioCount++;
					if(prod.getProductAudio().getStatus().intValue()==2){
						AudioFile audioFile=MediaUtil.uploadAudioData(prod.getProductAudio());
						prod.setProductAudio(audioFile);
					}
				}
			}
		}
		pubArticle.setAudioCount(audioCount);
		pubArticle.setCreateBy(createBy);
		
		// resultCode and resultMsg are set whatever the code, so a failed publish still carries
		// the server message; a response without "msg" throws here.
		String resturl=String.format("%s?uid=%s",PUBLISH_ARTICLE,ClientUserSvc.loginUserID());
		JSONObject jsonObject = RestClient.doPost(resturl,pubArticle);
		int code=jsonObject.getInt("code");
		String msgStr=jsonObject.getString("msg");
		msgObject.resultCode = code;
		msgObject.resultMsg = msgStr;
		if(code==WebResultCode.OPERATION_SUCCESS){
				JSONObject artJson =jsonObject.getJSONObject("obj");
				Article article=JsonUtil.objectFromJson(Article.class, artJson);
				// The local copy is found by the server's article ID and its old products are
				// deleted, so products dropped while editing do not stay stored.
				Article old=ArticleSvc.loadById(article.getArticleId());
				if(old!=null){
					if(old.getArticleProducts()!=null){
						for(Product prod:old.getArticleProducts()){
							ProductSvc.removeObject(prod);
						}
					}
				}
				article.setCreateBy(createBy);
				ArticleSvc.resetObject(article);
				// Each returned product has its added brands cleared and the user stamp reapplied
				// before being stored.
				for(Product prod:article.getArticleProducts()){
					prod.setAddedBrands(null);
					prod.setCreateBy(createBy);
					ProductSvc.resetObject(prod);
				}
				// Only a renew value of 0 touches the user's share list and raises the share
				// count, for example from 4 to 5.
				if(article.getRenew()==0){
					ClientUser myself=ClientUserSvc.loginUser();
					if(myself.getShareArticles()==null){
						myself.setShareArticles(new ArrayList<Article>());
					}
					
					// Matching by article ID keeps a republished ID from being listed twice; the
					// stored entry is a bare Article with only the ID, and the count below still
					// rises.
					boolean exists=false;
					for(Article a:myself.getShareArticles()){
						if(a.getArticleId().equals(article.getArticleId())){
							exists=true;
							break;
						}
					}
					if(!exists){
						Article added=new Article();
						added.setArticleId(article.getArticleId());
						myself.getShareArticles().add( added);
					}
					
					if(myself.getTotalShareNum()==null){
						myself.setTotalShareNum(0);
					}
					myself.setTotalShareNum(myself.getTotalShareNum()+1);
					ClientUserSvc.resetObject( myself);
				}
				msgObject.obj0 = article;
		}		

	}
	
    //搜索...
    public static void doSearch(MessageObject msgObject) throws Exception {
    	// A null user ID becomes an empty string so the query carries "userId=" instead of the
    	// text "null".
    	if(msgObject.str1==null){
    		msgObject.str1 = "";
    	}
    	String searchStr = String.format(Locale.CHINA, "%s?text=%s&type=%d&pi=%d&userId=%s", DO_Search,
    			ValueUtil.encode(msgObject.str0),msgObject.num0,msgObject.num1,msgObject.str1);
    	JSONObject jsonObject = RestClient.doGet(searchStr);
    	msgObject.resultCode = jsonObject.getInt("code");
    	if (msgObject.resultCode == WebResultCode.WRC_HANDPICK_TOPS_SUCCESS) {
    		if (jsonObject.has("obj")) {
				JSONArray JsonArray = jsonObject.getJSONArray("obj");
				
				// num0 selects the type: 0 parses articles, any other value client users, both
				// into list0; num1 is the page index.
				if(msgObject.num0.intValue()==0){ // search articles.
					List<Article> articles = JsonUtil.objectsFromJson(Article.class,JsonArray);
					msgObject.list0 = articles;
				} else {
					List<ClientUser> clientUsers = JsonUtil.objectsFromJson(ClientUser.class,JsonArray);
				    msgObject.list0 = clientUsers;
				}
	    	}
    	}
    }
    
    //根据Id加载Article详细
    public static void doLoadArticleDetails(MessageObject msgObject) throws Exception {
    	
    	String searchStr = String.format("%s?id=%s", DO_Load_BY_ID,msgObject.str0);
    	if(ClientUserSvc.isLogedIn()){
    		searchStr+= String.format("&uid=%s",ClientUserSvc.loginUserID());
    	}
    	JSONObject jsonObject = RestClient.doGet(searchStr);
    	msgObject.resultCode = jsonObject.getInt("code");
    	if (msgObject.resultCode == WebResultCode.WRC_HANDPICK_TOPS_SUCCESS) {
    		if(jsonObject.has("obj")){
    			Article article=JsonUtil.objectFromJson(Article.class, jsonObject.getJSONObject("obj"));
    			msgObject.obj0 = article;
    		} 
    		 // When obj1 or obj2 is missing the matching list is set empty rather than left as
    		 // before, so callers can iterate it directly.
    		 if(jsonObject.has("obj1")){
        		 List<Comments> comments = JsonUtil.objectsFromJson(Comments.class, jsonObject.getJSONArray("obj1"));
        		 msgObject.list0 = comments;
        	} else {
        		msgObject.list0 = new ArrayList<Comments>();
        	}
    		 if(jsonObject.has("obj2")){
        		List<Praised> praiseds = JsonUtil.objectsFromJson(Praised.class,jsonObject.getJSONArray("obj2"));
           		msgObject.list1 = praiseds;
           	} else {
           		msgObject.list1 = new ArrayList<Praised>();
           	}
        	
    	}
    }
    
    //remove article
    public static void doRemoveArticle(MessageObject msgObject) throws Exception {
    	
    	String aid=msgObject.str0;
    	// str0 is the article ID; after the server confirms, it is removed locally and from the
    	// user's share list by ID.
    	String url=String.format("%s?aid=%s&uid=%s", REMOVE_ARTICLE,aid,ClientUserSvc.loginUserID());
    	JSONObject jsonObject = RestClient.doGet(url);
    	msgObject.resultCode = jsonObject.getInt("code");
    	msgObject.resultMsg = jsonObject.getString("msg");
    	if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
    		ArticleSvc.removeArticle(aid);
    		
    		ClientUser myself=ClientUserSvc.loginUser();
    		Article removed=null;
    		if(myself.getShareArticles()==null){
    			myself.setShareArticles(new ArrayList<Article>());
    		}
    		for(Article art: myself.getShareArticles()){
    			if(art.getArticleId().equals(aid)){
    				removed=art;
    				break;
    			}
    		}
    		if(removed!=null){
    			myself.getShareArticles().remove(removed);
    		}
   			// The count drops by one whether or not the ID was in the list, so 3 becomes 2, and a
   			// missing count becomes 0.
   			myself.setTotalShareNum(myself.getTotalShareNum()!=null?myself.getTotalShareNum()-1:0);
   			ClientUserSvc.resetObject(myself);    		
    	}
    }
}
