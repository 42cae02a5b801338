/*
 * Supplies image tiles to a RecyclerView that reports Integer.MAX_VALUE items, so each position
 * wraps onto the image arrays by modulo. In each cycle of the check-image array, the one slot
 * equal to index shows the checked image instead of the plain one. A tap reports the tapped
 * position, as a string, to the listener set through setmOnItemClickListener.
 */
package com.zensatix.orangeday.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";
    private Context mContext;
    private Integer[] mImgs;
    private Integer[] mCheckImgs;
    /**
     * Slot within each cycle that draws from mCheckImgs; it starts at 1, so the second tile of
     * every cycle shows checked until setIndex changes it.
     */
    private int index = 1;
    public RecyclerViewAdapter(Context context, Integer[] checkImgs, Integer[] imgs) {
        this.mContext = context;
        this.mImgs = imgs;
        this.mCheckImgs = checkImgs;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , String data);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_gallery_view, null);
        LinearLayout.LayoutParams methodLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each tile is one third of the screen width, e.g. 360 px on a 1080 px wide display.
        methodLayParams.width = mContext.getResources().getDisplayMetrics().widthPixels/3;
        view.setLayoutParams(methodLayParams);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ImageView static_image = holder.itemView.findViewById(R.id.img);
        // With 5 check images and index 1, positions 1, 6, 11 and so on take the checked image;
        // all others use mImgs.
        if (position % mCheckImgs.length == index ) {
            static_image.setImageResource(mCheckImgs[position % mCheckImgs.length]);
        }else {
            static_image.setImageResource(mImgs[position % mImgs.length]);
        }
        // The tag carries the position so the click handler can report it.
        holder.itemView.setTag(position);
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(view, view.getTag().toString());
                }
            }
        });
    }

    /**
     * Only stores the value; tiles show the new choice when they are next bound.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setmOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    // Effectively endless list; positions wrap around the image arrays.
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE ;
    }

}
