/*
 * Shows one full-width, top-anchored permission tip dialog at a time through a static reference
 * that show creates and dismiss clears. show skips finishing activities and builds a new dialog
 * only when none is showing, so a second call while one is visible keeps the first message.
 */
package com.zensatix.orangeday.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensatix.orangeday.R;

public class PermissionsDialog extends Dialog {

    /**
     * The single shared instance; null or not showing means the next show builds a fresh dialog.
     */
    private static PermissionsDialog dialog;

    private String contentMsg;
    private TextView mShowMessage;

    public PermissionsDialog(Context context, String message) {
        super(context);
        this.contentMsg = message;
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.dialog_permission_tip);
        // The message is set only when non-empty, so show(Context) with a null message keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(contentMsg)){
            mShowMessage = findViewById(R.id.dialog_permissions_content);
            mShowMessage.setText(contentMsg);
        }
        Window window = getWindow();
        // Zero decor padding plus MATCH_PARENT width lets the dialog span the screen edge to edge,
        // with a 0.5 dim behind it.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.dimAmount = 0.5f;
        window.setAttributes(attr);
        window.setGravity(Gravity.TOP);
    }

    /**
     * 显示信息提示框
     * @param context 上下文
     */
    public static void show(Context context) {
        show(context, null);
    }

    /**
     * 显示信息提示框
     * @param context 上下文
     * @param message 提示信息
     */
    public static void show(Context context, String message) {
        if (context instanceof Activity){
            if (((Activity) context).isFinishing()) return;
        }
        if (null == dialog || !dialog.isShowing()){
            dialog = new PermissionsDialog(context, message);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * 关闭当当前dialog
     *
     * @param contexts 记得 传入 dialog show 的 context
     */
    public static void dismiss(Context contexts) {
        try {
            if (contexts instanceof Activity) {
                // If either the passed activity or the dialog's own activity is finishing, the
                // reference is dropped without calling dismiss; an exception also clears it, so a
                // later show starts fresh.
                if (((Activity) contexts).isFinishing()) {
                    dialog = null;
                    return;
                }
            }

            if (null != dialog && dialog.isShowing()) {
                Context context = dialog.getContext();

                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        dialog = null;
                        return;
                    }
                }
                dialog.dismiss();

                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

}
