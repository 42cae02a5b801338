/*
 * Backs a list of online dial previews, one image per DialInfo. setWatchList replaces the list and
 * redraws. getView reuses rows through a holder kept in the view tag and loads each dial's image
 * from its URL.
 */
package com.zensatix.orangeday.device.dial.fit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.device.dial.uitls.BitmapUtil;
import com.zensatix.orangeday.entity.fit.DialInfo;
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.utilslibrary.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

//fit设备表盘在线表盘列表数据
public class FitWatchFaceOnlineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount is zero until setWatchList is called.
     */
    private List<DialInfo> watchList = new ArrayList<>();

    public FitWatchFaceOnlineAdapter(Context mContext) {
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
     * The list is kept by reference, so later changes to it show up on the next redraw.
     */
    public void setWatchList(List<DialInfo> watchList) {
        this.watchList = watchList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DialInfo dialInfo = watchList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, and its holder is kept as the tag, so a
            // recycled view skips the findViewById lookup.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fit_watch_face_online, null);
            holder = new ViewHolder();
            holder.ivBiaoPan =  convertView.findViewById(R.id.dial_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image loads only while a network is available; otherwise it is cleared so the
        // recycled view does not show an earlier row's dial.
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            BitmapUtil.loadBitmap(AppConfig.mContext, dialInfo.getImgUrl(), holder.ivBiaoPan);
        } else {
            holder.ivBiaoPan.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivBiaoPan;
    }

    /**
     * Item ids are the row positions in watchList.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
