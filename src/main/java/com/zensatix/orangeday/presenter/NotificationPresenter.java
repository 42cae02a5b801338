/*
 * Forwards phone events to a connected watch: posted notifications, media playback changes, volume
 * changes and call broadcasts each become calls on FitCloudManger or BleManager. The private
 * constructor, reached through getInstance, registers all three listeners, so the first
 * getInstance call starts forwarding and later calls reuse the same instance. Notifications are
 * not sent at once. They are posted to the static notifyHandler with a 100 ms delay, keyed by a
 * value derived from their post time, so a later event with the same key replaces one still
 * pending. Device type 1 routes reminders to FitCloudManger and any other type to BleManager,
 * while music and volume always go to BleManager.
 */
package com.zensatix.orangeday.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.phoneutil.NotifyInterface;
import com.zensatix.phoneutil.caller.CallHelper;
import com.zensatix.phoneutil.music.MediaUtil;
import com.zensatix.phoneutil.music.MusicContrl;
import com.zensatix.phoneutil.notification.NotificationInfo;
import com.zensatix.phoneutil.notification.NotificationService;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

public class NotificationPresenter {
    private static String TAG = "NotificationPresenter";
    private static NotificationPresenter instance = null;

    /**
     * Tags stored in Message.arg1; Message.what holds the time-derived key, so the kind of event
     * is kept apart from it.
     */
    private static final int MISSCALL = 1000, NOTIFY = 1001, NOTIFY_REMOVED = 1002;

    private static final Handler notifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler acts only on MISSCALL and NOTIFY messages whose NotificationInfo has a
            // non-empty title and content; NOTIFY_REMOVED messages and all others fall through
            // with no effect.
            if (msg.obj != null) {
                if (MISSCALL == msg.arg1 || NOTIFY == msg.arg1) {
                    NotificationInfo notificationInfo = (NotificationInfo) msg.obj;
                    if (notificationInfo != null && !CommonUtils.isEmtype(notificationInfo.getContent()) &&
                            !CommonUtils.isEmtype(notificationInfo.getTitle())) {

                        // App type 3 goes to BleManager as an SMS reminder with content and title,
                        // while FitCloudManger receives content and type as it does for other
                        // apps. Type 7 sends nothing to the watch, so MISSCALL messages queued
                        // from the contacts packages (always type 7) only reach the log and ringer
                        // steps.
                        if (notificationInfo.getAppType() == 3) {
                            if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                                FitCloudManger.getInstance().setMessageRemind(notificationInfo.getContent(), notificationInfo.getAppType());
                            } else {
                                BleManager.getInstance().setSMSRemind(notificationInfo.getContent(), notificationInfo.getTitle());
                            }
                        } else {
                            if (notificationInfo.getAppType() != 7) {
                                if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                                    FitCloudManger.getInstance().setMessageRemind(notificationInfo.getContent(), notificationInfo.getAppType());
                                } else {
                                    BleManager.getInstance().setMessageRemind(notificationInfo.getContent(), notificationInfo.getAppType());
                                }
                            }
                        }
                        LoggerUtil.i(TAG, "发送前，=   " + notificationInfo.toString(), "notify/notify.txt", false);

                        // Whenever a message passes the content and title check, toggleRingerMute
                        // runs with AppConfig.mContext if isRingerCibrate returns true, even when
                        // no reminder was sent.
                        if (CallHelper.getsInstance().isRingerCibrate())
                            CallHelper.getsInstance().toggleRingerMute(AppConfig.mContext);
                    }
                }

            }
        }
    };

    /**
     * Lazy singleton. The first call runs the constructor and registers the notification listener,
     * the media listener and the broadcast receiver; until it is called, nothing is forwarded.
     */
    public static NotificationPresenter getInstance() {
        if (instance == null)
            instance = new NotificationPresenter();
        return instance;
    }


    private NotificationPresenter() {
        notifys();
        music();
        phonesVolume();
    }

    private void music() {
        MediaUtil.getInstance().addOnMediaSession(new MediaUtil.MadiaListener() {
            @Override
            public void onMediaMetadataChange(MediaMetadata mediaMetadata) {
                // Sleeps 100 ms on the calling thread, then reads the current PlaybackState from
                // MediaUtil. It sends only when the position isn't -1 and the state is paused or
                // playing, and with no playback state at all it sends the metadata as paused.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PlaybackState playbackState = MediaUtil.getInstance().getPlaybackState();
                if (playbackState != null) {
                    int state = playbackState.getState();
                    if (playbackState.getPosition() != -1 && (state == PlaybackState.STATE_PAUSED || state == PlaybackState.STATE_PLAYING))
                        sendMusic(mediaMetadata, state);
                } else {
                    sendMusic(mediaMetadata, PlaybackState.STATE_PAUSED);
                }

            }

            @Override
            public void onPlaybackState(PlaybackState playbackState) {
                int state = playbackState.getState();
                // Same filter as the metadata path: buffering, stopped or unknown-position states
                // are dropped, and the metadata comes from MediaUtil rather than from the
                // callback.
                if (playbackState.getPosition() != -1 && (state == PlaybackState.STATE_PAUSED || state == PlaybackState.STATE_PLAYING)) {
                    MediaMetadata mediaMetadata = MediaUtil.getInstance().getMediaMetadata();

                    sendMusic(mediaMetadata, state);

                }
            }
        });

    }


    private void sendMusic(MediaMetadata mediaMetadata, int state) {
        // Null metadata sends a null artist and title with STATE_STOPPED; otherwise artist, title
        // and the given state are sent.
        if (mediaMetadata != null) {
            String artist = mediaMetadata.getString(android.media.MediaMetadata.METADATA_KEY_ARTIST);
            String album = mediaMetadata.getString(android.media.MediaMetadata.METADATA_KEY_ALBUM);
            String title = mediaMetadata.getString(android.media.MediaMetadata.METADATA_KEY_TITLE);
            Long duration = mediaMetadata.getLong(android.media.MediaMetadata.METADATA_KEY_DURATION);
            BleManager.getInstance().setSongInfo(artist, title, state);
        } else
            BleManager.getInstance().setSongInfo(null, null, PlaybackState.STATE_STOPPED);//空
    }

    private void notifys() {
        NotificationService.enableNotificationService(new NotifyInterface() {
            @Override
            public void onNotificationRemoved(NotificationInfo notificationInfo) {
                if (notificationInfo != null) {
                    // The key is the post time modulo 65535; for example when = 131071 gives
                    // 131071 − 2 × 65535 = 1. Times that differ by a multiple of 65535 share a
                    // key, so the later one cancels the earlier one if that is still pending.
                    int hashcode = (int) (notificationInfo.getWhen() % 65535L);
                    // Removing messages with this key first cancels a post with the same key that
                    // is still inside its 100 ms delay; the NOTIFY_REMOVED message queued in its
                    // place is one the handler does not act on.
                    notifyHandler.removeMessages(hashcode);
                    Message message = notifyHandler.obtainMessage(hashcode, notificationInfo);
                    message.arg1 = NOTIFY_REMOVED;
                    notifyHandler.sendMessageDelayed(message, 100);

                }
            }

            @Override
            public void onNotificationPoastedSimple(int appType_dafayesys, String app_n, String app_t, String app_b) {

            }

            @Override
            public void onNotificationPosted(NotificationInfo notificationInfo) {
                if (notificationInfo != null) {
                    // Type-7 notifications split three ways: those from the two contacts packages
                    // are queued as MISSCALL; others whose title or content holds one of the
                    // missed-call markers are logged and the ringer toggled at once, without going
                    // to the watch; any other type-7 notification is dropped.
                    if (notificationInfo.getAppType() == 7) {
                        if ("com.android.contacts".equals(notificationInfo.getPackageName()) || "com.huawei.contacts".equals(notificationInfo.getPackageName())) {
                            int hashcode = (int) (notificationInfo.getWhen() % 65535L);
                            notifyHandler.removeMessages(hashcode);
                            Message message = notifyHandler.obtainMessage(hashcode, notificationInfo);
                            message.arg1 = MISSCALL;
                            notifyHandler.sendMessageDelayed(message, 100);
                        } else if ((notificationInfo.getContent() != null && notificationInfo.getContent().contains("未接")) || (notificationInfo.getTitle() != null && notificationInfo.getTitle().contains("未接"))
                                || (notificationInfo.getContent() != null && notificationInfo.getContent().contains("misscall")) || (notificationInfo.getTitle() != null && notificationInfo.getTitle().contains("misscall"))
                        ) {//未接电话


                            LoggerUtil.i(TAG, "发送前，=   " + notificationInfo.toString(), "notify/notify.txt", false);
                            if (CallHelper.getsInstance().isRingerCibrate())
                                CallHelper.getsInstance().toggleRingerMute(AppConfig.mContext);
                        }

                    } else {
                        // All other app types are queued as NOTIFY; a second post with the same
                        // key inside 100 ms replaces the first, so only the later one reaches the
                        // watch.
                        int hashcode = (int) (notificationInfo.getWhen() % 65535L);
                        notifyHandler.removeMessages(hashcode);
                        Message message = notifyHandler.obtainMessage(hashcode, notificationInfo);
                        message.arg1 = NOTIFY;
                        notifyHandler.sendMessageDelayed(message, 100);

                    }

                }
            }
        });
    }

    //监听音量变化与来电广播
    private void phonesVolume() {
        // Listens for the system volume-change action and three call actions; all four share one
        // receiver that branches on the action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction("zensatix.phone.action.Answer");
        intentFilter.addAction("zensatix.phone.action.Call.in");
        intentFilter.addAction("zensatix.phone.action.Reject");
        BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                    int mMaxVolume = MusicContrl.getInstance().getMaxVolume();
                    int mCurrentVolume = MusicContrl.getInstance().getCurrentVolume();
                    // Volume is sent as a percentage using integer division; for example, current
                    // 7 of max 15 gives 700 / 15 = 46.
                    BleManager.getInstance().setVolume(1, mCurrentVolume * 100 / mMaxVolume);
                } else if ("zensatix.phone.action.Answer".equals(intent.getAction())) {//接电话
                    // Each call action reads CALL_SWITCH, falling back to the default_call_switch
                    // resource when it is unset. When the switch is off nothing goes to the watch,
                    // but the ringer step below still runs.
                    if (SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.CALL_SWITCH, AppConfig.mContext.getResources().getBoolean(R.bool.default_call_switch))) {
                        if (DeviceTypeManager.getInstance().getDeviceType() == 1)
                            FitCloudManger.getInstance().setOffHookCall();
                        else
                            BleManager.getInstance().setOffHookCall();
                    }
                    if (CallHelper.getsInstance().isRingerCibrate())
                        CallHelper.getsInstance().toggleRingerMute(context);

                } else if ("zensatix.phone.action.Call.in".equals(intent.getAction())) {//来电
                    if (SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.CALL_SWITCH, AppConfig.mContext.getResources().getBoolean(R.bool.default_call_switch))) {
                        // The caller name is used when it is non-empty, otherwise the number;
                        // missing extras come back as empty strings from getPhoneSetting.
                        String callName[] = getPhoneSetting(intent);
                        String number = callName[0];
                        String numberName = callName[1];

                        if (DeviceTypeManager.getInstance().getDeviceType() == 1)
                            if (!CommonUtils.isEmtype(numberName))
                                FitCloudManger.getInstance().setCallRemind(numberName);
                            else
                                FitCloudManger.getInstance().setCallRemind(number);
                        else
                            if (!CommonUtils.isEmtype(numberName))
                                BleManager.getInstance().setCallRemind(numberName);
                            else
                                BleManager.getInstance().setCallRemind(number);

                    }

                    if (CallHelper.getsInstance().isRingerCibrate())
                        CallHelper.getsInstance().toggleRingerMute(context);

                } else if ("zensatix.phone.action.Reject".equals(intent.getAction())) {//挂断电话
                    // Reject sends the same setOffHookCall as Answer, so the watch gets no
                    // separate signal for a rejected call.
                    if (SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.CALL_SWITCH, AppConfig.mContext.getResources().getBoolean(R.bool.default_call_switch))) {
                        if (DeviceTypeManager.getInstance().getDeviceType() == 1)
                            FitCloudManger.getInstance().setOffHookCall();
                        else
                            BleManager.getInstance().setOffHookCall();
                    }
                    if (CallHelper.getsInstance().isRingerCibrate())
                        CallHelper.getsInstance().toggleRingerMute(context);
                }

            }
        };
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // deliver the custom call actions; older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppConfig.mContext.registerReceiver(phoneReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppConfig.mContext.registerReceiver(phoneReceiver, intentFilter);
        }
    }


    /**
     * Returns a two-element array, with the number at index 0 and the name at index 1; each is ""
     * when its extra is absent.
     */
    private String[] getPhoneSetting(Intent intent) {
        String callNumber_Name[] = new String[2];

        if (intent.hasExtra("zensatix.phone.key.Call.in.number"))
            callNumber_Name[0] = intent.getStringExtra("zensatix.phone.key.Call.in.number");
        else
            callNumber_Name[0] = "";

        if (intent.hasExtra("zensatix.phone.key.Call.in.number.name"))
            callNumber_Name[1] = intent.getStringExtra("zensatix.phone.key.Call.in.number.name");
        else
            callNumber_Name[1] = "";
        return callNumber_Name;
    }


}
