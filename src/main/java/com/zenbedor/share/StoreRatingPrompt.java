/*
 * Decides when to ask the user to rate the app in the store, shows that dialog and opens the store
 * page. The counters live in the appconfig store: incrementShareTimes bumps the share count.
 * maybeShowClaimDialog, called right after it from ShareHelper.share, shows the dialog only on
 * exact share counts, only while the user has not rated and only while fewer than three prompts
 * have been shown. Button clicks go to RatingDialogListener, which calls openMarket on a positive
 * rating.
 */
package com.zenbedor.share;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.base.config.ConfigFacade;
import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;

public class StoreRatingPrompt {

	private static StoreRatingPrompt instance = null;

	public static synchronized StoreRatingPrompt getInstance() {
		if (instance == null) {
			instance = new StoreRatingPrompt();
		}
		return instance;
	}

	public void incrementShareTimes() {
		int nTimes = 0;
		nTimes = ConfigFacade.getInt("appconfig",
				"app_share_times", 0);

		nTimes++;
		ConfigFacade.setInt("appconfig", "app_share_times",
				nTimes, false);
	}

	public void maybeShowClaimDialog() {
		int nTimes = ConfigFacade.getInt("appconfig",
				"app_share_times", 0);
		if (ConfigFacade.getBoolean("appconfig",
				"app_user_claimed", false))
			return;

		int claimTimes = ConfigFacade.getInt("appconfig",
				"app_claim_store_star_times", 0);
		// Stops once three prompts have been recorded.
		if (claimTimes >= 3)
			return;
		// Only exact matches trigger, so share 6 or 20 never prompts. The prompt count is saved
		// before the dialog is shown, so it advances even if the dialog is dismissed.
		if (nTimes == 5 || nTimes == 10 || nTimes == 15) {
			ConfigFacade.setInt("appconfig",
					"app_claim_store_star_times", claimTimes + 1,
					false);
			showRatingDialog();
		}
	}

	private void showRatingDialog() {
		Activity act = MainActivity.getInstance();

		// Padding and text sizes come from integer resources and are applied as raw pixels, hence
		// COMPLEX_UNIT_PX below.
		int paddingLeft = act.getResources().getInteger(
				R.integer.kuwo_alert_dialog_demo_paddingLeft);

		int paddingTop = act.getResources().getInteger(
				R.integer.kuwo_alert_dialog_demo_paddingTop);

		int paddingRight = act.getResources().getInteger(
				R.integer.kuwo_alert_dialog_demo_paddingRight);

		int paddingBottom = act.getResources().getInteger(
				R.integer.kuwo_alert_dialog_demo_paddingBottom);

		int textSize1 = act.getResources().getInteger(
				R.integer.kuwo_alert_dialog_demo_textSize1);

		int textSize2 = act.getResources().getInteger(
				R.integer.kuwo_alert_dialog_demo_textSize2);

		LinearLayout container = new LinearLayout(act);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);

		TextView downloadNotice = new TextView(act);   // SUPPRESS CHECKSTYLE

		downloadNotice.setText("获取更多囧图。\n");
		downloadNotice.setTextColor(Color.parseColor("#666666"));
		downloadNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1);

		TextView internetNotice = new TextView(act);	// SUPPRESS CHECKSTYLE
		internetNotice.setText("寂寞的妹子，18禁...");
		internetNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2);
		internetNotice.setTextColor(Color.parseColor("#ff0000"));

		container.addView(downloadNotice);
		container.addView(internetNotice);

		// One listener instance serves all three buttons and tells them apart by the which
		// argument.
		OnClickListener listener = new RatingDialogListener(this, act);

		new AlertDialog.AlertDialogBuilder(act).
			setTitle("期待您的鼓励与批评").setContentView(container).setNegativeButton("以后再说", listener)
			.setPositiveButton("好评", listener).
			setNeutralButton("差评", listener).
			setCancelable(true).show();
	}

	public void openMarket(Activity act) {
		// The market URI needs an app that handles it; without one, startActivity throws and the
		// exception is only printed.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("market://details?id=com.zenbedor.book");
			intent.setData(uri);
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
