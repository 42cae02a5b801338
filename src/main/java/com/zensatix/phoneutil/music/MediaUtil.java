/*
 * Tracks the media sessions that the app's notification listener can see, and forwards their
 * metadata and playback-state changes to a single registered MadiaListener. getInstance runs
 * initMedia once, which looks up MediaSessionManager and, when notification access is enabled,
 * registers changedListener. Both that listener and addOnMediaSession move the shared mCallback
 * off the controllers in controllerList and onto a new controller list. getPlaybackState and
 * getMediaMetadata query the active sessions again on each call and read only the first
 * controller. Every path uses AppConfig.mContext, which must be set before the first getInstance.
 */
package com.zensatix.phoneutil.music;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;

import com.zensatix.phoneutil.notification.NotificationService;
import com.zensatix.phoneutil.notification.NotifyPermission;
import com.zensatix.utilslibrary.config.AppConfig;

import java.util.List;

public class MediaUtil {

    private MediaSessionManager mMgr;
    private List<MediaController> controllerList;
    private MadiaListener madiaListener;
    private ComponentName notificationListener;

    private static MediaUtil instance;

    public static MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
            // instance is assigned before this call, so the nested getInstance returns it at once
            // instead of recursing. If notification access is off at this point, changedListener
            // is not registered, and later getInstance calls do not retry; initMedia must be
            // called again.
            MediaUtil.getInstance().initMedia();
        }

        return instance;
    }


    public void initMedia() {
        ComponentName componentName = new ComponentName(AppConfig.mContext, NotificationService.class);
        mMgr = (MediaSessionManager) AppConfig.mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        this.notificationListener = componentName;
        if (null != mMgr && NotifyPermission.isEnabled(AppConfig.mContext)) {
            // Removing first means repeated initMedia calls leave exactly one registration of
            // changedListener.
            mMgr.removeOnActiveSessionsChangedListener(changedListener);
            mMgr.addOnActiveSessionsChangedListener(changedListener, componentName);
        }
    }

    /**
     * Only one listener is kept, and a new call replaces the old one. When there are no active
     * sessions or access is off, the previous controllerList and its callbacks stay in place
     * unchanged.
     */
    public void addOnMediaSession(MadiaListener madiaListener) {
        this.madiaListener = madiaListener;
        List<MediaController> controllerList = getMadiaControllerList();
        if (controllerList != null && !controllerList.isEmpty()) {
            // Callbacks come off the old controllers first, so sessions that are no longer active
            // stop feeding mCallback.
            if ((null != this.controllerList) && !this.controllerList.isEmpty()) {
                for (MediaController controller : this.controllerList) {
                    controller.unregisterCallback(mCallback);
                }
            }
            if ((null != controllerList) && !controllerList.isEmpty()) {
                for (MediaController controller : controllerList) {
                    if (null != controller) {
                        controller.registerCallback(mCallback);
                    }
                }
            }
            this.controllerList = controllerList;
        }
    }

    /**
     * Returns null when the manager is missing or notification access is disabled; the access
     * check guards getActiveSessions, which requires the listener component to hold that access.
     */
    private List<MediaController> getMadiaControllerList() {
        List<MediaController> controllers = null;
        if (mMgr != null && (null != notificationListener) && NotifyPermission.isEnabled(AppConfig.mContext)) {
            controllers = mMgr.getActiveSessions(notificationListener);
        }

        return controllers;
    }

    public PlaybackState getPlaybackState() {
        PlaybackState playbackState = null;

        List<MediaController> controllers = getMadiaControllerList();
        if (null != controllers
                && !controllers.isEmpty()) {
            // Only the first active session is consulted, and any others are ignored. If there are
            // no sessions, the result is null.
            playbackState = controllers.get(0).getPlaybackState();
        }

        return playbackState;
    }

    public MediaMetadata getMediaMetadata(){
        MediaMetadata metadata = null;

        List<MediaController> controllers = getMadiaControllerList();
        if (null != controllers
                && !controllers.isEmpty()) {
            metadata = controllers.get(0).getMetadata();
        }

        return metadata;
    }

    /**
     * The system passes the full new session list here. Unlike addOnMediaSession, a null or empty
     * list is stored too, which leaves no callbacks registered.
     */
    private final MediaSessionManager.OnActiveSessionsChangedListener changedListener =
            new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {
                    if ((null != MediaUtil.this.controllerList)
                            && !MediaUtil.this.controllerList.isEmpty()) {
                        for (MediaController controller : MediaUtil.this.controllerList) {
                            controller.unregisterCallback(mCallback);
                        }
                    }

                    if (null != controllers
                            && !controllers.isEmpty()) {
                        for (MediaController controller : controllers) {
                            if (null != controller) {
                                controller.registerCallback(mCallback);
                            }
                        }
                    }

                    MediaUtil.this.controllerList = controllers;
                }
            };


    /**
     * A single callback instance is shared by all controllers. Events are dropped until
     * addOnMediaSession has set madiaListener.
     */
    private final MediaController.Callback mCallback = new MediaController.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            if (null != madiaListener) {
                madiaListener.onMediaMetadataChange(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            if (null != madiaListener) {
                madiaListener.onPlaybackState(state);
            }
        }
    };


    public interface MadiaListener {
        //回调
        void onMediaMetadataChange(MediaMetadata metadata);
        void onPlaybackState(PlaybackState state);
    }


}
