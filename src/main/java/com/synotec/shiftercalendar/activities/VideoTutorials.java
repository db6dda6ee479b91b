/*
 * Loads the tutorials page in a WebView with JavaScript on. A WebViewClient keeps the links that
 * are followed inside this view. The back button passes the WebView to MultiActionClickListener in
 * mode 4.
 */
package com.synotec.shiftercalendar.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.synotec.shiftercalendar.R;

import app.calendar.googlesync.MultiActionClickListener;

/**
 * The video tutorials: the tutorials page in a web view. Back returns to that page from a video,
 * and closes the screen from the page itself (MultiActionClickListener 4).
 */
public class VideoTutorials extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tutorials);
        WebView webView = findViewById(R.id.webView);
        // Without a WebViewClient, a followed link leaves the app and opens in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.tutorials.example/wscvideotutorials.html");
        findViewById(R.id.btnVolver).setOnClickListener(new MultiActionClickListener(4, this, webView));
    }
}
