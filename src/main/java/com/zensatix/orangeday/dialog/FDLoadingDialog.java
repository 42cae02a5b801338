/*
 * Shows a full-width loading dialog at the bottom of the screen, with a spinning image and a
 * message, and caches one instance per caller context. getInstance returns the cached dialog or
 * builds a new one when the context changes. The message lives in a static field: onCreate puts it
 * in the text view the first time the dialog is built, and setLoadMsg updates both the field and
 * any text view that already exists. onStart restarts the rotation each time the dialog is shown.
 */
package com.zensatix.orangeday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.orangeday.R;

public class FDLoadingDialog extends Dialog {

    /**
     * The instance keeps the Context of its caller, and a call with a different context gets a new
     * instance bound to that context.
     */
    private static FDLoadingDialog instance;
    private ImageView iv_ing;
    private TextView fd_loading_iv_tv;
    private Animation rotate;
    private AnimationSet animationSet;
    /**
     * Static; read in onCreate and applied by setLoadMsg to the current instance, so a new message
     * reaches the dialog on its next show.
     */
    private static String loadMsg = "正在激活血压...";

    /**
     * Dialog keeps the caller's context inside a theme wrapper, so its base context is what gets
     * compared with the argument; a cached dialog whose context is not a wrapper is replaced as
     * well.
     */
    public static FDLoadingDialog getInstance(Context context) {
        if (instance == null || !(instance.getContext() instanceof ContextWrapper)
                || ((ContextWrapper) instance.getContext()).getBaseContext() != context) {
            instance = new FDLoadingDialog(context);
        }
        return instance;
    }

    /**
     * Overwrites the cache directly; passing null makes the next getInstance build a new dialog.
     */
    public static void setInstance(FDLoadingDialog instance) {
        FDLoadingDialog.instance = instance;
    }

    protected FDLoadingDialog(Context context) {
        super(context);
    }

    private FDLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private FDLoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //弹窗位于整个屏幕的底部
        Window window = this.getWindow();
        // Bottom gravity, a transparent background and zero decor padding let the content reach
        // the screen edges once the width is set to match the parent.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置窗口属性
        window.setAttributes(lp);
        //设置窗口动画
        window.setWindowAnimations(R.style.TipsDialogAnimBottom);

        // The views exist only after this call, which is why setLoadMsg checks the text view for
        // null.
        setContentView(R.layout.dialog_fd_loading);
        setCancelable(true);

        iv_ing = (ImageView) findViewById(R.id.fd_loading_iv_img);
        fd_loading_iv_tv = (TextView) findViewById(R.id.fd_loading_iv_tv);
        // onCreate runs once per instance, so this sets the message for the first show; later
        // changes come through setLoadMsg.
        fd_loading_iv_tv.setText(loadMsg);
        // Loaded once here and started again in onStart on every show.
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
    }

    @Override
    protected void onStart() {
        super.onStart();
        iv_ing.startAnimation(rotate);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static FDLoadingDialog setLoadMsg(String loadMsg) {
        FDLoadingDialog.loadMsg = loadMsg;
        if (instance != null && instance.fd_loading_iv_tv != null) {
            instance.fd_loading_iv_tv.setText(loadMsg);
        }
        // Returns the cached instance, which is null until getInstance has run, so chained calls
        // need that first.
        return FDLoadingDialog.instance;
    }
}
