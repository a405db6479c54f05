/*
 * Colors the activity window's status bar through Window flags. setColor paints a solid color,
 * setColorWithAlpha darkens a color before painting it, and the translucent helpers toggle the
 * translucent-status flag or make the bar transparent.
 */
package cn.dalnotor.android.axwifi.ui.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent-status flag is cleared and system-bar background drawing is enabled,
        // because setStatusBarColor shows no color without both.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * @param alpha 叠加的黑色深度，0 为原色，255 为全黑
     */
    public static void setColorWithAlpha(Activity activity, int color, int alpha) {
        // Each RGB channel is scaled by the fraction kept and the color's own alpha is unchanged:
        // alpha 51 gives keep 0.8, so red 200 becomes 160.
        float keep = 1 - alpha / 255f;
        setColor(activity, Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    public static void setTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 内容延伸到透明的状态栏下
     */
    public static void applyTranslucent(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
