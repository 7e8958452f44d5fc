package com.dalnetix.assistance.plugandmove.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * This class handle errors dialogs.
 * 
 */
public class ErrorDialog {

	/**
	 * Application's Main Alert Dialog.
	 */
	static AlertDialog alert = null;

	/**
	 * Handle dialog display.<br/> The dialog is built and shown on the
	 * activity's UI thread.
	 * 
	 * @param title
	 * @param _message
	 * @param activity
	 */
	public static void showMessageDialog(final String title,
			final  String _message, final Activity activity) {
		// The dialog is built and shown on the UI thread, so this method can be called from any
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle(title);
				dialog.setMessage(_message);
				dialog.setCancelable(false);
				dialog.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
      public void onClick(DialogInterface dialog, int whichButton) {
}
				});
				// Only one dialog is kept in the static field. A dialog still on screen is
				// dismissed before its replacement is created, so messages never stack.
				if (alert != null && alert.isShowing()) {
					alert.dismiss();
				}
				alert = dialog.create();
				try {
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
