/*
 * Adapts the one-button prompt into a signed-out notice. The content is one styled text, with a
 * bold, slightly larger title, a blank line and then the message. The confirm click is forwarded
 * to a no-argument listener. getInstance keeps one instance for the current context and makes a
 * new one when a different context asks.
 */
package com.zensatix.orangeday.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Signed-out notice: a bold title over a message and one confirm button that runs the listener.
 * It can only be closed by that button. One instance per screen.
 */
public class LoginOutDialog extends MPromptDialog {
    /**
     * Separate from MPromptDialog's kept instance, so this kind and the plain prompt are kept
     * apart.
     */
    private static LoginOutDialog instance;

    public interface OnLoginOutDialogClick {
        void onLoginOutClick();
    }

    private LoginOutDialog(Context context) {
        super(context);
    }

    public static LoginOutDialog getInstance(Context context) {
        // A different context gets a new dialog, which replaces the kept one; the old one is not
        // closed here.
        if (instance == null || instance.owner != context) instance = new LoginOutDialog(context);
        return instance;
    }

    @Override
    public void destroyInstance() {
        // Only the kept instance clears the field, so closing an older, replaced dialog leaves the
        // current one in place.
        if (instance == this) instance = null;
    }

    public LoginOutDialog setDialogMsg(String title, String msg) {
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        // Both spans cover only the title. Text appended later falls outside
        // SPAN_EXCLUSIVE_EXCLUSIVE spans, so the message keeps the normal style.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.15f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("\n\n").append(msg);
        setText(text);
        return this;
    }

    public LoginOutDialog setLoginOutDialogClickListener(OnLoginOutDialogClick listener) {
        // The prompt's boolean argument is ignored. Every confirm click calls the listener.
        setOnPromptDialogClickListener(isStart -> listener.onLoginOutClick());
        return this;
    }
}
