/*
 * Keeps one TCP connection open to a host and port taken from a system property, and exchanges
 * JSON Message frames over it on this thread. Any thread can queue outgoing messages with
 * addOutMessage, which wakes the selector. Each pass of run blocks in select, decodes readable
 * bytes, splits them into frames by braces outside quoted values, dispatches each frame by
 * operation type to the listener (this object), then writes out the queue. A Connect acknowledged
 * with result 1 triggers a Login for the stored user ID, and arrived messages are posted to the UI
 * handler. Any failure goes through close, which resets the state flags and sleeps before run
 * connects again.
 */
package com.pelbelia.thread;

import android.os.Bundle;
import android.os.Handler;

import com.pelbelia.socket.JmpListener;
import com.pelbelia.socket.Message;
import com.pelbelia.socket.OpeTypes;
import com.pelbelia.utils.RainbowLogger;
import com.pelbelia.utils.ValueUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketThread extends Thread implements JmpListener {
	/**
	 * Bytes per read: used both as the socket receive buffer size and as the capacity of
	 * inByteBuffer.
	 */
	public static int ReceiveSize = 1024 * 2;
	/**
	 * Milliseconds close sleeps before run retries init, so 60000 means one reconnect attempt per
	 * minute.
	 */
	public static int ReConctInterval = 60 * 1000;
	
	SocketChannel channel;
	InetSocketAddress address;
	ByteBuffer inByteBuffer;
	/**
	 * Holds the frame being built, from its '{' up to its '}'; it is replaced at each new '{'.
	 */
	StringBuffer inputChars;
	// Inside a quoted JSON value, where braces are text; escaped: the last char was a backslash.
	boolean quoted, escaped;
	Selector selector;
	String userID;
	boolean opened=false;
	/**
	 * Set only by a Connect reply with result 1, and set only from Login and Logout replies in
	 * logined's case; close clears both.
	 */
	boolean connected=false;
	boolean logined=false;
	boolean running=false;
	
	Charset charset;
	CharsetEncoder encoder;
	CharsetDecoder decoder;
	/**
	 * Filled from any thread and drained only by writeOutMessage.
	 */
	ConcurrentLinkedQueue<Message> waittingOut;
	JmpListener listener;
	
	Handler svcHandler;
	
	/**
	 * REPLACE turns bad input into replacement characters, so encoding and decoding never throw on
	 * it.
	 */
	public SocketThread(Handler uiHandler){
		super();
		
		this.setName("Jmp_Client_SocketThread");
		
		charset= Charset.forName("UTF-8");
		encoder=charset.newEncoder();
		encoder.onMalformedInput(CodingErrorAction.REPLACE);
		encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		decoder=charset.newDecoder();
		decoder.onMalformedInput(CodingErrorAction.REPLACE);
		decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		
		waittingOut= new ConcurrentLinkedQueue<Message>();
		this.listener=this;
		
		this.svcHandler=uiHandler;
	}
	
	//#region Interface Imlemented
    //初始化Client
	public void doClientUserJmpLogin(android.os.Message message){
    	Bundle data=message.getData();
    	userID=data.getString("UserID");
    	
    	// When not yet connected, onConnected sends the login once the server acknowledges the
    	// Connect.
    	if(connected){
    		doLogin();
    	}
    } 	
	
	//结束Client
	public void doClientUserJmpLogout(android.os.Message message){
		if(connected){
			doLogOut();
    	}
		// Cleared even when no logout was sent, so later reconnects do not log in again.
		userID=null;
    } 	
	
	private void doLogin(){
		if(!ValueUtil.isEmpty(userID)&&!logined){			
			Message logMsg= new Message();
			logMsg.setOpeType(OpeTypes.Login);
			logMsg.setContents(userID);
			addOutMessage(logMsg);
		}
	}
	private void doLogOut(){
		if(!ValueUtil.isEmpty(userID)&&logined){			
			Message logMsg= new Message();
			logMsg.setOpeType(OpeTypes.Logout);
			logMsg.setContents(userID);
			addOutMessage(logMsg);
		}
	}
	
	/**
	 * 发送Message
	 * 
	 * @param userID
	 * @param msgStr
	 */
	public void doSendJmpMessage(String userID,String msgStr){
		// Sends are dropped silently until a Login reply has set logined; userID here is the
		// recipient, not the field.
		if(logined){
			Message jmpMsg= new Message();
			jmpMsg.setOpeType(OpeTypes.Send);
			jmpMsg.setTo(userID);
			jmpMsg.setContents(String.format("%s",msgStr));
			addOutMessage(jmpMsg);
		}
	}
	
    public void addOutMessage(Message outMsg){
		waittingOut.add(outMsg);		
		this.selector.wakeup();
	}	
	//#endregion

	//#region Thread Imlemented
	 void init(){
		 try{
		        selector = Selector.open();				
				
				// The value is split on ':', so "jmp.example:4728" gives host jmp.example and port
				// 4728.
				String[] configHost= System.getProperty("pelbelia.jmp", "jmp.example:4728").split(":");			
				String host=configHost[0];				
				String portStr=configHost[1];				
				int port=ValueUtil.parseInt(portStr);				
				address = new InetSocketAddress(host,port);
				
				channel = SocketChannel.open();
				// The connect runs while the channel is still blocking; register below needs it
				// non-blocking.
				channel.socket().connect(address);
				channel.socket().setReceiveBufferSize(ReceiveSize);	
				channel.configureBlocking(false);
				channel.register(selector, SelectionKey.OP_READ);
				running=true;

				inByteBuffer = ByteBuffer.allocate(ReceiveSize);
				// A new stream starts with no split character and no open quoted value.
				decoder.reset();
				quoted=escaped=false;
				
				opened=true;

				// The Connect frame is written at once, before the first select, and the server's
				// reply sets connected.
				Message conMsg= new Message();
				conMsg.setOpeType(OpeTypes.Connect);
				conMsg.setTo(host);
				waittingOut.add(conMsg);
				writeOutMessage();
				
			} catch (Exception e) {
				// close also sleeps ReConctInterval, so run retries only after that delay.
				close();
				RainbowLogger.error(e);				
			}		 
	 }
	 
	 /**
	  * Never returns; exceptions from select, parsing or dispatch reach the catch below, which
	  * closes so the next pass calls init again.
	  */
	 public void run() {
		 while(true){
			if(!opened){
				init();
			} 

			if(opened){
				try {
					selector.select();								
					Iterator<SelectionKey> skeys= selector.selectedKeys().iterator();
					while(skeys.hasNext()){
						SelectionKey skey=skeys.next();
						// Removing the key keeps it out of the next select's selected set.
						skeys.remove();					
						if(skey.isReadable()){						
							readInMessage();
						}
					}
						
					writeOutMessage();					
				} catch (Exception e) {			
					close();				
				}				
			}
		 }
	 }
	 
	 
	 private synchronized void readInMessage(){
		 try{			 
	         // Bytes of a character split by the last read are still in the buffer.
	         int readed = channel.read(inByteBuffer);	         
	         while (readed>0) {
				inByteBuffer.flip();					
 				// UTF-8 decodes to at most one char per byte, so four times the byte count cannot
 				// overflow: 2048 bytes get 8192 chars.
 				CharBuffer charBuffer= CharBuffer.allocate(inByteBuffer.remaining()*4);			    	
				// endOfInput false leaves an incomplete trailing sequence unconsumed instead of
				// replacing it.
				decoder.decode(inByteBuffer,charBuffer,false);
				if(charBuffer.remaining()>0){
					charBuffer.flip();
					char[] chars= new char[charBuffer.remaining()];
					charBuffer.get(chars);
					// each message is framed by '{' ... '}' outside quoted values
					for(char ch : chars){						
						if(quoted){
							inputChars.append(ch);
							// Trace of "a\"b": the backslash sets escaped, the next quote only
							// clears it, and the final quote ends the value.
							if(escaped) escaped=false; else if(ch == '\\') escaped=true; else if(ch == '"') quoted=false;
						}else if(ch == '{'){
							inputChars=new StringBuffer();
							inputChars.append(ch);
						}else if(ch == '}'){
							inputChars.append(ch);										
							RainbowLogger.info("Message readed(Thread:"+Thread.currentThread().getId()+"):"+ inputChars);
							Message jmpMsg= Message.readValue(inputChars.toString());
							handlerMessage(jmpMsg);
						}else{
							// Outside a value, a quote starts one; any other character leaves
							// quoted false.
							quoted = ch == '"';
							inputChars.append(ch);
						}
					}
				}
				// Keeps the undecoded bytes of a split character for the next read.
				inByteBuffer.compact();
				readed = channel.read(inByteBuffer);
	         }			 			 
		 } catch (IOException e) {
			 close();
			 RainbowLogger.error(e);
		 }		 
	 }
	 
	 /**
	  * Result 1 means success; a failed Connect notifies a disconnect without changing flags, and
	  * failed Arrived or Logout replies are ignored.
	  */
	 private void handlerMessage(Message jmpMsg){
		if(jmpMsg.getOpeType().equals(OpeTypes.Connect)){
			if(jmpMsg.getResult()==1){
				connected=true;				
				listener.onConnected();
			}else{
				listener.onDisconnected();
			}
		}
		if(jmpMsg.getOpeType().equals(OpeTypes.Login)){
			if(jmpMsg.getResult()==1){
				logined=true;				
				listener.onLoginSucceeded();
			}else{
				listener.onLoginFailed();
			}
		}
		
		if(jmpMsg.getOpeType().equals(OpeTypes.Arrived)){
			if(jmpMsg.getResult()==1){		
				listener.onMessageReceived(jmpMsg);
			}
		}		 
		if(jmpMsg.getOpeType().equals(OpeTypes.Logout)){
			if(jmpMsg.getResult()==1){
				logined=false;				
				listener.onLogout();
			}
		}
	 }
	 
	 /**
	  * Synchronized on the same monitor as readInMessage; it writes each queued message in turn
	  * until poll returns null.
	  */
	 private synchronized void writeOutMessage(){			  
		 try {
			 while(true){
				  Message jmpMsg= waittingOut.poll();	
				  if(jmpMsg==null){
					  break;	
				  }else{
					  encoder.reset();
					  String jmpMsgStr=Message.writeValueAsString(jmpMsg);
					  RainbowLogger.info("Message writed(Thread:"+Thread.currentThread().getId()+"):"+ jmpMsgStr);
					  ByteBuffer jmpByteBuffer=encoder.encode(CharBuffer.wrap(jmpMsgStr));
					  encoder.flush(jmpByteBuffer);					  
					  // A full send buffer takes only part of it; the rest is written as room frees.
					  while(jmpByteBuffer.hasRemaining()) channel.write(jmpByteBuffer);
				  }
			  }
		  } catch (IOException e) {
			  close();
			  RainbowLogger.error(e);
		  }	 
	 }
	
	 private void close(){		
		try{
			// Each close is wrapped separately, so a failure in one still lets the other run and
			// the flags reset.
			selector.close();
		}catch(Exception ex){
		}
		try{
			channel.close();
		}catch(Exception ex){
		}		
		try{
			// opened false makes the next pass of run call init.
			opened=false;
			connected=false;
			logined=false;
			running=false;			
			listener.onDisconnected();			
			Thread.sleep(ReConctInterval);
		}catch(Exception e1){
			RainbowLogger.error(e1);
		}		
	 }
	//#endregion

	//#region JmpListener Imlemented		
	@Override
	public void onConnected() {
		// Does nothing unless a user ID was stored, since doLogin needs a non-empty one that has
		// not logged in yet.
		doLogin();
	}
	@Override
	public void onLoginSucceeded() {
	}
	@Override
	public void onLoginFailed() {		
	}
	@Override
	public void onLogout() {		
	}
	@Override
	public void onMessageReceived(Message jmpMessage) {
		// Wraps the received Message for the UI; whether it is posted depends on the needHandler
		// flag of this wrapper.
		MessageObject msgObject=new MessageObject(false);
		msgObject.obj0=jmpMessage;
		sendMessageToUI(msgObject, PelbeliaMessage.DoSocketMessageArrived);
	}

	@Override
	public void onMessageSended(Message jmpMsg){		
	}
	@Override
	public void onDisconnected() {
	}		
	//#endregion	
	
	private void sendMessageToUI(MessageObject msgObject,int opeType){
		// Posts to the handler given at construction, with what set to the operation code and obj
		// to the wrapper.
		if(msgObject.needHandler){
			android.os.Message uiMessageToSend = svcHandler.obtainMessage();
			uiMessageToSend.what=opeType;
			uiMessageToSend.obj=msgObject;
			uiMessageToSend.sendToTarget();
		}			
	}
}
