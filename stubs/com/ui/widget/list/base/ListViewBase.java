// Stand-in for PLA_AbsListView of huewu PinterestLikeAdapterView, not served by any registry.
package com.ui.widget.list.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Stand-in for PLA_AbsListView (huewu PinterestLikeAdapterView), which no registry serves.
 * Built on android.widget.ListView. It keeps the fields the project's own PressResetTask and
 * DrawingCacheResetTask use: a tapped row is shown pressed, PressResetTask clears the press and
 * then runs the click (PerformClick) unless the adapter data changed in between; while the list
 * scrolls the rows draw from their drawing cache, and DrawingCacheResetTask turns that off when
 * the list comes to rest.
 */
public class ListViewBase extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

    /** Rows are drawn from their drawing cache (set while scrolling). */
    boolean cachingStarted;
    /** -1 at rest, 0 while a tapped row is shown pressed. */
    int touchMode = -1;
    /** The adapter data changed since the row was tapped. */
    boolean dataChanged;

    private OnItemClickListener itemClickListener;
    private ListAdapter observedAdapter;
    private DrawingCacheResetTask clearCacheTask;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
        }
    };

    public ListViewBase(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public ListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (itemClickListener == null || view == null) {
            return super.performItemClick(view, position, id);
        }
        touchMode = 0;
        dataChanged = false;
        view.setPressed(true);
        setPressed(true);
        post(new PressResetTask(this, view, new PerformClick(view, position, id)));
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (cachingStarted) {
                if (clearCacheTask == null) {
                    clearCacheTask = new DrawingCacheResetTask(this);
                }
                post(clearCacheTask);
            }
        } else if (!cachingStarted && isScrollingCacheEnabled()) {
            setChildrenDrawnWithCacheEnabled(true);
            setChildrenDrawingCacheEnabled(true);
            cachingStarted = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // Re-declared here so the package's reset task may call them.
    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    /** Runs the item click for a row, if the data is still the one that was tapped. */
    class PerformClick implements Runnable {
        final View view;
        final int position;
        final long id;

        PerformClick(View view, int position, long id) {
            this.view = view;
            this.position = position;
            this.id = id;
        }

        @Override
        public void run() {
            ListAdapter adapter = getAdapter();
            if (dataChanged || adapter == null || position >= adapter.getCount() || itemClickListener == null) {
                return;
            }
            itemClickListener.onItemClick(ListViewBase.this, view, position, id);
        }
    }
}
