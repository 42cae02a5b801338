package com.zensatix.orangeday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app under Robolectric the way Android does. Robolectric creates the Application
 * named in the manifest; this starts the launcher activity and then each activity the app starts while
 * the main looper runs, saving each screen as target/start/NN-Name.png and printing its visible texts.
 * Run: mvn -B test -Dtest=AppStart   (the backend stand-in is started when none runs on its port)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Total budget in looper seconds for the whole run, shared by all screens rather than given to
     * each; -Dstart.seconds overrides the default of 10.
     */
    private static final int SECONDS = Integer.getInteger("start.seconds", 10);

    @Test
    public void start() throws Exception {
        TestHost.registerCrypto();
        TestHost.backend();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first launcher activity found; with none, get(0) throws. setClassName changes
        // launch itself, so next and launch are the same Intent.
        Intent next = launch.setClassName(app, found.get(0).activityInfo.name);
        int screen = 0;
        // second is advanced only by the inner loop. The run ends when the budget is spent or a
        // screen starts nothing before it runs out.
        for (int second = 0; second < SECONDS && next != null; ) {
            // asSubclass throws ClassCastException when the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            // Runs the work the screen posted during setup, so the picture shows it.
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, ++screen);
            // Cleared so that the inner loop waits for a new start instead of reusing this Intent.
            next = null;
            for (; second < SECONDS && next == null; second++) {
                // Advances the looper clock by one second. Tasks due within it run, with no real
                // second spent.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Takes one started Intent per second. When several start in the same second, the
                // others come out in later rounds.
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Screen 3 of MainActivity gives "03-MainActivity". From 100 on, the number has three
        // digits.
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        // createBitmap rejects a zero size, and a window not yet laid out measures 0x0, so the
        // size is at least 1x1.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/start/" + name + ".png");
        // The result of mkdirs is ignored; a folder that already exists is fine.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // Only the latest dialog is listed. Older dialogs still showing are not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n  [dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // Each collected text starts with a newline and two spaces, so every text prints on its
        // own indented line.
        System.out.println("== " + name + " (" + out + ")" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // isShown is false when this view or any ancestor is hidden, so the whole hidden subtree
        // is skipped.
        if (!v.isShown()) {
            return;
        }
        // Texts come depth-first in child order; empty TextViews add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
