/*
 * Hosts the day, week and month step pages in a ViewPager linked to a TabLayout, and handles the
 * toolbar's back, share and calendar buttons. Selecting a tab stores mTabPosition, which decides
 * which fragment shares and whether the calendar button is shown; only the day tab shows it. The
 * calendar popup opens on the day fragment's checked time when that is set. A picked date is
 * converted to seconds and passed to StepDayFragment.selectCalendar. mCheckTime is shared state
 * set from the intent extra, the day fragment, or the calendar.
 */
package com.zensatix.orangeday.main.detailpage.step;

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

/*** 功能描述: 计步数详情（日周月界面）
 */
public class StepDetailActivity extends BaseActivity implements StepCalendarViewPop.OnCalendarViewItemClick {

    private final String TAG = StepDetailActivity.class.getSimpleName();

    private LinearLayout step_detail_main;
    private TabLayout step_detail_tab;
    private ViewPager step_detail_vp;
    private ImageView step_detail_back;//返回
    private ImageView step_detail_share;//分享
    private ImageView step_detail_calendar;//打开日历
    private View step_detail_v_1;
    private View step_detail_v_2;
    private FmPagerAdapter pagerAdapter;//viewpager适配器
    private String[] titles;//标题
    private ArrayList<Fragment> stepFragmentList;
    private StepDayFragment mStepDayFragment;
    private StepWeekFragment mStepWeekFragment;
    private StepMonthFragment mStepMonthFragment;
    private StepCalendarViewPop calendarViewPop;

    /**
     * Index of the selected tab: 0 day, 1 week, 2 month, matching the order of stepFragmentList
     * and titles.
     */
    private int mTabPosition = 0;
    /**
     * Time in seconds; 0 means no time has been read yet.
     */
    private long mCheckTime = 0;


    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void updataView(int code, long sqlTime, BaseInfo baseInfo, Collection<? extends BaseInfo> infos, Object... objects) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_step_detail;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {
        step_detail_main = findViewById(R.id.step_detail_main);
        step_detail_tab = findViewById(R.id.step_detail_tab);
        step_detail_vp = findViewById(R.id.step_detail_vp);
        step_detail_back = findViewById(R.id.step_detail_back);
        step_detail_share = findViewById(R.id.step_detail_share);
        step_detail_calendar = findViewById(R.id.step_detail_calendar);
        step_detail_v_1 = findViewById(R.id.step_detail_v_1);
        step_detail_v_2 = findViewById(R.id.step_detail_v_2);
        // 标题
        titles = new String[]{getString(R.string.fragment_day), getString(R.string.fragment_week), getString(R.string.fragment_month)};
        step_detail_share.setOnClickListener(this);
        step_detail_calendar.setOnClickListener(this);
        step_detail_back.setOnClickListener(this);
        Bundle bundle = new Bundle();
        // Holds whatever mCheckTime is at this point; the day fragment overwrites its copy in
        // onResume.
        bundle.putLong("mCheckTime", mCheckTime);
        mStepDayFragment = new StepDayFragment();
        mStepDayFragment.setArguments(bundle);
        mStepWeekFragment = new StepWeekFragment();
        mStepMonthFragment = new StepMonthFragment();
        //配置fragment
        stepFragmentList = new ArrayList<>();
        // Order matters: this index is the tab position used by the share branches and the
        // calendar visibility switch.
        stepFragmentList.add(mStepDayFragment);
        stepFragmentList.add(mStepWeekFragment);
        stepFragmentList.add(mStepMonthFragment);
        //配置FragmentTabLayout
        for (int i = 0; i < titles.length; i++) {
            step_detail_tab.addTab(step_detail_tab.newTab());
        }
        // Links the tabs to the pager before it has an adapter; titles are set after setAdapter,
        // since the tabs are taken from the pager's adapter.
        step_detail_tab.setupWithViewPager(step_detail_vp, false);
        pagerAdapter = new FmPagerAdapter(stepFragmentList, getSupportFragmentManager());
        step_detail_vp.setPageTransformer(true, new AlphaTransformer());
        step_detail_vp.setAdapter(pagerAdapter);

        //顶部tab和viewpager一一对应
        for (int i = 0; i < titles.length; i++) {
            step_detail_tab.getTabAt(i).setText(titles[i]);
        }
        // Starts in the same state as the tab-0 branch below, because the day page is shown first.
        step_detail_v_1.setVisibility(View.GONE);
        step_detail_v_2.setVisibility(View.VISIBLE);
        //当前被选中tab的下标
        step_detail_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabPosition = tab.getPosition();
                if (mTabPosition == 0) {
                    step_detail_calendar.setVisibility(View.VISIBLE);
                    step_detail_v_1.setVisibility(View.GONE);
                    step_detail_v_2.setVisibility(View.VISIBLE);
                } else if (mTabPosition == 1) {
                    step_detail_calendar.setVisibility(View.GONE);
                    step_detail_v_1.setVisibility(View.GONE);
                    step_detail_v_2.setVisibility(View.GONE);
                } else {
                    step_detail_calendar.setVisibility(View.GONE);
                    step_detail_v_1.setVisibility(View.VISIBLE);
                    step_detail_v_2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //设置日历PopupWindow
        calendarViewPop = new StepCalendarViewPop(this);
        calendarViewPop.setOnCalendarViewItemClickListener(this);
        calendarViewPop.setSwitchDayImage(R.drawable.but_date_last, R.drawable.but_date_next);
    }

    // 获取传递值
    public long getCurrentTime() {
        // Reads the launching intent's "currentTime" long and caches it in mCheckTime; getLong
        // gives 0 when the key is absent.
        return mCheckTime = getIntent().getExtras().getLong("currentTime");
    }

    @Override
    protected void onViewClick(View v) {
        // Taps that OtherUtil.isFastClick reports as too quick are dropped, so the popup or share
        // is not opened twice.
        if (OtherUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.step_detail_back) {
            StepUtil.finishAnim(this, step_detail_main, 350);
        } else if (id == R.id.step_detail_share) {
            if (mTabPosition == 0) {
                mStepDayFragment.shareView();
            } else if (mTabPosition == 1) {
                mStepWeekFragment.shareView();
            } else if (mTabPosition == 2) {
                mStepMonthFragment.shareView();
            }
        } else if (id == R.id.step_detail_calendar) {
            // Prefers the day the day fragment is showing; if that is still 0, the last stored
            // mCheckTime is used.
            if (mStepDayFragment.getCheckTime() != 0) {
                mCheckTime = mStepDayFragment.getCheckTime();
            }
            // The popup is seeded with separate year, month and day parts taken from the same
            // time.
            calendarViewPop.initDay(FDTimeUtil.getYMD(mCheckTime, "y"), FDTimeUtil.getYMD(mCheckTime, "m"), FDTimeUtil.getYMD(mCheckTime, "d"));
            // 顶部居中显示
            calendarViewPop.showAtLocation((View) findViewById(R.id.step_detail_calendar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Paired with the call in onCalendarViewItemDismiss, which passes false when the popup
            // closes.
            StepCalendarViewPop.startPopAnimation(StepDetailActivity.this, true);
        }
    }


    /**
     * 日历点击选择
     *
     * @param view {@link CalendarView}
     * @param date
     */
    @Override
    public void onCalendarViewItemClick(CalendarView view, Date date) {
        // Date.getTime is in milliseconds, and the rest of the screen uses seconds, e.g.
        // 86,400,000 ms becomes 86,400.
        mCheckTime = date.getTime() / 1000;
        // The seconds value is passed through FDTimeUtil.getTimesmorning before it is stored and
        // given to the day fragment.
        mCheckTime = FDTimeUtil.getTimesmorning(mCheckTime);
        mStepDayFragment.selectCalendar(mCheckTime);
    }

    /**
     * popwindown取消点击
     */
    @Override
    public void onCalendarViewItemDismiss() {
        StepCalendarViewPop.startPopAnimation(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same exit animation as the back button, and the key event still goes on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StepUtil.finishAnim(this, step_detail_main, 350);
        }
        return super.onKeyDown(keyCode, event);
    }

}
