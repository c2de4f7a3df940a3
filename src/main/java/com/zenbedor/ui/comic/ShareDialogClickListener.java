/*
 * Handles taps on the recommend dialog's share entries. Each known entry reports which target was
 * picked and starts sharing from the host activity. After that, the dialog saved in
 * owner.loadingDialog is dismissed.
 */
package com.zenbedor.ui.comic;

import android.view.View;

import com.zenbedor.book.R;
import com.zenbedor.share.ShareBase;
import com.zenbedor.share.ShareHelper;
import com.zenbedor.share.StatsReporter;

class ShareDialogClickListener implements View.OnClickListener {
    final ComicInfoFragment owner;

    ShareDialogClickListener(ComicInfoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // An id not listed here shares nothing, but the dialog below is still closed.
        switch (v.getId()) {
            case R.id.my_rec_wx_tv:
                StatsReporter.reportMineRec("weixin");
                ShareHelper.getInstance().share(owner.getHostActivity(), ShareBase.ShareTarget.SP_WEIXIN);
                break;
            case R.id.my_rec_qzone_tv:
                StatsReporter.reportMineRec("qzone");
                ShareHelper.getInstance().share(owner.getHostActivity(), ShareBase.ShareTarget.SP_QZONE);
                break;
            case R.id.my_rec_qq_tv:
                StatsReporter.reportMineRec("qq");
                ShareHelper.getInstance().share(owner.getHostActivity(), ShareBase.ShareTarget.SP_QQ);
                break;
            case R.id.my_rec_more_tv:
                StatsReporter.reportMineRec("more");
                ShareHelper.getInstance().share(owner.getHostActivity(), ShareBase.ShareTarget.SP_ALL);
                break;

        }
        // owner.loadingDialog stays null until the recommend dialog has been shown, so the check
        // skips the dismiss in that case.
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
    }
}
