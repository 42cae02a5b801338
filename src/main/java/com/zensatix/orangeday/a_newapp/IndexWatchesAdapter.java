/*
 * Shows a list of IndexWatchesInfo entries as rows in a RecyclerView. Each row is inflated from
 * item_index_watches. The view holder looks up its background image, icon, name and tips views
 * once per inflated row. Binding then copies one entry's two drawable resource ids and two strings
 * into those views. The list passed to the constructor is kept by reference and read on every bind
 * and count, so the caller must notify the adapter after changing it.
 */
package com.zensatix.orangeday.a_newapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;

import java.util.List;

public class IndexWatchesAdapter extends RecyclerView.Adapter<IndexWatchesAdapter.IndexWatchesViewHolder>{
    private Context mContext;
    private List<IndexWatchesInfo> mIndexWatchesInfoList;

    public IndexWatchesAdapter(Context context, List<IndexWatchesInfo> indexWatchesInfoList){
        this.mContext = context;
        this.mIndexWatchesInfoList = indexWatchesInfoList;
    }

    @NonNull
    @Override
    public IndexWatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_index_watches, parent, false);
        return new IndexWatchesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndexWatchesViewHolder holder, int position) {
        // position is always below getItemCount(), so get() stays within the list.
        IndexWatchesInfo bean_item = mIndexWatchesInfoList.get(position);
        // getWatchBg and getWatchIcon hold drawable resource ids, not images, so setImageResource
        // loads them.
        holder.item_index_bg.setImageResource(bean_item.getWatchBg());
        holder.item_index_watch_icon.setImageResource(bean_item.getWatchIcon());
        holder.item_index_watch_name.setText(bean_item.getWatchesName());
        holder.item_index_watch_tips.setText(bean_item.getWatchTips());
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list.
        return mIndexWatchesInfoList.size();
    }

    class IndexWatchesViewHolder extends RecyclerView.ViewHolder{
        private View view;

        private ImageView item_index_bg;

        private ImageView item_index_watch_icon;
        private TextView item_index_watch_name;

        private TextView item_index_watch_tips;

        public IndexWatchesViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            // The lookups happen once here, so binding does not search the row again for each
            // position.
            item_index_bg = (ImageView)itemView.findViewById(R.id.item_index_bg);

            item_index_watch_icon = (ImageView)this.view.findViewById(R.id.item_index_watch_icon);
            item_index_watch_name = (TextView)this.view.findViewById(R.id.item_index_watch_name);
            item_index_watch_tips = (TextView)this.view.findViewById(R.id.item_index_watch_tips);

        }
    }

}
