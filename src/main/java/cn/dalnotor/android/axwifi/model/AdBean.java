/*
 * Quest entry with an id, a title and a page URL, which ORMLite maps to the ad table with
 * positionId as the primary key. It is Serializable so that Navigator can pass it as an Intent
 * extra. ORMLite uses the empty constructor to build rows.
 */
package cn.dalnotor.android.axwifi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 任务（广告）页面
 */
@DatabaseTable(tableName = "ad")
public class AdBean implements Serializable {
    @DatabaseField(id = true, columnName = "positionId")
    private int positionId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String url;

    public AdBean() {
    }

    public AdBean(int positionId, String title, String url) {
        this.positionId = positionId;
        this.title = title;
        this.url = url;
    }

    public int getPositionId() {
        return positionId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
