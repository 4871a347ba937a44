/*
 * Stores and reads four kinds of message records (invite-game, invite-group, order and system)
 * through one greenDAO session held by a lazily created singleton. Callers take the helper from
 * getInstance, may make sure the tables exist with the create methods, then insert, load or delete
 * records. Invite-game, invite-group and order records are scoped by UserId, while system records
 * are shared by all users. Loads return rows with the newest Time first and fall back to an empty
 * list on any exception. setNull drops the singleton, so the next getInstance fetches the session
 * again.
 */
package com.fenlerio.sunflower.db;

import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.greendao.DaoSession;
import com.fenlerio.sunflower.greendao.InviteGameMessage;
import com.fenlerio.sunflower.greendao.InviteGameMessageDao;
import com.fenlerio.sunflower.greendao.InviteGroupMessage;
import com.fenlerio.sunflower.greendao.InviteGroupMessageDao;
import com.fenlerio.sunflower.greendao.OrderMessage;
import com.fenlerio.sunflower.greendao.OrderMessageDao;
import com.fenlerio.sunflower.greendao.SystemMessage;
import com.fenlerio.sunflower.greendao.SystemMessageDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    /**
     * The single shared helper. It stays null until the first getInstance call, and again after
     * setNull.
     */
    private static DBHelper dbHelper;
    /**
     * Set once in getInstance and used by every method. Each DAO and query builder here comes from
     * this session.
     */
    private DaoSession mDaoSession;

    /**
     * Private, so instances come only from getInstance, which is also what sets mDaoSession. A
     * helper built any other way would have a null session.
     */
    private DBHelper() {
    }

    public static DBHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
            // The session is fetched only here. Later getInstance calls return this same helper
            // and session until setNull clears it.
            dbHelper.mDaoSession = ControlApp.getDaoSession(SunflowerApp.applicationContext);
        }
        return dbHelper;
    }

    /**
     * 创建约战消息表
     */
    public void creatInviteGameMessageTable() {
        // The true flag makes greenDAO create the table only if it does not already exist. Calling
        // any of the four create methods again therefore keeps the existing rows.
        InviteGameMessageDao.createTable(mDaoSession.getDatabase(), true);
    }

    /**
     * 创建俱乐部消息表
     */
    public void creatInviteGroupMessageTable() {
        InviteGroupMessageDao.createTable(mDaoSession.getDatabase(), true);
    }

    /**
     * 创建订单消息表
     */
    public void creatOrderMessageTable() {
        OrderMessageDao.createTable(mDaoSession.getDatabase(), true);
    }

    /**
     * 创建系统消息表
     */
    public void creatSystemMessageTable() {
        SystemMessageDao.createTable(mDaoSession.getDatabase(), true);
    }

    /**
     * 插入约战消息数据
     */
    public long insertInviteGameMessage(InviteGameMessage inviteGameMessage) {
        // insertOrReplace writes the row, replacing any row that has the same primary key, and
        // returns its row ID. The three insert methods below work the same way.
        return mDaoSession.insertOrReplace(inviteGameMessage);
    }

    /**
     * 插入俱乐部消息数据
     */
    public long insertInviteGroupMessage(InviteGroupMessage inviteGroupMessage) {
        return mDaoSession.insertOrReplace(inviteGroupMessage);
    }

    /**
     * 插入订单消息数据
     */
    public long insertOrderMessage(OrderMessage orderMessage) {
        return mDaoSession.insertOrReplace(orderMessage);
    }

    /**
     * 插入系统消息数据
     */
    public long insertSystemMessage(SystemMessage systemMessage) {
        return mDaoSession.insertOrReplace(systemMessage);
    }

    /**
     * 根据key删除约战消息数据
     */
    public void deleteInviteGameMessageByKey(InviteGameMessage inviteGameMessage) {
        InviteGameMessageDao inviteGameMessageDao = mDaoSession.getInviteGameMessageDao();
        // getKey reads only the primary key from the passed entity, so its other fields play no
        // part in which row is deleted. The three delete-by-key methods below follow the same
        // pattern.
        inviteGameMessageDao.deleteByKey(inviteGameMessageDao.getKey(inviteGameMessage));
    }

    /**
     * 根据key删除俱乐部消息数据
     */
    public void deleteInviteGroupMessageByKey(InviteGroupMessage inviteGroupMessage) {
        InviteGroupMessageDao inviteGroupMessageDao = mDaoSession.getInviteGroupMessageDao();
        inviteGroupMessageDao.deleteByKey(inviteGroupMessageDao.getKey(inviteGroupMessage));
    }

    /**
     * 根据key删除订单消息数据
     */
    public void deleteOrderMessageByKey(OrderMessage orderMessage) {
        OrderMessageDao orderMessageDao = mDaoSession.getOrderMessageDao();
        orderMessageDao.deleteByKey(orderMessageDao.getKey(orderMessage));
    }

    /**
     * 根据key删除系统消息数据
     */
    public void deleteSystemMessageByKey(SystemMessage systemMessage) {
        SystemMessageDao systemMessageDao = mDaoSession.getSystemMessageDao();
        systemMessageDao.deleteByKey(systemMessageDao.getKey(systemMessage));
    }

    /**
     * 根据UserId获取指定的全部约战消息记录
     */
    public List<InviteGameMessage> loadInviteGameMessageByUserId(String userId) {
        List<InviteGameMessage> list;
        try {
            // Only this user's rows, newest first by Time. Copied, since greenDAO answers no rows with an
            // immutable empty list and SunflowerHXSDKHelper adds to the list it gets.
            list = new ArrayList<>(mDaoSession.queryBuilder(InviteGameMessage.class).where(InviteGameMessageDao.Properties.UserId.eq(userId)).orderDesc(InviteGameMessageDao.Properties.Time).list());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the query is printed and replaced by an empty, mutable list, so
            // callers never get null back.
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 根据UserId获取指定的全部俱乐部消息记录
     */
    public List<InviteGroupMessage> loadInviteGroupMessageByUserId(String userId) {
        List<InviteGroupMessage> list;
        try {
            // Same query shape as the invite-game load: rows for this userId, newest Time first,
            // copied into an ArrayList.
            list = new ArrayList<>(mDaoSession.queryBuilder(InviteGroupMessage.class).where(InviteGroupMessageDao.Properties.UserId.eq(userId)).orderDesc(InviteGroupMessageDao.Properties.Time).list());
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 根据UserId获取指定的全部订单消息记录
     */
    public List<OrderMessage> loadOrderMessageByUserId(String userId) {
        List<OrderMessage> list;
        try {
            // Same query shape again, here for order rows of this userId.
            list = new ArrayList<>(mDaoSession.queryBuilder(OrderMessage.class).where(OrderMessageDao.Properties.UserId.eq(userId)).orderDesc(OrderMessageDao.Properties.Time).list());
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取全部系统消息
     */
    public List<SystemMessage> loadAllSystemMessage() {
        List<SystemMessage> list;
        try {
            // Unlike the other loads, there is no UserId filter: every system message row is
            // returned, newest first.
            list = new ArrayList<>(mDaoSession.queryBuilder(SystemMessage.class).orderDesc(SystemMessageDao.Properties.Time).list());
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 删除指定的全部约战消息数据
     */
    public void deleteAllInviteGameMessageByUserId(String userId) {
        QueryBuilder<InviteGameMessage> qb = mDaoSession.queryBuilder(InviteGameMessage.class);
        DeleteQuery<InviteGameMessage> bd = qb.where(InviteGameMessageDao.Properties.UserId.eq(userId)).buildDelete();
        // One SQL delete removes all rows whose UserId equals userId. Entity objects already
        // loaded in the session are not detached.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除指定的全部俱乐部消息数据
     */
    public void deleteAllInviteGroupMessageByUserId(String userId) {
        QueryBuilder<InviteGroupMessage> qb = mDaoSession.queryBuilder(InviteGroupMessage.class);
        DeleteQuery<InviteGroupMessage> bd = qb.where(InviteGroupMessageDao.Properties.UserId.eq(userId)).buildDelete();
        // Same delete as above, for invite-group rows of this userId.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除指定的全部订单消息数据
     */
    public void deleteAllOrderMessageByUserId(String userId) {
        QueryBuilder<OrderMessage> qb = mDaoSession.queryBuilder(OrderMessage.class);
        DeleteQuery<OrderMessage> bd = qb.where(OrderMessageDao.Properties.UserId.eq(userId)).buildDelete();
        // Same delete as above, for order rows of this userId.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除全部系统消息数据
     */
    public void deleteAllSystemMessage() {
        QueryBuilder<SystemMessage> qb = mDaoSession.queryBuilder(SystemMessage.class);
        // With no where clause, this delete removes every row of the system message table.
        DeleteQuery<SystemMessage> bd = qb.buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    public static void setNull() {
        // The next getInstance call then builds a new helper and fetches the session again. Code
        // still holding the old instance keeps using its old session.
        dbHelper = null;
    }

}
