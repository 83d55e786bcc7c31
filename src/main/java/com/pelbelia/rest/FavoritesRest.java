/*
 * Toggles and syncs the logged-in user's favorites. doFavorite sends a toggle for the article in
 * obj0, puts the decoded Favorites back in obj0 and chooses a message text from its fields.
 * doSyncMyFavorites wipes the local favorites and rebuilds them from the reply. The reply's "obj1"
 * supplies the favorited articles with their products and authors. Both methods need a logged-in
 * user in ClientUserSvc.
 */
package com.pelbelia.rest;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.Favorites;
import com.pelbelia.domain.Product;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.FavoritesSvc;
import com.pelbelia.svc.ProductSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesRest {

	static String DO_FAVORITE_OF_PRODUCT = "favorites/click_favorite.rest";
	static String DO_SYNC_MY_FAVORITES = "clientuser/sync_my_favorites.rest";

	public static void doFavorite(MessageObject msgObject) throws Exception{

		JSONObject jsonObject = null;

		Article art = (Article) msgObject.obj0;

		String aId = "";
		String pId = "";
		// With no article in obj0, aId stays empty and the request is still sent.
		if(art!=null) aId = art.getArticleId();

		String uId = ClientUserSvc.loginUserID();
		String url = String.format("%s?uId=%s&aId=%s&pId=%s",
				DO_FAVORITE_OF_PRODUCT,uId, aId, pId);

		jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");

		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){

			Class<Favorites> c = Favorites.class;
			JSONObject favoriteDict = jsonObject.getJSONObject("obj");
			Favorites favorites = JsonUtil.objectFromJson(c, favoriteDict);
			msgObject.obj0 = favorites;

			// A status of 1 selects the "saved" texts and any other status the "cancel" texts.
			// targetType 0 picks the article wording and any other value the product wording.
			if(favorites.getStatus()==1){
				if(favorites.getTargetType()==0){
					msgObject.resultMsg = "文章收藏成功";
				} else {
					msgObject.resultMsg = "宝贝收藏成功";
				}
			}else{
				if(favorites.getTargetType()==0){
					msgObject.resultMsg = "文章取消收藏成功";
				}else {
					msgObject.resultMsg = "宝贝取消收藏成功";
				}
			}

			// The article and its author are stored only when obj0 held an article; the decoded
			// favorite is stored in every success case.
			if(art!=null){
				ArticleSvc.resetObject(art);
				ClientUserSvc.resetObject(art.getCreateBy());
			}
			FavoritesSvc.resetObject(favorites);
		}
	}

	public static void doSyncMyFavorites(MessageObject msgObject) throws Exception{

		JSONObject jsonObject = null;

		String uId = ClientUserSvc.loginUserID();
		String url = String.format("%s?uid=%s", DO_SYNC_MY_FAVORITES, uId);

		jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");

		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){


			// Each cached favorite is removed from CsDao before the list from loadAll is cleared;
			// clearing first would leave nothing to iterate and the stored rows would remain.
			for(Favorites fav :FavoritesSvc.loadAll())
				CsDao.remove(fav);

			FavoritesSvc.loadAll().clear();

			if(jsonObject.has("obj") ) {

				Class<Favorites> c = Favorites.class;
				JSONArray fvoritesDict = jsonObject.getJSONArray("obj");
				List<Favorites> favorites = JsonUtil.objectsFromJson(c, fvoritesDict);

				for (Favorites fav : favorites) {
					// Each favorite is linked to the current login user before it is stored.
					fav.setFavoriteBy(ClientUserSvc.loginUser());
					FavoritesSvc.resetObject(fav);
				}
			}

            if(jsonObject.has("obj1") ) {

                Class<Article> c = Article.class;
                JSONArray favArticlesDict = jsonObject.getJSONArray("obj1");
                List<Article> favoriteArticleList = JsonUtil.objectsFromJson(c, favArticlesDict);
                for (Article artice : favoriteArticleList) {
	                // Products and the author are stored before the article that refers to them.
	                for (Product prod : artice.getArticleProducts()) {
		                ProductSvc.resetObject(prod);
	                }

                    ClientUserSvc.resetObject(artice.getCreateBy());
                    ArticleSvc.resetObject(artice);

                }

            }

		}
	}
}
