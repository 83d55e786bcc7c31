package com.pelbelia.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbelia.R;
import com.pelbelia.domain.Tag;
import com.pelbelia.ui.discovery.BrandShow;
import com.pelbelia.utils.RainbowID;
import com.pelbelia.utils.ViewUtil;

/**
 * A brand or price label on a product photo, added to the photo's RelativeLayout. Its anchor is
 * kept on a 320-unit grid across the square, window-wide photo. The label is vertically centred
 * on the anchor: left tags start IHS left of it, right tags end IHS right of it, and the text
 * starts IHB in on the pointer side (SnsShareView draws shared images the same way).
 */
public class TagView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

	/** Height, padding on the pointer side, offset from the anchor and text baseline offset, in px. */
	public static int H = (int) ViewUtil.pixelFromDp(24), IHB = (int) ViewUtil.pixelFromDp(18),
			IHS = (int) ViewUtil.pixelFromDp(8), IV = (int) ViewUtil.pixelFromDp(4);
	/** Text size in px. */
	public static float TS = ViewUtil.pixelFromDp(12);

	/** Stored as ordinals in Tag.tagType, so the order must not change. */
	public enum TagType {
		TagTypeBrand, TagTypePrice;

		public static TagType valueOf(int ordinal) {
			return values()[ordinal];
		}
	}

	/** New: a brand made or kept on this device; Sel: picked from the server. */
	public enum TagSrc {
		TagSrcNew, TagSrcSel;

		public static TagSrc valueOf(int ordinal) {
			return values()[ordinal];
		}
	}

	public enum TagDirect {
		TagDirectLeft, TagDirectRight;

		public static TagDirect valueOf(int ordinal) {
			return values()[ordinal];
		}
	}

	/** Init: a pending marker at a touch point; Builed: a finished label. */
	public enum TagState {
		TagStateInit, TagStateBuiled
	}

	TagState state = TagState.TagStateInit;
	TagType type;
	TagSrc src;
	TagDirect direct;
	String value;
	String tagId = RainbowID.newID();
	boolean editable;
	/** Anchor on the 320 grid. */
	double posX, posY;
	final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	TagView(Context context, double posX, double posY) {
		super(context);
		this.posX = posX;
		this.posY = posY;
		paint.setColor(Color.WHITE);
		paint.setTextSize(TS);
		setWillNotDraw(false);
	}

	/** Adds a finished, read-only tag to parent. */
	public static TagView init(Tag tag, ViewGroup parent) {
		return init(tag, parent, false);
	}

	/** Adds a finished tag to parent; an editable one flips side on tap and goes on long press. */
	public static TagView init(Tag tag, ViewGroup parent, boolean editable) {
		TagView v = new TagView(parent.getContext(), tag.getPosX(), tag.getPosY());
		v.tagId = tag.getTagId();
		v.reset(TagType.valueOf(num(tag.getTagType())), TagSrc.valueOf(num(tag.getSrcType())),
				TagDirect.valueOf(num(tag.getDirect())), tag.getTagValue());
		if (editable) {
			v.setEditable();
		}
		parent.addView(v);
		return v;
	}

	/**
	 * Adds a pending tag at a touch point (px in parent); reset() makes it a label. A pending tag
	 * left from an earlier touch is removed.
	 */
	public static TagView init(Context ctx, float x, float y, ViewGroup parent) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View c = parent.getChildAt(i);
			if (c instanceof TagView && ((TagView) c).state == TagState.TagStateInit) {
				parent.removeView(c);
			}
		}
		float scale = 320f / ViewUtil.windowWidth();
		TagView v = new TagView(ctx, x * scale, y * scale);
		v.setBackgroundResource(R.drawable.ic_addtag_init);
		v.place();
		v.setEditable();
		parent.addView(v);
		return v;
	}

	static int num(Integer i) {
		return i == null ? 0 : i;
	}

	/** Makes this a finished label of the given kind and text. */
	public void reset(TagType type, TagSrc src, TagDirect direct, String value) {
		state = TagState.TagStateBuiled;
		this.type = type;
		this.src = src;
		this.direct = direct;
		this.value = value == null ? "" : value;
		place();
	}

	/** The tag to store; null while it is still pending. */
	public Tag tagValue() {
		if (state != TagState.TagStateBuiled) {
			return null;
		}
		Tag tag = new Tag();
		tag.setTagId(tagId);
		tag.setTagType(type.ordinal());
		tag.setSrcType(src.ordinal());
		tag.setDirect(direct.ordinal());
		tag.setTagValue(value);
		tag.setPosX(posX);
		tag.setPosY(posY);
		return tag;
	}

	/** A redirectable brand tag opens the brand's page when tapped. */
	public void setRedirectAble(boolean redirect) {
		boolean on = redirect && type == TagType.TagTypeBrand;
		setOnClickListener(on ? this : null);
		setClickable(on);
	}

	void setEditable() {
		editable = true;
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (state != TagState.TagStateBuiled) {
			return;
		}
		if (editable) {
			reset(type, src, direct == TagDirect.TagDirectLeft ? TagDirect.TagDirectRight : TagDirect.TagDirectLeft, value);
		} else {
			getContext().startActivity(new Intent(getContext(), BrandShow.class).putExtra("Brand", value));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		((ViewGroup) getParent()).removeView(this);
		return true;
	}

	/** Sizes and positions the view from its anchor, inside the photo. */
	void place() {
		int ww = ViewUtil.windowWidth();
		int ax = (int) (posX * ww / 320), ay = (int) (posY * ww / 320);
		int w = H, x = ax - H / 2;
		if (state == TagState.TagStateBuiled) {
			w = Math.min(IHB + IHS + ViewUtil.textWidth(paint, value), ww);
			x = direct == TagDirect.TagDirectLeft ? ax - IHS : ax + IHS - w;
			if (type == TagType.TagTypeBrand) {
				setBackgroundResource(direct == TagDirect.TagDirectLeft ? R.drawable.ic_tag_brand_left_bg
						: R.drawable.ic_tag_brand_right_bg);
			} else {
				setBackgroundResource(direct == TagDirect.TagDirectLeft ? R.drawable.ic_tag_price_left_bg
						: R.drawable.ic_tag_price_right_bg);
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, H);
		params.leftMargin = Math.max(0, Math.min(x, ww - w));
		params.topMargin = Math.max(0, Math.min(ay - H / 2, ww - H));
		setLayoutParams(params);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (state == TagState.TagStateBuiled) {
			CharSequence text = TextUtils.ellipsize(value, paint, getWidth() - IHB - IHS, TextUtils.TruncateAt.END);
			canvas.drawText(text.toString(), direct == TagDirect.TagDirectLeft ? IHB : IHS, TS + IV, paint);
		}
	}
}
