package com.c.filepicker;

import android.view.View;

/**
 * Plain stand-in for the file-picker fragment of an outside picker library, which hands itself to the
 * click listeners of this package: its OK / Cancel buttons and the check box of a row.
 */
public interface ButtonHandler {
    void handlePrimaryClick(View view);

    void handleSecondaryClick(View view);

    void handleAction(Action action);

    /** The row of the picker's list whose check box was clicked. */
    class Action {
    }
}
