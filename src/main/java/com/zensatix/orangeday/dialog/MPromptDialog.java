package com.zensatix.orangeday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zensatix.orangeday.R;

/**
 * PromptDialog with one confirm button that only closes it, kept as one instance per screen;
 * setContent also updates a dialog already on screen.
 */
public class MPromptDialog extends PromptDialog {
    private static MPromptDialog instance;
    /**
     * The screen this dialog was built for; getInstance compares against it by identity.
     */
    final Context owner;
    private CharSequence text;
    private TextView contentView;

    protected MPromptDialog(Context context) {
        super(context);
        owner = context;
        setSure(context.getString(R.string.confirm), true);
        setCancel(null, false);
        // Does nothing; subclasses such as LoginOutDialog replace it.
        setOnPromptDialogClickListener(isStart -> {
        });
    }

    public static MPromptDialog getInstance(Context context) {
        if (instance == null || instance.owner != context) instance = new MPromptDialog(context);
        return instance;
    }

    /** Drops the kept instance, so the next getInstance builds a new one. */
    public void destroyInstance() {
        if (instance == this) instance = null;
    }

    @Override
    public MPromptDialog setContent(String content) {
        return setText(content);
    }

    /**
     * Keeps the CharSequence so spans survive; the parent receives only a plain string.
     */
    MPromptDialog setText(CharSequence content) {
        text = content;
        super.setContent(content == null ? null : content.toString());
        // Before onCreate there is no view yet; onCreate applies the kept text.
        if (contentView != null) contentView.setText(content);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = findViewById(R.id.dialog_prompt_content);
        // Runs after super.onCreate, so the styled text replaces whatever the parent set.
        contentView.setText(text);
    }
}
