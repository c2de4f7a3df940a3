// Stand-in for PLA_AdapterView of huewu PinterestLikeAdapterView, not served by any registry.
package com.ui.widget.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Stand-in for PLA_AdapterView (huewu PinterestLikeAdapterView), which no registry serves.
 * Built on android.widget.ListView; only the members the app calls. Its getItemAtPosition counts
 * the header rows, as the click callback gives the positions.
 */
public class PLA_AdapterView<T extends Adapter> extends ListView {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
