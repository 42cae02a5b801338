/*
 * Lists heart-rate statistics rows, each with a title and a value followed by a unit string, where
 * the value part is styled through TextSpannableUtils. getItemViewType marks position 1 as type
 * -1, and onCreateViewHolder then gives that slot a bare View instead of the inflated row. The
 * item at index 1 is therefore counted but never shown, and onBindViewHolder skips it by checking
 * for a missing title view.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.HrDetailStaInfo;
import com.zensatix.orangeday.unit.TextSpannableUtils;

import java.util.List;

/**
 * 心率统计适配器
 */

public class HrDetailStatisticsAdapter extends RecyclerView.Adapter<HrDetailStatisticsAdapter.HrDetailStaViewHolder> {

    private Context mContext;
    private List<HrDetailStaInfo> infoList;

    public HrDetailStatisticsAdapter(Context mContext, List<HrDetailStaInfo> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
    }

    @Override
    public HrDetailStaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type -1 gets an empty placeholder view
        if (viewType == -1) {
            return new HrDetailStaViewHolder(new View(parent.getContext()));
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_hr_statistics, parent, false);
            return new HrDetailStaViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 1 is a placeholder. For example, a list of 4 shows rows for items 0, 2 and 3.
        if (position == 1) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(HrDetailStaViewHolder holder, int position) {

        // The bare placeholder View contains none of the row ids, so the title lookup in the
        // holder returned null and binding stops here.
        if (holder.item_hr_statistics_title == null)
            return;

        holder.item_hr_statistics_title.setText(infoList.get(position).getTitle());

        // For example, a value of 72 gives "72 " plus the unit string. su is that text's leading
        // "72 " part, and both go to setPartRelativeSize with the factor 1.28f, which writes the
        // result into the value view.
        String inValue = infoList.get(position).getValue() + " " + mContext.getResources().getString(R.string.text_normal_hr_unit);
        String su = infoList.get(position).getValue() + " ";

        TextSpannableUtils.setPartRelativeSize(mContext, inValue, su, 1.28f, holder.item_hr_statistics_value, false);
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * On a placeholder row every lookup below comes back null, and onBindViewHolder depends on
     * that.
     */
    class HrDetailStaViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView item_hr_statistics_title;
        private TextView item_hr_statistics_value;
        private View item_hr_statistics_img;

        public HrDetailStaViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            item_hr_statistics_img =  view.findViewById(R.id.item_hr_statistics_img);
            item_hr_statistics_title = (TextView) view.findViewById(R.id.item_hr_statistics_title);
            item_hr_statistics_value = (TextView) this.view.findViewById(R.id.item_hr_statistics_value);
        }
    }
}
