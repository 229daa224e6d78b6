/*
 * Shows the video vault. On creation it makes sure a hidden vault folder with a .nomedia marker
 * exists on external storage, and it marks the window secure. It then reads the hidden video list
 * from DatabaseHelper and shows it in a two-column grid, or a no-data layout when the list is
 * empty. Pull-to-refresh reloads the list after two seconds. The back icon opens
 * PlayerMainActivity for video, the reset icon opens PasscodeActivity to change the passcode, and
 * both finish this screen.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrito.fullhdvideoplayerallformats.R;

import app.adapter.VaultAdapter;
import app.database.DatabaseHelper;
import app.model.MediaFile;

import app.ads.banner.dialog.view.helper.AdsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HiddenVideosActivity extends AppCompatActivity
{
    public LinearLayout noDataLayout, dataLayout;
    /**
     * A new DatabaseHelper is created on every load and replaces the previous one.
     */
    public DatabaseHelper vaultStore;
    public String mediaType;
    public RecyclerView folderRecycler;
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_hidden_videos);
        mediaType = "video";
        AdsHelper.loadBanner(this, (LinearLayout) findViewById(R.id.layoutViewAdd));

        // Vault folder is hidden and excluded from the media scanner.
        File vaultDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/." + getString(R.string.app_name) + " Vault");
        // mkdirs also creates the app-named parent folder when it is missing.
        if (!vaultDir.exists()) {
            vaultDir.mkdirs();
        }
        File noMediaFile = new File(vaultDir + "/.nomedia");
        if (!noMediaFile.exists())
        {
            try {
                // An IOException here is only printed, and the screen still opens.
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setText(getString(R.string.vault_text));
        noDataLayout = (LinearLayout) findViewById(R.id.ln_no_data);
        dataLayout = (LinearLayout) findViewById(R.id.ln_data);
        folderRecycler = (RecyclerView) findViewById(R.id.folderListViewRecents);
        final SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                // The reload runs after a fixed 2000 ms delay on a Handler bound to the thread
                // that runs onRefresh, and the spinner is stopped before the list is reloaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);
                        HiddenVideosActivity.this.loadVaultVideos();
                    }
                }, 2000);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Back starts a new PlayerMainActivity with "video" as the media type instead of
                // returning to whatever lies below on the stack.
                Intent intent = new Intent(HiddenVideosActivity.this, PlayerMainActivity.class);
                intent.putExtra("MEDIA_TYPE", "video");
                HiddenVideosActivity.this.startActivity(intent);
                HiddenVideosActivity.this.finish();
            }
        });
        findViewById(R.id.img_reset_password).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PasscodeActivity.class);
                intent.putExtra("ChangePasscode", true);
                startActivity(intent);
                // This screen is finished, so leaving the passcode screen does not come back here.
                finish();
            }
        });
        // The only automatic load; any later reload comes from pull-to-refresh.
        loadVaultVideos();
    }
    public final void loadVaultVideos() {
        vaultStore = new DatabaseHelper(this);
        // The rows come from DatabaseHelper.queryMediaFiles for hiddenVideosLis, with the boolean
        // passed as false.
        ArrayList<MediaFile> VaultFolders = vaultStore.queryMediaFiles(false, "hiddenVideosLis");
        if (VaultFolders.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            folderRecycler.setVisibility(View.VISIBLE);
            folderRecycler.setHasFixedSize(true);
            folderRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            // A new adapter and layout manager are set on each non-empty load, replacing the
            // previous grid.
            VaultAdapter vaultAdapter = new VaultAdapter(this, VaultFolders, mediaType, getString(R.string.vault_text));
            vaultAdapter.vaultsList = VaultFolders;
            vaultAdapter.notifyDataSetChanged();
            folderRecycler.setAdapter(vaultAdapter);
            return;
        }
        // An empty result only switches the two layouts; the recycler is left as it was.
        noDataLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
    }
}
