/*
 * ORMLite open helper for the app's database file, with one table for each bean class in TABLES.
 * getHelper returns the instance built by a lazy holder, and onCreate creates the tables.
 * onUpgrade drops and recreates every table whenever DB_VERSION is raised, so all stored rows are
 * lost.
 */
package cn.dalnotor.android.axwifi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.dalnotor.android.axwifi.common.utils.LazySingleton;
import cn.dalnotor.android.axwifi.common.utils.Logger;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.model.ConnectedBean;
import cn.dalnotor.android.axwifi.model.InternetBlackBean;
import cn.dalnotor.android.axwifi.model.UrlBean;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库，保存四张表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DB_NAME = "axwifi.db";
    private static final int DB_VERSION = 1;
    /**
     * One SQLException ends the whole creation loop, so every class after the failing one gets no
     * table.
     */
    private static final Class<?>[] TABLES = {UrlBean.class, AdBean.class, ConnectedBean.class, InternetBlackBean.class};

    private static final LazySingleton<DatabaseHelper, Context> HELPER = new LazySingleton<DatabaseHelper, Context>() {
        @Override
        protected DatabaseHelper create(Context context) {
            // Uses the application context so the helper never keeps an Activity that a caller
            // passes in.
            return new DatabaseHelper(context.getApplicationContext());
        }
    };

    public static DatabaseHelper getHelper(Context context) {
        return HELPER.get(context);
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "create tables " + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument makes ORMLite ignore drop errors, so a missing table does not
                // stop the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "drop tables " + e);
        }
        // Runs after the drop so that an upgrade ends with every table recreated empty at the new
        // version.
        onCreate(database, connectionSource);
    }
}
