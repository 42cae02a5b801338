/*
 * Binds a list of health cards into a RecyclerView, one item_health_card row per entry. Row taps
 * go to an optional listener along with the row's position and card. The constructor keeps the
 * given list itself rather than a copy, so later changes to that list are what gets shown.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.HealthCardInfo;

import java.util.List;

public class HealthCardAdapter extends RecyclerView.Adapter<HealthCardAdapter.HealthCardViewHolder> {

    private List<HealthCardInfo> mHealthCardInfoList;
    private Context mContext;
    /**
     * This listener is optional; taps are dropped while it is null.
     */
    private IHealthCardClick iHealthCardClick;

    public void setOnHealthCardClickListener(IHealthCardClick iHealthCardClick){
        this.iHealthCardClick = iHealthCardClick;
    }
    public interface IHealthCardClick{
        void onHealthCardClick(int position, HealthCardInfo healthCardInfo);
    }

    public HealthCardAdapter(Context mContext, List<HealthCardInfo> mHealthCardInfoList) {
        this.mContext = mContext;
        this.mHealthCardInfoList = mHealthCardInfoList;
    }


    @Override
    public HealthCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_health_card,parent,false);
        HealthCardViewHolder cardViewHolder = new HealthCardViewHolder(view);
        return cardViewHolder;
    }

    @Override
    public void onBindViewHolder(HealthCardViewHolder holder, int position) {
        // Only the name is bound. The icon, time and value views are found in the holder but left
        // as inflated.
        HealthCardInfo healthCardInfo = mHealthCardInfoList.get(position);
        //设置显示类型
        holder.item_health_type_name.setText(healthCardInfo.getHealthName());
        // Each bind sets a new listener that replaces the one from the row's earlier position, so
        // a tap reports the position from the latest bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iHealthCardClick != null){
                    iHealthCardClick.onHealthCardClick(position,healthCardInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read here.
        return mHealthCardInfoList.size();
    }

    class HealthCardViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView item_health_icon;
        private TextView item_health_type_name;
        private TextView item_health_time;
        private TextView item_health_value;

        /**
         * The row's views are looked up once per holder, so later binds reuse them without
         * searching again.
         */
        public HealthCardViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            item_health_icon = itemView.findViewById(R.id.item_health_icon);
            item_health_type_name = view.findViewById(R.id.item_health_type_name);
            item_health_time = view.findViewById(R.id.item_health_time);
            item_health_value = view.findViewById(R.id.item_health_value);
        }
    }
}
