// Stand-in for the watch SDK (com.yc.utesdk) bean: a custom-face template (its preview; type 2 = round). Given with SimulatedWatch.add.
package com.yc.utesdk.watchface.bean;

import android.graphics.Bitmap;

public class WatchFaceCustomInfo {
    public Bitmap bitmap;
    public int type;

    public Bitmap getBitmap() { return bitmap; }
    public int getType() { return type; }
}
