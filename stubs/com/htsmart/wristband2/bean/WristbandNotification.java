// Stand-in for the FitCloud SDK's notification sent to the watch (type code and text).
package com.htsmart.wristband2.bean;

public class WristbandNotification {
    private byte type;
    private String content;

    public void setType(byte type) { this.type = type; }

    public byte getType() { return type; }

    public void setContent(String content) { this.content = content; }

    public String getContent() { return content; }
}
