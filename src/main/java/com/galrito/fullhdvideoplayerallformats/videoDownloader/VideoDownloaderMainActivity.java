/*
 * Downloads whatever a typed URL serves, saves it on external storage, and reports either the
 * saved path or a failure in a status line and a toast. The click handler checks the input and
 * starts a DownloadTask. Its doInBackground copies the stream off the main thread, and
 * onPostExecute, back on the main thread, turns the File or null result into the message.
 */
package com.galrito.fullhdvideoplayerallformats.videoDownloader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrito.fullhdvideoplayerallformats.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves what a URL serves into <external storage>/<app_name>/ under the URL's last path segment.
 */
public class VideoDownloaderMainActivity extends AppCompatActivity {

    public EditText urlInput;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_downloader);
        urlInput = findViewById(R.id.edit_download_url);
        statusText = findViewById(R.id.txt_download_status);
        Button downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so an entry of only blanks counts as empty and
                // gets the toast instead of a download.
                String url = urlInput.getText().toString().trim();
                if (url.isEmpty()) {
                    Toast.makeText(VideoDownloaderMainActivity.this, R.string.downloader_url_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is made on every click, because an AsyncTask instance can be
                    // executed only once.
                    new DownloadTask().execute(url);
                }
            }
        });
    }

    // Returns the saved file, or null when the download failed.
    public class DownloadTask extends AsyncTask<String, Void, File> {

        @Override
        public File doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                dir.mkdirs();
                File dest = new File(dir, new File(url.getPath()).getName());
                InputStream input = url.openStream();
                OutputStream output = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.close();
                input.close();
                return dest;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(File file) {
            String message = file == null
                    ? getString(R.string.downloader_failed)
                    : getString(R.string.downloader_saved, file.getPath());
            statusText.setText(message);
            Toast.makeText(VideoDownloaderMainActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
