/*
 * Returns true only when the external storage state is exactly MEDIA_MOUNTED, so read-only mounts
 * report false.
 */
package cn.dalnotor.android.axwifi.common.utils;

import android.os.Environment;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
