package com.ad4screen.sdk.compat;

import android.content.pm.PackageInfo;
import android.os.Build;

public final class PackageInfoCompat
{
    private PackageInfoCompat() {
    }
    
    /**
     * Returns the first install time of the package (API 9), or 0 when the platform does not know it
     */
    public static long getFirstInstallTime(final PackageInfo packageInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return packageInfo.firstInstallTime;
        }
        return 0L;
    }
}
