/*
 * Maps GroupChatBean entities to rows of the table "GroupChatBean" for greenDAO. Properties gives
 * each column an ordinal, and createTable lays the columns out in that same order. bindValues
 * writes an entity into a statement at bind index ordinal plus one, and readEntity reads a cursor
 * at offset plus the ordinal. The key is the entity's Integer row id widened to Long, and the join
 * flag is stored as 0 or 1 in the joins column. A change to any column has to be made in all of
 * these places.
 */
package com.hyphenate.easeui.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hyphenate.easeui.model.GroupChatBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "GroupChatBean".
 */
public class GroupChatBeanDao extends AbstractDao<GroupChatBean, Long> {

    public static final String TABLENAME = "GroupChatBean";

    /**
     * Properties of entity GroupChatBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, whether it is the primary key, and
         * column name; the ordinal must match the column's position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as Long for queries, while the entity holds a boolean that bindValues stores as
         * 0 or 1.
         */
        public final static Property Joins= new Property(1, Long.class, "joins", false, "joins");
        public final static Property Gno = new Property(2, String.class, "gno", false, "gno");
        public final static Property Gname = new Property(3, String.class, "gname", false, "gname");
        public final static Property Gimid = new Property(4, String.class, "gimid", false, "gimid");
        public final static Property Logo = new Property(5, String.class, "logo", false, "logo");
        public final static Property Groupid= new Property(6, String.class, "groupid", false, "groupid");
        public final static Property Remark= new Property(7, String.class, "remark", false, "remark");
        public final static Property Maxusers= new Property(8, String.class, "maxusers", false, "maxusers");
        public final static Property Owner= new Property(9, String.class, "owner", false, "owner");
    }

    public GroupChatBeanDao(DaoConfig config) {
        super(config);
    }

    public GroupChatBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, an inserted row whose _id is NULL gets a new id that is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"joins\" INTEGER," + // 1: joins
                "\"gno\" TEXT ," + // 2: gno
                "\"gname\" TEXT," + // 3: gname
                "\"gimid\" TEXT," + // 4: gimid
                "\"logo\" TEXT," + // 5: logo
                "\"groupid\" TEXT," + // 6: groupid
                "\"remark\" TEXT," + // 7: remark
                "\"maxusers\" TEXT," + //8: maxusers;
                "\"owner\" TEXT );"); // 9: owner;
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupChatBean entity) {
        // Clearing first means an id skipped below is sent as NULL rather than the previous
        // entity's value.
        stmt.clearBindings();

        Integer id= entity.getRowId();
        // Both null and 0 count as no id, so the slot stays NULL and SQLite assigns the key, as
        // for a new group.
        if (id != null&&id!=0) {
            stmt.bindLong(1,id);
        }
        int d = 0;
        if (entity.isJoin()){
            d = 1;
        }
        // Bind index 2 is the joins column; true is written as 1 and false as 0.
        stmt.bindLong(2, d);
        // A null string field is bound as NULL.
        DatabaseUtils.bindObjectToProgram(stmt, 3, entity.getGno());
        DatabaseUtils.bindObjectToProgram(stmt, 4, entity.getGname());
        DatabaseUtils.bindObjectToProgram(stmt, 5, entity.getGimid());
        DatabaseUtils.bindObjectToProgram(stmt, 6, entity.getLogo());
        DatabaseUtils.bindObjectToProgram(stmt, 7, entity.getGroupid());
        DatabaseUtils.bindObjectToProgram(stmt, 8, entity.getRemark());
        DatabaseUtils.bindObjectToProgram(stmt, 9, entity.getMaxusers());
        DatabaseUtils.bindObjectToProgram(stmt, 10, entity.getOwner());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The _id column sits at offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GroupChatBean readEntity(Cursor cursor, int offset) {
        GroupChatBean entity = new GroupChatBean();
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        // The INTEGER joins value is read as text and parsed, so "1" gives true and "0" gives
        // false.
        if (1 == Integer.parseInt(cursor.getString(offset + 1))){
            entity.setJoin(true);
        }else {
            entity.setJoin(false);
        }
        entity.setGno(cursor.getString(offset + 2));
        entity.setGname(cursor.getString(offset + 3));
        entity.setGimid(cursor.getString(offset + 4));
        entity.setLogo(cursor.getString(offset + 5));
        entity.setGroupid(cursor.getString(offset + 6));
        entity.setRemark(cursor.getString(offset + 7));
        entity.setMaxusers(cursor.getString(offset + 8));
        entity.setOwner(cursor.getString(offset + 9));
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupChatBean entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        if (1 == Integer.parseInt(cursor.getString(offset + 1))){
            entity.setJoin(true);
        }else {
            entity.setJoin(false);
        }
        entity.setGno(cursor.getString(offset + 2));
        entity.setGname(cursor.getString(offset + 3));
        entity.setGimid(cursor.getString(offset + 4));
        entity.setLogo(cursor.getString(offset + 5));
        entity.setGroupid(cursor.getString(offset + 6));
        entity.setRemark(cursor.getString(offset + 7));
        entity.setMaxusers(cursor.getString(offset + 8));
        entity.setOwner(cursor.getString(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupChatBean entity, long rowId) {
        // Stores the id SQLite assigned on insert, narrowed from long to fit the entity's Integer
        // row id.
        entity.setRowId((int) rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GroupChatBean entity) {
        // Converts the Integer to Long through its text, so 42 becomes "42" and then 42L; a null
        // entity or null row id gives null.
        return entity!=null && entity.getRowId()!=null ? Long.parseLong(entity.getRowId()+"") : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Counts rows whose gimid equals imid; the first count's result is discarded and the second
     * one decides the return value.
     */
    public boolean isHas(String imid){
        QueryBuilder qb=queryBuilder();
        qb.where(Properties.Gimid.eq(imid));
        qb.buildCount().count();
        return qb.buildCount().count()>0;
    }

}
