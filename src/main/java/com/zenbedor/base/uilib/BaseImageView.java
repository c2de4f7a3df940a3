package com.zenbedor.base.uilib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can show a drawable given by its resource name and tells a listener when it has
 * drawn for the first time.
 */
public class BaseImageView extends ImageView {

	/** Called once, after the first onDraw that follows setFirstDrawListener. */
	public interface OnFirstDrawListener {
		void onFirstDraw();
	}

	private OnFirstDrawListener firstDrawListener;

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFirstDrawListener(OnFirstDrawListener listener) {
		// The listener is replaced, not queued; only the last one set is called.
		firstDrawListener = listener;
		// Asks for a draw, so a view that has already drawn still reports one.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cleared before the call, so a listener set from inside onFirstDraw waits for the next
		// draw.
		OnFirstDrawListener listener = firstDrawListener;
		if (listener != null) {
			firstDrawListener = null;
			listener.onFirstDraw();
		}
	}

	/** Shows the drawable resource with this name from the activity's package. */
	public void loadImage(String name, Activity activity) {
		// Looks in the activity's package; setBkImage uses the view's context instead.
		int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
		// getIdentifier gives 0 when no drawable has this name, and the current image stays.
		if (id != 0) {
			setImageResource(id);
		}
	}

	/** Shows the drawable resource with this name from the app's package. */
	public void setBkImage(String name) {
		Context context = getContext();
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id != 0) {
			setImageResource(id);
		}
	}
}
