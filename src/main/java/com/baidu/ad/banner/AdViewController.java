/*
 * Drives an ad slot through load, validation, display, refresh and clicks. requestAd checks the
 * network, cancels the slot's pending load and calls loadAd. AdManager then calls onAdLoaded,
 * which retries invalid ads, posts the next refresh on the Handler and calls showAd.
 * AdDialogController and AdBannerController supply loadAd and showAd for a dialog and for a banner
 * in a container. A click passes through onClick, checkClick and performClick, which queue click
 * tracking URLs and either start an app download or open WebViewActivity. A background
 * TrackingUrlRunnable sends queued tracking URLs. Each controller's id is kept in a static map for
 * release and tags downloads and web view broadcasts.
 */
package com.baidu.ad.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.baidu.ads.core.AdEventTracker;
import com.baidu.ads.core.AdEventTracker.AdEvent;
import com.baidu.ads.core.AdInfo;
import com.baidu.ads.core.AdInfo.AdClickType;
import com.baidu.ads.core.AdInfo.AdForm;
import com.baidu.ads.core.AdInfo.AdImageTextContent;
import com.baidu.ads.core.AdInfo.AdPosition;
import com.baidu.ads.core.AdInfo.AdTextContent;
import com.baidu.ads.core.AdInfo.AdType;
import com.baidu.ads.core.AdManager;
import com.baidu.ads.core.AdSdk;
import com.baidu.download.AdDownloadTracker;
import com.baidu.download.AppDownloader;
import com.baidu.ads.util.AdViewFactory;
import com.baidu.ads.util.DeviceUtils;
import com.baidu.ads.util.ImageUtils;
import com.baidu.ads.util.Logger;
import com.baidu.ads.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import junit.framework.Assert;

import org.json.JSONArray;

public class AdViewController implements View.OnClickListener, AdManager.AdListener, AdDownloadTracker.DownloadCallback {
	/**
	 * Delays in milliseconds for the refresh, ARGB colors for image-text banners, and the retry
	 * limit for invalid ads.
	 */
	private enum AdConfig {
		NextAdertisementMillisDefault(30000),
		NextAdertisementMillisMin(20000),
		NextAdertisementMillisMax(120000),
		TextColor(0xFFFFFFFF),
		BackgroundColor(0xFF000000),
		MaxRepeatFreshTimes(3);
		public int value;
		AdConfig(int value) {
			this.value = value;
		}
	};
    public Activity activity;
    public String adSlotId;
    public AdEventListener listener;
    private static int sequence = 0;
    /**
     * Ids start at 1; once sequence overflows to a negative value nextSequence sets it back to 1,
     * so an id is never 0 or negative.
     */
    public final int id = nextSequence();
    /**
     * Live controllers by id; the instance initializer below adds each new controller, and release
     * or reset removes it.
     */
    @SuppressLint("UseSparseArrays") private static Map<Integer, AdViewController> instances = new HashMap<Integer, AdViewController>(2);
    {
    	instances.put(id, this);
    }
    /**
     * Bound to the Looper of the thread that builds the controller. reset sets it to null, which
     * makes isHandlerReleased true and stops all scheduling.
     */
    protected Handler handler = new Handler();
    protected AdInfo adInfo;
    protected AdType adType;
    /**
     * Count of invalid loads in a row; it goes back to 0 after a valid ad or when retrying gives
     * up.
     */
    protected int repeatCount;
    /**
     * URL arrays waiting for the tracking thread, added here and drained by TrackingUrlRunnable;
     * Vector synchronizes each add and remove.
     */
    Vector<JSONArray> pendingJson;
    /**
     * At most one tracking thread at a time. It is set under synchronized(this), and the thread
     * clears it when it exits.
     */
    Thread loaderThread;
    /**
     * Non-null only while the web view receiver is registered; registerWebViewReceiver uses it to
     * register once.
     */
    private IntentFilter filter;
    private BroadcastReceiver receiver;

    /**
     * unregisterWebViewReceiver must run before activity is cleared, since it needs activity to
     * unregister. Once handler is null, any refresh still posted does nothing when it fires.
     */
    protected void reset() {
    	unregisterWebViewReceiver();
    	instances.remove(id);
    	adSlotId = null;
        activity = null;
        listener = null;
        handler = null;
        adInfo = null;
    }
    
    private static int nextSequence() {
    	sequence ++;
    	if (sequence <= 0) {
    		sequence = 1;
    	}
    	return sequence;
    }
    
	public static int getMaxRetry(){
		return AdConfig.MaxRepeatFreshTimes.value;
	}
    
    /**
     * An unknown id does nothing. Only a banner controller is destroyed here; a dialog controller
     * is just removed from the map.
     */
    public static void release(int adId) {
    	AdViewController instance = instances.get(adId);
    	if (instance != null) {
    		instances.remove(adId);
    	}
    	if (AdBannerController.class.isInstance(instance)) {
    		((AdBannerController) instance).destroy();
    	}
    }
    
    public static interface AdEventListener {
    	public abstract void onRefresh(int adId);
    	public abstract void onAppOpen(int adId);
    	public abstract void onShown(int adId);
    	public abstract void onClosed(int adId);
    	public abstract void onClicked(int adId);
    	public abstract void onWebViewOpen(int adId);
    }
    
    /**
     * The base loadAd and showAd do nothing; each subclass overrides both.
     */
    protected void loadAd() {
        Assert.assertFalse("should override this method", false);
    }
    
    protected void showAd() {
        Assert.assertFalse("should override this method", false);
    }
    
    /**
     * With no network the load is skipped and a later try is posted at the normal refresh delay.
     */
    protected void requestAd() {
    	if (isNetworkAvailable()) {
    	    AdManager.getInstance().cancel(adSlotId);
            loadAd();
    	} else {
    		scheduleNextAd();
    	}
    }
    
    /**
     * Events are dropped while no ad is loaded; otherwise they are keyed by the current ad's
     * request id.
     */
    protected void reportEvent(AdEvent event) {
        if (adInfo != null) {
        	AdEventTracker.track(adInfo.requestId, event);
        }
    }
    
    /**
     * True after reset; the subclasses add more conditions that also stop refresh and retry.
     */
    protected boolean isHandlerReleased() {
        return handler == null;
    }
    
    /**
     * Holds at most one dialog, created on the first showAd and cleared when the user closes it.
     */
    public static class AdDialogController extends AdViewController implements AdDialog.DialogCallback  {
        private AdDialog dialog;

        public AdDialogController() {
            adType = AdDialog.getAdType();
        }

        @Override
        protected void loadAd() {
            // activity must be set before requestAd runs, or this line fails.
            Context context = activity.getWindow().getContext();
            AdDialog.showDialog(adSlotId, context, this);
        }

        @Override
        protected void showAd() {
            // Only the first show creates and opens the dialog and sends onShown; a later ad
            // replaces the view in the open dialog.
            boolean needShow = false;
            if (dialog == null) {
                needShow = true;
                dialog = new AdDialog(activity, this);
            }
            View view = AdViewFactory.createView(adInfo.getIdContent().getId(), activity, this);									
            AdViewFactory.setScaleType(view, ScaleType.FIT_CENTER);
            dialog.setAdView(view);
            
            if (view != null) {
            	view.setOnClickListener(this);
            }
            
            // Impression URLs are queued and the show event reported on every call, including
            // replacements.
            queueTrackingUrls(adInfo.imageUrls);
            reportEvent(AdEvent.AdShowSuccessful);
            
            if (needShow) {
            	dialog.show();
            	if (listener != null) {
            		listener.onShown(id);
            	}
            }
        }

        /**
         * Before the first showAd the dialog is null, so a first load that fails validation is not
         * retried.
         */
        @Override
        protected boolean isHandlerReleased() {
            // Also true when the current ad is valid, which stops retry scheduling in
            // onAdLoaded and scheduleNextAd.
            return super.isHandlerReleased() || dialog == null || isValid(adInfo);
        }

		@Override
		public void onAccept() {
			onCloseRequested();
		}

		@Override
		public void onCancel() {
			onCloseRequested();
		}
		
		/**
		 * Closing drops the controller from the registry and clears its fields, so it takes no
		 * further part in loads.
		 */
		private void onCloseRequested() {
			// Kept in a local because reset() clears the listener before onClosed is sent.
			AdEventListener event = listener;
			reportEvent(AdEvent.AdDialogClose);
			release(id);
			dialog = null;
			reset();
        	if (event != null) {
        		event.onClosed(id);
        	}			
		}

        /**
         * Shows the given ad directly, without the validation, retries and refresh that onAdLoaded
         * does.
         */
        public void loadWith(AdInfo bestAd) {
        	adInfo = bestAd;
            showAd();
        }
    }
    
    /**
     * Shows ads as an AdBannerView inside a caller-supplied container, reusing one banner view
     * across refreshes.
     */
    public static class AdBannerController extends AdViewController implements AdBannerView.AdListener {
        /**
         * When true, the banner matches the container's width; it also goes into the size computed
         * in start.
         */
        public boolean fullWidth;
        public RelativeLayout container;
        protected AdBannerView popup;
        /**
         * True while the old banner is being removed and re-added for a new ad, so onAttachChanged
         * does not report that as closed or shown.
         */
        private boolean pendingClose = false;
        
        public AdBannerController() {
        	adType = AdType.ADTYPE_HOR;
        }
                
        /**
         * Banner bounds from computeBannerRect; loadAd sends rect.right and rect.bottom as the
         * requested width and height, so start must run before any load.
         */
        private Rect rect;
        
        /**
         * container and fullWidth must be set before this call.
         */
        public void start() {
        	rect = AdBannerView.computeBannerRect(container, fullWidth);
        	requestAd();
        }
        
        /**
         * The view is removed only if it is still attached; then all shared state is cleared.
         * release calls this for banner controllers.
         */
        public void destroy() {
        	if(container != null && popup != null && popup.getParent() != null) {
        		container.removeView(popup);
        	}
        	popup = null;
        	reset();
        }
        
        @Override
        protected void loadAd() {
    		AdManager.getInstance().loadAd(adSlotId, rect.right, rect.bottom, AdPosition.ADPOS_FROM_UP, adType, this);
        }
        
        @Override
        protected boolean isHandlerReleased() {
            // Refresh stops once a created banner has been detached; before the first banner
            // exists, popup is null and does not block it.
            return super.isHandlerReleased() || (popup != null && !popup.attached);
        }

        @Override
        protected void showAd() {
        	// On a refresh the existing view is reset and detached under pendingClose, then filled
        	// and added again below.
        	if (popup == null) {
        		popup = new AdBannerView(container.getContext());
            	popup.setOnClickListener(this);
            	popup.listener = this;
        	} else {
        		pendingClose = true;
        		popup.reset();
        		container.removeView(popup);
        	}
        	// HTML markup and a single image get a transparent background. Any other form is built
        	// as image-text with a background, icon, title, description and download icon, and
        	// takes its colors from the content, with AdConfig values as the second argument.
        	if (adInfo.form.equals(AdForm.ADFORM_HTML)) {
        		String html = adInfo.getMarkupContent().getMarkup();
        		popup.loadContent(html);
        		popup.setBackgroundColor(Color.TRANSPARENT);        		
        	} else if (adInfo.form.equals(AdForm.ADFORM_IMAGE)){
        		View image = AdViewFactory.createView(adInfo.getIdContent().getId(), container.getContext(), this);
            	AdViewFactory.setScaleType(image, ScaleType.FIT_CENTER);
        		popup.showImage(image);
        		popup.setBackgroundColor(Color.TRANSPARENT);
        	} else {
        		AdImageTextContent content = adInfo.getImageTextContent();
        		Context context = container.getContext();
        		View background = AdViewFactory.createView(content.getBgImage(), context, this);
        		AdViewFactory.setScaleType(background, ScaleType.FIT_CENTER);
        		View image = AdViewFactory.createView(content.getIconUrl(), context, this);
        		AdViewFactory.setScaleType(image, ScaleType.CENTER_INSIDE);
        		View confirm = AdViewFactory.createView(AdSdk.getInstance().getDownloadIconPath(), context, this);
        		AdViewFactory.setScaleType(confirm, ScaleType.CENTER_INSIDE);
        		
        		popup.setBackgroundView(background);        		
        		popup.showImageText(image, content.getTitle(), content.getDescription(), confirm, this);
        		        		
        		popup.setBackgroundColor(AdViewFactory.parseColor(content.getBgColor(),AdConfig.BackgroundColor.value));
        		popup.setTextColor(AdViewFactory.parseColor(content.getTextColor(),AdConfig.TextColor.value));        		
        	}
        	View close = AdViewFactory.createView(AdSdk.getInstance().getCornerIconPath(), container.getContext(), this);
    		popup.setCloseView(close);
    		// Width follows fullWidth and height wraps the content; the banner is centered
    		// horizontally at the top of the container.
    		LayoutParams params = new LayoutParams( 
    				fullWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, 
    				LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        	container.addView(popup, params);
        	popup.applyEnterTransition(container, adInfo.direction);
        	// The view id is set to the controller id.
        	popup.setId(id);
        	// Cleared once the new banner is in place, so a later detach reports onClosed
        	// normally.
        	pendingClose = false;
        }

		@Override
		protected boolean canContinue() {
			String text;
			boolean visibility = false;
    		if (adInfo.clickType.equals(AdClickType.ADCLICK_DOWNLOAD_APP)) {
    			text = "appx_continue_downloading";
    			visibility = true;
    		} else if (adInfo.clickType.equals(AdClickType.ADCLICK_WEB_PAGE)) {
    			text = "appx_continue_visit";
    		} else {
    			return visibility;
    		}
    		popup.showConfirm(text, visibility); 
    		return true;
		}

		@Override
		public void onAttachChanged(boolean visible) {
			if (visible) {
	    		queueTrackingUrls(adInfo.imageUrls);
    			reportEvent(AdEvent.AdShowSuccessful);
				if (!pendingClose && listener != null) {
	            	listener.onShown(id);
	    		}
			} else {
				if (!pendingClose && listener != null) {
	            	listener.onClosed(id);
	    		}
			}
		}

		@Override
		public void onConfirmed() {
			performClick();
		}
    }
    
    /**
     * Needs both an activity and a non-empty URL. The receiver is registered before the activity
     * starts, so the broadcast tagged with this id can be counted as OpenWebView.
     */
    protected void openWebView(final String url) {
    	if(activity != null && !StringUtils.isEmpty(url)) {
    		if (listener != null) {
    			listener.onWebViewOpen(id);
    		}
    		registerWebViewReceiver();
    		WebViewActivity.startWebView(url, activity, id);
    	} else {
    		Logger.log(getTag(), "failed to open sdk webview");
    	}
    }
    
    /**
     * Registers once per controller on the activity's base context. From Android 13 on it passes
     * RECEIVER_NOT_EXPORTED, so only broadcasts from this app are delivered.
     */
    private void registerWebViewReceiver() {
    	if (filter == null && activity != null) {
    		receiver = new WebViewOpenReceiver(this);
    		filter = new IntentFilter();
	    	filter.addAction(BrowserView.getWebViewBroadcastActionName());
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    		activity.getBaseContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    	} else {
	    		activity.getBaseContext().registerReceiver(receiver, filter);
	    	}
    	}
    }
    
    /**
     * If activity is already null nothing is unregistered, but the fields are still cleared.
     */
    private void unregisterWebViewReceiver() {
    	if (activity != null && receiver != null) {
    		activity.getBaseContext().unregisterReceiver(receiver);
    	}
    	receiver = null;
    	filter = null;
    }
    
    /**
     * An ad passes if its type matches (a null type on either side matches anything), its click
     * type has what it needs and its form has content. Example: a download ad with a click URL but
     * no app identifier fails. Click types other than download and web page pass the second check,
     * but an unknown form always fails.
     */
    public static boolean isValidAd(AdInfo bestAd, AdType adType) {
    	boolean result = false;
    	if (bestAd != null && (adType == null || bestAd.type == null || adType.equals(bestAd.type))) {
    		result = true;            	
    		if (bestAd.clickType.equals(AdClickType.ADCLICK_DOWNLOAD_APP)) {
    			if (StringUtils.isEmpty(bestAd.appIdentifier) || StringUtils.isEmpty(bestAd.clickUrl)) {
    				result = false;
    			}            			
    		} else if (bestAd.clickType.equals(AdClickType.ADCLICK_WEB_PAGE)) {
    			if (StringUtils.isEmpty(bestAd.clickUrl)) {
    				result = false;
    			}
    		}
    		if (result) {
	    		if (bestAd.form.equals(AdForm.ADFORM_HTML)) {
	    			String html = bestAd.getMarkupContent().getMarkup();
	    			result = StringUtils.isNotEmpty(html);
	    		} else if (bestAd.form.equals(AdForm.ADFORM_TEXT)) {
	    			AdTextContent textContent = bestAd.getTextContent();
	    			result = StringUtils.isNotEmpty(textContent.getDescription()) || StringUtils.isNotEmpty(textContent.getTitle());
	    		} else if (bestAd.form.equals(AdForm.ADFORM_IMAGE)) {
	    			result = ImageUtils.isAvailable(bestAd.getIdContent().getId());
	    		} else if (bestAd.form.equals(AdForm.ADFORM_IMAGE_TEXT)) {
	    			AdImageTextContent content = bestAd.getImageTextContent();
	    			result = ImageUtils.isAvailable(content.getIconUrl())
	    					&& (StringUtils.isNotEmpty(content.getDescription()) || StringUtils.isNotEmpty(content.getTitle()));
	    		} else {
	    			result = false;
	    		}
    		}
    	}
    	return result;
    }
    
    /**
     * Uses the controller's own adType, so a banner controller rejects ads typed for a dialog.
     */
    protected boolean isValid(AdInfo bestAd) {
    	return isValidAd(bestAd, adType);
    }
    
    
	@Override
	public void onAdLoaded(AdInfo bestAd) {
		Logger.log(getTag(), "AdViewController.onAdLoaded -- ");
        boolean error = false;
        // Invalid ads are retried right away up to MaxRepeatFreshTimes times; after that only the
        // next refresh is scheduled.
        if (!isValid(bestAd)) {
        	error = true;
        }
        if (error) {
        	repeatCount ++;
        	if (repeatCount > AdConfig.MaxRepeatFreshTimes.value || isHandlerReleased()) {
        		repeatCount = 0;
            	scheduleNextAd();
        	} else {
        		requestAd();
        	}
        	return;
        }
        this.adInfo = bestAd;
    	if (listener != null) {
    		listener.onRefresh(id);
    	}    	
    	// The refresh is scheduled before showAd, so the delay follows the new ad's rate.
    	scheduleNextAd();
    	repeatCount = 0;
    	showAd();
	}
	
    /**
     * Null or empty arrays are ignored. The queue is created lazily under a double-checked lock,
     * and a thread starts only if none is running.
     */
    protected void queueTrackingUrls(JSONArray reportUrls) {
    	if (reportUrls != null && reportUrls.length() > 0) {
    		if (pendingJson == null) {
	    		synchronized(this) {
		    		if (pendingJson == null) {
		    			pendingJson = new Vector<JSONArray>(2);
		    		}
		    	}
    		}
    		pendingJson.add(reportUrls);
    		synchronized(this) {
    			if (loaderThread == null) {
    				loaderThread = new Thread(createTrackingTask());
        			loaderThread.start();
    			}
    		}
    	}
    }
    
    private Runnable createTrackingTask() {
    	return new TrackingUrlRunnable(this);
	}
    
	/**
	 * Each valid load posts exactly one delayed refresh, and nothing is posted once the handler is
	 * released.
	 */
	protected void scheduleNextAd() {
        if (!isHandlerReleased()) {
        	handler.postDelayed(new ScheduledAdRefresh(this), getNextAdDelay());
        }
	}
	
	/**
	 * An in-range rate is used as given; no ad or an out-of-range rate gives the 30000 ms default.
	 */
	private long getNextAdDelay() {
        // Example: a rate of 10000 is below the minimum and gives 30000, while 60000 is
        // used as given.
        return (adInfo == null || AdConfig.NextAdertisementMillisMin.value > adInfo.rate 
        		|| adInfo.rate > AdConfig.NextAdertisementMillisMax.value) 
        	? AdConfig.NextAdertisementMillisDefault.value 
        	: (long) adInfo.rate;
	}
	
    /**
     * Any exception from the downloader is logged and dropped; the token lets the download
     * callbacks find this controller.
     */
    protected void startDownload() {
    	reportEvent(AdEvent.DownloadApp);
        try {
        	AppDownloader downloader = AppDownloader.getInstance();
			downloader.startDownload(activity.getWindow().getContext(), adInfo.clickUrl, adInfo.appIdentifier, this, getTrackingToken());
		} catch (Exception e) {
			Logger.logError(e);
		}
    }

    protected Object getTrackingToken() {
    	return id;
    }
    
    protected String getTag() {
    	return "BaiduAdView";
    }
    
    /**
     * Only an Integer equal to this id matches, so callbacks for other controllers' downloads are
     * ignored.
     */
    protected boolean isOwnToken(Object token) {
    	return Integer.class.isInstance(token) && (Integer)token == id;
    }
    
	@Override
	public void onClick(View v) {
		reportEvent(AdEvent.AdClick);
		checkClick();
	}
	
	protected boolean canContinue() {
		return false;
	}
	
	/**
	 * The click waits only when the ad needs confirmation and canContinue shows a prompt;
	 * otherwise it goes through now.
	 */
	protected void checkClick() {
		if (!adInfo.needConfirm || !canContinue()) {
			performClick();
		}
	}
	
	/**
	 * Click URLs are queued and onClicked is sent even when the click type is not supported; with
	 * no ad loaded nothing happens.
	 */
	protected void performClick() {
        if (adInfo != null) {
        	queueTrackingUrls(adInfo.clickUrls);
        	if(adInfo.clickType.equals(AdClickType.ADCLICK_DOWNLOAD_APP)) {
                startDownload();
        	} else if(adInfo.clickType.equals(AdClickType.ADCLICK_WEB_PAGE)) {
        		openWebView(adInfo.clickUrl);
        	} else {
        		Logger.log(getTag(), "not supported click url");        		
        	}
            if (listener != null) {
            	listener.onClicked(id);
            }
        }
		
	}
	
	public static boolean isNetworkAvailable() {
		return DeviceUtils.isNetworkAvailable();
	}

	/**
	 * download tracker callbacks
	 */
	
	@Override
	public void onDownloaded(Object token) {
		// The download callbacks report events only for downloads this controller started.
		if (isOwnToken(token)) {
			reportEvent(AdEvent.DownloadFinish);
		}
	}
	
	@Override
	public void onInstalled(Object token) {
		if (isOwnToken(token)) {
			reportEvent(AdEvent.InstallApp);
		}
	}
	
	@Override
	public void onOpened(Object token) {
		if (isOwnToken(token)) {
			reportEvent(AdEvent.OpenApp);
			if (listener != null) {
				listener.onAppOpen(id);
			}
		}
	}
}
