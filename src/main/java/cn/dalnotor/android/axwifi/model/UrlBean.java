/*
 * ORMLite row for the url table. fromUrl leaves the generated id at 0, so each save of a new bean
 * inserts a row, even for a URL already stored.
 */
package cn.dalnotor.android.axwifi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 浏览过的网址
 */
@DatabaseTable(tableName = "url")
public class UrlBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "url")
    private String url;

    public static UrlBean fromUrl(String url) {
        UrlBean bean = new UrlBean();
        bean.url = url;
        return bean;
    }

    public String getUrl() {
        return url;
    }
}
