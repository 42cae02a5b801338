/*
 * Shows the installed app version, checks for a newer version when the screen opens, and downloads
 * and installs it when the user taps the update button. AppUpdatePresenter reports each stage
 * through updataView with a request code and a status code. updataView turns these into messages
 * for a main-looper Handler, and only that Handler changes the views. The isDownloadApk flag is
 * shared between the click handler, updataView and onKeyDown: it allows only one download at a
 * time and keeps the user on this screen while a download runs. The percent field carries the
 * progress value from updataView to the Handler.
 */
package com.zensatix.orangeday.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.presenter.AppUpdatePresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.Collection;

/**
 * 关于APP
 */
public class AppAboutActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {

    private String TAG = "AppAboutActivity";

    private TextView tvVersionSize;
    private TextView tvVersionTip;
    private TextView tv_app_update;
    private LinearLayout ll_app_update;

    /**
     * These request codes go to the presenter and come back as requestCode in updataView, which
     * uses them to tell the version check from the download.
     */
    private final int CHECK_APP_UPDATE = 100101;
    private final int DOWNLOAD_APP_VERSION = 100102;
    private AppUpdatePresenter appUpdatePresenter;

    private ProgressBar app_progressBar;

    /**
     * Set when a download starts and kept true while progress arrives. It is cleared on error,
     * success or failure, so the back arrow, the back key and another update tap are blocked only
     * while a download is running.
     */
    private boolean isDownloadApk = false;

    /**
     * The handler reads this field when the message runs rather than when it was sent, so it shows
     * the latest percentage.
     */
    private int percent;

    /**
     * These are Handler message codes. They are compared only with msg.what and never with request
     * codes.
     */
    private final int SHOW_UPDATE_CONTENT = 100102;
    private final int UPGRADE_ERROR = 100103;
    private final int UPGRADE_FAIL = 100104;
    private final int UPGRADE_PROGRESS = 100105;
    private final int UPGRADE_SUCCESS = 100106;

    /**
     * A Handler bound to the main looper lets updataView, whichever thread the presenter calls it
     * from, hand view changes to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_UPDATE_CONTENT) {
                ll_app_update.setVisibility(View.VISIBLE);
                // The size and release note are read from preferences, not from the callback's
                // data.
                String appVersionSize = SharedPreferencesBles.getSharedStringData(AppAboutActivity.this, SharedPreferencesBles.APP_UPDATE_SIZE);
                String appVersionTip = SharedPreferencesBles.getSharedStringData(AppAboutActivity.this, SharedPreferencesBles.APP_UPDATE_NOTE);
                tvVersionSize.setText(String.format(AppConfig.mContext.getResources().getString(R.string.app_version_size), "" + appVersionSize));
                tvVersionTip.setText(appVersionTip);
            } else if (msg.what == UPGRADE_ERROR) {
                // The error and failure branches restore the button's idle look (full bar, "update
                // now" text, white and 20 sp). Because isDownloadApk is also cleared, the user can
                // tap the button again to retry.
                ToastUtil.showToast(getString(R.string.download_exception));
                app_progressBar.setProgress(100);
                tv_app_update.setText(getResources().getString(R.string.update_now));
                tv_app_update.setTextColor(getResources().getColor(R.color.white, null));
                tv_app_update.setTextSize(20);
            } else if (msg.what == UPGRADE_FAIL) {
                ToastUtil.showToast(getString(R.string.download_fail));
                app_progressBar.setProgress(100);
                tv_app_update.setText(getResources().getString(R.string.update_now));
                tv_app_update.setTextColor(getResources().getColor(R.color.white, null));
                tv_app_update.setTextSize(20);
            } else if (msg.what == UPGRADE_PROGRESS) {
                app_progressBar.setProgress(percent);
                // For example, percent 42 is shown as "42%" inside the app_update_progress format,
                // in smaller 14 sp text.
                tv_app_update.setText(String.format(AppConfig.mContext.getResources().getString(R.string.app_update_progress), percent + "%"));
                tv_app_update.setTextColor(getResources().getColor(R.color.FontColor8, null));
                tv_app_update.setTextSize(14);
            } else if (msg.what == UPGRADE_SUCCESS) {
                app_progressBar.setProgress(100);
                tv_app_update.setText(getResources().getString(R.string.update_now));
                tv_app_update.setTextColor(getResources().getColor(R.color.white, null));
                tv_app_update.setTextSize(20);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_app_about);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        appUpdatePresenter = new AppUpdatePresenter(this, this);

        initView();

        // This starts the version check. Its answer arrives in updataView under CHECK_APP_UPDATE.
        appUpdatePresenter.checkAppVersion(CHECK_APP_UPDATE, 0);
    }


    private void initView() {
        ImageView headBackIv = findViewById(R.id.head_back_iv);
        headBackIv.setOnClickListener(this);
        TextView headTitleTv = (TextView) findViewById(R.id.head_title_tv);
        headTitleTv.setText(R.string.about);

        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView tvAppVersion = findViewById(R.id.tv_about_app_version);
        String appVersion = CommonUtils.getAPPVersionBase(this);
        tvAppVersion.setText(String.format(AppConfig.mContext.getResources().getString(R.string.app_version), appVersion + ""));

        ll_app_update = findViewById(R.id.ll_app_update);
        tvVersionSize = findViewById(R.id.tv_app_version_size);
        tvVersionTip = findViewById(R.id.tv_app_version_tip);
        // A scrolling movement method lets a long release note scroll inside its TextView.
        tvVersionTip.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_app_update = findViewById(R.id.tv_app_update);
        tv_app_update.setOnClickListener(this);

        app_progressBar = findViewById(R.id.app_progressBar);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back_iv) {
            if (isDownloadApk) {
                ToastUtil.showToast(getString(R.string.upgrade_exit_tips));
            } else {
                finish();
            }
        } else if (id == R.id.tv_app_update) {
            // The fast double-click guard drops repeated taps.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (!isDownloadApk) {
                // The flag is set before the presenter call, so a second tap cannot start another
                // download while this one is running.
                isDownloadApk = true;
                appUpdatePresenter.downloadApp(DOWNLOAD_APP_VERSION);
            }
        }
    }

    @Override
    public void updataView(int requestCode, long code, BaseInfo data, Collection<? extends BaseInfo> arrayList, Object... object) {
        if (requestCode == CHECK_APP_UPDATE) {
            // The update panel is shown only when the check returns code 10 and the presenter
            // reports a newer version. In every other case no message is sent and the panel is
            // left as it is.
            if (code == 10) {
                if (appUpdatePresenter.isHasNewAPPVersion()) {
                    handler.sendEmptyMessage(SHOW_UPDATE_CONTENT);
                }
            }
        } else if (requestCode == DOWNLOAD_APP_VERSION) {
            // Download status codes: 0 is an error, 1 is progress, 2 is complete and 3 is failure.
            // Any other code changes nothing.
            if (code == 0) {
                handler.sendEmptyMessage(UPGRADE_ERROR);
                isDownloadApk = false;
            } else if (code == 1) {
                if (object != null && object.length > 0) {
                    // The first extra argument is cast to int, so it must be a boxed Integer.
                    // Another type throws ClassCastException.
                    percent = (int) object[0];
                    handler.sendEmptyMessage(UPGRADE_PROGRESS);
                }
                isDownloadApk = true;
            } else if (code == 2) {
                // The check time is stored in seconds, for example 12345678 ms becomes 12345.
                // installAPK is then called before the button returns to its idle state.
                SharedPreferencesUser.setSharedLongData(this, SharedPreferencesUser.APP_CHECK_UPDATA, System.currentTimeMillis() / 1000);
                LoggerUtil.i(TAG, "updataView: code--->" + code, "net/status.txt", false);
                appUpdatePresenter.installAPK();
                handler.sendEmptyMessage(UPGRADE_SUCCESS);
                isDownloadApk = false;
            } else if (code == 3) {
                handler.sendEmptyMessage(UPGRADE_FAIL);
                isDownloadApk = false;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a download runs, the back key is consumed and a toast is shown, the same as with
        // the header back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDownloadApk) {
            ToastUtil.showToast(getString(R.string.upgrade_exit_tips));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
