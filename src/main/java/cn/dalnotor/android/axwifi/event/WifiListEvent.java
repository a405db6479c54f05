/*
 * Wraps a list of WiFiBean networks for subscribers; it keeps the list exactly as passed and does
 * not copy it.
 */
package cn.dalnotor.android.axwifi.event;

import cn.dalnotor.android.axwifi.model.WiFiBean;

import java.util.List;

public class WifiListEvent {
    private final List<WiFiBean> wifiList;

    public WifiListEvent(List<WiFiBean> wifiList) {
        this.wifiList = wifiList;
    }

    public List<WiFiBean> getWifiList() {
        return wifiList;
    }
}
