/*
 * Immutable event carrying only an SSID string, which subscribers read through getSsid.
 */
package cn.dalnotor.android.axwifi.event;

public class DisconnectWifiEvent {
    private final String ssid;

    public DisconnectWifiEvent(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
}
