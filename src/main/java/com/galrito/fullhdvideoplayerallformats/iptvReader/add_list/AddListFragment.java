/*
 * Lets the user add an IPTV list from a URL or from a file on the device, with ad banners on the
 * screen and in the dialog. The dialog's file button asks the hosting activity to pick a file with
 * request code 7, and MainIptvActivity imports the result. The add button passes the URL and name
 * to CheckUrlTask, which starts DownloadListTask only when the server answers HTTP 200. That task
 * stores the list as a .m3u file in the app folder, makes it the default list under the same
 * preference key MainIptvActivity uses, and restarts MainIptvActivity.
 */
package com.galrito.fullhdvideoplayerallformats.iptvReader.add_list;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.iptvReader.MainIptvActivity;

import app.ads.banner.dialog.view.helper.AdsHelper;
import app.utils.ui.messages.MessageHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddListFragment extends Fragment {

    public ImageView addListImage;
    public Button addListButton;
    public View root_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        this.root_view = inflater.inflate(R.layout.fragment_add_list, container, false);
        AdsHelper.loadBanner(getActivity(), (LinearLayout) this.root_view.findViewById(R.id.adViewBanner), new Dialog(getActivity(), R.style.FullDialog));
        this.addListImage = (ImageView) this.root_view.findViewById(R.id.img_add_list);
        // The image and the button open the same dialog.
        this.addListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddListDialog(getActivity()).show();
            }
        });
        this.addListButton = (Button) this.root_view.findViewById(R.id.btn_add_list);
        this.addListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddListDialog(getActivity()).show();
            }
        });
        return this.root_view;
    }

    /**
     * Builds the dialog but does not show it; callers call show() on the result. The activity
     * argument must be the host, because its onActivityResult receives the file pick.
     */
    public AlertDialog showAddListDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullDialog);
        final View customLayout = activity.getLayoutInflater().inflate(R.layout.add_new_list_dialog, null);
        builder.setView(customLayout);
        final AlertDialog dialog = builder.create();
        AdsHelper.loadBanner(getActivity(), (LinearLayout) customLayout.findViewById(R.id.adViewBannerAdd), new Dialog(getActivity(), R.style.FullDialog));
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.getPrimaryClip();
        final EditText listName = (EditText) customLayout.findViewById(R.id.list_name);
        final EditText listUrl = (EditText) customLayout.findViewById(R.id.list_url);
        // Prefills the URL field with a copied link
        if (clipboard.hasPrimaryClip() && clipboard.getText().toString().contains("http")) {
            // Any clip text that contains http fills the field, even when the link is not at its
            // start.
            listUrl.setText(clipboard.getText().toString());
        }
        customLayout.findViewById(R.id.img_add_from_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The chooser offers content of type audio/m3u, and CATEGORY_OPENABLE limits it to
                // items that can be opened as a stream.
                intent.setType("audio/m3u");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The result is handled by the hosting activity
                activity.startActivityForResult(Intent.createChooser(intent, "Select List"), 7);
                // The dialog closes at once; the outcome appears only after the activity handles
                // the result.
                dialog.dismiss();
            }
        });
        customLayout.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty name or URL or a single space is refused with add_list_error; a
                // value of two spaces passes.
                if (listName.getText().toString().equals("") || listName.getText().toString().equals(" ")) {
                    MessageHelper.getInstance().showMessage(getActivity(), getString(R.string.add_list_error), root_view);
                } else if (listUrl.getText().toString().equals("") || listUrl.getText().toString().equals(" ")) {
                    MessageHelper.getInstance().showMessage(getActivity(), getString(R.string.add_list_error), root_view);
                } else {
                    // A malformed URL makes CheckUrlTask answer false, which shows
                    // channels_not_found.
                    new CheckUrlTask().execute(new String[]{listUrl.getText().toString(), listName.getText().toString()});
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    // Checks that the list URL answers with HTTP 200 before downloading it.
    public class CheckUrlTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute, so the download uses the same URL and
         * name that were checked.
         */
        public String listName;
        public URL url;

        private CheckUrlTask() {
        }

        @Override
        public Boolean doInBackground(String... params) {
            boolean responseOk;
            try {
                this.url = new URL(params[0]);
                this.listName = params[1];
                HttpURLConnection huc = (HttpURLConnection) this.url.openConnection();
                huc.setInstanceFollowRedirects(true);
                // Connecting and reading each give up after 2000 ms; a timeout is caught and
                // counts as false.
                huc.setConnectTimeout(2000);
                huc.setReadTimeout(2000);
                huc.setRequestMethod("GET");
                huc.setDoOutput(false);
                huc.setDoInput(true);
                huc.connect();
                // Only 200 counts, after any redirects have been followed; any other status, such
                // as 404, gives false.
                if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responseOk = true;
                } else {
                    responseOk = false;
                }
                huc.disconnect();
                return responseOk;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // A fragment that has left its activity in the meantime has nothing to show.
            if (!isAdded()) {
                return;
            }
            if (result) {
                // The list is fetched a second time by DownloadListTask; String.valueOf turns the
                // checked URL back into text.
                new DownloadListTask().execute(new String[]{String.valueOf(this.url), this.listName});
                MessageHelper.getInstance().showMessage(getActivity(), getString(R.string.loading_channels), root_view);
                return;
            }
            MessageHelper.getInstance().showMessage(getActivity(), getString(R.string.channels_not_found), root_view);
        }

        @Override
        public void onPreExecute() {
        }
    }

    public class DownloadListTask extends AsyncTask<String, String, Integer> {
        private DownloadListTask() {
        }

        // Saves the remote list into the app folder and makes it the default list. The result is
        // the id of the message to show instead, or null when the list was saved.
        @Override
        @SuppressLint({"WrongThread"})
        public Integer doInBackground(String... params) {
            File dest = null;
            FileWriter writer = null;
            BufferedReader input = null;
            try {
                URL url = new URL(params[0]);
                String listName = params[1];
                // The typed name becomes the file name and no extension is stripped, so a name of
                // news.m3u gives news.m3u.m3u.
                dest = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + listName + ".m3u");
                // The stream is opened before the existence check; an unreachable URL throws here
                // and ends in list_not_saved.
                input = new BufferedReader(new InputStreamReader(url.openStream()));
                // An existing list is never overwritten; list_exist is returned instead.
                if (!dest.exists()) {
                    writer = new FileWriter(dest.getPath());
                    while (true) {
                        String read = input.readLine();
                        if (read == null) {
                            break;
                        }
                        writer.write(read + "\n");
                    }
                    writer.flush();
                    writer.close();
                    input.close();
                    // Runs only after the whole download has been written. MainIptvActivity's
                    // import uses the same preference file and key, so the list added last by
                    // either path becomes the default.
                    SharedPreferences.Editor editor = root_view.getContext().getSharedPreferences("MY_DEFAULT_PLAYER_PREF", Context.MODE_PRIVATE).edit();
                    editor.putString("defaultListName", listName);
                    editor.apply();
                    return null;
                }
                input.close();
                return R.string.list_exist;
            } catch (Exception e) {
                // The streams are closed and a list saved only in part is removed, so that the
                // same name can be added again.
                try {
                    if (writer != null) {
                        writer.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                // The file is deleted only if the writer was created, because only then can this
                // task have left a file behind.
                if (writer != null) {
                    dest.delete();
                }
                return R.string.list_not_saved;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(String... text) {
        }

        @Override
        public void onPostExecute(Integer result) {
            // A message stays on this screen; a saved list restarts the activity to show it.
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                MessageHelper.getInstance().showMessage(getActivity(), getString(result), root_view);
                return;
            }
            // finish() on the hosting activity after startActivity replaces it with a new
            // MainIptvActivity, so Back does not return to the old one.
            Intent intent = new Intent(getActivity(), MainIptvActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
