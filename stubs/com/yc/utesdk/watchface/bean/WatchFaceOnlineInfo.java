// Stand-in for the watch SDK (com.yc.utesdk) bean: one page of the online face catalogue (flag 1 = faces found, 0 = none).
package com.yc.utesdk.watchface.bean;

import java.util.List;

public class WatchFaceOnlineInfo {
    private final int flag;
    private final int totalCount;
    private final List<WatchFaceOnlineOneInfo> list;

    public WatchFaceOnlineInfo(int flag, int totalCount, List<WatchFaceOnlineOneInfo> list) {
        this.flag = flag;
        this.totalCount = totalCount;
        this.list = list;
    }

    public int getFlag() { return flag; }
    public int getTotalCount() { return totalCount; }
    public List<WatchFaceOnlineOneInfo> getWatchFaceOnlineOneInfoList() { return list; }
}
