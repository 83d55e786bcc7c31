/*
 * Caches Favorites records from CsDao in a static list and answers queries from it: whether the
 * logged-in user actively favorited a target, a user's active favorites newest first, and when an
 * article was favorited. Status 1 marks an active favorite, and changes go to both the list and
 * CsDao by favorite id.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.Favorites;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FavoritesSvc {
	static List<Favorites> objs = null;

	public static List<Favorites> loadAll() {
		if (objs == null) {
			objs = (List<Favorites>) CsDao.loadAll(Favorites.class);
		}
		return objs;
	}

	public static Favorites loadById(String id) {
		loadAll();
		for (Favorites obj : objs) {
			if (obj.getFavoriteId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(Favorites obj) {
		loadAll();
		for (Favorites old : objs) {
			if (obj.getFavoriteId().equals(old.getFavoriteId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(Favorites newObj) {
		int index = objectIndex(newObj);
		if (index >= 0) {
			objs.set(index, newObj);
			CsDao.reset(newObj);
		} else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}

	public static boolean isTargetFavorited(String tid) {
		// Matches target, owner and status together, so another user's favorite of the same target
		// does not count.
		for (Favorites fav : loadAll()) {
			if (fav.getFavoriteTarget().equals(tid)
					&& fav.getFavoriteBy().getUserID().equals(ClientUserSvc.loginUserID())
					&& fav.getStatus() == 1) {
				return true;
			}
		}
		return false;
	}

	public static List<Favorites> userFavoriteList(String userID) {
		List<Favorites> results = new ArrayList<Favorites>();
		for (Favorites fav : loadAll()) {
			if (fav.getFavoriteBy().getUserID().equals(userID)
					&& fav.getStatus() == 1) {
				results.add(fav);
			}
		}
		Collections.sort(results, new Comparator<Favorites>() {
			@Override
			public int compare(Favorites l, Favorites r) {
				// Arguments are swapped to sort descending: with dates t1 earlier than t2, the t2
				// favorite comes first.
				return r.getFavoriteDate().compareTo(l.getFavoriteDate());
			}
		});
		return results;
	}

	/**
	 * Takes the first favorite of this article from any user, whatever its status; with none it
	 * returns the current time.
	 */
	public static Date favoriteDate(Article art) {
		for (Favorites fav : loadAll()) {
			if (fav.getFavoriteTarget().equals(art.getArticleId())) {
				return fav.getFavoriteDate();
			}
		}
		return new Date();
	}

}
