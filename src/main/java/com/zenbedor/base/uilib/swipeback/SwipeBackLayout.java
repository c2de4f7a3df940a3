package com.zenbedor.base.uilib.swipeback;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbedor.base.uilib.swipeback.activity.SwipeBackActivity;

/**
 * Wraps a fragment's view so it can be dragged to the right from the left edge. A drag that is let
 * go far enough (or flung) slides the view out, and then the fragment's popFragments() is called.
 */
public class SwipeBackLayout extends FrameLayout {

	/** Part of the width the view must be dragged past for the release to close the page. */
	private static final float CLOSE_THRESHOLD = 0.3f;

	private final ViewDragHelper dragHelper;
	private SwipeBackActivity fragment;
	private View contentView;
	private boolean enableGesture = true;
	private int contentLeft;
	private boolean closing;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		// Together with the isEdgeTouched check in tryCaptureView, only drags that begin at the
		// left edge move the view.
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/**
	 * Moves the fragment's view content into this layout and puts this layout in its place. The
	 * fragment's root (the frame the FragmentManager wraps around its view) stays the root.
	 */
	public void attachToActivity(SwipeBackActivity fragment) {
		// Needs the fragment's view already created, with its content as child 0.
		this.fragment = fragment;
		ViewGroup root = (ViewGroup) fragment.getView();
		View content = root.getChildAt(0);
		// The content must leave its old parent before it can be added here, since a view has only
		// one parent.
		root.removeView(content);
		addView(content);
		root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentView = content;
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	/** Slides the view out to the right; popFragments() follows when it has left. */
	public void scrollToFinishActivity() {
		if (contentView == null) {
			return;
		}
		// Sliding to x = width ends in STATE_IDLE with contentLeft at width, which calls onClosed.
		dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
		// Starts the computeScroll loop that runs the slide.
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enableGesture) {
			return super.onInterceptTouchEvent(event);
		}
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableGesture) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Keeps a dragged view where the drag left it when a layout pass runs during the drag.
		if (contentView != null && contentLeft != 0) {
			contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void onClosed() {
		// closing makes popFragments run at most once for this layout.
		if (!closing && fragment != null) {
			closing = true;
			fragment.popFragments();
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return enableGesture && child == contentView
					&& dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets the helper take a drag that starts over clickable children.
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the view between its resting place and fully off to the right.
			return Math.max(0, Math.min(left, getWidth()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Kept for onLayout, which restores this offset.
			contentLeft = left;
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = getWidth();
			// With width 1080, a release past 324px closes; so does a rightward fling faster than
			// four times the minimum velocity.
			boolean close = xvel > dragHelper.getMinVelocity() * 4 || contentLeft > width * CLOSE_THRESHOLD;
			dragHelper.settleCapturedViewAt(close ? width : 0, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE && contentView != null && getWidth() > 0
					&& contentLeft >= getWidth()) {
				onClosed();
			}
		}
	}
}
