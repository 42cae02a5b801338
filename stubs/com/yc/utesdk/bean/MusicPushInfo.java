// Stand-in for the watch SDK (com.yc.utesdk) bean: the song shown on the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class MusicPushInfo {
    public int playStatus;
    public String songName;

    public void setPlayStatus(int playStatus) { this.playStatus = playStatus; }
    public void setSongName(String songName) { this.songName = songName; }
}
