/*
 * Caches Article records from CsDao in a static list and builds per-user views on it: the articles
 * a user shared and the articles a user marked as favorites, both looked up through the cache.
 * removeArticle deletes an article's products through ProductSvc before deleting the article
 * itself.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Favorites;
import com.pelbelia.domain.Product;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArticleSvc {
	static List<Article> objs;
	
	public static List<Article> loadAll(){
		if(objs==null){
			objs=(List<Article>) CsDao.loadAll(Article.class);
		}
		return objs;
	}
	
	public static Article loadById(String id){
		loadAll();
		for(Article obj:objs){
			if(obj.getArticleId().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(Article obj){
		loadAll();
		for(Article old:objs){
			if(obj.getArticleId().equals(old.getArticleId() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	public static void resetObject(Article newObj){
		int index=objectIndex(newObj);
		if(index>=0){
			objs.set(index, newObj);
			CsDao.reset(newObj);
		}else{
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
	
	/**
	 * Returns the user's shared articles, re-read from the cache. Each one has createBy set to that
	 * user, and this changes the cached Article itself. Results are filtered by title
	 * substring only when keyWords is non-empty.
	 */
	public static List<Article> userShareArticles(String userID,String keyWords){
		List<Article> articles=new ArrayList<Article>();
		ClientUser user=ClientUserSvc.loadById(userID);
		if(user.getShareArticles()!=null){
			for(Article art:user.getShareArticles()){
				Article article=ArticleSvc.loadById(art.getArticleId());
				if(article!=null){
					article.setCreateBy(user);
					if(ValueUtil.isEmpty(keyWords)){
						articles.add(article);
					}else{
						// The match is case-sensitive, so the keyword "Tea" finds "Green Tea" but
						// not "green tea".
						if(article.getArticleTitle().indexOf(keyWords)>-1){
							articles.add(article);
						}
					}
					
				}
			}
			// Newest first: of two articles created on different dates, the later one comes first.
			Collections.sort(articles,new Comparator<Article>(){
				@Override
				public int compare(Article l, Article r) {
					return r.getCreateDate().compareTo(l.getCreateDate());
				}
			});
			return articles;
		}
		return articles;
	}
	/**
	 * A null keyword means no title filter, so every shared article found in the cache is
	 * returned.
	 */
	public static List<Article> userShareArticles(String userID){
		return userShareArticles(userID,null);
	}
	
	public static List<Article> userFavorArticles(String userID){
		List<Article> articles=new ArrayList<Article>();
		List<Favorites> favorites=FavoritesSvc.userFavoriteList(userID);
		// Result order follows the favorites list, and favorites whose article is missing or has
		// no creator are skipped.
		for(Favorites fav:favorites){
			// Only favorites with target type 0 are looked up as article IDs.
			if(fav.getTargetType()==0){
				Article article=ArticleSvc.loadById(fav.getFavoriteTarget());
				if(article!=null && article.getCreateBy()!=null){
					// The creator is replaced with the cached ClientUser of the same ID, which
					// changes the cached article. If that user is not cached, createBy becomes
					// null.
					article.setCreateBy(ClientUserSvc.loadById(article.getCreateBy().getUserID()));
					articles.add(article);
				}
			}
		}
		return articles;
	}
	
	public static void removeArticle(String aid){
		Article article=ArticleSvc.loadById(aid);
		if(article!=null){
			// Products are removed first, and then the article is removed from CsDao and from the
			// cache.
			if(article.getArticleProducts()!=null){
				for(Product prod:article.getArticleProducts()){
					ProductSvc.removeObject(prod);
				}
			}
			CsDao.remove(article);
			loadAll().remove(article);
		}
	}
	
}
