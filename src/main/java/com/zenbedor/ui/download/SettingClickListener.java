/*
 * Handles taps on the settings panels by view id. The cache panel is relabelled, disabled and
 * cleared through a queued task, the rating panel opens the app market, and the about panel shows
 * AboutFragment.
 */
package com.zenbedor.ui.download;

import android.view.View;
import android.widget.TextView;

import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.share.StoreRatingPrompt;
import com.zenbedor.ui.fragment.FragmentControl;

class SettingClickListener implements View.OnClickListener {

    private final SettingFragment fragment;

    SettingClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A null view, or an id other than the three listed, is ignored.
        if (view != null) {
            switch (view.getId()) {
                case com.zenbedor.book.R.id.clear_cache_panel:
                    //清除缓存
                    ((TextView) view
                            .findViewById(com.zenbedor.book.R.id.setting2))
                            .setText("清除数据中...");
                    // Disabling the panel blocks repeat taps until ClearCacheDoneTask enables it
                    // again.
                    view.setEnabled(false);
                    TaskExecutor.execute(
                            TaskExecutor.Priority.IMMEDIATELY, new ClearCacheTask(this, view));
                    break;
                case com.zenbedor.book.R.id.evaluate_panel:
                    // Uses the owning fragment's activity as the context for opening the market.
                    StoreRatingPrompt.getInstance().openMarket(fragment.getActivity());
                    break;
                case com.zenbedor.book.R.id.about_panel:
                    FragmentControl.getInstance().showMainFragment(new AboutFragment(), "AboutFragment");
                    break;
            }
        }
    }

}
