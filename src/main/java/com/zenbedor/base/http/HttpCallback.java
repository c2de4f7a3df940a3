package com.zenbedor.base.http;

import com.zenbedor.base.net.HttpClient2;
import com.zenbedor.base.net.ResponseBody;

/**
 * Receives the progress and outcome of a request made by an HttpClient2.
 */
public interface HttpCallback {

	/**
	 * Each method gets the client back, so one callback can serve several clients.
	 */
	void onDownloadProgress(HttpClient2 client, int totalLength, int currentLength, byte[] data, int infoid);

	void onHttpFinish(HttpClient2 client, ResponseBody result);

	void onHttpProgress(HttpClient2 client, int currentLength, ResponseBody result);

	void onHttpFailed(HttpClient2 client, ResponseBody result);
}
