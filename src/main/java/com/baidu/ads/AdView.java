/*
 * Banner ad view that drives an AdBannerController and passes its events on to an app listener.
 * load() gives the controller the activity, the slot and this view as its container, and
 * initializes the SDK. The banner starts only when tryStart() finds the view attached and, for
 * full-width banners, laid out with a positive width. tryStart runs on attach and on every layout.
 * The started flag limits start() to once per attachment, and detaching clears it so a reattached
 * view starts the banner again.
 */
package com.baidu.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.ad.banner.AdViewController;

public class AdView extends RelativeLayout {
	/**
	 * Values for setAdSize; any value other than SIZE_FULL_WIDTH gives a fixed-size banner.
	 */
	public static final int SIZE_FIXED = 0;
	public static final int SIZE_FULL_WIDTH = 1;
	
    public interface AdViewListener {
        public void onShown();

        public void onClicked();
        
        public void onClosed();
        
        void onAppOpened();
        
        void onWebViewOpened();
    }

    private AdViewListener listener = null;
    private AdViewController.AdBannerController banner = new AdViewController.AdBannerController();
    private boolean started = false;
    private EventBridge eventHandler = new EventBridge();

    public void setAdListener(AdViewListener value) {
        listener = value;
        banner.listener = (listener != null) ? eventHandler : null;
    }

    public void setAdSize(int size) {
        // tryStart reads this flag, so it must be set before layout to affect when the banner
        // starts.
        banner.fullWidth = (size == SIZE_FULL_WIDTH);
    }

    public void destroy() {
        banner.destroy();
        banner = null;
        listener = null;
    }

    public void load(Activity activity, String appId, String slotId) {
        banner.activity = activity;
        banner.adSlotId = slotId;
        banner.container = this;
        
        SdkInitializer.init(activity.getApplicationContext(), appId);
    }

    public AdView(Context context) {
        super(context);

        // Fills the parent's width and wraps the banner's height.
        setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT
        	));
    }
    
    public AdView(Activity activity, String appId, String slotId) {
    	// The View is built with the application context; the activity goes only to the
    	// controller, through load().
    	this(activity.getApplicationContext());
    	load(activity, appId, slotId);
    }

    private void tryStart() {
        // A view with no parent cannot be laid out, so starting waits for attach or the next
        // layout pass.
        if (started || getParent() == null) {
            return;
        }

        // A full-width banner needs a real width. getWidth() is 0 before the first layout, so the
        // start waits for onLayout.
        if (banner.fullWidth && getWidth() <= 0) {
            return;
        }
        
        started = true;
        banner.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        tryStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Allows the next attach to start the banner again.
        started = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        tryStart();
    }

    private class EventBridge implements AdViewController.AdEventListener {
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
    
        /**
         * Refresh events arrive here but go no further; AdViewListener has no method for them.
         */
        @Override
        public void onRefresh(int adId) {
        	
        }

        @Override
        public void onAppOpen(int adId) {
            listener.onAppOpened();
        }

        @Override
        public void onWebViewOpen(int adId) {
            listener.onWebViewOpened();
        }
    }
}
