/*
 * Binds a list of blood pressure readings to RecyclerView rows, each showing the reading's time,
 * its systolic and diastolic values and a colored state label. onBindViewHolder chooses the label
 * by testing the two pressures against a chain of ranges in a fixed order, so the first branch
 * that matches wins. The adapter keeps the caller's list rather than a copy, and both getItemCount
 * and every bind read that list directly.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

public class BpDetailAdapter extends RecyclerView.Adapter<BpDetailAdapter.BpDetailViewHolder> {

    private Context mContext;
    private List<BloodPressureDbInfo> bpList;

    public BpDetailAdapter(Context mContext, List<BloodPressureDbInfo> bpList) {
        this.mContext = mContext;
        this.bpList = bpList;
    }

    @Override
    public BpDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bp_detail, parent, false);
        return new BpDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BpDetailViewHolder holder, int position) {
        // Both pressures are read once and reused by every range test below and by the value texts
        // at the end of the bind.
        int systolicPressure = bpList.get(position).getSystolicPressure();
        int diastolicPressure = bpList.get(position).getDiastolicPressure();
        // The branches are tried top to bottom and the first hit sets the label. For example,
        // 145/85 fails this test, then passes the next one (systolic at least 140, diastolic under
        // 90), so it gets bp_state_2 even though 85 lies in the 80–89 band of the third test.
        if (systolicPressure >= 100 && systolicPressure <= 119 && diastolicPressure >= 65 && diastolicPressure <= 79) {
            holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_41b468));
            holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_1));
        } else if (systolicPressure >= 140 && diastolicPressure < 90) {
            holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_e95295));
            holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_2));
        } else if ((systolicPressure >= 120 && systolicPressure <= 139) || (diastolicPressure >= 80 && diastolicPressure <= 89)) {
            holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_add00f));
            holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_3));
        } else if ((systolicPressure >= 140 && systolicPressure <= 159) || (diastolicPressure >= 90 && diastolicPressure <= 99)) {
            holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_f5b518));
            holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_4));
        } else if ((systolicPressure >= 160 && systolicPressure <= 179) || (diastolicPressure >= 100 && diastolicPressure <= 109)) {
            holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_eb6415));
            holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_5));
        } else if (systolicPressure >= 180 || diastolicPressure >= 110) {
            holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_e11821));
            holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_6));
        } else if (systolicPressure >= 90 && diastolicPressure >= 60) {
            if ((systolicPressure >= 90 && systolicPressure <= 99) || (diastolicPressure >= 60 && diastolicPressure <= 65)) {
                holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_1fae59));
                holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_8));
            }
        } else {
            // Catches the remaining readings, where systolic is under 90 or diastolic is under 60.
            // For example, 85/55 fails every test above and gets bp_state_7.
            holder.item_bp_state.setTextColor(mContext.getResources().getColor(R.color.color_4abeee));
            holder.item_bp_state.setText(mContext.getResources().getString(R.string.bp_state_7));
        }
        holder.item_bp_time.setText(FDTimeUtil.getSwitchHoureMin(bpList.get(position).getTime()));
        // The empty-string concatenation turns the int into text, because TextView.setText(int)
        // would treat the number as a string resource id.
        holder.item_bp_value_1.setText("" + systolicPressure);
        holder.item_bp_value_2.setText("" + diastolicPressure);
    }

    @Override
    public int getItemCount() {
        return bpList.size();
    }

    /**
     * Finds the state, time and two value views once per inflated row, so each bind only sets
     * their contents.
     */
    class BpDetailViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView item_bp_state;
        private TextView item_bp_time;
        private TextView item_bp_value_1;
        private TextView item_bp_value_2;

        public BpDetailViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            item_bp_state = view.findViewById(R.id.item_bp_state);
            item_bp_time = (TextView) this.view.findViewById(R.id.item_bp_time);
            item_bp_value_1 = (TextView) this.view.findViewById(R.id.item_bp_value_1);
            item_bp_value_2 = (TextView) this.view.findViewById(R.id.item_bp_value_2);
        }
    }
}
