package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.UserMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserMessagesSvc {
	// PullThread stores synced notices while screens count them, so every method that walks or
	// changes the list holds the class lock.
	static List<UserMessages> objs;
	
	public static synchronized List<UserMessages> loadAll() {
		if (objs == null) {
			objs = (List<UserMessages>) CsDao.loadAll(UserMessages.class);
		}
		return objs;
	}
	
	public static synchronized UserMessages loadById(String id) {
		loadAll();
		for (UserMessages obj : objs) {
			if (obj.getNotificationId().equals(id)) {
				return obj;
			}
		}
		return null;
	}	

	public static synchronized int objectIndex(UserMessages obj) {
		loadAll();
		for (UserMessages old : objs) {
			if (obj.getNotificationId().equals(old.getNotificationId())) {
				return objs.indexOf(old);
			}	
		}
		return -1;
	}
	
	public static synchronized void resetObject(UserMessages newObj) {
		int index = objectIndex(newObj);	
		if (index >= 0 ) {
			objs.set(index, newObj);
			CsDao.reset(newObj);
		}	else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
	
	public static synchronized int countUnReadMineMessages() {
		if (!ClientUserSvc.isLogedIn()) {
			return 0;
		}
		int count = 0;
		for (UserMessages notification : loadAll()) {
			if (!isMyMessage(notification)) {
				continue;
			}
			int intV = notification.getNotificationType();
			boolean isSameType = intV == UserMessages.NT_PUB_ARTICLE || intV == UserMessages.NT_RENEW_ARTICLE || intV == UserMessages.NT_STORE_MESS || intV == UserMessages.NT_STORE_TO_USER? true : false;
			if (isSameType) {
				continue;
			}
			if (notification.getStatus() == 0) {
				count ++;
			}
		}	
		return count;
	}
	
	public static synchronized int countUnReadStoreMessages(String storeID) {
		if (!ClientUserSvc.isLogedIn()) {
			return 0;
		}
		int count = 0;
		for (UserMessages notification : loadAll()) {
			if (!isMyMessage(notification)) {
				continue;
			}
			if (notification.getFrom() == null || !notification.getFrom().equals(storeID)) {
				continue;
			}			
			int type = notification.getNotificationType();			
			if (notification.getStatus() == 0 && (type == UserMessages.NT_STORE_MESS || type == UserMessages.NT_STORE_TO_USER)) {
					count ++;
			}
		}	
		return count;
	}	
	
	//0 全部消息, 1折扣消息，2 新品消息，3 搭配消息, 4 杂志, 10 店铺新消息
	public static synchronized int countUnReadUserMessages(int type) {
		if (!ClientUserSvc.isLogedIn()) {
			return 0;
		}
		int count = 0;
		for (UserMessages notification : loadAll()) {
			if (!isMyMessage(notification)) {
				continue;
			}			
			boolean isSameType = notification.getNotificationType() == type? true : false;
			if (type == 0) {
				isSameType = true;
			} else if (type == 3 || type == 5 || type == 6) {
				int intV = notification.getNotificationType();
				isSameType = intV == 3 || intV == 5 || intV == 6? true : false;
			}	else if (type == 1 || type == 7 ) {
				int intV = notification.getNotificationType();
				isSameType = intV == 1 || intV == 7? true : false;
			}	else if (type == 4 || type == 8 || type == 9 ) {
				int intV = notification.getNotificationType();
				isSameType = intV == 4 || intV == 8 || intV == 9? true : false;
			} else if (type == 10) {
				int intV = notification.getNotificationType();
				isSameType = intV == 10 || intV == 11 ? true : false;
			}	else if (type == 2) {
				int intV = notification.getNotificationType();
				isSameType = intV == 2 ? true : false;
			}
			if (isSameType) {
				if (notification.getStatus() == 0) {
					count ++;
				}
			}
		}	
		return count;
	}
	
	public static synchronized int countInterestsMessages() {
		if (!ClientUserSvc.isLogedIn()) {
			return 0;
		}
		int count = 0;
		for (UserMessages notification : loadAll()) {
			if (!isMyMessage(notification)) {
				continue;
			}
			int intV = notification.getNotificationType();
			boolean isSameType = intV == UserMessages.NT_PUB_ARTICLE || intV == UserMessages.NT_RENEW_ARTICLE || intV == UserMessages.NT_STORE_MESS || intV == UserMessages.NT_STORE_TO_USER? true : false;
			if (isSameType) {
				if (notification.getStatus() == 0) {
					count ++;
				}
			}
		}	
		return count;
	}	
	
	public static synchronized void makeMessageReaded(int type) {
		List<UserMessages> needRemove = new ArrayList<UserMessages>();
		for (UserMessages msg : loadAll()) {
			if (!isMyMessage(msg)) {
				continue;
			}
			boolean isSameType = msg.getNotificationType() == type? true : false;
			if (type == 0) {
				isSameType = true;
			}else if (type == 3 || type == 5 || type == 6) {
				int intV = msg.getNotificationType();
				isSameType = intV == 3 || intV == 5 || intV == 6? true : false;
			}	else if (type == 1 || type == 7 ) {
				int intV = msg.getNotificationType();
				isSameType = intV == 1 || intV == 7? true : false;
			}	else if (type == 4 || type == 8 || type == 9 ) {
				int intV = msg.getNotificationType();
				isSameType = intV == 4 || intV == 8 || intV == 9? true : false;
			} else if (type == 2) {
				int intV = msg.getNotificationType();
				isSameType = intV == 2 ? true : false;
			}
			if (isSameType) {
				needRemove.add(msg);
			}
		}	
		for (UserMessages msg : needRemove) {
			loadAll().remove(msg);
			CsDao.remove(msg);
		}
	}
	
	public static boolean isMyMessage(UserMessages message) {
		boolean is = false;
		if (!ClientUserSvc.isLogedIn()) {
			return false;
		}
		
		if (ClientUserSvc.isLogedIn() && message.getReceiveUsers() != null) {
			for(ClientUser user : message.getReceiveUsers()) {
				if (user != null && ClientUserSvc.loginUserID().equals(user.getUserID())) {
					is = true;
					break;
				}
			}
		}
		
		if (!is && message.getTo() != null && message.getTo().equals(ClientUserSvc.loginUserID())) {
			is = true;
		} 
		
		return is;
	}
	
	public static int convertType(int srcType) {
		int dstType = 0;
		
		if (srcType == 3 || srcType == 5 || srcType == 6) { 
			dstType = 3;
		} else if (srcType == 1 || srcType == 7) { 
			dstType = 1;
		} else if (srcType == 4 || srcType == 8 || srcType == 9) { 
			dstType = 4;
		} else if (srcType == 2) {
			dstType = 2;
		}				
		
		return dstType;
	}

	public static synchronized List<UserMessages> getStoreMessages() {
		List<UserMessages> newMsg = new ArrayList<UserMessages>();
		for (UserMessages msg : loadAll()) {
			if (!isMyMessage(msg)) {
				continue;
			}
			if (msg.getStatus() != 0) {
				continue;
			}			
			int type = msg.getNotificationType();
			if (type == UserMessages.NT_STORE_MESS || type == UserMessages.NT_STORE_TO_USER || type == UserMessages.NT_USER_TO_Store) {	
				newMsg.add(msg);
			} 
		}
		Collections.sort(newMsg, new Comparator<UserMessages>() {
		    @Override
		    public int compare(UserMessages l, UserMessages r){
		        return l.getCreateDate().compareTo(r.getCreateDate());
		    }
		});
		return newMsg;
	}	

	public static synchronized int countStoresMessages() {
		if (!ClientUserSvc.isLogedIn()) {
			return 0;
		}
		int count = 0;
		for (UserMessages notification : loadAll()) {
			if (!isMyMessage(notification)) {
				continue;
			}
			int intV = notification.getNotificationType();
			boolean isSameType = intV == UserMessages.NT_STORE_MESS || intV == UserMessages.NT_STORE_TO_USER? true : false;
			if (isSameType) {
				if (notification.getStatus() == 0) {
					count ++;
				}
			}
		}		
		return count;
	}
	
	public static synchronized void makeStoreMessageReaded(String storeId) {
		List<UserMessages> needRemove = new ArrayList<UserMessages>();
		for (UserMessages msg : loadAll()) {
			if (!isMyMessage(msg)) {
				continue;
			}
			if (msg.getFrom() == null || !msg.getFrom().equals(storeId)) {
				continue;
			}
			int type = msg.getNotificationType();	
			if (type != UserMessages.NT_STORE_MESS && type != UserMessages.NT_STORE_TO_USER) {
				continue;
			}
			needRemove.add(msg);
		}	
		for (UserMessages msg : needRemove) {
			loadAll().remove(msg);
			CsDao.remove(msg);
		}
	}	
}
