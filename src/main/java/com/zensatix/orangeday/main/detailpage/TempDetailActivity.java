/*
 * Displays a temperature day chart filled with generated sample points instead of stored readings,
 * and only logs the chart index the user touches. initView binds the chart, and initData builds
 * the points and the axis labels.
 */
package com.zensatix.orangeday.main.detailpage;

import android.util.Log;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.customview.ox.OxDayView;
import com.zensatix.orangeday.customview.temperature.TempDayView;
import com.zensatix.orangeday.entity.ChartInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TempDetailActivity extends BaseActivity {

    private static String TAG = "TempDetailActivity";
    TempDayView temp_detail_chart;

    @Override
    protected void initView() {
        temp_detail_chart = findViewById(R.id.temp_detail_chart);
    }

    /**
     * Builds 1441 points with indices 0 to 1440, all stamped with the current time in seconds.
     * Only the 25 indices that are multiples of 60 get a value and a random rate; every other
     * point has rate 0.
     */
    @Override
    protected void initData() {
        List<ChartInfo> osInfoList = new ArrayList<>();
        for (int i = 0; i <1441; i++) {
            ChartInfo osInfo = new ChartInfo();
            if (i%60==0){
                osInfo.setValue(100);
                float hoight = (float) Math.random();
                // A draw above 0.7 is lowered by 0.2 and any other draw is raised by 0.2, so each
                // rate lands between 0.2 and 0.9 and the low rate sits 0.2 below it.
                if (hoight >0.7){
                    hoight -=0.2;
                }else if (hoight<3){
                    hoight +=0.2;
                }
                osInfo.setRate(hoight);
                osInfo.setLowRate(hoight-0.2f);
                osInfo.setRealIndex(i);
                osInfo.setTimestamp(System.currentTimeMillis()/1000);
                osInfoList.add(osInfo);
            }else {
                osInfo.setRate(0);
                osInfo.setRealIndex(i);
                osInfo.setTimestamp(System.currentTimeMillis() / 1000);
                osInfoList.add(osInfo);
            }
        }
        temp_detail_chart.setOsInfoList(osInfoList);
        // The numeric axis values and the text labels list the same five levels from top to bottom
        // and should be kept in the same order.
        temp_detail_chart.setOsRightTexts(new float[]{42,40,38,36,34});
        temp_detail_chart.setRightTexts(new String[]{"42","40","38","36","34"});
        temp_detail_chart.setOnTouchCallBack(new OxDayView.onTouchCallBack() {
            @Override
            public void mPosition(int index) {
                Log.e(TAG, "=========>"+index);
            }
        });
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void updataView(int type, long time, BaseInfo baseInfo, Collection<? extends BaseInfo> baseInfos, Object... objects) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_temp_detail;
    }

    @Override
    public void initTopBar() {

    }
}
