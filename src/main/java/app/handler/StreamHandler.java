/*
 * Async HTTP callback for a stream lookup. On success, Gson parses the UTF-8 body into SourceItem
 * objects, they are added to ContinueActivity.streamList, and the stream dialog is shown. Any
 * failure, including a body that does not parse, ends in a short error toast. The subclasses only
 * name the kind of lookup and share this behavior.
 */
package app.handler;

import android.widget.Toast;

import com.galrito.fullhdvideoplayerallformats.R;
import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import app.model.SourceItem;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Reads the JSON stream list [{"title", "url"}] into streamList and shows the stream dialog. */
public class StreamHandler extends AsyncHttpResponseHandler {

    public ContinueActivity continueActivity;

    public StreamHandler(ContinueActivity continueActivity) {
        this.continueActivity = continueActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // Items are appended rather than replacing the list, so anything already in streamList
            // stays ahead of them.
            Collections.addAll(continueActivity.streamList,
                    new Gson().fromJson(new String(responseBody, StandardCharsets.UTF_8), SourceItem[].class));
        } catch (RuntimeException e) {
            // No body, or not a stream list
            onFailure(statusCode, headers, responseBody, e);
            return;
        }
        ContinueActivity.showStreamDialog(continueActivity);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(continueActivity, R.string.media_streams_error, Toast.LENGTH_SHORT).show();
    }
}
