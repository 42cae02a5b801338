/*
 * Shows the loading dialog at most once per context. show either reuses the context's dialog or
 * makes it, sets the message and shows it if hidden. dismiss removes the context's entry and
 * closes its dialog, so the next show makes a new one. The message can be set before the dialog's
 * views exist: applyMsg waits for onCreate and then uses the kept value.
 */
package com.zensatix.orangeday.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zensatix.orangeday.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The FDLoadingDialog look (spinning icon, optional message) as one dialog per screen:
 * show(context) opens the screen's dialog, dismiss(context) closes it.
 */
public class LoadDialog extends FDLoadingDialog {
    /**
     * The map holds contexts weakly and dialogs through WeakReference. A dialog holds its context,
     * so keeping the dialog as a plain value would keep the key from ever being released.
     */
    private static final Map<Context, WeakReference<LoadDialog>> DIALOGS = new WeakHashMap<>();
    private String msg;
    /**
     * Becomes true in onCreate. Before that the message view isn't there, so applyMsg only records
     * the message.
     */
    private boolean created;

    private LoadDialog(Context context) {
        super(context);
    }

    public static void show(Context context) {
        show(context, null);
    }

    public static void show(Context context, String msg) {
        // A null context or a finishing Activity gets no dialog, since showing a window on a
        // finishing Activity isn't allowed.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        WeakReference<LoadDialog> ref = DIALOGS.get(context);
        LoadDialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = new LoadDialog(context);
            DIALOGS.put(context, new WeakReference<>(dialog));
        }
        // Each call replaces the message. Calling with null (or with no message) hides the text
        // line.
        dialog.msg = msg;
        dialog.applyMsg();
        if (!dialog.isShowing()) dialog.show();
    }

    public static void dismiss(Context context) {
        // Removing the entry before closing means a later show makes a fresh dialog rather than
        // reusing this one.
        WeakReference<LoadDialog> ref = context == null ? null : DIALOGS.remove(context);
        LoadDialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a message set by show before the views existed.
        created = true;
        applyMsg();
    }

    private void applyMsg() {
        if (!created) return;
        TextView text = findViewById(R.id.fd_loading_iv_tv);
        text.setText(msg);
        text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
