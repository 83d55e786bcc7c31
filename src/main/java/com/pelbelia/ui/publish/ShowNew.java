/*
 * Lets the user get a photo from the camera or the gallery, crops it to a square and passes it on
 * to EditPhoto. onActivityResult drives a chain of requests: camera (19) or pick (20) leads to a
 * crop (21). The crop's file becomes an ImageFile sent to EditPhoto under the caller's ReqCode,
 * and EditPhoto's result for codes 5, 7 and 23 goes back to the caller. The fields temUri, type
 * and imageID carry the source image, its extension and the crop's name between these steps.
 */
package com.pelbelia.ui.publish;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.RainbowID;

import java.io.File;

public class ShowNew extends BSActivity implements View.OnClickListener {
	String type;
	Uri temUri;
	int reqCode;
	String imageID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_show_new);
		// The window background is the screenShot bitmap scaled down to 70 by 70 and blurred with
		// radius 5.
		Bitmap scf = Bitmap.createScaledBitmap(screenShot, 70, 70, true);
		getWindow().setBackgroundDrawable(new BitmapDrawable(MediaUtil.fastblur(scf,5)));
		
		LinearLayout llPickPhoto = (LinearLayout) findViewById(R.id.llPickPhoto);
		LinearLayout llTakePhoto = (LinearLayout) findViewById(R.id.llTakePhoto);
		ImageView ivPhotoClose = (ImageView) findViewById(R.id.ivPhotoClose);
		
		llPickPhoto.setOnClickListener(this);
		llTakePhoto.setOnClickListener(this);
		ivPhotoClose.setOnClickListener(this);
		
		// -1 when the caller sent no ReqCode; only 4, 5, 7 and 23 lead on to EditPhoto after the
		// crop.
		reqCode = getIntent().getIntExtra("ReqCode", -1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llTakePhoto) {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With no app to take the picture, nothing happens on this tap.
			if (i.resolveActivity(getPackageManager()) != null) {
				type = ".jpg";
				File dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File file = new File(dirs, "Camera");
				// The camera writes the full photo to this file under DCIM/Camera, and temUri
				// keeps its location for the crop step.
				temUri = Uri.fromFile(new File(file, "" + RainbowID.newID() + type));
				i.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
				startActivityForResult(i, 19);
			}
		}

		if (v.getId() == R.id.llPickPhoto) {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 20);
		}

		if(v.getId() == R.id.ivPhotoClose){
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 19 || requestCode == 20) {
				if (requestCode == 20) {
					// The path from the DATA column is used only to take the extension, for
					// example ".png"; with no path or no extension the crop is named ".jpg", the
					// crop's own format.
					temUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA }; 
					Cursor cursor = getContentResolver().query(temUri, proj, null, null, null); 
					int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
					cursor.moveToFirst(); 
					String img_path = cursor.getString(actual_image_column_index); 
					cursor.close();
					type = MediaUtil.pickedType(img_path);
				}
				if(temUri!=null){
					imageID = RainbowID.newID();
					Uri cropedUri = Uri.fromFile(MediaUtil.createMedia(imageID + type));
					Intent cropintent = new Intent("com.android.camera.action.CROP"); 
					cropintent.setDataAndType(temUri, "image/*"); 
					cropintent.putExtra("crop", "true"); 
					cropintent.putExtra("aspectX", 1); 
					cropintent.putExtra("aspectY", 1); 
					// The 1:1 aspect with 1024 by 1024 output asks for a square crop. return-data
					// false with EXTRA_OUTPUT has the result written to cropedUri instead of
					// returned in the intent.
					cropintent.putExtra("outputX", 1024); 
					cropintent.putExtra("outputY", 1024); 
					cropintent.putExtra("return-data", false); 
					cropintent.putExtra(MediaStore.EXTRA_OUTPUT, cropedUri);
					startActivityForResult(cropintent, 21); 
				}
			}
			
			if (requestCode == 21) {
				File dir = BSApplication.getMediaCacheDir();
				// The crop is looked up by the same imageID + type name given to createMedia, and
				// it is decoded here only to fill in width and height.
				File file = new File(dir, imageID + type);
				Bitmap map = BitmapFactory.decodeFile(file.getAbsolutePath());
				Intent i = new Intent(ShowNew.this,EditPhoto.class);
				ImageFile img = new ImageFile();
				img.setImageFileId(imageID);
				img.setImageUrl(imageID + type);
				img.setStatus(2);
				img.setImageWidth(map.getWidth());
				img.setImageHeight(map.getHeight());
				img.setImageType(type);
				// Codes 5, 7 and 23 wait for EditPhoto's result, and 7 and 23 also forward the
				// caller's Product. Code 4 hands over and closes this screen at once.
				if(reqCode == 5){
					i.putExtra("Image", img);
					i.putExtra("ReqCode", reqCode);
					startActivityForResult(i, reqCode);
				}
				if(reqCode == 7 || reqCode == 23){
					i.putExtra("Image", img);
					i.putExtra("ReqCode", reqCode);
					i.putExtra("Product", getIntent().getSerializableExtra("Product"));
					startActivityForResult(i, reqCode);
				}
				if(reqCode == 4){
					i.putExtra("Image", img);
					i.putExtra("ReqCode", reqCode);
					startActivity(i);
					finish();
				}
			}
			
			// EditPhoto's result arrives under the caller's code, and the Product it returns is
			// copied into this screen's own intent to be passed back.
			if(requestCode == 5
					|| requestCode == 7 
					|| requestCode == 23){
				setResult(RESULT_OK, getIntent().putExtra("Product", 
						data.getSerializableExtra("Product")));
				finish();
			}
			
		} else {
			// A cancel from EditPhoto with code 5 or 7 closes this screen; other cancels leave it
			// open.
			if(requestCode == 5 || requestCode == 7){
				finish();
			}
		}
		
	}

	
	/**
	 * Every close, including the one after EditPhoto returns, fades instead of using the default
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
