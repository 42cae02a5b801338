// Stand-in for the FitCloud SDK's raw sync packet: a data type, its record packets and the watch config (see SyncDataParser).
package com.htsmart.wristband2.bean;

import java.util.List;

public class SyncDataRaw {
    private final int dataType;
    private final List<byte[]> datas;
    private final WristbandConfig config;

    public SyncDataRaw(int dataType, List<byte[]> datas, WristbandConfig config) {
        this.dataType = dataType;
        this.datas = datas;
        this.config = config;
    }

    public int getDataType() { return dataType; }

    public List<byte[]> getDatas() { return datas; }

    public WristbandConfig getConfig() { return config; }
}
