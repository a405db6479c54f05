/*
 * Stores the login session as three preference values (user id, session id and token), each read
 * back with a fixed default when absent. clear writes those same defaults, -1 and two empty
 * strings, which UserInfoApi.loadFlow treats as signed out.
 */
package cn.dalnotor.android.axwifi.manager;

import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.utils.EnumCom.PreferencesKey;

/**
 * 登录会话，保存在 SharedPreferences 中
 */
public class NetworkInfo {

    public static int getUserId() {
        // The cast relies on the stored value being an Integer, which is how save writes it.
        return (Integer) PrefsUtils.getPref(PreferencesKey.UserId.getKey(), -1);
    }

    public static String getSessionId() {
        return (String) PrefsUtils.getPref(PreferencesKey.SessionId.getKey(), "");
    }

    public static String getToken() {
        return (String) PrefsUtils.getPref(PreferencesKey.Token.getKey(), "");
    }

    public static void save(int userId, String sessionId, String token) {
        PrefsUtils.putPref(PreferencesKey.UserId.getKey(), userId);
        PrefsUtils.putPref(PreferencesKey.SessionId.getKey(), sessionId);
        PrefsUtils.putPref(PreferencesKey.Token.getKey(), token);
    }

    public static void clear() {
        save(-1, "", "");
    }
}
