/*
 * Manages the tb_user table, where a status column marks which user is active. Inserting through
 * insertOrReplace or insertInfo sets every stored user to status 0, stores the new one with status
 * 1, and calls UsersUtil.initOnLogin for each user id it writes. getCurrentUserInfo then finds the
 * active row by status 1. Unlike the sport DAOs, it extends BaseDataDao.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseDataDao;
import com.zensatix.utilslibrary.db.dbutil.UsersUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

public class UserDao extends BaseDataDao<UserInfo> {
    private static final String TAG = "FDUserDao";

    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public UserDao() {
    }

    @Override
    public String createTable() {
        String createSql = DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "tb_user", true);
        LoggerUtil.i(TAG, "createTable: sql--->" + createSql);
        return createSql;
    }


    /* 根据查询条件，筛选表中的数据 */
    /*
        查询条件均为 key = '值'
        当需要组合的多个查询条件，以 and 分隔
        如果只有一个查询条件，只需写除了 where 的后面的字段名称 = '值'
    */
    @Override
    public List<UserInfo> query(String condition) {

        // The condition is appended after where as is, so it must be non-empty and already quoted,
        // as getUserByUserId does through sqlString.
        String querySql = "select * from tb_user where " + condition;
        LoggerUtil.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<UserInfo> list = getResult(cursor, new UserInfo());
        cursor.close();
        return list;
    }


    @Override
    public boolean insertOrReplace(UserInfo info) {
        boolean insertSuccess = false;
        // Without an info or a userId, nothing is written and false is returned.
        if (info != null && info.getUserId() != null) {
            List<UserInfo> allList = getAll();
            if (allList != null) {
                // Existing users are rewritten first and the new one last, so re-inserting an
                // already stored user leaves it active: the loop sets its status to 0, then it is
                // saved again with status 1. Only the result of that final write is returned.
                for (UserInfo userInfo : allList) {
                    userInfo.setStatus(0);//插入新用户前，将现有用户全部设置为停用状态
                    super.insertOrReplace(userInfo);//覆盖表格数据，替换原 userInfo Status字段
                    UsersUtil.getInstance().initOnLogin(userInfo.getUserId());
                }
            }
            info.setStatus(1);//此次插入用户设置为启用状态
            insertSuccess = super.insertOrReplace(info);//存储或覆盖该info项
            UsersUtil.getInstance().initOnLogin(info.getUserId());
        }
        return insertSuccess;
    }


    public void insertInfoList(List<UserInfo> list) {
        super.insertOrReplace(list);
    }


    public boolean insertInfo(UserInfo deviceData) {
        return insertOrReplace(deviceData);
    }

    /**
     * 获取表中的全部记录
     */
    public List<UserInfo> getAll_backup() {
        // Uses the inherited entity-based query overload rather than the SQL string one.
        List<UserInfo> list = query(new UserInfo());
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    public List<UserInfo> getAll() {
        String querySql = "select * from tb_user";
        Cursor cursor = getCursor(querySql);
        List<UserInfo> list = getResult(cursor, new UserInfo());
        // Returns null rather than an empty list when the table is empty; insertOrReplace checks
        // for that null before looping.
        if (list.size() > 0) {
            cursor.close();
            return list;
        }
        cursor.close();
        return null;
    }

    public UserInfo getUserByUserId(String userId) {
        String condition = "userId" + " =" + sqlString(userId);
        List<UserInfo> list = query(condition);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /* 删除表中全部数据 */
    public int deleteAll() {
        return delete(new UserInfo());
    }

    public UserInfo getCurrentUserInfo() {
        // Picks the first row whose status is '1'. insertOrReplace keeps that row to the user it
        // inserted most recently.
        String condition = "status" + " ='" + "1" + "'";
        List<UserInfo> list = query(condition);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public UserInfo getCurrentUserIDInfo(String userId) {
        String condition = "userId" + " =" + sqlString(userId);
        List<UserInfo> list = query(condition);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
