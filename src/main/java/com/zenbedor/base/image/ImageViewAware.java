package com.zenbedor.base.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;

import java.lang.reflect.Field;

/**
 * 封装imageview
 */
public class ImageViewAware {

	/**
	 * Size that the loader treats as "not known" for a view.
	 */
	public static final int UNSPECIFIED_SIZE = 333;
	/**
	 * Returned by getMaxWidth/getMaxHeight when neither the view's max size nor its layout params
	 * give a positive value.
	 */
	public static final int DEFAULT_SIZE = 333; // 缺省宽度

	private ImageView imageView;

	public ImageViewAware(ImageView imageView) {
		if (imageView == null) {
			Assert2.check(false, "ImageViewAware constructor imageview is null");
		}
		this.imageView = imageView;
	}

	public final ImageView getImageView() {
		return imageView;
	}

	public final void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public final void setTag(String tag) {
		imageView.setTag(tag);
	}

	public final Object getTag() {
		return imageView.getTag();
	}
	
	public final void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	/**
	 * Returns <b>width</b> of the image, which should be used for image
	 * decoding & scaling to save memory. If <b>width</b> is unknown this method
	 * returns {@link #UNSPECIFIED_SIZE}. <br />
	 * Image scaler will use this value to determine target size for image
	 * scaling. <br />
	 * If you need actual image view size it is recommended to use
	 * {@link android.view.View#getMeasuredWidth()}.
	 *
	 */
	public final int getMaxWidth() {
		// Reads ImageView's private max width by reflection. Any failure, a non-positive value or
		// Integer.MAX_VALUE comes back as -1, so the layout params are used next.
		int width = getFieldValue(imageView, "mMaxWidth");
		if (width <= 0) {
			// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are non-positive, so they also end in
			// DEFAULT_SIZE.
			width = imageView.getLayoutParams().width;
		}
		// For example, no max width and a layout width of 200 gives 200; WRAP_CONTENT gives 333.
		return width > 0 ? width : DEFAULT_SIZE;
	}

	/**
	 * Returns <b>height</b> of the image, which should be used for image
	 * decoding & scaling to save memory. If <b>height</b> is unknown this method
	 * returns {@link #UNSPECIFIED_SIZE}. <br />
	 * Image scaler will use this value to determine target size for image
	 * scaling. <br />
	 * If you need actual image view size it is recommended to use
	 * {@link android.view.View#getMeasuredHeight()}.
	 *
	 */
	public final int getMaxHeight() {
		int height = getFieldValue(imageView, "mMaxHeight");
		if (height <= 0) {
			height = imageView.getLayoutParams().height;
		}
		return height > 0 ? height : DEFAULT_SIZE;
	}

	/**
	 *
	 * 通过反射获取属性 value 获取失败返回 -1
	 */
	private static int getFieldValue(Object object, String fieldName) {
		int value = -1;

		try {
			// Looked up on ImageView.class rather than object.getClass(), because getDeclaredField
			// does not search superclasses and the field is declared on ImageView.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Integer.MAX_VALUE is what ImageView holds when no max is set, so it counts as unset.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return value;
	}
}
