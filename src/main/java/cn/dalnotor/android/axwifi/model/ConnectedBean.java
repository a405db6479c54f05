/*
 * ORMLite row for the connected table: a generated id plus SSID, BSSID and connect time. Only the
 * time can change after construction, so an existing record can be updated in place. The
 * no-argument constructor is what ORMLite uses when it reads rows.
 */
package cn.dalnotor.android.axwifi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 连接过的网络
 */
@DatabaseTable(tableName = "connected")
public class ConnectedBean {
    /**
     * The constructors leave it at 0, so saving a new bean through createOrUpdate inserts a new
     * row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "SSID")
    private String ssid;
    @DatabaseField(columnName = "BSSID")
    private String bssid;
    @DatabaseField
    private long connectTime;

    public ConnectedBean() {
    }

    public ConnectedBean(String ssid, String bssid, long connectTime) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.connectTime = connectTime;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }
}
