/*
 * Shows custom watch-face entries in a grid, one image per entry. Each image is the entry's bitmap
 * passed through WatchFaceUtil.zoomBitmap with a factor of 1.35 on both axes, and it is drawn as
 * an oval when the entry's type is 2. The list comes from the constructor and is replaced by
 * setData, which redraws the grid.
 */
package com.zensatix.orangeday.device.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zensatix.orangeday.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yc.utesdk.watchface.bean.WatchFaceCustomInfo;
import com.yc.utesdk.watchface.open.WatchFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceCustomPreGirdAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Package-private, and held by reference, so outside changes to the list appear on the next
     * redraw.
     */
    List<WatchFaceCustomInfo> mWatchFaceCustomInfoList = new ArrayList<>();

    public WatchFaceCustomPreGirdAdapter(Context context, List<WatchFaceCustomInfo> mWatchFaceCustomInfoList) {
        this.mContext = context;
        this.mWatchFaceCustomInfoList = mWatchFaceCustomInfoList;
    }

    public void setData(List<WatchFaceCustomInfo> mWatchFaceCustomInfoList) {
        this.mWatchFaceCustomInfoList = mWatchFaceCustomInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWatchFaceCustomInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWatchFaceCustomInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A null parent means the item root's layout parameters are not applied when the row
            // is inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_watch_face_custom, null);
            viewHolder = new ViewHolder();
            viewHolder.ivBiaoPan = (RoundedImageView) convertView.findViewById(R.id.ivBiaoPan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // zoomBitmap runs on every bind, so scrolling back to a row scales its bitmap again rather
        // than reusing the earlier result.
        viewHolder.ivBiaoPan.setImageBitmap(WatchFaceUtil.getInstance().zoomBitmap(mWatchFaceCustomInfoList.get(position).getBitmap(), 1.35f, 1.35f));
        // The else branch resets the oval flag, which a recycled view may still carry from the
        // previous entry.
        if (mWatchFaceCustomInfoList.get(position).getType() == 2)
            viewHolder.ivBiaoPan.setOval(true);
        else
            viewHolder.ivBiaoPan.setOval(false);
        return convertView;
    }

    /**
     * Caches the image view so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        RoundedImageView ivBiaoPan;
    }
}
