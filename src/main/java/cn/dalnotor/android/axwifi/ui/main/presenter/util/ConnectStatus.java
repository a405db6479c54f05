/*
 * Defines the integer connection states and maps each one to a message string resource. The
 * predicates group codes so that callers can test for "joined a network" without listing every
 * code.
 */
package cn.dalnotor.android.axwifi.ui.main.presenter.util;

import android.content.Context;

import cn.dalnotor.android.axwifi.R;

/**
 * 连接结果码
 */
public class ConnectStatus {
    public static final int IDLE = 0;
    public static final int CONNECTING = 1;
    public static final int AUTHENTICATED = 10;
    public static final int PORTAL = 21;
    public static final int NO_INTERNET = 22;
    public static final int FAILED = -1;

    /** 已连上网络（无论能否上网） */
    public static boolean isConnected(int code) {
        return code == AUTHENTICATED || code == PORTAL || code == NO_INTERNET;
    }

    public static boolean isAuthenticated(int code) {
        return code == AUTHENTICATED;
    }

    public static boolean isConnecting(int code) {
        return code == CONNECTING;
    }

    public static String getMessage(Context context, int code) {
        switch (code) {
            case CONNECTING:
                return context.getString(R.string.connect_status_connecting);
            case AUTHENTICATED:
                return context.getString(R.string.connect_status_authenticated);
            case PORTAL:
                return context.getString(R.string.connect_status_portal);
            case NO_INTERNET:
                return context.getString(R.string.connect_status_no_internet);
            case FAILED:
                return context.getString(R.string.connect_failed);
            // IDLE and any unknown code fall through to here and yield an empty string, so callers
            // get no message rather than an error.
            default:
                return "";
        }
    }
}
