/*
 * Draws text segments, each word-wrapped to the view width and shown linesPerPage lines at a time.
 * A Handler posts TickRunnable after the current segment's duration. When there is more to show,
 * ticks then repeat every 10ms for 20 frames while onDraw slides the current page up and the
 * following page or segment in from below, and advance then moves to it. After the last page of
 * the last segment everything rewinds and the listener gets the cycle count. Ticking happens only
 * while running, which tracks window attachment.
 */
package com.baidu.ad.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;

import com.baidu.ads.util.AdViewFactory;

import java.util.ArrayList;

public class TextCarouselView extends View {
	public interface OnCycleListener {
		void onCycleCompleted(int cycles);
	}

	/**
	 * Holds a segment's wrapped lines and the index of its first visible line; the lines are
	 * rebuilt when the width changes.
	 */
	private class TextSegment {
		public TextSegment(String str, int textSize, int cycleTime) {
			text = str;
			this.textSize = AdViewFactory.spToPx(textSize, getContext());
			this.duration = cycleTime;
		}

		public void clearLines() {
			lines.clear();
			pageStart = 0;
		}

		/**
		 * Greedy wrap, one character at a time: a character joins the line while the width stays
		 * under width + 2px, and a line's first character is always kept. With width 100 and 30px
		 * characters, the fourth (90 + 30 = 120) starts a new line. A \r\n pair counts as one
		 * break.
		 */
		public void layoutText(float width, Paint paint) {
			paint.setTextSize(textSize);
			float w = 0;
			boolean cr = false;
			int wstart = 0;
			int breakOver = 2;
			for (int i = 0; i < text.length(); i++) {
				String one = text.substring(i, i + 1);
				if (one.equals("\r")) {
					cr = true;
					lines.add(text.substring(wstart, i));
					wstart = i + 1; // skip 'r'
					w = 0;
				} else if (one.equals("\n")) {
					if (!cr) {
						lines.add(text.substring(wstart, i));
					}
					cr = false;
					wstart = i + 1; // skip 'n'
					w = 0;
				} else {
					float charW = paint.measureText(one);
					if (i == wstart || w + charW < width + breakOver) {
						w += charW;
					} else if (i >= wstart) {
						lines.add(text.substring(wstart, i));
						wstart = i;
						w = charW;
					}
					cr = false;
				}
			}
			if (wstart < text.length()) {
				lines.add(text.substring(wstart, text.length()));
			}
		}

		public void drawPage(Canvas canvas, Paint textpaint, float topOffset) {
			drawLines(pageStart, canvas, textpaint, topOffset);
		}

		/**
		 * Draws what follows the current page: its next page, or, for a single segment on its last
		 * page, the first page again. Returns false when nothing is drawn, so onDraw shows the
		 * next segment instead.
		 */
		public boolean drawNext(Canvas canvas, Paint textpaint, float topOffset,
								   boolean hasMultipleSegments) {
			boolean ret = false;
			if (hasMultipleSegments || hasNextPage()) {
				ret = drawLines(pageStart + linesPerPage, canvas, textpaint,
						topOffset);
			} else if (lines.size() > 1) {
				ret = drawLines(0, canvas, textpaint, topOffset);
			}
			return ret;
		}

		public boolean drawLines(int first, Canvas canvas, Paint textpaint,
								 float topOffset) {
			boolean ret = false;
			if (lines.size() <= 0 || first >= lines.size()) {
				return ret;
			}

			textpaint.setTextSize(textSize);
			textpaint.setAntiAlias(true);

			// Compute Line Position
			int nLines = Math.min(lines.size(), first + linesPerPage) - first;
			Paint.FontMetricsInt fm = textpaint.getFontMetricsInt();
			float lh = fm.descent - fm.ascent;
			float vSpan = (getHeight() - lh
					* nLines) / (nLines + 1);
			for (int i = 0; i < nLines; i++) {
				canvas.drawText(lines.get(first + i), 0, topOffset + (lh + vSpan) * (i + 1)
						- fm.descent, textpaint);
			}
			ret = true;
			return ret;
		}

		public boolean hasOverflow() {
			return lines.size() > linesPerPage;
		}

		public boolean hasNextPage() {
			return (pageStart + linesPerPage < lines.size());
		}

		/**
		 * Returns false on the last page, which tells advance to try the next segment.
		 */
		public boolean nextPage() {
			boolean ret = false;
			if (hasNextPage()) {
				pageStart += linesPerPage;
				invalidate();
				ret = true;
			}
			return ret;
		}

		public void rewind() {
			pageStart = 0;
		}

		public ArrayList<String> lines = new ArrayList<String>();
		public String text;
		public float textSize;
		public long duration;

		public int pageStart = 0;
	}

	public TextCarouselView(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	private void createHandler() {
		handler = new Handler();
		tickTask = new TickRunnable(this);
	}

	/**
	 * Waits the current segment's full duration before the scroll starts; nothing is posted when
	 * there are no segments.
	 */
	private void scheduleTick() {
		if (segments.isEmpty()) {
			return;
		}
		if (handler == null) {
			createHandler();
		}
		TextSegment seg = segments.get(currentIndex);
		handler.postDelayed(tickTask, seg.duration);
	}

	/**
	 * Tries the next page first, then the next segment; only when both fail does a completed cycle
	 * rewind, restart ticking and notify the listener.
	 */
	private void advance() {
		if (advanceWithinSegment() || moveToNextSegment()) {
			return;
		}
		cycleCount++;
		reset();
		scheduleTick();
		if (listener != null) {
			listener.onCycleCompleted(cycleCount);
		}
	}

	private boolean hasPendingFrames() {
		return (frameCount > 0);
	}

	private boolean hasMoreContent() {
		return segments.size() > 1 || (segments.size() > 0 && segments.get(0).hasOverflow());
	}

	final void tick() {
		// A single segment that fits on one page needs no scroll, so its tick goes straight to
		// advance, which still counts a cycle after each duration.
		if (!hasMoreContent()) {
			// no need to ticks
			advance();
		} else {
			frameCount++;
			if (frameCount >= maxFrames) {
				frameCount = 0;
				advance();
			} else {
				invalidate();
				handler.postDelayed(tickTask, frameDelay);
			}
		}
	}

	private void setCurrentIndex(int idx) {
		int size = segments.size();
		if (size > 0) {
			// The index is clamped into range, and the new segment's duration timer starts.
			currentIndex = Math.min(Math.max(0, idx), segments.size() - 1);
			scheduleTick();
			invalidate();
		}
	}

	private boolean advanceWithinSegment() {
		boolean ret = false;
		if (currentIndex < segments.size() && segments.get(currentIndex).nextPage()) {
			ret = true;
			scheduleTick();
		}
		return ret;
	}

	private boolean moveToNextSegment() {
		boolean ret = false;
		if ((currentIndex + 1) < segments.size()) {
			setCurrentIndex(currentIndex + 1);
			ret = true;
		}
		return ret;
	}

	private void reset() {
		currentIndex = 0;
		for (TextSegment one : segments) {
			one.rewind();
		}
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!running) {
			running = true;
			// A view detached mid-scroll resumes the animation at once; otherwise it waits a full
			// duration.
			if (hasPendingFrames()) {
				tick();
			} else {
				scheduleTick();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (running) {
			running = false;
			if (handler != null && tickTask != null) {
				handler.removeCallbacks(tickTask);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is integer arithmetic: with height 100 at frame 5 the page moves up 25px, and the
		// next content, drawn one height lower, slides into place.
		float topOffset = -frameCount * getHeight() / maxFrames;
		boolean onAnimation = frameCount > 0;
		boolean hasMultipleSegments = segments.size() > 1;
		if (currentIndex < segments.size()) {
			TextSegment seg = segments.get(currentIndex);
			seg.drawPage(canvas, textPaint, topOffset);
			if (onAnimation) {
				onAnimation = !seg.drawNext(canvas, textPaint, topOffset + getHeight(), hasMultipleSegments);
			}
		}
		// drawNext found nothing after the current page, so the following segment's first page
		// scrolls in, wrapping from the last segment to the first.
		if (onAnimation && hasMultipleSegments) {
			int next = (currentIndex + 1) % segments.size();
			segments.get(next).drawLines(0, canvas, textPaint, topOffset + getHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the width affects wrapping; clearLines also returns each segment to its first page.
		if (w != lastWidth) {
			lastWidth = w;
			for (TextSegment one : segments) {
				one.clearLines();
				one.layoutText(lastWidth, textPaint);
			}
		}
	}

	/**
	 * Returns -1 for null text and 0 otherwise; sizes and durations that are zero or negative fall
	 * back to 10sp and 5000ms.
	 */
	public int addSegment(String text, int textSize, int duration) {
		if (text == null) {
			return -1;
		}
		if (textSize <= 0) {
			textSize = 10; // default 10sp
		}
		if (duration <= 0) {
			duration = 5000; // default 5s
		}
		TextSegment segment = new TextSegment(text, textSize, duration);
		segments.add(segment);
		// A view that is already sized wraps the new text now; one that runs empty starts ticking.
		if (lastWidth > 0) {
			segment.layoutText(lastWidth, textPaint);
		}
		// Only the first segment starts the timer, because scheduleTick posted nothing while the
		// list was empty.
		if (running && segments.size() == 1) {
			scheduleTick();
		}
		return 0;
	}

	/**
	 * Rewinds and zeroes the cycle count without posting a tick.
	 */
	public void restart() {
		cycleCount = 0;
		reset();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	private final long frameDelay = 10; // 10ms
	private final int maxFrames = 20;
	public OnCycleListener listener;
	private ArrayList<TextSegment> segments = new ArrayList<TextSegment>(2);
	private int currentIndex = 0;
	public int linesPerPage = 2;
	private float lastWidth = 0;
	private Handler handler;
	private Runnable tickTask;
	// frames elapsed in the running scroll animation
	private int frameCount;
	boolean running = false; // assume not running when created
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private int cycleCount = 0;
}
