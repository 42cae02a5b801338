/*
 * Checks the bridge between phone and watch end to end. startApp clears the bridge's static
 * singletons, signs in, binds the simulated watch and starts MainActivity. Each test then feeds
 * one kind of phone event (posted notifications, PHONE_STATE broadcasts, media keys and sessions,
 * time and locale broadcasts) or a watch callback through UteListenerManager. It then reads what
 * reached the watch through SimulatedWatch.setting. Calls that the watch asks to end go to
 * EndingTelecom, which @Config registers as the TelecomManager shadow and whose static counter
 * startApp zeroes.
 */
package com.zensatix.phoneutil;

import static com.zensatix.orangeday.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.yc.utesdk.ble.open.SimulatedWatch;
import com.yc.utesdk.listener.UteListenerManager;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.NotificationPresenter;
import com.zensatix.phoneutil.caller.PhoneReceiver;
import com.zensatix.phoneutil.music.MediaUtil;
import com.zensatix.phoneutil.music.SoundPoolUtils;
import com.zensatix.phoneutil.notification.NotificationCollectorMonitorService;
import com.zensatix.phoneutil.notification.NotificationService;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * The phone bridge as the app runs it: a signed-in user, MainActivity started (it creates the
 * NotificationPresenter, starts the monitor service and registers the TimeChangeReceiver) and the
 * bound UTE watch reconnected by it. Phone events come the way Android delivers them (listener
 * service, PHONE_STATE broadcasts, media sessions), watch events through the watch SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBridgeTest.EndingTelecom.class)
public class PhoneBridgeTest {
    /**
     * The address the watch is bound under in startApp.
     */
    private static final String MAC = "C1:22:33:44:55:66";
    private Application app;
    /**
     * The default locale is saved before each test and restored after it, because the locale test
     * changes it with Locale.setDefault.
     */
    private Locale locale;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        // Singletons are cleared before MainActivity starts, so it creates them anew for this
        // test.
        freshProcess();
        SimulatedWatch.reset();
        // ended is static, so it is zeroed here rather than per shadow instance.
        EndingTelecom.ended = 0;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // notification access granted by the user in the system settings
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        // The signed-in user is also written into the data database's user table.
        UserInfo user = TestHost.signIn(app, "13800138016");
        BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class).insertOrReplace(user);
        // a UTE watch bound before
        TestHost.bound(2, "Watch", MAC);
        // setup takes MainActivity through create, start and resume, where it starts the monitor
        // service and reconnects the bound watch. The wait then requires the connection within 10
        // s.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.waitFor("watch reconnected", 10, () -> DeviceTypeManager.getInstance().isConnect());
        idle(1000);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void postedNotificationOfAnEnabledAppReachesTheWatchADisabledOneDoesNot() {
        // The WeChat and QQ switches are set before the listener service is created.
        SharedPreferencesBles.setSharedBooleanData(app, SharedPreferencesBles.WECHAT_SWITCH, true);
        SharedPreferencesBles.setSharedBooleanData(app, SharedPreferencesBles.QQ_SWITCH, false);
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();

        // The QQ notification is dropped, so no appRemind is recorded. The WeChat one is recorded
        // with its text; its title Bob is not part of what is sent.
        listener.onNotificationPosted(posted("com.tencent.mobileqq", "QQ", "Ann", "see you"));
        idle(500);
        assertNull(SimulatedWatch.setting("appRemind"));

        listener.onNotificationPosted(posted("com.tencent.mm", "WeChat", "Bob", "Dinner at 7?"));
        idle(500);
        assertEquals(Arrays.asList(2, "Dinner at 7?"), SimulatedWatch.setting("appRemind"));
    }

    @Test
    public void smsGoesToTheWatchWithItsSenderAndOngoingNotificationsStayOnThePhone() {
        SharedPreferencesBles.setSharedBooleanData(app, SharedPreferencesBles.SMS_SWITCH, true);
        SharedPreferencesBles.setSharedBooleanData(app, SharedPreferencesBles.OTHER_SWITCH, true);
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();

        // OTHER_SWITCH is on, so the null appRemind below comes down to the ongoing flag set on
        // the download notification.
        StatusBarNotification download = posted("com.example.player", "Player", "Downloading", "42%");
        download.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
        listener.onNotificationPosted(download);
        // The com.android.mms notification goes out as an SMS remind, with its title as the sender
        // and its text as the body.
        listener.onNotificationPosted(posted("com.android.mms", "Messages", "Carol", "On my way"));
        idle(500);
        assertEquals(Arrays.asList("Carol", "On my way"), SimulatedWatch.setting("smsRemind"));
        assertNull(SimulatedWatch.setting("appRemind"));
    }

    @Test
    public void monitorServiceStartedByMainActivityGoesForegroundRebindsTheListenerAndStopsItself() {
        // The first service MainActivity started is taken from the shadow's queue and must be the
        // monitor service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationCollectorMonitorService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) gives start id 1, the id the service must later stop itself with.
        NotificationCollectorMonitorService service = Robolectric.buildService(NotificationCollectorMonitorService.class, started)
                .create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        // The service goes foreground with notification id 1 and leaves NotificationService
        // enabled in the package manager.
        assertEquals(1, shadow.getLastForegroundNotificationId());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, NotificationService.class)));
        // The test waits up to 10 s for the service to stop itself.
        TestHost.waitFor("stop after 5 s", 10, shadow::isStoppedBySelf);
        assertEquals(1, shadow.getStopSelfId());
    }

    @Test
    public void incomingCallShowsTheContactOnTheWatchAndTheWatchRejectsIt() throws Exception {
        // The test contacts provider is installed under the contacts authority, so a lookup of
        // 5550100 finds Alice.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // ANSWER_PHONE_CALLS is granted only in this test; the unknown-caller test leaves it out
        // and expects no call to be ended.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        assertEquals("Alice", SimulatedWatch.setting("callRemind"));

        // The watch reports its reject, and the app ends the call through TelecomManager, which
        // EndingTelecom counts.
        UteListenerManager.getInstance().onCallRemindStatus(true, 1004);
        assertEquals(1, EndingTelecom.ended);
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550100");
        // Going idle afterwards closes the call screen on the watch.
        assertNotNull("call screen closed on the watch", SimulatedWatch.setting("callerInterfaceDisappears"));
    }

    @Test
    public void anAnsweredCallThatEndsIsAHangUpNotAReject() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "5550100");
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550100");
        // The app's own zensatix.phone.action broadcasts are collected in the order they were
        // sent. An answered call that ends gives call in, answer, hang up, and no reject.
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction().startsWith("zensatix.phone.action.")) sent.add(i.getAction());
        }
        assertEquals(Arrays.asList(PhoneReceiver.ZENSATIX_PHONE_ACTION_CALL_IN, PhoneReceiver.ZENSATIX_PHONE_ACTION_ANSWER,
                PhoneReceiver.ZENSATIX_PHONE_ACTION_HANG_UP), sent);
    }

    @Test
    public void unknownCallerShowsTheNumberNothingWithTheSwitchOffAndNoRejectWithoutPermission() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // 5550199 has no contact, so the watch shows the bare number. Without ANSWER_PHONE_CALLS,
        // the reject from the watch ends no call.
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550199");
        assertEquals("5550199", SimulatedWatch.setting("callRemind"));
        UteListenerManager.getInstance().onCallRemindStatus(true, 1004);
        assertEquals(0, EndingTelecom.ended);
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550199");

        // With CALL_SWITCH off, the app still broadcasts the call-in with the contact name Alice.
        // The watch's callRemind stays at the earlier 5550199, so nothing new reached the watch.
        SharedPreferencesBles.setSharedBooleanData(app, SharedPreferencesBles.CALL_SWITCH, false);
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        Intent callIn = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (PhoneReceiver.ZENSATIX_PHONE_ACTION_CALL_IN.equals(i.getAction())) callIn = i;
        }
        assertEquals("Alice", callIn.getStringExtra(PhoneReceiver.ZENSATIX_PHONE_KEY_CALL_IN_NUMBER_NAME));
        assertEquals("5550199", SimulatedWatch.setting("callRemind"));
    }

    @Test
    public void musicKeysOnTheWatchControlThePlayerAndNowPlayingAndVolumeGoBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        UteListenerManager watch = UteListenerManager.getInstance();
        // Watch codes 2, 7 and 6 reach the player as the media keys play/pause, next and previous.
        // Only key-down events are compared.
        watch.onDeviceMusicStatus(true, 2);
        watch.onDeviceMusicStatus(true, 7);
        watch.onDeviceMusicStatus(true, 6);
        List<Integer> keys = new ArrayList<>();
        for (KeyEvent e : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            if (e.getAction() == KeyEvent.ACTION_DOWN) keys.add(e.getKeyCode());
        }
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS), keys);

        // From volume 5, code 4 raises it one step to 6, and code 5 sent twice lowers it to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        watch.onDeviceMusicStatus(true, 4);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        watch.onDeviceMusicStatus(true, 5);
        watch.onDeviceMusicStatus(true, 5);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertEquals(4, volume);
        // The system volume broadcast makes the app send 1 and the volume as a percent of the
        // stream maximum. The division is integer division, so 4 of a maximum of 15 would give 26.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle(200);
        assertEquals(Arrays.asList(1, volume * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                SimulatedWatch.setting("deviceMusicVolumeStatus"));

        // A playing session with a title and artist is built through the MediaController shadow
        // and added to the session manager. Firing its metadata callback makes the app push the
        // song name and play status 1.
        MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1f).build());
        MediaMetadata song = new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Yellow")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Coldplay").build();
        shadowOf(player).setMetadata(song);
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        shadowOf(player).executeOnMetadataChanged(song);
        idle(300);
        assertEquals("Yellow", SimulatedWatch.setting("MusicPushInfo.songName"));
        assertEquals(1, SimulatedWatch.setting("MusicPushInfo.playStatus"));
    }

    @Test
    public void findPhoneFromTheWatchPlaysCarina() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is captured through its shadow. Each data source reports a
        // 3000 ms length so that preparing can succeed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Watch callback code 8 must create exactly one player, loaded with R.raw.carina and
        // started.
        UteListenerManager.getInstance().onSimpleCallback(true, 8);
        assertEquals(1, players.size());
        assertEquals(R.raw.carina, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void timeZoneDateAndLocaleChangesReachTheWatch() throws Exception {
        // The 5 ms sleep puts before after the time synced at start-up, so the strict less-than
        // check holds.
        Thread.sleep(5);
        long before = System.currentTimeMillis();
        assertTrue((Long) SimulatedWatch.setting("syncDeviceTime") < before);
        // A time-zone broadcast makes the app send the time again, this time at or after before.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle(100);
        assertTrue((Long) SimulatedWatch.setting("syncDeviceTime") >= before);

        // With the default locale set to Germany, the locale broadcast makes the app set the
        // device language, recorded as 5.
        Locale.setDefault(Locale.GERMANY);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle(100);
        assertEquals(5, SimulatedWatch.setting("setDeviceLanguage"));
    }

    /**
     * The phone changes call state and Android tells the app through PHONE_STATE (a manifest receiver). Real
     * time passes between states: PhoneReceiver drops a state within 500 ms (wall clock) of the last one.
     */
    private void phone(int state, String extraState, String number) throws InterruptedException {
        // The 600 ms real sleep exceeds the 500 ms window, so each state is kept.
        Thread.sleep(600);
        // The telephony shadow is set first, so the app sees the same state through
        // TelephonyManager as in the broadcast's extras.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // The 1 s idle lets the receiver and the watch calls it makes run before the test checks
        // them.
        idle(1000);
    }

    /**
     * Installs a package with the given label so the app can find the app's name by package, then
     * builds a notification on channel chat as the listener would receive it.
     */
    private StatusBarNotification posted(String pkg, String label, String title, String text) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        Notification n = new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text).build();
        // Uses the package as both pkg and opPkg, id 1, uid 10001 and the current post time; the
        // tag and the override group key are null.
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** The bridge's singletons as a new app process has them (Robolectric keeps statics from test to test). */
    private static void freshProcess() throws Exception {
        // The three singleton fields are set to null, so the app creates new ones the next time
        // they are asked for.
        for (Object[] f : new Object[][]{{NotificationPresenter.class, "instance"}, {MediaUtil.class, "instance"},
                {SoundPoolUtils.class, "sSoundPoolUtils"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // PhoneReceiver's static isListening and isOFFHOOK flags go back to false, so no call
        // state carries over from an earlier test.
        for (String flag : new String[]{"isListening", "isOFFHOOK"}) {
            java.lang.reflect.Field field = PhoneReceiver.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }

    /** The contacts app's provider with one contact, Alice on 5550100. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns the app asked for. The row for 5550100 puts 1 in
            // _id and Alice in every other column. Any other number gets an empty cursor, which is
            // how an unknown caller appears.
            MatrixCursor c = new MatrixCursor(projection);
            if ("5550100".equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = projection[i].equals("_id") ? 1 : "Alice";
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Robolectric's telecom service ends no call; this one counts the calls ended. */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        /**
         * Static, so the test can read the count without the shadow instance; it is reset in
         * startApp.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }
}
