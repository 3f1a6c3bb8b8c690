package com.torvitix.ncpsteacher_new.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.torvitix.ncpsteacher_new.R;

/**
 * Shows the marksheet page whose address ResultActivity passes in the "WEB_URL" extra.
 */
public class ViewMarksheetActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_marksheet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webView);
        // Keeps the page and its links inside this screen instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("WEB_URL"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
