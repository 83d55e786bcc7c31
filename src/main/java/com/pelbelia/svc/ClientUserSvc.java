/*
 * Caches ClientUser records from CsDao and keeps the logged-in user in localUser, found lazily as
 * the first cached user with status 3. login sets a user's status to 3 and logOut sets it to 1,
 * and both save through resetObject. Share credentials, keyed by SNS type, live on that user's
 * shareCreds list.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ShareCred;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class ClientUserSvc {
	static List<ClientUser> objs;
	static ClientUser localUser;
	public static List<ClientUser> loadAll(){
		if(objs==null){
			objs=(List<ClientUser>) CsDao.loadAll(ClientUser.class);
		}
		return objs;
	}
	
	public static ClientUser loadById(String id){
		loadAll();
		for(ClientUser obj:objs){
			if(obj.getUserID().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(ClientUser obj){
		loadAll();
		for(ClientUser old:objs){
			if(obj.getUserID().equals(old.getUserID() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	public static void resetObject(ClientUser newObj){
		int index=objectIndex(newObj);
		// A user with an empty name is neither cached nor saved; the call just returns.
		if(ValueUtil.isEmpty(newObj.getUserName())) return;
		// When the logged-in user is being saved, its status is taken from the current login user
		// and localUser switches to the new object, so later reads see that object.
		if(loginUser()!=null && newObj.getUserID().equals(loginUserID())){
			newObj.setStatus(loginUser().getStatus());
			localUser=newObj;
		}
		if(index>=0){
			objs.set(index, newObj);
			CsDao.reset(newObj);
		}else{
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
	
	public static ClientUser loginUser(){
		// Until a user is found, each call rescans the cache. It returns null when no user has
		// status 3, and it gives the user it finds empty attention and fan lists in place of null.
		if(localUser==null){
			// status 3 marks the logged-in user
			for(ClientUser obj:loadAll()){
				if(obj.getStatus().intValue()==3){
					localUser=obj;
					if(localUser.getAttentionUsers()==null) localUser.setAttentionUsers(new ArrayList<>());
					if(localUser.getFansUsers()==null) localUser.setFansUsers(new ArrayList<>());
					break;
				}
			}
			
		}
		return localUser;
	}
	
	public static boolean isLogedIn(){
		return loginUser()!=null && loginUser().getStatus().intValue()==3; 
	}
	
	public static void logOut(){
		// localUser must already be set. Status 1 is saved, and then the cached login is cleared.
		localUser.setStatus(1);
		resetObject(localUser);
		localUser=null;
	}
	
	public static void login(ClientUser user){
		// localUser is set before resetObject, so the login branch there copies status 3 onto this
		// same user.
		user.setStatus(3);
		localUser=user;
		resetObject(localUser);
	}
	
	public static String loginUserID(){
		return loginUser()!=null?loginUser().getUserID():null  ;
	}
	
	public static void savaShareCred(ShareCred shareCred){
		// Reads the field directly, so a login user must already be loaded by loginUser or login.
		// The first credential with the same snsType is replaced.
		ClientUser loginUser=localUser;
		if(loginUser.getShareCreds()!=null){
			ShareCred old=null;
			for(ShareCred c:loginUser.getShareCreds()){
				if(shareCred.getSnsType().equals(c.getSnsType())){
					old=c;
					break;
				}
			}
			if(old!=null)	loginUser.getShareCreds().remove(old);
		}else{
			loginUser.setShareCreds(new ArrayList<ShareCred>());
		}
		loginUser.getShareCreds().add(shareCred);
		resetObject(loginUser);
	}
	public static void removeShareCred(ShareCred shareCred){
		ClientUser loginUser=localUser;
		if(loginUser.getShareCreds()!=null){
			ShareCred old=null;
			for(ShareCred c:loginUser.getShareCreds()){
				if(shareCred.getSnsType().equals(c.getSnsType())){
					old=c;
					break;
				}
			}
			if(old!=null){
				loginUser.getShareCreds().remove(old);
				resetObject(loginUser);
			}
		}else{
			return;
		}
		
	}
	
	public static ShareCred shareAccount(String shareType){
		// Uses localUser rather than loginUser(), so it returns null until the login user has been
		// loaded.
		ShareCred exist=null;
		if(localUser!=null){
			ClientUser loginUser=localUser;
			if(loginUser.getShareCreds()!=null){
				for(ShareCred c:loginUser.getShareCreds()){
					if(shareType.equals(c.getSnsType())){
						exist=c;
						break;
					}
				}
			}else{
				return null;
			}
		}else{ 
			return null;
		}
		
		return exist;
	}
	
	public static Boolean isShareAccountExit(String shareType){
		Boolean exist=false;
		ClientUser loginUser=loginUser();
		if(loginUser!=null && loginUser.getShareCreds()!=null){
			for(ShareCred c:loginUser.getShareCreds()){
				if(shareType.equals(c.getSnsType())){
					exist=true;
					break;
				}
			}
		}else{
			return false;
		}
		return exist;
	}
	
	
	
	
}
