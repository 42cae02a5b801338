package com.zensatix.orangeday.dialog;

import android.content.Context;

import com.zensatix.orangeday.R;

/**
 * How to measure blood pressure with the watch, in a one-button MPromptDialog.
 */
public class TipsInfoDialog extends MPromptDialog {

    /**
     * A public constructor: each one is separate from the getInstance dialog.
     */
    public TipsInfoDialog(Context context) {
        super(context);
        setContent(context.getString(R.string.views_bp_measure_info));
    }
}
