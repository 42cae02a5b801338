/*
 * Builds a fixed set of six health cards from string resources and hands them to the view through
 * HealthPresenterImpl.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.HealthCardInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthPresenter {
    private HealthPresenterImpl mHealthPresenterImpl;
    private Context mContext;
    private List<HealthCardInfo> list;

    public HealthPresenter(Context context,HealthPresenterImpl healthPresenterImpl) {
        this.mContext = context;
        this.mHealthPresenterImpl = healthPresenterImpl;
    }
    /**
     * Each call builds a new list with one card per string below, in that order and with only the
     * name set. It then passes the list straight to resultCardList.
     */
    public void getCardList() {
        list = new ArrayList<>();
        String [] healthType = new String[]{
                mContext.getString(R.string.bracelet_interface_Step_count),
                mContext.getString(R.string.main_kcal),
                mContext.getString(R.string.heart_rate),
                mContext.getString(R.string.health_ox),
                mContext.getString(R.string.bracelet_interface_pressure_record),
                mContext.getString(R.string.health_sleep)
        };
        for (int i = 0; i < healthType.length; i++) {
            HealthCardInfo healthCardInfo = new HealthCardInfo();
            healthCardInfo.setHealthName(healthType[i]);
            list.add(healthCardInfo);
        }
        mHealthPresenterImpl.resultCardList(list);
    }

}
