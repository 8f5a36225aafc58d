package com.hyphenate.easeui.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hyphenate.easeui.model.UserBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "UserBean".
*/
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    public static final String TABLENAME = "UserBean";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property names and column names differ here (e.g. property "uid" is column _uid, "nick"
         * is NICK), so queries use these constants rather than literal column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This property's value comes from the entity's getId and setId, not from a field named
         * Userid.
         */
        public final static Property Userid = new Property(1, String.class, "uid", false, "_uid");
        public final static Property Gzno = new Property(2, String.class, "gzno", false, "GZNO");
        public final static Property Nick = new Property(3, String.class, "nick", false, "NICK");
        public final static Property Imid = new Property(4, String.class, "imid", false, "IMID");
        public final static Property Logo = new Property(5, String.class, "logo", false, "LOGO");
        public final static Property Username = new Property(6, String.class, "username", false, "USERNAME");
        public final static Property Intro = new Property(7, String.class, "intro", false, "INTRO");
        public final static Property Userauth = new Property(8, String.class, "userauth", false, "USERAUTH");

    };


    public UserBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true turns the statement into a no-op for an existing table; false makes
        // execSQL throw in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UserBean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"_uid\"  TEXT," + // 1: uid
                "\"GZNO\" TEXT ," + // 2: gzno
                "\"NICK\" TEXT," + // 3: nick
                "\"IMID\" TEXT," + // 4: imid
                "\"LOGO\" TEXT," + // 5: logo
                "\"USERNAME\" TEXT," + // 6: username
                "\"INTRO\" TEXT," + // 7: intro
                "\"USERAUTH\" TEXT);"); // 8: userauth
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UserBean\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserBean entity) {
        // Clears leftover values from the previous use of the same statement; unbound slots are
        // then NULL.
        stmt.clearBindings();
 
        Integer id = entity.getRowId();
        // Only a non-null, non-zero row id is bound to _id; otherwise the slot stays NULL and
        // SQLite assigns the next AUTOINCREMENT id, e.g. a new bean with row id 0 gets a fresh id.
        if (id != null && id != 0) {
            stmt.bindLong(1, id);
        }
         
        // Slot 2 is the _uid column and takes getId, not the row id. A null here and in the slots
        // below is bound as NULL.
        DatabaseUtils.bindObjectToProgram(stmt, 2, entity.getId());
 
        // Slots 3 to 9 follow the CREATE TABLE order GZNO, NICK, IMID, LOGO, USERNAME, INTRO,
        // USERAUTH; swapping two here would store each value in the other column.
        DatabaseUtils.bindObjectToProgram(stmt, 3, entity.getGzno());
 
        DatabaseUtils.bindObjectToProgram(stmt, 4, entity.getNick());
        DatabaseUtils.bindObjectToProgram(stmt, 5, entity.getImid());
        DatabaseUtils.bindObjectToProgram(stmt, 6, entity.getLogo());
        DatabaseUtils.bindObjectToProgram(stmt, 7, entity.getUsername());
        DatabaseUtils.bindObjectToProgram(stmt, 8, entity.getIntro());
        DatabaseUtils.bindObjectToProgram(stmt, 9, entity.getUserauth());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id at column offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        UserBean entity = new UserBean();
        // offset is where this table's columns start in the cursor; column offset+1 (_uid) is
        // passed to setId, matching getId in bindValues.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0)); // id
        entity.setId(cursor.getString(offset + 1)); // uid
        entity.setGzno(cursor.getString(offset + 2)); // gzno
        entity.setNick(cursor.getString(offset + 3)); // nick
        entity.setImid(cursor.getString(offset + 4)); // imid
        entity.setLogo(cursor.getString(offset + 5)); // logo
        entity.setUsername(cursor.getString(offset + 6)); // username
        entity.setIntro(cursor.getString(offset + 7)); // intro
        entity.setUserauth(cursor.getString(offset + 8)); // userauth
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Writes the row into an existing entity with the same column mapping as the overload
        // above.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setId(cursor.getString(offset + 1));
        entity.setGzno(cursor.getString(offset + 2));
        entity.setNick(cursor.getString(offset + 3));
        entity.setImid(cursor.getString(offset + 4));
        entity.setLogo(cursor.getString(offset + 5));
        entity.setUsername(cursor.getString(offset + 6));
        entity.setIntro(cursor.getString(offset + 7));
        entity.setUserauth(cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserBean entity, long rowId) {
        // The new row id is stored on the entity as an int and returned unchanged as the Long key,
        // e.g. 100 is stored as 100 and returned as 100L.
        entity.setRowId((int)rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserBean entity) {
        if(entity != null) {
            // The Integer row id becomes a Long by parsing its text, e.g. 3 becomes 3L; a null
            // entity or a null row id returns null.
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
     * Counts rows whose IMID column equals imid with a COUNT query and returns true when there is
     * at least one.
     */
    public boolean isHas(String imid){
        QueryBuilder<UserBean> qb = queryBuilder();
        qb.where(Properties.Imid.eq(imid));
        qb.buildCount().count();
        long total = qb.buildCount().count();
        if(total > 0){
            return true;
        }else{
            return false;
        }
    }

}
