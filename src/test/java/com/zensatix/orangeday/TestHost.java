package com.zensatix.orangeday;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import backend.BackendStandIn;

/** The host's part that Android gives the app and the JVM under Robolectric doesn't: its crypto provider and the backend. */
public final class TestHost {

    public static final int BACKEND_PORT = 8080;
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

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", BACKEND_PORT), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
