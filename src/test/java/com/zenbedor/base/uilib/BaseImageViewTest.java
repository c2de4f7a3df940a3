/*
 * Checks that BaseImageView calls its first-draw listener on the first draw only: layout alone
 * calls nothing, and later draws add no calls.
 */
package com.zenbedor.base.uilib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseImageViewTest {

	/**
	 * Counts listener calls; each test gets a fresh instance, so it starts at zero.
	 */
	private int calls;

	@Test
	public void firstDrawListenerIsCalledExactlyOnce() {
		BaseImageView view = new BaseImageView(RuntimeEnvironment.getApplication());
		view.setFirstDrawListener(new BaseImageView.OnFirstDrawListener() {
			@Override
			public void onFirstDraw() {
				calls++;
			}
		});
		view.layout(0, 0, 20, 20);
		assertEquals(0, calls);

		// A 20x20 bitmap backs the canvas, matching the layout, so draw has a real target.
		Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		assertEquals(1, calls);
		view.draw(canvas);
		view.draw(canvas);
		assertEquals(1, calls);
	}
}
