/*
 * Shows a list of pressure bands as rows, each with a title, a progress bar and a percentage,
 * using the item_hr_section layout. onBindViewHolder takes the title and value from the
 * HrSectionInfo at that position. It runs the value through StepUtil.inValue and uses the result
 * for both the bar and the percent text. It then picks the bar drawable and the band label from
 * the row position alone.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.HrSectionInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.List;

public class PressureDetailAdapter extends RecyclerView.Adapter<PressureDetailAdapter.PressureViewHolder> {
    private Context mContext;
    private List<HrSectionInfo> infoList;

    public PressureDetailAdapter(Context mContext, List<HrSectionInfo> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
    }

    @NonNull
    @Override
    public PressureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_hr_section, parent, false);
        return new PressureViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PressureViewHolder holder, int position) {
        holder.item_hr_section_title.setText(infoList.get(position).getTitle());
        // The same StepUtil.inValue result drives the bar and the text, so the two agree; if it
        // returns 35, the bar shows progress 35 and the text reads 35%.
        holder.item_hr_section_progress.setProgress(StepUtil.inValue(infoList.get(position).getValue()));
        holder.item_hr_section_value_2.setText(StepUtil.inValue(infoList.get(position).getValue()) + "%");
        // Position, not the item's data, picks the style: rows 0, 1, 2 and 3 get the green, blue,
        // yellow and red drawables with the labels (0-40), (41-60), (61-80) and (81-100). Any
        // position past 3 sets neither, so the list order decides which band each item is shown
        // as.
        switch (position) {
            case 0:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_green));
                holder.item_hr_section_value.setText("(0-40)");
                break;
            case 1:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_blue));
                holder.item_hr_section_value.setText("(41-60)");
                break;
            case 2:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_yellow));
                holder.item_hr_section_value.setText("(61-80)");
                break;
            case 3:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_red));
                holder.item_hr_section_value.setText("(81-100)");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Holds the row's title, range label, percentage text and progress bar, looked up once per
     * inflated row.
     */
    class PressureViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView item_hr_section_title, item_hr_section_value, item_hr_section_value_2;
        private ProgressBar item_hr_section_progress;

        public PressureViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            item_hr_section_title = view.findViewById(R.id.item_hr_section_title);
            item_hr_section_value = view.findViewById(R.id.item_hr_section_value);
            item_hr_section_value_2 = view.findViewById(R.id.item_hr_section_value_2);
            item_hr_section_progress = view.findViewById(R.id.item_hr_section_progress);
        }
    }
}
