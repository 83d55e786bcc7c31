/*
 * Lets the logged-in user edit name, face picture, gender and birthday, and links to the other
 * settings screens. Edits are gathered in changed, a ClientUser holding only the edited fields,
 * plus face for a new picture. The first edit creates changed, and changed being non-null is what
 * makes back save instead of leave. Picking a face runs two activity results in order, pick then
 * crop, with cropID and type carrying the crop file's name between them. onBackPressed checks the
 * name and calls ThreadManager.doUpdateUserInfo, and doUpdateUserInfoFinished closes the screen.
 */
package com.pelbelia.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.BSUserFace;

import java.io.File;
import java.util.Date;

public class Setting extends BSActivity implements View.OnClickListener,TextWatcher{
	RelativeLayout rlSetChoiceFace,rlSetChooseGender,rlSetBirdathdaye,rlSetShateAccount,rlSetFeedBack,rlSetClearCache,rlSetPushSetting,rlSetArgenMent;
	BSUserFace ivSetFace;
	EditText etSetName;
	TextView tvChooseGender,tvBirday;
	TextView tvLoginOut;
	ClientUser clientUser,changed;
	ImageFile face;
	private String cropID;
	private String type;
	private String imageID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting);
		clientUser=(ClientUser) getIntent().getSerializableExtra("ClientUser");
		// The values shown come from the logged-in user, which replaces the user read from the
		// Intent.
		clientUser=ClientUserSvc.loginUser();
		rlSetChoiceFace=(RelativeLayout) findViewById(R.id.rlSetChoiceFace);
		rlSetChoiceFace.setOnClickListener(this);
		ivSetFace=(BSUserFace) findViewById(R.id.ivSetFace);
		etSetName=(EditText) findViewById(R.id.etSetName);
		etSetName.addTextChangedListener(this);
		rlSetChooseGender=(RelativeLayout) findViewById(R.id.rlSetChooseGender);
		rlSetChooseGender.setOnClickListener(this);
		tvChooseGender=(TextView) findViewById(R.id.tvChooseGender);
		rlSetBirdathdaye=(RelativeLayout) findViewById(R.id.rlSetBirdathdaye);
		rlSetBirdathdaye.setOnClickListener(this);
		tvBirday=(TextView) findViewById(R.id.tvBirday);
		rlSetShateAccount=(RelativeLayout) findViewById(R.id.rlSetShateAccount);
		rlSetShateAccount.setOnClickListener(this);
		rlSetFeedBack=(RelativeLayout) findViewById(R.id.rlSetFeedBack);
		rlSetFeedBack.setOnClickListener(this);
		rlSetClearCache=(RelativeLayout) findViewById(R.id.rlSetClearCache);
		rlSetClearCache.setOnClickListener(this);
		rlSetPushSetting=(RelativeLayout) findViewById(R.id.rlSetPushSetting);
		rlSetPushSetting.setOnClickListener(this);
		rlSetArgenMent=(RelativeLayout) findViewById(R.id.rlSetArgenMent);
		rlSetArgenMent.setOnClickListener(this);
		tvLoginOut=(TextView) findViewById(R.id.tvLoginOut);
		tvLoginOut.setOnClickListener(this);
		if(clientUser!=null){
			// setText runs afterTextChanged, but the text equals the loaded name, so changed stays
			// null.
			etSetName.setText(clientUser.getUserName());
			if(clientUser.getUserFace()!=null){
				MediaUtil.setUserFace(ivSetFace, clientUser, true);
			}
			if(clientUser.getGender()!=null){
				fillGender(clientUser.getGender());
			}
			if(clientUser.getBirthDay()!=null){
				tvBirday.setText(DateTimeUtil.formatDate(clientUser.getBirthDay()));
			}
			// This second pass sets the birthday again in the yyyy/MM/dd form, which is the one
			// left on screen.
			if(clientUser.getBirthDay()!=null){
				Date date=clientUser.getBirthDay();
				tvBirday.setText(DateTimeUtil.format(date, "yyyy/MM/dd"));
			}
			// Clearing focus and hiding the keyboard keep it from opening over the form on entry.
			etSetName.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(etSetName.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no edit the screen leaves at once. With an edit, it stays open until the update
		// reports back.
		if(changed!=null){
			if(ValueUtil.isEmpty(etSetName.getText())){
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			}else
			if(ValueUtil.trim(etSetName.getText()).length()>30){
				Toast.makeText(this, "昵称最长30位(不包含前后空格)", Toast.LENGTH_SHORT).show();
			}else{
				// changed carries only edited fields, so the user ID is added here. face is null
				// unless a cropped picture was read.
				changed.setUserID(ClientUserSvc.loginUserID());
				showInProcess();
				ThreadManager.doUpdateUserInfo(changed, face,this, true);
			}
		}else {
			super.onBackPressed();
		}
	}
	
	public void doUpdateUserInfoFinished(MessageObject msgObject) {
		hideInProcess();
		// Only OPERATION_SUCCESS gets the success toast. The screen closes on either outcome.
		if(msgObject.resultCode==WebResultCode.OPERATION_SUCCESS){
			Toast.makeText(this, "信息修改成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, msgObject.resultMsg, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.rlSetChoiceFace){
			// Request codes 20 (pick), 2 (gender) and 3 (birthday) choose the branch in
			// onActivityResult, and 21 is used there for the crop step.
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 20);
		}
		if(v.getId()==R.id.rlSetChooseGender){
			Intent intent=new Intent(this,SelectGender.class);
			startActivityForResult(intent, 2);
		}
		if(v.getId()==R.id.rlSetBirdathdaye){
			Intent intent=new Intent(this,SelectBirthday.class);
			startActivityForResult(intent, 3);
		}
		if(v.getId()==R.id.rlSetShateAccount){
			Intent intent=new Intent(this,AccountShare.class);
			startActivity(intent);
		}
		if(v.getId()==R.id.rlSetFeedBack){
			Intent intent=new Intent(this,UserFeedBack.class);
			startActivity(intent);
		}
		if(v.getId()==R.id.rlSetClearCache){
			showInProcess();
			ThreadManager.doClearCaches(this, true);
		}
		if(v.getId()==R.id.rlSetPushSetting){
			Intent intent=new Intent(this,SetPushMessage.class);
			startActivity(intent);
		}
		if(v.getId()==R.id.rlSetArgenMent){
			Intent intent=new Intent(this,PublishPolicy.class);
			startActivity(intent);
		}
		if(v.getId()==R.id.tvLoginOut){
			// The pending-logout flag is set before finish(), and unsaved edits are not sent on
			// this path.
			setPendingLogout(true);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing.
		if(resultCode == this.RESULT_OK){
			if (requestCode == 20) {  
				// The picked Uri is turned into a file path through the DATA column, which is used
				// only to find the extension.
				Uri temUri=data.getData();  
				String[] proj = { MediaStore.Images.Media.DATA };  
				Cursor cursor = getContentResolver().query(temUri, proj, null, null, null);  
				int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
				cursor.moveToFirst();  
				String img_path = cursor.getString(actual_image_column_index);  
				cursor.close();
				// type keeps the dot: "/x/photo.jpg" gives ".jpg". With no path or no extension the
				// crop is named ".jpg", the crop's default format.
				type=MediaUtil.pickedType(img_path);
				if (temUri != null) {  
					cropID=RainbowID.newID();
					// The crop tool writes its output to this new file, named cropID plus the
					// extension.
					Uri cropedUri=Uri.fromFile(MediaUtil.createMedia(cropID+type));  
					Intent intent = new Intent("com.android.camera.action.CROP");  
					intent.setDataAndType(temUri, "image/*");  // temUri是已经选择的图片Uri  
					intent.putExtra("crop", "true");  
					intent.putExtra("aspectX", 1);   // 裁剪框比例  
					intent.putExtra("aspectY", 1);  
					intent.putExtra("outputX", 1024);   // 输出图片大小  
					intent.putExtra("outputY", 1024); 
					// With return-data false, the cropped picture is not sent back in the Intent,
					// so request 21 reads the file instead.
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cropedUri);  
					startActivityForResult(intent, 21);  
				} 
			}
			if(requestCode==21){
				// This relies on cropID and type still holding what request 20 set. The file read
				// is the media cache directory entry with that same name.
				imageID=cropID;
				File dir=BSApplication.getMediaCacheDir();
				Bitmap bitmap=BitmapFactory.decodeFile(new File(dir, imageID+type).getPath());
				// A crop app that wrote no picture there leaves every field unchanged.
				if(bitmap==null) return;
				if(changed==null){
					changed=new ClientUser();
				}
				// The new face is kept for onBackPressed to upload. Its size comes from the
				// decoded bitmap, e.g. 1024 by 1024 when the crop tool honours the requested
				// output.
				face=new ImageFile();
				face.setImageFileId(imageID);
				face.setImageUrl(imageID+type);	
				face.setStatus(2);
				face.setImageWidth(bitmap.getWidth());
				face.setImageHeight(bitmap.getHeight());
				face.setImageType(type);
				// A throwaway user holding only the face lets the preview show the new picture
				// without touching clientUser.
				ClientUser user=new ClientUser();
				user.setUserFace(face);
				MediaUtil.setUserFace(ivSetFace, user, true);
			}
			if(requestCode==2){
				if(changed==null){
					changed=new ClientUser();
				}
				// A missing extra reads as 0, which fillGender shows as girl.
				int gender=data.getIntExtra("Gender", 0);
				changed.setGender(gender);
				this.fillGender(changed.getGender());
			}
			if(requestCode==3){
				if(changed==null){
					changed=new ClientUser();
				}
				Date date=(Date) data.getSerializableExtra("Birthday");
				changed.setBirthDay(date);
				// The chosen birthday is shown with formatDate, not the yyyy/MM/dd form used in
				// onCreate.
				tvBirday.setText(DateTimeUtil.formatDate(date));
			}
		}
	}
	/**
	 * Maps the stored code to icon and label: 0 is girl, 1 is boy and 2 is the secret choice. The
	 * icon sits left of the text with 10 dp of padding converted to pixels.
	 */
	private void fillGender(int gender){
		int imageID=0;
		String text="";
		switch (gender) {
		case 0:
			imageID= R.drawable.ic_gender_girl;
			text="女";
			break;
		case 1:
			imageID= R.drawable.ic_gender_boy;
			text="男";
			break;
		case 2:
			imageID= R.drawable.ic_gender_secret;
			text="不告诉你";
			break;
		}
		tvChooseGender.setCompoundDrawablePadding((int)ViewUtil.pixelFromDp(10f));
		tvChooseGender.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(imageID), null, null, null);
		tvChooseGender.setText(text);
		tvChooseGender.invalidate();
	}
	@Override
	public void afterTextChanged(Editable s) {
		// The new name is compared with the name loaded in onCreate. Any difference marks the
		// screen as edited. Once edited, the pending name follows the text, even back to the
		// loaded name.
		if(changed!=null || !s.toString().equals(clientUser.getUserName())){
			if(changed==null){
				changed=new ClientUser();
			}
			changed.setUserName(s.toString());
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
	public void doClearCachesFinished(MessageObject msgObject) {
		// Closes the progress indicator that the clear-cache click opened and confirms with a
		// toast.
		hideInProcess();
		Toast.makeText(this, "缓存清理完成", Toast.LENGTH_SHORT).show();
	}
}
