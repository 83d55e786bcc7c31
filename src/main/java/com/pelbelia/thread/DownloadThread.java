package com.pelbelia.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelbelia.rest.ImageFileRest;
import com.pelbelia.utils.MediaUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

public class DownloadThread extends Thread {
	public static DownloadThread currentThread = null;
	
	private Handler uiHandler;
	private Handler mHandler;
	private boolean isRunning;
	
	/**
	 * Constructor
	 * @param uiHandler
	 */
	public DownloadThread(Handler uiHandler){
		super("Media_Download_Thread");
		this.uiHandler = uiHandler;
		currentThread = this;
	}
	
	@Override
	public void run() {
		try {
			Looper.prepare();
			mHandler = new DownloadHander() {
				public void handleMessage(Message msg) {	
					try {
						MessageObject msgObject = (MessageObject)msg.obj;
						switch(msg.what) {
							case PelbeliaMessage.DoDownloadMedia:
								doDownloadMedia(msgObject);
								break;	
							case PelbeliaMessage.DoDownloadSnsFace:
								doDownloadSnsFace(msgObject);
								break;	
							case PelbeliaMessage.DoStopThread:
								Looper.myLooper().quit();							
								break;
						}
					} catch (Exception e) {
					}
				}
			};
			ThreadManager.dHandler = mHandler;				
			MediaUtil.initUserCenterBGs();	
			Looper.loop();
		} catch(Exception e) {	
			e.printStackTrace();
		}
	}
	
	public void quit() {
		Message message = mHandler.obtainMessage();
		message.what = PelbeliaMessage.DoStopThread;
		message.sendToTarget();
	}	
	
	static public class DownloadHander extends Handler {
		
	}
	
	private void doDownloadMedia(MessageObject msgObject) {
		try {
			ImageFileRest.downloadMedia(msgObject);
			sendMessageToUI(msgObject, PelbeliaMessage.DoDownloadMedia);
		} catch(Exception ex) {
			handlerException(msgObject, ex);
		}
	}
	
	protected void doDownloadSnsFace(MessageObject msgObject) {
		try {
			ImageFileRest.downloadPublicImage(msgObject);
			sendMessageToUI(msgObject, PelbeliaMessage.DoDownloadSnsFace);
		} catch(Exception ex) {
			handlerException(msgObject, ex);
		}
	}	
	

	/**
	 * Maps the exception to an error code and reports it to the UI
	 * @param msgObject
	 * @param ex
	 */
	protected void handlerException(MessageObject msgObject, Exception ex){		
		if(ex.getClass() == SocketTimeoutException.class){
			sendMessageToUI(msgObject, PelbeliaMessage.ServerNotExist);
		}else if(ex.getClass() == ConnectException.class){
			sendMessageToUI(msgObject, PelbeliaMessage.NetwokError);
		}else if(ex.getClass() == SocketException.class){
			sendMessageToUI(msgObject, PelbeliaMessage.NetwokError);
		}else if(ex.getClass() == ParserConfigurationException.class){
			sendMessageToUI(msgObject, PelbeliaMessage.NetwokError);
		}else if(ex.getClass() == IOException.class){
			sendMessageToUI(msgObject, PelbeliaMessage.UnknownError);
		}else{
			sendMessageToUI(msgObject, PelbeliaMessage.UnknownError);
		}
	}	
	
	public void sendMessageToUI(MessageObject msgObject, int opeType) {
		if (!msgObject.needHandler) {
			return;
		}
		Message message = uiHandler.obtainMessage();
		message.what = opeType;
		message.obj = msgObject;
		message.sendToTarget();
	}	
	
	public Handler getUiHandler() {
		return uiHandler;
	}

	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}
	
	public boolean isRunning() {
		synchronized(this){
			return isRunning;
		}
	}
	
	public void setRunning(boolean isRunning) {
		synchronized(this){
			this.isRunning = isRunning;	
		}
	}

	public Handler getDownloadHandler(){
		return mHandler;
	}
	
	public void setDownloadHandler(Handler downloadHandler){
		this.mHandler = downloadHandler;
	}
}
