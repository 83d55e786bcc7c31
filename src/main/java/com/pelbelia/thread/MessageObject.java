package com.pelbelia.thread;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;

import com.pelbelia.BSActivity;

import java.util.Date;
import java.util.List;

public class MessageObject {
	public String str0;
	public String str1;
	public String str2;
	public String str3;
	public Integer num0;
	public Integer num1;
	public Integer num2;
	public Integer num3;
	public Object obj0;
	public Object obj1;
	public Object obj2;
	public Object obj3;
	public Date date0;
	public Date date1;
	public Date date2;
	public Date date3;	
	public List<?> list0;	
	public List<?> list1;
	public List<?> list2;
	public List<?> list3;
	public Button srcButton;
	public ImageView srcImgView;	
	
	public String errorMsg;
	
	public boolean showError;	
	public boolean needHandler;
	
	public int resultCode;
	public String resultMsg;
	
	public Bitmap bitmap0;
	public BSActivity srcActivity;
	
	
	public MessageObject(boolean showError, BSActivity srcActivity){
		this.showError = showError;
		this.srcActivity = srcActivity;
		this.needHandler = true;
	}
	
	public MessageObject(boolean showError){
		this.showError = showError;
		this.needHandler = true;
	}	
}
