/*
 * Lists the user's saved watch faces through a BaseAdapter. Each WatchInfo carries a JSON string
 * that is parsed into a DialInfo to get the preview image URL. One edit flag, set with setIsEdit,
 * switches every row between its normal look and its edit look. The edit look shows a delete icon
 * and changes the label's text, colour and background. Taps on the preview or on the delete icon
 * pass the row position to the registered callback.
 */
package com.zensatix.orangeday.device.dial.fit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.device.dial.uitls.BitmapUtil;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.orangeday.entity.fit.DialInfo;
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的表盘
 * */
public class FitMyWatchFaceAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount is zero before setWatchList is called; a list passed in is kept by
     * reference.
     */
    private List<WatchInfo> watchList = new ArrayList<>();
    private boolean isEditFace;
    /**
     * Starts at -1; refreshPosition overwrites it and redraws the list.
     */
    private int indexPosition = -1;

    public FitMyWatchFaceAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return watchList.size();
    }

    @Override
    public Object getItem(int i) {
        return watchList.get(i);
    }

    /**
     * A null argument leaves the current list in place, but the redraw still runs.
     */
    public void setWatchList(List<WatchInfo> watchList) {
        if (watchList != null) {
            this.watchList = watchList;
        }
        notifyDataSetChanged();
    }

    public void setIsEdit(boolean isEdit) {
        this.isEditFace = isEdit;
        notifyDataSetChanged();
    }
    public void refreshPosition(int position) {
        this.indexPosition = position;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        WatchInfo watchInfo = watchList.get(position);
        // The stored JSON is parsed again on every getView call, only to reach the image URL.
        DialInfo dialInfo = new Gson().fromJson(watchInfo.getWatchInfo(), DialInfo.class);
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, and its holder is kept as the view tag, so
            // recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_watch_face_fit, null);
            holder = new ViewHolder();
            holder.ivBiaoPan = convertView.findViewById(R.id.iv_my_watch);
            holder.imgEdit =  convertView.findViewById(R.id.img_edit);
            holder.tvEdit = convertView.findViewById(R.id.tv_my_watch_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without a network, the image is not loaded and is cleared, so a recycled view does not
        // keep the previous item's picture.
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            BitmapUtil.loadBitmap(AppConfig.mContext, dialInfo.getImgUrl(), holder.ivBiaoPan);
        } else {
            holder.ivBiaoPan.setImageDrawable(null);
        }
        // The flag applies to all rows. In edit mode the delete icon shows and the label reads
        // cancel. Otherwise the icon is INVISIBLE, which keeps its space, and the label reads
        // edit.
        if (isEditFace) {
            holder.imgEdit.setVisibility(View.VISIBLE);
            holder.tvEdit.setText(mContext.getResources().getString(R.string.cancel));
            holder.tvEdit.setTextColor(mContext.getResources().getColor(R.color.text_color, null));
            holder.tvEdit.setBackgroundResource(R.drawable.my_watch_not_edit_bg);
        } else {
            holder.imgEdit.setVisibility(View.INVISIBLE);
            holder.tvEdit.setText(mContext.getResources().getString(R.string.edit));
            holder.tvEdit.setTextColor(mContext.getResources().getColor(R.color.text_select_color, null));
            holder.tvEdit.setBackgroundResource(R.drawable.my_watch_edit_bg);
        }

        holder.ivBiaoPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the entry's own isEdit() flag, not the adapter-wide isEditFace, and
                // does nothing when no callback is set.
                if (callback != null && !watchInfo.isEdit()) {
                    callback.updateWatchFace(position);
                }
            }
        });
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position in watchList of the row whose delete icon was tapped.
                callback.deleteWatchFace(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivBiaoPan;
        ImageView imgEdit;
        TextView tvEdit;
    }

    public void setOnClickListener(onMyWatchFaceClick callback) {
        this.callback = callback;
    }
    /**
     * Both methods receive the row's index in watchList, as captured when the row was last bound.
     */
    public interface onMyWatchFaceClick {
        public void updateWatchFace(int position);
        public void deleteWatchFace(int position);
    }

    private onMyWatchFaceClick callback;

    /**
     * Item ids are the row positions, so they shift when the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
