/*
 * Splash entry screen that makes sure storage read and write permissions are held before moving
 * on. onCreate collects the missing ones in permissionsNeeded. When none are missing, it posts a
 * SplashRunnable after 2 seconds unless SplashState reports the splash as handled; otherwise it
 * requests the missing permissions under code 23. onRequestPermissionsResult opens
 * PlayerMainActivity once both are granted, offers the app's settings page when neither may be
 * asked for again, or asks again. onRestart repeats that check so that returning from the settings
 * page can continue.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.galrito.fullhdvideoplayerallformats.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.player.common.callbacks.NativeAdListener;
import app.player.common.callbacks.SplashRunnable;
import app.player.common.helpers.NativeAdLoader;
import app.player.common.helpers.SplashState;

import java.util.ArrayList;
import java.util.List;

public class PlayerSplashActivity extends AppCompatActivity {
    /**
     * Holds the delayed splash callback. onCreate replaces it before posting.
     */
    public Handler handler = new Handler();
    public Runnable splashRunnable;
    /**
     * Filled only in onCreate and never emptied after a grant, so onRestart keeps rechecking as
     * long as it has entries.
     */
    public List<String> permissionsNeeded = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_player);
        // The loader is created and not kept, so any work it does has to start from its
        // constructor.
        new NativeAdLoader(this, 1, getString(R.string.native_id), new NativeAdListener(this), null);

        permissionsNeeded.clear();
        int writeExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writeExternal != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readExternal != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionsNeeded.isEmpty()) {
            // Schedules the 2-second splash only if SplashState says it has not been handled;
            // otherwise nothing is posted here.
            if (!SplashState.isHandled(this)) {
                this.handler = new Handler();
                this.splashRunnable = new SplashRunnable(this);
                this.handler.postDelayed(this.splashRunnable, 2000);
                return;
            }
            return;
        }
        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 23);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 23) {
            // Checks the real permission state rather than grantResults, which is why onRestart
            // can pass an empty array here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, PlayerMainActivity.class);
                intent.putExtra("MEDIA_TYPE", "video");
                startActivity(intent);
                finish();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for storage").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PlayerSplashActivity.this.finish();
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PlayerSplashActivity.this.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerSplashActivity.this.startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            } else if (grantResults.length > 0) {
                // Denied once: asked again. An empty answer comes while a request is still open.
                ActivityCompat.requestPermissions(this, permissions, 23);
            }
        }
    }

    // Coming back from the app's settings page, the permissions are checked again.
    @Override
    public void onRestart() {
        super.onRestart();
        // With an empty answer array only the granted branch or the settings dialog can run. If a
        // rationale may still be shown, nothing happens and no new request is made.
        if (!permissionsNeeded.isEmpty()) {
            onRequestPermissionsResult(23, permissionsNeeded.toArray(new String[0]), new int[0]);
        }
    }
}
