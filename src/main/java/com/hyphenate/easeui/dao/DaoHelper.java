/*
 * Process-wide greenDAO helper that binds a single shared instance to one of four DAOs, chosen by
 * a table-name string. getInstance reads the current user id from a file, gets the session for the
 * database named from that id, and picks the DAO. Because the instance and the name are static,
 * every method then works on whatever table the latest getInstance call selected. The DaoMaster
 * and DaoSession are cached after the first call, so a later user id does not open another
 * database. Most reads and updates first clear that table's identity scope through
 * DaoSession.clear, so they see database rows rather than cached entities.
 */
package com.hyphenate.easeui.dao;

import android.content.Context;

import com.rockerhieu.emojicon.emoji.SerializeManager;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * Dao管理器
 */
public class DaoHelper<T>{
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private AbstractDao<T, Long> tDao;
    private static DaoHelper instance;
    private static String name;
    private DaoSession mDaoSession;

    private DaoHelper(){}

    public static DaoHelper getInstance(Context context, String TABLENAME) {
        name=TABLENAME;
        if (instance == null) {
            instance = new DaoHelper();
        }
        // If loadFile returns null, the concatenation makes the id the text "null".
        String uid=""+ (String) SerializeManager.loadFile("/data/data/com.edgclub.edg/current_id");
        instance.mDaoSession = getDaoSession(context, uid);
        // A name that matches none of the four leaves tDao pointing at the DAO from the previous
        // call.
        if (TABLENAME.equals("edg_chat")) {
            instance.tDao = instance.mDaoSession.getUserBeanDao();
        } else if (TABLENAME.equals("edg_group")) {
            instance.tDao = instance.mDaoSession.getGroupChatBeanDao();
        } else if(TABLENAME.equals("edg_topic_image")) {
            instance.tDao = instance.mDaoSession.getTopicImageDao();
        }else if(TABLENAME.equals("edg_reply_image")) {
            instance.tDao = instance.mDaoSession.getReplyImageDao();
        }
        return instance;
    }

    /**
     * 取得DaoMaster
     */
    public static DaoMaster getDaoMaster(Context context, String dbName) {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     *  取得DaoSession
     *
     */
    public static DaoSession getDaoSession(Context context, String uid) {
        // Only the first call uses uid to name the database; later calls return the cached
        // session.
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context,uid+"_edgdb");
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
    public List<T> loadAllT(){
        instance.mDaoSession.clear(name);
        List<T> list = instance.tDao.loadAll();
        return list;
    }
    public List<T> queryTLists(WhereCondition cond){
        QueryBuilder<T> queryBuilder = instance.tDao.queryBuilder();
        List<T> list = queryBuilder.where(cond).list();
        return list;
    }
    public List<T> queryTLists(QueryBuilder<T> qb,WhereCondition cond){
        List<T> list = qb.where(cond).list();
        return list;
    }
    public QueryBuilder<T> getQueryBuilder(){
        return instance.tDao.queryBuilder();
    }

    public T updateT(T t){
        instance.mDaoSession.clear(name);
        instance.tDao.update(t);
        return t;
    }

    /**
     * 保存数据
     * @param list
     */
    public void saveTLists(final List<T> list) {
        // Null or empty input returns without opening a transaction.
        if (list == null || list.isEmpty()) {
            return;
        }
        // All inserts run in one transaction, so a failure part-way leaves none of them committed;
        // tDao is the same object as instance.tDao because only one instance exists.
        tDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    T t = list.get(i);
                    // A row with the same key is replaced rather than duplicated.
                    tDao.insertOrReplace(t);
                }
            }
        });
    }
    /**
     * 删除第二列等于mId的记录
     */
    public void deleteById(String mId) {
        QueryBuilder<T> qb = instance.tDao.queryBuilder();
        // For GroupChatBeanDao, index 1 is the joins column, so mId is compared with that column.
        DeleteQuery<T> bd = qb .where (tDao.getProperties()[1].eq(mId)).buildDelete();
        // Matching entities stay in the identity scope, so cached copies can still be returned
        // until that scope is cleared.
        bd.executeDeleteWithoutDetachingEntities();
    }

    public boolean isHas(Property property,String imid){
        instance.mDaoSession.clear(name);
        QueryBuilder qb=instance.tDao.queryBuilder();
        qb.where(property.eq(imid));
        // The result of this count is discarded; the next line runs the count again for the return
        // value.
        qb.buildCount().count();
        return qb.buildCount().count()>0;
    }
    public void insert(T t){
        instance.mDaoSession.clear(name);
        instance.tDao.insert(t);
    }

    public T getTypeId(Property property,String picId) {
        instance.mDaoSession.clear(name);
        T s=null;
        try {
            // unique throws when more than one row matches; the catch turns that into null, the
            // same result as no match.
            s=(T) instance.tDao.queryBuilder().where(property.eq(picId)).unique();
        }catch(Exception e){
            e.printStackTrace();
        }
        return s;
    }
    public void update(T t){
        instance.mDaoSession.clear(name);
        instance.tDao.update(t);
    }
    public void delete(T t){
        instance.tDao.delete(t);
    }
    public void deleteAll(){
        instance.tDao.deleteAll();
    }

    public boolean isHas(Property imId, String imid,Property jId, String josnId) {
        instance.mDaoSession.clear(name);
        QueryBuilder qb = instance.tDao.queryBuilder();
        // A row is counted only when both conditions hold.
        qb.where(qb.and(imId.eq(imid),jId.eq(josnId)));
        qb.buildCount().count();
        return qb.buildCount().count() > 0;
    }

    public void deleteById(Property property,String mId) {
        QueryBuilder<T> qb = instance.tDao.queryBuilder();
        DeleteQuery<T> bd = qb .where (property.eq(mId)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }
}
