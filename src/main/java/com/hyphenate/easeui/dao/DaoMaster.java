/*
 * Creates, drops and registers the four greenDAO tables in a fixed order, all at schema version 1.
 * OpenHelper creates the tables on a fresh database and leaves upgrades to its subclasses. A
 * DaoMaster is built on an open database and hands out DaoSession objects that share its
 * registered DAO configurations.
 */
package com.hyphenate.easeui.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point of the greenDAO schema: registers the four DAOs and creates their sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * This value is passed both to SQLiteOpenHelper and to AbstractDaoMaster. Raising it makes
     * Android call onUpgrade on any existing database.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserBeanDao.createTable(db, ifNotExists);
        GroupChatBeanDao.createTable(db, ifNotExists);
        TopicImageDao.createTable(db, ifNotExists);
        ReplyImageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserBeanDao.dropTable(db, ifExists);
        GroupChatBeanDao.dropTable(db, ifExists);
        TopicImageDao.dropTable(db, ifExists);
        ReplyImageDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * The version is fixed to SCHEMA_VERSION rather than taken from the caller.
         */
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called with false here, because onCreate runs only on a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }

    /**
     * Upgrades by dropping and recreating every table, so all data is lost.
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every table and then recreates them through onCreate, so afterwards the schema
            // matches SCHEMA_VERSION.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO registered here becomes part of daoConfigMap, which every session built by
        // newSession receives.
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(GroupChatBeanDao.class);
        registerDaoClass(TopicImageDao.class);
        registerDaoClass(ReplyImageDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so loading the same row twice within
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
