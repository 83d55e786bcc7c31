/*
 * Holds the app's whole local database as one JSON object in memory, mirrored to the private file
 * db.json. getDbData runs init when nothing is loaded, and init reads or creates the file and
 * seeds currencies when it creates it. add, reset and remove edit one class's array and then
 * rewrite the whole file, while loadAll turns an array back into objects.
 */
package com.pelbelia.dao;

import android.content.Context;
import android.util.Log;

import com.pelbelia.BSApplication;
import com.pelbelia.domain.Currency;
import com.pelbelia.utils.AnnotationUtil;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CsDao {

	/**
	 * Keyed by fully qualified class name, each value a JSON array of that class's records; null
	 * until init succeeds.
	 */
	static JSONObject dbData;
	static String filename="db.json";

	/**
	 * On any open, read or parse failure it only logs and leaves dbData unchanged, so a still-null
	 * dbData makes the next getDbData try again.
	 */
	public static void init() {
		boolean newCreate=false;
		FileInputStream reader=null;
		try {
			reader = BSApplication.appContext.openFileInput( filename );
		} catch (Exception e) {

			// Reached when the file cannot be opened, as on first run: writes an empty object,
			// reopens the file and marks it as new.
			try {
				FileOutputStream writer=BSApplication.appContext.openFileOutput(filename , Context.MODE_PRIVATE);
				writer.write("{}".getBytes("UTF-8"));
				writer.close();
				reader = BSApplication.appContext.openFileInput( filename );
				newCreate=true;
			} catch (Exception ex ) {
				ex.printStackTrace();
				Log.e("CsDao-init",ex.getMessage());
				return;
			}

		}

		try {
			StringBuffer txt=new StringBuffer("");
			java.io.ByteArrayOutputStream bytes=new java.io.ByteArrayOutputStream();
			byte [] tmp = new byte[1024 ];
			while ( true ) {
				int numberRead =  reader.read( tmp );
				if( numberRead == -1 ) break;
				bytes.write(tmp , 0 , numberRead);
			}
			// Decoded once at the end, so a character split between two reads stays whole.
			txt.append(bytes.toString("UTF-8"));
			// An empty file counts as an empty database rather than a parse error.
			if(ValueUtil.isEmpty(txt)){
				txt.append("{}");
			}
			dbData=new JSONObject(txt.toString());
			//创建货币数据
			if(newCreate){
				// Must come after dbData is assigned, since add calls getDbData and would
				// otherwise re-enter init.
				initCurrencies();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			Log.e("CsDao-init",e.getMessage());
		} finally {
			try { reader.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Each row is {name, code}, and the code serves as both id and short form, so the USD row gets
	 * id USD and short form USD. Every add rewrites the file.
	 */
	private static void initCurrencies(){
		String[][] shortName={
			{"人民币","RMB"},
			{"港币","HKD"},
			{"新加坡元","SGD"},
			{"美元","USD"},
			{"韩元","KRW"},
			{"日元","JPY"},
			{"欧元","EUR"},
			{"英镑","GBP"},
			{"台币","TWD"},
			{"泰铢","THB"},
			{"澳元","AUD"},
			{"澳门元","MOP"},
			{"加拿大元","CAD"},
			{"迪拉姆","AED"}
		};
		for(String[] str :shortName){
			Currency c = new Currency();
			c.setCurrencyId(str[1]);
			c.setCurrencyName(str[0]);
			c.setCurrencyShort(str[1]);
			add(c);
		}
	}

	public static JSONObject getDbData(){
		if(dbData==null){
			init();
		}
		return dbData;
	}
	
	/**
	 * A missing key or an empty array gives an empty list; an exception gives null after logging.
	 */
	public static List<?> loadAll(Class<?> cl) {
		List<?> all=null;
		try{
			JSONArray arr=null;
			if(getDbData().has(cl.getName()))
				arr=getDbData().getJSONArray(cl.getName());
			if(arr !=null && arr.length()>0){
				all=JsonUtil.objectsFromJson(cl, arr);
			}
			else{
				all= new ArrayList<Object>(0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e("CsDao-loadAll",ex.getMessage());
		}
		return all;
	}

	/**
	 * Appends without checking the key field, so adding the same record twice stores two entries.
	 */
	public static synchronized void add(Object newObj) {
		try{
			Class<?> cl=newObj.getClass();
			
			JSONArray arr=null;
			if(getDbData().has(cl.getName()))
				arr=getDbData().getJSONArray(cl.getName());
			JSONObject obj =JsonUtil.dbDataFromObject(newObj);
			if(arr !=null){
				arr.put(obj);
			}
			else{
				JSONArray newArr=new JSONArray();
				newArr.put(obj);
				getDbData().put(cl.getName(), newArr);
			}
			writeToFile();
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e("CsDao-add",ex.getMessage());
		}

	}
	
	/**
	 * Overwrites the first record whose key field, per AnnotationUtil.getKeyField, equals the new
	 * object's; with no match, nothing is added or written.
	 */
	public static synchronized  void reset(Object newObj){
		try{
			Class<?> cl=newObj.getClass();
			JSONArray arr=null;
			if(getDbData().has(cl.getName()))
				arr=getDbData().getJSONArray(cl.getName());
			JSONObject obj =JsonUtil.dbDataFromObject(newObj);
			if(arr !=null){
				
				int target=-1;
				for(int i=0; i<arr.length(); i++){
					JSONObject oldObj=arr.getJSONObject(i);
					String keyName=AnnotationUtil.getKeyField(cl).getName();
					if(oldObj.get(keyName).equals(obj.get(keyName))){
						target=i;
						break;
					}
				}
				if(target>-1){
					arr.put(target, obj);
					writeToFile();
				}
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e("CsDao-reset",ex.getMessage());
		}
	}

	/**
	 * Copies every record except the first key match into a fresh array, so a match at index 1 of
	 * three keeps indexes 0 and 2.
	 */
	public static synchronized  void remove(Object newObj) {
		try{
			Class<?> cl=newObj.getClass();
			JSONArray arr=null;
			if(getDbData().has(cl.getName()))
				arr=getDbData().getJSONArray(cl.getName());
			JSONObject obj =JsonUtil.dbDataFromObject(newObj);
			if(arr !=null){
				int target=-1;
				for(int i=0; i<arr.length(); i++){
					JSONObject oldObj=arr.getJSONObject(i);
					String keyName=AnnotationUtil.getKeyField(cl).getName();
					if(oldObj.get(keyName).equals(obj.get(keyName))){
						target=i;
						break;
					}
				}
				if(target>-1){
					JSONArray newArr=new JSONArray();
					for(int i=0; i<arr.length(); i++){
						if(i!=target)
							newArr.put(arr.getJSONObject(i));
					}
					getDbData().put(cl.getName(), newArr);
					writeToFile();
				}
				
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e("CsDao-remove",ex.getMessage());
		}
	}

	/**
	 * Only flushes dbData to the file; the in-memory data stays loaded.
	 */
	public static void destory() {

		writeToFile();
	}
	
	private static void writeToFile(){
		try{
			// MODE_PRIVATE replaces the file rather than appending to it.
			FileOutputStream writer=BSApplication.appContext.openFileOutput(filename , Context.MODE_PRIVATE);
			// getBytes() uses the platform default charset, which is UTF-8 on Android, matching
			// how init decodes the file.
			writer.write(getDbData().toString().getBytes());
			writer.close();
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e("CsDao-writeToFile",ex.getMessage());
		}
	}
}
