/*
 * Hosts calorie detail pages for day, week and month in a ViewPager tied to a TabLayout, with
 * share, calendar and back buttons in the top bar. The tab position selects which fragment shares
 * and which divider and calendar icon are shown. The calendar popup works only with the day
 * fragment: it opens on that fragment's current time, and a picked date is passed back to it
 * through selectCalendar. The day fragment reads the starting time from the intent through
 * getCurrentTime.
 */
package com.zensatix.orangeday.main.detailpage.kcal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.dialog.StepCalendarViewPop;
import com.zensatix.orangeday.main.adapter.FmPagerAdapter;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.view.AlphaTransformer;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class KcalDetailActivity extends BaseActivity implements StepCalendarViewPop.OnCalendarViewItemClick {
    private final String TAG = KcalDetailActivity.class.getSimpleName();
    private ImageView kcal_detail_share, kcal_detail_calendar, kcal_detail_back;
    private LinearLayout kcal_detail_main;
    private View kcal_detail_v_1, kcal_detail_v_2;
    private TabLayout kcal_detail_tab;
    private ViewPager kcal_detail_vp;
    private ArrayList<Fragment> kcalFragmentList;
    private FmPagerAdapter pagerAdapter;
    private String[] titles;
    private KcalDayFragment mKcalDayFragment;
    private KcalWeekFragment mKcalWeekFragment;
    private KcalMonthFragment mKcalMonthFragment;
    /**
     * Index of the selected tab, 0 to 2; it decides which fragment handles the share button.
     */
    private int mTabPosition = 0;
    /**
     * Time shared with the calendar popup; it is set from the intent, the day fragment or a picked
     * date.
     */
    private long mCheckTime = 0;
    private StepCalendarViewPop calendarViewPop;

    @Override
    public int getLayout() {
        return R.layout.activity_kcal_detail;
    }

    @Override
    public void updataView(int type, long millisUntilFinished, BaseInfo baseInfo, Collection<? extends BaseInfo> connectCollection, Object... objs) {

    }

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        kcal_detail_main = findViewById(R.id.kcal_detail_main);
        kcal_detail_tab = findViewById(R.id.kcal_detail_tab);
        kcal_detail_vp = findViewById(R.id.kcal_detail_vp);
        kcal_detail_back = findViewById(R.id.kcal_detail_back);
        kcal_detail_share = findViewById(R.id.kcal_detail_share);
        kcal_detail_calendar = findViewById(R.id.kcal_detail_calendar);
        kcal_detail_v_1 = findViewById(R.id.kcal_detail_v_1);
        kcal_detail_v_2 = findViewById(R.id.kcal_detail_v_2);
        titles = new String[]{getString(R.string.fragment_day), getString(R.string.fragment_week), getString(R.string.fragment_month)};
        kcal_detail_share.setOnClickListener(this);
        kcal_detail_calendar.setOnClickListener(this);
        kcal_detail_back.setOnClickListener(this);
        // The bundle holds whatever mCheckTime is at this point; the day fragment also gets the
        // intent time itself through getCurrentTime.
        Bundle bundle = new Bundle();
        bundle.putLong("mCheckTime", mCheckTime);
        mKcalDayFragment = new KcalDayFragment();
        mKcalWeekFragment = new KcalWeekFragment();
        mKcalMonthFragment = new KcalMonthFragment();
        mKcalDayFragment.setArguments(bundle);
        kcalFragmentList = new ArrayList<>();
        kcalFragmentList.add(mKcalDayFragment);
        kcalFragmentList.add(mKcalWeekFragment);
        kcalFragmentList.add(mKcalMonthFragment);

        // One tab per title, so the titles, tabs and fragments all line up at three.
        for (int i = 0; i < titles.length; i++) {
            kcal_detail_tab.addTab(kcal_detail_tab.newTab());
        }
        // The tabs follow the pager; attaching the adapter below rebuilds them from it, which is
        // why the titles are set only after setAdapter.
        kcal_detail_tab.setupWithViewPager(kcal_detail_vp, false);
        pagerAdapter = new FmPagerAdapter(kcalFragmentList, getSupportFragmentManager());
        kcal_detail_vp.setPageTransformer(true, new AlphaTransformer());
        kcal_detail_vp.setAdapter(pagerAdapter);

        for (int i = 0; i < titles.length; i++) {
            kcal_detail_tab.getTabAt(i).setText(titles[i]);
        }

        // Matches the bar to the state of the tab 0 branch below, since that listener only runs on
        // a later selection.
        kcal_detail_v_1.setVisibility(View.GONE);
        kcal_detail_v_2.setVisibility(View.VISIBLE);

        kcal_detail_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabPosition = tab.getPosition();
                // Tab 0 shows the calendar icon and the second divider, tab 1 hides all three
                // views, and any other tab shows only the first divider.
                if (mTabPosition == 0) {
                    kcal_detail_calendar.setVisibility(View.VISIBLE);
                    kcal_detail_v_1.setVisibility(View.GONE);
                    kcal_detail_v_2.setVisibility(View.VISIBLE);
                } else if (mTabPosition == 1) {
                    kcal_detail_calendar.setVisibility(View.GONE);
                    kcal_detail_v_1.setVisibility(View.GONE);
                    kcal_detail_v_2.setVisibility(View.GONE);
                } else {
                    kcal_detail_calendar.setVisibility(View.GONE);
                    kcal_detail_v_1.setVisibility(View.VISIBLE);
                    kcal_detail_v_2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The popup is created once and reused each time the calendar icon is tapped.
        calendarViewPop = new StepCalendarViewPop(this);
        calendarViewPop.setOnCalendarViewItemClickListener(this);
        calendarViewPop.setSelectColor(R.color.color_ffdf22);
        calendarViewPop.setSwitchDayImage(R.drawable.but_date_last, R.drawable.but_date_next);
    }

    @Override
    protected void onViewClick(View view) {
        // Ignores taps that OtherUtil treats as too fast, so double taps do not run an action
        // twice.
        if (OtherUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.kcal_detail_back) {
            // Closes the page with StepUtil's exit animation, lasting 350.
            StepUtil.finishAnim(this, kcal_detail_main, 350);
        } else if (id == R.id.kcal_detail_share) {
            // Shares from the fragment on the selected tab.
            if (mTabPosition == 0) {
                mKcalDayFragment.shareView();
            } else if (mTabPosition == 1) {
                mKcalWeekFragment.shareView();
            } else if (mTabPosition == 2) {
                mKcalMonthFragment.shareView();
            }
        } else if (id == R.id.kcal_detail_calendar) {
            // Uses the day fragment's time when it has one; if it returns 0, the last known
            // mCheckTime is kept.
            if (mKcalDayFragment.getCheckTime() != 0) {
                mCheckTime = mKcalDayFragment.getCheckTime();
            }
            // The popup opens on the year, month and day taken separately from mCheckTime.
            calendarViewPop.initDay(FDTimeUtil.getYMD(mCheckTime, "y"), FDTimeUtil.getYMD(mCheckTime, "m"), FDTimeUtil.getYMD(mCheckTime, "d"));
            calendarViewPop.showAtLocation((View) findViewById(R.id.kcal_detail_calendar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            StepCalendarViewPop.startPopAnimation(this, true);
        }
    }

    /**
     * Requires the launching intent to carry extras, since getExtras is dereferenced directly; a
     * missing "currentTime" key reads as 0.
     */
    public long getCurrentTime() {
        Intent intent = getIntent();
        mCheckTime = intent.getExtras().getLong("currentTime");
        return mCheckTime;
    }

    @Override
    public void onCalendarViewItemClick(CalendarView mCalendarView, Date date) {
        // The Date is in milliseconds and is divided by 1000 before FDTimeUtil.getTimesmorning;
        // for example 86,400,000 ms becomes 86,400. The result is stored and sent to the day
        // fragment.
        mCheckTime = FDTimeUtil.getTimesmorning(date.getTime() / 1000);
        mKcalDayFragment.selectCalendar(mCheckTime);
    }

    @Override
    public void onCalendarViewItemDismiss() {
        // Plays the popup's closing animation when the calendar is dismissed.
        StepCalendarViewPop.startPopAnimation(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the same exit animation as the back button, and the key event still goes to
        // super, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StepUtil.finishAnim(this, kcal_detail_main, 350);
        }
        return super.onKeyDown(keyCode, event);
    }
}
