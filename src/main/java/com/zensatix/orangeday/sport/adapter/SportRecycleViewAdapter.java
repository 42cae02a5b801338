/*
 * Lists individual sport records and opens a detail screen when one is tapped. Each row shows the
 * record's date, its sport type, and either its distance in the user's chosen unit or its
 * duration. setSportInfoArrayList replaces the whole list. The length unit is read from user
 * preferences on every bind, so a changed setting shows after the next rebind.
 * SportUtil.isHasDistance decides for each sport mode whether distance or duration is shown. A tap
 * passes the record's start time and sport mode to SportShowActivity, guarded against rapid
 * repeated taps.
 */
package com.zensatix.orangeday.sport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.activity.SportShowActivity;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SportRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String TAG = SportRecycleViewAdapter.class.getSimpleName();

    private Context mContext;
    private List<SportDetailInfo> sportInfoList;

    /**
     * Overwritten from preferences on each bind, so it only holds the value read by the most
     * recent bind.
     */
    private boolean isMetricLength;
    private int selectPosition;

    public SportRecycleViewAdapter(Context context) {
        this.mContext = context;
        sportInfoList = new ArrayList<>();
    }

    /**
     * Uses the list as given and redraws all rows.
     */
    public void setSportInfoArrayList(List<SportDetailInfo> arrayList) {
        sportInfoList = arrayList;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sport_record_data, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myViewHolder = (MyHolder) holder;
        final SportDetailInfo info = sportInfoList.get(position);
        // getBt_time is treated as seconds: multiplying by 1000L scales it to milliseconds and
        // does the arithmetic in long. The result is formatted as month/day.
        myViewHolder.tvTime.setText(DateConvertUtils.convertUTCToUser(info.getBt_time() * 1000L, "MM/dd"));
        // Wraps the sport type name in full-width parentheses.
        myViewHolder.tvType.setText("（"+SportUtil.getSportType(info.getSportsMode())+"）");
        //设置运动数据
        int sportType = info.getSportsMode();

        //先获取运动单位制，是否是公制
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, mContext.getResources().getBoolean(R.bool.default_length_unit));


        // Distance is passed to StepUtil with a divisor of 1000L. It is shown either with
        // unit_kilometre, or through formatKmToMileData with unit_miles. Sports without distance
        // show getDurationTime formatted by secondToHourTime.
        if (SportUtil.isHasDistance(sportType)){
            //有距离的运动类型展示距离，否则展示运动时长
            if (isMetricLength){
                myViewHolder.tvValue.setText(StepUtil.formatData(info.getDistance(), 1000L) + mContext.getResources().getString(R.string.unit_kilometre));
            }else {
                myViewHolder.tvValue.setText(StepUtil.formatKmToMileData(info.getDistance(), 1000L) + mContext.getResources().getString(R.string.unit_miles));
            }
        }else {
            //展示运动时长
            myViewHolder.tvValue.setText(FDTimeUtil.secondToHourTime(info.getDurationTime()));
        }

        myViewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastDoubleClick filters out quick repeated taps, so one tap opens one detail
                // screen.
                if (!CommonUtils.isFastDoubleClick()){
                    Intent intent=new Intent(mContext, SportShowActivity.class);
                    // The extras use the keys sport_start_time and sport_status, and
                    // SportShowActivity must read the same keys.
                    intent.putExtra("sport_start_time",info.getBt_time());
                    intent.putExtra("sport_status",info.getSportsMode());
                    mContext.startActivity(intent);

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return sportInfoList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_layout;
        private TextView tvTime;
        private TextView tvValue;
        private TextView tvType;

        public MyHolder(View view) {
            super(view);
            this.item_layout = view.findViewById(R.id.item_layout);
            this.tvTime = view.findViewById(R.id.tv_sport_record_time);
            this.tvValue = view.findViewById(R.id.tv_sport_record_value);
            this.tvType = view.findViewById(R.id.tv_sport_record_type);
            // The typeface is set once, when the holder is created, and stays across rebinds.
            FontsUtils.setOswaldMediumTypeface(tvValue);
        }
    }
}
