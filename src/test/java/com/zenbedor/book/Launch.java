package com.zenbedor.book;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=Launch): starts the stand-in site and the app, waits for the
 * tabs, prints the texts on the screen and saves target/screens/launch.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity activity = TestHost.launch();
		// This condition never holds, so the call just runs frames and the looper for three
		// seconds before the texts are read.
		TestHost.runUntil(activity, () -> false, 3000);
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		Bitmap bitmap = TestHost.frame(activity);
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "launch.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + new File(dir, "launch.png").getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden subtrees and empty texts are skipped, so only what the screen shows is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
