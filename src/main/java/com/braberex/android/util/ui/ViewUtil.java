package com.braberex.android.util.ui;

import android.graphics.Rect;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

	private ViewUtil() {
	}

	/**
	 * Builds a string like "Button@123->LinearLayout@456" from the view up to the root, one entry
	 * per level.
	 */
	public static String listAncestry(View viewToTest) {
		StringBuilder sb = new StringBuilder();

		appendClassName(viewToTest, sb);

		ViewParent currParent = viewToTest.getParent();
		if (currParent == null) {
			return sb.toString();
		}

		sb = listAncestry(currParent, sb);

		return sb.toString();
	}

	private static StringBuilder listAncestry(ViewParent currParent,
			StringBuilder sb) {

		appendClassName(currParent, sb);

		currParent = currParent.getParent();

		if (currParent != null) {
			return listAncestry(currParent, sb);
		} else {
			return sb;
		}

	}

	private static void appendClassName(Object o, StringBuilder sb) {
		String name;

		Class<? extends Object> c = o.getClass();
		// Anonymous classes have an empty simple name, so the enclosing class name is used with an
		// "$anon" marker.
		if (c.isAnonymousClass()) {
			name = c.getEnclosingClass().getSimpleName() + "$anon@"
					+ System.identityHashCode(o);
		} else {
			name = c.getSimpleName() + "@" + System.identityHashCode(o);
		}

		if (sb.length() > 0) {
			sb.append("->");
		}

		sb.append(name);
	}

	/**
	 * Utility method for List and Grid Views to get the position of the touch
	 * event
	 */
	public static int getEventPosition(MotionEvent event, ListView v) {
		int res = -1;

		// Returns -1 for null input, no hit, or a touch outside every child.
		if (event == null || v == null) {
			return res;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();

		// Loops to the adapter count but getChildAt only covers visible children, so positions
		// beyond them yield null and are skipped; the index is a child index, not an adapter
		// position.
		for (int i = 0, iT = v.getCount(); i < iT; i++) {
			View child = v.getChildAt(i);
			if (child != null) {
				Rect r = new Rect();
				child.getHitRect(r);
				if (r.contains(x, y)) {
					res = i;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Utility method for List and Grid Views to get the <b>Child View Item</b>
	 * at the position
	 */
	public static View getChildItemView(MotionEvent event, ListView v) {
		int eventPosition = getEventPosition(event, v);
		// The child index from getEventPosition is passed back to getChildAt, so the view under
		// the touch is returned.
		if (eventPosition >= 0 && eventPosition < v.getCount()) {
			return v.getChildAt(eventPosition);
		} else {
			return null;
		}
	}

	/**
	 * Indicates if a TextView has a phone field
	 */
	public static boolean isPhoneField(TextView textView) {
		// Compares only the class bits of the input type, so variations and flags on a phone field
		// are ignored.
		return ((textView.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * Depth first: tagged descendants of a group come before the group itself in the result. Tags
	 * are matched with equals, so only an equal string matches.
	 */
	public static List<View> getViewsByTag(ViewGroup root, String tag) {
		List<View> result = new ArrayList<>();

		for (int i = 0, iT = root.getChildCount(); i < iT; i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				result.addAll(getViewsByTag((ViewGroup)child, tag));
			}

			Object childTag = child.getTag();
			if (childTag != null && childTag.equals(tag)) {
				result.add(child);
			}
		}

		return result;
	}
}
