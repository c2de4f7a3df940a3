/*
 * Turns the server's version-check reply into the map that updateIfNewer reads, treating a null
 * status or code 0 as success and logging any other status.
 */
package com.baidu.ads.core;

import com.baidu.ads.net.ApiCallback;
import com.baidu.ads.net.ServerApi;
import com.baidu.ads.request.RequestInfo;
import com.baidu.ads.response.ResponseStatus;
import com.baidu.ads.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

class VersionCheckCallback extends ApiCallback {
	final AdSdk sdk;

	/* package */VersionCheckCallback(AdSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onResponse(RequestInfo req, ResponseStatus status,
			JSONObject data) {
		if (status == null || status.code == 0) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// getString throws when any of the four fields is missing, so no update runs and
				// the stack trace is printed instead.
				map.put("Version", data.getString("resourceVersion"));
				map.put("downIconUrl", data.getString("downIcon"));
				map.put("closeIconUrl", data.getString("closeIcon"));
				map.put("cornerIconUrl", data.getString("cornerIcon"));

				sdk.updateIfNewer(map);

				// optString defaults to "", which parseBoolean reads as false; only "true", in any
				// case, triggers the report, and only after the update check returned normally.
				if (Boolean.parseBoolean(data.optString("IsGI", ""))) {
					ServerApi.reportGi();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Logger.log(status);
		}
	}

}
