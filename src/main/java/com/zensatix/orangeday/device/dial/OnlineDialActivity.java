/*
 * Hosts three dial pages in a ViewPager2 and switches between them from three tab rows instead of
 * swipes. initView wires the click listeners, looks up the tab labels and underline marks, builds
 * the pages, then shows page 0. Each tab click in onClick stores the chosen index in
 * current_page_item and hands it to updateUI, which restyles every tab and moves the pager, so the
 * highlighted tab and the visible page change together.
 */
package com.zensatix.orangeday.device.dial;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.device.dial.fragment.CustomWatchFragment;
import com.zensatix.orangeday.device.dial.fragment.MyWatchFragment;
import com.zensatix.orangeday.device.dial.fragment.ServiceWatchFragment;
import com.zensatix.orangeday.main.adapter.MainPageAdapter;
import com.zensatix.orangeday.unit.StatusBarUtils;

import java.util.ArrayList;

public class OnlineDialActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager2 mViewPager;
    private TextView tv_dial_center, tv_my_dial, tv_custom_dial;

    private View dial_center_mark, my_dial_mark, custom_dial_mark;
    private MainPageAdapter adapter;
    /**
     * Index of the selected page. 0 is the dial center, 1 is my dials and 2 is custom dials; it
     * matches both the fragment order in the adapter and the branches in updateUI.
     */
    private int current_page_item = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_dial);
        StatusBarUtils.setColor(OnlineDialActivity.this, ContextCompat.getColor(this,R.color.white));
        initView();
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(getString(R.string.dial_set));
        findViewById(R.id.dial_center_ll).setOnClickListener(this);
        findViewById(R.id.my_dial_ll).setOnClickListener(this);
        findViewById(R.id.custom_dial_ll).setOnClickListener(this);

        tv_dial_center = findViewById(R.id.tv_dial_center);
        tv_my_dial = findViewById(R.id.tv_my_dial);
        tv_custom_dial = findViewById(R.id.tv_custom_dial);

        dial_center_mark = findViewById(R.id.dial_center_mark);
        my_dial_mark = findViewById(R.id.my_dial_mark);
        custom_dial_mark = findViewById(R.id.custom_dial_mark);

        mViewPager = findViewById(R.id.dial_viewpager);
        // The order of this list fixes the page indexes that onClick and updateUI rely on, so
        // reordering it would pair tabs with the wrong pages.
        ArrayList<Fragment> list = new ArrayList<>();
        Fragment serviceFragment = new ServiceWatchFragment();
        Fragment myFragment = new MyWatchFragment();
        Fragment customFragment = new CustomWatchFragment();
        list.add(serviceFragment);
        list.add(myFragment);
        list.add(customFragment);
        adapter = new MainPageAdapter(getSupportFragmentManager(), getLifecycle(), list);
        mViewPager.setAdapter(adapter);
        //禁止滑动figment
        mViewPager.setUserInputEnabled(false);
        // With only three pages, a limit of 3 keeps every page in range of any other, so all three
        // stay loaded while tabs are switched.
        mViewPager.setOffscreenPageLimit(3);
        // Must run after the findViewById calls above, because updateUI dereferences every tab
        // view and the pager.
        updateUI(current_page_item);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.dial_center_ll) {
            current_page_item = 0;
            updateUI(current_page_item);

        } else if (id == R.id.my_dial_ll) {
            current_page_item = 1;
            updateUI(current_page_item);
        } else if (id == R.id.custom_dial_ll) {
            current_page_item = 2;
            updateUI(current_page_item);
        }
    }

    /**
     * Resets all three tabs to the dark color and a hidden mark first, so only the selected tab
     * ends up highlighted; for example, going from 0 to 2 clears the first tab before lighting the
     * third. An index outside 0 to 2 leaves every tab unhighlighted but is still passed to the
     * pager.
     */
    private void updateUI(int current) {
        tv_dial_center.setTextColor(getResources().getColor(R.color.text_color_dark, null));
        tv_my_dial.setTextColor(getResources().getColor(R.color.text_color_dark, null));
        tv_custom_dial.setTextColor(getResources().getColor(R.color.text_color_dark, null));

        dial_center_mark.setVisibility(View.INVISIBLE);
        my_dial_mark.setVisibility(View.INVISIBLE);
        custom_dial_mark.setVisibility(View.INVISIBLE);

        if (current == 0) {
            dial_center_mark.setVisibility(View.VISIBLE);
            tv_dial_center.setTextColor(getResources().getColor(R.color.text_color_light, null));

        } else if (current == 1) {
            my_dial_mark.setVisibility(View.VISIBLE);
            tv_my_dial.setTextColor(getResources().getColor(R.color.text_color_light, null));

        } else if (current == 2) {
            custom_dial_mark.setVisibility(View.VISIBLE);
            tv_custom_dial.setTextColor(getResources().getColor(R.color.text_color_light, null));

        }
        // Swiping is disabled, so this call is the only way the shown page follows the tab
        // selection.
        mViewPager.setCurrentItem(current);

    }

}
