/*
 * Shows heart-rate explanation rows, each filling three text views from one HrExplainInfo: its
 * type, its section and its explanation. The adapter holds the caller's list rather than a copy,
 * so the item count and every bind follow that list's current contents.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.HrExplainInfo;

import java.util.List;

/**
 * 心率说明适配器
 */

public class HrExplainAdapter extends RecyclerView.Adapter<HrExplainAdapter.HrExplainViewHolder> {

    private Context mContext;
    private List<HrExplainInfo> list;

    public HrExplainAdapter(Context mContext, List<HrExplainInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public HrExplainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_explain,parent,false);
        return new HrExplainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HrExplainViewHolder holder, int position) {
        // The three views are filled in a fixed order: type first, then section, then explanation.
        holder.item_hr_explain_1.setText(list.get(position).getHr_type());
        holder.item_hr_explain_2.setText(list.get(position).getSection());
        holder.item_hr_explain_3.setText(list.get(position).getExplain());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the three text views once per inflated row, so a bind only sets their text.
     */
    class HrExplainViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView item_hr_explain_1;
        private TextView item_hr_explain_2;
        private TextView item_hr_explain_3;

        public HrExplainViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            item_hr_explain_1 = (TextView) view.findViewById(R.id.item_hr_explain_1);
            item_hr_explain_2 = (TextView) this.view.findViewById(R.id.item_hr_explain_2);
            item_hr_explain_3 = (TextView) this.view.findViewById(R.id.item_hr_explain_3);
        }
    }
}
