/*
 * Listener that receives a page index through onPageChanged.
 */
package com.zenbedor.listener;

import com.zenbedor.core.message.Listener;

public interface PageIndexListener extends Listener {
	void onPageChanged(int index);
}
