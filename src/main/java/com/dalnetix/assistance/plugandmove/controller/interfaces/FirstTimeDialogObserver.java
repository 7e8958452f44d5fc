/*
 * Gets the user's allow or deny choice about location service from a dialog.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface FirstTimeDialogObserver {
	public void onAllowLocationServiceFromDialog();
	public void onDenyLocationServiceFromDialog();
}
