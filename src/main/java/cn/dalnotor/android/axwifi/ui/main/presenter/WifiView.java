/*
 * Callbacks the presenter makes on the main screen for tips, connection progress and each
 * refreshed scan list.
 */
package cn.dalnotor.android.axwifi.ui.main.presenter;

import cn.dalnotor.android.axwifi.model.WiFiBean;

import java.util.List;

public interface WifiView {
    void showSelectTip();

    void showOpenWlanTip();

    /**
     * @param errorCode ConnectStatus 中的结果码
     */
    void onConnectResult(String wifiName, int errorCode);

    void onWifiListRefreshed(List<WiFiBean> wifiList);
}
