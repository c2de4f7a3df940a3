/*
 * Runs on the executor thread: calls the owning loader's fetchText, cache first and then network,
 * and posts a NotifyTask with the result through the EventBus, which hands the text to the
 * callback this task holds.
 */
package com.zenbedor.ui.comic2;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.ui.comic2.CachedTextLoader.TextCacheCallback;

class FetchTask extends EventBus.SimpleTask {// 加载文章内容到本地

    final String url;
    final TextCacheCallback callback;
    final CachedTextLoader owner;

    FetchTask(CachedTextLoader owner, String url, TextCacheCallback callback) {
        super();
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = owner.fetchText(url);
        EventBus.getInstance().post(new NotifyTask(this, result));
    }

}
