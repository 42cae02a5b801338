/*
 * Shows sport records grouped by month as expandable sections. Each section has a header and a
 * nested list of that group's records, driven by SportRecycleViewAdapter.
 * setSportRecordInfoArrayList replaces the groups and builds one open flag per group, with only
 * the first group expanded. Tapping a header flips that group's flag and changes its arrow and
 * nested list visibility directly, without a rebind. Later binds read the same flags, so the
 * expanded state survives scrolling and recycling.
 */
package com.zensatix.orangeday.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.sport.SportMonthInfo;

import java.util.ArrayList;
import java.util.List;

public class SportTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String TAG = SportTimeAdapter.class.getSimpleName();

    private Context mContext;
    private List<SportMonthInfo> infoList;
    /**
     * Holds one flag per group, in the same order as infoList: true means expanded. It stays null
     * until the setter runs, and until then infoList is empty, so no row is bound.
     */
    private List<Boolean> isOpenList;

    public SportTimeAdapter(Context context) {
        this.mContext = context;
        infoList = new ArrayList<>();
    }

    public void setSportRecordInfoArrayList(List<SportMonthInfo> infoList) {
        this.infoList = infoList;
        isOpenList =new ArrayList<>();
        // Builds one flag per group, first one true. For example, three groups give [true, false,
        // false].
        if (infoList != null && infoList.size() > 0){
            for (int i = 0; i < infoList.size(); i++){
                if (i == 0){
                    isOpenList.add(true);
                }else {
                    isOpenList.add(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sport_record_time, parent, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myViewHolder = (MyHolder) holder;
        final int index = position;
        final SportMonthInfo info = infoList.get(position);

        // Applies the stored state: sport_icon_top with a visible nested list when open,
        // sport_icon_bottom with the list gone when closed.
        if (isOpenList.get(position)) {
            myViewHolder.imgNext.setBackgroundResource(R.drawable.sport_icon_top);
            myViewHolder.recyclerView.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.imgNext.setBackgroundResource(R.drawable.sport_icon_bottom);
            myViewHolder.recyclerView.setVisibility(View.GONE);
        }

        myViewHolder.tvType.setText(info.getTimeText());

        // A new inner adapter and layout manager are made on every bind. This way a recycled
        // holder always shows the current group's records, not those of the group it showed
        // before.
        SportRecycleViewAdapter adapter = new SportRecycleViewAdapter(mContext);
        myViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myViewHolder.recyclerView.setAdapter(adapter);
        adapter.setSportInfoArrayList(info.getSportDetailInfoList());

        myViewHolder.llRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag for the bound index and then updates the views in place.
                // No notify call is needed, because the next bind reads the same flag.
                boolean isOpen = !isOpenList.get(index);

                isOpenList.set(index, isOpen);

                if (isOpen) {
                    myViewHolder.imgNext.setBackgroundResource(R.drawable.sport_icon_top);
                    myViewHolder.recyclerView.setVisibility(View.VISIBLE);
                }else {
                    myViewHolder.imgNext.setBackgroundResource(R.drawable.sport_icon_bottom);
                    myViewHolder.recyclerView.setVisibility(View.GONE);
                }
            }
        });

        //空的触摸监听，不拦截任何事件
        myViewHolder.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }


    @Override
    public int getItemCount() {
        return infoList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRecord;
        private TextView tvType;
        private ImageView imgNext;
        private RecyclerView recyclerView;

        public MyHolder(View view) {
            super(view);
            this.llRecord = view.findViewById(R.id.ll_sport_type_record_time);
            this.tvType = view.findViewById(R.id.tv_sport_record_time);
            this.imgNext = view.findViewById(R.id.img_sport_record_time_next);
            this.recyclerView = view.findViewById(R.id.sport_record_time_recycle_view);
        }
    }

}
