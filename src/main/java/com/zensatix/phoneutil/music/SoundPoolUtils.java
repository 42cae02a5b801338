/*
 * Plays one bundled raw sound through a single MediaPlayer, created on the first getInstance using
 * AppConfig.mContext. Each play stops the player, requests music audio focus, prepares again and
 * starts. The focus listener stops playback on any focus change other than a gain. trainPlayVideo
 * also schedules a stop ten seconds later through a Handler on the main looper.
 */
package com.zensatix.phoneutil.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zensatix.phoneutil.R;
import com.zensatix.utilslibrary.config.AppConfig;

/**
 * Describe:播放一个音
 */

public class SoundPoolUtils {
    private static SoundPoolUtils sSoundPoolUtils;
    private final MediaPlayer player;
    private AudioManager audioManager;
    private  Context mContext;
    private final static int HANDLER_STOP = 1001;
    private final static int HANDLER_VOL_ADD = 1002;

    public static SoundPoolUtils getInstance() {
        // Double-checked locking makes concurrent first calls build only one instance.
        if (null == sSoundPoolUtils) {
            synchronized (SoundPoolUtils.class) {
                if (null == sSoundPoolUtils) {
                    sSoundPoolUtils = new SoundPoolUtils(AppConfig.mContext);
                }
            }
        }

        return sSoundPoolUtils;
    }

    private String TAG = "SoundPoolUtils";

    private SoundPoolUtils(Context pContext) {
        this.mContext = pContext;
        player = MediaPlayer.create(mContext, R.raw.carina);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playVideo() {
        playMedia();
    }

    public void trainPlayVideo(){
        playMedia();

        // Clearing any pending stop first means each call restarts the full 10000 ms timer, rather
        // than cutting playback short from an earlier call.
        mHandler.removeMessages(HANDLER_STOP);
        mHandler.sendEmptyMessageDelayed(HANDLER_STOP, 1000 * 10);
    }

    public void stop() {
        if (null != player) {
            player.stop();
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Both cases clear any queued duplicates of their message before acting, so a burst of
            // messages causes one action.
            if(msg.what == HANDLER_STOP){
                mHandler.removeMessages(HANDLER_STOP);
                stop();
            }else if (msg.what == HANDLER_VOL_ADD){
                mHandler.removeMessages(HANDLER_VOL_ADD);
                MusicContrl.getInstance().volumeAddNoUi();
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Loss, transient loss and ducking all fall to default and stop the sound. A gain
            // needs no action.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;

                default:
                    stop();

            }
        }
    };

    private void playMedia() {
        // Stopping first puts the player into the stopped state, from which prepare is valid, so
        // replaying always restarts from the beginning.
        stop();

        audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false);
        try {
            // A prepare failure is only printed, and start is still called afterwards.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.start();
    }


}
