/*
 * Keeps UrlBean rows with distinct url values using ORMLite. hasUrl checks the url column, and
 * save inserts a bean only when that check is false, so an existing url is never rewritten through
 * save.
 */
package cn.dalnotor.android.axwifi.dao;

import cn.dalnotor.android.axwifi.common.utils.Logger;
import cn.dalnotor.android.axwifi.db.base.BaseDao;
import cn.dalnotor.android.axwifi.model.UrlBean;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class UrlDao extends BaseDao<UrlBean> {
    /**
     * 判断是否已存在该url
     */
    public boolean hasUrl(String url) {
        boolean exists = false;

        try {
            if (dbHelper != null) {
                QueryBuilder queryBuilder = dbHelper.getDao(entityClass).queryBuilder();
                // Exact match on the url column; false is returned when no helper is set or the
                // query fails.
                queryBuilder.where().eq("url", url);
                List result = queryBuilder.query();
                if ((result != null) && (result.size() > 0)) {
                    exists = true;
                }
            }
        } catch (SQLException e) {
            Logger.error(tag, "ERROR IN InternetBlackDao" + e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    @Override
    public void save(UrlBean bean)  {
        try {
            // A url already stored makes save a no-op, even if other fields of the bean differ.
            if (!hasUrl(bean.getUrl())) {
                if (dbHelper != null) {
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
