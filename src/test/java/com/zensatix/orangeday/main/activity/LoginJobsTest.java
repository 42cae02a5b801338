/*
 * Robolectric tests that drive the login journey against the local backend from TestHost: splash
 * routing, storing the backend hosts, the consent dialog and agreement pages, SMS codes, phone
 * login, guest login, the terms gate, third-party sign-ins and binding a phone to an openid. Each
 * test starts screens through the static Screens helpers and waits for asynchronous answers with
 * TestHost.waitFor. Results are read from SharedPreferencesUser and SharedPreferencesNet, from the
 * shown dialogs, and from the backend's recorded SMS codes and state. setUp must run first so the
 * crypto registration, backend and online state exist, and tearDown closes the screens after each
 * test.
 */
package com.zensatix.orangeday.main.activity;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.dialog.TipsButtonDialog;
import com.zensatix.orangeday.dialog.TipsConsentDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.main.activity.personal.PersonalActivity;
import com.zensatix.orangeday.main.activity.useragreement.UserAgreementActivity;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesNet;
import com.zensatix.orangeday.shared.SharedPreferencesUser;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {

    /**
     * The Application returned by app(), used for preferences, string resources and the shadow
     * checks of started activities.
     */
    private Application app;
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        TestHost.registerCrypto();
        server = TestHost.backend();
        app = app();
        TestHost.online();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * The splash screen routes by stored state: with no token it goes to login, with token "t1"
     * but no "default_set_user_msg" flag it goes to the personal screen, and with both it goes to
     * the main screen.
     */
    @Test
    public void splashRoutesByLoginState() {
        assertEquals(LoginActivity.class.getName(), splash());
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_TOKEN, "t1");
        assertEquals(PersonalActivity.class.getName(), splash());
        SharedPreferencesUser.setSharedBooleanData(app, "default_set_user_msg", true);
        assertEquals(MainActivity.class.getName(), splash());
    }

    @Test
    public void loginScreenStoresHostsOfEveryEnvironmentOnce() {
        login();
        String origin = "http://127.0.0.1:" + TestHost.BACKEND_PORT;
        // Every account host key and the common-library key hold the bare backend origin, while
        // the upgrade key has "/pkg" appended to it.
        for (String key : new String[]{SharedPreferencesNet.HTTP_URL_RELEASE_ACCOUNT, SharedPreferencesNet.HTTP_URL_DEVELOP_ACCOUNT,
                SharedPreferencesNet.HTTP_URL_BETA_ACCOUNT, SharedPreferencesNet.HTTP_URL_RELEASE_COMMONLIB}) {
            assertEquals(key, origin, SharedPreferencesNet.getSharedStringData(app, key));
        }
        assertEquals(origin + "/pkg", SharedPreferencesNet.getSharedStringData(app, SharedPreferencesNet.HTTP_URL_RELEASE_UPGRADE_PKG));

        // A host changed after the first fetch must survive a second start of the login screen;
        // pass(2000) leaves time for any refetch to overwrite it, so equality shows the hosts are
        // stored only once.
        SharedPreferencesNet.setSharedStringData(app, SharedPreferencesNet.HTTP_URL_RELEASE_ACCOUNT, "http://kept");
        login();
        TestHost.pass(2000);
        assertEquals("http://kept", SharedPreferencesNet.getSharedStringData(app, SharedPreferencesNet.HTTP_URL_RELEASE_ACCOUNT));
    }

    @Test
    public void consentIsStoredAndOpensTheAgreementPages() throws Exception {
        login();
        TipsConsentDialog consent = (TipsConsentDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // The consent text holds clickable spans: the first span opens the agreement page and the
        // second opens the privacy page.
        ClickableSpan[] links = links(consent.findViewById(R.id.dialog_content_tv_2));
        links[0].onClick(null);
        Intent page = next(null);
        assertEquals(API.AGREEMENT_URL(), page.getStringExtra("url"));
        UserAgreementActivity shown = start(UserAgreementActivity.class, page);
        assertEquals(app.getString(R.string.login_xieyi_3), text(shown, R.id.user_agreement_title));
        WebView web = shown.findViewById(R.id.user_agreement);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Page start and finish events are fed to the page's WebViewClient for the agreement and
        // then for the privacy URL in the same WebView.
        client.onPageStarted(web, API.AGREEMENT_URL(), null);
        client.onPageFinished(web, API.AGREEMENT_URL());
        client.onPageStarted(web, API.PRIVACY_POLICY_URL(), null); // a link on the page loads the next one
        client.onPageFinished(web, API.PRIVACY_POLICY_URL());
        links[1].onClick(null);
        assertEquals(API.PRIVACY_POLICY_URL(), next(null).getStringExtra("url"));
        // The URLs are also fetched directly, so the backend must serve both pages.
        assertTrue(fetch(API.AGREEMENT_URL()).contains("User agreement"));
        assertTrue(fetch(API.PRIVACY_POLICY_URL()).contains("Privacy policy"));

        // Agreeing closes the dialog and stores AGREE_PRIVACY_PROTOCOL as true.
        tap(consent.findViewById(R.id.dialog_consent_again_tv));
        assertFalse(consent.isShowing());
        assertTrue(SharedPreferencesUser.getSharedBooleanData(app, SharedPreferencesUser.AGREE_PRIVACY_PROTOCOL, false));
    }

    @Test
    public void smsCodeIsAskedForAValidPhoneOnly() {
        LoginActivity a = login();
        TextView phone = a.findViewById(R.id.phone_number_et);
        TextView getCode = a.findViewById(R.id.code_tv);

        // "12345678901" is refused: the field is animated, a toast asks for a phone number, and
        // the code button stays clickable.
        phone.setText("12345678901");
        assertNotNull(phone.getAnimation());
        tap(getCode);
        assertEquals(app.getString(R.string.login_tips_input_phone), toast());
        assertTrue(getCode.isClickable());

        phone.setText("13800138010");
        tap(getCode);
        TestHost.waitFor("sms code", 10, () -> server.smsCode("13800138010") != null);
        assertFalse(getCode.isClickable());
        String countdown = getCode.getText().toString();
        // The countdown is checked with a pattern built from login_get_sms_1 formatted with 12345,
        // which is then replaced by "(60|5\d)"; this accepts any second count from 50 to 60, e.g.
        // a format of "12345s" becomes "(60|5\d)s".
        assertTrue(countdown, countdown.matches(app.getString(R.string.login_get_sms_1, 12345L).replace("12345", "(60|5\\d)")));
        // The refused number never received a code.
        assertNull(server.smsCode("12345678901"));
    }

    @Test
    public void phoneLoginStoresTheUserAndRoutesByProfile() throws Exception {
        String phone = "13800138020";
        LoginActivity a = login();
        String code = smsFor(a, phone);
        // The wrong code is chosen so that it never equals the real one: "0001" if the backend
        // sent "0000", otherwise "0000". A refusal must then show login_error and leave the token
        // empty.
        enterCode(a, phone, "0000".equals(code) ? "0001" : "0000");
        tap(a.findViewById(R.id.login_bt));
        TestHost.waitFor("refusal", 10, () -> tip(R.id.dialog_tips_msg) != null);
        assertEquals(app.getString(R.string.login_error), tip(R.id.dialog_tips_msg));
        assertEquals("", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));

        // With the right code, the setup panel appears and the locally stored user has the new id
        // and the phone number.
        enterCode(a, phone, code);
        tap(a.findViewById(R.id.login_bt));
        TestHost.waitFor("setup panel", 10, () -> a.findViewById(R.id.login_success_tips_li).getVisibility() == View.VISIBLE);
        String userId = SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_ID);
        assertFalse(SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN).isEmpty());
        UserInfo user = new UserPresenter(app, null).getUserInfo();
        assertEquals(userId, user.getUserId());
        assertEquals(phone, user.getNumber());
        tap(a.findViewById(R.id.login_new_go));
        next(PersonalActivity.class);

        // The profile is saved with weight 61 and goal 9000. The callback stores its state
        // argument, and since saved starts at 0 the wait ends on the first callback; 10 is the
        // state this test requires.
        user.setWeight(61);
        user.setGoalStep(9000);
        AtomicLong saved = new AtomicLong();
        new UserPresenter(app, (vid, state, info, list, extra) -> saved.set(state)).saveUserToNet(1, user);
        TestHost.waitFor("profile saved", 10, () -> saved.get() != 0);
        assertEquals(10, saved.get());
        // Once the profile is saved, a fresh login goes straight to the main screen, and the local
        // user then holds goal step 9000.
        LoginActivity again = login();
        enterCode(again, phone, smsFor(again, phone));
        tap(again.findViewById(R.id.login_bt));
        TestHost.waitFor("main screen", 10, () -> shadowOf(app).peekNextStartedActivity() != null);
        next(MainActivity.class);
        assertEquals(9000L, (long) new UserPresenter(app, null).getUserInfo().getGoalStep());
    }

    /**
     * With the terms ticked, the guest button stores the fixed id "FD66666666" as both user id and
     * token, and the unchanged dump shows the backend was never called.
     */
    @Test
    public void guestLoginUsesTheTrialUserWithoutTheBackend() {
        String before = server.dump();
        LoginActivity a = login();
        ((CheckBox) a.findViewById(R.id.login_cb)).setChecked(true);
        tap(a.findViewById(R.id.login_tourist));
        next(MainActivity.class);
        assertEquals("FD66666666", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_ID));
        assertEquals("FD66666666", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));
        assertEquals("FD66666666", new UserPresenter(app, null).getUserInfo().getUserId());
        assertEquals(before, server.dump());
    }

    @Test
    public void unagreedTermsStopEveryLogin() {
        // The terms box is never ticked in this test. For each of the five login buttons, the
        // terms view's animation is cleared before the click and must be set again after it.
        String before = server.dump();
        LoginActivity a = login();
        ((TextView) a.findViewById(R.id.phone_number_et)).setText("13800138030");
        ((TextView) a.findViewById(R.id.code_et)).setText("1234");
        View terms = a.findViewById(R.id.login_xieyi);
        for (int id : new int[]{R.id.login_tourist, R.id.login_bt, R.id.wechat_iv, R.id.qq_iv, R.id.sina_iv}) {
            terms.clearAnimation();
            pause();
            a.findViewById(id).performClick();
            assertNotNull(terms.getAnimation());
        }
        // After a second of waiting, no screen has started, no user id is stored and the backend
        // is untouched.
        TestHost.pass(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_ID));
        assertEquals(before, server.dump());
    }

    @Test
    public void thirdPartySignInsAnswerOnScreen() {
        LoginActivity a = login();
        ((CheckBox) a.findViewById(R.id.login_cb)).setChecked(true);
        // WeChat and Weibo are not installed, so each tap shows the install tip with that app's
        // name.
        tap(a.findViewById(R.id.wechat_iv));
        assertEquals(app.getString(R.string.check_other_app_install, app.getString(R.string.text_wx)), tip(R.id.dialog_tips_msg));
        tap(a.findViewById(R.id.sina_iv));
        assertEquals(app.getString(R.string.check_other_app_install, app.getString(R.string.text_wb)), tip(R.id.dialog_tips_msg));

        // Installing a package named com.tencent.mobileqq in the shadow package manager lets the
        // QQ tap go further; it ends with net_request_error and still leaves no token.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        tap(a.findViewById(R.id.qq_iv));
        String failed = app.getString(R.string.net_request_error);
        TestHost.waitFor("qq answer", 5, () -> failed.equals(tip(R.id.dialog_tips_msg)));
        assertEquals("", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));
    }

    @Test
    public void openIdWithoutPhoneBindsOneThenLogsIn() throws Exception {
        String phone = "13800138040";
        LoginActivity a = login();
        // A WeChat openid is stored and the WX_LOGIN event is fired; because the backend has no
        // phone for this openid, a TipsButtonDialog offers to bind one.
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.WX_OPENID, "wx-open-40");
        PropertyObservable.getInstance().fireEvent(OtherEventID.WX_LOGIN, "", 1);
        TestHost.waitFor("bind offer", 10, () -> ShadowDialog.getLatestDialog() instanceof TipsButtonDialog);
        View offer = dialog();
        assertEquals(app.getString(R.string.three_login_bind_phone_tips, app.getString(R.string.text_wx)),
                text(offer, R.id.dialog_tips_button_msg));
        tap(offer.findViewById(R.id.dialog_tips_button_btn));
        Intent bindIntent = next(null);
        // The bind screen receives threeCode 1 for this login type.
        assertEquals(1, bindIntent.getIntExtra("threeCode", 0));

        BindPhoneActivity b = start(BindPhoneActivity.class, bindIntent);
        ((TextView) b.findViewById(R.id.bind_phone_number_et)).setText(phone);
        tap(b.findViewById(R.id.bind_code_tv_1));
        // The code entry section appears only after the code request succeeds; the code typed in
        // is the one the backend recorded.
        TestHost.waitFor("code entry", 10, () -> b.findViewById(R.id.bind_input_sms_li).getVisibility() == View.VISIBLE);
        ((TextView) b.findViewById(R.id.bind_code_et)).setText(server.smsCode(phone));
        tap(b.findViewById(R.id.bind_login_bt));
        TestHost.waitFor("bound", 10, () -> b.findViewById(R.id.bind_phone_success).getVisibility() == View.VISIBLE);
        String userId = SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_ID);
        // The backend state keeps the phone and the openid under "openids"."weixin" for the bound
        // user.
        JSONObject stored = TestHost.state().getJSONObject("users").getJSONObject(userId);
        assertEquals(phone, stored.getString("phone"));
        assertEquals("wx-open-40", stored.getJSONObject("openids").getString("weixin"));
        tap(b.findViewById(R.id.bind_go));
        next(PersonalActivity.class);

        // With the token cleared, the same event now logs the openid in directly: the first login
        // screen shows its success panel and the user id is unchanged.
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_TOKEN, "");
        PropertyObservable.getInstance().fireEvent(OtherEventID.WX_LOGIN, "", 1);
        TestHost.waitFor("logged in", 10, () -> a.findViewById(R.id.login_success_tips_li).getVisibility() == View.VISIBLE);
        assertNotEquals("", SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_TOKEN));
        assertEquals(userId, SharedPreferencesUser.getSharedStringData(app, SharedPreferencesUser.USER_ID));
    }

    /** The login screen, once it holds the backend hosts (it fetches them on first start). */
    private LoginActivity login() {
        LoginActivity a = start(LoginActivity.class);
        // The HTTP_CONFIG_API flag marks the host fetch as done; a login screen started a second
        // time returns at once, because the flag is already set.
        TestHost.waitFor("host config", 10, () -> SharedPreferencesNet.getSharedBooleanData(app, SharedPreferencesNet.HTTP_CONFIG_API));
        return a;
    }

    /**
     * Starts the splash screen, idles the looper for 1000 ms so it can move on, and returns the
     * class name of the next started intent.
     */
    private String splash() {
        start(WelcomeActivity.class);
        idle(1000);
        return next(null).getComponent().getClassName();
    }

    /** Asks the login screen for an SMS code and returns the one the backend sent. */
    private String smsFor(LoginActivity a, String phone) {
        ((TextView) a.findViewById(R.id.phone_number_et)).setText(phone);
        // The earlier code is kept so that the wait ends only when a new code differs from it; an
        // earlier code would otherwise end the wait at once.
        String old = server.smsCode(phone);
        tap(a.findViewById(R.id.code_tv));
        TestHost.waitFor("sms code", 10, () -> server.smsCode(phone) != null && !server.smsCode(phone).equals(old));
        return server.smsCode(phone);
    }

    /**
     * Also ticks the terms box, so the terms gate never blocks the login tap.
     */
    private static void enterCode(LoginActivity a, String phone, String code) {
        ((TextView) a.findViewById(R.id.phone_number_et)).setText(phone);
        ((TextView) a.findViewById(R.id.code_et)).setText(code);
        ((CheckBox) a.findViewById(R.id.login_cb)).setChecked(true);
    }

    /** The text of the given view in the last showing dialog that has it. */
    private static String tip(int textId) {
        // Walks every dialog shown so far in order; a later showing dialog with the view overrides
        // an earlier one, and the result is null if none has it.
        String text = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(textId) : null;
            text = t == null ? text : t.getText().toString();
        }
        return text;
    }

    /**
     * The view's text must be Spanned, or the cast fails; the spans are taken over its whole
     * length.
     */
    private static ClickableSpan[] links(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    /**
     * A new OkHttpClient is made per call, and try-with-resources closes the response once the
     * body has been read as a string.
     */
    private static String fetch(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }
}
