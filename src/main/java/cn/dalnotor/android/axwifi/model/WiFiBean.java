/*
 * Mutable holder for one network's details: SSID, BSSID, capability string, signal level, password
 * and flags. The same object is shared as App's current network, inside ConnectWifiEvent and in
 * WifiListEvent lists. A change made through a setter is therefore seen by every holder of that
 * reference.
 */
package cn.dalnotor.android.axwifi.model;

/**
 * 扫描到的或当前的 WLAN
 */
public class WiFiBean {
    private String ssid;
    private String bssid;
    private String capabilities;
    /**
     * Stored exactly as given; no unit or range is enforced here.
     */
    private int level;
    private String password;
    private boolean configured;
    private boolean open;
    private boolean portal;
    private boolean isPublic;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isPortal() {
        return portal;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
