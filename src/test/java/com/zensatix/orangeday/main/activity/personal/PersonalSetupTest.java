package com.zensatix.orangeday.main.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.view.picker.PickerView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalSetupTest {

    private Application app;
    private BackendStandIn server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestHost.backend();
        UserInfo user = TestHost.signIn(app, "13800138100");
        new UserPresenter(app, null).setUserInfo(user);
        userId = user.getUserId();
    }

    @Test
    public void fivePagesFillTheProfileUploadTheAvatarAndOpenMain() throws Exception {
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(((RadioGroup) p.findViewById(R.id.sex_rg)).getChildAt(1));
        tap(p.findViewById(R.id.sex_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 12);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12/05/1990", ((TextView) p.findViewById(R.id.sex_birthday)).getText().toString());
        next(p, R.id.sex_select_next);
        pick(p, R.id.weight_kg_select, 50);
        next(p, R.id.weight_select_next);
        pick(p, R.id.height_cm_select, 84);
        next(p, R.id.height_select_next);
        pick(p, R.id.step_picker_view, 10);
        next(p, R.id.target_select_next);
        ((TextView) p.findViewById(R.id.head_ed_name)).setText("Ann");
        tap(p.findViewById(R.id.head_finish));
        TestHost.waitFor("profile saved", 15, () -> p.findViewById(R.id.head_li_2).getVisibility() == View.VISIBLE);

        JSONObject state = new JSONObject(server.dump());
        JSONObject profile = state.getJSONObject("users").getJSONObject(userId).getJSONObject("profile");
        assertEquals(0, profile.getInt("gender"));
        assertEquals("19900512", profile.getString("birthday"));
        assertEquals(70, profile.getInt("weight"));
        assertEquals(175, profile.getInt("height"));
        assertEquals(12000, profile.getInt("goal_step"));
        assertEquals("Ann", profile.getString("nickname"));
        String icon = profile.getString("icon");
        JSONArray files = state.getJSONArray("files");
        assertTrue(icon, icon.endsWith(files.getString(files.length() - 1)));

        UserInfo kept = new UserPresenter(app, null).getUserInfo();
        assertEquals(icon, kept.getIcon());
        assertEquals(175, (int) kept.getHeight());
        assertEquals(12000, (int) kept.getGoalStep());
        idle(6);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferencesUser.getSharedBooleanData(app, "default_set_user_msg", false));
    }

    @Test
    public void nicknameMustBeGivenAndShort() throws Exception {
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        for (int next : new int[]{R.id.sex_select_next, R.id.weight_select_next, R.id.height_select_next, R.id.target_select_next}) {
            next(p, next);
        }
        String before = new JSONObject(server.dump()).getJSONObject("users").getJSONObject(userId).toString();
        TextView name = p.findViewById(R.id.head_ed_name);
        name.setText("  ");
        tap(p.findViewById(R.id.head_finish));
        assertEquals("请设置个人信息哦", ShadowToast.getTextOfLatestToast());
        name.setText("橙子橙子橙子橙");
        tap(p.findViewById(R.id.head_finish));
        assertEquals(app.getString(R.string.edit_nickname_tip), ShadowToast.getTextOfLatestToast());
        idle(1);
        assertEquals(before, new JSONObject(server.dump()).getJSONObject("users").getJSONObject(userId).toString());
    }

    private static void pick(PersonalActivity p, int picker, int row) {
        ((PickerView) p.findViewById(picker)).setSelectedItemPosition(row);
    }

    /** Taps a page's next button as a user does (taps closer than 500 ms apart are ignored). */
    private static void next(PersonalActivity p, int button) throws InterruptedException {
        Thread.sleep(600);
        tap(p.findViewById(button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps a view the user can see. */
    private static void tap(View v) {
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
    }
}
