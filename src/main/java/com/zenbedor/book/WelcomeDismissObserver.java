/*
 * App-channel observer that ends the welcome screen. It hides the image and recycles its bitmap,
 * creates the tabs controller once, then unregisters itself and clears welcomeShowing.
 */
package com.zenbedor.book;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenbedor.core.listener.stub.ListenerStub;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;

class WelcomeDismissObserver extends ListenerStub {
	
	final MainActivity activity;
	
	WelcomeDismissObserver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBegin() {
		
		ImageView welcome = (ImageView) activity.findViewById(R.id.welcome_image);
		if (welcome != null) {
			welcome.setVisibility(View.GONE);
			// The view drops its bitmap before recycle, so it never draws a recycled bitmap.
			welcome.setImageBitmap(null);
			if (welcome.getTag() != null) {				
				((Bitmap)welcome.getTag()).recycle();
			}	
		}
		
		// The null check keeps a repeat call from building the tabs twice.
		if (activity.tabsController == null) {
			activity.tabsController = new MainTabsController(activity);
			activity.tabsController.onCreate();			
		}
		
		EventBus.getInstance().unregister(EventChannel.OBSERVER_APP, activity.observer);
		// Cleared so that onDestroy does not unregister the observer a second time.
		activity.welcomeShowing = false;
	}
}
