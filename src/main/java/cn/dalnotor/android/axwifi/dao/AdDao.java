/*
 * Adds an ORMLite lookup that reports whether any AdBean row has the given positionId. Without a
 * database helper, or on any error, the answer is false; errors are logged.
 */
package cn.dalnotor.android.axwifi.dao;

import cn.dalnotor.android.axwifi.common.utils.Logger;
import cn.dalnotor.android.axwifi.db.base.BaseDao;
import cn.dalnotor.android.axwifi.model.AdBean;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class AdDao extends BaseDao<AdBean> {
    /**
     * 判断是否存在对应位置的广告
     *
     * @param positionId 广告位置
     */
    public boolean hasAdForPosition(int positionId) {
        boolean exists = false;

        try {
            if (dbHelper != null) {
                QueryBuilder queryBuilder = dbHelper.getDao(entityClass).queryBuilder();
                // Matches the positionId column exactly; one or more rows count as existing.
                queryBuilder.where().eq("positionId", positionId);
                List result = queryBuilder.query();
                if ((result != null) && (result.size() > 0)) {
                    exists = true;
                }
            }
        } catch (SQLException e) {
            Logger.error(tag, "ERROR IN AdDao" + e);
        } catch (Exception e) {
            Logger.error(tag, "ERROR IN AdDao" + e);
        }

        return exists;
    }
}
