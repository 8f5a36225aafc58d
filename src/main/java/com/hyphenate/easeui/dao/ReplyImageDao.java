package com.hyphenate.easeui.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hyphenate.easeui.model.ReplyImageInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "ReplyImageInfo".
*/
public class ReplyImageDao extends AbstractDao<ReplyImageInfo, Long> {

    public static final String TABLENAME = "ReplyImageInfo";

    /**
     * Properties of entity ReplyImageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal must match the column position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property topicId = new Property(1, String.class, "topicId", false, "topicId");
        public final static Property path = new Property(2, String.class, "path", false, "path");
        public final static Property name = new Property(3, String.class, "name", false, "name");
        public final static Property isOri = new Property(4, String.class, "isOri", false, "isOri");
        public final static Property uploadstate = new Property(5, String.class, "uploadstate", false, "uploadstate");
        public final static Property time = new Property(6, Long.class, "time", false, "time");
        public final static Property replyId = new Property(7, String.class, "replyId", false, "replyId");
    };


    public ReplyImageDao(DaoConfig config) {
        super(config);
    }
    
    public ReplyImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, SQLite skips the statement when the table already exists; with
        // false, execSQL throws on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ReplyImageInfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"topicId\"  TEXT," + // 1: topicId
                "\"path\" TEXT ," + // 2: path
                "\"name\" TEXT," + // 3: name
                "\"isOri\" TEXT," + // 4: isOri
                "\"uploadstate\" TEXT," + // 5: uploadstate
                "\"time\" TEXT," + // 6: time
                "\"replyId\" TEXT);"); // 7: replyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ReplyImageInfo\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReplyImageInfo entity) {
        // The statement is reused from entity to entity, so old values are cleared first; any slot
        // not bound below then stays NULL.
        stmt.clearBindings();
 
        Integer id = entity.getRowId();
        // A null or zero row id leaves slot 1 NULL, so AUTOINCREMENT assigns the next _id on
        // insert; a row id of 5 is bound and addresses row 5.
        if (id != null && id != 0) {
            stmt.bindLong(1, id);
        }
         
        // A null String field is bound as NULL.
        DatabaseUtils.bindObjectToProgram(stmt, 2, entity.getTopicId());
 
        DatabaseUtils.bindObjectToProgram(stmt, 3, entity.getPath());
 
        DatabaseUtils.bindObjectToProgram(stmt, 4, entity.getName());
        DatabaseUtils.bindObjectToProgram(stmt, 5, entity.getIsOri());
        DatabaseUtils.bindObjectToProgram(stmt, 6, entity.getUploadstate());
        // time is the only slot bound as an integer; it fills column 6.
        stmt.bindLong(7, entity.getTime());
        DatabaseUtils.bindObjectToProgram(stmt, 8, entity.getReplyId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset holds _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReplyImageInfo readEntity(Cursor cursor, int offset) {
        ReplyImageInfo entity = new ReplyImageInfo();
        // offset lets the row start after other columns, e.g. with offset 3 the _id is read from
        // column 3 and topicId from column 4; the id is read with getInt and stored as Integer.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0)); // id
        entity.setTopicId(cursor.getString(offset + 1)); // topicId
        entity.setPath(cursor.getString(offset + 2)); // path
        entity.setName(cursor.getString(offset + 3)); // name
        entity.setIsOri(cursor.getString(offset + 4)); // isOri
        entity.setUploadstate(cursor.getString(offset + 5)); // uploadstate
        entity.setTime(cursor.getLong(offset + 6)); // time
        entity.setReplyId(cursor.getString(offset + 7)); // replyId
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReplyImageInfo entity, int offset) {
        // Same mapping as the overload above, but it overwrites the fields of the given entity
        // instead of creating one.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setTopicId(cursor.getString(offset + 1));
        entity.setPath(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setIsOri(cursor.getString(offset + 4));
        entity.setUploadstate(cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setReplyId(cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReplyImageInfo entity, long rowId) {
        // rowId is the id SQLite gave the new row; the entity keeps it cast to int while the long
        // is returned as the key, e.g. 42 is stored as 42 and returned as 42L.
        entity.setRowId((int)rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReplyImageInfo entity) {
        if(entity != null) {
            // The Integer row id becomes a Long through its decimal text, e.g. 7 gives "7" and
            // then 7L; a null entity or null row id gives null.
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
     * Runs a COUNT query with a topicId equality filter rather than loading rows, and returns true
     * when at least one row matches.
     */
    public boolean isHas(String topicId){
        QueryBuilder<ReplyImageInfo> qb = queryBuilder();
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
