/*
 * One method passes a type code, a position, one item, a collection and extra arguments.
 */
package com.zensatix.orangeday.callback;

import com.zensatix.orangeday.base.BaseInfo;

import java.util.Collection;

/**  回调数据变化view墙的顺序
 */
public interface ViewListCallback {
    void updataView(int type, long position, BaseInfo info, Collection<? extends BaseInfo> infos, Object... objects);
}
