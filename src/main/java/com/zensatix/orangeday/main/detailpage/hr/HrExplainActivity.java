/*
 * Shows a help screen that explains heart-rate categories. It reads the resting heart rate passed
 * in the launching Intent and builds six list rows. Each row pairs entries from three parallel
 * string-resource arrays by index, and the rows are shown in a vertical RecyclerView. initData
 * relies on initView having already run, because it uses both mHrRest and the hr_explain_resting
 * view set there.
 */
package com.zensatix.orangeday.main.detailpage.hr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.entity.HrExplainInfo;
import com.zensatix.orangeday.main.adapter.HrExplainAdapter;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.TextSpannableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HrExplainActivity extends BaseActivity {

    private TextView hr_explain_resting;
    private RecyclerView hr_explain_rcv;
    /**
     * Stays 0 when no extra is passed, which initData treats as "no reading".
     */
    private int mHrRest = 0;//静息心率

    private HrExplainAdapter mHrExplainAdapter;
    private List<HrExplainInfo> list;//列表
    /**
     * These are parallel arrays read with the same index, so all three must keep the same length
     * as hrType, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private String[] hrType,hrSection,mExplain;

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }


    @Override
    protected void initView() {
        hr_explain_resting = findViewById(R.id.hr_explain_resting);//静息心率
        hr_explain_rcv = findViewById(R.id.hr_explain_rcv);//列表
        // Clicks are routed through this activity to onViewClick.
        findViewById(R.id.hr_explain_back).setOnClickListener(this);

        Intent intent  = getIntent();//获取静息心率
        // A missing "resting" extra falls back to 0.
        mHrRest = intent.getIntExtra("resting",0);

        list = new ArrayList<>();
        hrType = new String[]{
                getResources().getString(R.string.hr_cv),getResources().getString(R.string.hr_sport),getResources().getString(R.string.hr_fb),
                getResources().getString(R.string.hr_hl),getResources().getString(R.string.hr_pw),getResources().getString(R.string.hr_ex)};
        hrSection = new String[]{
                getResources().getString(R.string.hr_explin_1_1),getResources().getString(R.string.hr_explain_2),getResources().getString(R.string.hr_explain_3),
                getResources().getString(R.string.hr_explain_4),getResources().getString(R.string.hr_explain_5),getResources().getString(R.string.hr_explain_6)};
        mExplain = new String[]{
                getResources().getString(R.string.hr_explain_1),getResources().getString(R.string.hr_explin_2_1),getResources().getString(R.string.hr_explin_3_1),
                getResources().getString(R.string.hr_explin_4_1),getResources().getString(R.string.hr_explin_5_1),getResources().getString(R.string.hr_explin_6_1)};


        // Row i takes the i-th type, section and explanation, so list order follows the array
        // order.
        for (int i = 0; i < hrType.length; i++) {
            HrExplainInfo info = new HrExplainInfo();
            info.setHr_type(hrType[i]);
            info.setSection(hrSection[i]);
            info.setExplain(mExplain[i]);

            list.add(info);
        }

        mHrExplainAdapter = new HrExplainAdapter(this, list);
        hr_explain_rcv.setLayoutManager(new LinearLayoutManager(this));
        hr_explain_rcv.setAdapter(mHrExplainAdapter);
    }

    @Override
    protected void initData() {
        //静息心率
        if (mHrRest!=0){
            // With mHrRest = 62, the full text is "62" followed by the unit string, and "62" is
            // passed as the part that gets white colour and the 1.78 size factor.
            TextSpannableUtils.setPartRelativeSize(this, mHrRest + getResources().getString(R.string.text_normal_hr_unit), mHrRest+"",
                    getResources().getColor(R.color.white), 1.78f, hr_explain_resting);
        }else {
            // "--" is used as a placeholder both in the full text and as the part to style, so the
            // layout looks the same when no reading exists.
            TextSpannableUtils.setPartRelativeSize(this, "--" + getResources().getString(R.string.text_normal_hr_unit), "--",
                    getResources().getColor(R.color.white), 1.78f, hr_explain_resting);
        }

    }

    /**
     * Left empty because this screen shows only local resources and takes no data callbacks.
     */
    @Override
    public void updataView(int type, long msgId, BaseInfo info, Collection<? extends BaseInfo> resultTotal, Object... message) {

    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.hr_explain_back) {
            // The back button only closes this screen, since there is no state to save.
            finish();

        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_hr_explain;
    }
}
