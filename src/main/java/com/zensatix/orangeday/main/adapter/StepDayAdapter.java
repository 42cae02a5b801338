/*
 * Binds a list of StepRunWalkInfo records, one per walk or run segment, to item_step_day_detail
 * rows in a RecyclerView. onCreateViewHolder inflates a row, and its holder looks up the child
 * views once. onBindViewHolder then reads the record at the given position and fills the title,
 * icon, time span, steps, distance and calories. The list is stored as passed and not copied, so
 * the caller changes the rows by changing that list and notifying the adapter.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.ble.open.UteBleClient;

import java.util.List;

public class StepDayAdapter extends RecyclerView.Adapter<StepDayAdapter.StepDayViewHolder> {
    private static String TAG="StepDayAdapter";
    private List<StepRunWalkInfo> infoList;
    private Context mContext;
    public StepDayAdapter(Context mContext,List<StepRunWalkInfo> infoList) {
        this.mContext=mContext;
        this.infoList=infoList;
    }
    @Override
    public StepDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_step_day_detail,parent,false);
        StepDayViewHolder holder=new StepDayViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(StepDayViewHolder holder, int position) {
        UteBleClient.getUteBleClient().getUteCalculator();
        // A sport type of 2 selects the run title and icon, and 1 selects walk. Any other value
        // sets neither, so a recycled row keeps the title and icon of the record it last showed.
        if (infoList.get(position).getSporttype()==2){
            //跑步
            holder.item_step_day_title.setText(mContext.getResources().getString(R.string.step_run));
            holder.item_step_day_img.setImageResource(R.drawable.steps_data_icon_run);
        }else if (infoList.get(position).getSporttype()==1){
            //走路
            holder.item_step_day_title.setText(mContext.getResources().getString(R.string.step_walk));
            holder.item_step_day_img.setImageResource(R.drawable.steps_data_icon_walk);
        }
        long startimestamp=infoList.get(position).getStartruntime();
        long endimestamp=infoList.get(position).getEndRunTime();
        // Both ends are minutes of the day (the hour arrays' start and end times), so they are
        // split into hours and minutes directly, e.g. 1080 gives "18:00", with no time zone.
        holder.item_step_day_time.setText(FDTimeUtil.minuteToTime((int) startimestamp)+"-"+FDTimeUtil.minuteToTime((int) endimestamp));
        // The step count is joined to an empty string because TextView.setText with a bare int
        // would look it up as a string resource id.
        holder.item_step_day_step.setText(""+infoList.get(position).getRunsteps());
        // The unit label comes from BleManager's current unit setting, not from the record, so
        // every row shows the same unit.
        holder.item_step_day_dis_unit.setText(BleManager.getInstance().switchWeekDistanceUnit());
        // Distance goes through StepUtil.inValue with 2 and calories with 1, and both become
        // strings. The distance string is then parsed back with Double.parseDouble for
        // switchDistanceUnit, so whatever inValue returns must print as a plain number or binding
        // throws.
        String dis=""+StepUtil.inValue(infoList.get(position).getDistance(),2);
        String cal=""+StepUtil.inValue(infoList.get(position).getCalories(),1);
        holder.item_step_day_dis.setText(BleManager.getInstance().switchDistanceUnit(Double.parseDouble(dis)));
        holder.item_step_day_cal.setText(cal);
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    class StepDayViewHolder extends RecyclerView.ViewHolder{
        private View view;
        private TextView item_step_day_time;
        private TextView item_step_day_title;
        private TextView item_step_day_dis_unit;
        private CustomTextView item_step_day_step;
        private CustomTextView item_step_day_cal;
        private CustomTextView item_step_day_dis;
        private ImageView item_step_day_img;
        public StepDayViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            item_step_day_img=this.view.findViewById(R.id.item_step_day_img);
            item_step_day_title=this.view.findViewById(R.id.item_step_day_title);
            item_step_day_time=this.view.findViewById(R.id.item_step_day_time);
            item_step_day_step=this.view.findViewById(R.id.item_step_day_step);
            item_step_day_dis_unit=this.view.findViewById(R.id.item_step_day_dis_unit);
            item_step_day_dis=this.view.findViewById(R.id.item_step_day_dis);
            item_step_day_cal=this.view.findViewById(R.id.item_step_day_cal);
        }
        /**
         * Hides a row by setting its layout params to zero width and height, and shows it again at
         * match-parent width and wrap-content height. The cast needs the row to be laid out by a
         * RecyclerView.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView
                    .getLayoutParams();
            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }
}
