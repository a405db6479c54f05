/*
 * Helpers for Wi-Fi scan data and connectivity checks. SSIDs are compared and cleaned by removing
 * double quotes, and integer IPv4 addresses are formatted lowest byte first. Capability strings
 * are reduced to a short description, which getEncryptType maps to a WifiEncryptType code. Two
 * HTTP probes report reachability as 1 for a 204 reply, 2 for another non-error reply and -1 on
 * failure.
 */
package cn.dalnotor.android.axwifi.common.utils;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class WifiUtils {

    /** 探测地址，运行时可指向别的服务器 */
    public static String probeUrl = "http://r.connectivity.example/http204";

    /**
     * Pairs a display label with a numeric code. getCode returns the code, while toString still
     * yields the constant name, so WPA gives "WPA", not "WPA/WPA2".
     */
    public enum WifiEncryptType {

        OPEN("OPEN", 0),
        WEP("WEP", 1),
        WPA("WPA/WPA2", 2),
        EAP("EAP", 3);

        private String type;
        private int index;

        WifiEncryptType(String type, int index) {
            this.type = type;
            this.index = index;
        }

        public int getCode() {
            return index;
        }
    }

    /**
     * Removes every double quote, so "\"Home\"" becomes Home; null or empty input is returned
     * unchanged.
     */
    public static String stripQuotes(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            return ssid.replace("\"", "");
        }
        return ssid;
    }

    public static String formatIpAddress(int ip) {
        return "" + (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static boolean isOpenNetwork(String capabilities) {
        return getEncryptType(capabilities) == WifiEncryptType.OPEN.getCode();
    }

    /**
     * Null or empty SSIDs never match, not even each other; otherwise quotes are ignored, so
     * "\"Cafe\"" equals Cafe.
     */
    public static boolean isSameSsid(String ssid1, String ssid2) {
        if (TextUtils.isEmpty(ssid1) || TextUtils.isEmpty(ssid2)) {
            return false;
        }

        if (ssid1.replace("\"", "").equals(ssid2.replace("\"", ""))) {
            return true;
        }

        return false;
    }

    /**
     * Results are only 0, 1 or 2: WEP gives 1, any description containing WPA or WPS gives 2, and
     * UNKNOW, OPEN or anything else gives 0. For example, "WPA/WPA2" maps to 2.
     */
    public static int getEncryptType(String capabilities) {
        int encryptType = 0;
        String encryptDesc = describeEncryption(capabilities);

        if (encryptDesc.contains(WifiEncryptType.WEP.toString())) {
            encryptType = WifiEncryptType.WEP.getCode();
        } else if (encryptDesc.contains("WPA") || encryptDesc.contains("WPA2") || encryptDesc.contains("WPS")) {
            encryptType = WifiEncryptType.WPA.getCode();
        } else if (encryptDesc.contains("UNKNOW")) {
            encryptType = WifiEncryptType.OPEN.getCode();
        } else {
            encryptType = WifiEncryptType.OPEN.getCode();
        }

        return encryptType;
    }

    /**
     * Traced examples: empty input gives UNKNOW, and any WEP mention gives WEP.
     * "[WPA2-PSK-CCMP][ESS]" gives WPA/WPA2, because WPA2 also contains WPA. "[WPS][ESS]" gives
     * /WPS, and "[ESS]" gives OPEN.
     */
    public static String describeEncryption(String capability) {
        final StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(capability)) {
            sb.append("UNKNOW");
        } else if (capability.contains("WEP")) {
            sb.append(WifiEncryptType.WEP.toString());
        } else {
            if (capability.contains("WPA")) {
                sb.append("WPA");
            }
            if (capability.contains("WPA2")) {
                sb.append("/").append("WPA2");
            } else {
                if (capability.contains("WPS")) {
                    sb.append("/");
                    sb.append("WPS");
                }
                // OPEN is added only when neither WPA nor WPS matched.
                if (TextUtils.isEmpty(sb)) {
                    sb.append("OPEN");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Checks general internet access against a fixed endpoint with 4-second connect and read
     * timeouts.
     */
    public static int probeInternetState() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL("http://connect.rom.miui.com/generate_204").openConnection();
            // Redirects are not followed, so a redirect reply is seen with its own status code and
            // yields 2 instead of 1.
            con.setInstanceFollowRedirects(false);
            con.setConnectTimeout(4000);
            con.setReadTimeout(4000);
            con.setUseCaches(false);
            // getInputStream sends the request; a 4xx or 5xx reply throws here, so such replies
            // produce -1 rather than 2.
            con.getInputStream();
            if (con.getResponseCode() != 204) {
                return 2;
            }
            return 1;
        } catch (Exception e) {
            return -1;
        } finally {
            // disconnect runs on every path, including the early returns.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * The first probe's result is returned unless a second probe returns -1, in which case a third
     * probe's result is returned instead; each probe can block for up to about 4 seconds.
     */
    public static int getApNetworkStatus() {
        int result = probeApNetworkState();
        if (probeApNetworkState() == -1) {
            result = probeApNetworkState();
        }
        return result;
    }

    /**
     * Works like probeInternetState but targets the configurable probeUrl with 2-second timeouts,
     * and logs each outcome at debug level.
     */
    public static int probeApNetworkState() {
        Logger.debug("WiFiApiImpl", "getApNetworkState  start");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(probeUrl).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setUseCaches(false);
            connection.getInputStream();
            if (connection.getResponseCode() == 204) {
                Logger.debug("WiFiApiImpl", "getApNetworkState  end 1");
                return 1;
            } else {
                Logger.debug("WiFiApiImpl", "getApNetworkState  end 2");
                return 2;
            }
        } catch (Exception e) {
            Logger.debug("WiFiApiImpl", "getApNetworkState  end -1");
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
