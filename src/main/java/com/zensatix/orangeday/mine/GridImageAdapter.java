/*
 * Backs a RecyclerView grid of picked media. Each picture cell shows the compressed path when
 * there is one, otherwise the original path, plus a delete mark. An extra add cell sits at
 * position list.size() while fewer than selectMax items are listed. Cells are made square from the
 * RecyclerView's inner width divided by the grid's span count. Deleting edits the list directly,
 * refreshes the positions that follow and then tells the delete listener, so the caller's list
 * changes too.
 */
package com.zensatix.orangeday.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Square cells of the chosen pictures, each with a delete mark, and an "add" cell at the end while
 * fewer than selectMax are chosen.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1, TYPE_PICTURE = 2;
    private final Context context;
    private final onAddPicClickListener addListener;
    /**
     * setList keeps the caller's list, so edits made on either side are shared and become visible
     * after a notify.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;
    private OnItemDeleteListener deleteListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /** Called after a picture was removed with its delete mark. */
    public interface OnItemDeleteListener {
        void onItemDelete();
    }

    public GridImageAdapter(Context context, onAddPicClickListener addListener) {
        this.context = context;
        this.addListener = addListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /** Shows this list (kept, not copied). */
    public void setList(List<LocalMedia> list) {
        this.list = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<LocalMedia> getData() {
        return list;
    }

    /** Removes from the list only; the caller notifies. */
    public void remove(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < list.size()) list.remove(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give four items, the add cell being at 3. Nine pictures
        // give nine items and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position equals list.size() only when getItemCount added the extra cell.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.mods_item_grid_image, parent, false);
        RecyclerView rv = (RecyclerView) parent;
        // With an inner width of 1080 px and span count 3, each cell is 360 px tall. Before the
        // first measure the width is 0, and the layout's own height stays.
        int width = rv.getMeasuredWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        if (width > 0 && rv.getLayoutManager() instanceof GridLayoutManager) {
            item.getLayoutParams().height = width / ((GridLayoutManager) rv.getLayoutManager()).getSpanCount();
        }
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            // INVISIBLE rather than GONE, so the add cell keeps the same layout as picture cells.
            holder.delete.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> addListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideEngine.createGlideEngine().loadGridImage(context, path, holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // The position is read at click time, because earlier deletes shift the positions that
            // were bound.
            int index = holder.getAdapterPosition();
            // NO_POSITION happens while a layout is pending, and list.size() would be the add
            // cell; both are ignored.
            if (index == RecyclerView.NO_POSITION || index >= list.size()) return;
            list.remove(index);
            notifyItemRemoved(index);
            // Rebinding runs from the removed index to the end, and the +1 covers the add cell,
            // which can reappear once the list drops below selectMax.
            notifyItemRangeChanged(index, list.size() + 1);
            if (deleteListener != null) deleteListener.onItemDelete();
        });
        holder.itemView.setOnClickListener(v -> {
            // The listener can receive NO_POSITION (-1) if the item is mid-layout.
            if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image, delete;

        ViewHolder(View item) {
            super(item);
            image = item.findViewById(R.id.mods_iv_image);
            delete = item.findViewById(R.id.mods_iv_delete);
        }
    }
}
