/*
 * Robolectric tests for editing the profile, guest restrictions, the avatar and the nickname. Each
 * change is checked in the locally stored user read through UserPresenter, in the backend profile
 * kept by TestHost, in preferences and on the simulated watch. setUp signs in and binds a UTE
 * watch but opens no screen. Each test then enters through mine(), or through the login screen for
 * the guest case.
 */
package com.zensatix.orangeday.mine;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.mine.MineSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.clipimage.activity.CropActivity;

import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.main.activity.LoginActivity;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {
    UserInfo user;

    @Before
    public void setUp() throws Exception {
        SimulatedWatch.reset();
        user = TestHost.signedIn("13800151501", "Lin", 1, 165, 60, 8000);
        boundWatch();
    }

    /**
     * Rereads the backend profile on every call, so the waitFor polls below see updates as they
     * arrive.
     */
    JSONObject profile() {
        return TestHost.profile(user.getUserId());
    }

    @Test
    public void personalInfoGoesToDatabaseBackendAndWatch() throws Exception {
        MainActivity main = mine();
        // The cycle entry starts hidden for this user and is expected to appear after the gender
        // is changed.
        assertEquals(View.GONE, main.findViewById(R.id.ll_physiological_cycle).getVisibility());
        PersonalInfoActivity info = open(main, R.id.ll_personal_info, PersonalInfoActivity.class);

        info.findViewById(R.id.ll_mine_sex).performClick();
        // Sex picker index 1 reaches the backend as gender 0.
        pick(R.id.sex_picker_view, 1);
        confirm(R.id.dialog_sex_again_tv);
        TestHost.waitFor("gender at the backend", 10, () -> profile().optInt("gender") == 0);

        info.findViewById(R.id.ll_mine_height).performClick();
        // The height picker starts at 91, so index 89 selects 180.
        pick(R.id.picker_view_height, 180 - 91);
        confirm(R.id.dialog_again_height_tv);
        TestHost.waitFor("height at the backend", 10, () -> profile().optInt("height") == 180);

        info.findViewById(R.id.ll_mine_weight).performClick();
        // Switching to pounds shows two pickers: whole pounds from 44, so index 110 is 154, and
        // tenths, so index 3 gives 154.3 lb. The backend stores about 70.0 kg (154.3 × 0.4536 ≈
        // 69.99), within 0.11.
        dialog().findViewById(R.id.tv_pound).performClick();
        pick(R.id.picker_view_pound1, 154 - 44);
        pick(R.id.picker_view_pound2, 3);
        confirm(R.id.dialog_again_weight_tv);
        TestHost.waitFor("weight at the backend", 10, () -> Math.abs(profile().optDouble("weight") - 70.0) < 0.11);

        info.findViewById(R.id.ll_mine_birth).performClick();
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Years count from a century before this year. Month index 2 and day index 14 give the
        // 15th of March, sent as "19950315".
        pick(R.id.picker_view_year, 1995 - (thisYear - 100));
        pick(R.id.picker_view_month, 2);
        pick(R.id.picker_view_day, 14);
        confirm(R.id.dialog_menstrual_date_again_tv);
        TestHost.waitFor("birthday at the backend", 10, () -> "19950315".equals(profile().optString("birthday")));

        UserInfo stored = new UserPresenter(app(), null).getUserInfo();
        assertEquals(0, stored.getGender());
        assertEquals(180, stored.getHeight());
        assertEquals(70.0, stored.getWeight(), 0.11);
        assertEquals("19950315", stored.getBirth());
        // Picking pounds turns the metric-weight flag off, and the screen shows the pound value
        // with one decimal.
        assertFalse(SharedPreferencesBles.getSharedBooleanData(app(), SharedPreferencesBles.IS_METRIC_WEIGHT_SYSTEM));
        assertEquals("154.3" + info.getString(R.string.pound), text(info, R.id.tv_mine_weight));
        // After a short idle the watch holds the new body values, including the age the stored
        // user reports.
        idle(500);
        assertEquals(180, SimulatedWatch.setting("DeviceParametersInfo.bodyHeight"));
        assertEquals(0, SimulatedWatch.setting("DeviceParametersInfo.bodyGender"));
        assertEquals(70.0f, (Float) SimulatedWatch.setting("DeviceParametersInfo.bodyWeight"), 0.11f);
        assertEquals(stored.getAge(), SimulatedWatch.setting("DeviceParametersInfo.bodyAge"));
        info.finish();
        // Resuming the main screen refreshes it, and the cycle entry now shows for gender 0.
        backToMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_physiological_cycle).getVisibility());
    }

    @Test
    public void guestIsRefusedFriendsAndFeedback() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        login.findViewById(R.id.login_tourist).performClick();
        MainActivity main = onMine(follow(MainActivity.class));
        // For each entry, toasts are cleared so a stale toast cannot pass; the tap must start no
        // screen and must show tourist_not_supported.
        for (int entry : new int[]{R.id.ll_friend, R.id.ll_mine_feedback}) {
            ShadowToast.reset();
            main.findViewById(entry).performClick();
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertEquals(main.getString(R.string.tourist_not_supported), toast());
        }
    }

    @Test
    public void avatarPickedCroppedUploadedAndSaved() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        PersonalHeadActivity head = open(mine(), R.id.img_edit_personal, PersonalHeadActivity.class);
        tap(head.findViewById(R.id.ll_mine_personal));
        // Choosing from pictures starts an ACTION_PICK request, answered with an 800 by 600
        // generated photo.
        dialog().findViewById(R.id.tv_head_chose_picture).performClick();
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = picture("photo.png", 800, 600, Color.rgb(200, 120, 40));
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The picked photo leads to a crop request, run in a real CropActivity whose result is
        // passed back to the head screen.
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        clickText(cropper.getWindow().getDecorView(), cropper.getString(R.string.confirm));
        shadowOf(head).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The upload is done once the backend icon holds a "/files/" URL, which must also be saved
        // locally.
        TestHost.waitFor("icon at the backend", 10, () -> profile().optString("icon").contains("/files/"));
        String icon = profile().optString("icon");
        assertEquals(icon, new UserPresenter(app(), null).getUserInfo().getIcon());
        Bitmap uploaded;
        // The uploaded icon is downloaded and decoded: it must be square and at most 512 pixels
        // wide.
        try (InputStream in = new URL(icon).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        assertTrue(uploaded.getWidth() <= 512);
    }

    @Test
    public void nicknameKeptWithinTwelveWidthUnitsAndSaved() throws Exception {
        PersonalHeadActivity head = open(mine(), R.id.img_edit_personal, PersonalHeadActivity.class);
        head.findViewById(R.id.ll_mine_nickname).performClick();
        EditText name = dialog().findViewById(R.id.et_nickname);
        name.setText("橙子日记ABCD");
        // The accepted text is four CJK characters and four letters, twelve units if each CJK
        // character counts two. Adding one more letter shows the edit_nickname_tip toast, and the
        // text stays at the shorter value.
        name.setText("橙子日记ABCDE");
        assertEquals(head.getString(R.string.edit_nickname_tip), toast());
        assertEquals("橙子日记ABCD", name.getText().toString());
        confirm(R.id.dialog_edit_nickname_confirm);

        // The kept name must reach the backend, the locally stored user and the head screen's
        // label.
        TestHost.waitFor("nickname at the backend", 10, () -> "橙子日记ABCD".equals(profile().optString("nickname")));
        assertEquals("橙子日记ABCD", new UserPresenter(app(), null).getUserInfo().getUserName());
        assertEquals("橙子日记ABCD", text(head, R.id.tv_mine_nickname));
    }
}
