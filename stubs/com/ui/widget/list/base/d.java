// Stand-in for PLA_AdapterView of huewu PinterestLikeAdapterView (obfuscated com.b.a.a.a.d), not served by any registry.
package com.ui.widget.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Stand-in for PLA_AdapterView (huewu PinterestLikeAdapterView, obfuscated as com.b.a.a.a.d),
 * which no registry serves. Built on android.widget.ListView; only the members the app calls.
 */
public class d<T extends Adapter> extends ListView {

    /** PLA_AdapterView.OnItemClickListener: a(parent, view, position, id) = onItemClick. */
    public interface c {
        void a(d<?> parent, View view, int position, long id);
    }

    public d(Context context) {
        super(context);
    }

    public d(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** getItemAtPosition: positions count the header rows, as the click callback gives them. */
    public Object m(int position) {
        return getItemAtPosition(position);
    }
}
