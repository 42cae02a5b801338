/*
 * Robolectric tests that start on the Me tab and cover help, feedback, unit settings and the about
 * and legal pages. They check what each screen shows, what the simulated watch and stored
 * preferences hold, and what TestHost's recorded backend state keeps. setUp runs before each test:
 * it resets the watch, signs in a user, binds a UTE watch and opens the Me tab. The feedback test
 * registers the nested Gallery provider under the "media" authority, so the picture picker's query
 * returns one row describing a generated PNG.
 */
package com.zensatix.orangeday.mine;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.mine.MineSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.mine.explain.ExplainHtmlActivity;
import com.zensatix.orangeday.unit.FileUtils;
import com.zensatix.picture.lib.PictureSelectorActivity;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode makes Robolectric render views and bitmaps for real instead of stubbing
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpSettingsTest {
    /**
     * Kept so the feedback test can check that its record carries this user's id.
     */
    UserInfo user;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The watch is reset first so that settings written by an earlier test cannot satisfy this
        // test's SimulatedWatch.setting checks.
        SimulatedWatch.reset();
        // The phone string here is the same one the feedback test later enters as a valid contact
        // and expects back under "email".
        user = TestHost.signedIn("13800151511", "Mei", 1, 165, 60, 8000);
        boundWatch();
        // mine() waits for the watch to connect, because a MAC is now stored, then taps the Me tab
        // and drains any screens MainActivity launched by itself.
        main = mine();
    }

    @Test
    public void helpTopicShowsItsText() {
        MineHelpActivity help = open(main, R.id.ll_mine_help, MineHelpActivity.class);
        MineHelpDetailActivity detail = open(help, R.id.help_sync, MineHelpDetailActivity.class);
        // The sync topic's detail screen must show exactly the sync title and content strings.
        assertEquals(detail.getString(R.string.text_help_sync_title), text(detail, R.id.detail_title));
        assertEquals(detail.getString(R.string.text_help_sync_content), text(detail, R.id.detail_content));
    }

    /** The device's picture store holding one picture, as the gallery picker reads it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test must set it before any
         * query runs, or query fails when it reads the path.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection, so any order the picker asks
            // for comes back in that order; the projection must be non-null.
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // Known MediaStore column names get fixed values and unknown ones get null. For
                // example, projection {"_id", "_data"} yields the row {1L, path}.
                switch (projection[i]) {
                    case "_id": row[i] = 1L; break;
                    case "_data": row[i] = picture.getAbsolutePath(); break;
                    case "mime_type": row[i] = "image/png"; break;
                    case "width": row[i] = 320; break;
                    case "height": row[i] = 240; break;
                    // The size is the file's real length, so it agrees with the bytes the picker
                    // would read.
                    case "_size": row[i] = picture.length(); break;
                    default: row[i] = null;
                }
            }
            // Exactly one row is returned whatever the uri or selection, which is why the test
            // later waits for a grid of exactly one child.
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * insert, delete and update change nothing and report nothing changed; the picker only
         * reads.
         */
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

    @Test
    public void feedbackRefusesEmptyTextThenSendsPicturesLogsAndRecord() throws Exception {
        // Writes a line to the sync log so there is log content to send; the record's log_url is
        // later expected to end in upload.zip.
        FileUtils.writeTOfile("/sync.txt", "sync log line", true);
        // The picture must be set before the provider is registered and queried.
        Gallery.picture = picture("screen.png", 320, 240, Color.BLUE);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Both permissions are granted so the picker can list images without asking on either the
        // newer or the older permission model.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);

        FeedbackActivity feedback = open(main, R.id.ll_mine_feedback, FeedbackActivity.class);
        // Submitting with no description shows the input_feedback toast and adds nothing to the
        // backend's feedback list.
        tap(feedback.findViewById(R.id.tv_feedback_submit));
        assertEquals(feedback.getString(R.string.input_feedback), toast());
        assertEquals(0, TestHost.state().getJSONArray("feedback").length());

        ((RecyclerView) feedback.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Tapping the first slot opens a popup, and pick-photo in it asks for a result from the
        // picture picker.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The picker launch is only recorded, so the test builds the picker itself from that same
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.mods_rv_pictures);
        TestHost.waitFor("gallery listed", 10, () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.mods_tv_done).performClick();
        // Once the picker finishes, its result code and intent are handed back to the feedback
        // screen as if it had returned normally.
        TestHost.waitFor("picker done", 10, picker::isFinishing);
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) feedback.findViewById(R.id.question_describe_et)).setText("Steps stop syncing after midnight");
        ((EditText) feedback.findViewById(R.id.advise_tel)).setText("1380015");
        // A shortened contact number is rejected with the feedbacck_phone_tips toast; the full
        // number below is accepted.
        tap(feedback.findViewById(R.id.tv_feedback_submit));
        assertEquals(feedback.getString(R.string.feedbacck_phone_tips), toast());
        ((EditText) feedback.findViewById(R.id.advise_tel)).setText("13800151511");
        tap(feedback.findViewById(R.id.tv_feedback_submit));
        // Upload is asynchronous, so the test polls until exactly one feedback record exists.
        TestHost.waitFor("feedback record", 15, () -> TestHost.state().optJSONArray("feedback").length() == 1);
        JSONObject record = TestHost.state().getJSONArray("feedback").getJSONObject(0);
        assertEquals("Steps stop syncing after midnight", record.getString("description"));
        // The contact number is stored under the "email" key.
        assertEquals("13800151511", record.getString("email"));
        assertEquals(user.getUserId(), record.getString("userid"));
        assertTrue(record.getString("log_url"), record.getString("log_url").endsWith("upload.zip"));
        assertTrue(record.getString("images"), record.getString("images").endsWith("screen.png"));
        // org.json escapes "/" as "\/" inside quoted strings, so the slashes are restored before
        // the uploaded paths are matched.
        String files = TestHost.state().getJSONArray("files").join(",").replace("\\/", "/");
        // The first character of each URL is dropped, so only the rest must appear among the
        // uploaded files.
        assertTrue(files, files.contains(record.getString("images").substring(1)));
        assertTrue(files, files.contains(record.getString("log_url").substring(1)));
        // The screen closes after a successful upload; the success toast is checked after a short
        // idle.
        TestHost.waitFor("screen closed", 10, feedback::isFinishing);
        idle(100);
        assertEquals(feedback.getString(R.string.upload_succeeded), toast());
    }

    @Test
    public void unitsGoToTheWatchAndShowAgain() {
        SetActivity set = open(main, R.id.ll_mine_set, SetActivity.class);
        UnitSetActivity units = open(set, R.id.ll_mine_unit, UnitSetActivity.class);
        // Choosing inch and Fahrenheit and saving closes the screen.
        units.findViewById(R.id.ll_length_inch).performClick();
        units.findViewById(R.id.ll_temp_f).performClick();
        units.findViewById(R.id.bt_save_unit).performClick();
        idle(500);
        assertTrue(units.isFinishing());
        // The length choice is written as a non-metric flag, and both watch settings become 0 for
        // these imperial choices.
        assertFalse(SharedPreferencesBles.getSharedBooleanData(app(), SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM));
        assertEquals(0, SimulatedWatch.setting("UnitHourFormatInfo.deviceUnit"));
        assertEquals(0, SimulatedWatch.setting("DeviceParametersInfo.celsiusFahrenheitValue"));
        // Reopening the unit screen reads the saved choices back: inch and Fahrenheit are checked
        // and km is not.
        UnitSetActivity again = open(set, R.id.ll_mine_unit, UnitSetActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_length_inch)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_temp_f)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.cb_length_km)).isChecked());
    }

    @Test
    public void aboutAndLegalPagesFromSettings() {
        SetActivity set = open(main, R.id.ll_mine_set, SetActivity.class);
        AppAboutActivity about = open(set, R.id.ll_mine_about, AppAboutActivity.class);
        // The version shown on settings must be non-empty, and the about screen must show it
        // formatted through app_version.
        String version = text(set, R.id.tv_app_version);
        assertFalse(version.isEmpty());
        assertEquals(about.getString(R.string.app_version, version), text(about, R.id.tv_about_app_version));
        about.finish();
        ExplainHtmlActivity agreement = open(set, R.id.ll_mine_user_agreement, ExplainHtmlActivity.class);
        assertEquals(agreement.getString(R.string.user_agreement), text(agreement, R.id.head_title_tv));
        // The agreement page loads the English HTML file, judged by the end of the WebView's last
        // loaded URL; the privacy page below does the same.
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview_explain)).getLastLoadedUrl().endsWith("en_user_agreement.html"));
        ExplainHtmlActivity privacy = open(set, R.id.ll_mine_privacy_policy, ExplainHtmlActivity.class);
        assertEquals(privacy.getString(R.string.privacy_policy), text(privacy, R.id.head_title_tv));
        assertTrue(shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview_explain)).getLastLoadedUrl().endsWith("en_privacy_policy.html"));
    }
}
