/*
 * Lists the preference keys. Each key string is the constant's own name, so renaming a constant
 * loses the values stored under the old name.
 */
package cn.dalnotor.android.axwifi.utils;

public class EnumCom {

    /**
     * SharedPreferences 中使用的键
     */
    public enum PreferencesKey {
        Token, FirstTipGiudeShowOver, NewsDone, UserOwnBean, TodayMakeBean, UserId, SessionId, Theme;

        public String getKey() {
            return name();
        }
    }
}
