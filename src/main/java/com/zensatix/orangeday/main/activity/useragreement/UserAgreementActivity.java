package com.zensatix.orangeday.main.activity.useragreement;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.unit.StatusBarUtils;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a web page in a WebView under a title bar; the page address and the title text both come
 * from the launching intent extras "url" and "type".
 */
public class UserAgreementActivity extends BaseActivity {

    private String       url     = "";
    private WebView      user_agreement;
    private TextView     user_agreement_title;

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void initView() {
        // Null if the intent carries no "url" extra; nothing here checks for that before the page
        // load.
        url = getIntent().getStringExtra("url");
        user_agreement_title = findViewById(R.id.user_agreement_title);
        user_agreement = findViewById(R.id.user_agreement);
        findViewById(R.id.user_agreement_back).setOnClickListener(this);
        user_agreement_title.setText(getIntent().getStringExtra("type"));
    }

    @Override
    protected void initData() {
        WebSettings webSettings = user_agreement.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Both the timeout task and onPageFinished cancel the Timer, so each page load starts a
        // new one.
        timer = new Timer();

        // The client is attached only after loadUrl, so the first onPageStarted can fire before it
        // is set and the timeout may never be scheduled.
        user_agreement.loadUrl(url);
        user_agreement.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("testTimeout", "onPageStarted...........");
                super.onPageStarted(view, url, favicon);
                // Reports a timeout if the page is still loading once the timeout has passed
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread, so the WebView is read on the UI thread; anything
                        // below 100 counts as still loading.
                        runOnUiThread(() -> {
                            if ((user_agreement.getProgress()) < 100) {
                                Log.d("testTimeout", "timeout...........");
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);

                                timer.cancel();
                                timer.purge();
                            }
                        });
                    }
                };
                // First check after timeout ms (5000 = 5 s), then repeated every 1 ms until a
                // check finds the page unfinished or the timer is cancelled. A Timer that an earlier
                // load cancelled takes no task, so this load gets its own.
                timer.cancel();
                timer = new Timer();
                timer.schedule(task, timeout, 1);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("testTimeout", "onPageFinished+++++++++++++++++++++++++");
                Log.d("testTimeout", "+++++++++++++++++++++++++"+user_agreement.getProgress());
                // Cancelling here stops the pending timeout task; a later load starts a new Timer.
                timer.cancel();
                timer.purge();
            }
        });
    }

    private long timeout = 5000;
    private Timer timer ;

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.user_agreement_back) {
            finish();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void updataView(int action, long type, BaseInfo msg, Collection<? extends BaseInfo> list, Object... data) {

    }

    private Handler mHandler = new Handler();
}
