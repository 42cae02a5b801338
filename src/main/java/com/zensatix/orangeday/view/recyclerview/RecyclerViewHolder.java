/*
 * Wraps an item view and keeps its own reference to it, which the adapter uses to attach click
 * handlers.
 */
package com.zensatix.orangeday.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private View view;
    public RecyclerViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    public View getView() {
        return view;
    }
}
