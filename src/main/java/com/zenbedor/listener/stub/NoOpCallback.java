/*
 * Callback whose methods all do nothing; a subclass can override just the ones it needs, such as
 * onListChanged for list updates.
 */
package com.zenbedor.listener.stub;

import com.zenbedor.core.listener.Callback;
import com.zenbedor.comiclist.ComicList;

public class NoOpCallback implements Callback {

    @Override
    public void onEnd() {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onListChanged(ComicList list) {
    }

}
