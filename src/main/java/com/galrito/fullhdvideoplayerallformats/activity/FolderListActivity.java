/*
 * Lists the device folders that hold video or audio files, depending on the MEDIA_TYPE extra. It
 * queries MediaStore, groups the rows by parent directory with a per-folder count, and shows the
 * result through FileAdapter, or an empty message when nothing is found. The list is rebuilt on
 * every resume and after a successful 1002 result. Each rebuild closes the previous cursor first
 * and restores the saved scroll position when it still fits. Back presses open a rate, share and
 * exit dialog instead of leaving directly. The options menu offers play-from-URL, rating, sharing
 * and the privacy policy.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrito.fullhdvideoplayerallformats.R;

import app.handler.CancelClickListener;
import app.handler.PlayFromUrlClickListener;
import app.model.MediaFile;
import app.video.player.adapter.FileAdapter;

import app.ads.banner.dialog.view.helper.AdsHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderListActivity extends AppCompatActivity
{
    public Toolbar toolbar;
    public ListView folderListView;
    /**
     * Cursor from the most recent MediaStore query; replaced on every load.
     */
    public Cursor mediaCursor;
    public String mediaType;
    /**
     * scrollPosition is the first visible row, saved on pause and before result reloads.
     * mediaCount is the row count of mediaCursor, taken right after each query.
     */
    public int scrollPosition = 0, mediaCount;
    public Bundle extras;

    /**
     * Forwards a back press to the activity's OnBackPressedDispatcher; the exit dialog calls it
     * before finishing.
     */
    public static void releaseAds(FolderListActivity folderListActivity)
    {
        folderListActivity.getOnBackPressedDispatcher().onBackPressed();
    }
    // Groups the queried media files by their parent folder and counts files per folder.
    @SuppressLint({"WrongConstant"})
    public final void loadMediaFolders()
    {
        // One MediaFile per distinct folder, in the order each folder first appears in the cursor.
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        if (mediaCursor != null && mediaCount > 0)
        {
            // Walks the cursor from its current position; each load uses a freshly queried cursor,
            // so the walk starts from the first row.
            while (mediaCursor.moveToNext())
            {
                boolean contains;
                MediaFile mediaFile = new MediaFile();
                if (mediaType.contains("video"))
                {
                    // The folder path is _data with "/" plus the display name removed, so
                    // /sdcard/Movies/a.mp4 named a.mp4 gives /sdcard/Movies. String.replace
                    // removes every occurrence of that text, not only the last one. Both branches
                    // compute the path the same way.
                    mediaFile.pathName = mediaCursor.getString(mediaCursor.getColumnIndex("_data")).replace("/" + mediaCursor.getString(mediaCursor.getColumnIndex("_display_name")), "");
                } else
                {
                    mediaFile.pathName = mediaCursor.getString(mediaCursor.getColumnIndex("_data")).replace("/" + mediaCursor.getString(mediaCursor.getColumnIndex("_display_name")), "");
                }
                // name is the last path segment, so /sdcard/Movies becomes Movies.
                mediaFile.name = mediaFile.pathName.substring(mediaFile.pathName.lastIndexOf("/") + 1);
                // A linear scan of the folders found so far, once per file; a path match stops the
                // scan early.
                Iterator<MediaFile> it = mediaFiles.iterator();
                while (true)
                {
                    if (!it.hasNext())
                    {
                        contains = false;
                        break;
                    }
                    MediaFile next = it.next();
                    if (next.pathName.equals(mediaFile.pathName)) {
                        // type works as the per-folder file counter: each further file in an
                        // already seen folder adds one instead of adding a duplicate entry.
                        next.type++;
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    mediaFiles.add(mediaFile);
                }
            }
        }
        // A null cursor, zero rows or no grouped folders all end here, hiding the list and showing
        // the empty message.
        if (mediaFiles.size() <= 0)
        {
            folderListView.setVisibility(View.GONE);
            findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.empty_message).setVisibility(View.GONE);
        folderListView.setVisibility(View.VISIBLE);
        // A new adapter is set on every load, so the list starts at the top unless the position is
        // restored below.
        folderListView.setAdapter(new FileAdapter(this, R.layout.file_item, mediaFiles, mediaType));
        // Row 0 needs no restore, and positions beyond the new list are ignored; for example, a
        // saved 7 with only 5 folders leaves the list at the top.
        if (scrollPosition > 0 && scrollPosition < mediaFiles.size()) {
            folderListView.setSelection(scrollPosition);
        }


    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_folder_list);
        // Loads a banner into the layoutViewAdd container as soon as the layout exists.
        AdsHelper.loadBanner(this, (LinearLayout) findViewById(R.id.layoutViewAdd));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE).getInt("SNOW_DENSITY", 0);
        extras = getIntent().getExtras();
        // The launching intent must carry extras, because extras is dereferenced here; MEDIA_TYPE
        // itself defaults to "video".
        mediaType = extras.getString("MEDIA_TYPE", "video");
        // No folders are loaded here; onResume, which follows onCreate, builds the first list.
        folderListView = (ListView) findViewById(R.id.folderListView);
    }

    @Override
    public void onBackPressed()
    {
        // Back shows an exit dialog instead of leaving. The back key can cancel it, outside
        // touches cannot, and only the no-thanks action actually closes the activity. Any
        // exception while building the dialog is swallowed.
        try {
            Dialog dialog = new Dialog(this);
            // The no-title feature must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit1);
            // The width is the screen width minus 50 pixels; the height wraps the content.
            dialog.getWindow().setLayout(Resources.getSystem().getDisplayMetrics().widthPixels - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            LinearLayout rateLayout = (LinearLayout) dialog.findViewById(R.id.rateus);
            LinearLayout shareLayout = (LinearLayout) dialog.findViewById(R.id.shareapp);
            LinearLayout noThanksLayout = (LinearLayout) dialog.findViewById(R.id.nothnks);
            rateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FolderListActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FolderListActivity.this.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                        FolderListActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + FolderListActivity.this.getPackageName())));
                    }
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, FolderListActivity.this.getString(R.string.app_name));
                        // The shared text uses a fixed package string for the store link, not
                        // getPackageName.
                        StringBuilder sb = new StringBuilder();
                        sb.append("HD Video Player");
                        sb.append("\n\n");
                        sb.append("Let me recommend you this application");
                        sb.append("\n\n");
                        sb.append("https://play.google.com/store/apps/details?id=");
                        sb.append("com.galrito.fullhdvideoplayerallformats");
                        sb.append("\n\n");

                        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        startActivity(Intent.createChooser(intent, "choose one"));
                        // The dialog is dismissed only after the chooser starts; if anything
                        // throws, it stays open.
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            });
            noThanksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exit path cancels the dialog, passes a back press to the dispatcher
                    // through releaseAds, and then finishes the activity.
                    dialog.cancel();
                    FolderListActivity.releaseAds(FolderListActivity.this);
                    FolderListActivity.this.finish();
                }
            });
        } catch (Exception e) {
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Handled items return true after their case; any other item goes to the superclass.
        switch (menuItem.getItemId())
        {
            case R.id.fromurl:
                AlertDialog.Builder request = new AlertDialog.Builder(FolderListActivity.this);
                View view = getLayoutInflater().inflate(R.layout.dialog_play_from_url, null);
                request.setView(view);
                final AlertDialog ad = request.create();
                final EditText urlEditText = view.findViewById(R.id.editTextUrl);
                // The continue listener receives the URL field and the dialog, and the cancel
                // listener receives the dialog, so both can act on it.
                view.findViewById(R.id.btn_continue_play).setOnClickListener(new PlayFromUrlClickListener(this,urlEditText,ad));
                view.findViewById(R.id.btn_cancel_play).setOnClickListener(new CancelClickListener(this,ad));
                ad.show();
                break;
            case R.id.rateapp:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException ignored) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.shareapp:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    StringBuilder sb = new StringBuilder();
                    sb.append("HD Video Player");
                    sb.append("\n\n");
                    sb.append("Let me recommend you this application");
                    sb.append("\n\n");
                    sb.append("https://play.google.com/store/apps/details?id=");
                    sb.append("com.galrito.fullhdvideoplayerallformats");
                    sb.append("\n\n");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception ignored) {
                }
                break;
            case R.id.policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    public final void loadAudioFolders() {
        // System.gc only hints to the runtime before the new query.
        System.gc();
        // Each load closes mediaCursor and replaces it with a new managed query tied to the
        // activity lifecycle.
        // Audio has no duration column, but the folder grouping only reads _data and
        // _display_name.
        closeMediaCursor();
        // With no selection and no sort order, every external audio row comes back in the
        // provider's default order.
        mediaCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size"}, null, null, null);
        // Taken on the fresh cursor; loadMediaFolders skips the walk when it is 0.
        mediaCount = mediaCursor.getCount();
        loadMediaFolders();
    }
    // The previous list's cursor is no longer read once a new one replaces it.
    public final void closeMediaCursor() {
        if (mediaCursor != null) {
            // The activity stops managing the cursor before closing it, so it will not later
            // requery or close a cursor that is already closed.
            stopManagingCursor(mediaCursor);
            mediaCursor.close();
        }
    }
    public final void loadVideoFolders() {
        System.gc();
        closeMediaCursor();
        // Mirrors the audio load over external video, with an extra duration column that the
        // grouping does not read.
        mediaCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration"}, null, null, null);
        mediaCount = mediaCursor.getCount();
        loadMediaFolders();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The scroll position is taken before reloading so the list reopens at the same place.
        if (requestCode == 1002 && resultCode == RESULT_OK)
        {
            scrollPosition = folderListView.getFirstVisiblePosition();
            // The same media-type choice as onResume, so a result reloads the same kind of media.
            if (mediaType.contains("video"))
            {
                loadVideoFolders();
                return;
            }
            loadAudioFolders();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Saved here so that the reload in onResume can restore it.
        scrollPosition = folderListView.getFirstVisiblePosition();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-queries, so returning from another screen picks up files that were added
        // or removed.
        if (mediaType.contains("video")) {
            loadVideoFolders();
        } else {
            loadAudioFolders();
        }
    }
}
