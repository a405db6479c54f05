/*
 * Immutable holder for a version name, a numeric version code, update log text and a URL, set once
 * in the constructor and carried to subscribers by VersionEvent.
 */
package cn.dalnotor.android.axwifi.model;

public class VersionBean {
    private String version;
    private int versionCode;
    private String updateLog;
    private String url;

    public VersionBean(String version, int versionCode, String updateLog, String url) {
        this.version = version;
        this.versionCode = versionCode;
        this.updateLog = updateLog;
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getUrl() {
        return url;
    }
}
