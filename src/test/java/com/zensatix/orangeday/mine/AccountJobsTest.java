/*
 * Covers the ways a session ends: an expired token, a login on another device, logging out,
 * deleting the account, and the guest account. Tests sign a user in through signedIn, start a
 * screen, then check the dialog shown, the token cleared to an empty string, the next activity and
 * the backend state. The guest id FD66666666 must never bring up the forced-logout dialog, cannot
 * delete its account, and logs out without changing the backend.
 */
package com.zensatix.orangeday.mine;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.dialog.LoginOutDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.UserInterface;
import com.zensatix.orangeday.main.activity.LoginActivity;
import com.zensatix.orangeday.shared.SharedPreferencesUser;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    private Application app;
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        app = app();
        server = TestHost.backend();
        TestHost.bluetooth(true);
    }

    @Test
    public void expiredTokenOnTheProfileFetchForcesLogout() throws Exception {
        signedIn("13800138200");
        // The backend does not know this token, so the main screen's profile fetch fails and shows
        // the notice ending in login_out_tips_1.
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_TOKEN, "expired-token");
        start(MainActivity.class);
        assertTrue(text(notice(), R.id.dialog_prompt_content).endsWith(app.getString(R.string.login_out_tips_1)));
        // Confirming the notice clears the stored token and leads to the login screen.
        tap(dialog().findViewById(R.id.dialog_prompt_next));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));
        next(LoginActivity.class);
    }

    @Test
    public void loginElsewhereHasItsOwnNoticeAndTheGuestIsNotForcedOut() throws Exception {
        signedIn("13800138210");
        String first = SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN);
        // Signing in again issues a newer token; restoring the first one makes this device's
        // session the stale one, which gets the login_out_tips notice instead.
        TestHost.signIn(app, "13800138210");
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_TOKEN, first);
        start(MainActivity.class);
        assertTrue(text(notice(), R.id.dialog_prompt_content).endsWith(app.getString(R.string.login_out_tips)));

        // Clearing recorded dialogs means only dialogs from the guest run are checked below.
        ShadowDialog.reset();
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_ID, "FD66666666");
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_TOKEN, "FD66666666");
        start(MainActivity.class);
        // Three seconds gives any logout notice time to appear before the check.
        TestHost.pass(3000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoginOutDialog);
        }
    }

    @Test
    public void logOutEndsTheSessionOnTheBackend() throws Exception {
        signedIn("13800138220");
        String token = SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN);
        SetActivity set = start(SetActivity.class);
        tap(set.findViewById(R.id.bt_logout));
        // Waits until some activity start has been recorded, so next() has one to inspect.
        TestHost.waitFor("login screen", 10, () -> shadowOf(app).peekNextStartedActivity() != null);
        next(LoginActivity.class);
        assertEquals("", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));
        // The old token now gets code 8 from the profile fetch, showing the backend ended that
        // session.
        assertEquals(8, profileAnswer(token));
    }

    @Test
    public void deleteAccountRemovesItOnTheBackend() throws Exception {
        String userId = signedIn("13800138230").getUserId();
        AppDeleteAccountActivity del = start(AppDeleteAccountActivity.class);
        tap(del.findViewById(R.id.bt_delete));
        assertEquals(app.getString(R.string.delete_account_tips), text(dialog(), R.id.dialog_content_tv));
        // Deletion only goes ahead after the delete_account_tips confirmation dialog is accepted.
        tap(dialog().findViewById(R.id.dialog_again_tv));
        TestHost.waitFor("login screen", 10, () -> shadowOf(app).peekNextStartedActivity() != null);
        next(LoginActivity.class);
        assertEquals("", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));
        // The user's record is gone from the backend state.
        assertFalse(TestHost.state().getJSONObject("users").has(userId));
    }

    @Test
    public void guestCannotDeleteAndLogsOutLocally() throws Exception {
        // This backend dump, taken before anything happens, is compared after logout to show the
        // guest changed nothing on the backend.
        String before = server.dump();
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_ID, "FD66666666");
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_TOKEN, "FD66666666");
        SetActivity set = start(SetActivity.class);
        tap(set.findViewById(R.id.tv_delete_account));
        assertEquals(app.getString(R.string.tourist_not_supported), toast());
        // The refused delete must not start any screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(set.findViewById(R.id.bt_logout));
        shadowOf(Looper.getMainLooper()).idle();
        next(LoginActivity.class);
        assertEquals("", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));
        assertEquals(before, server.dump());
    }

    /** A phone user signed in as the login screen leaves it: token, id and the local user row. */
    private UserInfo signedIn(String phone) throws Exception {
        UserInfo user = TestHost.signedIn(phone);
        // This sets the flag the profile setup sets on finishing, matching a user who completed
        // setup.
        SharedPreferencesUser.setSharedBooleanData(app, "default_set_user_msg", true);
        return user;
    }

    private static View notice() {
        // Waits until the latest dialog is a LoginOutDialog and is actually showing.
        TestHost.waitFor("logout notice", 15, () -> ShadowDialog.getLatestDialog() instanceof LoginOutDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return dialog();
    }

    /** What the app's profile fetch answers for the given token (8: token no longer valid). */
    private int profileAnswer(String token) {
        // MIN_VALUE marks that no answer has arrived yet, because the callback runs
        // asynchronously.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        String userId = SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_ID);
        // Only the callback's first argument, the result code, is kept.
        new UserInterface(app).getUserInfo(userId, app.getString(R.string.platformId), "23685", token,
                (c, a, b, msg, info) -> code.set(c));
        TestHost.waitFor("profile answer", 10, () -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

}
