/*
 * Feeds a RecyclerView with one row per DeviceViewInfo. Each row is inflated from the device list
 * item layout and filled with the entry's icon resource, name and text. A tap on the row's
 * container reports the row position to one registered callback. The list starts empty and
 * setDeviceViewInfoList replaces it in full, which redraws every row. Taps inside the fast
 * double-click window of CommonUtils are ignored, and a tap before any callback is set does
 * nothing.
 */
package com.zensatix.orangeday.a_newapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.tools.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before any data is set. After
     * setDeviceViewInfoList it holds the caller's list reference, so later changes to that list
     * show only after another notify.
     */
    private List<DeviceViewInfo> deviceViewInfoList;
    private Context mContext;
    private String TAG = "DeviceRecycleViewAdapter";


    public DeviceRecycleViewAdapter(Context context) {
        this.mContext = context;
        deviceViewInfoList=new ArrayList<>();

    }

    /**
     * The list must not be null, since getItemCount calls size on it at the next layout.
     */
    public void setDeviceViewInfoList(List<DeviceViewInfo> deviceViewInfoList) {
        this.deviceViewInfoList=deviceViewInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        DeviceViewInfo viewInfo=deviceViewInfoList.get(position);
        // devicesIcon must be set before binding, because the Integer is unboxed for
        // setImageResource and a null value throws.
        myHolder.deviceImg.setImageResource(viewInfo.getDevicesIcon());
        myHolder.tvDeviceName.setText(viewInfo.getDeviceName());
        myHolder.tvDeviceText.setText(viewInfo.getDeviceText());
        // A new listener is attached on every bind, so a recycled holder reports the position it
        // was last bound to.
        myHolder.device_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    if (callback != null)
                        callback.onClick(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return deviceViewInfoList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView deviceImg;
        private TextView tvDeviceName, tvDeviceText;
        private RelativeLayout device_rl;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            deviceImg = itemView.findViewById(R.id.device_icon_iv);
            tvDeviceName = itemView.findViewById(R.id.device_name_tv);
            tvDeviceText = itemView.findViewById(R.id.device_text_tv);
            device_rl = itemView.findViewById(R.id.device_rl);

        }
    }

    /**
     * Receives the adapter position of a tapped row. Only one callback is kept, and a later
     * setOnClickCallback replaces it.
     */
    public interface onClickCallback {
        void onClick(int position);
    }

    private onClickCallback callback;

    public void setOnClickCallback(onClickCallback callback) {
        this.callback = callback;
    }

}
