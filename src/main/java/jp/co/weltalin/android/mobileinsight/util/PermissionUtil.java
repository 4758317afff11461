/*
 * Tells whether this app's package holds the network-state permission.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean hasNetworkStatePermission(Context context) {
        // The check goes through the package manager by package name, so any Context of the app
        // gives the same answer.
        return context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
