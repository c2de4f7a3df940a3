/*
 * Forwards each click, with the clicked view, to the handler's handleSecondaryClick, so one
 * handler serves many views.
 */
package com.c.filepicker;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {

    final ButtonHandler handler;

    SecondaryClickListener(final ButtonHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(final View view) {
        handler.handleSecondaryClick(view);
    }

}
