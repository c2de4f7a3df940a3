/*
 * Keeps SearchOtherFragment's search bar in step with its text: the clear button shows only while
 * there is text, and an empty box brings the history tips back.
 */
package com.zenbedor.ui.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.zenbedor.book.R;

class SearchTextWatcher implements TextWatcher {
    final SearchOtherFragment fragment;

    SearchTextWatcher(SearchOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 搜索框清空
        View clearButton = fragment.rootView.findViewById(R.id.search_bar_btn_clear);
        // Hiding the history again is left to search(); typing text only reveals the clear button.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.INVISIBLE);
            
            // 搜索提示变为可见
            fragment.historyView.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
