/*
 * Shows a list of sport modes as text rows and reports taps to a listener. The caller passes the
 * list to the constructor, registers an OnSportPopClick and calls setSelect to move the highlight.
 * Each bind compares the row's position with flag to pick the text color, and hides the divider on
 * the last row only.
 */
package com.zensatix.orangeday.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.SportUtil;
import com.yc.utesdk.bean.SportsModeInfo;

import java.util.List;

public class SportPopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<SportsModeInfo> sportsModeInfoList;
    private OnSportPopClick click;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelect is called.
     */
    private int flag = 0;

    public SportPopAdapter(Context mContext, List<SportsModeInfo> sportsModeInfoList) {
        this.mContext = mContext;
        this.sportsModeInfoList = sportsModeInfoList;
    }

    public void setOnSportPopClickListener(OnSportPopClick click){
        this.click = click;
    }

    public interface OnSportPopClick{
        /**
         * Receives the tapped adapter position and that item's getSportsMode value, not an index
         * into any other list.
         */
        void onPopClick(int position, int sportId);
    }

    @NonNull
    @Override
    public SportPopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sport_pop,parent,false);

        return new SportPopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SportPopViewHolder sportPopViewHolder = (SportPopViewHolder) holder;


        sportPopViewHolder.mTextView.setText(SportUtil.getSportType(sportsModeInfoList.get(position).getSportsMode()));

        //初始化
        sportPopViewHolder.lineView.setVisibility(View.VISIBLE);

        // Both branches set a color, so a recycled holder never keeps the text_red1 highlight from
        // an earlier position.
        if (flag == position) {
            sportPopViewHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_red1, null));
        }else {
            sportPopViewHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color, null));
        }

        if (position == sportsModeInfoList.size() - 1){
            sportPopViewHolder.lineView.setVisibility(View.INVISIBLE);
        }

        // The listener passes the position and sport mode as they were when this row was bound.
        holder.itemView.setOnClickListener(view -> {
            //回传位置和运动方式
            click.onPopClick(position, sportsModeInfoList.get(position).getSportsMode());
        });

    }


    @Override
    public int getItemCount() {
        return sportsModeInfoList.size();
    }

    class SportPopViewHolder extends RecyclerView.ViewHolder{
        private View itemView;
        private View lineView;
        private TextView mTextView;
        public SportPopViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            lineView = itemView.findViewById(R.id.item_sport_pop_line);
            mTextView = this.itemView.findViewById(R.id.item_sport_pop_tv);
        }
    }

    /**
     * Rebinds every row, so both the old and the new highlighted rows are redrawn. For example,
     * setSelect(2) after 0 turns row 0 back to text_color and row 2 to text_red1.
     */
    public void setSelect(int flag){
        this.flag = flag;
        notifyDataSetChanged();
    }
}
