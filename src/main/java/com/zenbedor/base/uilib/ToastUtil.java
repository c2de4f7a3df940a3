package com.zenbedor.base.uilib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbedor.book.App;

/**
 * Short toasts from any thread; calls off the main thread are posted to it. An empty text shows none.
 */
public class ToastUtil {

	/**
	 * Bound to the main looper, so posts run there whichever thread loads this class.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(final String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Toast needs a looper thread; on the main thread it is shown at once.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
