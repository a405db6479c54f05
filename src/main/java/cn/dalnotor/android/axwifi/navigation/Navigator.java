/*
 * Static helpers that start the app's screens. Most go through open, which builds an explicit
 * Intent from the given context. openBrowser adds the quest as the content extra, and openAuth
 * starts the auth screen for a result.
 */
package cn.dalnotor.android.axwifi.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.ui.login.LoginActivity;
import cn.dalnotor.android.axwifi.ui.other.AboutActivity;
import cn.dalnotor.android.axwifi.ui.other.AuthActivity;
import cn.dalnotor.android.axwifi.ui.other.BrowserActivity;
import cn.dalnotor.android.axwifi.ui.other.FeedbackActivity;
import cn.dalnotor.android.axwifi.ui.other.NewGuideActivity;
import cn.dalnotor.android.axwifi.ui.other.SettingsActivity;

/**
 * 页面跳转
 */
public class Navigator {
    /**
     * Request code that the calling Activity receives in onActivityResult after openAuth, so it
     * can tell this result apart from others.
     */
    public static final int REQUEST_AUTH = 101;

    public static void openFeedback(Context context) {
        open(context, FeedbackActivity.class);
    }

    public static void openSettings(Context context) {
        open(context, SettingsActivity.class);
    }

    public static void openLogin(Context context) {
        open(context, LoginActivity.class);
    }

    public static void openAbout(Context context) {
        open(context, AboutActivity.class);
    }

    public static void openGuide(Context context) {
        open(context, NewGuideActivity.class);
    }

    public static void openBrowser(Context context, AdBean adBean) {
        // The AdBean travels as a Serializable extra under the key content, so the browser screen
        // must read that same key.
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra("content", adBean));
    }

    public static void openAuth(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_AUTH);
    }

    private static void open(Context context, Class<?> activity) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, and
        // no flag is added here, so callers should pass an Activity.
        context.startActivity(new Intent(context, activity));
    }
}
