/*
 * Builds one DAO for each of the four message entity types, all bound to the given database and to
 * this session. Each DaoConfig is cloned from the shared map before its identity scope is set, so
 * every session gets its own entity caches. The DAOs are then registered by entity class so the
 * session's generic methods can find them, and clear() empties those caches without touching the
 * database.
 */
package com.fenlerio.sunflower.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each one owns the identity scope its DAO reads and writes.
     */
    private final DaoConfig inviteGameMessageDaoConfig;
    private final DaoConfig inviteGroupMessageDaoConfig;
    private final DaoConfig orderMessageDaoConfig;
    private final DaoConfig systemMessageDaoConfig;

    private final InviteGameMessageDao inviteGameMessageDao;
    private final InviteGroupMessageDao inviteGroupMessageDao;
    private final OrderMessageDao orderMessageDao;
    private final SystemMessageDao systemMessageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the shared map's config untouched, so two sessions never share one cache;
        // a DAO class missing from the map fails here with a NullPointerException.
        inviteGameMessageDaoConfig = daoConfigMap.get(InviteGameMessageDao.class).clone();
        inviteGameMessageDaoConfig.initIdentityScope(type);

        inviteGroupMessageDaoConfig = daoConfigMap.get(InviteGroupMessageDao.class).clone();
        inviteGroupMessageDaoConfig.initIdentityScope(type);

        orderMessageDaoConfig = daoConfigMap.get(OrderMessageDao.class).clone();
        orderMessageDaoConfig.initIdentityScope(type);

        systemMessageDaoConfig = daoConfigMap.get(SystemMessageDao.class).clone();
        systemMessageDaoConfig.initIdentityScope(type);

        // The configs must be fully set up first, because each DAO keeps its config and this
        // session from construction on.
        inviteGameMessageDao = new InviteGameMessageDao(inviteGameMessageDaoConfig, this);
        inviteGroupMessageDao = new InviteGroupMessageDao(inviteGroupMessageDaoConfig, this);
        orderMessageDao = new OrderMessageDao(orderMessageDaoConfig, this);
        systemMessageDao = new SystemMessageDao(systemMessageDaoConfig, this);

        // This maps each entity class to its DAO, so AbstractDaoSession's generic insert and load
        // calls can route by the object's class.
        registerDao(InviteGameMessage.class, inviteGameMessageDao);
        registerDao(InviteGroupMessage.class, inviteGroupMessageDao);
        registerDao(OrderMessage.class, orderMessageDao);
        registerDao(SystemMessage.class, systemMessageDao);
    }
    
    /**
     * Only cached objects are dropped, and database rows stay, so later loads build fresh entity
     * instances.
     */
    public void clear() {
        inviteGameMessageDaoConfig.getIdentityScope().clear();
        inviteGroupMessageDaoConfig.getIdentityScope().clear();
        orderMessageDaoConfig.getIdentityScope().clear();
        systemMessageDaoConfig.getIdentityScope().clear();
    }

    public InviteGameMessageDao getInviteGameMessageDao() {
        return inviteGameMessageDao;
    }

    public InviteGroupMessageDao getInviteGroupMessageDao() {
        return inviteGroupMessageDao;
    }

    public OrderMessageDao getOrderMessageDao() {
        return orderMessageDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }

}
