/*
 * Full-screen page that shows the privacy policy HTML bundled in the app's assets in a WebView,
 * with a back icon handled by a BackClickListener bound to this activity.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galrito.fullhdvideoplayerallformats.R;

import androidx.appcompat.app.AppCompatActivity;

import app.player.common.callbacks.BackClickListener;

public class PrivacyPolicyActivity extends AppCompatActivity {

    public ImageView backButton;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_policy);
        backButton = (ImageView) findViewById(R.id.ic_back);
        webView = (WebView) findViewById(R.id.txtInformtation);
        // The android_asset file URL reads from the packaged assets folder, so the page loads
        // without network access.
        webView.loadUrl("file:///android_asset/privacyPolicy.html");

        backButton.setOnClickListener(new BackClickListener(this));
    }
}
