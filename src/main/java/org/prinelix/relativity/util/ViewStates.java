/*
 * Writes a readable dump of a View's boolean state flags to an output stream, one "name:value"
 * line per flag, defaulting to System.out. It serves for debugging, and the stream is left open
 * for the caller.
 */
package org.prinelix.relativity.util;

import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

public class ViewStates {
	public static void printStates(View view) {
		printStates(view, System.out);
	}
	public static void printStates(View view, OutputStream os) {
		// A null stream writes nothing; a null view writes a single "View is null" line.
		if (os == null)
			return;
		try {
			if (view == null) {
				println(os, "View is null");
			} else {
				// The header includes the view's toString, which tells apart dumps of different
				// views.
				println(os, "View:" + view + " states==============================");
				println(os, "isClickable:" + view.isClickable());
				println(os, "isDrawingCacheEnabled:" + view.isDrawingCacheEnabled());
				println(os, "isDuplicateParentStateEnabled:" + view.isDuplicateParentStateEnabled());
				println(os, "isEnabled:" + view.isEnabled());
				println(os, "isFocusable:" + view.isFocusable());
				println(os, "isFocusableInTouchMode:" + view.isFocusableInTouchMode());
				println(os, "isFocused:" + view.isFocused());
				println(os, "isHapticFeedbackEnabled:" + view.isHapticFeedbackEnabled());
				println(os, "isHorizontalFadingEdgeEnabled:" + view.isHorizontalFadingEdgeEnabled());
				println(os, "isHorizontalScrollBarEnabled:" + view.isHorizontalScrollBarEnabled());
				println(os, "isInEditMode:" + view.isInEditMode());
				println(os, "isInTouchMode:" + view.isInTouchMode());
				println(os, "isLayoutRequested:" + view.isLayoutRequested());
				println(os, "isLongClickable:" + view.isLongClickable());
				println(os, "isOpaque:" + view.isOpaque());
				println(os, "isPressed:" + view.isPressed());
				println(os, "isSaveEnabled:" + view.isSaveEnabled());
				println(os, "isScrollbarFadingEnabled:" + view.isScrollbarFadingEnabled());
				println(os, "isSelected:" + view.isSelected());
				println(os, "isShown:" + view.isShown());
				println(os, "isSoundEffectsEnabled:" + view.isSoundEffectsEnabled());
				println(os, "isVerticalFadingEdgeEnabled:" + view.isVerticalFadingEdgeEnabled());
				println(os, "isVerticalScrollBarEnabled:" + view.isVerticalScrollBarEnabled());
			}
		} catch (IOException e) {
			// An IOException stops the dump at the failing line; lines already written stay in the
			// stream.
			e.printStackTrace();
		}
	}
	private static void println(OutputStream os, String text) throws IOException {
		// Text is encoded with the platform default charset and ends with "\n", and nothing is
		// flushed here.
		os.write((text + "\n").getBytes());
	}
}
