/*
 * Shows a bottom share sheet over a parent layout and shares an Article's first product through
 * ShareSDK. showInParent inflates the sheet, routes every button to onClick, and animates
 * llSnsShare's bottom margin up from minus the root height to 0. hide runs the reverse and
 * detaches the view on the last frame. WeChat, Moments, QQ and QZone are shared at once by
 * snsShare. Weibo first opens an editable text panel, renders a tagged share image in an AsyncTask
 * and authorizes if needed, and wbShare then sends the edited text with the article link. ShareSDK
 * callbacks are turned into Messages for uiHandler, which closes the progress indicator and shows
 * the result toasts.
 */
package com.pelbelia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.R;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.Tag;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ValueUtil;
import com.pelbelia.utils.ViewUtil;

import java.io.FileOutputStream;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class SnsShareView implements Handler.Callback, View.OnClickListener,PlatformActionListener {
	
	/**
	 * What codes the callbacks send to uiHandler; handleMessage switches on them, so the four
	 * values must stay distinct.
	 */
	private static final int MSG_SHARE_CANCEL = 13;
	private static final int MSG_SHARE_ERROR = 14;
	private static final int MSG_SHARE_COMPLETE = 15;
	private static final int MSG_SINA_SHARE_DONE = 16;
	
	static final int Width = 960;
	
	Platform platform;
	ViewGroup rootView;
	
	TextView tvShareWeibo;
	TextView tvShareWexin;
	TextView tvSharePYQ;
	TextView tvShareQQ;
	TextView tvShareQZone;
	
	Button btnCancel;
	
	Handler uiHandler;
	
	Article article;		// 要分享的惠秀
	
	BSActivity activity;
	
	boolean showing;		// 是否在显示中
	
	/************************************************************
	 * Description: 显示分享界面
	 * @param context
	 * @param root
	 * @param art
	 * @return
	 *************************************************************/
	public static SnsShareView show(BSActivity context, ViewGroup root, Article art) {
		SnsShareView sv = new SnsShareView(context, art);
		sv.showInParent(root);
		return sv;
	}
	
	Context context;
	
	public SnsShareView(Context context, Article art) {
		activity = (BSActivity) context;
		// The Handler binds to the looper of the constructing thread, so messages from the
		// ShareSDK callbacks are handled on that thread.
		uiHandler = new Handler(this);
		this.article = art;
		this.context = context;
	}
	
	View vSnsShare;
	LinearLayout llSnsShare;
	
	/**
	 * 根据父布局，生成相应的分享界面；
	 * 该分享界面作为最顶层布局显示
	 * @param parent
	 */
	public void showInParent(ViewGroup parent) {
		this.rootView = parent;
		// showing is true from here until the last frame of hide's animation, not just until hide
		// is called.
		showing = true;
		vSnsShare = LayoutInflater.from(context).inflate(R.layout.v_sns_share, null);
		tvShareWeibo = (TextView) vSnsShare.findViewById(R.id.tvShareWeibo);
		tvShareWeibo.setOnClickListener(this);
		tvShareWexin = (TextView) vSnsShare.findViewById(R.id.tvShareWexin);
		tvShareWexin.setOnClickListener(this);
		tvSharePYQ = (TextView) vSnsShare.findViewById(R.id.tvSharePYQ);
		tvSharePYQ.setOnClickListener(this);
		tvShareQQ = (TextView) vSnsShare.findViewById(R.id.tvShareQQ);
		tvShareQQ.setOnClickListener(this);
		tvShareQZone = (TextView) vSnsShare.findViewById(R.id.tvShareQZone);
		tvShareQZone.setOnClickListener(this);
		
		llSnsShare = (LinearLayout) vSnsShare.findViewById(R.id.llSnsShare);
		llSnsShare.setOnClickListener(this);
		btnCancel = (Button)vSnsShare.findViewById(R.id.btnCancel);		
		btnCancel.setOnClickListener(this);
		
		llWeiboShare = (LinearLayout) vSnsShare.findViewById(R.id.llWeiboShare);
		llWeiboShare.setOnClickListener(this);
		
		etWBShareContent = (EditText) vSnsShare.findViewById(R.id.etWBShareContent);
		
        tvWBShareOK = (TextView) vSnsShare.findViewById(R.id.tvWBShareOK);
        tvWBShareOK.setOnClickListener(this);
        tvWBShareCancel = (TextView) vSnsShare.findViewById(R.id.tvWBShareCancel);
        tvWBShareCancel.setOnClickListener(this);
		
		
		// A tap on the full-screen backdrop outside the sheet closes it.
		vSnsShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		// 先初始位置，再进行移动, 达到动画效果
		llSnsShare.layout(0, rootView.getHeight(), 0, rootView.getHeight() + llSnsShare.getHeight());
		rootView.addView(vSnsShare, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootView.bringChildToFront(vSnsShare);
	
		// 移动分享的布局，显示分享界面， 使用RelativeLayout来布局
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llSnsShare.getLayoutParams();
		// Parks the sheet one full root height below its resting place before it is attached; for
		// example, a root of 1000 gives bottomMargin -1000.
		param.bottomMargin = - rootView.getHeight();
		llSnsShare.setLayoutParams(param);
        final Animation amin = new Animation() {
			
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llSnsShare.getLayoutParams();
				// Each frame rewrites the margin, so the sheet really moves in layout rather than
				// only being drawn offset. With a root of 1000 and time 0.25 the margin is -750,
				// and at time 1 it is 0.
				param.bottomMargin = (int) (- rootView.getHeight() * (1 - interpolatedTime));
				llSnsShare.setLayoutParams(param);
			}
		};
        amin.setDuration(200);
        amin.setFillAfter(true);		// 保存移动效果
        llSnsShare.startAnimation(amin);			
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// A tap on the sheet itself and the cancel button both fall through to the same case:
			// hide the sheet and drop the keyboard.
			case R.id.llSnsShare:				
			case R.id.btnCancel:		
			{
				hide();
				activity.hideSoftKeyBoard(etWBShareContent);
				break;
			}
			case R.id.tvShareWeibo:{
				// Weibo does not share at once; it opens the text panel, and the share is sent
				// later from tvWBShareOK.
				initWBShare();
				break;
			}
			case R.id.tvShareWexin:				
				snsShare(Wechat.NAME);					
				break;
			case R.id.tvSharePYQ:{
				snsShare(WechatMoments.NAME);
				break;
			}				
			case R.id.tvShareQQ: {				
				snsShare(QQ.NAME);
				break;
			}				
			case R.id.tvShareQZone:{				
				snsShare(QZone.NAME);				
				break;
			}
			// The Weibo panel's backdrop and its cancel button close only that panel; the outer
			// sheet stays open.
			case R.id.llWeiboShare:
			case R.id.tvWBShareCancel:{
				llWeiboShare.setVisibility(View.INVISIBLE);
				activity.hideSoftKeyBoard(etWBShareContent);
				break;
			}
				
			case R.id.tvWBShareOK:
				// Falls through into default, which only breaks.
				wbShare();
			default:
				break;
		}
	}
	
	/*****************************************************
	 * 添加微博分享
	 ****************************************************/
	LinearLayout llWeiboShare;
	EditText etWBShareContent;
 
	String weiboShareImagePath;
	TextView tvWBShareOK;
	TextView tvWBShareCancel;
	
	private void initWBShare(){
	    llWeiboShare.setVisibility(View.VISIBLE);
	    
        // The template holds two %s placeholders worth 4 characters. The +4 in the length budget
        // below adds them back, since they are replaced rather than kept.
        String contentTemp = "我分享一篇来自百秀的文章《%s》。%s... ";
        String artTitle = article.getArticleTitle();
        String urlStr = String.format("http://%s/art/%s", "share-host.example", article.getArticleId());
        // Requires the article to have at least one product; get(0) throws on an empty list.
        Product prod = article.getArticleProducts().get(0);
        String firstDesc = "";
        if(!ValueUtil.isEmpty(prod.getProductDescription()))
        {
           firstDesc = ValueUtil.solidText(prod.getProductDescription());
        }
        String appended = String.format(" @shopdemo %s", urlStr);
        // Room left for the description in a 140-character post. The template's 23 characters
        // count minus its 4 placeholder characters, and the title and link suffix are also
        // subtracted. For example, a title of 10 and a suffix of 40 give 140 - 10 - 23 + 4 - 40 =
        // 71. A long title clamps this to 0 and drops the description.
        int conlength = Math.max(0, 140 - artTitle.length()-contentTemp.length()+4-appended.length());
        if (conlength < firstDesc.length()) {
            firstDesc = firstDesc.substring(0, conlength);
        }
        String contents = String.format(contentTemp, artTitle,firstDesc);
        etWBShareContent.setText(ValueUtil.solidText(contents));
        activity.showSoftKeyBoard(etWBShareContent);
        
        
        // Renders the share image off the UI thread. wbShare later reads whatever path the task
        // has stored in weiboShareImagePath.
        new CreatWeiBoShareImageTask().execute(article.getArticleProducts().get(0));
        
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Authorizes only when the stored session is not valid. Success comes back through
        // onComplete as ACTION_AUTHORIZING, which only closes progress.
        if(!sina.isValid()) {
            sina.setPlatformActionListener(this);
            sina.authorize();		// 本操作只有没有授权过的情况才需要
        }
        
	}
	
	private void wbShare(){
	    if(ValueUtil.isEmpty(etWBShareContent.getText()))
        {
            Toast.makeText(activity, "微博内容不能为空", Toast.LENGTH_SHORT).show();
        }else{
            String url = String.format("http://%s/art/%s", "share-host.example", article.getArticleId());
            String urlStr = String.format(" @shopdemo %s", url);
            String contents = etWBShareContent.getText().toString();
            // The edited text and the link suffix together must fit 140 characters. With a
            // 40-character suffix, at most 100 characters of text are accepted.
            if(contents.length()>140-urlStr.length())
            {
                Toast.makeText(activity, String.format("内容不能超过%d个字", 140-urlStr.length()), Toast.LENGTH_SHORT).show();
            }
            else{
                // The suffix is appended only after the check, so the user's limit excludes the
                // link; the link is never typed into the edit box.
                contents += urlStr;
                // Progress stays up until a ShareSDK callback reaches handleMessage.
                activity.showInProcess();
                String title = article.getArticleTitle();
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(url); // 标题的超链接
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(ValueUtil.solidText(contents));
                // Null when image generation failed.
                sp.setImagePath(weiboShareImagePath);
                sp.setUrl(url);
                sp.setSite(activity.getString(R.string.app_name)); 
                sp.setSiteUrl(url);
                BSActivity.current.hideSoftKeyBoard(etWBShareContent);
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sina.setPlatformActionListener(this);
                sina.share(sp);
            }            
        }
	}
	
	
	/**
	 * Description: 分享文章到指定平台
	 * @param platName
	 */
	private void snsShare(String platName) {
		// As with Weibo, the progress indicator is closed only by handleMessage once ShareSDK
		// reports back.
		activity.showInProcess();
		String title = article.getArticleTitle();
        String text = article.getArticleProducts().get(0).getProductDescription();
        // Points at the product photo inside the media cache, keyed by its image URL. The file is
        // expected to already be there from earlier loading.
        String img = String.format("%s/%s", BSApplication.getMediaCacheDir(), article.getArticleProducts().get(0).getProductPhotoe().getImageUrl());
        String url = String.format("http://%s/art/%s", "share-host.example", article.getArticleId());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(ValueUtil.solidText(text));
        sp.setImagePath(img);
        sp.setUrl(url);
        sp.setSite(activity.getString(R.string.app_name)); 
        sp.setSiteUrl(url);
        Platform plat = ShareSDK.getPlatform(platName);
        plat.setPlatformActionListener(this);
        plat.share(sp);
		
	}

	
	/**
	 * 本方法供外部调用，以隐藏分享界面；即隐藏自身
	 * 
	 */
	public void hide() {
		if(rootView != null) {
		    // Resets the margin to the shown position so the exit animation starts from there even
		    // if the entry animation had not finished.
		    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llSnsShare.getLayoutParams();
            param.bottomMargin = 0;
            llSnsShare.setLayoutParams(param);
	        Animation amin = new Animation() {
                
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llSnsShare.getLayoutParams();
                    // Mirrors the entry animation: with a root of 1000 and time 0.5 the margin is
                    // -500.
                    param.bottomMargin = (int) (- rootView.getHeight() * interpolatedTime);
                    llSnsShare.setLayoutParams(param);
                    // Detaches on the final frame and clears rootView, so any later hide call
                    // fails the null check and does nothing.
                    if(interpolatedTime==1.0)
                    {
                        rootView.removeView(vSnsShare);
                        showing = false;
                        rootView = null;
                    }
                }
            };
            amin.setDuration(200);
            amin.setFillAfter(true);    // 保存移动效果
            llSnsShare.startAnimation(amin);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_SHARE_CANCEL:{
				activity.hideInProcess();
				Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				break;
			}			    
			case MSG_SHARE_ERROR: {
				activity.hideInProcess();
				Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show();
				break;
			}
			case MSG_SHARE_COMPLETE: {
				activity.hideInProcess();
				break;
			}
			case MSG_SINA_SHARE_DONE:
			{
			    activity.hideInProcess();
                Toast.makeText(activity, R.string.share_done, Toast.LENGTH_SHORT).show();
                activity.hideSoftKeyBoard(etWBShareContent);
                llWeiboShare.setVisibility(View.INVISIBLE);
			    break;
			}				
			default:
				break;
		}
		// Returns true for every message, marking it handled, including unknown codes.
		return true;
	}
	
	/************************************************************
	 * Description: 取消分享操作
	 * ShareSDKCallBack
	 *************************************************************/
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Only share actions report a cancel; a cancelled authorization posts nothing.
		if (arg1 == Platform.ACTION_SHARE) {
			Message msg = uiHandler.obtainMessage();
			msg.what = MSG_SHARE_CANCEL;
			uiHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> hashmap) {
		// The message is obtained up front. It is sent only for authorizing or share actions; for
		// any other action it is not sent.
		Message msg = uiHandler.obtainMessage();
		if(action == Platform.ACTION_AUTHORIZING) {
			msg.what = MSG_SHARE_COMPLETE;
			uiHandler.sendMessage(msg);
		}
		if (action == Platform.ACTION_SHARE) {
		    // Platform id 1 gets MSG_SINA_SHARE_DONE, which also shows the done toast and closes
		    // the Weibo panel. Every other platform only closes progress.
		    if(plat.getId()==1)
		    {
		        msg.what = MSG_SINA_SHARE_DONE;
		    }
		    else{
		        msg.what = MSG_SHARE_COMPLETE;
		    }
			uiHandler.sendMessage(msg);
		}				
	}
	
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Every error, whatever the action, is reported the same way through MSG_SHARE_ERROR.
		Message msg = uiHandler.obtainMessage();
		msg.what = MSG_SHARE_ERROR;
		uiHandler.sendMessage(msg);
	}

	public boolean isShowing() {
		return showing;
	}
	
    /**
     * Renders a 960x960 image of the product photo with its tags and writes it as a PNG to the
     * media cache. Tag positions are stored on a 320-unit grid and scaled by 960/320 = 3, e.g.
     * posX 100 maps to x 300. Any exception is swallowed and the result is then null.
     */
    private String creatWeiBoShareImage(Product product)
    {
        String shareImagePath = null;
        
        try{
            String img = String.format("%s/%s", BSApplication.getMediaCacheDir(), product.getProductPhotoe().getImageUrl());
    
            // Square 960x960 canvas, matching the 3x scale used for tag positions below.
            Bitmap weiboShareBitmap = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(weiboShareBitmap);
            // The photo is stretched to fill the whole square regardless of its own aspect ratio.
            Drawable photoBitmap = new BitmapDrawable(BitmapFactory.decodeFile(img));
            photoBitmap.setBounds(0, 0, 960, 960);
            photoBitmap.draw(canvas);
            if(product.getProductTags()!=null)
            {
                for(Tag tag:product.getProductTags())
                {
                    TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);    // 防止有毛边
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextSize(TagView.TS);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    int i = (int) ViewUtil.pixelFromDp(5);
                    
                    TagView.TagState state = TagView.TagState.TagStateBuiled;
                    // A null type or direction falls back to 0 before the enum lookup.
                    TagView.TagType type = TagView.TagType.valueOf(tag.getTagType()== null ? 0 : tag.getTagType());
                    TagView.TagDirect direct = TagView.TagDirect.valueOf(tag.getDirect()== null ? 0 : tag.getDirect());
                    String text = tag.getTagValue();
                    int tw = ViewUtil.textWidth(mPaint, text);
                    // Tag width is the TagView padding plus the measured text width, capped at the
                    // window width.
                    int w = TagView.IHB + TagView.IHS + tw;// textWidth + //Padding
                    if(w>ViewUtil.windowWidth()){
                        w = ViewUtil.windowWidth();
                    }
                    int h = TagView.H;
                    
                    int x = 0;
                    // A left-pointing tag starts IHS left of its anchor; any other direction ends
                    // IHS right of it. For example, posX 100 gives an anchor of 300, so a left tag
                    // starts at 300 - IHS.
                    if(direct == TagView.TagDirect.TagDirectLeft){
                        x=(int)(tag.getPosX()*960.0/320.0 - TagView.IHS);
                    }else{
                        x = (int)(tag.getPosX()*960.0/320.0 + TagView.IHS-w);
                    }
                    
                    // Clamps the tag horizontally inside 0..960; when w is wider than 960, the
                    // second clamp makes x negative.
                    if(x < 0)
                        x = 0;
                    if(x + w > 960)
                        x = 960 - w;
                    
                    // Centres the tag vertically on its anchor, then clamps it so the full height
                    // TagView.H stays inside the image.
                    int y = (int)(tag.getPosY()*960.0/320.0 - TagView.H/2);
                    if(y < 0)
                        y = 0;
                    if(y > 960 - TagView.H)
                        y = 960 - TagView.H;
                    
                    int resid = R.drawable.ic_tag_price_left_bg;
                    if(type == TagView.TagType.TagTypeBrand){
                        if(direct == TagView.TagDirect.TagDirectLeft){
                            resid = R.drawable.ic_tag_brand_left_bg;
                        }else{
                            resid = R.drawable.ic_tag_brand_right_bg;
                        }
                    }else{
                        if(direct == TagView.TagDirect.TagDirectLeft){
                            resid = R.drawable.ic_tag_price_left_bg;
                        }else{
                            resid = R.drawable.ic_tag_price_right_bg;
                        }
                    }
                    
                    Rect rect = new Rect(x, y, x+w, y+h);
                    Drawable tagBg = null;
                    mPaint.setStyle(Paint.Style.FILL);    
                    // state is fixed at TagStateBuiled, so the nine-patch cast branch is taken. A
                    // non-nine-patch resource would throw, be caught below, and yield a null path.
                    if(state == TagView.TagState.TagStateInit){
                        tagBg = context.getResources().getDrawable(resid);
                    }else{
                        tagBg = (NinePatchDrawable)context.getResources().getDrawable(resid);
                    }
                    tagBg.setBounds(rect);
                    if(tagBg instanceof NinePatchDrawable){
                        ((NinePatchDrawable)tagBg).draw(canvas);
                    }else{
                        tagBg.draw(canvas);
                    }
                    
                    if(!ValueUtil.isEmpty(text)){
                        CharSequence cs = text;
                        // Truncation width comes from the whole canvas minus padding, not from the
                        // tag width w computed above.
                        cs = TextUtils.ellipsize(text, mPaint, canvas.getWidth() - TagView.IHB - TagView.IHS, TextUtils.TruncateAt.END);
                        // The text starts IHB in for left tags and IHS in for right ones, with its
                        // baseline at y + TS + IV.
                        canvas.drawText(cs.toString(), x+(direct == TagView.TagDirect.TagDirectLeft?TagView.IHB:TagView.IHS), y+TagView.TS+TagView.IV, mPaint);
                    }
                }
            }

            // Writes to a new file in the media cache named by RainbowID.newID(), so each render
            // gets its own file.
            shareImagePath = String.format("%s/%s", BSApplication.getMediaCacheDir(), RainbowID.newID());
            
            FileOutputStream fos = new FileOutputStream(shareImagePath);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            weiboShareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch (Exception e) {
            // Any failure, from decoding through writing, returns null. wbShare then passes a null
            // image path to ShareSDK.
            shareImagePath = null;
        }
        return shareImagePath;
    }

    /**
     * onPreExecute shows progress on the UI thread, doInBackground renders the image, and
     * onPostExecute hides progress again.
     */
    class CreatWeiBoShareImageTask extends AsyncTask<Product, Integer, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            activity.showInProcess();
        }
        

        @Override
        protected String doInBackground(Product... params)
        {
            // Stored in the field from the background thread as well as returned, because wbShare
            // reads the field, not the task result.
            weiboShareImagePath = creatWeiBoShareImage(params[0]);
            
            return weiboShareImagePath; 
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            activity.hideInProcess();
        }
    
    }
	
}
