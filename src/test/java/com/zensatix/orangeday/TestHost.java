package com.zensatix.orangeday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.htsmart.wristband2.SimulatedWristband;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.LoginInterface;
import com.zensatix.orangeday.net.HttpSetting;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.Security;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import backend.BackendStandIn;

/**
 * The host's part that Android gives the app and the JVM under Robolectric doesn't: its crypto provider and the backend;
 * and the phone's state a job starts from: a signed-in user, Bluetooth, GPS, network, a bound watch.
 */
public final class TestHost {

    /** The port of the app's backend setting (net_values.xml); a build that overlays the setting passes its own. */
    public static final int BACKEND_PORT = Integer.getInteger("backend.port", 8080);
    /**
     * At most one per JVM. It stays null when another process already listens on BACKEND_PORT.
     */
    private static BackendStandIn backend;

    private TestHost() {
    }

    /** AESUtils asks for AES/CBC/PKCS7Padding, which Android's providers serve. */
    public static void registerCrypto() {
        // Repeated calls add the provider only once.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /** Starts the backend stand-in on the port of the app's settings unless one answers there; null when another runs. */
    public static synchronized BackendStandIn backend() throws IOException {
        // The port is probed only while no server was started here. When another process answers,
        // null is returned.
        if (backend == null && !listening()) {
            backend = BackendStandIn.start(BACKEND_PORT);
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads); fails after the timeout. */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        // 1000L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the time limit, so it is tested at least once even
            // with 0 seconds.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round advances the looper clock by 50 ms and sleeps 20 ms of real time so that
            // other threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Signs a phone number in through the app's own calls, as the login screen does: the hosts from the
     * bootstrap config (HttpSetting), an SMS code, the phone login storing token and user id. Returns the user.
     */
    public static UserInfo signIn(Context context, String phone) throws Exception {
        registerCrypto();
        BackendStandIn server = backend();
        // null means no answer yet; true or false is the bootstrap outcome.
        AtomicReference<Boolean> hosts = new AtomicReference<>();
        new HttpSetting(context).getBaseHttpSetting(new com.zensatix.orangeday.callback.HttpJsonCallBack() {
            @Override
            public void onSuccess(String result) {
                hosts.set(true);
            }

            @Override
            public void onError(int state, Throwable ex) {
                hosts.set(false);
            }
        });
        waitFor("hosts", 10, () -> hosts.get() != null);
        assertTrue("bootstrap config", hosts.get());
        LoginInterface login = new LoginInterface(context);
        AtomicReference<Integer> sent = new AtomicReference<>();
        // Any answer code ends the wait; the code sent is not checked.
        login.getSmsCode(phone, "login", (code, a, b, msg, body) -> sent.set(code));
        waitFor("sms code", 10, () -> sent.get() != null);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        // The SMS code is the one the backend recorded for this phone in getSmsCode.
        login.mobileLogin(phone, server.smsCode(phone), (code, a, b, msg, info) -> user.set(info));
        // Waits for a non-null user, so an answer without a user ends in the timeout.
        waitFor("login", 10, () -> user.get() != null);
        return user.get();
    }

    /** Runs the main looper while the given real time passes (answers from other threads come in meanwhile). */
    public static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The timeout is ms/1000 + 5 seconds (2500 ms gives 7 s), so it does not fire before the
        // time has passed.
        waitFor("time to pass", (int) (ms / 1000) + 5, () -> System.currentTimeMillis() > end);
    }

    /** signIn, then the user saved as the current local user (UserPresenter.setUserInfo opens the user's DB), as after LoginActivity. */
    public static UserInfo signedIn(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = signIn(app, phone);
        // The presenter gets a null listener, as nothing waits for this call.
        new UserPresenter(app, null).setUserInfo(user);
        return user;
    }

    /** signedIn with a profile (born 1990-05-01), saved first to the backend as the personal-info screens save it. */
    public static UserInfo signedIn(String phone, String nickname, int gender, int height, int weight, int goalStep) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = signIn(app, phone);
        user.setUserName(nickname);
        user.setGender(gender);
        user.setHeight(height);
        user.setWeight(weight);
        user.setGoalStep(goalStep);
        user.setBirth("19900501");
        // -1 means no answer yet; any answer code is 0 or more.
        AtomicLong saved = new AtomicLong(-1);
        UserPresenter users = new UserPresenter(app, (vid, code, info, list, args) -> saved.set(code));
        users.saveUserToNet(1, user);
        waitFor("profile saved", 10, () -> saved.get() >= 0);
        assertEquals(10, saved.get());
        // Stored locally only after the backend accepted the profile.
        users.setUserInfo(user);
        return user;
    }

    /** The backend stand-in's state (its dump). */
    public static JSONObject state() {
        try {
            return new JSONObject(backend().dump());
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's profile as the backend keeps it. */
    public static JSONObject profile(String userId) {
        // Throws NullPointerException when the backend holds no such user, or no "users" at all.
        return state().optJSONObject("users").optJSONObject(userId).optJSONObject("profile");
    }

    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    public static void gps(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A network with validated internet, as the screens check before their calls. */
    public static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The validated capability is what marks internet as working.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Applies only to the network active now.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** What the bind screens leave: Bluetooth on, the watch (type 1 FitCloud, 2 UTE) stored, the simulated one in range. */
    public static void bound(int type, String name, String mac) {
        Application app = RuntimeEnvironment.getApplication();
        bluetooth(true);
        SharedPreferencesBles.setSharedIntData(app, SharedPreferencesBles.DEVICE_TYPE, type);
        SharedPreferencesBles.setSharedStringData(app, SharedPreferencesBles.BLE_MAC, mac);
        SharedPreferencesBles.setSharedStringData(app, SharedPreferencesBles.BLE_NAME, name);
        // Type 2 selects the UTE simulation; every other type gets the FitCloud wristband.
        if (type == 2) {
            SimulatedWatch.setWatch(name, mac);
        } else {
            SimulatedWristband.setWatch(name, mac);
        }
    }

    /** A table of the signed-in user's database. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <D> D dao(Class<D> dao, Class<?> entity) {
        // The raw casts let any DAO class pass through getUserHelper's generic bounds.
        return (D) BaseDaoFactory.getInstance().getUserHelper((Class) dao, entity);
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // Waits at most 300 ms. Any IOException, a refusal or a timeout, counts as no server.
            s.connect(new InetSocketAddress("127.0.0.1", BACKEND_PORT), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
