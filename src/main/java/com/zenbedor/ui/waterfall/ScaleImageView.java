/*
 * Once both image sizes are positive, the view takes its height from its width in the image's
 * aspect ratio; until then it measures like a plain ImageView.
 */
package com.zenbedor.ui.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width in the ratio of the image size set on it.
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth > 0 && imageHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			if (mode == MeasureSpec.UNSPECIFIED) {
				width = imageWidth;
			} else if (mode == MeasureSpec.AT_MOST) {
				width = Math.min(imageWidth, width);
			}
			// The long product avoids int overflow before the division; a width of 300 for a
			// 600x400 image gives a height of 300 * 400 / 600 = 200.
			setMeasuredDimension(width, (int) ((long) width * imageHeight / imageWidth));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
