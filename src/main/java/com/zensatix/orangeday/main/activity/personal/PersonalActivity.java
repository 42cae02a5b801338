/*
 * Hosts a five-page setup flow in a ViewPager2: Fragment_Select_Sex, Fragment_Select_Weight,
 * Fragment_Select_Height, Fragment_Select_Target and Fragment_Select_head, in that order. Pages
 * move forward when a fragment calls nextSelectPage and back through the back button. Both clamp
 * selectPosition to the page range and then call setCurrentItem. The page-change callback keeps
 * selectPosition in step with the visible page, hides the back button on the first page and swaps
 * the progress image for each page. Swiping is turned off once a drag begins.
 */
package com.zensatix.orangeday.main.activity.personal;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.main.adapter.MainPageAdapter;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collection;

public class PersonalActivity extends BaseActivity {

    private final static String TAG = PersonalActivity.class.getSimpleName();

    private ImageView personal_back,//返回上一步
            personal_set_progress;//完成进度
    private ViewPager2 personal_vp;
    private ArrayList<Fragment> sleepFragmentList;//viewpager的fragmentList
    private MainPageAdapter pagerAdapter;
    /**
     * Holds one progress image per page, indexed by page position; it needs at least as many
     * entries as sleepFragmentList, or onPageSelected throws on the extra pages.
     */
    private int[] stepProgress = {R.drawable.pari_personal_editor_bar_01, R.drawable.pari_personal_editor_bar_02,
            R.drawable.pari_personal_editor_bar_03, R.drawable.pari_personal_editor_bar_04, R.drawable.pari_personal_editor_bar_05};

    @Override
    public int getLayout() {
        return R.layout.activity_personal;
    }


    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.page_bg));
    }

    @Override
    protected void initView() {
        personal_back = findViewById(R.id.personal_back);
        personal_vp = findViewById(R.id.personal_vp);
        personal_set_progress = findViewById(R.id.personal_set_progress);
        personal_back.setOnClickListener(this);

        // The order of these adds is the page order, and therefore the order of the setup steps
        // and the index into stepProgress.
        sleepFragmentList = new ArrayList<>();
        Fragment_Select_Sex sexFragment = new Fragment_Select_Sex();
        sleepFragmentList.add(Fragment_Select_Sex.newInstance());
        Fragment_Select_Weight weightFragment = new Fragment_Select_Weight();
        sleepFragmentList.add(Fragment_Select_Weight.newInstance());
        Fragment_Select_Height heightFragment = new Fragment_Select_Height();
        sleepFragmentList.add(Fragment_Select_Height.newInstance());
        Fragment_Select_Target targetFragment = new Fragment_Select_Target();
        sleepFragmentList.add(Fragment_Select_Target.newInstance());
        Fragment_Select_head headFragment = new Fragment_Select_head();
        sleepFragmentList.add(Fragment_Select_head.newInstance());
        pagerAdapter = new MainPageAdapter(getSupportFragmentManager(),
                getLifecycle(), sleepFragmentList);
        personal_vp.setAdapter(pagerAdapter);
        // selectPosition is still 0 here, so the flow opens on the first page.
        personal_vp.setCurrentItem(selectPosition);
        personal_vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0){//第一页
                    personal_back.setVisibility(View.GONE);
                }else {//其它页面
                    personal_back.setVisibility(View.VISIBLE);
                }
                // Syncing here keeps the back and next arithmetic right after any page change,
                // including those made through setCurrentItem.
                selectPosition = position;//标记当前选中位置
                personal_set_progress.setImageResource(stepProgress[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager2's dragging state: once a swipe starts, user input is
                // disabled and nothing here re-enables it, so from then on only the buttons change
                // pages.
                if (state == 1) {
                    personal_vp.setUserInputEnabled(false);
                }
            }
        });
    }


    @Override
    public void updataView(int requestCode, long substate, BaseInfo baseInfo, Collection<? extends BaseInfo> infos, Object... objects) {

    }

    @Override
    protected void initData() {

    }

    private int selectPosition = 0;

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.personal_back) {//回退操作
            // Steps back one page, clamped so that page 0 stays at 0.
            selectPosition--;
            if (selectPosition < 0){
                selectPosition = 0;
            }
            personal_vp.setCurrentItem(selectPosition);
        }

    }

    /**
     * 下一页
     */
    public void nextSelectPage() {
        // When OtherUtil.isFastClick reports a fast click the call does nothing, so a rapid double
        // tap on a next button advances only one page.
        if (OtherUtil.isFastClick()) {
            return;
        }
        selectPosition = selectPosition + 1;
        // Clamped to the last index: with five pages, a call on page 4 keeps the flow on page 4.
        if (selectPosition >= sleepFragmentList.size()) {
            selectPosition = sleepFragmentList.size() - 1;
        }
        personal_vp.setCurrentItem(selectPosition);
    }

    /**
     * Hides the back button; the next onPageSelected for any page other than 0 shows it again.
     */
    public void setBackVisible() {
        personal_back.setVisibility(View.GONE);
    }
}
