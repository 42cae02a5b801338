/*
 * Thin wrapper over WatchDao for the watch faces stored per device MAC. Each method forwards to
 * the DAO and does nothing when no DAO was obtained; in that case the list query returns null and
 * delete returns 0. All results come back as return values, with no call to the view callback.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.WatchDao;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;

import java.util.List;

public class WatchPresenter extends BasePresenter {
    private static String TAG = "WatchPresenter";
    private Context mContext;
    private ViewListCallback callback;
    private WatchDao watchDao;

    public WatchPresenter(Context mContext, ViewListCallback callback) {
        this.mContext = mContext;
        this.callback = callback;
        watchDao = BaseDaoFactory.getInstance().getUserHelper(WatchDao.class, WatchInfo.class);
    }

    //获取设备的表盘
    public List<WatchInfo> getAllWatchInfo(String mac) {
        // Returns whatever the DAO gives for this MAC; null means no DAO was obtained, not
        // necessarily that no faces are stored.
        if (watchDao != null) {
            return watchDao.getWatchInfoFromMac(mac);
        }
        return null;
    }

    //插入单个表盘信息
    public void insertWatchInfo(WatchInfo info) {
        if (watchDao != null) {
            watchDao.insertOrReplace(info);
        }
    }

    //插入表盘集合
    public void insertWatchInfoList(List<WatchInfo> list) {
        if (watchDao != null) {
            watchDao.insertInfoList(list);
        }
    }

    /**
     * Forwards the face id and MAC to the DAO; a return of 0 does not by itself show whether a DAO
     * existed.
     */
    public int deleteWatchface(int wid, String mac) {
        if (watchDao != null) {
            return watchDao.deleteWatchface(wid, mac);
        }
        return 0;
    }
}
