/*
 * Shows the watch faces offered online as a list of preview images, drawn as ovals when the face's
 * shape is 2. setWatchList replaces the whole list and redraws it. Previews are fetched through
 * BitmapUtil only while a network connection is available, using the application-wide context
 * rather than the adapter's own.
 */
package com.zensatix.orangeday.device.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.device.dial.uitls.BitmapUtil;
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yc.utesdk.watchface.bean.WatchFaceOnlineOneInfo;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceOnlineAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty, so no rows appear before setWatchList is called.
     */
    private List<WatchFaceOnlineOneInfo> watchList = new ArrayList<>();

    public WatchFaceOnlineAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return watchList.size();
    }

    @Override
    public Object getItem(int position) {
        return watchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setWatchList(List<WatchFaceOnlineOneInfo> watchList) {
        // Held by reference, with no copy made, so later changes by the caller appear after the
        // next refresh.
        this.watchList = watchList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The item is read before the view is set up, so an out-of-range position fails before any
        // inflation.
        WatchFaceOnlineOneInfo watchFaceOnlineOneInfo = watchList.get(position);
        if (convertView == null) {
            // A null parent means the layout parameters of the item's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_watch_face_online, null);
            viewHolder = new ViewHolder();
            viewHolder.ivBiaoPan = convertView.findViewById(R.id.ivBiaoPan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The preview loads only when the network is up; offline the image is cleared so a
        // recycled view does not show an earlier row's face.
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            BitmapUtil.loadBitmap(AppConfig.mContext, watchFaceOnlineOneInfo.getPreview(), viewHolder.ivBiaoPan);
        } else {
            viewHolder.ivBiaoPan.setImageDrawable(null);
        }
        if (watchFaceOnlineOneInfo.getShape() == 2) {//2: Round shape
            viewHolder.ivBiaoPan.setOval(true);
        } else {
            // This branch is needed because a recycled view keeps the oval flag of the face it
            // showed last.
            viewHolder.ivBiaoPan.setOval(false);
        }

        return convertView;
    }

    /**
     * Holds the preview view so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        RoundedImageView ivBiaoPan;
    }

}
