/*
 * Shows a list of SportsModeInfo entries as tappable rows and highlights the row at selectPosition
 * with a visible mark and the selected text colour. setSportInfoArrayList copies the given entries
 * into the adapter's own list, and every change redraws all rows through notifyDataSetChanged. A
 * tap is only reported to the registered SelectSportTypeCallback; the highlight moves only when
 * setSelectPosition is called.
 */
package com.zensatix.orangeday.sport.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.yc.utesdk.bean.SportsModeInfo;

import java.util.ArrayList;
import java.util.List;

public class SportMoreChoseTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter and refilled in place by setSportInfoArrayList, so later changes to the
     * caller's list do not show here.
     */
    private List<SportsModeInfo> sportInfoList = new ArrayList<>();
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted before any selection; an index outside the list
     * highlights no row.
     */
    private int selectPosition = 0;

    public SportMoreChoseTypeAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_sport_info, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MyHolder myHolder = (MyHolder) holder;
        SportsModeInfo sportsModeInfo = sportInfoList.get(position);

        myHolder.tv_sport.setText(SportUtil.getSportType(sportsModeInfo.getSportsMode()));

        // Both branches set visibility and colour because holders are recycled, and a reused row
        // would otherwise keep the previous row's highlight.
        if (selectPosition == position) {
            myHolder.view_mark.setVisibility(View.VISIBLE);
            myHolder.tv_sport.setTextColor(mContext.getResources().getColor(R.color.text_select, null));
        } else {
            myHolder.view_mark.setVisibility(View.INVISIBLE);
            myHolder.tv_sport.setTextColor(mContext.getResources().getColor(R.color.text_unselect, null));
        }

        // A new listener is bound on each bind and captures that bind's position; this stays
        // correct because every data or selection change rebinds all rows.
        myHolder.ll_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated rapid taps, as judged by CommonUtils.isFastDoubleClick, are dropped
                // before the callback runs.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The tap does not change selectPosition; the receiver must call setSelectPosition
                // for the highlight to follow.
                if (callback != null) {
                    callback.onSelect(sportsModeInfo, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sportInfoList.size();
    }

    /**
     * A null argument makes addAll throw after the old entries have already been cleared.
     */
    public void setSportInfoArrayList(List<SportsModeInfo> sportArrayList) {
        sportInfoList.clear();
        sportInfoList.addAll(sportArrayList);
        notifyDataSetChanged();
    }

    /**
     * No range check; see selectPosition for out-of-range values.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_sport;
        private TextView tv_sport;
        private View view_mark;

        public MyHolder(View view) {
            super(view);
            ll_sport = view.findViewById(R.id.ll_sport);
            tv_sport = view.findViewById(R.id.tv_sport);
            view_mark = view.findViewById(R.id.view_mark);
        }
    }

    private SelectSportTypeCallback callback;

    public void setOnSelectCallback(SelectSportTypeCallback callback) {
        this.callback = callback;
    }

    public interface SelectSportTypeCallback {
        void onSelect(SportsModeInfo sportsModeInfo, int position);
    }

    /**
     * Row ids are just indexes, so an item's id changes whenever the list is reordered or
     * replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
