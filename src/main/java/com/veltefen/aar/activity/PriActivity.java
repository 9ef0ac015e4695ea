/*
 * Shows the privacy-policy page in a WebView, with a close button that finishes the screen. The
 * NFC callbacks required by the base class are empty, so tags are ignored here.
 */
package com.veltefen.aar.activity;

import android.nfc.Tag;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.veltefen.aar.R;
import com.veltefen.aar.common.BaseNfcActivity;

public class PriActivity extends BaseNfcActivity {

    public WebView aar_web_view;
    public RelativeLayout pri_img_finish;

    @Override
    public int getViewId() {
        return R.layout.activity_pri;
    }

    @Override
    public void initEvent() {
        aar_web_view = findViewById(R.id.aar_web_view);
        pri_img_finish = findViewById(R.id.pri_img_finish);

        aar_web_view.loadUrl("https://policy.example/pro/privacypolicy.html");
        // 让页面自动刷新
        aar_web_view.loadUrl("javascript:window.location.reload( true )");

        aar_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });

        pri_img_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onNfcEvent(Tag tag) {

    }

    @Override
    public void onNfcNotEnabled(Boolean aBoolean) {

    }
}
