/*
 * Singleton that ends or answers the ringing call and switches the ringer between vibrate and a
 * saved mode, choosing the mechanism by SDK level. Below SDK 28, rejectCall delegates to
 * CallSchemeReject; from 28 up it uses TelecomManager.endCall. Below 26, acceptCall delegates to
 * CallSchemeAccept_4_1; from 26 up it uses acceptRingingCall. Each TelecomManager path first
 * checks ANSWER_PHONE_CALLS and does nothing without it. Telecom services come from
 * AppConfig.mContext. toggleRingerCibrate saves the current ringer mode into lastRing, which
 * toggleRingerMute later restores, so the two are meant to be called in that order.
 */
package com.zensatix.phoneutil.caller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.android.internal.telephony.ITelephony;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallHelper {
    /**
     * Created lazily by getsInstance; synchronized there so concurrent first calls share one
     * instance.
     */
    private static CallHelper sInstance;
    String TAG = "CallHelper";

    /**
     * True from toggleRingerCibrate until the next toggleRingerMute; read through isRingerCibrate.
     */
    private boolean isRingerCibrate = false;
    /**
     * Holds 0 until toggleRingerCibrate first saves a mode, so a toggleRingerMute before that
     * applies mode 0, which is AudioManager.RINGER_MODE_SILENT.
     */
    private int lastRing;
    private  ICallSchemeReject mICallSchemeReject;
    private  ICallSchemeAccept mICallSchemeAccept_4_1;

    private CallHelper() {
        mICallSchemeReject = new CallSchemeReject();
        mICallSchemeAccept_4_1 = new CallSchemeAccept_4_1();

    }

    public static synchronized CallHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }
        return sInstance;
    }

    public void rejectCall() {
        int version;
        try {
            version = android.os.Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Any exception from either path is swallowed here, so callers get no signal that the
        // reject failed.
        try {
            // Example: on SDK 27 the CallSchemeReject path runs; on 28 or higher
            // TelecomManager.endCall is used.
            if (version < 28) {
                LoggerUtil.i(TAG,"mICallSchemeReject.rejectCall()", "notify/call.txt",false);
                mICallSchemeReject.rejectCall();
                LoggerUtil.i(TAG,"mICallSchemeReject.rejectCall2()", "notify/call.txt",false);
            }else{
                rejectCallAPI28();
                LoggerUtil.i(TAG,"rejectCallAPI28", "notify/call.txt",false);

            }
        } catch (Exception e) {
        }
    }

    private void rejectCallAPI28(){
        TelecomManager telecomManager = (TelecomManager) AppConfig.mContext.getSystemService(Context.TELECOM_SERVICE);
        // Without ANSWER_PHONE_CALLS granted, the method returns without trying to end the call.
        if (ActivityCompat.checkSelfPermission(AppConfig.mContext, Manifest.permission.ANSWER_PHONE_CALLS) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try{
            if (telecomManager != null) {
                telecomManager.endCall();
            }
        }catch ( Exception e ){

        }
    }


    public void acceptCall() {
        // SDK below 26 uses the accept scheme; 26 through 28 and above 28 both use
        // acceptRingingCall behind the same permission check, returning silently if it is missing.
        if (Build.VERSION.SDK_INT < 26) {
            try {
                mICallSchemeAccept_4_1.acceptCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(Build.VERSION.SDK_INT<=28){
            TelecomManager telecomManager = (TelecomManager) AppConfig.mContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {

                if (ActivityCompat.checkSelfPermission(AppConfig.mContext, Manifest.permission.ANSWER_PHONE_CALLS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                telecomManager.acceptRingingCall();
            }
        }else{
            TelecomManager telecomManager = (TelecomManager) AppConfig.mContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {

                if (ActivityCompat.checkSelfPermission(AppConfig.mContext, Manifest.permission.ANSWER_PHONE_CALLS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                telecomManager.acceptRingingCall();
            }
        }
    }

    /**
     * Reaches the hidden TelephonyManager.getITelephony by reflection, then calls endCall on the
     * result. Returns true only when endCall yields Boolean.TRUE, and false when telephony is null
     * or the reflective call fails.
     */
    private boolean hangUp() {
        ITelephony telephony = null;
        Method method_getITelephony = null;

        try {
            method_getITelephony = TelephonyManager.class
                    .getDeclaredMethod("getITelephony", (Class[]) null);
            method_getITelephony.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            // 反射获取ITelephony接口
            telephony = (ITelephony) method_getITelephony.invoke(
                    (TelephonyManager) AppConfig.mContext.getSystemService(Context.TELEPHONY_SERVICE),
                    (Object[]) null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (telephony != null) {
            try {
                // endCall is gone from the SDK's ITelephony (API 28+), so it is reached by reflection.
                return Boolean.TRUE.equals(ITelephony.class.getMethod("endCall").invoke(telephony));
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;

    }

    public void toggleRingerMute(Context fromCallActivity) {
        // Uses the given context's AudioManager to put back the mode saved in lastRing.
        AudioManager audioManager = (AudioManager) fromCallActivity
                .getSystemService(Context.AUDIO_SERVICE);

        audioManager.setRingerMode(lastRing);

        isRingerCibrate = false;

    }

    public void toggleRingerCibrate(Context fromCallActivity) {

        AudioManager audioManager = (AudioManager) fromCallActivity
                .getSystemService(Context.AUDIO_SERVICE);

        // The current mode is saved before switching so that toggleRingerMute can restore it
        // later.
        lastRing = audioManager.getRingerMode();

        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        isRingerCibrate = true;

    }


    public boolean isRingerCibrate() {

        return isRingerCibrate;
    }
}
