/*
 * Callback through which HealthPresenter delivers its built health card list.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import com.zensatix.orangeday.a_newapp.HealthCardInfo;

import java.util.List;

/**
 * MVP 得到卡片的view
 */
public interface HealthPresenterImpl {
    void resultCardList(List<HealthCardInfo> list);
}
