/*
 * Builds two device-identifying strings, a user-agent line and a hashed request signature. Both
 * combine the device id from DeviceIdUtils with the app's version code, which getVersionCode reads
 * from the PackageManager and reports as -1 when the package can't be found.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public final class AppInfoUtils {
    /**
     * The result has the shape package/versionCode (deviceId/appKey) Country/cc Language/ll
     * System/android Version/sdk Screen/dpi, for example pkg/12 (id/key) Country/us Language/en
     * System/android Version/33 Screen/440. The SIM country replaces the locale country whenever
     * it is non-empty.
     */
    public static String buildUserAgent(final Context context, final String appKey) {
        String countryCode = Locale.getDefault().getCountry();
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountryIso = telephonyManager.getSimCountryIso();
            if (simCountryIso != null && !simCountryIso.isEmpty()) {
                countryCode = simCountryIso;
            }
        } catch (Exception e) {
            // Keep the locale's country when the SIM country can't be read.
        }
        final String deviceId = DeviceIdUtils.getDeviceId(context);
        final WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(displayMetrics);
        return String.format(Locale.getDefault(), "%s/%s (%s/%s) Country/%s Language/%s System/android Version/%s Screen/%s", context.getPackageName(), String.valueOf(getVersionCode(context)), deviceId, appKey, countryCode, Locale.getDefault().getLanguage(), Build.VERSION.SDK_INT, String.valueOf(displayMetrics.densityDpi));
    }
    
    public static String buildRequestSignature(final Context context, final String s) {
        final String deviceId = DeviceIdUtils.getDeviceId(context);
        // The text is assembled in a fixed order (app key, version code, device id) before
        // hashing, so changing the order or any label changes every signature.
        return HashUtils.hash(StringBuilderUtils.joinKeyValue("app_key", s, "app_version").append(getVersionCode(context)).append("duid").append(deviceId).toString());
    }

    // Returns -1 when the package can't be found.
    private static int getVersionCode(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
