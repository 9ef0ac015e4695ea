package com.cydavan.activity.utils.recording;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.garrilor.kt.R;

public class MapSelectActivity extends AppCompatActivity implements View.OnClickListener{
    private WebView webView;
    private ImageView backButton;
    private TextView confirmButton,titleView;
    /**
     * All three stay null until the first callback URL is caught; a non-null url is what enables
     * confirming.
     */
    String url,latLng,address;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Confirm does nothing until a place has been picked; the caller reads the extras by
            // the keys url, address and latng.
            case R.id.tv_right:
                if(url!=null){
                    Intent data=new Intent();
                    data.putExtra("url",url);
                    data.putExtra("address",address);
                    data.putExtra("latng",latLng);
                    setResult(RESULT_OK,data);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cydavan.sugarApp.R.layout.activity_map_select);
        webView=findViewById(com.cydavan.sugarApp.R.id.web_view);
        backButton = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.tv_right);
        titleView = findViewById(R.id.tv_title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("地图选点");
        confirmButton.setText("完成");
        confirmButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);//启用JavaScript
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to any origin the page asks for, without retaining the grant,
                // so the picker can use the device's position.
                callback.invoke(origin, true, false);
            }
        });
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        webView.setWebViewClient(new WebViewClient() {
            //拦截页面跳转，解析选点回调地址
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ordinary navigations are loaded in the same WebView, and only the picker's
                // callback URL is parsed. Because the method returns true, the callback address
                // itself is never loaded.
                if (!url.startsWith("http://callback")) {
                    view.loadUrl(url);
                } else {
                    try {
                        System.out.println("--url==="+url);
                        // The whole URL is decoded before parsing, so the stored url and the query
                        // values carry plain characters rather than percent escapes.
                        String decode= URLDecoder.decode(url, "UTF-8");
                        System.out.println("--decode==="+decode);
                        Uri uri= Uri.parse(decode);
                        MapSelectActivity.this.url=decode;
                        latLng=uri.getQueryParameter("latng");
                        if(uri.getQueryParameter("name").equals("我的位置")){
                            uri.getQueryParameter("addr");
                        }
                        address=uri.getQueryParameter("addr");
                        uri.getQueryParameter("city");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                //所有跳转都在此处理
                return true;
            }
        });
        // The backurl query parameter points the picker at the callback address intercepted above.
        webView.loadUrl("https://mapapi.qq.com/web/mapComponents/locationPicker/v/index.html?search=1" +
                "&type=0&backurl=http://callback&key=YOUR_MAP_API_KEY");
    }
}
