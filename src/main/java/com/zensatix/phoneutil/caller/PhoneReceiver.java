/*
 * Watches phone-state broadcasts and turns the call's ringing, off-hook and idle transitions into
 * app-private broadcasts. These report an incoming, answered, hung-up or rejected call, with the
 * number and contact name as extras. A non-outgoing broadcast whose state is not IDLE registers
 * the listener once, guarded by the static isListening. The listener then tracks the call until
 * IDLE, where it unregisters and clears both static flags. isOFFHOOK records whether the call was
 * ever answered, which decides between hang-up and reject on IDLE. Contact names come from
 * ContactsContract lookups through the last context passed to onReceive.
 */
package com.zensatix.phoneutil.caller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zensatix.phoneutil.music.SoundPoolUtils;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Actions sent by send, delivered only to this app's package.
     */
    public static final String ZENSATIX_PHONE_ACTION_CALL_IN = "zensatix.phone.action.Call.in";
    public static final String ZENSATIX_PHONE_ACTION_REJECT = "zensatix.phone.action.Reject";
    public static final String ZENSATIX_PHONE_ACTION_ANSWER = "zensatix.phone.action.Answer";
    public static final String ZENSATIX_PHONE_ACTION_HANG_UP = "zensatix.phone.action.hang.up";

    /**
     * Extra keys for the number and name; each is added only when its value is non-empty.
     */
    public static final String ZENSATIX_PHONE_KEY_CALL_IN_NUMBER = "zensatix.phone.key.Call.in.number";
    public static final String ZENSATIX_PHONE_KEY_CALL_IN_NUMBER_NAME = "zensatix.phone.key.Call.in.number.name";
    String TAG = "PhoneReceiver";

    /**
     * Kept so the IDLE branch unregisters the listener on the same TelephonyManager it was
     * registered with.
     */
    private TelephonyManager tm;

    /**
     * Static so it outlives each receiver instance; set on OFFHOOK and cleared on IDLE.
     */
    private static boolean isOFFHOOK = false;
    /**
     * Static so the single-registration guard holds across receiver instances; reset to false on
     * IDLE.
     */
    private static boolean isListening = false;
    /**
     * Replaced on every onReceive; the listener uses it for contact lookups and for sending
     * broadcasts.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        System.out.println("action" + intent.getAction());
        // 去电（拨出）时不处理
        if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {// 如果是来电
                String mState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(mState)) {// 如果在响铃状态
                    String numbers = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    LoggerUtil.i(TAG,"onReceive: numbers-->" + numbers,"notify/call.txt",false);
                }
            }
            // Any state other than IDLE starts listening, including a missing extra (null), since
            // IDLE.equals(null) is false; for example, a RINGING broadcast with isListening false
            // registers the listener.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (!isListening && !TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                isListening = true;
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A single listener is registered for a call and removed only when the
                // state returns to IDLE.
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }


    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String number) {
            super.onCallStateChanged(state, number);
            // Resolved before the switch; getContactName gives "" for an empty number or no match.
            String name = getContactName(number);
            //名称写入到txt
            LoggerUtil.i(TAG,"来电 state =  " + state + " 号码 = " + number + " name = " + name, "notify/call.txt",false);
            // Any call-state change stops SoundPoolUtils playback before the state is handled.
            SoundPoolUtils.getInstance().stop();
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    // getPhoneNum2 queries PhoneLookup by column name and returns null when no row
                    // matches.
                    if (name == null) {//如果号码不在联系人里面，直接通过这个号码去匹配
                        name = getPhoneNum2(number);
                    }
                    // Each broadcast in this listener is skipped when
                    // CommonUtils.isFastDoubleClick returns true.
                    if (!CommonUtils.isFastDoubleClick()) {
                        send(ZENSATIX_PHONE_ACTION_CALL_IN, number, name);
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接通
                    isOFFHOOK = true;
                    if (!CommonUtils.isFastDoubleClick()) {
                        send(ZENSATIX_PHONE_ACTION_ANSWER, number, name);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isOFFHOOK) {//isOFFHOOK=true表示上次至少接通了一次才挂断，也就意味着这次挂断肯定是已经接通过电话,不是拒绝
                        if (!CommonUtils.isFastDoubleClick()) {
                            send(ZENSATIX_PHONE_ACTION_HANG_UP, number, name);
                        }
                    } else {
                        if (!CommonUtils.isFastDoubleClick()) {
                            send(ZENSATIX_PHONE_ACTION_REJECT, number, name);
                        }
                    }
                    // Both flags are cleared and the listener removed, so the next non-idle
                    // broadcast registers afresh for a new call.
                    isOFFHOOK = false;
                    tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                    isListening = false;
                    break;
            }
        }
    };

    /**
     * Setting the package limits delivery to this app. Omitted extras mean receivers read null for
     * the number or name.
     */
    private void send(String action, String number, String name) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(mContext.getPackageName());
        if (!TextUtils.isEmpty(number)) {
            intent.putExtra(ZENSATIX_PHONE_KEY_CALL_IN_NUMBER, number);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(ZENSATIX_PHONE_KEY_CALL_IN_NUMBER_NAME, name);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * First queries the PhoneLookup filter URI; if that query throws, it retries with
     * Contacts.Phones.CONTENT_FILTER_URL. Returns column 1 (DISPLAY_NAME) of the first row, or ""
     * for an empty number, no rows, or failed queries. The cursor is closed on every path that
     * opened one.
     */
    private String getContactName(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }

        ContentResolver cr = mContext.getContentResolver();
        // 使用ContentFilter
        String[] projection = new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME};

        Uri contactUri;
        Cursor cursor = null;
        try {
            contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            cursor = cr.query(contactUri, projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                contactUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
                        Uri.encode(phoneNumber));
                cursor = cr.query(contactUri, projection, null, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(1);
                cursor.close();
                return name;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }

    /**
     * Looks up the display name for numStr through PhoneLookup, returning the first row's
     * DISPLAY_NAME or null; the finally block closes the cursor on both outcomes.
     */
    private String getPhoneNum2(String numStr) {

        Cursor cursor = mContext.getContentResolver().query(
                Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(numStr)),
                new String[]{
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID
                },
                null,
                null,
                null);

        try {
            if (cursor.moveToNext()) {
                String displayName = cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                return displayName;
            } else {
                return null;

            }
        } finally {
            cursor.close();
        }
    }

}
