package com.pelbelia.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** View helpers shared by the Mine and Settings tests. */
final class Screens {

	/** Lays the list out tall enough for every row and returns its children, top first. */
	static List<View> rows(ListView lv) {
		int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY);
		lv.measure(w, h);
		lv.layout(0, 0, 480, 8000);
		List<View> l = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			l.add(lv.getChildAt(i));
		}
		return l;
	}

	/** The texts of the shown TextViews under v, joined by '|'. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
