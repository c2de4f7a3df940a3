/*
 * Lists the saved search history, reading it from the SearchHistory singleton on every call, with
 * one extra last row that shows the clear-history label.
 */
package com.zenbedor.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbedor.book.R;
import com.zenbedor.search.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        List<String> tips = SearchHistory.getInstance().getHistory();
        // An empty history gives 0 rows and no clear row; 3 entries give 4 rows, with positions 0
        // to 2 for the entries and 3 for the label.
        return tips.size() == 0 ? 0 : tips.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One layout serves both the entries and the label, so a recycled row only needs its text
        // rebound.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.search_history_item, null);
        }
        
        List<String> tips = SearchHistory.getInstance().getHistory();
        TextView tvTip = (TextView) convertView.findViewById(R.id.searchtip);
        if (position == tips.size()) {
            //当position == tips.size()的时候，最后加上一个清空历史记录的按钮
            tvTip.setText("清除历史记录");
        } else {
            tvTip.setText(tips.get(position));
        }
        return convertView;
    }

}
