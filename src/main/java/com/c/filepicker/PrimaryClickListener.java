/*
 * Forwards each click, with the clicked view, to the handler's handlePrimaryClick, so one handler
 * serves many views.
 */
package com.c.filepicker;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {

    final ButtonHandler handler;

    PrimaryClickListener(final ButtonHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(final View view) {
        handler.handlePrimaryClick(view);
    }

}
