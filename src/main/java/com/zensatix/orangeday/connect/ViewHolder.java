/*
 * Caches a scan row's name, address and signal views for reuse.
 */
package com.zensatix.orangeday.connect;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView deviceName;
	TextView deviceAddress;
	ImageView deviceRssi;
}
