/*
 * Hosts day, week and month sleep pages in a ViewPager tied to a TabLayout, starting from the time
 * passed in the intent under "currentTime". Only the day fragment receives that time, both as an
 * argument and through getCurrentTime, and only it takes calendar picks. The tab listener records
 * the current page in mTabPosition, which decides the share target and whether the calendar button
 * and the two divider views are shown. Opening the calendar seeds it from the day fragment's time
 * when that is set; a picked date is turned into a time and sent back to the day fragment.
 */
package com.zensatix.orangeday.main.detailpage.sleep;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.dialog.SleepCalendarViewPop;
import com.zensatix.orangeday.main.adapter.FmPagerAdapter;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Listens to SleepCalendarViewPop for date picks and for its dismissal.
 */
public class SleepDetailActivity extends BaseActivity implements SleepCalendarViewPop.OnCalendarViewItemClick {

    private static String TAG = "SleepDetailActivity";

    private LinearLayout sleep_detail_main;
    private RelativeLayout sleep_detail_top;
    private ImageView sleep_back;
    private ImageView sleep_detail_calendar;
    private ImageView sleep_detail_share;


    private TabLayout sleep_detail_tab;
    private ViewPager sleep_detail_vp;
    private FmPagerAdapter pagerAdapter;
    private String[] titles;
    private ArrayList<Fragment> sleepFragmentList;
    /**
     * Index of the selected tab: 0 day, 1 week, 2 month, matching the order of sleepFragmentList.
     * It starts at 0 and changes only in onTabSelected.
     */
    private int mTabPosition = 0;
    /**
     * Time the page opened with, later replaced by the day fragment's time or a calendar pick;
     * SleepDayFragment reads it through getCurrentTime.
     */
    private long mCheckTime = 0;

    private SleepDayFragment sleepDayFragment;
    private SleepWeekFragment sleepWeekFragment;
    private SleepMonthFragment sleepMonthFragmen;


    private SleepCalendarViewPop calendarViewPop;
    private View sleep_detail_v_1;
    private View sleep_detail_v_2;

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void initView() {
        // The intent must carry extras; a missing "currentTime" key reads as 0.
        mCheckTime = getIntent().getExtras().getLong("currentTime");

        sleep_detail_main = findViewById(R.id.sleep_detail_main);
        sleep_detail_top = findViewById(R.id.sleep_detail_top);
        sleep_back = findViewById(R.id.sleep_detail_back);
        sleep_detail_tab = findViewById(R.id.sleep_detail_tab);
        sleep_detail_vp = findViewById(R.id.sleep_detail_vp);
        sleep_detail_calendar = findViewById(R.id.sleep_detail_calendar);

        sleep_detail_v_1 = findViewById(R.id.sleep_detail_v_1);
        sleep_detail_v_2 = findViewById(R.id.sleep_detail_v_2);

        titles = new String[]{getResources().getString(R.string.fragment_day), getResources().getString(R.string.fragment_week), getResources().getString(R.string.fragment_month)};

        // Only the day fragment gets this bundle; the week and month fragments start without
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putLong("mCheckTime", mCheckTime);

        sleepDayFragment = new SleepDayFragment();
        sleepWeekFragment = new SleepWeekFragment();
        sleepMonthFragmen = new SleepMonthFragment();

        sleepDayFragment.setArguments(bundle);


        sleepFragmentList = new ArrayList<>();
        sleepFragmentList.add(sleepDayFragment);
        sleepFragmentList.add(sleepWeekFragment);
        sleepFragmentList.add(sleepMonthFragmen);

        for (int i = 0; i < titles.length; i++) {
            sleep_detail_tab.addTab(sleep_detail_tab.newTab());
        }
        sleep_detail_tab.setupWithViewPager(sleep_detail_vp, false);

        pagerAdapter = new FmPagerAdapter(sleepFragmentList, getSupportFragmentManager());
        sleep_detail_vp.setAdapter(pagerAdapter);
        // Titles are set by index after the adapter is attached, so a tab must exist at each of
        // the three indexes; the order matches sleepFragmentList.
        for (int i = 0; i < titles.length; i++) {
            sleep_detail_tab.getTabAt(i).setText(titles[i]);
        }

        sleep_back.setOnClickListener(this);
        findViewById(R.id.sleep_detail_share).setOnClickListener(this);

        // Both dividers start hidden, and onTabSelected is the only place that shows one.
        sleep_detail_v_1.setVisibility(View.GONE);
        sleep_detail_v_2.setVisibility(View.GONE);

        sleep_detail_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabPosition = tab.getPosition();

                if(mTabPosition == 0){
                    sleep_detail_calendar.setVisibility(View.VISIBLE);
                }else{
                    sleep_detail_calendar.setVisibility(View.GONE);
                }

                // Day shows the calendar button and v_2, week hides all three, and month shows
                // only v_1; any position other than 0 or 1 falls into the month branch.
                if(mTabPosition == 0){
                    sleep_detail_calendar.setVisibility(View.VISIBLE);
                    sleep_detail_v_1.setVisibility(View.GONE);
                    sleep_detail_v_2.setVisibility(View.VISIBLE);
                }else if(mTabPosition == 1){
                    sleep_detail_calendar.setVisibility(View.GONE);
                    sleep_detail_v_1.setVisibility(View.GONE);
                    sleep_detail_v_2.setVisibility(View.GONE);
                }else{
                    sleep_detail_calendar.setVisibility(View.GONE);
                    sleep_detail_v_1.setVisibility(View.VISIBLE);
                    sleep_detail_v_2.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        //日历监听
        sleep_detail_calendar.setOnClickListener(this);
        // The popup is built once and reused; each opening seeds its day again in onViewClick.
        calendarViewPop = new SleepCalendarViewPop(this);
        calendarViewPop.setOnCalendarViewItemClickListener(this);
        calendarViewPop.setSwitchDayImage(R.drawable.but_date_last, R.drawable.but_date_next);




    }


    @Override
    public int getLayout() {
        return R.layout.activity_sleep_detail;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void updataView(int dataType, long time, BaseInfo baseInfo1, Collection<? extends BaseInfo> baseInfo2, Object... objects) {

    }

    public long getCurrentTime() {
        return mCheckTime;
    }

    @Override
    protected void onViewClick(View v) {
        // Clicks that come too soon after the previous one, as judged by OtherUtil.isFastClick,
        // are dropped for every button here.
        if (OtherUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.sleep_detail_back:
                // Runs the exit animation on the root layout for 350 ms, the same call the back
                // key uses.
                StepUtil.finishAnim(this, sleep_detail_main, 350);
                break;
            case R.id.sleep_detail_share:
                // Share goes to the fragment of the current tab; a position outside 0..2 shares
                // nothing.
                if(mTabPosition==0){
                    sleepDayFragment.shareView();
                }else if(mTabPosition==1){
                    sleepWeekFragment.shareView();
                }else if(mTabPosition==2){
                    sleepMonthFragmen.shareView();
                }
                break;
            case R.id.sleep_detail_calendar:
                //修改日历时间
                if (sleepDayFragment.getCheckTime() != 0) {
                    mCheckTime = sleepDayFragment.getCheckTime();
                }
                // When the day fragment's time is nonzero it has replaced mCheckTime above;
                // otherwise the intent value or the last pick is kept. Year, month and day are
                // split out with getYMD to preselect that day.
                calendarViewPop.initDay(FDTimeUtil.getYMD(mCheckTime, "y"),
                        FDTimeUtil.getYMD(mCheckTime, "m"),
                        FDTimeUtil.getYMD(mCheckTime, "d"));
                // Shown anchored on the calendar button at the top, centred horizontally, and then
                // the opening animation starts; onCalendarViewItemDismiss plays the closing one.
                calendarViewPop.showAtLocation((View) findViewById(R.id.sleep_detail_calendar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                SleepCalendarViewPop.startPopAnimation(SleepDetailActivity.this, true);
                break;
        }
    }

    @Override
    public void onCalendarViewItemClick(CalendarView view, Date date) {
        // date.getTime() is in milliseconds and is divided by 1000 before getTimesmorning, so
        // 86,400,000 ms becomes 86,400. The result is kept here and sent to the day fragment,
        // which reloads its presenter.
        mCheckTime = FDTimeUtil.getTimesmorning(date.getTime() / 1000);
        sleepDayFragment.selectCalendar(mCheckTime);
    }

    @Override
    public void onCalendarViewItemDismiss() {
        SleepCalendarViewPop.startPopAnimation(SleepDetailActivity.this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Plays the exit animation for the back key only, then still passes the event on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StepUtil.finishAnim(this, sleep_detail_main, 350);
        }
        return super.onKeyDown(keyCode, event);
    }
}
