/*
 * The builder only stores text, views, listeners and the cancelable flag; nothing is built until
 * show(). show() creates a new dialog with a vertical LinearLayout holding the title, the message,
 * the content view and then a right-aligned button row, sets that as the dialog's content and
 * shows it. addButton wraps each listener in a click handler that passes the dialog and its
 * BUTTON_* code, so listeners never touch the Button itself. Each show() call builds a fresh
 * dialog from the same fields.
 */
package com.zenbedor.base.uilib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a message or a content view, and up to three buttons. Built with
 * {@link AlertDialogBuilder}; a button calls its listener with DialogInterface.BUTTON_* and then
 * closes the dialog.
 */
public class AlertDialog extends Dialog {

	AlertDialog(Context context) {
		super(context);
		// This has to happen before setContentView, which show() calls later; it removes the
		// platform title bar so the bold TextView built in show() is the only title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class AlertDialogBuilder {
		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText, negativeText, neutralText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
		private boolean cancelable = true;

		public AlertDialogBuilder(Context context) {
			this.context = context;
		}

		public AlertDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public AlertDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public AlertDialogBuilder setView(View view) {
			this.contentView = view;
			return this;
		}

		/**
		 * Same field as setView, so whichever of the two is called last wins.
		 */
		public AlertDialogBuilder setContentView(View view) {
			return setView(view);
		}

		public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public AlertDialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			neutralText = text;
			neutralListener = listener;
			return this;
		}

		public AlertDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** Builds the dialog, shows it and returns it. */
		public AlertDialog show() {
			final AlertDialog dialog = new AlertDialog(context);
			// 16dp converted to pixels, e.g. density 2.0 gives 32, and the root's bottom padding
			// is 16.
			int pad = DensityUtil.dip2px(16);

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad / 2);

			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setPadding(0, 0, 0, pad / 2);
				root.addView(titleView);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextSize(15);
				root.addView(messageView);
			}
			if (contentView != null) {
				// A view may have only one parent, and addView throws if it already has one, so
				// the content view is detached first; this also lets a second show() reuse it.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				root.addView(contentView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setGravity(Gravity.RIGHT);
			// The call order sets the left-to-right order, neutral then negative then positive,
			// packed against the right edge by the row's gravity.
			addButton(dialog, buttons, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
			addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			// When no button text was set the row stays empty and is left out, so no blank strip
			// appears under the content.
			if (buttons.getChildCount() > 0) {
				root.addView(buttons, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(root);
			// With false, the back key no longer closes the dialog, but the buttons still do
			// because their handler calls dismiss itself.
			dialog.setCancelable(cancelable);
			dialog.show();
			return dialog;
		}

		private void addButton(final AlertDialog dialog, LinearLayout parent, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button appears only when its text is set; a listener with null text is dropped,
			// while text with a null listener still gives a button that just closes the dialog.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Runs after the listener, so the listener sees the dialog still showing.
					dialog.dismiss();
				}
			});
			parent.addView(button);
		}
	}
}
