/*
 * Creates each manager module lazily on first request, starts it, and keeps it in releasables in
 * start order. releaseAll stops them in that order and then discards the list.
 */
package com.zenbedor.manager;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.comiclist.ListManager;
import com.zenbedor.comiclist.ListManagerImpl;
import com.zenbedor.download.local.LocalComicManager;
import com.zenbedor.download.local.LocalComicManagerImpl;
import com.zenbedor.user.login.UserManager;
import com.zenbedor.user.login.UserState;

import java.util.LinkedList;

public final class ModuleRegistry {
    private ModuleRegistry() {
    }

    private static LinkedList<Lifecycle> releasables = new LinkedList<Lifecycle>();

    public static void releaseAll() {
        // Stopping a module must not register another one: the size taken here is checked after
        // each stop, and the LinkedList iterator would also fail on its next step if the list
        // grew.
        int holdCount = releasables.size();
        for (Lifecycle releasable : releasables) {
            try {
                releasable.stop();
            } catch (Throwable e) {
                Assert2.check(false, e);
            }
            Assert2.check(releasables.size() == holdCount,
                    "模块release函数里只能释放自己占用的资源，不允许访问其它模块" + releasable.toString());
        }
        releasables.clear();
        // With the list gone, no module can be registered after this; modules already created stay
        // in their fields.
        releasables = null;
    }

    private static void register(Lifecycle releasable) {
        // start runs before the module is recorded, so releaseAll never stops a module whose start
        // threw.
        releasable.start();
        releasables.add(releasable);
    }

    private static ListManager listManager = null;

    public static ListManager getListManager() {
        Assert2.check();
        if (listManager == null) {
            listManager = new ListManagerImpl();
            register(listManager);
        }
        return listManager;
    }

    private static LocalComicManager downloadManager = null;

    public static LocalComicManager getDownloadManager() {
        Assert2.check();
        if (downloadManager == null) {
            downloadManager = new LocalComicManagerImpl();
            register(downloadManager);
        }
        return downloadManager;
    }


    private static UserState userManager = null;

    public static UserState getUserManager() {
        Assert2.check();
        if (userManager == null) {
            userManager = new UserManager();
            register(userManager);
        }
        return userManager;
    }
}
