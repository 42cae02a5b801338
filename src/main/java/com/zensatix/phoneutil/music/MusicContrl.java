/*
 * Drives system media playback and the music stream volume. Each method fetches AudioManager from
 * AppConfig.mContext on every call. The transport methods send one media key through
 * dispatchMediaKeyEvent, and the system routes it to whichever player handles media keys. The
 * volume methods act on STREAM_MUSIC only. Apart from the lazily created singleton, no state is
 * kept.
 */
package com.zensatix.phoneutil.music;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.zensatix.utilslibrary.config.AppConfig;

public class MusicContrl {
    private String TAG = "MusicContrl";

    public static MusicContrl getInstance() {
        if (null == instance) {
            instance = new MusicContrl();
        }
        return instance;
    }

    private static MusicContrl instance;

    //控制播放
    private void playContrl(int keyCode) {
        AudioManager mAudioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        // A down event is followed by the matching up event, so receivers see one complete key
        // press.
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        mAudioManager.dispatchMediaKeyEvent(keyEventDown);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        mAudioManager.dispatchMediaKeyEvent(keyEventUp);
    }

    public void next() {
        playContrl(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void previous() {
        playContrl(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void pause() {
        playContrl(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void play() {
        playContrl(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    /**
     * The receiving player decides whether this toggle means play or pause.
     */
    public void playPause() {
        playContrl(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }


    /**
     * 音量
     */
    public void setVolume(int num) {
        AudioManager audioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        // num is an absolute step index on the music stream, from 0 to getMaxVolume(). Flags of 0
        // change the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, num, 0);
    }

    /**
     * 加一
     */
    public void volumeAddNoUi() {
        AudioManager audioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        // Raises the volume by one step. It differs from volumeAdd only in passing 0 instead of
        // FLAG_SHOW_UI, so no panel appears.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);

    }


    /**
     * 加一
     */
    public void volumeAdd() {
        AudioManager audioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

    }

    /**
     * 减一
     */
    public void volumeLow() {
        AudioManager audioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        // Lowers the volume by one step and shows the system volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

    }


    //获取最大音量
    public int getMaxVolume() {
        AudioManager audioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        // Upper bound for setVolume: if this returns 15, then setVolume(15) is full volume and
        // setVolume(7) is about half.
        int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max_volume;
    }

    //获取当前的音量
    public int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        int cur_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return cur_volume;
    }


    // 是否正在播放音频
    public boolean isMusicActive() {
        AudioManager audioManager = (AudioManager) AppConfig.mContext.getSystemService(Context.AUDIO_SERVICE);
        // Reports whether any music-stream audio is playing, whichever app produces it.
        return audioManager.isMusicActive();
    }

}
