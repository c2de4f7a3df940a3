/*
 * setProgress stores a clamped percentage and asks for a redraw. onDraw works out the ring's size
 * from the view's current width and height, so the view needs no measuring of its own. It draws
 * nothing when the view is too small for the stroke.
 */
package com.zenbedor.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress (0..100) and shows the percentage in
 * its centre.
 */
public class RoundProgressBar extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke width is fixed at construction; onDraw pulls the radius in by half of it so
		// the whole stroke stays inside the view.
		ringWidth = DensityUtil.dip2px(4);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(DensityUtil.dip2px(14));
	}

	/** Progress in percent; values outside 0..100 are clamped. Can be called from any thread. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		// postInvalidate, unlike invalidate, may be called off the main thread.
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// A 100x60 view with a 12px stroke gives cx 50, cy 30 and radius 30 - 6 = 24, so the ring
		// touches the top and bottom edges.
		float radius = Math.min(cx, cy) - ringWidth / 2;
		if (radius <= 0) {
			return;
		}
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		ringPaint.setColor(Color.GRAY);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.WHITE);
		// -90 degrees is the top, so progress 25 sweeps 90 degrees clockwise to the right side.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
		// Ascent is negative, so shifting the baseline by half of descent plus ascent centres the
		// glyphs vertically on cy.
		canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
