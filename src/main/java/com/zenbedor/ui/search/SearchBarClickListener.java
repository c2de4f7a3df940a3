/*
 * Handles the search and clear buttons of SearchOtherFragment's search bar, reading the bar from
 * the fragment's current view on each tap.
 */
package com.zenbedor.ui.search;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.base.utils.KeyboardUtil;
import com.zenbedor.book.R;
import com.zenbedor.share.StatsReporter;

class SearchBarClickListener implements OnClickListener {
    final SearchOtherFragment fragment;

    SearchBarClickListener(SearchOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Both buttons share this listener, so the view id selects the action; other ids are
        // ignored.
        if (v.getId() == R.id.search_bar_btn_search) {
            EditText searchBar = (EditText) fragment.getView().findViewById(R.id.searchbar);
            String keyword = searchBar.getText().toString();
            // An empty box only shows a toast; nothing is searched or recorded.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtil.show("请输入搜索词");
            } else {
                StatsReporter.reportUserSearch(keyword);

                // 进行搜索。
                fragment.search(keyword);

                // 搜索完毕以后干掉软键盘
                searchBar.clearFocus();
                KeyboardUtil.hideSoftInput(searchBar);
            }
        } else if (v.getId() == R.id.search_bar_btn_clear) {
            // 搜索框中的内容清除
            EditText searchBar = (EditText) fragment.getView().findViewById(R.id.searchbar);
            // Setting empty text fires SearchTextWatcher, which hides the clear button and shows
            // the search history again.
            searchBar.setText("");
        }
    }
}
