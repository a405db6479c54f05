/*
 * Generic base for DAOs. It finds the entity class from the subclass's type argument and saves
 * beans through the shared DatabaseHelper, logging SQL errors instead of throwing them.
 */
package cn.dalnotor.android.axwifi.db.base;

import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.Logger;
import cn.dalnotor.android.axwifi.db.DatabaseHelper;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;

public abstract class BaseDao<T> {
    protected final String tag = getClass().getSimpleName();
    protected DatabaseHelper dbHelper;
    protected Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public BaseDao() {
        // Works only for a direct subclass with a concrete type: extends BaseDao<UrlBean> gives
        // UrlBean.class, while a raw or indirect subclass throws ClassCastException here.
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        dbHelper = DatabaseHelper.getHelper(App.getInstance());
    }

    public void save(T bean) {
        try {
            // createOrUpdate matches on the id field. For AdBean, a save with an existing
            // positionId overwrites that row; generated-id beans whose id is still 0 get a new
            // row.
            dbHelper.getDao(entityClass).createOrUpdate(bean);
        } catch (SQLException e) {
            Logger.error(tag, "ERROR IN BaseDao" + e);
        }
    }
}
