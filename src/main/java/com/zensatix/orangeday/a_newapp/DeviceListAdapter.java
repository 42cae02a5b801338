/*
 * Backs a list of Bluetooth scan results, one row per device, keyed by MAC address, so repeated
 * results for the same device update its row in place. getView reuses rows through a tag holder
 * and shows the address, the name and a signal icon chosen from the RSSI value.
 */
package com.zensatix.orangeday.a_newapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<ScanResult> mDatas = new ArrayList<>();

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Linear search by MAC address; a match is replaced by the newer result, otherwise the result
     * is appended, and the list is refreshed in both cases.
     */
    public void add(ScanResult bleDevice) {
        int flag = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getBleDevice().getMacAddress().equals(bleDevice.getBleDevice().getMacAddress())) {
                flag = i;
                break;
            }
        }
        if (flag == -1) {
            mDatas.add(bleDevice);
        } else {
            mDatas.set(flag, bleDevice);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scan_device_list_view, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_address = view.findViewById(R.id.device_address);
            holder.tv_name = view.findViewById(R.id.device_name);
            holder.tv_rssi = view.findViewById(R.id.device_rssi);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ScanResult bleDevice = mDatas.get(position);
        holder.tv_address.setText("MAC: " + bleDevice.getBleDevice().getMacAddress());
        // Appending an empty string shows a missing name as the text "null" instead of failing.
        holder.tv_name.setText(bleDevice.getBleDevice().getName() + "");
        int rssi = bleDevice.getRssi();
        // Buckets are checked from strongest to weakest: -65 gives icon 1, -75 gives icon 2, -90
        // gives icon 3, and -95 or lower gives icon 4.
        if (rssi > -70) {
            holder.tv_rssi.setBackgroundResource(R.drawable.equipment_search_icon_1);
        } else if (rssi > -80) {
            holder.tv_rssi.setBackgroundResource(R.drawable.equipment_search_icon_2);
        } else if (rssi > -95) {
            holder.tv_rssi.setBackgroundResource(R.drawable.equipment_search_icon_3);
        } else {
            holder.tv_rssi.setBackgroundResource(R.drawable.equipment_search_icon_4);
        }
        return view;
    }

    private class ViewHolder {
        TextView tv_address;
        TextView tv_name;
        ImageView tv_rssi;
    }
}
