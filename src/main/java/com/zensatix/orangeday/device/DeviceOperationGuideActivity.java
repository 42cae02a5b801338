/*
 * Swipeable operation guide with five pages. mImages feeds the ViewPager2 adapter. On each page
 * change, the text and the indicator image are taken from parallel arrays at the same position.
 */
package com.zensatix.orangeday.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StatusBarUtils;

public class DeviceOperationGuideActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The four arrays are indexed in parallel by page position. Each must have as many entries as
     * mImages (five), or onPageSelected will go out of bounds on the last pages.
     */
    private int[] mImages = new int[]{R.drawable.operation_on, R.drawable.operation_off, R.drawable.operation_screen_awaken, R.drawable.operation_menu, R.drawable.operation_replace_watch};
    private int[] operationTip = new int[]{R.string.start_up_tip, R.string.shut_down_tip, R.string.screen_wake_up_tip, R.string.switch_menu_tip, R.string.replace_dial_tip};
    private int[] operationNote = new int[]{R.string.start_up_note, R.string.shut_down_note, R.string.screen_wake_up_note, R.string.switch_menu_note, R.string.replace_dial_note};
    /**
     * One indicator image per page; onPageSelected swaps it, so at position 2 it shows
     * equipment_guide_gif_03.
     */
    private int[] spotImages = new int[]{R.drawable.equipment_guide_gif_01, R.drawable.equipment_guide_gif_02, R.drawable.equipment_guide_gif_03, R.drawable.equipment_guide_gif_04, R.drawable.equipment_guide_gif_05};
    private TextView tvOperationTip, tvOperationNote;
    private ImageView imgGuideSpot;
    private ViewPager2 viewPager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_operation_guide);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
    }

    private void initView() {
        findViewById(R.id.operation_guide_back_iv).setOnClickListener(this);
        tvOperationTip = findViewById(R.id.tv_operation_tip);
        viewPager2 = findViewById(R.id.view_pager);
        tvOperationNote = findViewById(R.id.tv_operation_note);
        imgGuideSpot = findViewById(R.id.img_guide_spot);
        ViewPage2Adapter adapter = new ViewPage2Adapter(this, mImages);
        viewPager2.setAdapter(adapter);
        // Only onPageSelected adds behaviour. The other two overrides just pass through to the
        // base callback.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position comes from the adapter built on mImages, which is why it can index all
                // three arrays.
                tvOperationTip.setText(operationTip[position]);
                tvOperationNote.setText(operationNote[position]);
                imgGuideSpot.setImageResource(spotImages[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The activity itself is the click listener, so clicks are told apart by view id; only the
        // back icon is registered.
        if (v.getId() == R.id.operation_guide_back_iv) {
            finish();
        }
    }
}
