/*
 * Callback contract for the action state changes that ActionStatusManager.updateStatus fans out.
 */
package com.selmero.core.action;

/**
 * Hears a change of an app's action state (type 3 install, 13 activate) under its encoded
 * package name.
 */
public interface ActionStatusListener {

	void onActionType_StatusChange(String app, int actionType, int status);
}
