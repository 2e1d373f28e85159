/*
 * Builds a dialog whose only content is a ProgressBar, shows it at once and returns it so the
 * caller can dismiss it when the task ends.
 */
package com.lanrevan.visualdictionary;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small spinner dialog shown while a task runs.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		// A null message drops the title bar, and requestWindowFeature has to run before
		// setContentView, which comes next.
		if (message == null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(message);
		}
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		dialog.setContentView(spinner);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

}
