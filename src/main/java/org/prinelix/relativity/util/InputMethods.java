/*
 * Shows and hides the soft keyboard through the InputMethodManager of ActivityManager's root
 * fragment activity, and stores a keyboard height in Preferences. Each keyboard call swallows
 * every exception, so a missing activity or focused view fails silently. The height methods only
 * save and read one integer under KEYBOARD_HEIGHT_KEY.
 */
package org.prinelix.relativity.util;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.content.Preferences;

public class InputMethods {
	private static final String KEYBOARD_HEIGHT_KEY = "INPUT_METHOD_KEYBOARD_HEIGHT";
	public static void hideSoftInput() {
		try {
			InputMethodManager imm = getInputMethodManager();
			// Uses the window token of the activity's focused view; with nothing focused the null
			// dereference throws and is swallowed.
			imm.hideSoftInputFromWindow(ActivityManager.getRootFragmentActivity()
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public static void hideSoftInput(ResultReceiver receiver) {
		try {
			InputMethodManager imm = getInputMethodManager();
			// Same as hideSoftInput, but the receiver is told the result of the request.
			imm.hideSoftInputFromWindow(ActivityManager.getRootFragmentActivity()
					.getCurrentFocus().getWindowToken(), 0, receiver);
		} catch (Exception e) {
		}
	}

	public static void showSoftInput(View view) {
		showSoftInput(view, 0);
	}

	public static void showSoftInput(View view,int flags) {
		try {
			// Focus is requested first so the view is the input target when the keyboard is shown.
			view.requestFocus();
			InputMethodManager imm = getInputMethodManager();
			imm.showSoftInput(view, flags
					);
		} catch (Exception e) {
		}
	}

	public static boolean isShown(View view) {
		try {
			InputMethodManager imm = getInputMethodManager();
			// isActive reports whether this view is the input method's current target, not whether
			// the keyboard is visible.
			if (imm != null && imm.isActive(view)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static InputMethodManager getInputMethodManager() {
		return (InputMethodManager)ActivityManager.getRootFragmentActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The height is whatever setKeyboardHeight last stored in Preferences under KEYBOARD_HEIGHT_KEY.
	 */
	public static int getKeyboardHeight() {
		return Preferences.getInt(KEYBOARD_HEIGHT_KEY);
	}

	public static void setKeyboardHeight(int height) {
		Preferences.putInt(KEYBOARD_HEIGHT_KEY, height);
	}
}
