/*
 * Common entry point: begin a permission request and send its outcome to the callback.
 */
package com.alterel.permission.requester;

import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;

public interface IPermissionRequest {
    void request(PermissionParas svr, CmPermissionManager.IPermissionRequestCallback svrReceiver);
}
