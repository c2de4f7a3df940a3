/*
 * Loads one dialog ad for a slot and shows it on demand, passing ad events on to a listener set by
 * the caller. load() asks AdDialog to fetch an ad using the inner callback. onAdLoaded retries an
 * invalid ad while retries remain, then stores a valid ad for hasAd() and show(). show() applies
 * the activity, slot and listener to the shared controller again before giving it the stored ad.
 * The loading flag stays true until a load settles, so any load() call made before then returns at
 * once.
 */
package com.baidu.ads;

import android.app.Activity;

import com.baidu.ads.core.AdInfo;
import com.baidu.ads.core.AdManager;
import com.baidu.ad.banner.AdDialog;
import com.baidu.ad.banner.AdViewController;

public class AdDialogLoader {
    public interface AdDialogListener {
        public void onShown();
        public void onClicked();
        public void onClosed();
        public void onReload();
        
        void onAppOpened();
        void onWebViewOpened();
    }
    
    private Activity activity;
    private String adSlotId;
    /**
     * Whether this is null decides, in setListener and configure, whether the controller is handed
     * the callback at all.
     */
    private AdDialogListener listener = null;
    private AdInfo adInfo = null;
    private boolean loading = false;
    /**
     * Number of reloads still allowed for an invalid ad; each load() call refills it from
     * AdViewController.getMaxRetry().
     */
    private int retries = 0;
    
    private AdViewController.AdDialogController controller = new AdViewController.AdDialogController();
    private LoaderCallback callback = new LoaderCallback(); 
    
    public void setListener(AdDialogListener value) {
        listener = value;
        // Same rule as configure(): the controller gets the callback only while a listener is set.
        controller.listener = (listener != null) ? callback : null;
    }
    
    public AdDialogLoader(Activity sourceActivity, String appId, String slotId) {
        init(sourceActivity, appId, slotId);
    }
    
    /**
     * Stores the activity and slot, runs SdkInitializer (which does its full setup only on the
     * first call in the process), then copies this state into the controller.
     */
    protected void init(Activity sourceActivity, String appId, String slotId) {
        activity = sourceActivity;
        adSlotId = slotId;
        
        SdkInitializer.init(activity.getApplicationContext(), appId);
        configure();
    }

    private void configure() {
        controller.activity = activity;
        controller.adSlotId = adSlotId;
        controller.listener = (listener != null) ? callback : null;
    }

    private void loadDialog() {
        // Clears the previous ad, so hasAd() stays false until this request produces a valid one.
        adInfo = null;
        AdDialog.showDialog(
            adSlotId,
            activity.getApplicationContext(),
            callback
        );
    }
    
    public boolean hasAd() {
       return adInfo != null; 
    }
    
    public void load() {
        // A load already under way keeps its remaining retries, and this call starts no second
        // request.
        if (loading) {
            return;
        }
        
        loading = true;
        // For example, if getMaxRetry() returns 2, up to three requests are made: the first plus
        // two retries.
        retries = AdViewController.getMaxRetry();
        loadDialog();
    }
    
    public boolean show() {
        // Becomes true only once onAdLoaded has stored a valid ad. show() does not clear the ad,
        // so it can be shown again until the next load.
        boolean result = hasAd();
        
        if (result) {
            // A close resets the controller, so the activity, slot and listener are applied again.
            configure();
            controller.loadWith(adInfo);
        }
        
        return result;
    }
    
    private class LoaderCallback implements AdViewController.AdEventListener, AdManager.AdListener {
        @Override
        public void onShown(int adId) {
            listener.onShown();
        }

        @Override
        public void onClicked(int adId) {
            listener.onClicked();
        }

        @Override
        public void onClosed(int adId) {
            listener.onClosed();
        }
        
        @Override
        public void onRefresh(int adId) {
            // Applies the controller state again and tells the listener, then starts a new load.
            // If a load is still under way, load() returns without sending a request.
            configure();
            listener.onReload();
            load();
        }

        @Override
        public void onAppOpen(int adId) {
            listener.onAppOpened();
        }

        @Override
        public void onWebViewOpen(int adId) {
            listener.onWebViewOpened();
        }

        @Override
        public void onAdLoaded(AdInfo item) {
            boolean avail = AdViewController.isValidAd(item, AdDialog.getAdType());
            // Post-decrement: the test uses the value before it drops. With retries at 0 no retry
            // happens and retries becomes -1.
            if (!avail && (retries-- > 0)) {
                loadDialog();
                return;
            }
            
            // Reached for a valid ad or when no retries are left. A final invalid ad leaves adInfo
            // null, so hasAd() stays false.
            loading = false;
            if (avail) {
                adInfo = item;
            }
        }
    }
}
