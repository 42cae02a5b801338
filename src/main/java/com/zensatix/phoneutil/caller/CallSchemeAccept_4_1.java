/*
 * Tries the Telecom route first and returns as soon as it has been used. Otherwise it sends a
 * headset-hook press, always the down event before the up. The context comes from
 * AppConfig.mContext, which has to be set before acceptCall runs.
 */
package com.zensatix.phoneutil.caller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import com.zensatix.utilslibrary.config.AppConfig;

/**
 * Answers the ringing call before Android 8: TelecomManager.acceptRingingCall where the app may
 * (Android 6+ with the phone-state right), else a press of the headset button, which the phone app
 * takes as "answer".
 */
public class CallSchemeAccept_4_1 implements ICallSchemeAccept {

    @Override
    public void acceptCall() throws Exception {
        Context context = AppConfig.mContext;
        // checkSelfPermission exists only from API 23, so the version test comes first and
        // short-circuits the call on older systems.
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // If there is no Telecom service, the method falls through to the key-event route
            // instead of failing.
            if (telecom != null) {
                telecom.acceptRingingCall();
                return;
            }
        }
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // dispatchMediaKeyEvent exists from API 19. Older systems send the same pair as ordered
        // ACTION_MEDIA_BUTTON broadcasts, which reach only receivers holding CALL_PRIVILEGED.
        if (Build.VERSION.SDK_INT >= 19 && audio != null) {
            audio.dispatchMediaKeyEvent(down);
            audio.dispatchMediaKeyEvent(up);
        } else {
            context.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, down),
                    "android.permission.CALL_PRIVILEGED");
            context.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, up),
                    "android.permission.CALL_PRIVILEGED");
        }
    }
}
