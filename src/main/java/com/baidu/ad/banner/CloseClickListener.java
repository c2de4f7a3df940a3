/*
 * Dismisses the dialog, then sends onAccept to its callback if one is set.
 */
package com.baidu.ad.banner;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AdDialog dialog;
	
	CloseClickListener(final AdDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if(dialog.listener != null) {
			dialog.listener.onAccept();
		}
	}
}
