/*
 * Drives the friends feature end to end against the backend TestHost runs, with two users, Ann and
 * Bo, taking turns being signed in on one device. Each test gets fresh phone numbers in setUp. It
 * then reaches its starting state either through the screens or through the app's own presenter
 * and upload calls (friends, boUploads). Results are checked both in the views and by counting the
 * backend's records with ours. Which user is signed in matters at every step: as switches the
 * stored account, and every helper that switches to Bo switches back to Ann before it returns.
 */
package com.zensatix.orangeday.mine.friend;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.mine.MineSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.CaptureActivity;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.netserver.IServerModel;
import com.zensatix.orangeday.netserver.ServerModel;
import com.zensatix.orangeday.presenter.FriendPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendJobsTest {
    /**
     * Counts setUp calls across the whole class, so every test signs up a pair of numbers no
     * earlier test used.
     */
    static int run;
    String ANN, BO;
    UserInfo ann, bo;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The backend stand-in lives as long as the class: each test has its own pair of users.
        ANN = "1380015" + (1000 + 2 * run);
        BO = "1380015" + (1001 + 2 * run++);
        // Bo is signed in first and Ann second, so each test starts with Ann as the signed-in
        // user.
        bo = TestHost.signedIn(BO, "Bo", 1, 165, 60, 8000);
        ann = TestHost.signedIn(ANN, "Ann", 0, 165, 60, 8000);
        main = mine();
    }

    /** The backend's records of this kind (friends, requests, likes) that involve Ann or Bo. */
    int ours(String kind) {
        // The state holds one JSON array per kind, and each record is matched by its string form
        // rather than by its fields.
        JSONArray all = TestHost.state().optJSONArray(kind);
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            String r = String.valueOf(all.opt(i));
            // A record counts when it holds either user's id in quotes, or Ann's id joined to a
            // ">" on either side. An accepted pair shows up as 2 "friends" records.
            if (r.contains("\"" + ann.getUserId() + "\"") || r.contains("\"" + bo.getUserId() + "\"")
                    || r.contains(ann.getUserId() + ">") || r.contains(">" + ann.getUserId())) n++;
        }
        return n;
    }

    /** Signs this user in again (the other's token is then stale) as switching accounts does. */
    static void as(String phone) throws Exception {
        TestHost.signIn(app(), phone);
    }

    /** Made friends through the app's own calls: Ann asks, Bo accepts; Ann is signed in after. */
    void friends() throws Exception {
        AtomicLong done = new AtomicLong(-1);
        // The callback stores only the result code, which the waits below compare with 10.
        FriendPresenter calls = new FriendPresenter(app(), (id, code, a, b, c) -> done.set(code));
        calls.addFriend(1, bo.getUserId());
        TestHost.waitFor("asked", 10, () -> done.get() == 10);
        // The request must be accepted by Bo, so the token of Bo's account must be the stored one.
        as(BO);
        // This is reset first, so the wait below cannot pass on the code left over from Ann's
        // request.
        done.set(-1);
        calls.examineFriendApply(2, ann.getUserId(), "1");
        TestHost.waitFor("accepted", 10, () -> done.get() == 10);
        as(ANN);
    }

    /** Bo's watch data of today as the sync uploads it. */
    void boUploads(int steps, int sleepMinutes) throws Exception {
        // The uploads go out with Bo's id and Bo's token, so Bo has to be the signed-in user.
        as(BO);
        String token = SharedPreferencesUser.getSharedStringData(app(), SharedPreferencesUser.USER_TOKEN);
        AtomicLong uploaded = new AtomicLong();
        IServerModel result = new IServerModel() {
            @Override
            public void uploadSuccess(int type, long time) {
                uploaded.incrementAndGet();
            }

            @Override
            public void uploadFail(int type, String message) {
                // Any refused upload ends the test here, instead of leaving the wait below to time
                // out.
                fail(message);
            }
        };
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        StepPreviewAllInfo step = new StepPreviewAllInfo();
        step.setCalendar(today);
        step.setStep(steps);
        // For example, 4321 steps gives a distance of 3.0247 and 172.84 calories.
        step.setDistance(steps * 0.0007);
        step.setCalories(steps * 0.04);
        SleepDBTotalInfo sleep = new SleepDBTotalInfo();
        sleep.setCalendar(today);
        sleep.setStartsleeptime(60);
        // The night is laid out from minute 60; with 420 minutes of sleep it ends at minute 480.
        sleep.setEndsleeptime(60 + sleepMinutes);
        sleep.setTotalsleeptime(sleepMinutes);
        new ServerModel(app(), result).uploadSummaryStepServer(bo.getUserId(), token, 8000, Collections.singletonList(step));
        new ServerModel(app(), result).uploadSleepSummaryServer(bo.getUserId(), token, Collections.singletonList(sleep));
        // One step summary and one sleep summary make two successes.
        TestHost.waitFor("uploaded", 10, () -> uploaded.get() == 2);
        as(ANN);
    }

    static View row(FriendActivity friends, int index) {
        // getChildAt returns null while the list has not laid out that row, which is why the waits
        // check for null before reading it.
        return ((RecyclerView) friends.findViewById(R.id.friend_recycle_view)).getChildAt(index);
    }

    static void pullDown(View layout) {
        // Every event shares one down time, and the event times step forward from it, so the
        // layout sees a single gesture.
        long t = SystemClock.uptimeMillis();
        // The drag runs 600 pixels downward in three moves, ending where the finger lifts, which
        // is far enough to start the swipe refresh.
        int[] ys = {100, 140, 400, 700};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    @Test
    public void addByScanningTheCardThenTheRequestIsAccepted() throws Exception {
        as(BO);
        // Bo opens his business card only to get the QR bitmap it shows.
        FriendActivity boFriends = open(main, R.id.ll_friend, FriendActivity.class);
        MyBusinessCodeActivity card = open(boFriends, R.id.ll_my_business_cord, MyBusinessCodeActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_my_card_code)).getDrawable()).getBitmap();
        File shot = new File(app().getCacheDir(), "bo-card.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // The bitmap is saved as a PNG file, so it can be handed to the scanner as an album
            // picture.
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        as(ANN);
        FriendActivity friends = open(main, R.id.ll_friend, FriendActivity.class);
        // Ann has no friends yet, so the empty state must show before the add button in it can be
        // tapped.
        TestHost.waitFor("empty list", 10, () -> friends.findViewById(R.id.ll_no_friend).getVisibility() == View.VISIBLE);
        friends.findViewById(R.id.tv_add_no_friend).performClick();
        Intent scan = shadowOf(friends).getNextStartedActivityForResult().intent;
        // The scan screen is built from the very intent the list started, so it gets the same
        // extras.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        scanner.findViewById(R.id.mods_capture_album).performClick();
        Intent album = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The album pick is answered with the saved card file, in place of a camera scan.
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        TestHost.waitFor("scanned", 10, scanner::isFinishing);
        // The scanner's result is passed back by hand to the activity that asked for it, as
        // Android would.
        shadowOf(friends).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        TestHost.waitFor("request sent", 10, () -> ours("requests") == 1);
        // The toast appears slightly after the request is recorded, so the UI is given time to run
        // before it is read.
        idle(200);
        assertEquals(friends.getString(R.string.add_friend_success), toast());

        as(BO);
        FriendActivity boList = open(main, R.id.ll_friend, FriendActivity.class);
        // The badge on Bo's list must show exactly one pending request and be visible.
        TestHost.waitFor("request badge", 10, () -> "1".equals(text(boList, R.id.tv_angle_mark_num))
                && boList.findViewById(R.id.tv_angle_mark_num).getVisibility() == View.VISIBLE);
        FriendMessageActivity requests = open(boList, R.id.head_end_img, FriendMessageActivity.class);
        RecyclerView list = requests.findViewById(R.id.friend_message_recycle_view);
        TestHost.waitFor("request listed", 10, () -> list.getChildCount() == 1);
        assertEquals("Ann", text(list.getChildAt(0), R.id.tv_friend_apply_nickname));
        list.getChildAt(0).findViewById(R.id.bt_confirm_friend).performClick();
        // Accepting creates the friendship records, which count 2 for the pair.
        TestHost.waitFor("friends", 10, () -> ours("friends") == 2);
        TestHost.waitFor("shown as passed", 10, () -> requests.getString(R.string.passed).equals(text(list.getChildAt(0), R.id.bt_confirm_friend)));

        as(ANN);
        FriendActivity annList = open(main, R.id.ll_friend, FriendActivity.class);
        // Ann's list is freshly opened, so it loads Bo from the backend.
        TestHost.waitFor("Bo listed", 10, () -> row(annList, 0) != null);
        assertEquals("Bo", text(row(annList, 0), R.id.tv_friend_detail_nickname));
    }

    @Test
    public void listRefreshesOnPullAndTakesLikes() throws Exception {
        friends();
        boUploads(4321, 420);
        FriendActivity friends = open(main, R.id.ll_friend, FriendActivity.class);
        // Steps of 4321 appear only once the list has loaded Bo's upload.
        TestHost.waitFor("Bo listed", 10, () -> row(friends, 0) != null && "4321".equals(text(row(friends, 0), R.id.tv_friend_steps)));

        boUploads(6543, 450);
        // The newer upload shows only after a refresh, which the pull gesture starts.
        pullDown(friends.findViewById(R.id.swipeRefreshLayout));
        TestHost.waitFor("refreshed", 10, () -> "6543".equals(text(row(friends, 0), R.id.tv_friend_steps)));
        // 450 minutes is 7 hours 30 minutes, so the text must hold 7 and 30 split by non-digits,
        // in whatever unit words the locale uses.
        assertTrue(text(row(friends, 0), R.id.tv_friend_sleep), text(row(friends, 0), R.id.tv_friend_sleep).matches("\\D*7\\D+30\\D*"));

        row(friends, 0).findViewById(R.id.img_praise).performClick();
        // The first tap on the heart adds a like and the second takes it back. Both the count
        // shown and the backend's records follow.
        TestHost.waitFor("liked", 10, () -> "1".equals(text(row(friends, 0), R.id.tv_praise_num)));
        assertEquals(1, ours("likes"));
        row(friends, 0).findViewById(R.id.img_praise).performClick();
        TestHost.waitFor("like taken back", 10, () -> "0".equals(text(row(friends, 0), R.id.tv_praise_num)));
        assertEquals(0, ours("likes"));
    }

    @Test
    public void scanningAFriendAgainIsRefused() throws Exception {
        friends();
        FriendActivity friends = open(main, R.id.ll_friend, FriendActivity.class);
        TestHost.waitFor("Bo listed", 10, () -> row(friends, 0) != null);
        friends.findViewById(R.id.tv_add_friend).performClick();
        Intent scan = shadowOf(friends).getNextStartedActivityForResult().intent;
        // Earlier toasts are cleared, so the wait below only sees the answer to this scan.
        ShadowToast.reset();
        // The scan result carries the id of someone who is already a friend.
        shadowOf(friends).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", bo.getUserId()));
        TestHost.waitFor("refusal", 10, () -> toast() != null);
        assertEquals(friends.getString(R.string.add_friend_already), toast());
        // The refused scan leaves the records as friends() made them: the pair's two friend
        // records and the one accepted request.
        assertEquals(2, ours("friends"));
        assertEquals(1, ours("requests"));
    }

    @Test
    public void detailShowsTheWeekThenRenameAndDelete() throws Exception {
        friends();
        boUploads(6543, 450);
        FriendActivity friends = open(main, R.id.ll_friend, FriendActivity.class);
        TestHost.waitFor("Bo listed", 10, () -> row(friends, 0) != null);
        FriendDetailActivity detail = open(row(friends, 0), R.id.ll_friend_data, FriendDetailActivity.class);
        // The detail screen is given time to start its loading before the wait begins.
        idle(1000);
        TestHost.waitFor("week data", 10, () -> {
            // The screen is drawn again on each check, so values set after loading reach the views
            // being read.
            render(detail);
            return "6543".equals(text(detail, R.id.tv_step));
        });
        assertTrue(text(detail, R.id.tv_sleep_time), text(detail, R.id.tv_sleep_time).matches("\\D*7\\D+30\\D*"));

        detail.findViewById(R.id.head_end_img).performClick();
        // The menu opens as a popup window, and renaming starts from an entry in it.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_modify_remarks).performClick();
        Intent rename = shadowOf(detail).getNextStartedActivityForResult().intent;
        FriendNicknameActivity nickname = Robolectric.buildActivity(FriendNicknameActivity.class, rename).setup().get();
        ((EditText) nickname.findViewById(R.id.et_friend_nickname)).setText("Bobby");
        nickname.findViewById(R.id.head_end_tv).performClick();
        TestHost.waitFor("renamed", 10, nickname::isFinishing);
        // The rename screen's result is passed back by hand to the detail screen that started it.
        shadowOf(detail).receiveResult(rename, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertEquals("Bobby", text(detail, R.id.tv_friend_detail_nickname));
        JSONArray pairs = TestHost.state().getJSONArray("friends");
        String remark = null;
        for (int i = 0; i < pairs.length(); i++) {
            // The remark is stored on the record owned by Ann, the user who did the renaming.
            if (pairs.getJSONObject(i).getString("owner").equals(ann.getUserId())) remark = pairs.getJSONObject(i).getString("remark_name");
        }
        assertEquals("Bobby", remark);

        detail.findViewById(R.id.friend_unfollow).performClick();
        // Deleting needs the confirm button of the dialog. Once the backend removes the pair, the
        // detail screen closes.
        confirm(R.id.dialog_again_follow_tv);
        TestHost.waitFor("deleted", 10, detail::isFinishing);
        assertEquals(0, ours("friends"));
    }

    @Test
    public void requestDeletedFromTheMessages() throws Exception {
        AtomicLong done = new AtomicLong(-1);
        // Ann asks through the presenter directly, with no screens, because this test only needs a
        // pending request.
        new FriendPresenter(app(), (id, code, a, b, c) -> done.set(code)).addFriend(1, bo.getUserId());
        TestHost.waitFor("asked", 10, () -> done.get() == 10);
        as(BO);
        FriendActivity boList = open(main, R.id.ll_friend, FriendActivity.class);
        FriendMessageActivity requests = open(boList, R.id.head_end_img, FriendMessageActivity.class);
        RecyclerView list = requests.findViewById(R.id.friend_message_recycle_view);
        TestHost.waitFor("request listed", 10, () -> list.getChildCount() == 1);
        // Deleting the request from Bo's messages, instead of accepting it, must leave no request
        // and no friendship.
        list.getChildAt(0).findViewById(R.id.tv_delete_friend).performClick();
        TestHost.waitFor("request gone", 10, () -> requests.findViewById(R.id.tv_no_friend_message).getVisibility() == View.VISIBLE);
        assertEquals(0, ours("requests"));
        assertEquals(0, ours("friends"));
    }
}
