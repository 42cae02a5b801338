/*
 * Binds a list of saved watch-face records into rows, each showing a preview image, a delete icon
 * and an edit label. Each record holds a JSON string that is parsed into a WatchFaceOnlineOneInfo,
 * which supplies the preview address and shape. The host passes data through setWatchList,
 * switches edit mode with setIsEdit and registers a listener; each setter calls
 * notifyDataSetChanged so getView rebinds every visible row. Taps on a preview go to
 * updateWatchFace unless that record is flagged as being edited, and taps on the delete icon go to
 * deleteWatchFace.
 */
package com.zensatix.orangeday.device.dial.adapter;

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
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yc.utesdk.watchface.bean.WatchFaceOnlineOneInfo;

import java.util.ArrayList;
import java.util.List;

public class MyWatchFaceAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty, so the list shows no rows until the first setWatchList call.
     */
    private List<WatchInfo> watchList = new ArrayList<>();

    public MyWatchFaceAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stays null until setOnClickListener is called; until then preview taps are ignored.
     */
    private onMyWatchFaceClick callback;

    /**
     * A single flag that applies to every row, not to one record.
     */
    private boolean isEditFace;

    private int indexPosition = -1;

    @Override
    public int getCount() {
        return watchList.size();
    }

    @Override
    public Object getItem(int i) {
        return watchList.get(i);
    }

    /**
     * A null argument keeps the current list but still triggers a redraw. The list is stored by
     * reference, so later changes the caller makes appear after the next refresh.
     */
    public void setWatchList(List<WatchInfo> watchList) {
        if (watchList != null) {
            this.watchList = watchList;
        }
        notifyDataSetChanged();
    }


    /**
     * 是否编辑
     *
     * @param isEdit
     */
    public void setIsEdit(boolean isEdit) {
        isEditFace = isEdit;
        notifyDataSetChanged();
    }


    public void refreshPosition(int position) {
        indexPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        WatchInfo watchInfo = watchList.get(position);
        // The JSON is parsed again on every bind, including rebinds of recycled views, so a slow
        // or large record costs time while scrolling.
        WatchFaceOnlineOneInfo watchFaceOnlineOneInfo = new Gson().fromJson(watchInfo.getWatchInfo(), WatchFaceOnlineOneInfo.class);
        if (convertView == null) {
            // Passing a null parent means the layout parameters of the item's root element are not
            // applied by the inflater.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_watch_face, null);
            viewHolder = new ViewHolder();
            viewHolder.ivBiaoPan = convertView.findViewById(R.id.iv_my_watch);
            viewHolder.imgEdit = convertView.findViewById(R.id.img_edit);
            viewHolder.tvEdit = convertView.findViewById(R.id.tv_my_watch_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The preview loads only when the network is up; otherwise the image is cleared so a
        // recycled view does not show an earlier row's face.
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            BitmapUtil.loadBitmap(AppConfig.mContext, watchFaceOnlineOneInfo.getPreview(), viewHolder.ivBiaoPan);
        } else {
            viewHolder.ivBiaoPan.setImageDrawable(null);
        }
        // Any shape other than 2 clears the oval flag explicitly, because a recycled view may
        // still carry the previous row's setting.
        if (watchFaceOnlineOneInfo.getShape() == 2) {
            viewHolder.ivBiaoPan.setOval(true);
        } else {
            viewHolder.ivBiaoPan.setOval(false);
        }


        // In edit mode the delete icon is shown and the label reads "cancel"; otherwise the icon
        // is INVISIBLE, so it keeps its space, and the label reads "edit".
        if (isEditFace) {
            viewHolder.imgEdit.setVisibility(View.VISIBLE);
            viewHolder.tvEdit.setText(mContext.getResources().getString(R.string.cancel));
            viewHolder.tvEdit.setTextColor(mContext.getResources().getColor(R.color.text_color, null));
            viewHolder.tvEdit.setBackgroundResource(R.drawable.my_watch_not_edit_bg);
        } else {
            viewHolder.imgEdit.setVisibility(View.INVISIBLE);
            viewHolder.tvEdit.setText(mContext.getResources().getString(R.string.edit));
            viewHolder.tvEdit.setTextColor(mContext.getResources().getColor(R.color.text_select_color, null));
            viewHolder.tvEdit.setBackgroundResource(R.drawable.my_watch_edit_bg);
        }

        // Listeners are set again on every bind so they capture this row's position and record,
        // not those of the row the view was first built for.
        viewHolder.ivBiaoPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The record's own isEdit flag, separate from the adapter-wide edit mode,
                    // blocks the update callback.
                    if (!watchInfo.isEdit())
                        callback.updateWatchFace(position);
                }
            }
        });

        viewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No record flag is checked here; the icon is only shown while edit mode is on.
                callback.deleteWatchFace(position);
            }
        });


        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView imgEdit;
        RoundedImageView ivBiaoPan;
        TextView tvEdit;
    }

    /**
     * Positions passed to both callbacks index into the list currently held by the adapter.
     */
    public interface onMyWatchFaceClick {
        void updateWatchFace(int position);

        void deleteWatchFace(int position);
    }

    public void setOnClickListener(onMyWatchFaceClick callback) {
        this.callback = callback;
    }

}
