/*
 * Builds, for one database, a DAO for each of the four entity types. Each DAO takes a cloned
 * config with its own identity scope and is registered against its entity class. clear(name)
 * empties the identity scope of one DAO, chosen by the same table-name strings DaoHelper uses, so
 * the reads that follow come from the database.
 */
package com.hyphenate.easeui.dao;

import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.model.GroupChatBean;
import com.hyphenate.easeui.model.ReplyImageInfo;
import com.hyphenate.easeui.model.TopicImageInfo;
import com.hyphenate.easeui.model.UserBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs and their configs for one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userBeanDaoConfig;
    private final UserBeanDao userBeanDao;

    private final DaoConfig groupChatBeanConfig;
    private final GroupChatBeanDao groupChatBeanDao;

    private final DaoConfig topicImageBeanConfig;
    private final TopicImageDao topicImageDao;

    private final DaoConfig replyImageBeanConfig;
    private final ReplyImageDao replyImageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up next belongs to this session and not to the config
        // held in the map.
        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        // The scope type passed in decides how loaded entities are cached for this DAO.
        userBeanDaoConfig.initIdentityScope(type);

        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);

        // Registration routes session-level calls given a UserBean to this DAO; the same three
        // steps follow for each other entity type.
        registerDao(UserBean.class, userBeanDao);


        groupChatBeanConfig = daoConfigMap.get(GroupChatBeanDao.class).clone();
        groupChatBeanConfig.initIdentityScope(type);

        groupChatBeanDao = new GroupChatBeanDao(groupChatBeanConfig, this);

        registerDao(GroupChatBean.class, groupChatBeanDao);



        topicImageBeanConfig = daoConfigMap.get(TopicImageDao.class).clone();
        topicImageBeanConfig.initIdentityScope(type);

        topicImageDao = new TopicImageDao(topicImageBeanConfig, this);

        registerDao(TopicImageInfo.class, topicImageDao);



        replyImageBeanConfig = daoConfigMap.get(ReplyImageDao.class).clone();
        replyImageBeanConfig.initIdentityScope(type);

        replyImageDao = new ReplyImageDao(replyImageBeanConfig, this);

        registerDao(ReplyImageInfo.class, replyImageDao);

    }

    /**
     * A name matching none of the four strings clears nothing.
     */
    public void clear(String name) {
        if(name.equals("edg_chat")){
            userBeanDaoConfig.getIdentityScope().clear();
        }else if (name.equals("edg_group")){
            groupChatBeanConfig.getIdentityScope().clear();
        }else if(name.equals("edg_topic_image")){
            topicImageBeanConfig.getIdentityScope().clear();
        }else if(name.equals("edg_reply_image")){
            replyImageBeanConfig.getIdentityScope().clear();
        }
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public GroupChatBeanDao getGroupChatBeanDao() {
        return groupChatBeanDao;
    }

    public TopicImageDao getTopicImageDao() {
        return topicImageDao;
    }

    public ReplyImageDao getReplyImageDao() {
        return replyImageDao;
    }
}
