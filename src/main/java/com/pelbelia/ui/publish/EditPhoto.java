/*
 * Lets the user place brand and price tags on a product photo and attach a short voice note, then
 * hands the edited product on. Touching the photo drops a pending TagView at the touch point. The
 * brand search panel or the price screen (request 16) then turns it into a brand or price tag. The
 * ReqCode extra picks how the product is built in onCreate and where btnOKClick sends it. Holding
 * the record button drives a state field (0 none, 1 recording, 2 recorded, 3 playing) that touch,
 * context menu, lifecycle and proximity sensor callbacks all read, while one Timer feeds second
 * counters to the UI through uiHandler.
 */
package com.pelbelia.ui.publish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.AudioFile;
import com.pelbelia.domain.Brand;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Tag;
import com.pelbelia.svc.BrandSvc;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.DateTimeUtil;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;
import com.pelbelia.widget.AutoListView;
import com.pelbelia.widget.TagView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class EditPhoto extends BSActivity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, View.OnTouchListener, DialogInterface.OnClickListener,
		SearchView.OnQueryTextListener, SearchView.OnCloseListener, AdapterView.OnItemClickListener,
		AutoListView.AutoListViewListener, SensorEventListener {
	
	/**
	 * Copied from the ReqCode extra, or -1 when absent. It chooses both how product is set up in
	 * onCreate and where btnOKClick sends it.
	 */
	int reqCode;
	ImageFile image;
	/**
	 * Filled when the activity object is built and reloaded each time initBrandSelect opens the
	 * search panel. LocalBrandAdapter reads this field directly, so reassigning it and calling
	 * notifyDataSetChanged is enough to refresh the list.
	 */
	List<Brand> localBrands = BrandSvc.myBrands();
	/**
	 * Remote search results. Row 0 of RemoteBrandAdapter is the create-brand row, so adapter row r
	 * shows element r - 1.
	 */
	List<Brand> remoteBrands = new ArrayList<Brand>();
	Product product;
	// Audio
	AudioManager audioManager;
	/**
	 * Audio state: 0 nothing recorded, 1 recording, 2 a recording exists, 3 playing it. onTouch,
	 * onContextItemSelected and onPause all branch on it.
	 */
	int state;

	/**
	 * Target of the next recording and source of playback. audioID names the file as audioID +
	 * ".m4a", and the same id becomes the AudioFile id stored on the product.
	 */
	File audioFile;
	String audioID;

	/**
	 * Holds seconds and is reused three ways: counted up while recording, set to the measured
	 * length when recording stops, and counted down while playing.
	 */
	int audioLength;
	/**
	 * Page index for remote brand search. It is reset to 0 on each new query and increased by
	 * onLoad.
	 */
	int pi;
	Uri cropedUri;

	// media player
	MediaPlayer mPlayer;
	// media recorder
	MediaRecorder mRecorder;
	// sensor manager
	SensorManager mSensorManager;
	Sensor mSensor;
	// layout
	LayoutInflater mInflater;
	/**
	 * The tag placed by the last touch on the photo that has not yet been given a brand or price.
	 * Each path that completes a tag sets this back to null.
	 */
	TagView ivAddingTag;
	/**
	 * Created on the main thread in onCreate. TimerTask bodies run on the Timer's own thread, so
	 * they post through this handler to update TextViews on the UI thread.
	 */
	Handler uiHandler;
	Button btnOK;
	LinearLayout llRecording;
	TextView tvRecodeTip;
	TextView tvRecodingTip;
	LinearLayout llAddTag;
	LinearLayout llPlaying;
	ImageView ivRecoding;
	ImageView ivAddBrand;
	ImageView ivAddPrice;
	ImageView ivPlaying;
	TextView tvPlayingTip;
	ImageView ivRecode;
	// main
	ImageView ivProdPhoto;
	RelativeLayout rlProdPhoto;
	// Search
	LinearLayout llSearchBrands;
	SearchView svBrandSearch;
	ListView lvLocalBrands;
	LocalBrandAdapter localBrandAdapter;
	AutoListView lvRemoteBrands;
	RemoteBrandAdapter remoteBrandAdapter;

	/**
	 * One timer serves the whole screen. Each recording or playback schedules a fresh
	 * audioTimerTask on it and cancels only that task when it ends.
	 */
	Timer audioTimer;
	TimerTask audioTimerTask;

	/**
	 * Views are looked up before the product is read, because the later steps draw the photo, the
	 * saved recording and the existing tags into them. The intent must carry ReqCode 4, 5, 6, 7 or
	 * 23, since every step after these branches reads product.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.a_edit_photo);
		// initialize activity
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		ivProdPhoto = (ImageView) findViewById(R.id.ivProdPhoto);
		ViewUtil.makeViewFullSize(ivProdPhoto);
		rlProdPhoto = (RelativeLayout) findViewById(R.id.rlProdPhoto);
		rlProdPhoto.setOnTouchListener(this);
		ViewUtil.makeViewFullSize(rlProdPhoto);
		llAddTag = (LinearLayout) findViewById(R.id.llAddTag);
		llAddTag.setVisibility(View.INVISIBLE);
		llAddTag.setOnClickListener(this);
		ivAddBrand = (ImageView) findViewById(R.id.ivAddBrand);
		ivAddBrand.setOnClickListener(this);
		ivAddPrice = (ImageView) findViewById(R.id.ivAddPrice);
		ivAddPrice.setOnClickListener(this);
		// Search
		llSearchBrands = (LinearLayout) findViewById(R.id.llSearchBrands);
		svBrandSearch = (SearchView) findViewById(R.id.svBrandSearch);
		svBrandSearch.setOnQueryTextListener(this);
		svBrandSearch.setOnSearchClickListener(this);
		svBrandSearch.setIconifiedByDefault(true);
		lvLocalBrands = (ListView) findViewById(R.id.lvLocalBrands);
		localBrandAdapter = new LocalBrandAdapter();
		lvLocalBrands.setAdapter(localBrandAdapter);
		lvLocalBrands.setOnItemClickListener(this);
		lvLocalBrands.setOnTouchListener(this);
		lvRemoteBrands = (AutoListView) findViewById(R.id.lvRemoteBrands);
		remoteBrandAdapter = new RemoteBrandAdapter();
		// Refresh is switched off here and onRefresh does nothing; onLoad fetches further pages.
		lvRemoteBrands.setRefreshEnable(false);
		lvRemoteBrands.setAdapter(remoteBrandAdapter);
		lvRemoteBrands.setOnItemClickListener(this);
		lvRemoteBrands.setAutoListViewListener(this);
		lvRemoteBrands.setOnTouchListener(this);
		// Audio
		llRecording = (LinearLayout) findViewById(R.id.llRecording);
		llRecording.setVisibility(View.INVISIBLE);
		ivRecode = (ImageView) findViewById(R.id.ivRecode);
		ivRecode.setOnTouchListener(this);
		tvRecodeTip = (TextView) findViewById(R.id.tvRecodeTip);
		ivRecoding = (ImageView) findViewById(R.id.ivRecoding);
		tvRecodingTip = (TextView) findViewById(R.id.tvRecodingTip);
		llPlaying = (LinearLayout) findViewById(R.id.llPlaying);
		llPlaying.setVisibility(View.INVISIBLE);
		llPlaying.setOnClickListener(this);
		ivPlaying = (ImageView) findViewById(R.id.ivPlaying);
		tvPlayingTip = (TextView) findViewById(R.id.tvPlayingTip);
		// Timer
		uiHandler = new Handler();
		// Initialize data
		reqCode = getIntent().getIntExtra("ReqCode", -1);
		// Codes 4 and 5 start a new product with a fresh id and status 1; codes 6, 7 and 23 edit
		// the product passed in, and 23 also drops its existing tags so they are placed again from
		// scratch.
		if (reqCode == 4 || reqCode == 5) {
			product = new Product();
			product.setProductId(RainbowID.newID());
			product.setStatus(1);
		}
		if (reqCode == 6 || reqCode == 7) {
			product = (Product) getIntent().getSerializableExtra("Product");
		}
		if(reqCode==23){
			product = (Product) getIntent().getSerializableExtra("Product");
			product.setProductTags(new ArrayList<Tag>());
		}
		// Image
		if (getIntent().hasExtra("Image")) {
			image = (ImageFile) getIntent().getSerializableExtra("Image");
			product.setProductPhotoe(image);
		}
		if (product.getProductPhotoe() != null) {
			MediaUtil.setLocalImage(ivProdPhoto, product.getProductPhotoe().getImageUrl());
		}
		// init audio
		if (product.getProductAudio() != null) {
			audioID = product.getProductAudio().getAudioeFileId();
			audioFile = MediaUtil.localMedia(product.getProductAudio().getAudioUrl());
			ivRecode.setImageResource(R.drawable.ic_play_audio);
			state = 2;
			audioLength = product.getProductAudio().getAudioLength().intValue();
			tvRecodeTip.setText(String.format("已录 %d\"", audioLength));
			registerForContextMenu(ivRecode);
		} else {
			audioID = RainbowID.newID();
			audioFile = MediaUtil.createMedia(audioID + ".m4a");
		}
		audioTimer = new Timer();
		// Draw Tags
		if (product.getProductTags() != null) {
			for (Tag tag : product.getProductTags()) {
				TagView.init(tag, rlProdPhoto, true);
			}
		}
		rlProdPhoto.invalidate();
		// New brands created in the search panel are appended to this list, so it must exist
		// before the first onItemClick.
		if (product.getAddedBrands() == null) {
			product.setAddedBrands(new ArrayList<Brand>());
		}
	}

	@Override
	protected void onResume() {
		// The proximity sensor is only listened to while the screen is in the foreground; onPause
		// unregisters it.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		// An open recording or playback is closed when the screen leaves the foreground. This
		// releases the recorder or player and moves state back to 0 or 2.
		if (state == 1) {
			stopRecording();
		}
		if (state == 3) {
			stopPlaying();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Undoes the earpiece routing that onSensorChanged may have switched on.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			btnOKClick();
		}
		// Tapping the tag-type panel cancels the pending tag: its view is taken off the photo and
		// the panel is hidden.
		if (v.getId() == R.id.llAddTag) {
			if (ivAddingTag != null) {
				rlProdPhoto.removeView(ivAddingTag);
			}
			llAddTag.setVisibility(View.INVISIBLE);
			llAddTag.bringToFront();
		}
		if (v.getId() == R.id.ivAddBrand) {
			initBrandSelect();
		}
		if (v.getId() == R.id.ivAddPrice) {
			llAddTag.setVisibility(View.INVISIBLE);
			Intent i = new Intent(this, ChoosePrice.class);
			// 16 is the request code that onActivityResult checks for a chosen price.
			startActivityForResult(i, 16);
		}
		if (v.getId() == R.id.llPlaying) {
			stopPlaying();
		}
	}

	/**
	 * Opens the brand search panel in an empty state: the field is expanded with an empty query
	 * and the keyboard up, remote results are cleared and hidden, and the local list is reloaded
	 * from BrandSvc and shown. onBackPressed also calls this to step back from remote results.
	 */
	private void initBrandSelect() {
		llAddTag.setVisibility(View.INVISIBLE);
		svBrandSearch.setIconified(false);
		svBrandSearch.requestFocus();
		svBrandSearch.requestFocusFromTouch();
		svBrandSearch.setQueryHint("搜索内容");
		svBrandSearch.setQuery("", false);
		showSoftKeyBoard(svBrandSearch);
		llSearchBrands.setVisibility(View.VISIBLE);
		llSearchBrands.bringToFront();
		lvRemoteBrands.setVisibility(View.GONE);
		remoteBrands = new ArrayList<Brand>();
		remoteBrandAdapter.notifyDataSetChanged();
		lvLocalBrands.setVisibility(View.VISIBLE);
		localBrands = BrandSvc.myBrands();
		localBrandAdapter.notifyDataSetChanged();
	}

	/**
	 * Tags are read back from the TagView children of the photo, so only completed tags count
	 * toward the limits. For example, two brand tags plus one price tag pass, while ten brand tags
	 * plus one price tag make eleven and are refused. On success, ReqCode 4 opens EditProduct and
	 * closes this screen, 7 and 23 return the product to the caller, and 5 and 6 open EditProduct
	 * for a result.
	 */
	private void btnOKClick() {
		// Collect the tags and count the brand and price tags
		if (ivAddingTag != null) {
			rlProdPhoto.removeView(ivAddingTag);
		}
		final List<Tag> tags = new ArrayList<Tag>();
		int brandCount = 0;
		int priceCount = 0;
		for (int i = 0; i < rlProdPhoto.getChildCount(); i++) {
			View view = rlProdPhoto.getChildAt(i);
			if (view instanceof TagView) {
				TagView tagView = (TagView) view;
				Tag tag = tagView.tagValue();
				// A TagView whose tagValue is null is skipped and counts toward nothing.
				if(tag != null)
				{
					tags.add(tag);
					if (tag.getTagType().intValue() == TagView.TagType.TagTypeBrand.ordinal()) {
						brandCount++;
					}
					if (tag.getTagType().intValue() == TagView.TagType.TagTypePrice.ordinal()) {
						priceCount++;
					}
				}
				
			}
		}
		// The checks run in this order, so only the first one that fails is shown.
		if (brandCount <= 0) {
			Toast.makeText(this, "至少添加一个品牌标签", Toast.LENGTH_SHORT).show();
		} else if (priceCount <= 0) {
			Toast.makeText(this, "至少添加一个价格标签", Toast.LENGTH_SHORT).show();
		} else if (tags.size() > 10) {
			Toast.makeText(this, "标签总数不能超过10个", Toast.LENGTH_SHORT).show();
		} else {
			product.setProductTags(tags);
			if (reqCode == 4) {
				Intent intent = new Intent(this, EditProduct.class);
				intent.putExtra("Product", product);
				intent.putExtra("ReqCode", reqCode);
				startActivity(intent);
				this.finish();
			}
			if (reqCode == 7||reqCode == 23) {
				getIntent().putExtra("Product", product);
				setResult(RESULT_OK, getIntent());
				finish();
			}
			if (reqCode == 5 || reqCode == 6) {
				Intent intent = new Intent(this, EditProduct.class);
				intent.putExtra("Product", product);
				intent.putExtra("ReqCode", reqCode);
				// The request code is the ReqCode itself, which onActivityResult uses to tell a
				// finished request 5 from a request 6.
				startActivityForResult(intent, reqCode);
			}
		}
	}

	/**
	 * Shared by the photo, the record button and both brand lists. Returning true consumes the
	 * event; the lists get false so their own scrolling and item clicks still work.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// add tag
		if (v.getId() == R.id.rlProdPhoto && event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each press on the photo starts a new pending tag at the touch point and shows the
			// brand/price panel above it.
			ivAddingTag = TagView.init(EditPhoto.this, event.getX(), event.getY(), (ViewGroup) v);
			llAddTag.setVisibility(View.VISIBLE);
			llAddTag.bringToFront();
		}
		// Audio
		if (v.getId() == R.id.ivRecode) {
			v.performClick();
			// The record button is push-to-talk: a press in state 0 starts recording, a release in
			// state 1 stops it, and a press in state 2 opens the delete/play menu. In state 3
			// touches do nothing here; tapping llPlaying stops playback instead.
			switch (state) {
			case 0:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecoding();
				}
				break;
			case 1:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecording();
				}
				break;
			case 2:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.showContextMenu();
				}
				break;
			}
		}
		// Close soft keyboard
		if (v.getId() == R.id.lvRemoteBrands || v.getId() == R.id.lvLocalBrands) {
			v.performClick();
			// Dragging either list takes focus from the search field and hides the keyboard.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				svBrandSearch.clearFocus();
				hideSoftKeyBoard(svBrandSearch);
			}
			return false;
		}
		return true;
	}

	// Search ListView
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchBrands(query);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		searchBrands(newText);
		return false;
	}

	/**
	 * Runs on every change of the query text. Empty text shows local brands. Any other text shows
	 * the remote list, resets pi and asks ThreadManager for page 0.
	 */
	private void searchBrands(String query) {
		if (ValueUtil.isEmpty(query)) {
			lvLocalBrands.setVisibility(View.VISIBLE);
			lvRemoteBrands.setVisibility(View.GONE);
			lvLocalBrands.bringToFront();
		} else {
			lvLocalBrands.setVisibility(View.GONE);
			lvRemoteBrands.setVisibility(View.VISIBLE);
			lvRemoteBrands.bringToFront();
			pi = 0;
			ThreadManager.doSearchBrands(this, query, pi, true);
			remoteBrandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Requests the next page for the current query text. pi is increased before the request,
	 * whatever its outcome.
	 */
	@Override
	public void onLoad() {
		pi += 1;
		ThreadManager.doSearchBrands(this, svBrandSearch.getQuery().toString(), pi, true);
	}

	public void doSearchBrandsFinished(MessageObject msgObject) {
		// Only OPERATION_SUCCESS changes the list. A result with num0 of 0 replaces it, and others
		// append. stopLoad runs in every case so the loading footer always ends.
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (msgObject.num0.intValue() == 0) {
				// The result list object itself becomes remoteBrands, so later pages are appended
				// to it.
				remoteBrands = (List<Brand>) msgObject.list0;
				lvRemoteBrands.reset();
			} else {
				this.remoteBrands.addAll((Collection<? extends Brand>) msgObject.list0);
			}
			remoteBrandAdapter.notifyDataSetChanged();
			
			showGuide(svBrandSearch, false, "GDPhotoEditKey", R.drawable.guide_12_03, false, 0,5);
		}
		lvRemoteBrands.stopLoad();
	}

	/**
	 * Each branch that accepts a brand turns the pending tag into a brand tag, clears ivAddingTag
	 * and hides the keyboard. A row should therefore only be reachable after a touch on the photo
	 * has set a pending tag.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A local brand gets the current date as its create date and is passed to
		// BrandSvc.resetObject before tagging, with TagSrcNew as the source.
		if (parent.getId() == R.id.lvLocalBrands) {
			llSearchBrands.setVisibility(View.INVISIBLE);
			Brand brand = localBrands.get(position);
			brand.setCreateDate(DateTimeUtil.currentDate());
			BrandSvc.resetObject(brand);
			ivAddingTag.reset(TagView.TagType.TagTypeBrand, TagView.TagSrc.TagSrcNew, TagView.TagDirect.TagDirectLeft, brand.getBrandName());
			ivAddingTag = null;
			llAddTag.bringToFront();
			hideSoftKeyBoard(svBrandSearch);
		}
		if (parent.getId() == R.id.lvRemoteBrands) {
			// Positions here run one ahead of RemoteBrandAdapter rows. Position 1 is adapter row
			// 0, the create-brand row, and any position p of 2 or more is remoteBrands element p -
			// 2; for example, position 3 picks element 1.
			if (position == 1) {
				// The brand name is the trimmed query. If it is empty, or longer than 50
				// characters after trimming, a toast is shown and the search panel stays open.
				if (ValueUtil.isEmpty(svBrandSearch.getQuery())) {
					Toast.makeText(this, "请输入品牌名称", Toast.LENGTH_SHORT).show();
				} else if (ValueUtil.trim(svBrandSearch.getQuery()).length() > 50) {
					Toast.makeText(this, "品牌名称不能超过50个字符", Toast.LENGTH_SHORT).show();
				} else {
					llSearchBrands.setVisibility(View.INVISIBLE);
					Brand brand = new Brand();
					brand.setBrandId(RainbowID.newID());
					brand.setBrandName(ValueUtil.trim(svBrandSearch.getQuery()));
					// The new brand is kept in two places: the product's added-brands list, which
					// travels with the product, and BrandSvc.
					brand.setStatus(2);
					brand.setCreateDate(DateTimeUtil.currentDate());
					brand.setCreateBy(ClientUserSvc.loginUserID());
					product.getAddedBrands().add(brand);
					BrandSvc.addNew(brand);
					ivAddingTag.reset(TagView.TagType.TagTypeBrand, TagView.TagSrc.TagSrcNew, TagView.TagDirect.TagDirectLeft, brand.getBrandName());
					ivAddingTag = null;
					llAddTag.bringToFront();
					hideSoftKeyBoard(svBrandSearch);
				}
			} else {
				Brand brand = (Brand) parent.getAdapter().getItem(position);
				llSearchBrands.setVisibility(View.INVISIBLE);
				lvRemoteBrands.setVisibility(View.GONE);
				brand = this.remoteBrands.get(position - 2);
				ivAddingTag.reset(TagView.TagType.TagTypeBrand, TagView.TagSrc.TagSrcSel, TagView.TagDirect.TagDirectLeft, brand.getBrandName());
				ivAddingTag = null;
				llAddTag.bringToFront();
				hideSoftKeyBoard(svBrandSearch);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 16) {
				// The price screen returns its choice in the Price extra, which becomes the tag's
				// text.
				ivAddingTag.reset(TagView.TagType.TagTypePrice, TagView.TagSrc.TagSrcSel, TagView.TagDirect.TagDirectLeft, data.getStringExtra("Price"));
				ivAddingTag = null;
				llAddTag.bringToFront();
			}
			// Only a result for request 5 is passed back to the caller. For codes 5 and 6, an
			// EditProduct result that is not OK closes this screen as well.
			if (requestCode == 5) {
				setResult(RESULT_OK, getIntent().putExtra("Product", data.getSerializableExtra("Product")));
				finish();
			}
		} else {
			if (requestCode == 5 || requestCode == 6) {
				this.finish();
			}
			// A cancelled price choice removes the pending tag, so no blank tag is left on the
			// photo.
			if (requestCode == 16 && ivAddingTag != null) {
				rlProdPhoto.removeView(ivAddingTag);
				ivAddingTag = null;
				llAddTag.bringToFront();
			}
			hideSoftKeyBoard(svBrandSearch);
		}
	}

	// Audio
	private void startRecoding() {
		synchronized (product) {
			state = 1;
			llRecording.setVisibility(View.VISIBLE);
			ivRecode.bringToFront();
			tvRecodeTip.setText("松开结束");
			// Media recorder
			mRecorder = new MediaRecorder();
			try {
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mRecorder.setOutputFile(audioFile.getPath());
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mRecorder.setMaxDuration(2 * 60 * 1000);
				mRecorder.prepare();
				// Listen for recorder info
				mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
							stopRecording();
						}
					}
				});
				mRecorder.start();
			} catch (IOException e) {
				Log.e("EditPhoto-StartRecode", "start failed");
			}
			// text timer
			audioLength = 0;
			tvRecodingTip.setText(String.format("%d\"", audioLength));
			audioTimerTask = new TimerTask() {
				@Override
				public void run() {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							audioLength++;
							String tip;
							if (audioLength < 110) {
								tip = String.format(Locale.CHINA, "%d\"", audioLength);
							} else {
								tip = String.format(Locale.CHINA, "还剩%d\"", 120 - audioLength);
							}
							tvRecodingTip.setText(tip);
						}
					});
				}
			};
			audioTimer.schedule(audioTimerTask, 1 * 1000, 1 * 1000);
		}
	}

	/**
	 * Acts only while a recorder exists, and sets it to null, so later calls do nothing. The
	 * length is measured by opening the file with a MediaPlayer, rounding up only when the
	 * remainder passes 400 ms: 2450 ms gives 3, and 1400 ms gives 1. Under 2 seconds the recording
	 * is dropped and state returns to 0. Otherwise state becomes 2 and an AudioFile naming audioID
	 * + ".m4a" is set on the product.
	 */
	private void stopRecording() {
		synchronized (product) {
			if (mRecorder != null) {
				try {
					mRecorder.stop();
					mRecorder.release();
					mRecorder = null;
				} catch (Exception e) {
					Log.e("EditPhoto-StopRecording", "stop failed");
				}
				audioTimerTask.cancel();
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(audioFile.getPath());
					player.prepare();
					// If the player cannot read the file, the exception is swallowed and
					// audioLength keeps the counter's last value.
					audioLength = player.getDuration() / 1000 + (player.getDuration() % 1000 > 400 ? 1 : 0);
				} catch (Exception e) {
				} finally {
					player.release();
				}
				if (audioLength < 2) {
					audioLength = 0;
					state = 0;
					tvRecodeTip.setText(R.string.audio_press_to_recode);
					Toast.makeText(this, "录音太短", Toast.LENGTH_SHORT).show();
				} else {
					ivRecode.setImageResource(R.drawable.ic_play_audio);
					state = 2;
					tvRecodeTip.setText(String.format("已录 %d\"", audioLength));

					AudioFile prodAudio = new AudioFile();
					prodAudio.setAudioeFileId(audioID);
					prodAudio.setAudioLength((double) audioLength);
					prodAudio.setAudioType(".m4a");
					prodAudio.setAudioUrl(audioID + ".m4a");
					prodAudio.setStatus(2);
					product.setProductAudio(prodAudio);

					// the context menu offers delete and play for the recording
					registerForContextMenu(ivRecode);
				}
				llRecording.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Items are told apart by their order value: 0 delete, 1 play, 2 cancel. All three share the
	 * button's id.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, v.getId(), 0, "删除此录音");
		menu.add(0, v.getId(), 1, "试听此录音");
		menu.add(0, v.getId(), 2, "取消");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getOrder() == 0) {
			if (state == 2) {
				// Delete does not remove the old file; it points audioID and audioFile at a new
				// one, and the product loses its audio.
				audioID = RainbowID.newID();
				audioFile = MediaUtil.createMedia(audioID + ".m4a");
				ivRecode.setImageResource(R.drawable.ic_take_audio);
				tvRecodeTip.setText(R.string.audio_press_to_recode);
				state = 0;
				product.setProductAudio(null);
				unregisterForContextMenu(ivRecode);
			}
		} else if (item.getOrder() == 1) {
			if (state == 2) {
				startPlaying();
			}
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	// start playing
	private void startPlaying() {
		state = 3;
		llPlaying.setVisibility(View.VISIBLE);
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(audioFile.getPath());
			mPlayer.prepare();
			mPlayer.start();
			audioLength = mPlayer.getDuration() / 1000 + (mPlayer.getDuration() % 1000 > 0 ? 1 : 0);
			mPlayer.setOnCompletionListener(this);
			// text timer
			audioTimerTask = new TimerTask() {
				public void run() {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							tvPlayingTip.setText(String.format("%d\"", audioLength));
							if (audioLength > 0) {
								audioLength--;
							}
						}
					});
				}
			};
			audioTimer.schedule(audioTimerTask, 0 * 1000, 1 * 1000);
			ivPlaying.setBackgroundResource(R.drawable.audio_playing_animation);
			AnimationDrawable playinAnimation = (AnimationDrawable) ivPlaying.getBackground();
			playinAnimation.start();
		} catch (IOException e) {
			Log.e("PhotoEdit-startPlaying", "prepare() failed");
		}
	}

	/**
	 * Returns to state 2 and releases the player. Completion, a tap on llPlaying, onPause and the
	 * sensor all end playback through here.
	 */
	private void stopPlaying() {
		if (mPlayer != null) {
			state = 2;
			mPlayer.release();
			mPlayer = null;
			// A first play whose prepare failed set no animation, nor a countdown if nothing was
			// recorded here.
			if (audioTimerTask != null) {
				audioTimerTask.cancel();
			}
			llPlaying.setVisibility(View.INVISIBLE);
			AnimationDrawable playinAnimation = (AnimationDrawable) ivPlaying.getBackground();
			if (playinAnimation != null) {
				playinAnimation.stop();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlaying();
	}

	// end audio
	@Override
	public void onBackPressed() {
		if (rlGuideContainer != null) {
			super.onBackPressed();
		} else {
			if (llSearchBrands.getVisibility() == View.VISIBLE) {
				if (lvRemoteBrands.getVisibility() == View.VISIBLE) {
					initBrandSelect();
				} else {
					llSearchBrands.setVisibility(View.INVISIBLE);
					rlProdPhoto.removeView(ivAddingTag);
					ivAddingTag = null;
					hideSoftKeyBoard(svBrandSearch);
				}
			} else {
				if (reqCode == 4) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("是否取消?");
					builder.setPositiveButton("是", this);
					builder.setNegativeButton("否", this);
					builder.show();
				} else {
					this.finish();
				}
			}
		}
	}

	/**
	 * Answers the confirmation dialog that onBackPressed shows for ReqCode 4.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// DialogInterface.BUTTON_POSITIVE is the "yes" button.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * Lists localBrands using one cell layout. The BrandHolder stored as a recycled cell's tag
	 * saves a second findViewById.
	 */
	class LocalBrandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return localBrands.size();
		}

		@Override
		public Object getItem(int position) {
			return localBrands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cell, ViewGroup arg2) {
			BrandHolder holder = null;
			if (cell != null) {
				holder = (BrandHolder) cell.getTag();
			}
			if (holder == null) {
				cell = mInflater.inflate(R.layout.v_photo_edit_brand_cell, null);
				holder = new BrandHolder();
				holder.tvBrandName = (TextView) cell.findViewById(R.id.tvBrandName);
				cell.setTag(holder);
			}
			holder.tvBrandName.setTextColor(Color.WHITE);
			holder.tvBrandName.setText(localBrands.get(position).getBrandName());
			return cell;
		}
	}

	/**
	 * Adds a first row that offers to create a brand named after the current query. The rows after
	 * it show remoteBrands shifted by one.
	 */
	class RemoteBrandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return remoteBrands.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return remoteBrands.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cell, ViewGroup arg2) {
			BrandHolder holder = null;
			if (cell != null) {
				holder = (BrandHolder) cell.getTag();
			}
			if (holder == null) {
				cell = mInflater.inflate(R.layout.v_photo_edit_brand_cell, null);
				holder = new BrandHolder();
				holder.tvBrandName = (TextView) cell.findViewById(R.id.tvBrandName);
				cell.setTag(holder);
			}
			if (position == 0) {
				holder.tvBrandName.setText(String.format(Locale.CHINA, "新建品牌:%s", svBrandSearch.getQuery()));
			} else {
				holder.tvBrandName.setText(remoteBrands.get(position - 1).getBrandName());
			}
			return cell;
		}
	}

	class BrandHolder {
		TextView tvBrandName;
	}

	/**
	 * A proximity reading equal to the sensor's maximum range is treated as nothing near, and
	 * audio goes to the speaker. Any closer reading switches to in-call mode on the earpiece, and
	 * a playback in progress is stopped and started again from the beginning.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
		if (distance == mSensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setSpeakerphoneOn(false);
			if (mPlayer != null && mPlayer.isPlaying()) {
				stopPlaying();
				startPlaying();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
