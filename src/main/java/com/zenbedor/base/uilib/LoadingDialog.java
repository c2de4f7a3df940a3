package com.zenbedor.base.uilib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a search is running.
 */
public class LoadingDialog extends ProgressDialog {

	/**
	 * Adds no setup; everything stays at the ProgressDialog defaults.
	 */
	public LoadingDialog(Context context) {
		super(context);
	}
}
