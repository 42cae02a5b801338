/*
 * Wraps Android runtime permission checks and requests, picks the Bluetooth permission set by API
 * level, and shows a custom dialog that sends the user to this app's system settings page.
 * Permission checks use the app-wide context from AppConfig, while requests and rationale checks
 * need the calling Activity. The shorter request overload and requestBlePermissions both use
 * request code 1, so their results arrive in the Activity's permission callback under that code.
 */
package com.zensatix.orangeday.unit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.config.AppConfig;

public class PermissionsUtils {
    /**
     * True when the user has denied the permission before and the system suggests explaining why;
     * false on a first request and after a permanent denial.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean checkSelfPermission(String permission) {
        // Uses the global AppConfig.mContext rather than a passed context, so it must be set
        // before this is called; returns true only for PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(AppConfig.mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permission) {
        // Fixed request code 1, the same one requestBlePermissions uses, so the result callback
        // cannot tell these requests apart; the overload below takes a distinct code.
        ActivityCompat.requestPermissions(activity, permission, 1);
    }

    public static void requestPermissions(Activity activity, String[] permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * 申请蓝牙权限
     *
     * @param activity
     */
    public static void requestBlePermissions(Activity activity) {
        // From API 31 Bluetooth scanning and connecting need the runtime BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT permissions, so those are requested there, and older versions get the
        // legacy pair.
        if (Build.VERSION.SDK_INT > 30) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            }, 1);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN
            }, 1);
        }
    }

    /**
     * 权限申请弹框
     * @param context
     * @param message
     */
    public static void showPermissionDialog(Context context, String message) {
        // Inflated with no parent because the view is attached to the dialog window below rather
        // than to a view group.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_device_base, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // show() runs before setContentView because the dialog installs its default layout when
        // shown; setting the view afterwards is what replaces that layout.
        alertDialog.show();
        alertDialog.getWindow().setContentView(contentView);
        // A transparent window background leaves only the inflated layout's own background visible
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) contentView.findViewById(R.id.dialog_title_tv)).setText(R.string.dialog_open_ble_title);
        ((TextView) contentView.findViewById(R.id.dialog_content_tv)).setText(message);
        // The title is always the Bluetooth title string, whatever message is passed; only the
        // body text changes with message.
        TextView dialogCancelText = contentView.findViewById(R.id.dialog_cancel_tv);
        dialogCancelText.setText(R.string.cancel);
        TextView dialogLoginAgainText = contentView.findViewById(R.id.dialog_again_tv);
        dialogLoginAgainText.setText(R.string.common_ok);
        //取消按钮点击事件
        dialogCancelText.setOnClickListener(v -> alertDialog.dismiss());
        //确定按钮点击事件，跳转到应用设置页
        dialogLoginAgainText.setOnClickListener(v -> {
            // Dismisses first, then opens the system app-details screen for this package through a
            // "package:" URI, where the user can grant the permission by hand.
            alertDialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        });
    }

}
