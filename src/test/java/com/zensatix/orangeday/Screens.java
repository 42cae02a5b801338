package com.zensatix.orangeday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.view.picker.PickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's screens driven as a user drives them: taps, the main looper, the screens the app starts, dialogs. */
public final class Screens {
    /**
     * Static, so it is shared by every test in the JVM until closeAll clears it. Only screens made
     * through build are tracked.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle(long ms) {
        // Advances the main looper clock by ms and runs what falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in 50 ms steps with some real time between them for the app's other threads. */
    public static void settle(long ms) {
        // ms is rounded up to whole 50 ms steps: 120 gives 3 steps, which is 150 ms of looper time
        // and about 30 ms of real sleep.
        for (long t = 0; t < ms; t += 50) {
            idle(50);
            sleep(10);
        }
    }

    /** Real time passes before a tap: the screens drop taps within 500 ms of the last (isFastDoubleClick, isFastClick). */
    public static void pause() {
        // 510 is just over the 500 ms window, so the next tap counts.
        sleep(510);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the sleep is then cut short.
            Thread.currentThread().interrupt();
        }
    }

    /** Taps a view the user can see. */
    public static void tap(View v) {
        pause();
        // Fails when the view or an ancestor is hidden, as a user could not tap it.
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
        idle(100);
    }

    /** A finger on a switch: pressed while it toggles, as the screens' isPressed() guards expect. */
    public static void press(CompoundButton b) {
        // The flag is set before the click so that listeners checking isPressed() see a user
        // change, and cleared afterwards.
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
        idle(50);
    }

    /** A finger tap at (x, y) of the view. */
    public static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share downTime t, with UP 50 ms later. x and y are relative to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
    }

    /** A screen built to be started; closeAll() ends it. */
    public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        // buildActivity creates nothing yet; the caller drives the lifecycle. It is tracked so
        // that closeAll can end it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        STARTED.add(c);
        return c;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start and resume to visible; the idle then runs
        // what it posted.
        T screen = build(cls, intent).setup().get();
        idle(300);
        return screen;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** The next screen the app started, which must be of the given class (null: any, e.g. another app's). */
    public static Intent next(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the Intent from the queue, so each start can be read only
        // once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started" + (expected == null ? "" : ", expected " + expected.getSimpleName()), intent);
        // Compares the full class name of the started component.
        if (expected != null) assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the next screen the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = next(expected);
        try {
            // With expected null the cast is unchecked, so a wrong class fails only where the
            // result is used.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view of the screen and starts the screen it asks for. */
    public static <T extends Activity> T open(View root, int viewId, Class<T> expected) {
        tap(root.findViewById(viewId));
        return follow(expected);
    }

    public static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        return open(from.getWindow().getDecorView(), viewId, expected);
    }

    /** Hands the result a screen finished with back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to, Intent startedWith) {
        // startedWith must be the Intent that to started from, so the result matches its request.
        // The code and data are those from set with setResult.
        shadowOf(to).receiveResult(startedWith, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(50);
    }

    /** Comes back to a screen another one covered: Android pauses, stops, restarts and resumes it. */
    public static void returnTo(Activity a) {
        for (ActivityController<?> c : STARTED) {
            // Matches by identity. A screen not made through build is left alone, and only the
            // idle runs.
            if (c.get() == a) c.pause().stop().restart().start().resume();
        }
        idle(100);
    }

    /** Ends the screens a test started, as Android would (their listeners on the app's event bus go with them). */
    public static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            // Screens that are already destroyed are skipped; the others go through pause, stop
            // and destroy.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Emptied so that the next test starts with no tracked screens.
        STARTED.clear();
        idle(100);
    }

    /** The dialog on top; fails when none shows. */
    public static View dialog() {
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    public static String text(View root, int id) {
        // Throws ClassCastException when the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Turns a wheel of the dialog to a row, as a finger would. */
    public static void pick(int wheel, int row) {
        ((PickerView) dialog().findViewById(wheel)).setSelectedItemPosition(row);
    }

    public static void confirm(int button) {
        // Unlike tap, there is no pause and no isShown check; the click goes straight to the
        // button.
        dialog().findViewById(button).performClick();
        idle(100);
    }

    /** In the open time dialog: turns the wheels to hour:minute and confirms. */
    public static void pickTime(int hour, int minute) {
        pick(R.id.picker_view_hour, hour);
        pick(R.id.picker_view_minute, minute);
        // hour and minute are row positions of the wheels, as pick takes them.
        confirm(R.id.dialog_again_time_tv);
    }

    /** In the open value dialog: turns the wheel to the row and confirms. */
    public static void pickValue(int row) {
        pick(R.id.picker_view, row);
        confirm(R.id.dialog_again_tv);
    }

    /** Lays a list out on a 1080x1920 screen, so that its rows exist. */
    public static RecyclerView layout(RecyclerView rv) {
        // EXACTLY forces the list to 1080x1920 whatever it asks for.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Draws the screen as the device does (charts report their values while drawing). */
    public static void render(Activity a) {
        View root = a.getWindow().getDecorView();
        // The bitmap only gives draw a target and is thrown away. The size is at least 1x1 for the
        // same reason as in AppStart.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        // Runs what the charts posted while drawing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG of one colour in the app's cache. */
    public static File picture(String name, int width, int height, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the ARGB value color.
        b.eraseColor(color);
        // A file of the same name in the cache is overwritten.
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A private field of a view or other object, as it holds what it shows. */
    public static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class. A field declared in a superclass
        // throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
