/*
 * Collects a user's profile (face image, nickname, gender, birthday) and submits it to finish
 * sign-up. The ClientUser passed in as the "ClientUser" extra is edited in place and sent by
 * doClientUserLogin when OK passes validation. A face comes either from a gallery pick followed by
 * a crop into a new media file, or, for an snsType other than "0", from downloading Login.FaceUrl.
 * Both paths set imageID and type and then call fillFace, which builds the ImageFile only if that
 * file decodes. A successful login starts syncs, stores the user id, opens AttendHotUsers and
 * finishes this screen and the one in Login.login.
 */
package com.pelbelia.ui.register;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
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
import com.pelbelia.ui.mine.AttendHotUsers;
import com.pelbelia.ui.mine.SelectBirthday;
import com.pelbelia.ui.mine.SelectGender;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.BSUserFace;

import java.io.File;
import java.util.Date;

public class FirstSetting extends BSActivity implements View.OnClickListener {

	/**
	 * Every edit on this screen is written into this object, and it is the object sent at login.
	 */
	ClientUser clientUser;

	TextView tvTitle;
	Button btnOK;
	RelativeLayout rlChooseFace;
	BSUserFace ivFace;
	RelativeLayout rlChooseGender;
	TextView tvGender;
	EditText etName;
	RelativeLayout rlChooseDate;
	TextView tvBirdathday;

	/**
	 * Chosen before the crop starts and copied to imageID only when the crop returns OK, so a
	 * cancelled crop keeps the earlier face.
	 */
	private String cropID;

	/**
	 * imageID plus type (which includes the dot, such as ".jpg") is the file name in the media
	 * cache dir that fillFace decodes.
	 */
	private String imageID;
	private String type;
	/**
	 * Stays null until some file decodes, and OK refuses to submit while it is null.
	 */
	ImageFile face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_first_setting);

		// The extra must be present, since clientUser is used below without a null check.
		clientUser = (ClientUser) getIntent().getSerializableExtra("ClientUser");

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);

		rlChooseFace = (RelativeLayout) findViewById(R.id.rlChooseFace);
		rlChooseFace.setOnClickListener(this);
		ivFace = (BSUserFace) findViewById(R.id.ivFace);
		etName = (EditText) findViewById(R.id.etName);
		rlChooseGender = (RelativeLayout) findViewById(R.id.rlChooseGender);
		rlChooseGender.setOnClickListener(this);
		tvGender = (TextView) findViewById(R.id.tvGender);
		rlChooseDate = (RelativeLayout) findViewById(R.id.rlChooseDate);
		rlChooseDate.setOnClickListener(this);
		tvBirdathday = (TextView) findViewById(R.id.tvBirdathday);

		etName.setText(clientUser.getUserName());
		fillGender();
		// Only snsType "0" gets the step title; any other type tries to fetch the face from
		// Login.FaceUrl, and doDownloadSnsFaceFinished later hides the progress shown here.
		if (clientUser.getSnsType().equals("0")) {
			tvTitle.setText("(3/3)个人信息");
		} else {
			tvTitle.setText("个人信息");
			if (!ValueUtil.isEmpty(Login.FaceUrl)) {
				showInProcess();
				imageID = RainbowID.newID();
				type = ".jpg";
				ThreadManager.doDownloadSnsFace(this, Login.FaceUrl, imageID + type, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each id is tested separately; request codes 20, 2 and 3 match the branches in
		// onActivityResult.
		if (v.getId() == R.id.rlChooseFace) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 20);
		}
		if (v.getId() == R.id.rlChooseGender) {
			Intent intent = new Intent(this, SelectGender.class);
			startActivityForResult(intent, 2);
		}
		if (v.getId() == R.id.rlChooseDate) {
			Intent intent = new Intent(this, SelectBirthday.class);
			startActivityForResult(intent, 3);
		}
		if (v.getId() == R.id.btnOK) {
			// Checks run in this order: face, empty name, then trimmed length; "  ab  " trims to
			// "ab" (2) and passes, while a 31-character trimmed name is rejected, and the stored
			// name is the trimmed one.
			if (face == null) {
				Toast.makeText(this, "请设置头像", android.widget.Toast.LENGTH_SHORT).show();
			} else if (ValueUtil.isEmpty(etName.getText())) {
				Toast.makeText(this, "请输入昵称", android.widget.Toast.LENGTH_SHORT).show();
			} else if (ValueUtil.trim(etName.getText()).length() > 30) {
				Toast.makeText(this, "昵称最长30位(不包含前后空格)", android.widget.Toast.LENGTH_SHORT).show();
			} else {
				clientUser.setUserName(ValueUtil.trim(etName.getText()));
				showInProcess();
				// The server's answer arrives in doClientUserLoginFinished.
				ThreadManager.doClientUserLogin(clientUser, face, this, true);
			}
		}
	}

	@Override
	public void doClientUserLoginFinished(MessageObject msgObject) {

		super.doClientUserLoginFinished(msgObject);

		if (msgObject.resultCode == WebResultCode.WRC_USER_NAME_NULL) {
			Toast.makeText(this, "请填写昵称", android.widget.Toast.LENGTH_SHORT).show();
			etName.requestFocus();
		}
		if (msgObject.resultCode == WebResultCode.WRC_USER_NAME_EXISTS) {
			Toast.makeText(this, "昵称已经存在", android.widget.Toast.LENGTH_SHORT).show();
			etName.requestFocus();
		}
		if (msgObject.resultCode == WebResultCode.WRC_LOGIN_SUCCESS) {
			// All branches run after super; name errors put focus back on etName, and only snsType
			// "0" gets the registration toast on success.
			if (clientUser.getSnsType().equals("0")) {
				Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			}
			// Logged in as Login does it: the syncs, the stored id and the push login.
			String uid = ClientUserSvc.loginUserID();
			ThreadManager.doSyncMyselfInfo(this, uid, true);
			ThreadManager.doSyncMyFavorites(this, uid, true);
			ThreadManager.doSyncUnReadNotifications(this, true);
			getSharedPreferences("LoginUserID", MODE_MULTI_PROCESS).edit().putString("LoginUserID", uid).commit();
			// Finishing both this activity and the one held in Login.login takes them off the back
			// stack, so back from AttendHotUsers does not return to sign-up.
			BSApplication.instance.doClientUserJmpLogin();
			Intent intent = new Intent(this, AttendHotUsers.class);
			intent.putExtra("From", 1);
			startActivity(intent);
			finish();
			Login.login.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled results are ignored, so face, gender and birthday keep their earlier values.
		if (resultCode == RESULT_OK) {
			if (requestCode == 20) {
				// The first row of the DATA column is read as the picked image's path.
				Uri _uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(_uri, proj, null, null, null);

				int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				String img_path = cursor.getString(actual_image_column_index);
				cursor.close();

				// With no path or no extension the crop is named ".jpg", the crop's default format.
				type = MediaUtil.pickedType(img_path);

				if (_uri != null) {
					cropID = RainbowID.newID();
					Uri mUri = Uri.fromFile(MediaUtil.createMedia(cropID + type));
					// The crop asks for a 1:1 image of 1024x1024 written to the file from
					// createMedia(cropID + type); return-data false means the image comes back
					// through that file, and the result returns as request 21.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(_uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 1024);
					intent.putExtra("outputY", 1024);
					intent.putExtra("return-data", false);
					intent.putExtra("output", mUri);
					startActivityForResult(intent, 21);
				}
			}
			if (requestCode == 21) {
				// fillFace sets face only if the cropped file decodes; otherwise an earlier face
				// stays.
				imageID = cropID;
				fillFace();
				MediaUtil.setLocalImage(ivFace, imageID + type);
			}
			if (requestCode == 2) {
				// A missing extra reads as 0, which fillGender shows as its case 0.
				int gander = data.getIntExtra("Gender", 0);
				clientUser.setGender(gander);
				fillGender();
			}
			if (requestCode == 3) {
				Date date = (Date) data.getSerializableExtra("Birthday");
				clientUser.setBirthDay(date);
				tvBirdathday.setText(DateTimeUtil.formatDate(date));
			}
		}
	}

	/**
	 * If the download failed, the file does not decode, face stays null and the user must pick one
	 * by hand. The temporary ClientUser only carries the face to setUserFace. Progress is hidden
	 * in every case.
	 */
	public void doDownloadSnsFaceFinished(MessageObject msgObject) {
		fillFace();
		if (face != null) {
			ClientUser temp = new ClientUser();
			temp.setUserFace(face);
			MediaUtil.setUserFace(ivFace, temp, true);
		}
		hideInProcess();
	}

	/**
	 * The whole file is decoded just to read its size; a missing or unreadable file gives a null
	 * bitmap and leaves face as it was. The image URL is the local file name.
	 */
	private void fillFace() {
		File dir = BSApplication.getMediaCacheDir();
		File file = new File(dir, imageID + type);
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp != null) {
			face = new ImageFile();
			face.setImageFileId(imageID);
			face.setImageUrl(imageID + type);
			face.setStatus(2);
			face.setImageWidth(bmp.getWidth());
			face.setImageHeight(bmp.getHeight());
			face.setImageType(type);
		}
	}

	/**
	 * The local imageID holds a drawable id and is separate from the field; genders 0, 1 and 2
	 * each map to an icon and a label.
	 */
	private void fillGender() {
		int imageID = 0;
		String text = "";
		switch (clientUser.getGender()) {
		case 0:
			imageID = R.drawable.ic_gender_girl;
			text = "女";
			break;
		case 1:
			imageID = R.drawable.ic_gender_boy;
			text = "男";
			break;
		case 2:
			imageID = R.drawable.ic_gender_secret;
			text = "不告诉你";
			break;
		}

		tvGender.setCompoundDrawablePadding((int) ViewUtil.pixelFromDp(10));
		tvGender.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(imageID), null, null, null);
		tvGender.setText(text);
	}

	/**
	 * Back press does nothing; this class finishes itself only after a successful login.
	 */
	@Override
	public void onBackPressed() {

	}

}
