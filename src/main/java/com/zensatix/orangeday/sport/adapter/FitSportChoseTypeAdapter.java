/*
 * Lists the fit sport type names from the fit_sport_type string array and highlights the row at
 * selectPosition with a visible mark and light text. Taps are reported through
 * SelectSportTypeCallback. The owner sets the callback and calls setSelectPosition to move the
 * highlight.
 */
package com.zensatix.orangeday.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.tools.CommonUtils;

public class FitSportChoseTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds 9 null entries until onCreateViewHolder replaces it with the resource array, so
     * getItemCount reports 9 before any holder exists.
     */
    private String[] sportTypeList = new String[9];
    private int selectPosition = 0;
    private Context mContext;
    private SelectSportTypeCallback callback;

    public FitSportChoseTypeAdapter(Context context){
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_sport_fit_info, parent, false);
        // The array is reloaded on every holder creation; it is the same resource each time.
        sportTypeList = mContext.getResources().getStringArray(R.array.fit_sport_type);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MyHolder viewHolder = (MyHolder) holder;
        viewHolder.tv_sport.setText(sportTypeList[i]);
        if(selectPosition == i) {
            viewHolder.view_mark.setVisibility(View.VISIBLE);
            viewHolder.tv_sport.setTextColor(mContext.getResources().getColor(R.color.text_color_light, null));
        } else {
            viewHolder.view_mark.setVisibility(View.INVISIBLE);
            viewHolder.tv_sport.setTextColor(mContext.getResources().getColor(R.color.text_color_dark, null));
        }

        // Taps are dropped when isFastDoubleClick reports a repeat or when no callback is set. The
        // adapter never changes selectPosition itself, so the callback owner must call
        // setSelectPosition to move the highlight.
        viewHolder.ll_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()){
                    if(callback != null) callback.onSelect(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return sportTypeList.length;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the row positions.
        return position;
    }

    /**
     * Rebinds every row so the old highlight is cleared and the new one drawn; any int is
     * accepted, and a value outside the list highlights no row.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public void setOnSelectCallback(SelectSportTypeCallback callback) {
        this.callback = callback;
    }

    class MyHolder extends RecyclerView.ViewHolder{

        private LinearLayout ll_sport;
        private TextView tv_sport;
        private View view_mark;

        public MyHolder(View itemView) {
            super(itemView);
            ll_sport = (LinearLayout) itemView.findViewById(R.id.ll_sport_fit);
            tv_sport = (TextView) itemView.findViewById(R.id.tv_sport_fit);
            view_mark = itemView.findViewById(R.id.view_mark_fit);
        }
    }

    public interface SelectSportTypeCallback {
        void onSelect(int position);
    }
}
