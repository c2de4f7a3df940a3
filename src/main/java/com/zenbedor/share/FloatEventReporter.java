/*
 * Sends floating-window and notification usage events to the Umeng analytics agent, one static
 * method per event, with no state shared between calls. Each method does nothing when the context
 * is null. Otherwise it builds a fresh map of string parameters and passes it with a fixed event
 * id to MobclickAgent.onEvent.
 */
package com.zenbedor.share;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FloatEventReporter {

	public static void reportFloatBtnClick(Context context) {
		if (context != null) {
			MobclickAgent.onEvent(context, "floatBtnClicked");
		}
	}

	/**
	 * The search key is sent as given, so a null or empty key is still reported; only the context
	 * is checked.
	 */
	public static void reportFloatUserSearch(Context context, String key) {

		if (context != null) {
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("key", key);
			MobclickAgent.onEvent(context, "floatUserSearch", para);
		}
	}
    
    public static void reportFloatSearchHistoryClick(Context context, String key) {
        
        if (context != null) {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("key", key);
            MobclickAgent.onEvent(context, "floatSearchHistoryClick", para);
        }
    }
    
    public static void reportFloatShare(Context context, String panel, String platform) {
        
        if (context != null) {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("panel", panel);
            para.put("platform", platform);
            MobclickAgent.onEvent(context, "floatShare", para);
        }
    }
    
    
    /**
     * Booleans are flattened to "1" or "0" because the event parameters form a string-to-string
     * map; for example, show=true sends confShow=1.
     */
    public static void reportFloatWinConfShow(Context context, boolean show) {      
        if (context != null) {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("confShow", show ? "1" : "0");
            MobclickAgent.onEvent(context, "FloatWinConfShow", para);
        }
    }
    
    public static void reportNotifyShow(Context context, boolean show) {      
        if (context != null) {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("show", show ? "1" : "0");
            MobclickAgent.onEvent(context, "NotifyShow", para);
        }
    }    
}
