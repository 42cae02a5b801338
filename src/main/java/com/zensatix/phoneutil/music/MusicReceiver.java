/*
 * Handles broadcasts and, for any action other than a volume change, copies the album, artist,
 * track and widget_song_name string extras into fields. It then prints all four values. artist,
 * trackName and xiaMiName are static, so getArtist and getTrackName return whatever the last
 * broadcast on any instance set. albumName belongs to each instance.
 */
package com.zensatix.phoneutil.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class MusicReceiver extends BroadcastReceiver {
    private DataCallBack mDataCallBack;

    public MusicReceiver(DataCallBack pDataCallBack) {
        this.mDataCallBack = pDataCallBack;
    }

    private static String artist;
    private static String trackName;
    private static String xiaMiName;
    private String albumName;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //音量变化
        if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
            if (mDataCallBack != null) {

            }
        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {

        } else {
            // A missing extra becomes null and overwrites the previously stored value.
            albumName = intent.getStringExtra("album");
            artist = intent.getStringExtra("artist");
            trackName = intent.getStringExtra("track");
            xiaMiName = intent.getStringExtra("widget_song_name");
        }
        // Runs for every broadcast, including volume changes, and prints the stored values, which
        // may come from earlier broadcasts.
        System.out.println("最新的结果是！: " + albumName + " artist: " + artist + " Track:" + trackName + " xiaMiName:" + xiaMiName);
    }


    public interface DataCallBack {
        void onDataChanged(String pAlbum, String pArtist, String pTrackName);
    }


    public static String getArtist() {
        return artist;
    }

    public static String getTrackName() {
        return trackName;
    }
}
