/*
 * Actions the main screen asks of its WLAN presenter, covering scan and connection control plus
 * the related server calls for version and flow.
 */
package cn.dalnotor.android.axwifi.ui.main.presenter;

public interface WifiPresenter {
    void scanWifi();

    void connect(String ssid, String password);

    void connectSaved(String ssid);

    void disconnect(String ssid);

    void forget(String ssid);

    /** 连接最近扫描到的最强的已保存网络，没有则最强的开放网络 */
    void autoConnect();

    /** @return 打开 WLAN 的请求是否被接受 */
    boolean openWlan();

    void checkVersion(int versionCode);

    void loadFlow(int uid, String sessionId, String token);

    /** 网页认证后重新检测能否上网 */
    void retryAuth(String ssid);
}
