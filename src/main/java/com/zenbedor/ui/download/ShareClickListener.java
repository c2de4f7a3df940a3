/*
 * Maps each of the four share buttons to a share target. It reports a recommendation stat with a
 * short channel name, then opens the share flow for that target from the fragment's activity.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.share.ShareBase;
import com.zenbedor.share.ShareHelper;
import com.zenbedor.share.StatsReporter;

class ShareClickListener implements View.OnClickListener {

    private final SettingFragment fragment;

    ShareClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // For each button the stat is reported before share is called. Ids other than these four
        // do nothing.
        switch (view.getId()) {
            case com.zenbedor.book.R.id.my_rec_wx_tv:
                //推荐到微信
                StatsReporter.reportMineRec("weixin");
                ShareHelper.getInstance().share(this.fragment.getActivity(), ShareBase.ShareTarget.SP_WEIXIN);
                break;
            case com.zenbedor.book.R.id.my_rec_qzone_tv:
                //推荐到QQ空间
                StatsReporter.reportMineRec("qzone");
                ShareHelper.getInstance().share(this.fragment.getActivity(), ShareBase.ShareTarget.SP_QZONE);
                break;
            case com.zenbedor.book.R.id.my_rec_qq_tv:
                //推荐给QQ
                StatsReporter.reportMineRec("qq");
                ShareHelper.getInstance().share(this.fragment.getActivity(), ShareBase.ShareTarget.SP_QQ);
                break;
            case com.zenbedor.book.R.id.my_rec_more_tv:
                //推荐到更多
                StatsReporter.reportMineRec("more");
                // The "more" button uses SP_ALL, unlike the three single-channel targets above.
                ShareHelper.getInstance().share(this.fragment.getActivity(), ShareBase.ShareTarget.SP_ALL);
                break;
        }
    }
}
