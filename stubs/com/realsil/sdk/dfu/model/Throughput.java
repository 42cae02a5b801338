// Stand-in for the DFU SDK (com.realsil.sdk): bytes written and time taken by an update.
package com.realsil.sdk.dfu.model;

public class Throughput {
    public final long bytes, millis;

    public Throughput(long bytes, long millis) {
        this.bytes = bytes;
        this.millis = millis;
    }

    @Override
    public String toString() {
        return bytes + " bytes in " + millis + " ms";
    }
}
