/*
 * Keeps ConnectedBean rows keyed by SSID and BSSID through ORMLite. findConnected is the shared
 * lookup. save uses it to insert a new network or to refresh the connect time of the existing row,
 * and remove uses it to delete the matched row. Failures are logged or printed and swallowed,
 * leaving callers with null or no change.
 */
package cn.dalnotor.android.axwifi.dao;

import cn.dalnotor.android.axwifi.common.utils.Logger;
import cn.dalnotor.android.axwifi.db.base.BaseDao;
import cn.dalnotor.android.axwifi.model.ConnectedBean;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ConnectedDao extends BaseDao<ConnectedBean> {
    public ConnectedBean findConnected(String ssid, String bssid) {
        try {
            if (dbHelper != null) {
                QueryBuilder queryBuilder = dbHelper.getDao(entityClass).queryBuilder();
                // Both columns must match; when several rows do, the first one returned is used.
                queryBuilder.where().eq("SSID", ssid).and().eq("BSSID", bssid);
                List result = queryBuilder.query();
                if ((result != null) && (result.size() > 0)) {
                    return (ConnectedBean) result.get(0);
                }
            }
        } catch (SQLException e) {
            Logger.error(tag, "ERROR IN InternetBlackDao" + e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void save(ConnectedBean bean)  {
        try {
            ConnectedBean find = findConnected(bean.getSsid(), bean.getBssid());
            if (find == null) {
                dbHelper.getDao(entityClass).createOrUpdate(bean);
            } else {
                // Only connectTime is updated for a known network; the other fields of the passed
                // bean are not written.
                find.setConnectTime(System.currentTimeMillis());
                dbHelper.getDao(entityClass).createOrUpdate(find);
            }
        } catch (SQLException e) {
            Logger.error(tag, "ERROR IN ABSTRACTDAO" + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(String ssid, String bssid) {
        try {
            // Only the first matching row is deleted.
            ConnectedBean find = findConnected(ssid, bssid);
            if ((find != null) && (dbHelper != null)) {
                dbHelper.getDao(entityClass).delete(find);
            }
        } catch (SQLException e) {
            Logger.error(tag, "ERROR IN ABSTRACTDAO" + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
