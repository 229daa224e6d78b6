/*
 * Backs a settings screen that mirrors eight on/off preferences from a private SharedPreferences
 * file into switches and writes each change back through one shared editor. It also shows the app
 * version, opens a rating dialog, two social profile pages and a privacy page, and reports the
 * combined size of the internal and external cache directories. Three confirmation dialogs built
 * by createClearDialog either delete the cache trees and refresh the size label, or drop database
 * tables and hand the database back to the helper's onCreate. onCreate must run first, since it
 * creates the preferences, the editor and every view field that the listeners use.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galrito.fullhdvideoplayerallformats.R;

import app.database.DatabaseHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.video.player.ui.CloseRateListener;
import app.video.player.ui.ExitRateListener;
import app.video.player.ui.RateListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * The activity itself is the one change listener for all eight switches, and onCheckedChanged
 * tells them apart by view id.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Each switch pairs with a preference key spelled the same as its view id, such as
     * remember_history.
     */
    public Switch showNameSwitch, nightModeSwitch, keepPlayingSwitch, volumeSwitch,
            brightnessSwitch, playNextSwitch, autoPlaySwitch, historySwitch;
    /**
     * Both are assigned in onCreate, and the single editor is reused for every write instead of
     * calling edit() per change.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * cacheSizeText is written again by the clear-cache confirmation, so it must be found before
     * any clear dialog can be clicked.
     */
    public TextView versionText, cacheSizeText;
    public ImageView backButton, facebookShareButton, instagramShareButton,
            privacyButton, clearCacheButton, clearDataButton, clearFavoritesButton, rateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Values written here go into this named private file, so any reader has to open the file
        // under this exact name to see them.
        prefs = getSharedPreferences("MY_DEFAULT_PLAYER_PREF", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rateButton = (ImageView) findViewById(R.id.img_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the framework AlertDialog, while createClearDialog builds the androidx
                // one with its own style.
                AlertDialog.Builder rateBuilder = new AlertDialog.Builder(SettingsActivity.this);
                View rateView = getLayoutInflater().inflate(R.layout.in_app_rate, null);
                rateBuilder.setView(rateView);
                AlertDialog rateDialog = rateBuilder.create();
                TextView rateTitle = (TextView) rateView.findViewById(R.id.txt_title_rate);
                Button btnExitRate = (Button) rateView.findViewById(R.id.btn_exit_rate);
                Button btnRateRate = (Button) rateView.findViewById(R.id.btn_rate_rate);
                ImageView closeRate = (ImageView) rateView.findViewById(R.id.close_rate_rate);
                // Pick one of three title variants at random
                int titleVariant = new Random().nextInt(3) + 1;
                if (titleVariant == 2) {
                    rateTitle.setText(R.string.rate_dialog_title2);
                    btnExitRate.setText(R.string.rate_dialog_not_really);
                    btnRateRate.setText(R.string.exit_yes);
                } else if (titleVariant == 3) {
                    rateTitle.setText(R.string.rate_dialog_title3);
                } else {
                    rateTitle.setText(R.string.rate_dialog_title1);
                }
                // Each listener receives the dialog as well as the activity, so it can dismiss the
                // dialog that created it.
                closeRate.setOnClickListener(new CloseRateListener(SettingsActivity.this, rateDialog));
                btnExitRate.setOnClickListener(new ExitRateListener(SettingsActivity.this, rateDialog));
                btnRateRate.setOnClickListener(new RateListener(SettingsActivity.this, rateDialog));
                rateDialog.show();
            }
        });
        facebookShareButton = (ImageView) findViewById(R.id.img_share_facebook);
        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the site root plus the account string plus a trailing slash.
                // ACTION_VIEW leaves the choice of handler to the system, and startActivity throws
                // ActivityNotFoundException if no app can open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" +
                        getString(R.string.instagram_account) + "/")));
            }
        });
        instagramShareButton = (ImageView) findViewById(R.id.img_share_instagram);
        instagramShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" +
                        getString(R.string.instagram_account) + "/")));
            }
        });
        privacyButton = (ImageView) findViewById(R.id.img_privacy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses an explicit component, so the intent resolves to that activity class
                // within this app.
                startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
            }
        });
        versionText = findViewById(R.id.txt_version);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // exception is caught, the text view keeps whatever its layout supplied.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.app_version_text, versionName));
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        cacheSizeText = findViewById(R.id.txt_cache_size);
        // The size is measured synchronously here by walking both cache trees, so very large
        // caches delay the first draw.
        cacheSizeText.setText(getString(R.string.clear_cache_text, getCacheSizeText()));
        clearCacheButton = (ImageView) findViewById(R.id.img_clear_cache);
        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes a type string that the confirm handler in createClearDialog
                // matches by equals.
                createClearDialog("clear_cache").show();
            }
        });
        clearDataButton = (ImageView) findViewById(R.id.img_clear_data);
        clearDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createClearDialog("clear_data").show();
            }
        });
        clearFavoritesButton = (ImageView) findViewById(R.id.img_clear_favorites);
        clearFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createClearDialog("clear_favorites").show();
            }
        });
        showNameSwitch = (Switch) findViewById(R.id.remember_show_name);
        // The stored value, or this default, becomes the switch state before the listener is
        // attached further down. That order keeps the initial setChecked from writing straight
        // back to preferences. Show-name, play-next, auto-play and history default to true; the
        // other four default to false.
        Boolean showNameStatus = prefs.getBoolean("remember_show_name", true);
        if (showNameStatus) {
            showNameSwitch.setChecked(true);
        } else {
            showNameSwitch.setChecked(false);
        }
        showNameSwitch.setOnCheckedChangeListener(this);
        nightModeSwitch = (Switch) findViewById(R.id.remember_night_mode);
        Boolean nightModeStatus = prefs.getBoolean("remember_night_mode", false);
        if (nightModeStatus) {
            nightModeSwitch.setChecked(true);
        } else {
            nightModeSwitch.setChecked(false);
        }
        nightModeSwitch.setOnCheckedChangeListener(this);
        keepPlayingSwitch = (Switch) findViewById(R.id.remember_keep_playing);
        Boolean keepPlayingStatus = prefs.getBoolean("remember_keep_playing", false);
        if (keepPlayingStatus) {
            keepPlayingSwitch.setChecked(true);
        } else {
            keepPlayingSwitch.setChecked(false);
        }
        keepPlayingSwitch.setOnCheckedChangeListener(this);
        volumeSwitch = (Switch) findViewById(R.id.remember_volume);
        Boolean volumeStatus = prefs.getBoolean("remember_volume", false);
        if (volumeStatus) {
            volumeSwitch.setChecked(true);
        } else {
            volumeSwitch.setChecked(false);
        }
        volumeSwitch.setOnCheckedChangeListener(this);
        brightnessSwitch = (Switch) findViewById(R.id.remember_brightness);
        Boolean brightnessStatus = prefs.getBoolean("remember_brightness", false);
        if (brightnessStatus) {
            brightnessSwitch.setChecked(true);
        } else {
            brightnessSwitch.setChecked(false);
        }
        brightnessSwitch.setOnCheckedChangeListener(this);
        playNextSwitch = (Switch) findViewById(R.id.remember_play_next);
        Boolean playNextStatus = prefs.getBoolean("remember_play_next", true);
        if (playNextStatus) {
            playNextSwitch.setChecked(true);
        } else {
            playNextSwitch.setChecked(false);
        }
        playNextSwitch.setOnCheckedChangeListener(this);
        autoPlaySwitch = (Switch) findViewById(R.id.remember_auto_play);
        Boolean autoPlayStatus = prefs.getBoolean("remember_auto_play", true);
        if (autoPlayStatus) {
            autoPlaySwitch.setChecked(true);
        } else {
            autoPlaySwitch.setChecked(false);
        }
        autoPlaySwitch.setOnCheckedChangeListener(this);
        historySwitch = (Switch) findViewById(R.id.remember_history);
        Boolean historyStatus = prefs.getBoolean("remember_history", true);
        if (historyStatus) {
            historySwitch.setChecked(true);
        } else {
            historySwitch.setChecked(false);
        }
        historySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The dialog is only built and returned; callers show it. The confirm button compares
     * clearType with three literals, so any other non-null string simply dismisses the dialog. A
     * null clearType throws a NullPointerException when the button is clicked.
     */
    public androidx.appcompat.app.AlertDialog createClearDialog(String clearType) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.FullDialog);
        final View dialogView = getLayoutInflater().inflate(R.layout.delete_list_dialog, null);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        LinearLayout adViewBanner = (LinearLayout) dialogView.findViewById(R.id.adViewBannerDelete);
        Button btnDeleteList = (Button) dialogView.findViewById(R.id.btn_delete_list);
        btnDeleteList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cache roots go through deleteRecursively. The label is then recomputed from
                // what is left on disk, so files that could not be removed still count.
                if (clearType.equals("clear_cache")) {
                    deleteRecursively(getCacheDir());
                    deleteRecursively(getExternalCacheDir());
                    cacheSizeText.setText(getString(R.string.clear_cache_text, getCacheSizeText()));
                }
                // Two tables are dropped in this order, and the same open database is then passed
                // to the helper's onCreate so that whatever that method creates runs again. The
                // database is closed only after that call.
                if (clearType.equals("clear_data")) {
                    DatabaseHelper mDatabaseHelper = new DatabaseHelper(getApplicationContext());
                    SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                    db.execSQL("DROP TABLE IF EXISTS videosList");
                    db.execSQL("DROP TABLE IF EXISTS keepWatching");
                    mDatabaseHelper.onCreate(db);
                    db.close();
                }
                // Only the favorites table is dropped here, and the helper's onCreate runs on the
                // same database as in the data branch.
                if (clearType.equals("clear_favorites")) {
                    DatabaseHelper mDatabaseHelper = new DatabaseHelper(getApplicationContext());
                    SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                    db.execSQL("DROP TABLE IF EXISTS favoritesVideosList");
                    mDatabaseHelper.onCreate(db);
                    db.close();
                }
                // Dismissal happens after whichever branch ran, including when no branch matched.
                dialog.dismiss();
            }
        });
        Button btnKeepList = (Button) dialogView.findViewById(R.id.btn_keep_list);
        btnKeepList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * The walk is depth-first: children are removed before their directory because File.delete
     * fails on a non-empty directory. It stops at the first failure and returns false, leaving
     * later siblings and every parent in place. A null or nonexistent path returns false. Example:
     * dir containing a.txt and sub/b.txt deletes a.txt, then b.txt, sub and dir, and returns true.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (String child : dir.list()) {
                if (!deleteRecursively(new File(dir, child))) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Sums file lengths recursively, counting only entries that are plain files or directories.
     * Directories that cannot be listed add 0 instead of failing. Example: a.txt of 100 bytes plus
     * sub/b.txt of 50 bytes gives 150.
     */
    public long getDirectorySize(File directory) {
        long result = 0;
        // The external cache dir may be unavailable and listing may fail
        if (directory == null) {
            return result;
        }
        File[] fileList = directory.listFiles();
        if (fileList == null) {
            return result;
        }
        for (File aFileList : fileList) {
            if (aFileList != null && aFileList.isDirectory()) {
                result += getDirectorySize(aFileList);
            } else if (aFileList != null && aFileList.isFile()) {
                result += aFileList.length();
            }
        }
        return result;
    }

    /**
     * Adds the internal and external cache sizes and formats the total with binary (1024) steps.
     * The DecimalFormat pattern keeps at most one fractional digit and groups thousands.
     */
    public String getCacheSizeText() {
        String cacheSizeText;
        long cacheSizeInternalStorage = getDirectorySize(getCacheDir());
        long cacheSizeExternalStorage = getDirectorySize(getExternalCacheDir());
        long cacheSize = cacheSizeInternalStorage + cacheSizeExternalStorage;
        // A zero total is handled here because log10(0) is negative infinity and would produce an
        // invalid unit index.
        if (cacheSize <= 0) {
            cacheSizeText = "0 Bytes";
        } else {
            String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
            // digitGroups is floor(log base 1024 of the size), so it selects the unit. Example:
            // 1536 bytes gives 3.186/3.010 ≈ 1.06, which truncates to 1, then 1536/1024 = 1.5 and
            // the label is "1.5 kB". A size of 1023 gives 0 and "1,023 Bytes". The index stays
            // within the five units while the size is below 1024^5.
            int digitGroups = (int) (Math.log10(cacheSize) / Math.log10(1024));
            cacheSizeText = new DecimalFormat("#,##0.#").format(cacheSize / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return cacheSizeText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the id of the toggled switch. Each case reads the matching switch field
        // instead of the isChecked argument and stores that state under the key named after the
        // id.
        switch (buttonView.getId()) {
            case R.id.remember_show_name: {
                boolean showNameStatus = false;
                if (showNameSwitch.isChecked()) {
                    showNameStatus = true;
                } else if (showNameSwitch.isChecked()) {
                    showNameStatus = true;
                }
                prefsEditor.putBoolean("remember_show_name", showNameStatus);
                // commit() writes to disk synchronously on the main thread, and its boolean
                // success result is ignored.
                prefsEditor.commit();
            }
            // Night mode defaults to false in onCreate, so a missing key reads as off.
            case R.id.remember_night_mode: {
                boolean nightModeStatus = false;
                if (nightModeSwitch.isChecked()) {
                    nightModeStatus = true;
                } else if (nightModeSwitch.isChecked()) {
                    nightModeStatus = true;
                }
                prefsEditor.putBoolean("remember_night_mode", nightModeStatus);
                prefsEditor.commit();
            }
            case R.id.remember_keep_playing: {
                boolean keepPlayingStatus = false;
                if (keepPlayingSwitch.isChecked()) {
                    keepPlayingStatus = true;
                } else if (keepPlayingSwitch.isChecked()) {
                    keepPlayingStatus = true;
                }
                prefsEditor.putBoolean("remember_keep_playing", keepPlayingStatus);
                prefsEditor.commit();
            }
            case R.id.remember_volume: {
                boolean volumeStatus = false;
                if (volumeSwitch.isChecked()) {
                    volumeStatus = true;
                } else if (volumeSwitch.isChecked()) {
                    volumeStatus = true;
                }
                prefsEditor.putBoolean("remember_volume", volumeStatus);
                prefsEditor.commit();
            }
            case R.id.remember_brightness: {
                boolean brightnessStatus = false;
                if (brightnessSwitch.isChecked()) {
                    brightnessStatus = true;
                } else if (brightnessSwitch.isChecked()) {
                    brightnessStatus = true;
                }
                prefsEditor.putBoolean("remember_brightness", brightnessStatus);
                prefsEditor.commit();
            }
            // Play-next, like auto-play and history below, defaults to true when its key is
            // absent.
            case R.id.remember_play_next: {
                boolean playNextStatus = false;
                if (playNextSwitch.isChecked()) {
                    playNextStatus = true;
                } else if (playNextSwitch.isChecked()) {
                    playNextStatus = true;
                }
                prefsEditor.putBoolean("remember_play_next", playNextStatus);
                prefsEditor.commit();
            }
            case R.id.remember_auto_play: {
                boolean autoPlayStatus = false;
                if (autoPlaySwitch.isChecked()) {
                    autoPlayStatus = true;
                } else if (autoPlaySwitch.isChecked()) {
                    autoPlayStatus = true;
                }
                prefsEditor.putBoolean("remember_auto_play", autoPlayStatus);
                prefsEditor.commit();
            }
            case R.id.remember_history: {
                boolean historyStatus = false;
                if (historySwitch.isChecked()) {
                    historyStatus = true;
                } else if (historySwitch.isChecked()) {
                    historyStatus = true;
                }
                prefsEditor.putBoolean("remember_history", historyStatus);
                // The history value is saved through the same shared editor as the other seven
                // keys, with no separate edit() call.
                prefsEditor.commit();
            }
        }
    }
}
