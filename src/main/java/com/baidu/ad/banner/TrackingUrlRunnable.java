/*
 * Sends a GET to each URL queued on the controller's pendingJson, oldest array first, and logs
 * each response. It waits while the queue is empty and exits after about eight seconds with
 * nothing queued. On exit it shuts down the HTTP client and clears the controller's loaderThread,
 * so queueTrackingUrls will start a new thread next time.
 */
package com.baidu.ad.banner;

import java.io.InputStream;
import java.net.ProxySelector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.json.JSONArray;

import com.baidu.ads.util.Logger;

class TrackingUrlRunnable implements Runnable {
	final AdViewController controller;
	
	TrackingUrlRunnable(final AdViewController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		// One client serves every request from this thread and is shut down after the loop ends.
		DefaultHttpClient client = new DefaultHttpClient();
		// Routes through the JVM's proxy setting, like the SDK's other requests.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		waiting:
		while (true) {
			// wait up to four rounds of 2 seconds for new urls
    		int max = 3;
    		while (controller.pendingJson.size() <= 0) {
    			try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					Logger.logError(e1);
					// On interrupt the wait ends early; the size check below then exits the loop
					// if the queue is still empty.
					break;
				}
    			// The counter goes 2, 1, 0, -1, so this gives up after four 2-second sleeps.
    			if (-- max < 0) {
    				break waiting;
    			}
    		}
    		if (controller.pendingJson.size() <= 0) {
    			break;
    		}
			// Oldest array first; removeElement then takes out that same array.
			JSONArray json = controller.pendingJson.firstElement();
    		controller.pendingJson.removeElement(json); 
    		for (int i = 0; i < json.length(); i ++) {
    			try {
					String url = json.getString(i);
					// Empty entries are skipped. A failing URL is logged and the remaining URLs in
					// the array are still sent.
					if (url.length() > 0) {
						HttpGet get = new HttpGet(url);
						HttpResponse response = client.execute(get);
						HttpEntity entity = (response != null) ? response.getEntity() : null;
						InputStream input = (entity != null) ? entity.getContent() : null;
						Logger.log(controller.getTag(), new StringBuilder(url)
								.append("  response: \n")
								.append(Logger.readStream(input))
								.toString());
						// Consuming the entity releases the connection so the shared client can
						// reuse it for the next URL.
						if (entity != null) {
							try {
								entity.consumeContent();
							} catch (Exception e) {}
						}
						if (input != null) {
							input.close();
						}
					}
				} catch (Exception e) {
					Logger.logError(e);
				}
    		}
		}
		client.getConnectionManager().shutdown();
		// loaderThread is cleared only while it still names this thread, so a newer thread that
		// replaced it is kept.
		Thread thread = Thread.currentThread();
		synchronized(controller) {
			if (thread == controller.loaderThread) {
				controller.loaderThread =  null;
			}
		}
	}
}
