package tv.brarelix.stream;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page screen opened from the TV list (actionChat and actionBtn). It shows the page named by
 * the "site" extra inside the app.
 */
public class shop extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        webView = findViewById(R.id.webShop);
        // Links followed from the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("site"));
    }
}
