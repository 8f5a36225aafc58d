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

    private final DaoConfig UserBeanDaoConfig;
    private final UserBeanDao UserBeanDao;

    private final DaoConfig GroupChatBeanConfig;
    private final GroupChatBeanDao GroupChatBeanDao;

    private final DaoConfig topicImageBeanConfig;
    private final TopicImageDao topicImageDao;

    private final DaoConfig replyImageBeanConfig;
    private final ReplyImageDao replyImageDao;

    /**
     * Each DAO config is cloned from the shared map, so every session has its own identity cache
     * of the given scope type.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        UserBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        UserBeanDaoConfig.initIdentityScope(type);

        UserBeanDao = new UserBeanDao(UserBeanDaoConfig, this);

        // Registering maps the entity class to its DAO, so session-level calls on an entity find
        // the right table.
        registerDao(UserBean.class, UserBeanDao);


        GroupChatBeanConfig = daoConfigMap.get(GroupChatBeanDao.class).clone();
        GroupChatBeanConfig.initIdentityScope(type);

        GroupChatBeanDao = new GroupChatBeanDao(GroupChatBeanConfig, this);

        registerDao(GroupChatBean.class, GroupChatBeanDao);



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
     * Clears only the identity cache of the named table. The names match the table keys in
     * DaoHelper. An unknown name clears nothing, and a null name throws.
     */
    public void clear(String name) {
        if(name.equals("edg_chat")){
            UserBeanDaoConfig.getIdentityScope().clear();
        }else if (name.equals("edg_group")){
            GroupChatBeanConfig.getIdentityScope().clear();
        }else if(name.equals("edg_topic_image")){
            topicImageBeanConfig.getIdentityScope().clear();
        }else if(name.equals("edg_reply_image")){
            replyImageBeanConfig.getIdentityScope().clear();
        }
    }

    public UserBeanDao getUserBeanDao() {
        return UserBeanDao;
    }

    public GroupChatBeanDao getGroupChatBeanDao() {
        return GroupChatBeanDao;
    }

    public TopicImageDao getTopicImageDao() {
        return topicImageDao;
    }

    public ReplyImageDao getReplyImageDao() {
        return replyImageDao;
    }
}
