/*
 * Lists blood-oxygen readings, one per row, each with the reading's time, its percentage and a
 * status text. onBindViewHolder reads the OxDetailDbInfo at the row's position from the caller's
 * list. It chooses the status text and colour by comparing the oxygen value with 94.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

public class OxDetailAdapter extends RecyclerView.Adapter<OxDetailAdapter.OxDetailViewHolder> {
    private Context mContext;
    private List<OxDetailDbInfo> infoList;

    public OxDetailAdapter(Context mContext, List<OxDetailDbInfo> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
    }

    @NonNull
    @Override
    public OxDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ox_detail, parent, false);
        return new OxDetailViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OxDetailViewHolder holder, int position) {
        // The row time comes from FDTimeUtil.getSwitchHoureMin of the record's time; only the
        // first time view is written.
        holder.item_ox_time_1.setText(FDTimeUtil.getSwitchHoureMin(infoList.get(position).getTime()));
        holder.item_ox_value.setText(infoList.get(position).getOxygen() + "%");
        // Values of 94 or below get color_FA422A with pressure_8, and anything above gets
        // coloe_05CF6E with pressure_1, so 94 takes the first branch and 95 the second. Both
        // branches set colour and text, so a recycled row never keeps the previous row's status.
        if (infoList.get(position).getOxygen() <= 94) {
            holder.item_ox_state.setTextColor(mContext.getResources().getColor(R.color.color_FA422A));
            holder.item_ox_state.setText(mContext.getResources().getString(R.string.pressure_8));
        } else {
            holder.item_ox_state.setTextColor(mContext.getResources().getColor(R.color.coloe_05CF6E));
            holder.item_ox_state.setText(mContext.getResources().getString(R.string.pressure_1));
        }

    }

    /**
     * Looks up the row's four text views once per inflated row.
     */
    class OxDetailViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView item_ox_time_1, item_ox_time_2, item_ox_value, item_ox_state;

        public OxDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            item_ox_time_1 = view.findViewById(R.id.item_ox_time_1);
            item_ox_time_2 = view.findViewById(R.id.item_ox_time_2);
            item_ox_value = view.findViewById(R.id.item_ox_value);
            item_ox_state = view.findViewById(R.id.item_ox_state);
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }
}
