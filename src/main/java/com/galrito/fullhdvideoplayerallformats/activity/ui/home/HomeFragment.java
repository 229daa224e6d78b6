/*
 * Lists the folders that hold media files on external storage, with video or audio chosen by the
 * host activity's MEDIA_TYPE extra. Each load closes the previous cursor, queries MediaStore into
 * the shared cursor field and hands off to populateList, which groups the rows by parent folder
 * and fills the ListView through FileAdapter. Loads run when the view is created, on every resume,
 * after a swipe refresh and after an OK result for request 1002. scrollPosition is saved before
 * some of these reloads and restored after the rebuild when it is still in range. onCreateView
 * also reads one stored campaign row and shows it as a clickable banner image.
 */
package com.galrito.fullhdvideoplayerallformats.activity.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrito.fullhdvideoplayerallformats.R;

import com.bumptech.glide.Glide;

import app.video.player.adapter.FileAdapter;
import app.database.DatabaseHelper;
import app.model.ChannelInfo;
import app.model.MediaFile;
import app.video.player.util.PackageUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class HomeFragment extends Fragment {


    /**
     * Its first visible position is what scrollPosition records.
     */
    public ListView listView;

    public LinearLayout keepLayout;
    public TextView hideTextView;
    public RecyclerView recentsView;
    /**
     * Row count of the current cursor; populateList skips the scan entirely when it is 0.
     */
    public int itemCount;
    public Bundle extras;
    /**
     * Any value containing "video" takes the video path; every other value loads audio.
     */
    public String mediaType;
    /**
     * Shared by loadVideos, loadAudio and populateList, and replaced on every load after
     * closeCursor releases the old one.
     */
    public Cursor cursor;
    public View view;

    /**
     * 0 also means no restore, since populateList only scrolls for values above 0.
     */
    public int scrollPosition = 0;
    public DatabaseHelper dbHelper;

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so the reload in onResume can put the list back at the same folder.
        scrollPosition = listView.getFirstVisiblePosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume lets files added while the fragment was away show up.
        if (this.mediaType.contains("video")) {
            loadVideos();
        } else {
            loadAudio();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.app_name));
        dbHelper = new DatabaseHelper(getContext());
        this.view = inflater.inflate(R.layout.fragment_home, container, false);
        // Precondition: the host activity's intent must carry extras, because extras is
        // dereferenced without a null check below.
        this.extras = getActivity().getIntent().getExtras();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        int density = sharedPreferences.getInt("SNOW_DENSITY", 0);
        // Falls back to "video" when the key is absent.
        this.mediaType = extras.getString("MEDIA_TYPE", "video");
        this.listView = (ListView) view.findViewById(R.id.folderListView);
        this.recentsView = (RecyclerView) view.findViewById(R.id.folderListViewRecents);
        this.keepLayout = (LinearLayout) view.findViewById(R.id.ln_keep);
        this.hideTextView = (TextView) view.findViewById(R.id.txt_hide);
        if (this.mediaType.contains("video")) {
            loadVideos();
        } else {
            loadAudio();
        }
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) this.view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The 2000 ms delay keeps the refresh spinner visible before the reload starts.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // A fragment that has left its activity in the meantime has nothing to reload.
                        if (!isAdded()) {
                            return;
                        }
                        swipeRefresh.setRefreshing(false);
                        if (HomeFragment.this.mediaType.contains("video")) {
                            HomeFragment.this.loadVideos();
                        } else {
                            HomeFragment.this.loadAudio();
                        }
                    }
                }, 2000);
            }
        });
        ImageView imgAds = view.findViewById(R.id.img_movies_ads);
        // Read the stored promo campaign
        ArrayList<ChannelInfo> data = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Only rows whose id is 'cp1' are read.
        Cursor campaignCursor = database.rawQuery("SELECT * FROM TABLE_CAMPAIGNS WHERE id='cp1'", null);
        if (campaignCursor.moveToFirst()) {
            do {
                ChannelInfo channelInfo = new ChannelInfo();
                // Boolean.valueOf is true only for the text "true", ignoring case; null or any
                // other value disables the banner.
                channelInfo.enabled = Boolean.valueOf(campaignCursor.getString(campaignCursor.getColumnIndexOrThrow("campaigns_status")));
                // Field use differs from the names: title holds the link opened on click, url
                // holds the image address and logo holds an app package name.
                channelInfo.title = campaignCursor.getString(campaignCursor.getColumnIndexOrThrow("campaigns_url"));
                channelInfo.url = campaignCursor.getString(campaignCursor.getColumnIndexOrThrow("campaigns_image_url"));
                channelInfo.logo = campaignCursor.getString(campaignCursor.getColumnIndexOrThrow("campaigns_package"));
                data.add(channelInfo);
            } while (campaignCursor.moveToNext());
        }
        campaignCursor.close();
        // The database can be closed here because every value has already been copied into
        // ChannelInfo objects.
        database.close();
        // Reversing and then taking index 0 picks the last row the cursor returned; for rows A, B,
        // C the banner uses C.
        Collections.reverse(data);
        if (data.size() > 0) {
            ChannelInfo adsInfoData = data.get(0);
            if (adsInfoData.enabled) {
                // Load the campaign image into the banner, bound to this fragment's lifecycle
                Glide.with(this).load(adsInfoData.url).into(imgAds);
                imgAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a package name that is installed, the view intent is limited to
                        // that app; in every other case the campaign link in title is opened.
                        if (adsInfoData.logo != null) {
                            if (PackageUtils.isPackageInstalled(adsInfoData.logo, getActivity().getPackageManager())) {
                                Intent packageIntent = new Intent(Intent.ACTION_VIEW);
                                packageIntent.setPackage(adsInfoData.logo);
                                startActivity(packageIntent);
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsInfoData.title)));
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsInfoData.title)));
                        }
                    }
                });
                imgAds.setVisibility(View.VISIBLE);
            } else {
                // The banner is hidden when the row is disabled, and below when no row exists.
                imgAds.setVisibility(View.GONE);
            }
        } else {
            imgAds.setVisibility(View.GONE);
        }
        return this.view;
    }

    public final void loadAudio() {
        System.gc();
        closeCursor();
        // managedQuery ties the cursor to the activity's lifecycle, which is why closeCursor stops
        // that management before closing it; no selection means every audio file is listed.
        this.cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "_display_name", "_size"}, null, null, null);
        this.itemCount = this.cursor.getCount();
        populateList();
    }

    // The previous list's cursor is no longer read once a new one replaces it.
    public final void closeCursor() {
        if (this.cursor != null) {
            getActivity().stopManagingCursor(this.cursor);
            this.cursor.close();
        }
    }

    public final void loadVideos() {
        System.gc();
        closeCursor();
        // Same as loadAudio but over video files, with duration added to the projection.
        this.cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "_display_name", "_size", "duration"}, null, null, null);
        this.itemCount = this.cursor.getCount();
        populateList();
    }

    @SuppressLint("WrongConstant")
    public final void populateList() {
        // One entry per folder, not per file.
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        Iterator<MediaFile> iterator;
        if (this.cursor != null && this.itemCount > 0) {
            // The cursor is freshly queried, so the first moveToNext lands on the first row.
            while (this.cursor.moveToNext()) {
                MediaFile mediaFile = new MediaFile();
                String path = this.cursor.getString(cursor.getColumnIndex("_data"));
                // The folder path is the file path with "/" plus the display name removed;
                // "/sdcard/Movies/a.mp4" with name "a.mp4" gives "/sdcard/Movies", and name
                // becomes "Movies".
                String folderPath = path.replace("/" + this.cursor.getString(cursor.getColumnIndex("_display_name")), "");
                mediaFile.pathName = folderPath;
                mediaFile.name = folderPath.substring(mediaFile.pathName.lastIndexOf("/") + 1);
                iterator = mediaFiles.iterator();
                boolean found = false;
                // contentType keeps a full file path; for a folder that is already listed it is
                // overwritten with the latest file's path.
                mediaFile.contentType = path;
                // Group files by folder: an existing folder entry counts one more file
                while (true) {
                    if (iterator.hasNext()) {
                        MediaFile savedMediaFile = iterator.next();
                        // Below API 26 there is no java.nio.file, so folders are matched without the
                        // existence check. If the check throws, this entry is skipped and the scan
                        // moves on, so the file may end up as a new entry.
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Files.exists(Paths.get(mediaFile.pathName))) {
                                if (savedMediaFile.pathName.equals(mediaFile.pathName)) {
                                    // type counts each further file in the folder; three files in
                                    // one folder add the entry once and then raise type twice.
                                    savedMediaFile.type = savedMediaFile.type + 1;
                                    savedMediaFile.contentType = path;
                                    found = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        break;
                    }
                }
                // On API 26 and above a new folder is added only if it still exists on disk, so
                // entries for removed folders are dropped.
                if (!found) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        mediaFiles.add(mediaFile);
                    } else if (Files.exists(Paths.get(mediaFile.pathName))) {
                        mediaFiles.add(mediaFile);
                    }
                }
            }
        }
        TextView emptyMsg = (TextView) this.view.findViewById(R.id.empty_message);
        if (mediaFiles.size() > 0) {
            emptyMsg.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.listView.setAdapter(new FileAdapter(getActivity(), R.layout.file_item, mediaFiles, this.mediaType));
            // Restores the saved position only when it is still in range; a saved 12 with 10
            // folders leaves the list at the top.
            if (this.scrollPosition > 0 && this.scrollPosition < mediaFiles.size()) {
                this.listView.setSelection(this.scrollPosition);
                return;
            }
            return;
        }
        // With no folders, the list is hidden and the empty message is shown instead.
        this.listView.setVisibility(View.GONE);
        emptyMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 1002 reloads; the scroll position is saved first so
        // the rebuilt list returns to it.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            this.scrollPosition = this.listView.getFirstVisiblePosition();
            if (this.mediaType.contains("video")) {
                loadVideos();
            } else {
                loadAudio();
            }
        }
    }
}
