package com.alterel.curlfloat.util.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Package screens. Launching and looking up packages is in {@link ComponentUtils}.
 */
public final class PackageUtils {

    /**
     * Opens the system's app details screen of the given package.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        // The details screen reads the target package from a package: scheme URI, not from an
        // extra.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        ComponentUtils.startActivity(context, intent);
    }
}
