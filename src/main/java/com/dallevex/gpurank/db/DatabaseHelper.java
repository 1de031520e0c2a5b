package com.dallevex.gpurank.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallevex.gpurank.entities.GraphicCard;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app's database and hands out the DAO of the GPU table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "gpurank.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<GraphicCard, Integer> gpuDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, GraphicCard.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Callers use the DAO outside their try blocks, so a failure to build it is thrown unchecked.
     */
    public Dao<GraphicCard, Integer> getGpuDao() {
        if (gpuDao == null) {
            try {
                gpuDao = getDao(GraphicCard.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return gpuDao;
    }

    /**
     * Deletes every row of the table. Returns the rows removed, or 0 when the delete fails.
     */
    public <T> int clearTable(Class<T> clazz) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            return dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
