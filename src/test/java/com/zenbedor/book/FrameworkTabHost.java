package com.zenbedor.book;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host workaround: Robolectric's own TabHost shadow keeps the tab specs in a list, never hides the
 * other tab's content and never adds the indicators to the TabWidget. These empty shadows replace
 * it and its TabSpec shadow, so the framework's own TabHost code runs.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

	/**
	 * An empty TabSpec shadow too, so the framework's own TabSpec code builds the indicators and
	 * content.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
