/*
 * Builds full request URLs by choosing a base address from the integer resource
 * R.integer.environment and appending a path. The values 0, 1 and 2 select the release, develop
 * and beta keys read from SharedPreferencesNet, and each getter reads the resource again on every
 * call, so nothing is cached here. Each getter stays in step with whatever base addresses were
 * last saved under those keys. The feedback upload base alone comes from constants in this class
 * rather than from stored preferences.
 */
package com.zensatix.orangeday.net;

import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.shared.SharedPreferencesNet;

public class UrlManage {

    private static String TAG = "UrlManage";

    private static final String UPLOAD_FEEDBACK_BASE_URL_DEV = "http://dev.backend.example/commonlib/public/api";
    private static final String UPLOAD_FEEDBACK_BASE_URL = "https://prepro.backend.example:8806/commonlib/public/api";
    private static final String UPLOAD_LOG_BASE_URL_DEV = "http://dev.backend.example/zy009/backend/public/api/log";
    private static final String UPLOAD_LOG_BASE_URL = "https://prepro.backend.example:8806/zy009/backend/public/api/log";

    /**
     * Appends uriStr to the stored API base for the current environment; for example, with
     * environment 1 and a stored develop base B, the path "/x" yields B + "/x".
     */
    public static String getHost(Context context, String uriStr) {
        int environment = context.getResources().getInteger(R.integer.environment);
        if (environment == 0) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_RELEASE_API) + uriStr;
        } else if (environment == 1) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_DEVELOP_API) + uriStr;
        } else if (environment == 2) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_BETA_API) + uriStr;
        } else {
            // Any environment value other than 0, 1 or 2 gets no base, so the caller receives the
            // path alone.
            return "" + uriStr;
        }
    }

    /**
     * Same selection as getHost but reads the COMMONLIB keys, so common-library paths can point at
     * a different server from the main API.
     */
    public static String getCommonHost(Context context, String uriStr) {
        int environment = context.getResources().getInteger(R.integer.environment);
        if (environment == 0) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_RELEASE_COMMONLIB) + uriStr;
        } else if (environment == 1) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_DEVELOP_COMMONLIB) + uriStr;
        } else if (environment == 2) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_BETA_COMMONLIB) + uriStr;
        } else {
            return "" + uriStr;
        }
    }

    /**
     * Same three-way selection using the ACCOUNT keys; unknown environments again return the bare
     * path.
     */
    public static String getAccountHost(Context context, String uriStr) {
        int environment = context.getResources().getInteger(R.integer.environment);
        if (environment == 0) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_RELEASE_ACCOUNT) + uriStr;
        } else if (environment == 1) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_DEVELOP_ACCOUNT) + uriStr;
        } else if (environment == 2) {
            return SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_BETA_ACCOUNT) + uriStr;
        } else {
            return "" + uriStr;
        }
    }

    public static String getUploadFeedbackUrl(Context context, int resId) {
        int environment = context.getResources().getInteger(R.integer.environment);
        // Only environment 0 uses the non-DEV constant; 1, 2 and any other value all fall back to
        // the DEV base, unlike the three-way getters above.
        if (environment == 0)
            return UPLOAD_FEEDBACK_BASE_URL + context.getResources().getString(resId);
        else
            return UPLOAD_FEEDBACK_BASE_URL_DEV + context.getResources().getString(resId);
    }

    /**
     * The path comes from the string resource resId, so an id that is not a string resource makes
     * getString throw Resources.NotFoundException.
     */
    public static String getUpgradeHost(Context context, int resId) {
        int environment = context.getResources().getInteger(R.integer.environment);
        // Starts empty so an unknown environment returns just the resource path.
        String url = "";
        if (environment == 0) {
            url = SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_RELEASE_UPGRADE);
        } else if (environment == 1) {
            url = SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_DEVELOP_UPGRADE);
        } else if (environment == 2) {
            url = SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_BETA_UPGRADE);
        }
        return url + context.getResources().getString(resId);
    }

    /**
     * Returns the stored package base with nothing appended, or an empty string when the
     * environment is not 0, 1 or 2.
     */
    public static String getUpgradePkgHost(Context context) {
        int environment = context.getResources().getInteger(R.integer.environment);
        String url = "";
        if (environment == 0) {
            url = SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_RELEASE_UPGRADE_PKG);
        } else if (environment == 1) {
            url = SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_DEVELOP_UPGRADE_PKG);
        } else if (environment == 2) {
            url = SharedPreferencesNet.getSharedStringData(context, SharedPreferencesNet.HTTP_URL_BETA_UPGRADE_PKG);
        }
        return url;
    }
}
