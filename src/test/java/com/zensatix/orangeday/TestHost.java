package com.zensatix.orangeday;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.LoginInterface;
import com.zensatix.orangeday.net.HttpSetting;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.Security;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import backend.BackendStandIn;

/** The host's part that Android gives the app and the JVM under Robolectric doesn't: its crypto provider and the backend. */
public final class TestHost {

    /** The port of the app's backend setting (net_values.xml); a build that overlays the setting passes its own. */
    public static final int BACKEND_PORT = Integer.getInteger("backend.port", 8080);
    private static BackendStandIn backend;

    private TestHost() {
    }

    /** AESUtils asks for AES/CBC/PKCS7Padding, which Android's providers serve. */
    public static void registerCrypto() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /** Starts the backend stand-in on the port of the app's settings unless one answers there; null when another runs. */
    public static synchronized BackendStandIn backend() throws IOException {
        if (backend == null && !listening()) {
            backend = BackendStandIn.start(BACKEND_PORT);
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads); fails after the timeout. */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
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
        login.getSmsCode(phone, "login", (code, a, b, msg, body) -> sent.set(code));
        waitFor("sms code", 10, () -> sent.get() != null);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        login.mobileLogin(phone, server.smsCode(phone), (code, a, b, msg, info) -> user.set(info));
        waitFor("login", 10, () -> user.get() != null);
        return user.get();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", BACKEND_PORT), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
