// Stand-in for Maxwin XListView (me.maxwin.view.XListView, PinterestLikeAdapterView version), not served by any registry.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.widget.list.base.ListViewBase;

/**
 * Stand-in for Maxwin's XListView on the PinterestLikeAdapterView list (me.maxwin.view.XListView),
 * which no registry serves. A small list built on android.widget.ListView (through ListViewBase)
 * with the members the app calls: a refresh header (pull down at the top, then release) and a
 * load-more footer (scroll or pull up at the bottom, or tap it), both firing the IXListViewListener.
 * c(auto) starts a refresh from code.
 * The listener's b() is asked once, when the list is first shown, so the owner starts its first load.
 */
public class XListView extends ListViewBase {

    /** b() = the list is shown and wants its first load. */
    public interface IXListViewListener {
        void onRefresh(boolean auto);

        void b();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean firstLoadAsked;
    private int scrollState = SCROLL_STATE_IDLE;

    private final LinearLayout header;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footer;

    private float lastY = -1;
    private float pulledDown;
    private float pulledUp;
    private final float pullDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        headerHint = new TextView(context);
        headerTime = new TextView(context);
        header.addView(headerHint);
        header.addView(headerTime);
        LinearLayout headerHolder = new LinearLayout(context);
        headerHolder.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        header.setVisibility(View.GONE);
        addHeaderView(headerHolder, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("加载更多");
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footerHolder = new LinearLayout(context);
        footerHolder.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(View.GONE);
        addFooterView(footerHolder, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
        if (isAttachedToWindow()) {
            askFirstLoad();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        askFirstLoad();
    }

    private void askFirstLoad() {
        if (!firstLoadAsked && listener != null) {
            firstLoadAsked = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && isAttachedToWindow()) {
                        listener.b();
                    }
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable && !refreshing) {
            header.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /** Starts a refresh from code: shows the header and calls the listener's onRefresh(auto). */
    public void c(boolean auto) {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        headerHint.setText("正在刷新...");
        if (pullRefreshEnable) {
            header.setVisibility(View.VISIBLE);
        }
        listener.onRefresh(auto);
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        header.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("加载更多");
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private boolean atBottom() {
        return getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            pulledDown = 0;
            pulledUp = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - (lastY == -1 ? ev.getRawY() : lastY);
            lastY = ev.getRawY();
            if (pullRefreshEnable && !refreshing && atTop() && (dy > 0 || pulledDown > 0)) {
                pulledDown = Math.max(0, pulledDown + dy);
                headerHint.setText(pulledDown > pullDistance ? "松开刷新" : "下拉刷新");
                header.setVisibility(pulledDown > 0 ? View.VISIBLE : View.GONE);
            } else if (pullLoadEnable && atBottom() && (dy < 0 || pulledUp > 0)) {
                pulledUp = Math.max(0, pulledUp - dy);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulledDown > pullDistance) {
                c(false);
            } else if (!refreshing) {
                header.setVisibility(View.GONE);
            }
            if (pulledUp > pullDistance) {
                startLoadMore();
            }
            lastY = -1;
            pulledDown = 0;
            pulledUp = 0;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        super.onScrollStateChanged(view, state);
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Scrolled by the user to the footer: load more.
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
