/*
 * Binds the health summary cards on the main screen and routes a tapped card to its detail page.
 * Every card uses one layout, and onBindViewHolder branches on each item's view type (0 to 8) to
 * pick which chart entry, value and unit go into the value and date texts. It then sets the card's
 * title and icon. A tap works out a time and hands the type, the chart list, the card view, the
 * matching class from the activity array and that time to the MainItemClick listener, so
 * setOnMainItemClickListener has to be called before any card can be tapped.
 */
package com.zensatix.orangeday.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.MainDataInfo;
import com.zensatix.orangeday.main.detailpage.EmotionActivity;
import com.zensatix.orangeday.main.detailpage.HrDetailActivity;
import com.zensatix.orangeday.main.detailpage.OxDetailActivity;
import com.zensatix.orangeday.main.detailpage.PressureDetailActivity;
import com.zensatix.orangeday.main.detailpage.TempDetailActivity;
import com.zensatix.orangeday.main.detailpage.bpressure.BPDetailActivity;
import com.zensatix.orangeday.main.detailpage.kcal.KcalDetailActivity;
import com.zensatix.orangeday.main.detailpage.sleep.SleepDetailActivity;
import com.zensatix.orangeday.main.detailpage.step.StepDetailActivity;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.google.gson.Gson;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied: the caller's list is what positions index into, so changes to
     * it must be followed by a RecyclerView notify call before the next bind.
     */
    private List<MainDataInfo> infoList;
    /**
     * Set only through setOnMainItemClickListener; every card tap calls it.
     */
    private MainItemClick itemClick;

    public MainAdapter(Context context, List<MainDataInfo> list) {
        mContext = context;
        infoList = list;
    }

    // Detail page per view type, indexed by MainDataInfo.getViewType()
    private Class[] activity = {
            HrDetailActivity.class, SleepDetailActivity.class, OxDetailActivity.class,
            PressureDetailActivity.class, BPDetailActivity.class, TempDetailActivity.class,
            EmotionActivity.class, StepDetailActivity.class, KcalDetailActivity.class
    };

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored and every card inflates the same item_main layout, so a holder
        // created for one card type can later be bound to another.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_main, parent, false);
        MainViewHolder holder = new MainViewHolder(inflate);
        return holder;
    }

    /**
     * Each case writes only the views it needs. Recycled holders keep text from their last bind,
     * so every case writes both the value and the time field to avoid showing stale values from
     * another card.
     */
    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // The branch key is the item's own view type, not the RecyclerView view type; a type
        // outside 0 to 8 matches no case and leaves the value and date texts as the holder last
        // had them.
        switch (infoList.get(position).getViewType()) {
            case 0:
                // Heart rate: the last chart entry supplies the shown value and date. The value is
                // followed by the text_normal_hr_unit string, and only the number is passed as the
                // sized part with factor 1.78f; for a last value of 72 the text is 72 plus the
                // unit, with 72 as the sized part.
                if (infoList.get(position).getChartInfoList() != null && infoList.get(position).getChartInfoList().size() > 0) {
                    ChartInfo chartInfo = infoList.get(position).getChartInfoList().get(0);
                    ChartInfo chartInfo1 = infoList.get(position).getChartInfoList().get(infoList.get(position).getChartInfoList().size() - 1);
                    String hr1 = FDTimeUtil.getSwitchHoureMin(chartInfo.getTimestamp());
                    String hr2 = FDTimeUtil.getSwitchHoureMin(chartInfo1.getTimestamp());
                    TextSpannableUtils.setPartRelativeSize(mContext, chartInfo1.getValue() + mContext.getResources().getString(R.string.text_normal_hr_unit), chartInfo1.getValue() + "", 1.78f, holder.item_health_value);
                    holder.item_health_time.setText(FDTimeUtil.switchYMD(chartInfo1.getTimestamp(), "MM/dd"));
                } else {
                    holder.item_health_time.setText("");
                    holder.item_health_value.setText(mContext.getString(R.string.no_data, mContext.getResources().getString(R.string.sync_in_2)));
                }

                break;
            case 1:
                List<ChartInfo> chartInfoList3 = infoList.get(position).getChartInfoList();
                // Sleep: the duration comes from the first entry's getSleepTotal, split by
                // FDTimeUtil.getHoureAndMin into an hours part and a minutes part, each followed
                // by its label. The date comes from the last entry's timestamp.
                if (chartInfoList3 != null && chartInfoList3.size() > 0) {
                    ChartInfo chartInfo = chartInfoList3.get(0);
                    ChartInfo chartInfo1 = chartInfoList3.get(chartInfoList3.size() - 1);
                    long start = chartInfo.getTimestamp();
                    long end = chartInfo1.getTimestamp();
                    long total = chartInfo.getSleepTotal();
                    String startTime = FDTimeUtil.convertUTCToUser(start, "HH:mm");
                    String endTime = FDTimeUtil.convertUTCToUser(end, "HH:mm");
                    String sleep = FDTimeUtil.getHoureAndMin(total, "h") + mContext.getResources().getString(R.string.text_hour_1) + FDTimeUtil.getHoureAndMin(total, "m") + mContext.getResources().getString(R.string.text_min_1);
                    TextSpannableUtils.setPartRelativeSize(mContext, sleep, mContext.getResources().getString(R.string.text_hour_1), FDTimeUtil.getHoureAndMin(total, "h"), FDTimeUtil.getHoureAndMin(total, "m"), mContext.getResources().getColor(R.color.black), 1.78f, holder.item_health_value);
                    holder.item_health_time.setText(FDTimeUtil.switchYMD(end, "MM/dd"));
                } else {
                    holder.item_health_time.setText("");
                    holder.item_health_value.setText(mContext.getString(R.string.no_data, mContext.getResources().getString(R.string.sync_in_5)));
                }
                break;
            case 2:
                List<ChartInfo> chartInfoList2 = infoList.get(position).getChartInfoList();
                // Blood oxygen: the last entry's value with a percent sign appended; the number
                // alone is the sized part.
                if (chartInfoList2 != null && chartInfoList2.size() > 0) {
                    ChartInfo chartInfo1 = chartInfoList2.get(chartInfoList2.size() - 1);
                    TextSpannableUtils.setPartRelativeSize(mContext, chartInfo1.getValue() + "%", chartInfo1.getValue() + "", 1.78f, holder.item_health_value);
                    holder.item_health_time.setText(FDTimeUtil.switchYMD(chartInfo1.getTimestamp(), "MM/dd"));
                } else {
                    holder.item_health_time.setText("");
                    holder.item_health_value.setText(mContext.getString(R.string.no_data, mContext.getResources().getString(R.string.sync_in_3)));
                }
                break;
            case 3:
                // Pressure: the last entry's value with no unit, so the full text and the sized
                // part are the same string.
                if (infoList.get(position).getChartInfoList() != null && infoList.get(position).getChartInfoList().size() > 0) {
                    ChartInfo chartInfo = infoList.get(position).getChartInfoList().get(infoList.get(position).getChartInfoList().size() - 1);
                    TextSpannableUtils.setPartRelativeSize(mContext, chartInfo.getValue() + "", chartInfo.getValue() + "", 1.78f, holder.item_health_value);
                    holder.item_health_time.setText(FDTimeUtil.switchYMD(chartInfo.getTimestamp(), "MM/dd"));
                } else {
                    holder.item_health_time.setText("");
                    holder.item_health_value.setText(mContext.getString(R.string.no_data, mContext.getResources().getString(R.string.sync_in_6)));
                }
                break;
            case 4:
                // Blood pressure reads the first entry, not the last, and the click handler below
                // picks the same entry for type 4. Value and low value are joined with a dash, so
                // 120 and 80 give 120-80 followed by the text_normal_bl_unit string, with 120-80
                // as the sized part.
                if (infoList.get(position).getChartInfoList() != null && infoList.get(position).getChartInfoList().size() > 0) {
                    ChartInfo chartInfo = infoList.get(position).getChartInfoList().get(0);
                    TextSpannableUtils.setPartRelativeSize(mContext, chartInfo.getValue() + "-" + chartInfo.getLowvalue() + mContext.getResources().getString(R.string.text_normal_bl_unit), chartInfo.getValue() + "-" + chartInfo.getLowvalue(), 1.78f, holder.item_health_value);
                    holder.item_health_time.setText(FDTimeUtil.switchYMD(chartInfo.getTimestamp(), "MM/dd"));
                } else {
                    holder.item_health_time.setText("");
                    holder.item_health_value.setText(mContext.getString(R.string.no_data, mContext.getResources().getString(R.string.sync_in_4)));
                }
                break;
            case 5:
                // This branch needs more than two entries. It shows the latest value with a "C"
                // unit and its date; otherwise the date is cleared and a no-data text is shown.
                if (infoList.get(position).getChartInfoList() != null && infoList.get(position).getChartInfoList().size() > 2) {
                    ChartInfo chartInfo = infoList.get(position).getChartInfoList().get(0);
                    ChartInfo chartInfo1 = infoList.get(position).getChartInfoList().get(infoList.get(position).getChartInfoList().size() - 1);
                    String tempMin = FDTimeUtil.getSwitchHoureMin(chartInfo.getTimestamp());
                    String tempMax = FDTimeUtil.getSwitchHoureMin(chartInfo1.getTimestamp());
                    TextSpannableUtils.setPartRelativeSize(mContext, chartInfo1.getValue() + "C", chartInfo1.getValue() + "", 1.78f, holder.item_health_value);
                    holder.item_health_time.setText(FDTimeUtil.switchYMD(chartInfo1.getTimestamp(), "MM/dd"));
                } else {
                    holder.item_health_time.setText("");
                    // Shows text_refresh_time_no rather than the no_data format used by types 0 to
                    // 4.
                    holder.item_health_value.setText(mContext.getResources().getString(R.string.text_refresh_time_no));
                }
                break;
            case 6:
                // Emotion: the last entry's emotion code picks one of three string resources, each
                // passed as both the full text and the sized part.
                if (infoList.get(position).getChartInfoList() != null && infoList.get(position).getChartInfoList().size() > 0) {
                    List<ChartInfo> chartInfoList = infoList.get(position).getChartInfoList();
                    ChartInfo chartInfo = chartInfoList.get(0);
                    ChartInfo chartInfo1 = chartInfoList.get(chartInfoList.size() - 1);
                    String emoStart = FDTimeUtil.getSwitchHoureMin(chartInfo.getTimestamp());
                    String emoEnd = FDTimeUtil.getSwitchHoureMin(chartInfo1.getTimestamp());
                    // The date is written before the emotion switch, so it is shown even when the
                    // code falls to the default case.
                    holder.item_health_time.setText(FDTimeUtil.switchYMD(chartInfo1.getTimestamp(), "MM/dd"));
                    // Emotion codes are 0, 1 and 2. Any other code clears the value text.
                    switch (chartInfo1.getEmotionType()) {
                        case 0:
                            TextSpannableUtils.setPartRelativeSize(mContext, mContext.getResources().getString(R.string.emotion_passive), mContext.getResources().getString(R.string.emotion_passive), 1.78f, holder.item_health_value);
                            break;
                        case 1:
                            TextSpannableUtils.setPartRelativeSize(mContext, mContext.getResources().getString(R.string.emotion_gentle), mContext.getResources().getString(R.string.emotion_gentle), 1.78f, holder.item_health_value);
                            break;
                        case 2:
                            TextSpannableUtils.setPartRelativeSize(mContext, mContext.getResources().getString(R.string.emotion_positive), mContext.getResources().getString(R.string.emotion_positive), 1.78f, holder.item_health_value);
                            break;
                        default:
                            holder.item_health_value.setText("");
                            break;
                    }
                } else {
                    holder.item_health_time.setText("");
                    holder.item_health_value.setText(mContext.getResources().getString(R.string.text_refresh_time_no));
                }
                break;
            case 7:
                MainDataInfo mainDataInfo = infoList.get(position);
                // Steps and calories read the item's own time and value instead of the chart list,
                // and the date is written even when the value is zero.
                holder.item_health_time.setText(FDTimeUtil.switchYMD(mainDataInfo.getTime(), "MM/dd"));
                // A step value of exactly 0 counts as no data and shows the no_data text with
                // sync_in_1.
                if (mainDataInfo.getValue() == 0) {
                    holder.item_health_value.setText(mContext.getString(R.string.no_data, mContext.getResources().getString(R.string.sync_in_1)));
                } else {
                    TextSpannableUtils.setPartRelativeSize(mContext, mainDataInfo.getValue() + mContext.getResources().getString(R.string.step_unit), mainDataInfo.getValue() + "", 1.78f, holder.item_health_value);
                }
                break;
            case 8:
                MainDataInfo mainDataInfoKcal = infoList.get(position);
                holder.item_health_time.setText(FDTimeUtil.switchYMD(mainDataInfoKcal.getTime(), "MM/dd"));
                // A calorie value of exactly 0 counts as no data and shows the no_data text with
                // the calories label.
                if (mainDataInfoKcal.getmFValue() == 0) {
                    holder.item_health_value.setText(mContext.getString(R.string.no_data, mContext.getResources().getString(R.string.bracelet_interface_calories)));
                } else {
                    // formatNumberRepairZero is called twice with the same value and 2, so the
                    // full text and its sized part hold the same number string.
                    TextSpannableUtils.setPartRelativeSize(mContext, StepUtil.formatNumberRepairZero(mainDataInfoKcal.getmFValue(), 2) + mContext.getResources().getString(R.string.step_kcal_unit), StepUtil.formatNumberRepairZero(mainDataInfoKcal.getmFValue(), 2) + "", 1.78f, holder.item_health_value);
                }
                break;
        }

        // Title and icon are set after the switch for every item, whatever its type.
        holder.item_health_type_name.setText(infoList.get(position).getTitle());
        holder.item_health_icon.setImageResource(infoList.get(position).getIcon());

        // The listener reads the item at the position given to this bind when the card is tapped.
        holder.view.setOnClickListener(v -> {
            MainDataInfo mainDataInfo = infoList.get(position);
            // The fallback time is the current moment in whole seconds (milliseconds divided by
            // 1000). It stands when the chart list is null or empty.
            long time = System.currentTimeMillis() / 1000;
            long finalTime = time;
            List<ChartInfo> chartInfoList = mainDataInfo.getChartInfoList();
            Log.e("", "onBindViewHolder: " + new Gson().toJson(chartInfoList));
            // Day start of the shown record: first entry for blood pressure, last entry otherwise
            if (chartInfoList != null && chartInfoList.size() > 0) {
                ChartInfo chartInfo = null;
                if (mainDataInfo.getViewType() == 4) {
                    chartInfo = chartInfoList.get(0);
                } else {
                    chartInfo = chartInfoList.get(chartInfoList.size() - 1);
                }
                finalTime = FDTimeUtil.getTimesmorning(chartInfo.getTimestamp());
            }
            // Steps (7) and calories (8) always pass their item's getTime and ignore finalTime;
            // every other type passes finalTime.
            long intentTime = mainDataInfo.getViewType() == 7 || mainDataInfo.getViewType() == 8 ? mainDataInfo.getTime() : finalTime;
            // Looks up the detail class by view type in the nine-entry activity array, so only
            // types 0 to 8 can be handled here.
            itemClick.onMainItemClick(mainDataInfo.getViewType(), mainDataInfo.getChartInfoList(), holder.view, activity[mainDataInfo.getViewType()], intentTime);
        });
    }


    /**
     * Caches the card's views once per inflated layout so binds do not repeat findViewById.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView item_health_icon;
        private TextView item_health_type_name;
        private TextView item_health_value;
        private TextView item_health_time;
        private CustomTextView item_hr_txt_tips;

        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            item_health_icon = view.findViewById(R.id.item_health_icon);
            item_health_type_name = view.findViewById(R.id.item_health_type_name);
            item_health_value = view.findViewById(R.id.item_health_value);
            item_health_time = view.findViewById(R.id.item_health_time);

        }
    }

    @Override
    public int getItemCount() {
        // One card per entry in the caller's list.
        return infoList.size();
    }


    /**
     * Receives the card type, its chart list, the tapped card view, the detail activity class and
     * the computed time; the adapter itself starts nothing.
     */
    public interface MainItemClick {
        void onMainItemClick(int type, List<ChartInfo> chartInfoList, View view, Class activity, long time);
    }

    public void setOnMainItemClickListener(MainItemClick listener) {
        itemClick = listener;
    }
}
