/*
 * Hosts the dial settings screen: a header with a back button, two or three tab headers, and a
 * ViewPager2 holding the matching fragments in the same order. The custom-dial tab and page exist
 * only when FitCloudManger reports support, so tab index 2 is reachable only then. Swiping is
 * disabled, so tab clicks are the only way to change page. Each click stores the index and calls
 * updateUI, which restyles the headers and moves the pager.
 */
package com.zensatix.orangeday.device.dial.fit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.main.adapter.MainPageAdapter;
import com.zensatix.orangeday.unit.StatusBarUtils;

import java.util.ArrayList;

public class OnlineFitDialActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "OnlineFitDialActivity";
    private TextView tv_dial_center, tv_my_dial, tv_custom_dial;
    private View dial_center_mark, my_dial_mark, custom_dial_mark;
    private ViewPager2 mViewPager;
    private MainPageAdapter adapter;
    private LinearLayout custom_dial_ll;
    /**
     * Index of the selected page, from 0 to 2; starts on the dial center tab.
     */
    private int current_page_item = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_fit_dial);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));

        initView();
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText(getString(R.string.dial_set));

        findViewById(R.id.dial_center_ll).setOnClickListener(this);
        findViewById(R.id.my_dial_ll).setOnClickListener(this);
        custom_dial_ll = findViewById(R.id.custom_dial_ll);
        custom_dial_ll.setOnClickListener(this);

        tv_dial_center = findViewById(R.id.tv_dial_center);
        tv_my_dial = findViewById(R.id.tv_my_dial);
        tv_custom_dial = findViewById(R.id.tv_custom_dial);

        dial_center_mark = findViewById(R.id.dial_center_mark);
        my_dial_mark = findViewById(R.id.my_dial_mark);
        custom_dial_mark = findViewById(R.id.custom_dial_mark);

        // The order fragments are added fixes the page indexes used by onClick and updateUI: 0
        // service dials, 1 my dials, 2 custom dials.
        mViewPager = (ViewPager2) findViewById(R.id.dial_viewpager);
        ArrayList<Fragment> list = new ArrayList<>();
        FitServiceWatchFragment fitServiceWatchFragment = new FitServiceWatchFragment();
        FitMyWatchFragment fitMyWatchFragment = new FitMyWatchFragment();
        list.add(fitServiceWatchFragment);
        list.add(fitMyWatchFragment);
        if (FitCloudManger.getInstance().isSupportCustomDial()) {
            FitCustomWatchFragment fitCustomWatchFragment = new FitCustomWatchFragment();
            custom_dial_ll.setVisibility(View.VISIBLE);
            list.add(fitCustomWatchFragment);
            // The offscreen limit equals the page count, so each fragment stays created while
            // switching tabs.
            mViewPager.setOffscreenPageLimit(3);
        } else {
            custom_dial_ll.setVisibility(View.GONE);
            mViewPager.setOffscreenPageLimit(2);
        }

        adapter = new MainPageAdapter(getSupportFragmentManager(), getLifecycle(), list);
        mViewPager.setAdapter(adapter);
        // With swiping off, the pager cannot drift away from the highlighted tab.
        mViewPager.setUserInputEnabled(false);
        // Highlights the first tab and selects page 0 before any click.
        updateUI(current_page_item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.dial_center_ll) {
            current_page_item = 0;
            updateUI(0);
        } else if (id == R.id.my_dial_ll) {
            current_page_item = 1;
            updateUI(1);
        } else if (id == R.id.custom_dial_ll) {
            current_page_item = 2;
            updateUI(2);
        }

    }

    private void updateUI(int item) {
        // Each header is reset to the dark color with its marker hidden first, so exactly one tab
        // ends up highlighted for indexes 0 to 2.
        tv_dial_center.setTextColor(getResources().getColor(R.color.text_color_dark, null));
        tv_my_dial.setTextColor(getResources().getColor(R.color.text_color_dark, null));
        tv_custom_dial.setTextColor(getResources().getColor(R.color.text_color_dark, null));
        dial_center_mark.setVisibility(View.INVISIBLE);
        my_dial_mark.setVisibility(View.INVISIBLE);
        custom_dial_mark.setVisibility(View.INVISIBLE);

        if (item == 0) {
            dial_center_mark.setVisibility(View.VISIBLE);
            tv_dial_center.setTextColor(getResources().getColor(R.color.text_color_light, null));
        } else if (item == 1) {
            my_dial_mark.setVisibility(View.VISIBLE);
            tv_my_dial.setTextColor(getResources().getColor(R.color.text_color_light, null));
        } else if (item == 2) {
            custom_dial_mark.setVisibility(View.VISIBLE);
            tv_custom_dial.setTextColor(getResources().getColor(R.color.text_color_light, null));
        }

        // Moves the pager to the same index; for item 2 this relies on the custom page having been
        // added.
        mViewPager.setCurrentItem(item);
    }

}
