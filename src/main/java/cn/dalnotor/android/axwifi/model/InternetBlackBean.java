/*
 * ORMLite row for the internet_black table. It is keyed by a generated id and holds SSID, BSSID
 * and three numeric fields, state, count and time, each set through a plain setter. It declares no
 * constructor, so ORMLite builds rows with the implicit no-argument one.
 */
package cn.dalnotor.android.axwifi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 无法上网的网络记录
 */
@DatabaseTable(tableName = "internet_black")
public class InternetBlackBean {
    /**
     * Has no accessor. It is 0 on new beans, so createOrUpdate inserts them, and ORMLite fills it
     * in on rows it reads.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "SSID")
    private String ssid;
    @DatabaseField(columnName = "BSSID")
    private String bssid;
    @DatabaseField
    private int state;
    @DatabaseField
    private int count;
    @DatabaseField
    private long time;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
