/*
 * Shows one ad view in a modal dialog that is white, untitled and, unless full screen, fixed at
 * width by height dp, with an optional close icon pinned to the top right. The constructor builds
 * the layout and sizes the window. setAdView swaps in the ad view and re-adds the close icon on
 * top of it. The close icon and the back key both report to the DialogCallback. showDialog only
 * starts a load for a slot at the dialog's pixel size; the loaded ad reaches the given AdManager
 * listener, which builds and shows the dialog.
 */
package com.baidu.ad.banner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.baidu.ads.core.AdInfo.AdPosition;
import com.baidu.ads.core.AdInfo.AdType;
import com.baidu.ads.core.AdManager;
import com.baidu.ads.core.AdSdk;
import com.baidu.ads.util.AdViewFactory;

@SuppressLint("NewApi")
public class AdDialog extends Dialog {
	public interface DialogCallback {
		void onAccept();
		
		void onCancel();
	}
	/**
	 * Size in dp shared by three steps: configureWindow turns it into window pixels, showDialog
	 * into the requested ad size, and setAdView compares an image's aspect ratio against width /
	 * height.
	 */
	private static int width = 300;
	private static int height = 250;
	/**
	 * How far two aspect ratios may differ and still count as equal in setAdView.
	 */
	private final double tolerance = 0.0001;
	private RelativeLayout container;
	private View closeButton;
	
	/**
	 * Package-private so CloseClickListener can call onAccept after it dismisses the dialog; may
	 * be null, and each use checks for that.
	 */
	DialogCallback listener;
	
	public AdDialog(Context context, DialogCallback listener) {
		this(context, listener, false);
	}
	
	public AdDialog(Context context, DialogCallback listener, boolean fullScreen) {
		super(context);
		this.listener = listener;
        // Android requires this before setContentView, so it must stay ahead of the layout being
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new RelativeLayout(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        configureWindow(context, fullScreen);
        
        // When createView returns null the dialog has no close icon, and only the back key can
        // close it.
        closeButton = AdViewFactory.createView(AdSdk.getInstance().getCloseIconPath(), context, this);
        if (closeButton != null) {
        	closeButton.setOnClickListener(new CloseClickListener(this));
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  
        			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
        	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);  
        	closeButton.setLayoutParams(params);
        	container.addView(closeButton);        	
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The cancel callback runs first; the key still goes to super, so the default back
		// handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
			listener.onCancel();
		}
		return super.onKeyDown(keyCode, event);	
	}
	
	public void setAdView(View view) {
        // This also removes the close icon, which is why it is added back at the end.
        container.removeAllViews();
        if (view != null) {
        	container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        	// Only an ImageView gets the ratio check; other views keep whatever scale type they
        	// already have.
        	if (ImageView.class.isInstance(view)) {
        		Drawable d = ((ImageView)view).getDrawable();
        		double w = d != null ? d.getIntrinsicWidth() : 0;
        		double h = d != null ? d.getIntrinsicHeight() : 0;
        		// With no image yet, or a zero intrinsic height that would make the ratio divide by
        		// zero, scaling is left unchanged.
        		if (h != 0) {
        			// Example: 300 / 250 = 1.2, so a 600x500 drawable (1.2) is stretched with
        			// FIT_XY, while a 640x480 one (about 1.333) keeps the caller's scale type.
        			double ratio1 = (double)width / height;
        			double ratio2 = w / h;
        			if ((ratio1 - ratio2 >= -tolerance) &&  (ratio1 - ratio2 <= tolerance)) {
        				((ImageView)view).setScaleType(ScaleType.FIT_XY);
        			}
        		}
        	}
        }
        // Added last so it is drawn above the ad view that now fills the container.
        if (closeButton != null) {
        	container.addView(closeButton);
        }
	}
	
	/**
	 * Full screen only adds FLAG_FULLSCREEN and leaves the window's width and height as they were;
	 * otherwise both are set to the dp size converted to pixels.
	 */
	private void configureWindow(Context context, final boolean fullScreen) {
        Window window = getWindow();        
        WindowManager.LayoutParams params = window.getAttributes();        
        if (fullScreen) {
        	params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.width = (int) AdViewFactory.dpToPx(width, context);
            params.height = (int) AdViewFactory.dpToPx(height, context);
        }
        window.setAttributes(params);
        // Touches outside do not cancel, so the dialog ends only through the close icon or the
        // back key.
        setCanceledOnTouchOutside(false);
	}
	
	public static AdType getAdType() {
		return AdType.ADTYPE_DIALOG;
	}
	
	/**
	 * The slot's pending request is cancelled first, so only this load's result is delivered. The
	 * pixel size is rounded, e.g. 300 dp at a density of 1.5 gives 450 px.
	 */
	public static void showDialog(final String adSlot, final Context context, final AdManager.AdListener listener) {
		final float realWidth = AdViewFactory.dpToPx(width, context);
		final float realHeight = AdViewFactory.dpToPx(height, context);
		AdManager.getInstance().cancel(adSlot);
		AdManager.getInstance().loadAd(adSlot, Math.round(realWidth), Math.round(realHeight), 
				AdPosition.ADPOS_FROM_UP, AdDialog.getAdType(), listener);
	}
}
