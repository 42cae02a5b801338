/*
 * Supplies RecyclerView items for an int array of drawable resource ids, one item per entry, each
 * inflated from item_operation_guide and filled by Glide with DiskCacheStrategy.ALL.
 */
package com.zensatix.orangeday.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zensatix.orangeday.R;

public class ViewPage2Adapter extends RecyclerView.Adapter{
    private String TAG = "ViewPage2Adapter";

    private Context mContext;

    private int[] mImages;

    /**
     * Keeps the given array as passed; a null array yields zero items.
     */
    public ViewPage2Adapter(Context context, int[] images) {
        mContext = context;
        mImages = images;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_guide, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds MyViewHolder; Glide is bound to
        // mContext rather than to the item view.
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        Glide.with(mContext)
                .load(mImages[position])
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(myViewHolder.imgOperationGuide);
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.length;
    }

    /**
     * Caches the page's only ImageView, so binding skips the lookup.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgOperationGuide;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgOperationGuide = itemView.findViewById(R.id.img_operation_guide);
        }
    }
}
