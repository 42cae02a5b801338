package com.zensatix.orangeday.netserver;

/**
 * Owner handed to ServerPresenter (the sync service); ServerPresenter keeps it and calls nothing
 * on it.
 */
public interface IServerPresenter {
}
