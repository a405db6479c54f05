/*
 * Persists InternetBlackBean rows through ORMLite, one row per SSID. save looks up an existing row
 * by SSID and copies state, count and time onto it, or inserts the bean when none exists. Errors
 * are logged or printed and swallowed.
 */
package cn.dalnotor.android.axwifi.dao;

import cn.dalnotor.android.axwifi.common.utils.Logger;
import cn.dalnotor.android.axwifi.db.base.BaseDao;
import cn.dalnotor.android.axwifi.model.InternetBlackBean;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class InternetBlackDao extends BaseDao<InternetBlackBean> {

    public InternetBlackBean findBySsid(String ssid, String bssid) {
        try {
            if (dbHelper != null) {
                QueryBuilder queryBuilder = dbHelper.getDao(entityClass).queryBuilder();
                // Only the SSID column is matched; the bssid argument does not narrow the query,
                // so networks sharing an SSID resolve to the same row.
                queryBuilder.where().eq("SSID", ssid);
                List result = queryBuilder.query();
                if ((result != null) && (result.size() > 0)) {
                    return (InternetBlackBean) result.get(0);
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
    public void save(InternetBlackBean bean) {
        try {
            if (dbHelper != null) {
                InternetBlackBean find = findBySsid(bean.getSsid(), bean.getBssid());
                if (find != null) {
                    // The found row keeps its own identity while taking the new state, count and
                    // time.
                    find.setState(bean.getState());
                    find.setCount(bean.getCount());
                    find.setTime(bean.getTime());
                    dbHelper.getDao(entityClass).createOrUpdate(find);
                } else {
                    dbHelper.getDao(entityClass).createOrUpdate(bean);
                }
            }
        } catch (SQLException e) {
            Logger.error(tag, "ERROR IN ABSTRACTDAO" + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
