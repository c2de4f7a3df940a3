package com.zenbedor.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 在recycler中使用的imageview
 *
 *
 */

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @see android.widget.ImageView#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// This has been detached from Window, so clear the drawable
		setImageDrawable(null);
		// Clearing first drops this view's display count, so the bitmap can be recycled once the
		// view leaves the window.
		super.onDetachedFromWindow();
	}

	/**
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		// Keep hold of previous Drawable
		final Drawable previousDrawable = getDrawable();

		// Call super to set new Drawable
		super.setImageDrawable(drawable);

		// Notify new Drawable that it is being displayed
		this.updateDrawableRefs(drawable, true);

		// Notify old Drawable so it is no longer being displayed
		this.updateDrawableRefs(previousDrawable, false);
	}

	/**
	 * Notifies the drawable that it's displayed state has changed.
	 *
	 */
	private static void updateDrawableRefs(Drawable drawable, boolean add) {
		// The new drawable is counted before the old one is released. Setting the same drawable
		// again therefore moves its count up then down without touching zero.
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).updateDisplayCount(add);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			// Recurses into layers so every RecyclingBitmapDrawable inside a LayerDrawable is
			// counted too.
			for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
				updateDrawableRefs(layerDrawable.getDrawable(i), add);
			}
		}
	}
}
