/*
 * PageIndexListener that ignores every page change; extend it to react to one.
 */
package com.zenbedor.listener.stub;

import com.zenbedor.listener.PageIndexListener;

public class NoOpPageIndexListener implements PageIndexListener {
    @Override
    public void onPageChanged(int index) {
    }
}
