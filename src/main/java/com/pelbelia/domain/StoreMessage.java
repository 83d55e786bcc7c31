/*
 * Serializable domain type over BaseStoreMessage, adding a version id and a static method that
 * takes a MessageObject.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseStoreMessage;
import com.pelbelia.thread.MessageObject;

import java.io.Serializable;

@SuppressWarnings("all")
public class StoreMessage extends BaseStoreMessage implements Serializable {

	static final long serialVersionUID = 1L;
	
	public static void doLoadStoreHisMessages(MessageObject msg){
	}
	
}
