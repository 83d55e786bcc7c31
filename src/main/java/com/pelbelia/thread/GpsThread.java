package com.pelbelia.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelbelia.svc.LocationSvc;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

public class GpsThread extends Thread {
	public static GpsThread currentThread = null;
	
	private Handler uiHandler;
	private Handler mHandler;
	private boolean isRunning;
	
	/**
	 * Constructor
	 * @param uiHandler
	 */
	public GpsThread(Handler uiHandler){
		super("Gps_Tracke_Thread");
		this.uiHandler = uiHandler;
		currentThread = this;
	}
	
	@Override
	public void run() {
		try {
			Looper.prepare();
			mHandler = new GpsHander() {
				public void handleMessage(Message msg) {	
					try {
						MessageObject msgObject = (MessageObject)msg.obj;
						switch(msg.what) {
							case PelbeliaMessage.DoBeginGetGpsLocation:
								doBeginGetGpsLocation(msgObject);
								break;	
							case PelbeliaMessage.DoEndGetGpsLocation:
								doEndGetGpsLocation(msgObject);
								break;	
							case PelbeliaMessage.DoStopThread:
								Looper.myLooper().quit();							
								break;
						}
					} catch (Exception e) {
					}
				}
			};
			ThreadManager.gHandler = mHandler;					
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
	
	static public class GpsHander extends Handler {
		
	}
	


	protected void doEndGetGpsLocation(MessageObject msgObject) {
		try {
			LocationSvc.cancelGetGpsLocation();
		} catch(Exception ex) {
			handlerException(msgObject, ex);
		}
	}
	
	protected void doBeginGetGpsLocation(MessageObject msgObject) {
		try {
			LocationSvc.beginGetGpsLocation();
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
			sendMessageToUI(msgObject, PelbeliaMessage.NotEnoughSpace);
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

	public Handler getGpsHandler(){
		return mHandler;
	}
	
	public void setGpsHandler(Handler gpsHandler){
		this.mHandler = gpsHandler;
	}
}
