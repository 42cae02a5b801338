/*
 * A centered, non-cancelable prompt with a message and up to two buttons, set up through chained
 * setters before it is shown. The setters only store text and visibility. onCreate, which runs on
 * the first show, copies these values onto the views, so setter calls made after that don't reach
 * the views. Each button closes the dialog and then reports which one was pressed through
 * OnPromptDialog.
 */
package com.zensatix.orangeday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensatix.orangeday.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
    private TextView dialog_prompt_content;
    private TextView dialog_prompt_next;
    private TextView dialog_prompt_start;
    private String mContent;
    private String mNext;
    private String mStart;
    /**
     * Both buttons show unless setSure or setCancel passes false; a hidden button uses GONE, so it
     * takes no space.
     */
    private boolean isShowNext = true;
    private boolean isShowStart = true;
    private Context context;
    private OnPromptDialog onPromptDialog;

    public PromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PromptDialog setOnPromptDialogClickListener(OnPromptDialog onPromptDialog) {
        this.onPromptDialog = onPromptDialog;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        dialog_prompt_content = (TextView) findViewById(R.id.dialog_prompt_content);
        dialog_prompt_next = (TextView) findViewById(R.id.dialog_prompt_next);
        dialog_prompt_start = (TextView) findViewById(R.id.dialog_prompt_start);
//        Default show
        if (!isShowStart) {
            dialog_prompt_start.setVisibility(View.GONE);
        } else {
            dialog_prompt_start.setVisibility(View.VISIBLE);
        }
        if (!isShowNext) {
            dialog_prompt_next.setVisibility(View.GONE);
        } else {
            dialog_prompt_next.setVisibility(View.VISIBLE);
        }
        dialog_prompt_content.setText(mContent);
        dialog_prompt_next.setText(mNext);
        dialog_prompt_start.setText(mStart);
        dialog_prompt_next.setOnClickListener(this);
        dialog_prompt_start.setOnClickListener(this);
    }

    public PromptDialog setContent(String mContent) {
        this.mContent = mContent;
        return this;
    }

    /**
     * The sure text and flag drive the dialog_prompt_next view.
     */
    public PromptDialog setSure(String mSure, boolean mSureIsVisbility) {
        this.isShowNext = mSureIsVisbility;
        this.mNext = mSure;
        return this;
    }

    /**
     * The cancel text and flag drive the dialog_prompt_start view.
     */
    public PromptDialog setCancel(String mCancel, boolean mCancelIsVisbility) {
        this.isShowStart = mCancelIsVisbility;
        this.mStart = mCancel;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_prompt_next:
                // Dismisses first, then reports false for the next/sure button and true for the
                // start/cancel button. The listener has to be set before any button is clicked.
                dismiss();
                onPromptDialog.onPromptDialogClick(false);
                break;
            case R.id.dialog_prompt_start:
                dismiss();
                onPromptDialog.onPromptDialogClick(true);
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        // Because this comes after super.show(), the back key and outside touches can't close the
        // dialog; only the two buttons can.
        setCancelable(false);

        // Get the screen metrics
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Dialog parameters
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Set the transparency
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Set the width
        lp.width = (int) (dm.widthPixels * 0.9);

        // Set the gravity
        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);
    }

    public interface OnPromptDialog {
        void onPromptDialogClick(boolean isStart);
    }
}
