/*
 * Immutable event carrying one SSID string, so it names its network by SSID only.
 */
package cn.dalnotor.android.axwifi.event;

public class ForgetWifiEvent {
    private final String ssid;

    public ForgetWifiEvent(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
}
