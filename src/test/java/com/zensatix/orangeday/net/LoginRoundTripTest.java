/*
 * Checks the login path against the local backend. Signing in with the SMS code must store account
 * hosts pointing at that backend, along with the user id and a non-empty token. A login with a
 * wrong code must then get back a result other than the code 10 that the other tests wait for
 * after a completed call.
 */
package com.zensatix.orangeday.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.LoginInterface;
import com.zensatix.orangeday.shared.SharedPreferencesNet;
import com.zensatix.orangeday.shared.SharedPreferencesUser;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginRoundTripTest {

    @Test
    public void hostsFromTheBootstrapConfigThenSmsLoginStoresTokenAndUser() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        UserInfo user = TestHost.signIn(c, "13800138000");
        String account = SharedPreferencesNet.getSharedStringData(c, SharedPreferencesNet.HTTP_URL_RELEASE_ACCOUNT);
        // The host comes from the bootstrap configuration served on the local backend port, not
        // from a built-in address.
        assertTrue(account, account.startsWith("http://127.0.0.1:" + TestHost.BACKEND_PORT));
        assertEquals(user.getUserId(), SharedPreferencesUser.getSharedStringData(c, SharedPreferencesUser.USER_ID));
        assertFalse(SharedPreferencesUser.getSharedStringData(c, SharedPreferencesUser.USER_TOKEN).isEmpty());

        AtomicInteger wrong = new AtomicInteger();
        // "0000" is given as the wrong code. The callback stores only the result code.
        new LoginInterface(c).mobileLogin("13800138000", "0000", (code, a, b, msg, info) -> wrong.set(code));
        // The code starts at 0, so any answer at all ends the wait.
        TestHost.waitFor("answer to a wrong code", 10, () -> wrong.get() != 0);
        assertNotEquals(10, wrong.get());
    }
}
