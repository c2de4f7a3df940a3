package com.zenbedor.ui.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles above the pager, one equal-width cell per tab, with an underline that follows
 * the pager while it scrolls. A click on a title selects that page; a tab can show a small dot
 * marking new content.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

	private ViewPager pager;
	private List<IndicatorTabFragment.TabInfo> tabs;
	private final ArrayList<TextView> titleViews = new ArrayList<TextView>();
	private final ArrayList<View> newTagViews = new ArrayList<View>();
	/**
	 * -1 means no title is selected yet; the underline then sits under tab 0.
	 */
	private int selected = -1;
	/** Pager scroll in pixels, page width plus page margin per page; -1 until the pager scrolls. */
	private int scrollPx = -1;
	private final Paint linePaint = new Paint();
	private final int lineHeight;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		linePaint.setColor(getResources().getColor(R.color.title_indicator_line));
		lineHeight = getResources().getDimensionPixelSize(R.dimen.title_indicator_line_height);
	}

	/**
	 * Builds one title per tab from its title text and selects startPos.
	 */
	public void init(int startPos, List<IndicatorTabFragment.TabInfo> tabs, ViewPager pager) {
		removeAllViews();
		titleViews.clear();
		newTagViews.clear();
		this.tabs = tabs;
		this.pager = pager;
		Context context = getContext();
		for (int i = 0; i < tabs.size(); i++) {
			FrameLayout cell = new FrameLayout(context);
			// The tab index, read back in onClick.
			cell.setTag(Integer.valueOf(i));
			cell.setOnClickListener(this);

			TextView title = new TextView(context);
			title.setText(tabs.get(i).getTitle());
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setTextColor(getResources().getColor(R.color.title_indicator_text));
			cell.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.newtag_dot);
			dot.setVisibility(View.GONE);
			cell.addView(dot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

			// Width 0 with weight 1 gives every cell an equal share of the row.
			addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			titleViews.add(title);
			newTagViews.add(dot);
		}
		// Reset so onSwitched does not restyle an index from the old tabs, and the underline
		// follows startPos rather than an old scroll.
		selected = -1;
		scrollPx = -1;
		onSwitched(startPos);
	}

	/**
	 * Moves the underline; scrollXpx is the pager scroll with each page counted as its width plus
	 * the page margin.
	 */
	public void onScrolled(int scrollXpx) {
		scrollPx = scrollXpx;
		invalidate();
	}

	/**
	 * Marks the title at position as the selected one.
	 */
	public void onSwitched(int position) {
		// Out-of-range positions are ignored, including when no tabs are built.
		if (position < 0 || position >= titleViews.size()) {
			return;
		}
		if (selected >= 0 && selected < titleViews.size()) {
			titleViews.get(selected).setTextColor(getResources().getColor(R.color.title_indicator_text));
			titleViews.get(selected).setSelected(false);
		}
		selected = position;
		titleViews.get(position).setTextColor(getResources().getColor(R.color.title_indicator_text_selected));
		titleViews.get(position).setSelected(true);
		invalidate();
	}

	/**
	 * Shows or hides the new-content dot of the tab whose id is tabId.
	 */
	public void setNewTag(int tabId, boolean show) {
		if (tabs == null) {
			return;
		}
		// Bounded by both lists; every tab carrying that id is updated.
		for (int i = 0; i < tabs.size() && i < newTagViews.size(); i++) {
			if (tabs.get(i).getId() == tabId) {
				newTagViews.get(i).setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		if (pager != null) {
			pager.setCurrentItem(index);
		}
		// Selected here as well, so the title changes even without a pager.
		onSwitched(index);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = titleViews.size();
		if (count == 0) {
			return;
		}
		float tabWidth = (float) getWidth() / count;
		// Until the pager scrolls, the underline sits under the selected tab.
		float position = selected < 0 ? 0 : selected;
		if (scrollPx >= 0 && pager != null) {
			int pageWidth = pager.getWidth() + pager.getPageMargin();
			// Avoids dividing by zero before the pager is laid out.
			if (pageWidth > 0) {
				// A fractional page: scroll 1620 with pages of 1080 gives 1.5, halfway between
				// tabs 1 and 2.
				position = (float) scrollPx / pageWidth;
			}
		}
		// e.g. 1.5 times a tab width of 240 px puts the left edge at 360.
		float left = position * tabWidth;
		// Drawn after the children, so it lies over them along the bottom lineHeight pixels.
		canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
	}
}
