/*
 * setTextViews rebuilds the child TextViews, and onMeasure and onLayout then walk the visible
 * children with the same wrapping test. A child starts a new row only when it is not first in its
 * row and would pass the right edge. The spacing value separates both neighbouring tags and rows,
 * so the measured height matches where onLayout later places the rows.
 */
package com.zenbedor.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out one TextView per tag, left to right, wrapping to a new row when a row is full.
 * Tapping a tag reports its position to the {@link TagClickListener}.
 */
public class MultipleTextView extends ViewGroup {

	public interface TagClickListener {
		void onTagClick(View v, int position);
	}

	private TagClickListener tagClickListener;
	/**
	 * Gap in pixels between tags in a row and between rows, 8dp converted once at construction.
	 */
	private final int spacing;

	public MultipleTextView(Context context) {
		this(context, null);
	}

	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = DensityUtil.dip2px(8);
	}

	public void setOnMultipleTVItemClickListener(TagClickListener listener) {
		tagClickListener = listener;
	}

	/** Replaces the tags with one TextView per string. */
	public void setTextViews(List<String> texts) {
		removeAllViews();
		if (texts == null) {
			return;
		}
		int padH = DensityUtil.dip2px(10);
		int padV = DensityUtil.dip2px(5);
		for (int i = 0; i < texts.size(); i++) {
			// Final copy of i for the click handler, so each tag reports its own index rather than
			// the loop's end value.
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(texts.get(i));
			tv.setTextSize(14);
			tv.setTextColor(Color.DKGRAY);
			tv.setBackgroundColor(0xFFEEEEEE);
			tv.setPadding(padH, padV, padH, padV);
			tv.setSingleLine(true);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tagClickListener != null) {
						tagClickListener.onTagClick(v, position);
					}
				}
			});
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width there is no row limit, so every tag lands on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Under a width limit, a tag is never measured wider than the content area.
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			// Example: maxWidth 200, spacing 16, widths 90, 90, 50; after the first x is 106,
			// 106+90=196 fits and x becomes 212, then 212+50>200 wraps. The x > 0 check keeps an
			// over-wide tag from leaving an empty row.
			if (x > 0 && x + w > maxWidth) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += w + spacing;
			// Subtracting spacing drops the gap after the last tag of a row.
			usedWidth = Math.max(usedWidth, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The last row adds its height with no trailing spacing.
		height += rowHeight;
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right limit in this view's own coordinates, inside the right padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same test as in onMeasure, shifted by the left padding, so the rows break where the
			// measured height assumed.
			if (x > getPaddingLeft() && x + w > maxRight) {
				y += rowHeight + spacing;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
