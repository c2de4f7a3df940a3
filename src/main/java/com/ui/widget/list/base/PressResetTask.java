/*
 * Clears the pressed state of a list child and of its ListViewBase, posts the pending click, and
 * resets touchMode to -1.
 */
package com.ui.widget.list.base;

import android.view.View;

class PressResetTask implements Runnable {
    final View pressedView;
    final ListViewBase.PerformClick pendingTask;
    final ListViewBase host;

    PressResetTask(ListViewBase listView, View view, ListViewBase.PerformClick task) {
        this.host = listView;
        this.pressedView = view;
        this.pendingTask = task;
    }

    @Override
    public void run() {
        this.pressedView.setPressed(false);
        this.host.setPressed(false);
        // When dataChanged is set, no click is posted for this press.
        if (!this.host.dataChanged) {
            // The click is posted, not run directly, so it runs on a later pass of the message
            // queue.
            this.host.post(this.pendingTask);
        }

        this.host.touchMode = -1;
    }
}
