/*
 * Lays out a fixed set of search tip strings as a grid, where each adapter row is one horizontal
 * layout of itemsPerRow equal-width cells. getView builds the cells once per recycled row and
 * gives them ids 0 to itemsPerRow-1. On every call it then binds each cell to its tip and stores
 * the SearchTipItem as the cell's tag. RowClickListener is shared by all cells and reads that tag
 * to open a search for the tapped tip.
 */
package com.zenbedor.ui.search;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.base.bean.SearchTipItem;
import com.zenbedor.base.uilib.DensityUtil;
import com.zenbedor.book.R;

import java.util.ArrayList;
import java.util.List;

public class FixedSearchTipAdapter extends BaseAdapter implements
        OnItemClickListener {
    public static String TAG = "FixedSearchTipAdapter";

    final static double ASPECT_RATIO = 3.0;
    final static int ITEM_MARGIN_DP = 10;

    /**
     * 每行显示的个数。
     */
    protected int itemsPerRow = 4;
    private List<SearchTipItem> items;

    OnClickListener itemClickListener = new RowClickListener(this);

    public FixedSearchTipAdapter(String... tips) {
        items = new ArrayList<SearchTipItem>();
        for (String tip : tips) {
            SearchTipItem item = new SearchTipItem();
            item.name = tip;
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        // The row count is the tip count divided by itemsPerRow, rounded up: 10 tips at 4 per row
        // give 2 full rows plus 1 partial row, so 3.
        int itemcount = items.size();
        // 向上取整
        return (itemcount % itemsPerRow == 0) ? (itemcount / itemsPerRow)
                : (itemcount / itemsPerRow + 1);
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
        if (convertView == null) {
            ViewGroup viewgroup = (ViewGroup) View.inflate(parent.getContext(),
                    R.layout.search_list_row, null);
            for (int childIndex = 0; childIndex < itemsPerRow; childIndex++) {
                View item = View.inflate(parent.getContext(),
                        R.layout.search_tip_item, null);
                // The cell's id is its column index, which lets the binding loop below find it
                // with findViewById(childIndex) in a recycled row.
                item.setId(childIndex);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1.0f);
                // Width 0 with weight 1 splits the row evenly; every cell but the last gets a
                // right margin, so gaps appear only between cells.
                if (childIndex != itemsPerRow - 1) {
                    lp.rightMargin = DensityUtil.dip2px(ITEM_MARGIN_DP);
                }
                item.setLayoutParams(lp);
                viewgroup.addView(item);
                // 点击事件
                item.setOnClickListener(itemClickListener);
            }
            convertView = viewgroup;
        }

        // 需要重设tag和其他各属性的值。
        {
            for (int childIndex = 0; childIndex < itemsPerRow; childIndex++) {
                View item = convertView.findViewById(childIndex);
                // Clearing the tag first means a cell left without an item carries no tip from an
                // earlier row, and RowClickListener ignores taps on it.
                item.setTag(null);

                int index = itemsPerRow * position + childIndex;
                SearchTipItem tipItem = null;
                if (index >= 0 && index < items.size()) {
                    tipItem = items.get(itemsPerRow * position + childIndex);
                }
                TextView tvTip = (TextView) item.findViewById(R.id.searchtip);
                // Cells past the end of the list become INVISIBLE rather than GONE, so they keep
                // their share of the row width; with 10 tips, row 2 shows tips 8 and 9 and hides
                // two cells.
                if (tipItem == null) {
                    item.setVisibility(View.INVISIBLE);
                } else {
                    item.setVisibility(View.VISIBLE);
                    item.setTag(tipItem);
                    tvTip.setText(tipItem.name);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }
}
