/*
 * Immutable event that carries the WiFiBean to connect to, holding the caller's reference rather
 * than a copy.
 */
package cn.dalnotor.android.axwifi.event;

import cn.dalnotor.android.axwifi.model.WiFiBean;

public class ConnectWifiEvent {
    private final WiFiBean wifi;

    public ConnectWifiEvent(WiFiBean wifi) {
        this.wifi = wifi;
    }

    public WiFiBean getWifi() {
        return wifi;
    }
}
