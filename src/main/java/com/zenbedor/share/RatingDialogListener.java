/*
 * Handles the three buttons of the rating dialog built by StoreRatingPrompt. It reports the choice
 * as marketRec "0", "1" or "2" and then acts on it.
 */
package com.zenbedor.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zenbedor.base.config.ConfigFacade;

class RatingDialogListener
		implements OnClickListener {

	final StoreRatingPrompt owner;
	final Activity activity;

	RatingDialogListener(StoreRatingPrompt owner, Activity act) {
		this.owner = owner;
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
				// 差评.
				StatsReporter.reportMarketRec("2");
				new com.umeng.fb.a_2(activity).f();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// 好评.
				StatsReporter.reportMarketRec("1");
				// Marking the user as claimed makes StoreRatingPrompt.maybeShowClaimDialog return
				// early from then on, so the dialog is not shown again after a positive rating.
				ConfigFacade.setBoolean("appconfig",
						"app_user_claimed", true, false);
				this.owner.openMarket(this.activity);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// 以后再说.
				StatsReporter.reportMarketRec("0");
				break;
			default:
				break;
		}
	}
}
