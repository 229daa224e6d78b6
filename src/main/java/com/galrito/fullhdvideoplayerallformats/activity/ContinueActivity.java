/*
 * Entry screen that decides how playback starts, and it does nothing beyond showing its layout
 * when the user is ad-free. When launched with the isFromBSApp extra, it reads content identifiers
 * from the intent and posts a request to serverUrl. The request is chosen by type: a movie, series
 * or live TV stream, each with its own response handler that is given this activity. Any other
 * launch counts as local playback, and the name, URL and related extras go to an AdCountDownTimer
 * that is started immediately. showStreamDialog lists streamList in a dialog; streamList is
 * created fresh before each request.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galrito.fullhdvideoplayerallformats.R;

import app.adapter.StreamAdapter;
import app.handler.AdCountDownTimer;
import app.handler.LiveTvStreamHandler;
import app.handler.MovieStreamHandler;
import app.handler.SeriesStreamHandler;
import app.model.SourceItem;
import app.util.ApiRequest;
import app.util.AppState;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ContinueActivity  extends AppCompatActivity
{
    /**
     * Selects the request. Only "Movie", "Serie" and "LiveTV" send one, and any other value,
     * including the default "none", sends nothing.
     */
    public String type;
    public int liveTvId;
    public String episodeId, sessionId;
    public String seriesName, seriesTmdb;
    public String serverUrl, tagRoot;
    public String movieName, tmdbId, imdbId;
    /**
     * Null until one of the request branches creates it; showStreamDialog passes it to the adapter
     * as it is.
     */
    public ArrayList<SourceItem> streamList;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_continue_player);

        // Every branch below is skipped for ad-free users, so they only see the layout.
        if (!AppState.isAdFree(ContinueActivity.this)) {
            if (getIntent().hasExtra("isFromBSApp")) {
                // A shared flag in AppState, set before any request goes out.
                AppState.isFromBsApp = true;


                // When an extra is absent, the three video identifiers fall back to the app name
                // and the remaining string fields to "none", so the request code below never reads
                // an unset field for a missing extra.
                if (getIntent().hasExtra("movie_name"))
                    movieName = getIntent().getStringExtra("movie_name");
                else
                    movieName = getString(R.string.app_name);


                if (getIntent().hasExtra("video_tmdb"))
                    tmdbId = getIntent().getStringExtra("video_tmdb");
                else
                    tmdbId = getString(R.string.app_name);


                if (getIntent().hasExtra("video_imdb_id"))
                    imdbId = getIntent().getStringExtra("video_imdb_id");
                else
                    imdbId = getString(R.string.app_name);


                if (getIntent().hasExtra("type"))
                    type = getIntent().getStringExtra("type");
                else
                    type = "none";


                if (getIntent().hasExtra("series_name"))
                    seriesName = getIntent().getStringExtra("series_name");
                else
                    seriesName = "none";


                if (getIntent().hasExtra("series_tmdb"))
                    seriesTmdb = getIntent().getStringExtra("series_tmdb");
                else
                    seriesTmdb = "none";


                if (getIntent().hasExtra("video_episode_Id"))
                    episodeId = getIntent().getStringExtra("video_episode_Id");
                else
                    episodeId = "none";


                if (getIntent().hasExtra("video_sesion_id"))
                    sessionId = getIntent().getStringExtra("video_sesion_id");
                else
                    sessionId = "none";


                // Read as an int, with 0 used when the extra is missing.
                if (getIntent().hasExtra("livetv_id"))
                    liveTvId = getIntent().getIntExtra("livetv_id", 0);
                else
                    liveTvId = 0;


                if (getIntent().hasExtra("server_url"))
                    serverUrl = getIntent().getStringExtra("server_url");
                else
                    serverUrl = "none";


                if (getIntent().hasExtra("tag_root"))
                    tagRoot = getIntent().getStringExtra("tag_root");
                else
                    tagRoot = "none";


                // The shared ad counter is reset to 3 for remote streams. The local branch instead
                // takes it from the ad_count extra, or 0.
                AppState.adCount = 3;

                // Each request is a JSON object sent Base64-encoded as the "data" parameter.
                if (type.equals("Movie")) {
                    // type defaults to "none", so a missing type extra sends no request at all.
                    streamList = new ArrayList<>();
                    // AsyncHttpClient(80, 443) sets the HTTP and HTTPS ports. The post is
                    // asynchronous, so onCreate returns before any response reaches the handler.
                    AsyncHttpClient httpClient = new AsyncHttpClient(80, 443);
                    RequestParams params = new RequestParams();
                    // The base fields come from serialising a new ApiRequest with Gson, and
                    // method_name plus the lookup ids are added to that tree. The cast assumes
                    // ApiRequest serialises to a JSON object.
                    JsonObject request = (JsonObject) new Gson().toJsonTree(new ApiRequest());
                    request.addProperty("method_name", "player_movies_stream");
                    request.addProperty("video_tmdb", tmdbId);
                    request.addProperty("video_imdb_id", imdbId);
                    // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline; the
                    // server receives that text unchanged.
                    byte[] encoded = Base64.encode(request.toString().getBytes(), Base64.DEFAULT);
                    // getBytes and new String both use the platform default charset. Base64 output
                    // is plain ASCII, so turning it back into text loses nothing.
                    params.put("data", new String(encoded));
                    httpClient.post(serverUrl, params, new MovieStreamHandler(this));
                }

                // The type checks are separate ifs, but their values differ, so at most one
                // request is sent per launch.
                if (type.equals("Serie")) {
                    streamList = new ArrayList<>();
                    AsyncHttpClient httpClient = new AsyncHttpClient(80, 443);
                    RequestParams params = new RequestParams();
                    JsonObject request = (JsonObject) new Gson().toJsonTree(new ApiRequest());
                    request.addProperty("method_name", "player_series_stream");
                    request.addProperty("series_tmdb", seriesTmdb);
                    request.addProperty("video_episode_Id", episodeId);
                    request.addProperty("video_sesion_id", sessionId);
                    byte[] encoded = Base64.encode(request.toString().getBytes(), Base64.DEFAULT);
                    params.put("data", new String(encoded));
                    httpClient.post(serverUrl, params, new SeriesStreamHandler(this));
                }

                if (type.equals("LiveTV")) {
                    streamList = new ArrayList<>();
                    AsyncHttpClient httpClient = new AsyncHttpClient(80, 443);
                    RequestParams params = new RequestParams();
                    JsonObject request = (JsonObject) new Gson().toJsonTree(new ApiRequest());
                    request.addProperty("method_name", "player_live_tv_stream");
                    // livetv_id is added as a JSON number, unlike the string identifiers in the
                    // movie and series requests.
                    request.addProperty("livetv_id", liveTvId);
                    byte[] encoded = Base64.encode(request.toString().getBytes(), Base64.DEFAULT);
                    params.put("data", new String(encoded));
                    httpClient.post(serverUrl, params, new LiveTvStreamHandler(this));
                }

            } else {
                // Any launch without isFromBSApp takes this branch and is treated as local
                // playback driven by the extras.
                AppState.isLocalPlayback = true;

                // Name and Url fall back to the app name, imageUrl and episode_name to "none", and
                // folder_type and file_name to "movies".
                String name = getIntent().hasExtra("Name") ? getIntent().getStringExtra("Name") : getString(R.string.app_name);
                String url = getIntent().hasExtra("Url") ? getIntent().getStringExtra("Url") : getString(R.string.app_name);
                String image = getIntent().hasExtra("imageUrl") ? getIntent().getStringExtra("imageUrl") : "none";
                String episodeName = getIntent().hasExtra("episode_name") ? getIntent().getStringExtra("episode_name") : "none";
                String folderType = getIntent().hasExtra("folder_type") ? getIntent().getStringExtra("folder_type") : "movies";
                String fileName = getIntent().hasExtra("file_name") ? getIntent().getStringExtra("file_name") : "movies";
                String imdbID = getIntent().hasExtra("imdb_id") ? getIntent().getStringExtra("imdb_id") : "";
                if (getIntent().hasExtra("ad_count")) {
                    AppState.adCount = getIntent().getIntExtra("ad_count", 0);
                } else {
                    AppState.adCount = 0;
                }
                // All playback details go to AdCountDownTimer, which is started straight away with
                // both numeric arguments at 1000; this activity does not start a player itself.
                new AdCountDownTimer(ContinueActivity.this, 1000, 1000, name, url, image, episodeName, folderType, fileName, imdbID).start();
            }
        }
     }
    /**
     * Builds a dialog in the FullDialog style around dialog_stream_url and fills its recycler with
     * streamList. It is static, so callers pass the activity explicitly.
     */
    public static void showStreamDialog(ContinueActivity continueActivity)
    {
        Dialog dialog = new Dialog(continueActivity, R.style.FullDialog);
        View view = continueActivity.getLayoutInflater().inflate(R.layout.dialog_stream_url, null);
        dialog.setContentView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A GridLayoutManager with a span count of 1 lays the streams out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(continueActivity, 1));
        recyclerView.setAdapter(new StreamAdapter(continueActivity, continueActivity.streamList));
        dialog.show();
    }
    @Override
    public void onBackPressed()
    {
        // Routes the back press through the dispatcher, so any registered back callbacks receive
        // it first.
        getOnBackPressedDispatcher().onBackPressed();
    }
    @Override
    public void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);
    }
}
