package com.pelbelia.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelbelia.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks and conversions, and the emoticon rich text of comments and descriptions.
 */
public class ValueUtil {

	/**
	 * Emoticon drawables by the name the editors write into "[img:<name>.gif]": the entry name
	 * without its "em_" prefix, e.g. "01_kaixin". Sorted, so the numbers give the order.
	 */
	static final Map<String, Integer> EMS = new TreeMap<String, Integer>();

	/** The 50 emoticons em_01_kaixin … em_50_meigui, in order (the emoji grids of the editors). */
	public static List<Integer> emDrawables;

	static final Pattern EM = Pattern.compile("\\[img:(\\w+)\\.gif\\]");
	static final Pattern TOPIC = Pattern.compile("#[^#]+#");

	static {
		try {
			for (Field f : R.drawable.class.getFields()) {
				if (f.getName().startsWith("em_")) {
					EMS.put(f.getName().substring(3), f.getInt(null));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		emDrawables = new ArrayList<Integer>(EMS.values());
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/** The trimmed text, "" for null. */
	public static String trim(CharSequence s) {
		return s == null ? "" : s.toString().trim();
	}

	/** Display text of a count: an int or Integer (null shows 0), or the size of a list. */
	public static String statisticNum(Object n) {
		if (n instanceof List) {
			return String.valueOf(((List<?>) n).size());
		}
		return n == null ? "0" : n.toString();
	}

	/** Shows text with its "[img:…]" placeholders drawn as emoticons. */
	public static void setRichText(TextView tv, String text) {
		setRichText(tv, text, false);
	}

	/**
	 * Shows text with its "[img:…]" placeholders drawn as emoticons; with topics, the "#topic#"
	 * fragments that ChooseTopic inserts into descriptions are also coloured. The placeholders
	 * stay in the text, so an editor gets back what was stored.
	 */
	public static void setRichText(final TextView tv, String text, boolean topics) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
		Matcher m = EM.matcher(ssb);
		while (m.find()) {
			final Integer resid = EMS.get(m.group(1));
			if (resid == null) {
				continue;
			}
			// Sized to the text line like the spans CommentEdit and FillDescritpion insert.
			ssb.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
				@Override
				public Drawable getDrawable() {
					int size = tv.getLineHeight();
					int i = (int) ((size - tv.getTextSize()) / 2);
					Drawable d = tv.getResources().getDrawable(resid);
					d.setBounds(i, i * 2, size - i * 2, size - i * 2);
					return d;
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (topics) {
			int color = tv.getResources().getColor(R.color.text_pink);
			m = TOPIC.matcher(ssb);
			while (m.find()) {
				ssb.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(ssb);
	}

	/** UTF-8 URL encoding for query strings; null gives "". */
	public static String encode(String s) {
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The integer in s, 0 when s is null or not an integer. */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Appends all of from to to; nothing happens when either is null. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void addListTo(List<?> from, List to) {
		if (from != null && to != null) {
			to.addAll(from);
		}
	}

	/** Plain text for sharing: the emoticon placeholders are dropped. */
	public static String solidText(String s) {
		return s == null ? "" : EM.matcher(s).replaceAll("");
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** 6-16 characters, none of them a space or Chinese. */
	public static boolean isPassword(String s) {
		return s != null && s.matches("[^\\s\\u4e00-\\u9fa5]{6,16}");
	}

	/** A non-negative decimal number such as 12 or 12.5. */
	public static boolean isNumber(String s) {
		return s != null && s.matches("\\d+(\\.\\d+)?");
	}

	/** The amount with 2 decimals, rounded half up. */
	public static BigDecimal formatCurrency(String s) {
		return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
	}
}
