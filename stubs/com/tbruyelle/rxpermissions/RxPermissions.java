/*
 * Stand-in for the RxPermissions library (RxJava 1 API), which is not served. request(...) checks each permission
 * with ContextCompat.checkSelfPermission; when all are granted it emits true at once, otherwise it asks Android
 * through a headless fragment's requestPermissions and emits whether every permission was granted, then completes.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) { this.activity = activity; }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
                emit(subscriber, missing.isEmpty());
                return;
            }
            FragmentManager fm = activity.getFragmentManager();
            RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
            if (f == null) {
                f = new RequestFragment();
                fm.beginTransaction().add(f, TAG).commit();
                fm.executePendingTransactions();
            }
            f.ask(missing.toArray(new String[0]), subscriber);
        });
    }

    static void emit(Subscriber<? super Boolean> s, boolean granted) {
        if (s.isUnsubscribed()) return;
        s.onNext(granted);
        s.onCompleted();
    }

    /** Headless fragment that receives the grant result. */
    public static class RequestFragment extends Fragment {
        private final List<Subscriber<? super Boolean>> waiting = new ArrayList<>();

        void ask(String[] permissions, Subscriber<? super Boolean> subscriber) {
            waiting.add(subscriber);
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            // Every waiting subscriber gets one combined answer here, and requestCode and the
            // permissions array are never read; the library keeps a subject for each permission
            // name and answers each request from its own permissions' results.
            List<Subscriber<? super Boolean>> done = new ArrayList<>(waiting);
            waiting.clear();
            for (Subscriber<? super Boolean> s : done) emit(s, all);
        }
    }
}
