/*
 * Binds one fixed ButtonHandler.Action to a view: each click hands that action to handleAction,
 * whichever view was clicked.
 */
package com.c.filepicker;

import android.view.View;

class NestedClickListener implements View.OnClickListener {

    final ButtonHandler.Action action;

    final ButtonHandler handler;

    NestedClickListener(final ButtonHandler.Action action, final ButtonHandler handler) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public void onClick(final View view) {
        handler.handleAction(action);
    }

}
