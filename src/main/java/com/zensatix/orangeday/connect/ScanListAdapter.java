/*
 * Adapts a list of scanned devices for a list view. Each row shows the device name, its address
 * and a signal icon chosen from its RSSI. Devices are matched by address, so a repeat scan
 * replaces the earlier entry in the same slot and the row order stays stable. Every change to the
 * list calls notifyDataSetChanged so the attached view redraws.
 */
package com.zensatix.orangeday.connect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.yc.utesdk.scan.UteScanDevice;

import java.util.ArrayList;
import java.util.List;

public class ScanListAdapter extends BaseAdapter {
	Context mContext; 
	private List<UteScanDevice> deviceList;

	public ScanListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		deviceList = new ArrayList<UteScanDevice>(); 
	}

	public void cleanScanDevice(){
		deviceList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Matching on address keeps one row per device, and the newest scan result takes the old
	 * entry's position.
	 */
	public void addScanDevice(UteScanDevice ute) {
		boolean isHaveDevice = false;
		for (int i = 0; i < deviceList.size(); i++) {
			if (deviceList.get(i).getDevice().getAddress().equals(ute.getDevice().getAddress())) {
				deviceList.remove(i);  
				deviceList.add(i, ute);
				isHaveDevice = true;
			}
		} 
		if (!isHaveDevice) {
			deviceList.add(ute); 
		} 
		notifyDataSetChanged();
	} 
	public void addScanDeviceAll(List<UteScanDevice> list) {
		// Adopts the caller's list object itself, so later adds and clears act on that same list.
		deviceList = list;
		notifyDataSetChanged();
	}
	public UteScanDevice getScanDevice(int position) {
		return deviceList.get(position);
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int id) {
		return deviceList.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) { 
		ViewHolder holder = null;

		// Inflates a row only when no recycled view is supplied. A recycled view already carries
		// its ViewHolder in its tag.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_scan_device_list_view, null);
			holder = new ViewHolder();
			holder.deviceName = (TextView) v.findViewById(R.id.device_name);
			holder.deviceAddress = (TextView) v.findViewById(R.id.device_address);
			holder.deviceRssi = (ImageView) v.findViewById(R.id.device_rssi);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		} 
		 
		UteScanDevice sbd = deviceList.get(position);
		String name = sbd.getDevice().getName();
		int rssi = sbd.getRssi();

		// A null name and an empty name both fall back to the fixed label.
		if ((name != null && name.length() > 0)) {
			holder.deviceName.setText(name);
		} else {
			holder.deviceName.setText("unknown device");
		} 
		holder.deviceAddress.setText(sbd.getDevice().getAddress());
		// signal strength icon by RSSI range
		if (rssi > -70) {
			holder.deviceRssi.setBackgroundResource(R.drawable.equipment_search_icon_1);
		} else if (rssi  > -80) {
			holder.deviceRssi.setBackgroundResource(R.drawable.equipment_search_icon_2);
		} else if (rssi >-95) {
			holder.deviceRssi.setBackgroundResource(R.drawable.equipment_search_icon_3);
		} else {
			holder.deviceRssi.setBackgroundResource(R.drawable.equipment_search_icon_4);
		}
		return v;
	}
}
