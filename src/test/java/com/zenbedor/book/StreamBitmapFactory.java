package com.zenbedor.book;

import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

import java.io.FileDescriptor;

/**
 * Host workaround: Robolectric's native runtime reuses one thread's JNI environment when it decodes
 * from a file descriptor, so a file decoded on one of the app's worker threads aborts the JVM. Telling
 * BitmapFactory that no descriptor is seekable makes decodeFile read the file as a stream instead
 * (native graphics only).
 */
@Implements(value = BitmapFactory.class, isInAndroidSdk = false, callNativeMethodsByDefault = true, shadowPicker = StreamBitmapFactory.Picker.class)
public class StreamBitmapFactory extends ShadowNativeBitmapFactory {
	@Implementation
	protected static boolean nativeIsSeekable(FileDescriptor fd) {
		// Always false, so BitmapFactory never takes its file descriptor path and decodes through
		// an input stream instead.
		return false;
	}

	/** Legacy graphics keep Robolectric's own BitmapFactory shadow. */
	public static final class Picker extends GraphicsShadowPicker<Object> {
		/**
		 * The first class is used under legacy graphics, this one under native graphics.
		 */
		public Picker() {
			super(ShadowBitmapFactory.class, StreamBitmapFactory.class);
		}
	}
}
