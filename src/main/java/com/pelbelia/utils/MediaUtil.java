package com.pelbelia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;

import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.AudioFile;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.widget.BSUserFace;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Media cache, image display, upload and the single playing audio clip. Every media file lives in
 * BSApplication.getMediaCacheDir() under its bare name (ImageFile.imageUrl / AudioFile.audioUrl).
 */
public class MediaUtil {

	private static final int[] COVERS = { R.drawable.img_cover_0, R.drawable.img_cover_1,
			R.drawable.img_cover_2, R.drawable.img_cover_3, R.drawable.img_cover_4 };
	private static final Bitmap[] userCenterBGs = new Bitmap[COVERS.length];

	/**
	 * The one clip playing (or being downloaded to play), and the button showing its state.
	 */
	private static MediaPlayer player;
	private static Button audioButton;
	private static String audioName;

	public static File createMedia(String name) {
		File dir = BSApplication.getMediaCacheDir();
		dir.mkdirs();
		return new File(dir, name);
	}

	public static File localMedia(String name) {
		return new File(BSApplication.getMediaCacheDir(), name);
	}

	/**
	 * The extension, with its dot, of a picked picture's path ("/x/photo.png" gives ".png"); a
	 * path that is missing or has no extension gives ".jpg", the crop's own format.
	 */
	public static String pickedType(String path) {
		return path != null && path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : ".jpg";
	}

	public static boolean isExists(String name) {
		return localMedia(name).exists();
	}

	public static void setRemoteImage(ImageView iv, String name) {
		setRemoteImage(iv, name, 1);
	}

	/**
	 * Shows the cached media, decoded with the given down-sampling factor. A missing file is
	 * downloaded; the view remembers the requested name and factor (it may be a recycled row) so
	 * that doDownloaded shows the file only if the view still wants it.
	 */
	public static void setRemoteImage(ImageView iv, String name, int sample) {
		showRemote(iv, name, sample, 0);
	}

	public static void setUserFace(BSUserFace v, ClientUser user) {
		setUserFace(v, user, false);
	}

	/**
	 * Shows the user's face, or the default face while there is none (or it is being downloaded).
	 * fullSize decodes the face at full resolution; small list avatars are down-sampled.
	 */
	public static void setUserFace(BSUserFace v, ClientUser user, boolean fullSize) {
		String name = user != null && user.getUserFace() != null ? user.getUserFace().getImageUrl()
				: null;
		showRemote(v, name, fullSize ? 1 : 3, R.drawable.img_user_face_normal);
	}

	private static void showRemote(ImageView iv, String name, int sample, int defaultRes) {
		iv.setTag(R.id.tag_media_src_key, name);
		iv.setTag(R.id.tag_img_simple_size_key, sample);
		if (name != null && isExists(name)) {
			showImage(iv, name, sample);
			return;
		}
		iv.setTag(R.id.tag_media_file_key, null);
		iv.setImageResource(defaultRes);
		if (name != null) {
			// The cache keeps the original; down-sampling happens when it is decoded.
			ThreadManager.downloadImage(name, iv, null);
		}
	}

	/**
	 * Decodes a cached file into the view; tag_media_file_key records the name shown.
	 */
	private static void showImage(ImageView iv, String name, int sample) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		iv.setImageBitmap(BitmapFactory.decodeFile(localMedia(name).getPath(), opts));
		iv.setTag(R.id.tag_media_file_key, name);
	}

	public static void setLocalImage(ImageView iv, String name) {
		iv.setTag(R.id.tag_media_src_key, name);
		iv.setTag(R.id.tag_img_simple_size_key, 1);
		showImage(iv, name, 1);
	}

	/**
	 * Code 49 on the UI thread, sent after every download attempt, failed ones included.
	 */
	public static void doDownloaded(MessageObject msgObject) {
		String name = msgObject.str0;
		if (name == null || !isExists(name)) {
			return;
		}
		ImageView iv = msgObject.srcImgView;
		if (iv != null && name.equals(iv.getTag(R.id.tag_media_src_key))
				&& !name.equals(iv.getTag(R.id.tag_media_file_key))) {
			showImage(iv, name, (Integer) iv.getTag(R.id.tag_img_simple_size_key));
		}
		if (msgObject.srcButton != null && msgObject.srcButton == audioButton
				&& name.equals(audioName) && player == null) {
			playCurrent();
		}
	}

	/**
	 * Backgrounds of the stretchable profile header, index 0 (unstretched) to 4.
	 */
	public static synchronized Bitmap getUserCenterBGs(int index) {
		if (userCenterBGs[index] == null) {
			userCenterBGs[index] = BitmapFactory.decodeResource(
					BSApplication.appContext.getResources(), COVERS[index]);
		}
		return userCenterBGs[index];
	}

	/**
	 * Decodes all header backgrounds; run once on the download thread at start-up.
	 */
	public static void initUserCenterBGs() {
		for (int i = 0; i < COVERS.length; i++) {
			getUserCenterBGs(i);
		}
	}

	/**
	 * Box blur (a horizontal and a vertical pass of width 2*radius+1); returns a new bitmap.
	 */
	public static Bitmap fastblur(Bitmap src, int radius) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);
		blurRows(pix, tmp, w, h, radius);
		blurRows(tmp, pix, h, w, radius);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Blurs each row of in (w by h, edges repeated) and writes the result transposed into out.
	 */
	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++) {
				add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16
						| (sum[2] / div) << 8 | sum[3] / div;
				add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
				add(sum, in[row + Math.max(x - r, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int p, int sign) {
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * (p >> 16 & 0xff);
		sum[2] += sign * (p >> 8 & 0xff);
		sum[3] += sign * (p & 0xff);
	}

	/**
	 * Uploads a local (status 2) image and returns the server's ImageFile that replaces it.
	 */
	public static ImageFile uploadImageData(ImageFile f) throws Exception {
		String url = String.format("media/upload_image.rest?id=%s&name=%s&w=%s&h=%s&type=%s",
				f.getImageFileId(), f.getImageUrl(), f.getImageWidth(), f.getImageHeight(),
				f.getImageType());
		return JsonUtil.objectFromJson(ImageFile.class, upload(url, f.getImageUrl()));
	}

	/**
	 * Uploads a local (status 2) recording and returns the server's AudioFile that replaces it.
	 */
	public static AudioFile uploadAudioData(AudioFile f) throws Exception {
		String url = String.format("media/upload_audio.rest?id=%s&name=%s&len=%s&type=%s",
				f.getAudioeFileId(), f.getAudioUrl(), f.getAudioLength(), f.getAudioType());
		return JsonUtil.objectFromJson(AudioFile.class, upload(url, f.getAudioUrl()));
	}

	/**
	 * Posts the cached file's bytes; a failure reply throws, which aborts the login or publish.
	 */
	private static JSONObject upload(String url, String name) throws Exception {
		JSONObject reply = RestClient.doPost(url, Files.readAllBytes(localMedia(name).toPath()));
		if (reply.getInt("code") != WebResultCode.OPERATION_SUCCESS) {
			throw new Exception(reply.getString("msg"));
		}
		return reply.getJSONObject("obj");
	}

	/**
	 * Plays a clip through the button; tapping the playing clip's button again stops it. A missing
	 * clip is downloaded first and played by doDownloaded.
	 */
	public static void setRemoteAudio(Button b, String name) {
		boolean same = b == audioButton && name.equals(audioName);
		stopCurrentAudioPlaying();
		if (same) {
			return;
		}
		audioButton = b;
		audioName = name;
		showAudioState(b, true);
		if (isExists(name)) {
			playCurrent();
		} else {
			ThreadManager.downloadAudio(name, b);
		}
	}

	public static void stopCurrentAudioPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (audioButton != null) {
			showAudioState(audioButton, false);
		}
		audioButton = null;
		audioName = null;
	}

	/**
	 * Plays the current clip again from the start, e.g. after the output moved to the earpiece.
	 */
	public static void restartCurrentAudioPlaying() {
		if (player != null) {
			player.release();
			player = null;
			playCurrent();
		}
	}

	private static void playCurrent() {
		try {
			player = new MediaPlayer();
			player.setDataSource(localMedia(audioName).getPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopCurrentAudioPlaying();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			RainbowLogger.error(e);
			stopCurrentAudioPlaying();
		}
	}

	/**
	 * The button's left icon: the audio_playing_animation frames while playing, else
	 * ic_play_in_list.
	 */
	private static void showAudioState(Button b, boolean playing) {
		b.setCompoundDrawablesWithIntrinsicBounds(
				playing ? R.drawable.audio_playing_animation : R.drawable.ic_play_in_list, 0, 0, 0);
		Drawable d = b.getCompoundDrawables()[0];
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}
}
