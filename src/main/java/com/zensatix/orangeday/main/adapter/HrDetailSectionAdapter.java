/*
 * Shows heart-rate zone rows, each with a title, a formatted section text, a percentage and a
 * progress bar. Each bind reads one HrSectionInfo and passes its value through StepUtil.inValue
 * for both the percent label and the bar. The bar's drawable is chosen by the row's position
 * rather than by its data, so the caller's list order decides which color each zone gets.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.HrSectionInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.List;

/**
 * 心率区间
 */

public class HrDetailSectionAdapter extends RecyclerView.Adapter<HrDetailSectionAdapter.SectionViewHolder> {

    private Context mContext;
    private List<HrSectionInfo> infoList;

    public HrDetailSectionAdapter(Context mContext, List<HrSectionInfo> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hr_section,parent,false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // The same StepUtil.inValue result feeds this label and the progress bar below, so the
        // number shown always matches the bar's fill.
        holder.item_hr_section_value_2.setText(StepUtil.inValue(infoList.get(position).getValue()) + "%");
        // The hr_section resource is a format pattern, and getSection supplies the argument that
        // String.format puts into it.
        String sectionText = String.format(mContext.getResources().getString(R.string.hr_section),infoList.get(position).getSection());
        holder.item_hr_section_value.setText(sectionText);
        holder.item_hr_section_title.setText(infoList.get(position).getTitle());
        holder.item_hr_section_progress.setProgress(StepUtil.inValue(infoList.get(position).getValue()));
        // Positions 0 to 5 get green, blue, yellow, dark blue, purple and red. A position of 6 or
        // more matches no case, so the bar keeps whatever drawable its recycled view already had.
        switch (position){
            case 0:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_green));
                break;
            case 1:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_blue));
                break;
            case 2:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_yellow));
                break;
            case 3:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_dark_blue));
                break;
            case 4:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_purpel));
                break;
            case 5:
                holder.item_hr_section_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_red));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Finds the title, section, percent and progress views once per inflated row.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView item_hr_section_title;
        private TextView item_hr_section_value;
        private TextView item_hr_section_value_2;
        private ProgressBar item_hr_section_progress;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            item_hr_section_title = (TextView) view.findViewById(R.id.item_hr_section_title);
            item_hr_section_value = (TextView) this.view.findViewById(R.id.item_hr_section_value);
            item_hr_section_value_2 = (TextView) this.view.findViewById(R.id.item_hr_section_value_2);
            item_hr_section_progress = (ProgressBar) this.view.findViewById(R.id.item_hr_section_progress);
        }
    }
}
