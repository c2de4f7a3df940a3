/*
 * Single shared entry point for sharing. share records the share in the config, the counter and
 * the rating prompt, stores the request in the inherited fields, then dispatches on the target to
 * the matching ShareBase method.
 */
package com.zenbedor.share;

import android.app.Activity;

import com.zenbedor.base.config.ConfigFacade;

public class ShareHelper extends ShareBase {

	private static ShareHelper _instance = null;

	public static synchronized ShareHelper getInstance() {
		if (_instance == null) {
			_instance = new ShareHelper();
		}
		return _instance;
	}


	private void dispatchShare() {
		switch (target) {
		case SP_QQ:
			shareQq();
			break;
		case SP_WEIXIN:
			shareWeixin();
			break;
		case SP_CIRCLE:
			shareWeixinTimeline();
			break;
		case SP_QZONE:
			shareQzone();
			break;
		case SP_ALL:
			shareGeneric();
			break;
		default:
			break;
		}

	}

	public boolean share(Activity activity, ShareTarget target) {
		if (activity == null)
			return false;

		ConfigFacade.setBoolean("appconfig", "share_app", true, false);
		ShareCounter.getInstance().recordShare();
		// Share times are incremented before the check, so the fifth, tenth and fifteenth shares
		// can each open the rating dialog before the share intent starts.
		StoreRatingPrompt.getInstance().incrementShareTimes();
		StoreRatingPrompt.getInstance().maybeShowClaimDialog();

		this.target = target;
		this.imagePath = null;
		this.activity = activity;

		this.shareText = shareTextWithUrl;
		this.shareTitle = appName;
		this.appUrl = downloadUrl;

		dispatchShare();
		return true;
	}

}
