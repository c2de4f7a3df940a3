/*
 * Both methods reach the input method service through the field's context; hiding goes by the
 * field's window token, and showing needs the field focused first.
 */
package com.zenbedor.base.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for a text field.
 */
public final class KeyboardUtil {

	private KeyboardUtil() {
	}

	public static void hideSoftInput(EditText edit) {
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	public static void showSoftInput(EditText edit) {
		// showSoftInput acts on the view that has input focus, so focus is requested first.
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}
}
