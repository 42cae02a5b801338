/*
 * Chooses its route by API level. The result is reported only through exceptions: a false or
 * missing result from endCall becomes IllegalStateException, and reflection failures reach the
 * caller unchanged. A normal return therefore means a call was ended.
 */
package com.zensatix.phoneutil.caller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.zensatix.utilslibrary.config.AppConfig;

import java.lang.reflect.Method;

/**
 * Ends the ringing or current call: TelecomManager.endCall from Android 9 with ANSWER_PHONE_CALLS,
 * before that the telephony service's endCall reached by reflection (needs CALL_PHONE). Throws when
 * the call could not be ended.
 */
public class CallSchemeReject implements ICallSchemeReject {

    @Override
    public void rejectCall() throws Exception {
        Context context = AppConfig.mContext;
        if (Build.VERSION.SDK_INT >= 28) {
            // Checked up front, so a missing permission surfaces as a SecurityException with a
            // clear message rather than a failure inside the call.
            if (context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("ANSWER_PHONE_CALLS not granted");
            }
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecom == null || !telecom.endCall()) throw new IllegalStateException("no call ended");
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getITelephony is not public API, so it is looked up and opened through reflection. If it
        // is absent, NoSuchMethodException propagates to the caller.
        Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
        getITelephony.setAccessible(true);
        Object telephony = getITelephony.invoke(tm);
        if (telephony == null) throw new IllegalStateException("no telephony service");
        // endCall is found on the returned object's own class. Any result other than Boolean.TRUE,
        // null included, counts as failure.
        Object ended = telephony.getClass().getMethod("endCall").invoke(telephony);
        if (!Boolean.TRUE.equals(ended)) throw new IllegalStateException("no call ended");
    }
}
