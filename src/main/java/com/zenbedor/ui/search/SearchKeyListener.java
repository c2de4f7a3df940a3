/*
 * Starts a search when Enter is pressed in SearchOtherFragment's search bar, then shows a progress
 * dialog that onTextLoaded hides when the result arrives.
 */
package com.zenbedor.ui.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.EditText;

import com.zenbedor.base.utils.KeyboardUtil;
import com.zenbedor.book.R;
import com.zenbedor.share.StatsReporter;

class SearchKeyListener implements OnKeyListener {
    final SearchOtherFragment fragment;

    SearchKeyListener(SearchOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down event of Enter starts the search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            EditText searchBar = (EditText) fragment.getView().findViewById(R.id.searchbar);
            String keyword = searchBar.getText().toString();
            // Empty text is ignored without a toast, and the dialog is shown only when a search
            // really starts.
            if (!TextUtils.isEmpty(keyword)) {
                StatsReporter.reportUserSearch(keyword);

                // 进行搜索。
                fragment.search(keyword);
                // 弹出来一个进度条
                fragment.showProgress("正在搜索...");

                // 搜索完毕以后干掉软键盘
                searchBar.clearFocus();
                KeyboardUtil.hideSoftInput(searchBar);
            }
        }
        // Returning false, even after a search, leaves the key event to the default handling of
        // the EditText.
        return false;
    }
}
