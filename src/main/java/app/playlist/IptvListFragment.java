/*
 * Shows an M3U channel list kept in a folder named after the app on external storage, with a
 * search box that filters it. When the view is created, the active list name is read from the
 * "defaultListName" preference. If that file is missing, a placeholder default.m3u is written. The
 * list is then parsed for the chosen group and handed to the adapter. The add-list dialog takes a
 * name and URL. ValidateUrlTask probes the URL, and DownloadPlaylistTask then saves the list,
 * makes it the active one and restarts MainIptvActivity. The dialog can also open a file chooser
 * whose result goes to the activity.
 */
package app.playlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.iptvReader.MainIptvActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.banner.dialog.view.helper.AdsHelper;
import app.utils.ui.messages.MessageHelper;
import app.playlist.adapter.PlaylistAdapter;
import app.playlist.adapter.PlaylistFilter;
import app.playlist.parser.ParsedPlaylist;
import app.playlist.parser.PlaylistParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IptvListFragment extends Fragment {

    /**
     * One parser per fragment; it is used on each view creation to read the active list file.
     */
    public final PlaylistParser parser = new PlaylistParser();

    public RecyclerView playlistRecycler;
    public ProgressBar progressBar;
    public PlaylistAdapter adapter;
    public TextView countText;
    public String groupTitle;
    public ImageView addListImage;
    public Button addListButton;
    public LinearLayout addListLayout;
    public LinearLayout bannerLayout;
    /**
     * Holds the stream opened on the active list in onViewCreated.
     */
    public InputStream inputStream;
    public View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // attachToRoot is false because the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home_iptv, container, false);

        // The localized "All" label is mapped to the fixed key "All", so the parser gets the same
        // group name in any language. A missing argument also defaults to "All".
        if (getArguments() != null) {
            groupTitle = getArguments().getString("groupTitle", "All");
            if (groupTitle.equals(getString(R.string.all_text))) {
                groupTitle = "All";
            }
        } else {
            groupTitle = "All";
        }

        /* --------------------- Ad setup --------------------- */

        bannerLayout = rootView.findViewById(R.id.adViewBanner);
        // Loads a banner into the screen's ad container.
        AdsHelper.loadBanner(getActivity(), bannerLayout);

        /* ------------------- UI View setup ------------------ */

        addListLayout = rootView.findViewById(R.id.ln_add_list);
        playlistRecycler = rootView.findViewById(R.id.playlist_recycler);
        progressBar = rootView.findViewById(R.id.login_progress);
        countText = rootView.findViewById(R.id.txt_loaded_count);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        playlistRecycler.setLayoutManager(layoutManager);

        // The adapter starts empty; onViewCreated fills it once the file is parsed.
        adapter = new PlaylistAdapter(getActivity());
        playlistRecycler.setAdapter(adapter);

        EditText searchInput = rootView.findViewById(R.id.search_input);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new PlaylistFilter over the same adapter is made for each text change.
                new PlaylistFilter(adapter).filter(s);
            }

            @SuppressLint("StringFormatInvalid")
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so the label shows the item count
                // left by that edit's filter.
                countText.setText(
                        getActivity().getString(R.string.source_count, String.valueOf(adapter.getItemCount()))
                );
            }
        });

        addListImage = rootView.findViewById(R.id.img_add_list);
        // The image and the button both build and show a fresh add-list dialog on each tap.
        addListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAddListDialog(getActivity()).show();
            }
        });
        addListButton = rootView.findViewById(R.id.btn_add_list);
        addListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAddListDialog(getActivity()).show();
            }
        });

        return rootView;
    }

    /**
     * Builds a full-screen dialog that takes a list name and URL, or hands off to a file chooser.
     * It is returned unshown, so callers must call show().
     */
    public AlertDialog createAddListDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullDialog);
        final View dialogView = activity.getLayoutInflater().inflate(
                R.layout.add_new_list_dialog,
                null
        );
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        final LinearLayout bannerAddLayout;
        bannerAddLayout = dialogView.findViewById(R.id.adViewBannerAdd);
        Dialog bannerAddDialog = new Dialog(getActivity(), R.style.FullDialog);
        // A second banner goes into the dialog's own ad container, and a separate Dialog is passed
        // along with it.
        AdsHelper.loadBanner(getActivity(), bannerAddLayout, bannerAddDialog);

        final EditText listNameInput;
        final EditText listUrlInput;
        ImageView addFromFolderImage;
        Button addListButton;
        ClipboardManager clipboardManager;
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.getPrimaryClip();
        listNameInput = dialogView.findViewById(R.id.list_name);
        listUrlInput = dialogView.findViewById(R.id.list_url);
        // Prefill the URL field with a link from the clipboard
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getText().toString().contains("http")) {
            listUrlInput.setText(clipboardManager.getText().toString());
        }

        addFromFolderImage = dialogView.findViewById(R.id.img_add_from_folder);
        addFromFolderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseFile;
                Intent intent;
                // Asks for an openable "audio/m3u" file under request code 7. Because the chooser
                // is started from the activity, the result is delivered to the activity rather
                // than this fragment. The dialog closes straight away.
                chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFile.setType("audio/m3u");
                chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                intent = Intent.createChooser(chooseFile, "Select List");
                activity.startActivityForResult(intent, 7);
                dialog.dismiss();
            }
        });

        addListButton = dialogView.findViewById(R.id.btn_add);
        addListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string or exactly one space counts as blank here: two spaces, for
                // example, pass the check.
                if (
                        listNameInput.getText().toString().equals("") ||
                                listNameInput.getText().toString().equals(" ")
                ) {
                    MessageHelper.getInstance().showMessage(
                            getActivity(),
                            getString(R.string.add_list_error),
                            rootView
                    );
                } else {
                    if (
                            listUrlInput.getText().toString().equals("") ||
                                    listUrlInput.getText().toString().equals(" ")
                    ) {
                        MessageHelper.getInstance().showMessage(
                                getActivity(),
                                getString(R.string.add_list_error),
                                rootView
                        );
                    } else {
                        // URL first and name second, matching the indexes doInBackground reads.
                        // The dialog closes at once, and later outcomes appear as messages on
                        // rootView.
                        ValidateUrlTask validateUrlTask = new ValidateUrlTask();
                        validateUrlTask.execute(new String[]{
                                listUrlInput.getText().toString(),
                                listNameInput.getText().toString()
                        });
                        dialog.dismiss();
                    }
                }
            }
        });

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // onViewCreated already runs on the main thread, so runOnUiThread runs this at once. The
        // file I/O and parsing below therefore happen on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                // mkdir creates only this last folder level.
                File dir = new File(
                        Environment.getExternalStorageDirectory()
                                + "/"
                                + getString(R.string.app_name)
                );
                if (!dir.exists()) {
                    dir.mkdir();
                }

                SharedPreferences defaultPlayerSharedPref =
                        getActivity().getSharedPreferences("MY_DEFAULT_PLAYER_PREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor defaultPlayerEditor = defaultPlayerSharedPref.edit();

                // If the named list file is gone, default.m3u is written with the single line
                // "null" and the preference is reset. For example, if the preference says "sports"
                // and sports.m3u was deleted, the screen falls back to the default list.
                // default.m3u is rewritten even if it already exists. Write errors are ignored, so
                // the read below fails and shows list_invalid.
                String defaultListName =
                        defaultPlayerSharedPref.getString("defaultListName", "default");
                File file = new File(dir.getPath(), defaultListName + ".m3u");
                if (!file.exists()) {
                    try {
                        file = new File(dir.getPath(), "default.m3u");
                        FileWriter fileWriter = new FileWriter(file);
                        fileWriter.write("null\n");
                        fileWriter.flush();
                        fileWriter.close();
                        defaultPlayerEditor.putString("defaultListName", "default");
                        defaultPlayerEditor.apply();
                    } catch (Exception ignored) {
                    }
                }

                // A list that cannot be read or parsed hides the progress bar and says so.
                try {
                    inputStream = new FileInputStream(new File(file.getPath()));
                    // Only channels of groupTitle are requested from the parser.
                    ParsedPlaylist parsedPlaylist = parser.parse(inputStream, groupTitle);

                    /* Update adapter */
                    adapter.allItems = parsedPlaylist.channels;
                    adapter.items = adapter.allItems;
                    adapter.notifyDataSetChanged();

                    /* Update text */
                    countText.setText(
                            getActivity().getString(R.string.source_count, String.valueOf(adapter.getItemCount()))
                    );

                    /* Show play list */
                    if (defaultListName.equals("default")) {
                        countText.setVisibility(View.GONE);
                        playlistRecycler.setVisibility(View.GONE);
                        addListLayout.setVisibility(View.VISIBLE);
                    } else {
                        addListLayout.setVisibility(View.GONE);
                        countText.setVisibility(View.VISIBLE);
                        playlistRecycler.setVisibility(View.VISIBLE);
                        playlistRecycler.bringToFront();
                    }

                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    MessageHelper.getInstance().showMessage(getActivity(), getString(R.string.list_invalid), rootView);
                }
            }
        });
    }

    /**
     * Probes the URL with a GET and 2 s connect and read timeouts. Any exception or non-200 code
     * counts as failure. url and listName are fields so onPostExecute can pass them on.
     */
    public class ValidateUrlTask extends AsyncTask {
        public URL url;
        public String listName;

        public ValidateUrlTask() {
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * execute was given a String[] as its varargs array, so objs is that same String[] and the
         * cast succeeds.
         */
        @Override
        public Object doInBackground(Object[] objs) {
            String[] arrParams = (String[]) objs;
            boolean linkWorks;
            try {
                url = new URL(arrParams[0]);
                listName = arrParams[1];
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Redirects are followed, so a moved list that ends on a 200 page still counts as
                // working.
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(2000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.connect();

                // Only exactly 200 passes; 204 or 206, for example, count as broken links.
                int respondeCode = connection.getResponseCode();
                connection.disconnect();
                if (respondeCode == HttpURLConnection.HTTP_OK) {
                    linkWorks = true;
                } else {
                    linkWorks = false;
                }
            } catch (Exception e) {
                linkWorks = false;
            }
            // Returned as a Boolean, which onPostExecute casts back.
            return linkWorks;
        }

        @Override
        public void onPostExecute(Object obj) {
            // A fragment that has left its activity in the meantime has nothing to show.
            if (!isAdded()) {
                return;
            }
            Boolean linkWorksFinal = (Boolean) obj;
            if (linkWorksFinal) {
                DownloadPlaylistTask downloadPlaylistTask = new DownloadPlaylistTask();
                // url and listName were set by doInBackground before the probe, so they hold the
                // validated values here. String.valueOf gives the URL's full text form.
                downloadPlaylistTask.execute(new String[]{String.valueOf(url), listName});
                // This message shows while the download runs in the background.
                MessageHelper.getInstance().showMessage(
                        getActivity(),
                        getString(R.string.loading_channels),
                        rootView
                );
            } else {
                MessageHelper.getInstance().showMessage(
                        getActivity(),
                        getString(R.string.channels_not_found),
                        rootView
                );
            }
        }
    }

    /**
     * Fetches the list again and saves it line by line as <app_name>/<listName>.m3u, then makes it
     * the active list. A file that already has that name is kept as it is. The result is the id of
     * the message to show instead, or null when the list was saved.
     */
    public class DownloadPlaylistTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        public Object doInBackground(Object[] objs) {
            // Same cast as in ValidateUrlTask: index 0 is the URL text and index 1 is the list
            // name.
            String[] arrParams = (String[]) objs;
            File file = null;
            FileWriter fileWriter = null;
            BufferedReader buffer = null;
            try {
                URL url = new URL(arrParams[0]);
                String listName = arrParams[1];

                // Uses the same folder as onViewCreated, with the name taken verbatim: "News"
                // becomes <app_name>/News.m3u.
                file = new File(
                        Environment.getExternalStorageDirectory()
                                + "/"
                                + getString(R.string.app_name)
                                + "/"
                                + listName
                                + ".m3u"
                );
                // The network stream is opened before the name check, so an existing name still
                // connects once and then closes the stream unread.
                buffer = new BufferedReader(
                        new InputStreamReader(url.openStream())
                );
                if (!file.exists()) {
                    fileWriter = new FileWriter(file.getPath());
                    String read;
                    // readLine drops line endings, and each line is written back with "\n", so
                    // CRLF lists are saved with LF endings.
                    while ((read = buffer.readLine()) != null) {
                        fileWriter.write(read + "\n");
                    }
                    fileWriter.flush();
                    fileWriter.close();
                    buffer.close();
                    // The preference changes only after the whole file is written, so the next
                    // screen load reads a complete list.
                    SharedPreferences defaultPlayerSharedPref =
                            rootView.getContext().getSharedPreferences("MY_DEFAULT_PLAYER_PREF", Context.MODE_PRIVATE);
                    SharedPreferences.Editor defaultPlayerEditor = defaultPlayerSharedPref.edit();
                    defaultPlayerEditor.putString("defaultListName", listName);
                    defaultPlayerEditor.apply();
                } else {
                    buffer.close();
                    return R.string.list_exist;
                }
            } catch (Exception e) {
                // The streams are closed and a list saved only in part is removed, so that the
                // same name can be added again.
                try {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                    if (buffer != null) {
                        buffer.close();
                    }
                } catch (Exception ignored) {
                }
                // fileWriter is created only when the file did not exist, so a failure never
                // deletes a list that was already there.
                if (fileWriter != null) {
                    file.delete();
                }
                return R.string.list_not_saved;
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // A message stays on this screen; a saved list restarts the activity to show it.
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                MessageHelper.getInstance().showMessage(getActivity(), getString((Integer) result), rootView);
                return;
            }
            Intent intent = new Intent(getActivity(), MainIptvActivity.class);
            // finish() after starting MainIptvActivity removes the current activity from the back
            // stack.
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public void onProgressUpdate(Object[] values) {
        }
    }
}
