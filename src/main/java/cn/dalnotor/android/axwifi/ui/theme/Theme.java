/*
 * Holds the chosen colour theme as an index below COUNT, read from and written to preferences
 * under the Theme key. pick selects the resource that matches the index.
 */
package cn.dalnotor.android.axwifi.ui.theme;

import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.utils.EnumCom;

/**
 * 主题：蓝色或绿色，保存在 SharedPreferences 中
 */
public class Theme {
    private static final int COUNT = 2;

    private final int index;

    /** 当前保存的主题 */
    public Theme() {
        this((Integer) PrefsUtils.getPref(EnumCom.PreferencesKey.Theme.getKey(), 0));
    }

    private Theme(int index) {
        // Wrapping keeps the index in range: from index 1, next gives 2 % 2 = 0, which is blue
        // again.
        this.index = index % COUNT;
    }

    public Theme next() {
        return new Theme(index + 1);
    }

    public void store() {
        PrefsUtils.putPref(EnumCom.PreferencesKey.Theme.getKey(), index);
    }

    /** 按主题选取资源 */
    int pick(int blue, int green) {
        return index == 0 ? blue : green;
    }
}
