/*
 * Shows short toasts, either as plain text through the app-wide AppConfig context or as a message
 * chosen from a state and flag pair. toastError maps each known pair to a string resource. Any
 * pair without a mapping gets the generic update-failure text with the raw flag appended.
 */
package com.zensatix.orangeday.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.config.AppConfig;

public class ToastUtil {

    public static void showToast(String content) {
        Toast.makeText(AppConfig.mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断错误提示转换成提示
     * @param state 错误状态
     * @param flag  错误标记
     */
    public static void toastError(Context context, int state, int flag) {
        // Zero marks "no mapping found". Android resource IDs are never zero, so the check below
        // can tell mapped pairs from unmapped ones.
        int stringId = 0;
        if (state == 0) { //蓝牙信息
            if (flag == 0) {
                stringId = R.string.ble_not_support;
            } else if (flag == 1) {
                stringId = R.string.bt_not_open;
            }
        }
        else if (state == 1) { //更新信息
            if (flag == 0 || flag == 3) {
                stringId = R.string.dfu_error_file_format;
            } else if (flag == 1) {
                stringId = R.string.dfu_error_file_not_exist;
            } else if (flag == 4) {
                stringId = R.string.dfu_error_file_download;
            }
        }
        else if (state == 2) { //连接信息
            if (flag == 2) {
                stringId = R.string.dfu_error_low_battery;
            } else if (flag == 3) {
                stringId = R.string.device_disconnected;
            } else if (flag != 0) {
                stringId = R.string.dfu_error_enter_dfu_failed;
            }
        }
        else if (state == 3) { //搜索信息
            if (flag == 0) {
                stringId = R.string.dfu_error_scan_failed;
            } else if (flag == 1) {
                stringId = R.string.dfu_error_device_not_found;
            }
        }
        else if (state == 4) { //服务信息
            if (flag == 2147483646 || flag == 2147483645) {
                stringId = R.string.dfu_error_service_not_ready;
            }
        }
        if (stringId != 0) {
            Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
        } else {
            // Example: state 2 with flag 0 finds no resource, so the toast reads the
            // update-failure text followed by "  errorCode:0".
            String errorText = context.getString(R.string.ota_update_fail);
            Toast.makeText(context, errorText + "  errorCode:" + flag, Toast.LENGTH_SHORT).show();
        }
    }
}
