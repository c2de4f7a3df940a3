package com.zenbedor.base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Empty placeholder put on a view while its load runs. It carries the loader's key and the
 * pending task, so the loader can find and cancel the task of a view; it is square, with the
 * target width as its size.
 */
public class ObjectHolder extends BitmapDrawable {

	private final String key;
	private final int width;
	private final LoadTask loadTask;

	public ObjectHolder(String key, int width, LoadTask loadTask) {
		// Holds no bitmap, so it draws nothing; only its intrinsic size takes space.
		super(null, (Bitmap) null);
		this.key = key;
		this.width = width;
		this.loadTask = loadTask;
	}

	public String getKey() {
		return key;
	}

	public LoadTask getLoadTask() {
		return loadTask;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return width;
	}
}
