/*
 * Walks the five-page profile setup: sex and birthday, weight, height, step goal, then nickname
 * and finish. Pages turn through nextPage, and pickers are set by row index through pick. After
 * finishing, the test checks the backend profile, the uploaded avatar name, the locally kept
 * UserInfo and the move to the main screen. Other tests check the stored pounds value and show
 * that refused nicknames leave the backend record untouched.
 */
package com.zensatix.orangeday.main.activity.personal;

import static com.zensatix.orangeday.Screens.*;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalSetupTest {

    private Application app;
    private String userId;

    @Before
    public void setUp() throws Exception {
        app = app();
        // userId keys the user's record in the backend state that the tests read.
        userId = TestHost.signedIn("13800138100").getUserId();
    }

    @Test
    public void fivePagesFillTheProfileUploadTheAvatarAndOpenMain() throws Exception {
        PersonalActivity p = start(PersonalActivity.class);
        // This taps child 1 of the sex group, which the backend later holds as gender 0.
        tap(((RadioGroup) p.findViewById(R.id.sex_rg)).getChildAt(1));
        tap(p.findViewById(R.id.sex_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May; the field then shows 12/05/1990 and the
        // backend receives 19900512.
        date.updateDate(1990, 4, 12);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper lets the dialog's callback fill the birthday field before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12/05/1990", text(p, R.id.sex_birthday));
        nextPage(p, R.id.sex_select_next);
        // Rows map to stored values: weight row 50 becomes 70 kg, height row 84 becomes 175 cm,
        // and step row 10 becomes 12000, as the backend checks below show.
        pick(p, R.id.weight_kg_select, 50);
        nextPage(p, R.id.weight_select_next);
        pick(p, R.id.height_cm_select, 84);
        nextPage(p, R.id.height_select_next);
        pick(p, R.id.step_picker_view, 10);
        nextPage(p, R.id.target_select_next);
        ((TextView) p.findViewById(R.id.head_ed_name)).setText("Ann");
        tap(p.findViewById(R.id.head_finish));
        // Saving includes the avatar upload, so the wait is long; head_li_2 turning visible is
        // taken as the saved signal.
        TestHost.waitFor("profile saved", 15, () -> p.findViewById(R.id.head_li_2).getVisibility() == View.VISIBLE);

        JSONObject state = TestHost.state();
        JSONObject profile = TestHost.profile(userId);
        assertEquals(0, profile.getInt("gender"));
        assertEquals("19900512", profile.getString("birthday"));
        assertEquals(70, profile.getInt("weight"));
        assertEquals(175, profile.getInt("height"));
        assertEquals(12000, profile.getInt("goal_step"));
        assertEquals("Ann", profile.getString("nickname"));
        String icon = profile.getString("icon");
        JSONArray files = state.getJSONArray("files");
        // The icon URL must end with the name of the last file the backend received, which is the
        // uploaded avatar.
        assertTrue(icon, icon.endsWith(files.getString(files.length() - 1)));

        // A UserPresenter with a null second argument is used only to read back the locally kept
        // user.
        UserInfo kept = new UserPresenter(app, null).getUserInfo();
        assertEquals(icon, kept.getIcon());
        assertEquals(175, (int) kept.getHeight());
        assertEquals(12000, (int) kept.getGoalStep());
        // Six seconds of idle lets the screen move on to MainActivity and set
        // default_set_user_msg.
        idle(6000);
        next(MainActivity.class);
        assertTrue(SharedPreferencesUser.getSharedBooleanData(app, "default_set_user_msg", false));
    }

    @Test
    public void theWeightPageStoresThePoundsOfThePickedWeight() throws Exception {
        PersonalActivity p = start(PersonalActivity.class);
        nextPage(p, R.id.sex_select_next);
        pick(p, R.id.weight_kg_select, 50);
        nextPage(p, R.id.weight_select_next);
        assertEquals(70, (int) new UserPresenter(app, null).getUserInfo().getWeight());
        // 70 kg is kept as 154.3 lb, stored in tenths as 1543 (70 × 2.2046 ≈ 154.3).
        assertEquals(1543, SharedPreferencesUser.getSharedIntData(app, SharedPreferencesUser.WEIGHT_LB, 0)); // 154.3 lb
    }

    @Test
    public void nicknameMustBeGivenAndShort() throws Exception {
        PersonalActivity p = start(PersonalActivity.class);
        // All four next buttons are tapped with no picks made, reaching the nickname page on
        // default values.
        for (int next : new int[]{R.id.sex_select_next, R.id.weight_select_next, R.id.height_select_next, R.id.target_select_next}) {
            nextPage(p, next);
        }
        // A snapshot of the user's backend record is compared at the end to show neither refused
        // name was sent.
        String before = TestHost.state().getJSONObject("users").getJSONObject(userId).toString();
        TextView name = p.findViewById(R.id.head_ed_name);
        // A name of only spaces counts as missing.
        name.setText("  ");
        tap(p.findViewById(R.id.head_finish));
        assertEquals("请设置个人信息哦", toast());
        // A seven-character name is refused with the nickname-length tip.
        name.setText("橙子橙子橙子橙");
        tap(p.findViewById(R.id.head_finish));
        assertEquals(app.getString(R.string.edit_nickname_tip), toast());
        // A second of idle gives any upload time to reach the backend before the comparison.
        idle(1000);
        assertEquals(before, TestHost.state().getJSONObject("users").getJSONObject(userId).toString());
    }

    /**
     * Selects by row index, not by value; the value stored for a row depends on where that
     * picker's list starts.
     */
    private static void pick(PersonalActivity p, int picker, int row) {
        ((PickerView) p.findViewById(picker)).setSelectedItemPosition(row);
    }

    /** Taps a page's next button and lets the page turn. */
    private static void nextPage(PersonalActivity p, int button) {
        tap(p.findViewById(button));
        idle(1000);
    }
}
