/*
 * Turns the current theme into colours and resource ids. Each public getter builds a fresh Theme,
 * so every call rereads the stored preference and reflects the latest change.
 */
package cn.dalnotor.android.axwifi.ui.theme;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.app.App;

/**
 * 当前主题的颜色与资源
 */
public class ThemeUtils {

    public static int getThemeColor() {
        return getThemeColor(new Theme());
    }

    static int getThemeColor(Theme theme) {
        return color(theme.pick(R.color.theme_blue, R.color.theme_green));
    }

    public static int getHeaderColor() {
        // getHeaderDrawable returns a colour resource id, and color resolves it to an ARGB value.
        return color(getHeaderDrawable());
    }

    public static int getHeaderDrawable() {
        // Returns a resource id, not a colour value.
        return new Theme().pick(R.color.header_blue, R.color.header_green);
    }

    public static int getButtonBackground() {
        return new Theme().pick(R.drawable.button_blue, R.drawable.button_green);
    }

    public static int getIconBackground() {
        return new Theme().pick(R.color.theme_blue, R.color.theme_green);
    }

    public static int getLoadingBackground() {
        return new Theme().pick(R.color.loading_blue, R.color.loading_green);
    }

    private static int color(int id) {
        return App.getInstance().getResources().getColor(id);
    }
}
