package com.zensatix.orangeday.interfaces;

import java.util.List;

/**
 * Result of a runtime permission request, keyed by its request code.
 */
public interface PermissionListener {
    /**
     * deniedList holds the permissions refused for this request code.
     */
    void onGranted(int requestCode);

    void onDenied(int requestCode, List<String> deniedList);

    void onShouldShowRationale(int requestCode, List<String> deniedList);
}
