/*
 * Home screen of the player. It sets up the toolbar, a bottom navigation bar wired to the nav
 * host, and shortcut buttons that open the downloader, the passcode vault, an IPTV screen and a
 * play-from-URL dialog. Back is intercepted to show a rate dialog until the rating preferences
 * file exists. Choosing to rate creates that file, and from then on Back finishes and calls
 * ExitHandler.onExit. The URL dialog derives a display name from the typed address and passes both
 * to ContinueActivity. The options-menu handler reuses that dialog and also opens the privacy
 * policy, the store page or a share chooser.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.iptvReader.MainIptvActivity;
import com.galrito.fullhdvideoplayerallformats.videoDownloader.VideoDownloaderMainActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import java.io.File;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class PlayerMainActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // This checks for the preferences file on disk rather than reading a key. RatePref.xml
        // exists only after the rate button has committed a value to the RatePref preferences.
        File checkRateShared = new File(getApplicationInfo().dataDir
                + "/shared_prefs/RatePref.xml");
        if (!checkRateShared.exists()) {
            // A new dialog is built on every Back press. Any failure while building or showing it
            // is swallowed, and the activity stays open.
            try {
                showRateDialog(this).show();
            } catch (Exception exception) {
            }
        } else {
            finish();
            ExitHandler.onExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_player);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));

        // The downloader tile is given a pulsing animation, started once here.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.pulse_btn_animation);
        RelativeLayout download = (RelativeLayout) findViewById(R.id.relative_downloader);
        download.startAnimation(myAnim);
        //downloader
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayerMainActivity.this, VideoDownloaderMainActivity.class));
            }
        });

        // vault
        ImageView vault_btn = (ImageView) findViewById(R.id.img_menu_vault);
        vault_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the passcode screen without the ChangePasscode extra. It unlocks with the
                // stored code, or creates one if none exists.
                startActivity(new Intent(PlayerMainActivity.this, PasscodeActivity.class));
            }
        });
        //play from url
        ImageView img_play_from_url = (ImageView) findViewById(R.id.img_play_from_url);
        img_play_from_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlayFromUrlDialog();
            }
        });
        //iptv
        ImageView img_iptv = (ImageView) findViewById(R.id.img_iptv);
        img_iptv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayerMainActivity.this, MainIptvActivity.class));
            }
        });

        // Marks the first launch as done with a synchronous commit. Nothing in this class reads
        // the flag afterwards.
        SharedPreferences mPrefs = getSharedPreferences("MY_DEFAULT_PLAYER_PREF", MODE_PRIVATE);
        if (mPrefs.getBoolean("is_first_time", true))
        {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean("is_first_time", false);
            editor.commit();
        }

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        int[] intlist = {
                R.id.navigation_home,
                R.id.navigation_search,
                R.id.navigation_profile
        };

        // Collects the three destinations as top-level ones, so the action bar shows no Up arrow
        // on any of them.
        Set<Integer> integers = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            integers.add(intlist[i]);
        }

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(integers).build();

        // Needs the nav_host_fragment from the layout set above. The action bar title follows the
        // current destination, and the bottom bar switches between destinations.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        NavigationUI.setupWithNavController(navView, navController);

    }

    /**
     * Inflates the rate layout into an AlertDialog and returns it without showing it; the caller
     * calls show. A random variant picks the title, and variant 2 also relabels both buttons.
     */
    public AlertDialog showRateDialog(final Activity activity) {
        final AlertDialog dialog;
        Button btn_exit, btn_rate;
        ImageView close;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.in_app_rate, null);
        builder.setView(dialogView);
        dialog = builder.create();
        TextView textView = (TextView)dialogView.findViewById(R.id.txt_title_rate);
        btn_exit = (Button) dialogView.findViewById(R.id.btn_exit_rate);
        btn_rate = (Button) dialogView.findViewById(R.id.btn_rate_rate);
        close = (ImageView) dialogView.findViewById(R.id.close_rate_rate);

        Random random = new Random();
        // nextInt(3) + 1 gives 1, 2 or 3 with equal chance. For example, nextInt returning 1
        // selects case 2.
        int rati = random.nextInt((3 - 1) + 1) + 1;

        switch (rati) {
            case 1:
                textView.setText(R.string.rate_dialog_title1);
                break;

            case 2:
                textView.setText(R.string.rate_dialog_title2);

                btn_exit.setText(R.string.rate_dialog_not_really);
                btn_rate.setText(R.string.exit_yes);
                break;

            case 3:
                textView.setText(R.string.rate_dialog_title3);

                break;

            default:
                textView.setText(R.string.rate_dialog_title1);
        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Exit only finishes this activity. It does not make the ExitHandler.onExit call that Back
        // makes once the app has been rated.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // remembers that the user chose to rate, so the dialog is not shown again
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Committed synchronously before leaving, so the file that onBackPressed checks
                // exists before the store is opened.
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("RatePref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("rated", 1);
                editor.commit();
                try {
                    //opens the store app if it is installed
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationInfo().packageName)));
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    //no store app, so opening the store web page instead
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName)));
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    /**
     * Shows a full-screen dialog with a URL field. Continue passes the text as Url, a derived
     * Name, isFromApp true and ad_count 1 to ContinueActivity. Any exception while preparing the
     * launch only closes the dialog.
     */
    public void showPlayFromUrlDialog() {
        final Dialog dialog;
        Button btn_continue_play, btn_cancel_play;
        final EditText urlInput;
        dialog = new Dialog(PlayerMainActivity.this, R.style.FullDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_play_from_url, null);
        dialog.setContentView(dialogView);

        urlInput = (EditText) dialogView.findViewById(R.id.editTextUrl);
        btn_continue_play = (Button) dialogView.findViewById(R.id.btn_continue_play);
        btn_cancel_play = (Button) dialogView.findViewById(R.id.btn_cancel_play);

        btn_continue_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = urlInput.getText().toString();
                    String array[] = url.split("/");
                    // The last segment without its extension, or whole when it has none; an empty field throws and plays nothing.
                    String name = array[array.length - 1];
                    // For example, a/b/movie.mp4 gives the segment movie.mp4 and then movie, and
                    // a/b/clip stays clip. With a trailing slash, a/b/ gives b, because split
                    // drops trailing empty parts.
                    name = name.substring(0, name.lastIndexOf('.') < 0 && !name.isEmpty() ? name.length() : name.lastIndexOf('.'));
                    Intent intent = new Intent(PlayerMainActivity.this, ContinueActivity.class);
                    intent.putExtra("isFromApp", true);
                    intent.putExtra("Name", name);
                    intent.putExtra("Url", url);
                    intent.putExtra("ad_count",1);
                    startActivity(intent);
                    dialog.dismiss();
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        });

        btn_cancel_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Each handled item id returns true to consume the event. Any other id is passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fromurl: {
                showPlayFromUrlDialog();
                return true;
            }
            case R.id.policy: {
                startActivity(new Intent(PlayerMainActivity.this, PrivacyPolicyActivity.class));
                return true;
            }
            case R.id.rateapp: {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            }
            case R.id.shareapp: {
                try {
                    // Shares plain text with a store link built from a fixed package name rather
                    // than getPackageName. Any failure while starting the chooser is ignored.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "HD Video Player\n\n";
                    shareMessage = shareMessage + "Let me recommend you this application\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.galrito.fullhdvideoplayerallformats" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
