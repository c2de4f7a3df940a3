/*
 * Cancel listener that SearchOtherFragment.showProgress attaches to its loading dialog; it keeps a
 * reference to that fragment.
 */
package com.zenbedor.ui.search;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class ProgressCancelListener implements OnCancelListener {
    final SearchOtherFragment fragment;

    ProgressCancelListener(SearchOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
