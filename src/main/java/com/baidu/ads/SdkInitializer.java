/*
 * One-time SDK setup shared by AdView and AdDialogLoader. Each call updates the context holder.
 * The library check, app id, device setup and update check run only on the first call, guarded by
 * a static flag.
 */
package com.baidu.ads;

import android.content.Context;

import com.baidu.ads.core.AdSdk;
import com.baidu.ads.net.AppConfig;
import com.baidu.ads.util.ContextHolder;
import com.baidu.ads.util.DeviceUtils;

import junit.framework.Assert;

public class SdkInitializer {
    public static String getVersion() {
    	return "2.0.0";
    }
    
    protected static boolean initialized = false;
    
    protected static void init(Context context, String appId) {
        // Runs before the guard, so every call refreshes the stored context.
        ContextHolder.init(context);
        
        if (initialized) {
            return;
        }
        // The flag is set before the later steps, so even if one of them throws, later calls still
        // return early.
        initialized = true;

        checkCuidLibrary();
        
        AppConfig.setAppId(appId);
        DeviceUtils.init();
        AdSdk.getInstance().checkUpdate();
    }
    

    /**
     * @throws 断言cuid丢失
     */
    private static void checkCuidLibrary() {
        try {
            Class.forName("com.baidu.a.a.a.b.a");
        } catch (ClassNotFoundException exception) {
            // Assert.fail throws junit's AssertionFailedError, which ends init when the class
            // cannot be loaded.
            Assert.fail("lib cuid not found, please add cuid.jar to project");
        }
    }
    
}
