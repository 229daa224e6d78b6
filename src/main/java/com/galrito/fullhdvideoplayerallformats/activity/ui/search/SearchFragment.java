/*
 * Builds a list of the videos on external storage, each kept only under the folder that directly
 * contains it, and shows it in a searchable list. onCreateView queries all videos through
 * MediaStore and keeps the cursor and its row count in fields. It then starts a short timer whose
 * finish hides the progress bar and calls loadResults. loadResults derives each video's folder
 * from its path and runs one query per distinct folder. It hands the matches, as VideoItem
 * objects, to a VideoFolderAdapter that a SearchTextWatcher on the search input filters; the back
 * button reopens PlayerMainActivity.
 */
package com.galrito.fullhdvideoplayerallformats.activity.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.activity.PlayerMainActivity;

import app.video.player.ui.search.watcher.SearchTextWatcher;
import app.video.player.adapter.VideoFolderAdapter;
import app.model.MediaFile;
import app.model.VideoItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SearchFragment extends Fragment {

    public RecyclerView folderList;
    /**
     * Set to the row count of the all-videos query in onCreateView and used by loadResults as its
     * guard; inside the folder loop it is overwritten with the number of matches in the folder
     * just processed.
     */
    public int mediaCount;
    public View rootView;
    public String mediaType;
    /**
     * Query over every external video, opened in onCreateView and read and closed in loadResults,
     * so the two must run in that order.
     */
    public Cursor mediaCursor;
    /**
     * Collects every kept video in the order folders are processed; the adapter's full and
     * filtered lists are both set to this same list object.
     */
    public ArrayList<VideoItem> searchResults;
    /**
     * Holds only the matches of the last folder processed, because each folder's MatrixCursor
     * replaces the previous one.
     */
    public Cursor resultCursor;
    public Bundle intentExtras;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
            /* Set title. */
        getActivity().setTitle(getString(R.string.title_search));
		/* Set view. */
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
		/* Read the intent extras and the snow density setting. */
        intentExtras = getActivity().getIntent().getExtras();
        SharedPreferences shre = getActivity().getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        int SNOW_DENSITY = shre.getInt("SNOW_DENSITY", 0);

		/* Get reference to video list view. */
        folderList =
                (RecyclerView) rootView.findViewById(R.id.folderListViewSearch);
		/* Get the media type. */
        mediaType = intentExtras.getString("MEDIA_TYPE", "video");
		/* Get the video cursor. */
        System.gc();
        // loadResults walks this cursor once from before the first row, then closes it.
        mediaCursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION},
                null, null, null);


        mediaCount = mediaCursor.getCount();
        searchResults = new ArrayList<VideoItem>();
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Total span of 500 ms with a 1000 ms interval, so onFinish runs about half a second after
        // start and loading waits behind the progress bar until then.
        new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                // A fragment that has left its activity in the meantime has nothing to load.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Load the search result.
                loadResults();
            }

        }.start();
        ImageView imgBack = (ImageView) rootView.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PlayerMainActivity.class);
                // Always reopens the main activity in video mode and then finishes the activity
                // that hosts this fragment.
                intent.putExtra("MEDIA_TYPE", "video");
                startActivity(intent);
                getActivity().finish();
            }
        });
        return rootView;
    }

    // binds the list of search results to the list view
    public void loadResults() {
        ArrayList<MediaFile> folnames = new ArrayList<MediaFile>();
        ArrayList<String> drnames = new ArrayList<String>();
        MediaFile mediafile = null;
        String mediaPath = null;
        String folderPath = null;
        // A null cursor or zero videos skips all binding, so the list gets no adapter and the
        // search input keeps its inflated visibility.
        if (mediaCursor != null && mediaCount > 0) {
            // The cursor is closed after this walk, so loadResults runs once per view.
            while (mediaCursor.moveToNext()) {
                mediafile = new MediaFile();

                mediaPath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // Removes "/" plus the display name from the full path to get the folder, e.g.
                // "/sdcard/Movies/a.mp4" with name "a.mp4" gives "/sdcard/Movies"; replace removes
                // every occurrence of that text, not only the trailing one.
                folderPath = mediaPath.replace("/" + mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)), "");
                drnames.add(folderPath);

                mediafile.pathName = folderPath;
                String folderpath = mediafile.pathName;
                // The last path segment is the folder's name, e.g. "Movies"; with no "/"
                // lastIndexOf returns -1 and the whole string is kept.
                String result = folderpath.substring(folderpath.lastIndexOf("/") + 1);
                mediafile.name = result;
                boolean alreadyCreated = false;
                // Linear scan groups videos by folder path: a folder seen before gets its type
                // counter incremented and contentType set to this video's path, otherwise the new
                // entry is added.
                for (MediaFile mediafiletemp : folnames) {
                    if (mediafiletemp.pathName.equals(mediafile.pathName)) {
                        mediafiletemp.type++;
                        mediafiletemp.contentType = mediaPath;
                        alreadyCreated = true;
                        break;
                    }
                }
                if (!alreadyCreated) {
                    mediafile.contentType = mediaPath;
                    folnames.add(mediafile);
                }
            }
            getActivity().stopManagingCursor(mediaCursor);
            mediaCursor.close();
            // Removes duplicate folders; HashSet iteration order decides the order in which
            // folders, and so their videos, reach searchResults.
            Set<String> unique = new HashSet<String>(drnames);
            drnames.clear();
            drnames.addAll(unique);

            String srch;
            // The videos of each folder in drnames are queried, and those lying directly in it are added to searchResults.
            for (int i = 0; i < drnames.size(); i++) {
                srch = drnames.get(i);

                Cursor cur;
                String[] proj;
                // Searching for the selected media type
                // Case: Video
                System.gc();
                if (srch != null) {

                    proj = new String[]{MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION};
                    // The LIKE prefix match also returns videos in subfolders and in sibling
                    // folders sharing the prefix, e.g. "/sdcard/Movies2/b.mp4" for
                    // "/sdcard/Movies"; rows arrive newest modification first.
                    cur =
                            getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    proj, MediaStore.Video.Media.DATA + " like?",
                                    new String[]{srch + "%"},
                                    MediaStore.Video.Media.DATE_MODIFIED + " DESC");

                    // This is used as the data source for the result list, contains the results.
                    MatrixCursor currentResults = new MatrixCursor(proj);

                    // Keep only the media lying directly in the corresponding directory.
                    if (cur.moveToFirst()) {
                        do {
                            // Exact comparison with folder + "/" + display name drops those extra
                            // rows, so only videos lying directly in srch are kept.
                            if (cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA)).equals(srch + "/" + cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)))) {
                                // Add the media to result cursor.
                                currentResults.addRow(new Object[]{
                                        cur.getString(cur.getColumnIndex(MediaStore.Video.Media._ID)),
                                        cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA)),
                                        cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)),
                                        cur.getString(cur.getColumnIndex(MediaStore.Video.Media.SIZE)),
                                        cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DURATION))});
                                // Only path, size and duration go into the item; _ID and display
                                // name are kept only in the MatrixCursor.
                                searchResults.add(new VideoItem(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA)),
                                        cur.getString(cur.getColumnIndex(MediaStore.Video.Media.SIZE)),
                                        cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DURATION))));

                            }
                        } while (cur.moveToNext());
                    }
                    // Each per-folder cursor is released right after its walk, so no more than one
                    // of them is open at a time.
                    getActivity().stopManagingCursor(cur);
                    cur.close();
                    resultCursor = currentResults;
                    mediaCount = currentResults.getCount();
                    if (searchResults.size() <= 0) {
                        folderList.setVisibility(View.GONE);
                    }

                }
            }
            folderList.setVisibility(View.VISIBLE);

            // Shows the results in a vertical list.
            folderList.setHasFixedSize(true);  //can speed up the calculation of view sizes
            folderList.setLayoutManager(new LinearLayoutManager(getActivity()));


            VideoFolderAdapter mAdapter = new
                    VideoFolderAdapter(getActivity(), searchResults, mediaType);

            // Both adapter lists point at searchResults, so with no filter applied the list shows
            // every result.
            mAdapter.filteredItems = mAdapter.allItems = searchResults;
            mAdapter.notifyDataSetChanged();
            folderList.setAdapter(mAdapter);

			/*
             * Show the search input and attach the search text watcher to it.
			 */
            EditText input =
                    (EditText) rootView.findViewById(R.id.search_input);
            // The input only becomes visible after results are bound and only when the device has
            // at least one video; its watcher gets this fragment and the adapter to filter.
            input.setVisibility(View.VISIBLE);
            input.addTextChangedListener(new SearchTextWatcher(this, mAdapter));

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
