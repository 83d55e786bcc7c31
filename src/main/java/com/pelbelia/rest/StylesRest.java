/*
 * Loads style lists and style article pages, and updates which styles the logged-in user follows,
 * both on the server and in the local cache. The loaders put parsed data into MessageObject lists
 * and reverse each style's recent users; a full style reload also replaces the cached Styles. The
 * two follow methods call the server first. Only on OPERATION_SUCCESS do they change the login
 * user's attention styles and save them with ClientUserSvc.resetObject.
 */
package com.pelbelia.rest;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Styles;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.StylesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StylesRest {

	static String DO_SYNC_STYLES_LIST="styles/sync_styles_list.rest";
	static String DO_SYNC_STYLES_Article_List="styles/sync_styles_aritcle_list.rest";
	static String DO_CLICK_ATTEND_STYLE="clientuser/set_user_choose_style.rest";
	static String DO_UPDATE_USER_STYLE="styles/update_user_style.rest";

	/**
	 * 加载风格列表
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doLoadStylesList(MessageObject msgObject) throws Exception {
		// num0 is sent as pi; the value -1 also triggers a full replacement of the local cache
		// below.
		String urlStr = String.format(Locale.CHINA, "%s?pi=%d", DO_SYNC_STYLES_LIST, msgObject.num0);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);

		msgObject.resultCode = jsonObject.getInt("code");

		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

			List<Styles> styles = new ArrayList<Styles>();
			if (jsonObject.has("obj")) {
				Class<Styles> c = Styles.class;
				org.json.JSONArray styleDicts = jsonObject.getJSONArray("obj");
				styles = JsonUtil.objectsFromJson(c, styleDicts);

				// With num0 == -1, every cached Styles is removed through CsDao and the list from
				// StylesSvc.loadAll() is cleared. Each freshly loaded style is then stored via
				// StylesSvc.resetObject.
				if (msgObject.num0.intValue() == -1) {
					// 清空styles
					for (Styles old : StylesSvc.loadAll())
						CsDao.remove(old);
					StylesSvc.loadAll().clear();

					for (Styles style : styles) {
						StylesSvc.resetObject(style);
					}
				}

				// 对recentUsers倒序
				for (Styles style : styles) {
					// Null recent-user lists are skipped; the others are reversed in place, so
					// [u1, u2, u3] becomes [u3, u2, u1].
					if (style.getRecentUsers() != null) {
						Collections.reverse(style.getRecentUsers());
					}
				}

			}
			msgObject.list0 = styles;
		}
	}

	/**
	 * 加载风格博文列表
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doSyncStylesArticleList(MessageObject msgObject) throws Exception {
		// num0 becomes pi and str0 becomes styleId in the query.
		String urlStr = String.format(Locale.CHINA, DO_SYNC_STYLES_Article_List + "?pi=" + msgObject.num0 + "&styleId="
				+ msgObject.str0);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);

		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

			// Users and articles are processed only when both obj and obj1 are present; otherwise
			// list0 and list1 are left unchanged.
			if (jsonObject.has("obj") && jsonObject.has("obj1")) {
				Class<ClientUser> c = ClientUser.class;
				org.json.JSONArray attStyleUsersDicts = jsonObject.getJSONArray("obj");
				List<ClientUser> attStyleUsers = JsonUtil.objectsFromJson(c, attStyleUsersDicts);

				Class<Article> c1 = Article.class;
				org.json.JSONArray articlesDicts = jsonObject.getJSONArray("obj1");
				List<Article> articles = JsonUtil.objectsFromJson(c1, articlesDicts);

				// 博文与用户对应
				if (articles != null) {
					// Each user gets the articles whose creator id matches their own id. With n
					// users and m articles this is n×m comparisons, and an article with no
					// matching user appears only in list1.
					for (ClientUser cu : attStyleUsers) {
						List<Article> styleArticles = new ArrayList<Article>();
						for (Article art : articles) {
							if (cu.getUserID().equals(art.getCreateBy().getUserID())) {
								styleArticles.add(art);
							}
						}

						Collections.sort(styleArticles, new Comparator<Article>() {
							@Override
							public int compare(Article l, Article r) {
								// The arguments are swapped so the newest createDate sorts first;
								// dates 1, 3, 2 are ordered 3, 2, 1.
								return r.getCreateDate().compareTo(l.getCreateDate());
							}
						});
						cu.setShareArticles(styleArticles);
					}
					msgObject.list0 = attStyleUsers;
				}
				msgObject.list1 = articles;

			}

			// The style record itself is returned only with the first page (num0 == 0), with its
			// recent users reversed as in the list loader.
			if (msgObject.num0.intValue() == 0 && jsonObject.has("obj2")) {

				Class<Styles> c = Styles.class;
				org.json.JSONObject stylesDicts = jsonObject.getJSONObject("obj2");
				Styles styles = JsonUtil.objectFromJson(c, stylesDicts);

				// 设置Style用户
				List<ClientUser> recentUsers = styles.getRecentUsers();
				styles.setRecentUsers(recentUsers);

				if (styles.getRecentUsers() != null) {
					Collections.reverse(styles.getRecentUsers());
				}

				msgObject.obj0 = styles;
			}
		}
	}

	/**
	 * 设置
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doAttendStyle(MessageObject msgObject) throws Exception {
		// list0 must hold every style with its status; only the styles with status 1 form the
		// followed set that is posted.
		List<Styles> stylesAll = (List<Styles>) msgObject.list0;
		List<Styles> attented = new ArrayList<Styles>();
		for (Styles style : stylesAll) {
			if (style.getStatus().intValue() == 1) {
				attented.add(style);
			}
		}

		ClientUser user = new ClientUser();
		user.setUserID(ClientUserSvc.loginUserID());
		user.setAttentionStyles(attented);

		org.json.JSONObject jsonObject = RestClient.doPost(DO_CLICK_ATTEND_STYLE, user);
		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			msgObject.resultMsg = "添加购物风格成功";

			// 更新数据库
			ClientUser loginUser = ClientUserSvc.loginUser();
			if (loginUser.getAttentionStyles() == null) {
				loginUser.setAttentionStyles(new ArrayList<Styles>());
			}
			// The local list is reconciled by style id rather than replaced: cached styles missing
			// from the new set are dropped, then chosen styles not yet cached are appended. For
			// example, cached {A, B} and chosen {B, C} drops A, adds C and ends as {B, C}, keeping
			// the existing B object.
			List<Styles> removes = new ArrayList<Styles>();
			for (Styles old : loginUser.getAttentionStyles()) {
				boolean remove = true;
				for (Styles s : attented) {
					if (old.getStyleId().equals(s.getStyleId())) {
						remove = false;
						break;
					}
				}
				if (remove)
					removes.add(old);
			}
			loginUser.getAttentionStyles().removeAll(removes);

			List<Styles> adds = new ArrayList<Styles>();
			for (Styles s : attented) {
				boolean add = true;
				for (Styles old : loginUser.getAttentionStyles()) {
					if (s.getStyleId().equals(old.getStyleId())) {
						add = false;
						break;
					}
				}
				if (add)
					adds.add(s);
			}

			loginUser.getAttentionStyles().addAll(adds);
			ClientUserSvc.resetObject(loginUser);
		}
	}

	/**
	 * 在风格云车与取消关注风格
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doUpdateUserStyle(MessageObject msgObject) throws Exception {
		// num0 selects the action: 0 removes styleId from the followed styles and any other value
		// adds it; str1 is sent as uid.
		int type = msgObject.num0.intValue();
		String styleId = msgObject.str0;
		String uid = msgObject.str1;

		String urlStr = String.format(Locale.CHINA, "%s?type=%d&styleId=%s&uid=%s", DO_UPDATE_USER_STYLE, type, styleId, uid);

		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);
		msgObject.resultCode = jsonObject.getInt("code");

		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			ClientUser cu = ClientUserSvc.loginUser();
			if (type == 0) {
				Styles remove = null;
				for (Styles s : ClientUserSvc.loginUser().getAttentionStyles()) {
					if (s.getStyleId().equals(styleId)) {
						remove = s;
						break;
					}
				}
				if (remove != null) {
					cu.getAttentionStyles().remove(remove);
				}
			} else {
				// The added entry is a new Styles holding only styleId; none of its other fields
				// are filled.
				Styles add = new Styles();
				add.setStyleId(styleId);

				if (add != null) {
					if (cu.getAttentionStyles() == null) {
						cu.setAttentionStyles(new ArrayList<Styles>());
					}
					cu.getAttentionStyles().add(add);
				}
			}
			// The modified login user is saved back after either branch.
			ClientUserSvc.resetObject(cu);
		}

	}

}
