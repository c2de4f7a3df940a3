package com.zenbedor.base.log;

import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.utils.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The parameters that identify the app and device to the data servers.
 */
public final class AuthParams {

	private AuthParams() {
	}

	/** "ver=..&chn=..&plat=ar&devid=..&uid=..", with no leading '?' or '&'. */
	public static String getQueryString() {
		return "ver=" + encode(AppConstants.version)
				+ "&chn=" + encode(AppConstants.source)
				+ "&plat=ar"
				+ "&devid=" + encode(DeviceInfo.deviceId)
				+ "&uid=" + encode(AppConstants.userId);
	}

	private static String encode(String value) {
		try {
			// Null is sent as empty, so a missing id still gives "uid=".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}
}
