/*
 * Opens the app's SQLite database through ORMLite with the application object from
 * GuZhiApplication.getInstance(). It can therefore only be built after the application's onCreate
 * has run. onCreate makes the MessageDraft table the first time the file is created. clearTable
 * deletes every row of the given table and keeps the table itself.
 */
package com.evnerex.footprint.db;

import android.database.sqlite.SQLiteDatabase;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.model.result.MessageDraft;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database, holding the MessageDraft table.
 */
public class CommentSQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "footprint.db";
    private static final int DATABASE_VERSION = 1;

    public CommentSQLiteHelperOrm() {
        super(GuZhiApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MessageDraft.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate cannot declare SQLException. A failed create
            // then stops the open instead of leaving the database without the table.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public void clearTable(Class<?> clazz) throws SQLException {
        TableUtils.clearTable(getConnectionSource(), clazz);
    }
}
