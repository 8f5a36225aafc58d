/*
 * Stores TopicImageInfo objects in the TopicImageInfo SQLite table for the greenDAO base class.
 * The layout matches ReplyImageDao without the replyId column, so there are seven columns. The
 * greenDAO base calls bindValues to fill statements, and calls readKey and readEntity to rebuild
 * objects from cursor rows. Each column index must agree across Properties, createTable, the bind
 * slots and the cursor offsets. isHas checks whether any row has a given topicId.
 */
package com.hyphenate.easeui.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hyphenate.easeui.model.TopicImageInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "TopicImageInfo".
*/
public class TopicImageDao extends AbstractDao<TopicImageInfo, Long> {

    public static final String TABLENAME = "TopicImageInfo";

    /**
     * Properties of entity TopicImageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which readEntity reads at offset plus ordinal
         * and bindValues binds at ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property topicId = new Property(1, String.class, "topicId", false, "topicId");
        public final static Property path = new Property(2, String.class, "path", false, "path");
        public final static Property name = new Property(3, String.class, "name", false, "name");
        public final static Property isOri = new Property(4, String.class, "isOri", false, "isOri");
        public final static Property uploadstate = new Property(5, String.class, "uploadstate", false, "uploadstate");
        public final static Property time = new Property(6, Long.class, "time", false, "time");
    };


    public TopicImageDao(DaoConfig config) {
        super(config);
    }
    
    public TopicImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked; without it, execSQL throws if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TopicImageInfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"topicId\"  TEXT," + // 1: topicId
                "\"path\" TEXT ," + // 2: path
                "\"name\" TEXT," + // 3: name
                "\"isOri\" TEXT," + // 4: isOri
                "\"uploadstate\" TEXT," + // 5: uploadstate
                "\"time\" TEXT);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TopicImageInfo\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TopicImageInfo entity) {
        // Cleared so values from the previous entity do not remain in the reused statement.
        stmt.clearBindings();
 
        Integer id = entity.getRowId();
        // A null or zero row id leaves _id NULL, so SQLite chooses the next id; any other value is
        // written as the key.
        if (id != null && id != 0) {
            stmt.bindLong(1, id);
        }
         
        // A null String field is bound as NULL.
        DatabaseUtils.bindObjectToProgram(stmt, 2, entity.getTopicId());
 
        DatabaseUtils.bindObjectToProgram(stmt, 3, entity.getPath());
 
        DatabaseUtils.bindObjectToProgram(stmt, 4, entity.getName());
        DatabaseUtils.bindObjectToProgram(stmt, 5, entity.getIsOri());
        DatabaseUtils.bindObjectToProgram(stmt, 6, entity.getUploadstate());
        // Slot 7 (time) is the last column of this table and is bound as an integer.
        stmt.bindLong(7, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TopicImageInfo readEntity(Cursor cursor, int offset) {
        TopicImageInfo entity = new TopicImageInfo();
        // Reads the _id at offset as an int; a NULL _id leaves the entity's row id null.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0)); // id
        entity.setTopicId(cursor.getString(offset + 1)); // topicId
        entity.setPath(cursor.getString(offset + 2)); // path
        entity.setName(cursor.getString(offset + 3)); // name
        entity.setIsOri(cursor.getString(offset + 4)); // isOri
        entity.setUploadstate(cursor.getString(offset + 5)); // uploadstate
        entity.setTime(cursor.getLong(offset + 6)); // time
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopicImageInfo entity, int offset) {
        // Refills an existing entity from the row, using the same offsets as the overload above.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setTopicId(cursor.getString(offset + 1));
        entity.setPath(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setIsOri(cursor.getString(offset + 4));
        entity.setUploadstate(cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TopicImageInfo entity, long rowId) {
        // The narrowing cast keeps the int row id in the entity, and the unchanged long goes back
        // to the base class as the key.
        entity.setRowId((int)rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TopicImageInfo entity) {
        if(entity != null) {
            // Turns the Integer row id into a Long via string parsing, e.g. 12 becomes 12L; a
            // missing entity or row id yields null.
            return entity.getRowId() != null ? Long.parseLong(entity.getRowId() + "") : null;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns true when the COUNT of rows whose topicId equals the argument is above zero; no
     * entities are loaded.
     */
    public boolean isHas(String topicId){
        QueryBuilder<TopicImageInfo> qb = queryBuilder();
        qb.where(Properties.topicId.eq(topicId));
        qb.buildCount().count();
        long total = qb.buildCount().count();
        if(total > 0){
            return true;
        }else{
            return false;
        }
    }

}
