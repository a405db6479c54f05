/*
 * Paints a view with a theme's colour, and cycles to the next theme by saving it before painting.
 */
package cn.dalnotor.android.axwifi.ui.theme;

import android.view.View;

public class ThemeManager {

    public static void apply(Theme theme, View view) {
        view.setBackgroundColor(ThemeUtils.getThemeColor(theme));
    }

    /**
     * 换到下一个主题，保存并应用
     */
    public static void change(Theme theme, View view) {
        Theme next = theme.next();
        // Storing first means that later ThemeUtils calls, which reread the preference, agree with
        // the colour just painted.
        next.store();
        apply(next, view);
    }
}
