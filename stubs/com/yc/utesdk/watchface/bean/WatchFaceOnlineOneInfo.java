// Stand-in for the watch SDK (com.yc.utesdk) bean: one face of the online catalogue (preview and resouce are URLs; shape 2 = round). Given with SimulatedWatch.add.
package com.yc.utesdk.watchface.bean;

public class WatchFaceOnlineOneInfo {
    public int id;
    public String title;
    public String preview;
    public String resouce;
    public int shape;
    public int capacity;
    public int download_num;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getPreview() { return preview; }
    public String getResouce() { return resouce; }
    public int getShape() { return shape; }
    public int getCapacity() { return capacity; }
    public int getDownload_num() { return download_num; }
}
