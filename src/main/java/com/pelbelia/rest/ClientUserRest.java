/*
 * Wraps the client-user server calls. Each static method takes its inputs from a MessageObject and
 * sends a GET or POST through RestClient to a relative ".rest" path. It then copies the reply's
 * "code", and usually its "msg", into resultCode and resultMsg. Most methods decode the reply's
 * "obj" entries with JsonUtil only when that code matches the expected success value, then store
 * them through the Svc classes or hand them back in the MessageObject. Login and profile update
 * first upload an optional face image from obj1 via MediaUtil. Several methods read the cached
 * user from ClientUserSvc, so that user must already be in place.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Device;
import com.pelbelia.domain.FeedBack;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.PushSetting;
import com.pelbelia.domain.ShareCred;
import com.pelbelia.domain.UserMessages;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ArticleSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.ProductSvc;
import com.pelbelia.svc.PushSettingSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientUserRest {


	/**
	 * Endpoint paths handed to RestClient.doGet or doPost; the methods below append query strings
	 * to some of them with String.format.
	 */
	static String DO_USER_FIRST_SETTING = "clientuser/login.rest";
	static String DO_SYNC_MYSELF_INFO = "clientuser/sync_myself_info.rest";
	static String DO_SYNC_USER_CENTER_INFO = "clientuser/sync_user_center_info.rest";
	static String DO_SYNC_USER_INFORMATION_LIST = "clientuser/sync_user_notification_list.rest";
	static String DO_FEED_BACK = "clientuser/feed_back.rest";
	static String DO_SET_PUSH = "clientuser/set_push.rest";
	static String DO_UPDATE_USER_INFO = "clientuser/update_user_info.rest";
	static String DO_SYNC_SNS_FIRENDS = "clientuser/sync_sns_firends.rest";
	static String DO_SYNC_HOT_FIRENDS = "clientuser/sync_hot_user_list.rest";
	static String DO_CLICK_ATTEND_STYLE = "clientuser/set_user_choose_style.rest";
	static String DO_ADD_PHONE_NUMBER = "clientuser/add_phone_number.rest";
	static String DO_SAVE_SHARE_ACCOUNT = "clientuser/save_share_account.rest";
	static String DO_CHECK_PHONE_NUMBER = "clientuser/check_phone_number.rest";
	static String DO_RESET_PASSWORD = "clientuser/reset_password.rest";
	
	/**
	 * obj0 must be the ClientUser to register and obj1 may hold a face ImageFile. On
	 * WRC_LOGIN_SUCCESS the reply's "obj" becomes the logged-in user, "obj2" the first messages
	 * and "obj1" the push settings, each stored only when its key is present.
	 */
	public static void doClientUserLogin(MessageObject msgObject) throws Exception{

		int code = 0;
		String msgStr ="";
		JSONObject dict = null;

		ClientUser clientUser = (ClientUser)msgObject.obj0;

		//-- 调用头像上传，并且进行头像数据的组装
		if(msgObject.obj1!=null){

			ImageFile face = (ImageFile)msgObject.obj1;
			// The upload runs before the POST so the user sent to the server carries the uploaded
			// image returned by MediaUtil.
			ImageFile userFace = MediaUtil.uploadImageData(face);
			clientUser.setUserFace(userFace);
		}

		Device device = com.pelbelia.utils.PhoneUtil.getDeviceInfo();
		if(device!=null){
			// A fresh list replaces any devices the caller set, so exactly the current device is
			// sent; if getDeviceInfo returns null, the caller's devices are left as they were.
			clientUser.setUserDevices(new ArrayList<Device>());
			clientUser.getUserDevices().add(device);
		}
		//--- 调用App注册
		dict = RestClient.doPost(DO_USER_FIRST_SETTING, clientUser);
		// org.json getInt and getString throw if the key is missing, so a reply without "code" or
		// "msg" ends the method with an exception before anything is stored.
		code = dict.getInt("code");
		msgStr = dict.getString("msg");

		msgObject.resultCode = code;
		msgObject.resultMsg = msgStr;

		// Login checks WRC_LOGIN_SUCCESS, not the OPERATION_SUCCESS code that the other methods
		// here test.
		if(code == WebResultCode.WRC_LOGIN_SUCCESS){

			if(dict.has("obj") ) {

				Class<ClientUser> c = ClientUser.class;
				JSONObject userDict = dict.getJSONObject("obj");
				ClientUser user = JsonUtil.objectFromJson(c, userDict);
				// Shared articles are stored before ClientUserSvc.login is called with the user
				// that holds them.
				if(user.getShareArticles()!=null){
					for (Article a : user.getShareArticles()) {
						ArticleSvc.resetObject(a);
					}
				}
				user.setStatus(3);
				ClientUserSvc.login(user);
			}

			if(dict.has("obj2") ) {
				Class<UserMessages> c = UserMessages.class;
				JSONArray firstMsgs = dict.getJSONArray("obj2");
				List<UserMessages> msgs = JsonUtil.objectsFromJson(c, firstMsgs);

				if(msgs!=null){
					for (UserMessages msg : msgs) {
						msg.setStatus(0);
						// Each message gets its own one-element receiver list, and the receiver is
						// the request's clientUser, not the user decoded from "obj".
						List<ClientUser> reUsers = new ArrayList<ClientUser>();
						reUsers.add(clientUser);
						msg.setReceiveUsers(reUsers);
						UserMessagesSvc.resetObject(msg);
					}
				}
			}

			if(dict.has("obj1") ) {

				Class<PushSetting> c = PushSetting.class;
				JSONObject pushDict = dict.getJSONObject("obj1");
				PushSetting pushSetting = JsonUtil.objectFromJson(c, pushDict);
				// A null decode result is skipped, so an unreadable "obj1" leaves the stored push
				// setting as it was.
				if(pushSetting!=null) {
					PushSettingSvc.resetObject(pushSetting);
				}
			}
		}
	}

	/**
	 * obj0 carries only the fields to change and obj1 an optional new face. On OPERATION_SUCCESS
	 * each non-null field among name, face, gender and birthday is copied onto the cached login
	 * user. For example, if only userName is set, only the name changes locally and the other
	 * three keep their cached values.
	 */
	public static void doUpdateUserInfo(MessageObject msgObject) throws Exception{

		int code = 0;
		String msgStr ="";
		JSONObject dict = null;

		ClientUser clientUser = (ClientUser)msgObject.obj0;

		if(msgObject.obj1!=null){

			ImageFile face = (ImageFile)msgObject.obj1;
			ImageFile userFace = MediaUtil.uploadImageData(face);
			clientUser.setUserFace(userFace);
		}

		dict = RestClient.doPost(DO_UPDATE_USER_INFO, clientUser);
		code = dict.getInt("code");
		msgStr = dict.getString("msg");

		msgObject.resultCode = code;
		msgObject.resultMsg = msgStr;

		if(code == WebResultCode.OPERATION_SUCCESS){

			if(clientUser.getUserName()!=null)ClientUserSvc.loginUser().setUserName(clientUser.getUserName());
			if(clientUser.getUserFace()!=null)ClientUserSvc.loginUser().setUserFace(clientUser.getUserFace());
			if(clientUser.getGender()!=null)ClientUserSvc.loginUser().setGender(clientUser.getGender());
			if(clientUser.getBirthDay()!=null)ClientUserSvc.loginUser().setBirthDay(clientUser.getBirthDay());

			// Persists the cached user once, after all four copies, so the stored record matches
			// the in-memory one.
			ClientUserSvc.resetObject(ClientUserSvc.loginUser());
		}
	}

	/**
	 * str0 is the sender's user id and str1 the feedback text. The sender is a bare ClientUser
	 * that carries only that id.
	 */
	public static void doFeedback(MessageObject msgObject) throws Exception
	{
		int code;
		Boolean b;
		JSONObject dict;

		String uId = msgObject.str0;
		String feedbcckStr = msgObject.str1;

		ClientUser cu = new ClientUser();
		FeedBack feedBack = new FeedBack();

		cu.setUserID(uId);

		feedBack.setFeedBackBy(cu);
		feedBack.setContents(feedbcckStr);



		dict = RestClient.doPost(DO_FEED_BACK, feedBack);
		code = dict.getInt("code");
		msgObject.resultCode = code;

		// The boolean "obj" is read before the code check, but obj0 receives it only on
		// OPERATION_SUCCESS; resultMsg is not set here.
		b = dict.getBoolean("obj");

		if(code == WebResultCode.OPERATION_SUCCESS){

			msgObject.obj0 = b;
		}
	}

	/**
	 * obj0 must be the PushSetting to send. The local copy is updated only after the server
	 * accepts it, so a refused change leaves the stored setting as it was.
	 */
	public static void doSetPush(MessageObject msgObject) throws Exception {


		PushSetting pushSetting = (PushSetting) msgObject.obj0;

		JSONObject dict = RestClient.doPost(DO_SET_PUSH, pushSetting);
		int code = dict.getInt("code");

		if(code == WebResultCode.OPERATION_SUCCESS){

			PushSettingSvc.resetObject(pushSetting);
		}
	}

	//----- 只获取自己信息
	public static void  doSyncMyselfInfo(MessageObject msgObject) throws Exception{

		JSONObject jsonObject = null;

		// Uses the logged-in user's id, so this only works after a login has stored a user in
		// ClientUserSvc.
		String uId = ClientUserSvc.loginUserID();
		String url = String.format("%s?uid=%s",
				DO_SYNC_MYSELF_INFO, uId);

		jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");

		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){
			Class<ClientUser> c = ClientUser.class;
			JSONObject userDict = jsonObject.getJSONObject("obj");
			ClientUser user = JsonUtil.objectFromJson(c, userDict);
			// Each shared article is stored, then each of its products, and the user itself is
			// stored last and also returned in obj0.
			if(user.getShareArticles()!=null){
				for (Article artice : user.getShareArticles()) {
					ArticleSvc.resetObject(artice);
					if(artice.getArticleProducts()!=null){
						for (com.pelbelia.domain.Product prod : artice.getArticleProducts()) {
							com.pelbelia.svc.ProductSvc.resetObject(prod);
						}
					}
				}
			}

			com.pelbelia.svc.ClientUserSvc.resetObject(user);
			msgObject.obj0 = user;
		}

	}

	/**
	 * str0 is the user id to view and num0 the page index sent as "pi". The decoded user is
	 * returned in obj0 and nothing is stored locally.
	 */
	public static void  doSyncUserCenterInfo(MessageObject msgObject) throws Exception{

		JSONObject jsonObject = null;

		String url = String.format("%s?uid=%s&pi=%s",
				DO_SYNC_USER_CENTER_INFO, msgObject.str0, msgObject.num0);

		jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");

		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){
			Class<ClientUser> c = ClientUser.class;
			JSONObject userDict = jsonObject.getJSONObject("obj");
			ClientUser  user = JsonUtil.objectFromJson(c, userDict);
			List<Article> articles = new ArrayList<Article>();

			if(user.getShareArticles()!=null){
				for (Article art : user.getShareArticles()) {
					// Drops articles whose status is 3 or 5 and keeps all others in the returned
					// list.
					if (art.getStatus().intValue()!=3 && art.getStatus().intValue() != 5) {
						articles.add(art);
					}
				}
			}

			Collections.sort(articles, new Comparator<Article>() {
				@Override
				public int compare(Article lhs, Article rhs) {
					// Comparing rhs to lhs reverses the natural order, so the newest article comes
					// first; articles created at D1 < D2 end up ordered D2, D1.
					return rhs.getCreateDate().compareTo(lhs.getCreateDate());
				}
			});
			user.setShareArticles(articles);
			msgObject.obj0 = user;
		}
	}

	/**
	 * str0 is the new phone number. The request sends a fresh ClientUser holding only the login id
	 * and that number, so no other profile field is posted.
	 */
	public static void doAddPhoneNumber(MessageObject msgObject) throws Exception {

		JSONObject jsonObject = null;

		String phoneNum = msgObject.str0;

		ClientUser clientUser = new ClientUser();
		clientUser.setUserID(ClientUserSvc.loginUser().getUserID());
		clientUser.setContactNumber(phoneNum);

		jsonObject = RestClient.doPost(DO_ADD_PHONE_NUMBER, clientUser);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");

		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {


			// The cache is updated and persisted only after the server reports OPERATION_SUCCESS.
			ClientUserSvc.loginUser().setContactNumber(phoneNum);
			ClientUserSvc.resetObject(ClientUserSvc.loginUser());
		}
	}

	/**
	 * str0 selects the friend source: "0" reads the local phone contacts as contact numbers and
	 * "1" takes list0 as a list of open IDs. With any other value an empty attention list is
	 * posted. str0 is also sent as snsType.
	 */
	public static void  doSyncSnsFirends(MessageObject msgObject) throws Exception{

		JSONObject jsonObject = null;
		List<ClientUser> clientUsers = new ArrayList<ClientUser>();


		if(msgObject.str0.equals("0")){
			List<String> phoneNosList = PhoneUtil.readLocalPhonNumbers();
			if(phoneNosList.size()>0){
				for (int i = 0; i < phoneNosList.size(); i++) {
					ClientUser cu = new ClientUser();
					cu.setContactNumber(phoneNosList.get(i));
					clientUsers.add(cu);
				}
			}
		}

		if(msgObject.str0.equals("1")) {
			// The cast is unchecked, so list0 must hold Strings or the loop fails when it reads an
			// element.
			List<String> sinaFirendsList =  (List<String>)msgObject.list0;
			if(sinaFirendsList.size()>0){
				for(int i=0; i<sinaFirendsList.size(); i++){
					ClientUser cUser = new ClientUser();
					cUser.setOpenID(sinaFirendsList.get(i));
					clientUsers.add(cUser);
				}
			}
		}

		ClientUser user = new ClientUser();
		user.setAttentionUsers(clientUsers);
		user.setSnsType(msgObject.str0);

		jsonObject = RestClient.doPost(DO_SYNC_SNS_FIRENDS, user);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
		// list0 is reused for the output. On success it holds the decoded users, or an empty list
		// when the reply has no "obj".
		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){
			List<ClientUser> cus = new ArrayList<ClientUser>();
			if(jsonObject.has("obj")){
				Class<ClientUser> c = ClientUser.class;
				JSONArray clientDicts = jsonObject.getJSONArray("obj");
				cus = JsonUtil.objectsFromJson(c, clientDicts);
			}
			msgObject.list0 = cus;
		}
	}

	/**
	 * obj0 must be the ShareCred and num0 the operation flag sent as "o". On success num0 == 1
	 * saves the credential locally and any other value removes it; for example, num0 = 1 gives
	 * "...?o=1" and savaShareCred.
	 */
	public static void doSaveShareAccount(MessageObject msgObject) throws Exception {
		JSONObject jsonObject = null;

		ShareCred shareCred = (ShareCred)msgObject.obj0;

		String url = String.format(Locale.CHINA, "%s?o=%d",DO_SAVE_SHARE_ACCOUNT, msgObject.num0 );

		jsonObject = RestClient.doPost(url, shareCred);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");

		if(msgObject.resultCode == WebResultCode.OPERATION_SUCCESS){
			if(msgObject.num0==1)
			com.pelbelia.svc.ClientUserSvc.savaShareCred(shareCred);
			else
			com.pelbelia.svc.ClientUserSvc.removeShareCred(shareCred);
		}
	}

	/**
	 * str0 is the phone number to check. Only resultCode is filled in, and the caller reads the
	 * outcome from it.
	 */
	public static void doCheckPhoneNumber(MessageObject msgObject) throws Exception {
		JSONObject jsonObject = null;

		String url = String.format(Locale.CHINA, "%s?no=%s",DO_CHECK_PHONE_NUMBER, msgObject.str0 );

		jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
	}

	public static void doResetPassword(MessageObject msgObject) throws Exception {
		JSONObject jsonObject = null;

		// obj0 is passed unchanged as the POST body, whatever type the caller put there.
		jsonObject = RestClient.doPost(ClientUserRest.DO_RESET_PASSWORD, msgObject.obj0);
		msgObject.resultCode = jsonObject.getInt("code");
	}
}
