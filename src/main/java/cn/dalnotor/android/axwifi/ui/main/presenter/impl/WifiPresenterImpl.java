/*
 * Drives WLAN through WifiManager and reports to a WifiView. A BroadcastReceiver registered in the
 * constructor turns scan, WLAN-state, supplicant and network-state broadcasts into calls to
 * publishScanResults, onWlanEnabled, onFailed, onConnected and onDisconnected. pendingSsid,
 * connectedSsid and addedNetworkId carry a connection attempt from enable to its success or
 * failure, and lastScan, rebuilt on each scan, feeds find and autoConnect. Once connected, probe
 * checks internet access on a worker thread and posts the result back, dropping it if the network
 * changed meanwhile.
 */
package cn.dalnotor.android.axwifi.ui.main.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.thread.ThreadManager;
import cn.dalnotor.android.axwifi.common.utils.WifiUtils;
import cn.dalnotor.android.axwifi.dao.ConnectedDao;
import cn.dalnotor.android.axwifi.event.ShowRefreshEvent;
import cn.dalnotor.android.axwifi.event.VersionEvent;
import cn.dalnotor.android.axwifi.event.WifiListEvent;
import cn.dalnotor.android.axwifi.model.ConnectedBean;
import cn.dalnotor.android.axwifi.model.VersionBean;
import cn.dalnotor.android.axwifi.model.WiFiBean;
import cn.dalnotor.android.axwifi.navigation.Navigator;
import cn.dalnotor.android.axwifi.net.api.ApiClient;
import cn.dalnotor.android.axwifi.net.api.UserInfoApi;
import cn.dalnotor.android.axwifi.ui.main.presenter.WifiPresenter;
import cn.dalnotor.android.axwifi.ui.main.presenter.WifiView;
import cn.dalnotor.android.axwifi.ui.main.presenter.util.ConnectStatus;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 WifiManager 和系统广播扫描、连接 WLAN，连上后检测能否上网
 */
public class WifiPresenterImpl implements WifiPresenter {
    private final Context context;
    private final WifiView view;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 最近一次扫描结果，按信号由强到弱 */
    private List<WiFiBean> lastScan = new ArrayList<>();
    /** 正在连接的网络 */
    private String pendingSsid;
    /** 已连上的网络 */
    private String connectedSsid;
    /** 本次连接新添加的配置，连接失败时删除 */
    private int addedNetworkId = -1;
    /** 自己发起的扫描，结果到达时收起顶部的搜索中 */
    private boolean scanRequested;

    /**
     * Broadcasts for a receiver registered without a Handler arrive on the main thread, so every
     * branch may touch the view directly.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                publishScanResults();
                // Only a scan started by scanWifi posts ShowRefreshEvent; system-initiated scans
                // refresh the list silently.
                if (scanRequested) {
                    scanRequested = false;
                    EventBus.getDefault().post(new ShowRefreshEvent());
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                // Intermediate states such as enabling or disabling are ignored.
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    onWlanEnabled();
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    // When WLAN turns off, the connection state is cleared both here and in App
                    // before the open-WLAN tip is shown.
                    App.wlanEnabled = false;
                    connectedSsid = null;
                    App.getInstance().setCurrentWifi(null);
                    view.showOpenWlanTip();
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Only an authentication error during an attempt fails it. onFailed clears
                // pendingSsid, so repeated error broadcasts fail the attempt once.
                if (pendingSsid != null && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                    onFailed(pendingSsid);
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                android.net.NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Connected broadcasts can repeat for one connection; onConnected ignores an SSID
                // it already holds.
                if (info != null && info.isConnected()) {
                    onConnected();
                } else if (info != null && info.getState() == android.net.NetworkInfo.State.DISCONNECTED && connectedSsid != null) {
                    onDisconnected();
                }
            }
        }
    };

    public WifiPresenterImpl(Context context, WifiView view) {
        this.context = context;
        this.view = view;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        if (App.wlanEnabled) {
            scanWifi();
        } else {
            view.showOpenWlanTip();
        }
    }

    @Override
    public void scanWifi() {
        scanRequested = true;
        // startScan returns before results exist. The list is published now from the cached
        // results, and again when SCAN_RESULTS_AVAILABLE arrives.
        wifiManager.startScan();
        publishScanResults();
    }

    @Override
    public void connect(String ssid, String password) {
        WiFiBean wifi = find(ssid);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain SSID wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        // The security type comes from the capabilities seen in the last scan; an SSID missing
        // from lastScan passes null.
        int type = WifiUtils.getEncryptType(wifi == null ? null : wifi.getCapabilities());
        if (type == WifiUtils.WifiEncryptType.WPA.getCode()) {
            config.preSharedKey = "\"" + password + "\"";
        } else {
            // Open and WEP networks both use no key management; WEP also puts its key in slot 0
            // and transmits with it.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            if (type == WifiUtils.WifiEncryptType.WEP.getCode()) {
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
            }
        }
        // This is checked before addNetwork so that a network already saved is never removed on
        // failure, only a config this call created.
        boolean saved = savedNetworkId(ssid) != -1;
        int networkId = wifiManager.addNetwork(config);
        addedNetworkId = saved ? -1 : networkId;
        // addNetwork returns -1 on failure, and enable treats that as an immediate failure.
        enable(ssid, networkId);
    }

    @Override
    public void connectSaved(String ssid) {
        addedNetworkId = -1;
        enable(ssid, savedNetworkId(ssid));
    }

    private void enable(String ssid, int networkId) {
        pendingSsid = ssid;
        // CONNECTING is reported before enabling, so an immediate failure still follows it with
        // FAILED.
        view.onConnectResult(ssid, ConnectStatus.CONNECTING);
        // networkId -1 covers an unsaved SSID or a failed addNetwork. enableNetwork with true also
        // disables other networks so that this one is chosen.
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            onFailed(ssid);
        } else {
            wifiManager.reconnect();
        }
    }

    /** 连接失败：本次新添加的配置不保留，下次连接重新输入密码 */
    private void onFailed(String ssid) {
        pendingSsid = null;
        if (addedNetworkId != -1) {
            wifiManager.removeNetwork(addedNetworkId);
            wifiManager.saveConfiguration();
            addedNetworkId = -1;
        }
        view.onConnectResult(ssid, ConnectStatus.FAILED);
    }

    @Override
    public void disconnect(String ssid) {
        wifiManager.disconnect();
        // State is cleared at once instead of waiting for the broadcast; the later DISCONNECTED
        // broadcast then finds connectedSsid null and is ignored.
        onDisconnected();
    }

    private void onDisconnected() {
        connectedSsid = null;
        App.getInstance().setCurrentWifi(null);
        view.onConnectResult("", ConnectStatus.IDLE);
    }

    @Override
    public void forget(String ssid) {
        int networkId = savedNetworkId(ssid);
        if (networkId != -1) {
            wifiManager.removeNetwork(networkId);
            wifiManager.saveConfiguration();
        }
        WiFiBean current = App.getInstance().getCurrentWifi();
        // Forgetting the current network also deletes its ConnectedDao record and disconnects.
        if (current != null && WifiUtils.isSameSsid(ssid, current.getSsid())) {
            new ConnectedDao().remove(current.getSsid(), current.getBssid());
            disconnect(ssid);
        }
        // Republished so that the configured flag in the list reflects the removed config.
        publishScanResults();
    }

    @Override
    public void autoConnect() {
        WiFiBean target = null;
        // lastScan is sorted strongest first, so the first configured network wins at once; until
        // then target holds the strongest open one. For example, [open A -40, saved B -60] picks
        // B, while [open A -40, secured C -50] picks A.
        for (WiFiBean wifi : lastScan) {
            if (wifi.isConfigured()) {
                target = wifi;
                break;
            }
            if (target == null && wifi.isOpen()) {
                target = wifi;
            }
        }
        if (target == null) {
            view.showSelectTip();
        } else if (target.isConfigured()) {
            connectSaved(target.getSsid());
        } else {
            // An open network is joined as a new config with an empty password.
            connect(target.getSsid(), "");
        }
    }

    @Override
    public boolean openWlan() {
        // setWifiEnabled reports whether the request was accepted before WLAN is actually on; the
        // later ENABLED broadcast calls onWlanEnabled again.
        boolean accepted = wifiManager.setWifiEnabled(true);
        if (accepted) {
            onWlanEnabled();
        }
        return accepted;
    }

    /** WLAN 打开后扫描，顶部回到未连接的提示 */
    private void onWlanEnabled() {
        // The flag is set before scanning because ConnectFragment updates its tip from a
        // WifiListEvent only while App.wlanEnabled is true.
        App.wlanEnabled = true;
        scanWifi();
        view.onConnectResult("", ConnectStatus.IDLE);
    }

    @Override
    public void checkVersion(final int versionCode) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = ApiClient.get("version", "versionCode", versionCode);
                JSONObject data = ApiClient.data(response);
                // Only a strictly newer server versionCode posts a VersionEvent: with 12
                // installed, a server value of 13 posts, while 12 or a failed request does
                // nothing.
                if (data != null && data.optInt("versionCode") > versionCode) {
                    EventBus.getDefault().post(new VersionEvent(new VersionBean(data.optString("version"),
                            data.optInt("versionCode"), data.optString("updateLog"), data.optString("url"))));
                }
            }
        });
    }

    @Override
    public void loadFlow(int uid, String sessionId, String token) {
        UserInfoApi.loadFlow(uid, sessionId, token);
    }

    @Override
    public void retryAuth(String ssid) {
        probe(ssid);
    }

    private void onConnected() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID returns the name in quotes, so they are stripped to match scan SSIDs. A null
        // info gives an empty SSID and returns early, so info is non-null below.
        String ssid = info == null ? "" : WifiUtils.stripQuotes(info.getSSID());
        // An SSID equal to connectedSsid means a repeated connected broadcast, so saving and
        // probing happen once per connection.
        if (TextUtils.isEmpty(ssid) || ssid.equals(connectedSsid)) {
            return;
        }
        pendingSsid = null;
        connectedSsid = ssid;
        // The scanned bean is reused to keep its level and security; a bare one is made for a
        // network missing from the scan.
        WiFiBean wifi = find(ssid);
        if (wifi == null) {
            wifi = new WiFiBean();
            wifi.setSsid(ssid);
        }
        wifi.setBssid(info.getBSSID());
        App.getInstance().setCurrentWifi(wifi);
        new ConnectedDao().save(new ConnectedBean(ssid, info.getBSSID(), System.currentTimeMillis()));
        probe(ssid);
    }

    /**
     * 在后台检测能否上网：1 可以，2 需要网页认证，-1 不能上网
     */
    private void probe(final String ssid) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final int state = WifiUtils.getApNetworkStatus();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the device moved to another network or
                        // disconnected while the check ran, so a stale result never overwrites the
                        // current state.
                        if (!ssid.equals(connectedSsid)) {
                            return;
                        }
                        if (state == 1) {
                            view.onConnectResult(ssid, ConnectStatus.AUTHENTICATED);
                        } else if (state == 2) {
                            view.onConnectResult(ssid, ConnectStatus.PORTAL);
                            // Navigator.openAuth takes an Activity, so a non-Activity context only
                            // gets the PORTAL status.
                            if (context instanceof Activity) {
                                Navigator.openAuth((Activity) context);
                            }
                        } else {
                            view.onConnectResult(ssid, ConnectStatus.NO_INTERNET);
                        }
                    }
                });
            }
        });
    }

    private void publishScanResults() {
        // Keyed by SSID, so several access points of one network collapse into one row holding the
        // strongest signal.
        Map<String, WiFiBean> strongest = new LinkedHashMap<>();
        // Saved configs are fetched once and passed to savedNetworkId instead of being fetched
        // once per scan result.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
            WiFiBean known = strongest.get(result.SSID);
            // Hidden networks with an empty SSID are skipped, and so is a weaker or equal reading
            // of an SSID already kept. For example, Lab at -70 followed by Lab at -50 leaves the
            // -50 entry.
            if (TextUtils.isEmpty(result.SSID) || (known != null && known.getLevel() >= result.level)) {
                continue;
            }
            WiFiBean wifi = new WiFiBean();
            wifi.setSsid(result.SSID);
            wifi.setBssid(result.BSSID);
            wifi.setCapabilities(result.capabilities);
            wifi.setLevel(result.level);
            wifi.setOpen(WifiUtils.isOpenNetwork(result.capabilities));
            wifi.setConfigured(savedNetworkId(configs, result.SSID) != -1);
            strongest.put(result.SSID, wifi);
        }
        lastScan = new ArrayList<>(strongest.values());
        Collections.sort(lastScan, new Comparator<WiFiBean>() {
            @Override
            public int compare(WiFiBean a, WiFiBean b) {
                // Sorted by descending level, so -40 comes before -60; dBm values are small, so
                // the subtraction cannot overflow.
                return b.getLevel() - a.getLevel();
            }
        });
        // Posted sticky so that fragments created later still get the latest list; the view is
        // then told directly.
        EventBus.getDefault().postSticky(new WifiListEvent(lastScan));
        view.onWifiListRefreshed(lastScan);
    }

    /**
     * Returns the first SSID match in lastScan, or null when the network was not in the last scan.
     */
    private WiFiBean find(String ssid) {
        for (WiFiBean wifi : lastScan) {
            if (WifiUtils.isSameSsid(ssid, wifi.getSsid())) {
                return wifi;
            }
        }
        return null;
    }

    private int savedNetworkId(String ssid) {
        return savedNetworkId(wifiManager.getConfiguredNetworks(), ssid);
    }

    /**
     * Returns the first matching config's networkId. -1 means not saved, and a null config list
     * counts as empty, which also gives -1.
     */
    private int savedNetworkId(List<WifiConfiguration> configs, String ssid) {
        for (WifiConfiguration config : configs == null ? new ArrayList<WifiConfiguration>() : configs) {
            if (WifiUtils.isSameSsid(ssid, config.SSID)) {
                return config.networkId;
            }
        }
        return -1;
    }
}
