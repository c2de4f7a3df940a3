/*
 * Click handler that MainTabsController sets on its feedback view. For clicks from the view with
 * id R.id.feedback, it builds com.umeng.fb.a_2 with the controller's activity and calls f().
 */
package com.zenbedor.book;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

	final MainTabsController controller;

	FeedbackClickListener(MainTabsController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback) {
			new com.umeng.fb.a_2(controller.activity).f();
		}
	}
}
