/*
 * Application subclass that holds app-wide state. On startup it gives the static utilities the
 * application context, reads the WLAN state once, and loads the server address that ApiClient puts
 * before every request path. It tracks each created Activity through lifecycle callbacks so that
 * exit can finish them all. It also holds shared flags and the current WiFiBean, which other code
 * reaches through getInstance.
 */
package cn.dalnotor.android.axwifi.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.common.utils.DeviceInfo;
import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.common.utils.ToastUtils;
import cn.dalnotor.android.axwifi.model.WiFiBean;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    /**
     * Read once in onCreate; nothing in this class updates it when WLAN is toggled later.
     */
    public static boolean wlanEnabled;
    /** 服务器地址，启动时取自 server_url */
    public static String serverUrl = "http://127.0.0.1:8080/";

    /**
     * Assigned in onCreate and null before then; BaseDao's constructor passes it to
     * DatabaseHelper, so DAOs must not be built earlier.
     */
    private static App instance;

    private final List<Activity> activities = new ArrayList<>();
    private boolean needRefresh;
    private boolean taskUpdated;
    private WiFiBean currentWifi;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the utility setup below, so any of that setup that calls getInstance
        // gets this object rather than null.
        instance = this;
        PrefsUtils.context = this;
        ToastUtils.context = this;
        DeviceInfo.init(this);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wlanEnabled = wifiManager != null && wifiManager.isWifiEnabled();
        // Replaces the default address before any request can run, since ApiClient reads serverUrl
        // again on every call.
        serverUrl = getString(R.string.server_url);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Together with the removal in onActivityDestroyed, the list holds only activities
                // that have been created and not yet destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public boolean needRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isTaskUpdated() {
        return taskUpdated;
    }

    public void setTaskUpdated(boolean taskUpdated) {
        this.taskUpdated = taskUpdated;
    }

    public WiFiBean getCurrentWifi() {
        return currentWifi;
    }

    public void setCurrentWifi(WiFiBean currentWifi) {
        this.currentWifi = currentWifi;
    }

    /**
     * 结束所有已打开的页面
     */
    public void exit() {
        // Loops over a copy because the lifecycle callback removes destroyed activities from the
        // live list; activities already finishing are skipped so finish is not requested twice.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
