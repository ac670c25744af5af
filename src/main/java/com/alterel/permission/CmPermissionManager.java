/*
 * Maps a permission-type byte to the requester object that asks the user for that permission, and
 * declares the callback requesters report through.
 */
package com.alterel.permission;

import android.content.Context;

import com.alterel.permission.requester.FloatWindowPermissionRequester;
import com.alterel.permission.requester.IPermissionRequest;
import com.alterel.permission.requester.ModifySystemSettingsRequester;
import com.alterel.permission.requester.NotificationPermissionRequester;
import com.alterel.permission.requester.PowerListPermissionRequester;
import com.alterel.permission.requester.UsageAccessPermissionRequester;

public class CmPermissionManager {

	/**
	 * Types 3 to 7 all give a float-window requester, 2 gives usage access, 8 gives system
	 * settings, 9 gives notification access and 10 gives power list. Any other value, such as 1 or
	 * 11, returns null, so callers that call request() on the result must pass only mapped types.
	 */
	public static IPermissionRequest createRequester(Context context, byte permissionType) {
		IPermissionRequest permissionRequester = null;
		switch (permissionType) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			permissionRequester = new FloatWindowPermissionRequester(context);
			break;
		case 8:
			permissionRequester = new ModifySystemSettingsRequester(context);
			break;
		case 2:
			permissionRequester = new UsageAccessPermissionRequester(context);
			break;
		case 9:
			permissionRequester = new NotificationPermissionRequester(context);
			break;
		case 10:
			permissionRequester = new PowerListPermissionRequester(context);
			break;
		default:
			break;
		}
		return permissionRequester;
	}

	/**
	 * bSuccess tells whether the permission ended up granted or was not needed.
	 */
	public interface IPermissionRequestCallback {
		void onFinish(boolean bSuccess);
	}
}
