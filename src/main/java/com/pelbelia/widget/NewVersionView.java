/*
 * Shows a version-update prompt over a parent ViewGroup. show builds the instance, then
 * showInParent inflates the panel, fills it from the AppVersion's name and description, adds it on
 * top of the parent and slides the inner panel up. The download button opens the store's details
 * page for this app's package. The cancel button, or hide, removes the panel and clears rootView
 * and showing. version must be set before showInParent runs, because the panel text is read from
 * it during inflation.
 */
package com.pelbelia.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.AppVersion;
import com.pelbelia.utils.PhoneUtil;

public class NewVersionView {
	
	public static String FaceUrl = null;
	
	Platform platform;
	ViewGroup rootView;
	
	boolean showing;		// 是否在显示中
	
	AppVersion version;
	
	BSActivity activity;
	
	/************************************************************
	 * Description: 显示版本更新界面
	 * @param context
	 * @param root
	 * @param ver
	 * @return
	 *************************************************************/
	public static NewVersionView show(BSActivity context, ViewGroup root, AppVersion ver) {
		// The constructor already sets activity and context. Only version has to be assigned
		// before showInParent, which dereferences it.
		NewVersionView nv = new NewVersionView(context);
		nv.version = ver;
		nv.showInParent(root);
		nv.activity = context;
		nv.context = context;
		// showing is set only after the panel has been added, so isShowing stays false if
		// showInParent throws.
		nv.showing = true;
		return nv;
	}
	
	Context context;
	
	public NewVersionView(Context context) {
		// The cast means the Context must be a BSActivity; any other Context throws
		// ClassCastException here.
		activity = (BSActivity) context;
		FaceUrl = null;
		this.context = context;
	}
	
	View vNewVersion;
	
	public void showInParent(ViewGroup parent) {
		this.rootView = parent;
		// Inflated with a null parent, so the root layout params come from the MATCH_PARENT params
		// passed to addView below.
		vNewVersion = LayoutInflater.from(context).inflate(R.layout.v_new_version, null);
		TextView tvVerDownload = (TextView) vNewVersion.findViewById(R.id.tvVerDownload);
		TextView tvVerCancel = (TextView) vNewVersion.findViewById(R.id.tvVerCancel);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tvVerDownload:{
						String pkgName = PhoneUtil.getPackageName();
						try {
			                // Uses a market: URI with this app's package name. If no installed app
			                // handles it, the exception below is caught and the click does
			                // nothing.
			                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
			                activity.startActivity(intent);
			            } catch (ActivityNotFoundException ex) {
			            	// 没有安装应用市场则不做处理
			            }
						break;
					}
					case R.id.tvVerCancel:
						// Same teardown as hide but without its null check. This is reachable only
						// while the panel is attached and rootView is set.
						rootView.removeView(vNewVersion);
						rootView = null;
						showing = false;
						break;
					default:
						break;
				}				
			}
		};
		
		// 版本更新使用
		TextView tvVerTitle = (TextView) vNewVersion.findViewById(R.id.tvVerTitle);
		tvVerTitle.setText(version.getVersionName());
		TextView tvVerDesc = (TextView) vNewVersion.findViewById(R.id.tvVerDesc);
		tvVerDesc.setText(version.getDescriptoin());
					
		tvVerDownload.setOnClickListener(listener);
		tvVerCancel.setOnClickListener(listener);
		
		LinearLayout llNewVersion = (LinearLayout)vNewVersion.findViewById(R.id.llNewVersion);
		// Places the panel just below the parent's bottom edge until the next layout; both heights
		// read 0 if not yet laid out.
		llNewVersion.layout(0, rootView.getHeight(), 0, rootView.getHeight() + llNewVersion.getHeight());
		rootView.addView(vNewVersion, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Keeps the prompt above any siblings the parent already holds.
		rootView.bringChildToFront(vNewVersion);
		
        // Slides up by the panel's own height, read when the animation starts after layout, e.g.
        // root 1000 and panel 300 moves from y 1000 to 700 in 100 ms.
        Animation amin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);  
        amin.setDuration(100);
        llNewVersion.startAnimation(amin);
	}
	
	/************************************************************
	 * Description: 隐藏版本更新界面
	 *************************************************************/
	public void hide() {
		// The null check makes hide a no-op once the panel has been removed, whether by an earlier
		// hide or by the cancel button.
		if(rootView != null) {
			rootView.removeView(vNewVersion);
			rootView = null;
			showing = false;
		}
	}
	
	/************************************************************
	 * Description: 是否是显示状态
	 * @return
	 *************************************************************/
	public boolean isShowing() {
		return showing;
	}	 
		
}
