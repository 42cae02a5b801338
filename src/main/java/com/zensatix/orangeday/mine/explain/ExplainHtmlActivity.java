/*
 * Shows either the user agreement or the privacy policy as a web page. The page is picked by the
 * ExplainTypeEnum passed in the intent extra "ExpalinType" and by the language of the current
 * locale. onCreate reads the extra, and initView sets the title and configures the WebView and its
 * progress bar. Only then does loadUrl pick one of four fixed addresses and load it. Page progress
 * reported to the WebChromeClient drives the progress bar until loading completes.
 */
package com.zensatix.orangeday.mine.explain;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StatusBarUtils;

public class ExplainHtmlActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Fixed addresses, one for each document type in English and in Chinese; loadUrl chooses among
     * them.
     */
    private final String user_agree_url_zh = "https://legal.company.example/commerce/privacy/zy022/zh_user_agreement.html";
    private final String user_agree_url_en = "https://legal.company.example/commerce/privacy/zy022/en_user_agreement.html";
    private final String privacy_url_zh = "https://legal.company.example/commerce/privacy/zy022/zh_privacy_policy.html";
    private final String privacy_url_en = "https://legal.company.example/commerce/privacy/zy022/en_privacy_policy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_html);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));

        // The key must match the caller's spelling exactly; if the extra is absent, the cast
        // yields null.
        ExplainTypeEnum explainType = (ExplainTypeEnum) getIntent().getSerializableExtra("ExpalinType");
        initView(explainType);
        // Must follow initView, which assigns webView.
        loadUrl(explainType);
    }

    private void loadUrl(ExplainTypeEnum explainType) {
        if(webView != null) {
            // Stays empty when explainType matches neither constant, for example when the extra is
            // missing.
            String url = "";
            // The test uses contains on the language code, so "en" and "zh" get their own pages
            // and any other language gets the English pages.
            if(getLanguage().contains("en")) {
                if(explainType == ExplainTypeEnum.user_agree) {
                    url = user_agree_url_en;
                } else if(explainType == ExplainTypeEnum.privacy_statement) {
                    url = privacy_url_en;
                }

            } else if(getLanguage().contains("zh")) {
                if(explainType == ExplainTypeEnum.user_agree) {
                    url = user_agree_url_zh;
                } else if(explainType == ExplainTypeEnum.privacy_statement) {
                    url = privacy_url_zh;
                }

            } else {
                if(explainType == ExplainTypeEnum.user_agree) {
                    url = user_agree_url_en;
                } else if(explainType == ExplainTypeEnum.privacy_statement) {
                    url = privacy_url_en;
                }
            }

            webView.loadUrl(url);

        }
    }

    private void initView(ExplainTypeEnum explainType) {
        ImageView headBackIv = findViewById(R.id.head_back_iv);
        headBackIv.setOnClickListener(this);
        TextView headTitleTv = findViewById(R.id.head_title_tv);
        // Default title, which stays in place when explainType matches neither constant.
        headTitleTv.setText(R.string.privacy_policy);
        if(explainType == ExplainTypeEnum.user_agree) {
            headTitleTv.setText(R.string.user_agreement);
        } else if(explainType == ExplainTypeEnum.privacy_statement) {
            headTitleTv.setText(R.string.privacy_policy);
        }

        progressBar = findViewById(R.id.progress_explain);
        webView = findViewById(R.id.webview_explain);
        // JavaScript is on for the loaded pages, while zoom, the app cache and both scroll bars
        // are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is complete and the bar is hidden; any lower value shows the bar
                // at that value, so 40 shows it at 40.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    public String getLanguage() {
        // Returns the locale's language code, such as "en" or "zh", which loadUrl tests.
        String language = getResources().getConfiguration().locale.getLanguage();
        return language;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.head_back_iv) {
            finish();
        }
    }
}
