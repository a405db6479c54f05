/*
 * Holds a process-wide Context set by init and reads screen size and app version through it.
 * Screen width and height are cached in static fields after the first positive read, and init
 * fills both caches up front. Before init, the screen getters return 0 and the version getters
 * fall back to their defaults, because every read depends on the stored Context.
 */
package cn.dalnotor.android.axwifi.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

/**
 * 获取手机及应用相关信息，如屏幕尺寸、版本号
 */
public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();

    private static String g_Imei = null;
    private static Context g_Context = null;
    private static int g_ScreenWidth = 0;
    private static int g_ScreenHeight = 0;

    /**
     * Must run before the other getters, which all read the context kept here in a static field.
     */
    public static void init(Context context) {
        g_Context = context;
        getScreenHeight();
        getScreenWidth();
    }

    public static int getScreenWidth() {
        // The instanceof test is false for null, so without a context the cached 0 is returned;
        // once a positive width is stored, the display is not queried again.
        if (g_ScreenWidth <= 0 && g_Context instanceof Context) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) g_Context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);

            g_ScreenWidth = metrics.widthPixels;
        }

        return g_ScreenWidth;
    }

    public static int getScreenHeight() {
        // Same caching rule as the width: the display is read only while the cached height is not
        // positive and a context exists.
        if (g_ScreenHeight <= 0 && g_Context instanceof Context) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) g_Context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);

            g_ScreenHeight = metrics.heightPixels;
        }

        return g_ScreenHeight;
    }

    private static String cachedValue = null;

    public static String getVersionName() {
        String versionName = "";

        try {
            // Concatenating with "" turns a null versionName into the text "null"; a lookup
            // failure is logged and "" is returned.
            versionName = "" + g_Context.getPackageManager().getPackageInfo(
                    g_Context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.error(TAG, "getVersion error " + e.getMessage());
        }

        return versionName;
    }

    public static int getVersionCode() {
        // Returns 1 when the package lookup fails or no context is set.
        int versionCode = 1;

        try {
            versionCode = g_Context.getPackageManager().getPackageInfo(
                    g_Context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.error(TAG, "getVersion error " + e.getMessage());
        }

        return versionCode;
    }

    static List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
    static int runningCount = 0;

}
