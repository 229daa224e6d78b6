/*
 * Robolectric tests for stream picking in ContinueActivity when opened with isFromBSApp. The
 * activity fetches streams from server_url for a Movie, Serie or LiveTV id and lists them in a
 * dialog's RecyclerView. On failure it shows a toast instead. serverUrl starts StreamServer from
 * the catalogue file on a free port and keeps it in a shared field. The @After method stops
 * whichever server is current. awaitList polls until a dialog or toast appears, because the fetch
 * finishes off the main thread.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;
import com.galrito.fullhdvideoplayerallformats.activity.VideoPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.stubs.streams.StreamServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamsTest {

    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    String serverUrl() throws Exception {
        // Port 0 lets the system pick a free port. The returned base uses the port actually bound.
        // The catalogue path is resolved from the working directory.
        server = StreamServer.start(0, Paths.get("stubs/streams/catalogue.tsv"));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * extras are alternating name and value pairs. Integer values become int extras and anything
     * else is cast to String. An odd count throws on the missing value.
     */
    static ContinueActivity start(String url, String type, Object... extras) {
        Intent intent = new Intent(TestSupport.phone(), ContinueActivity.class).putExtra("isFromBSApp", true)
                .putExtra("type", type).putExtra("server_url", url);
        for (int i = 0; i < extras.length; i += 2)
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        return Robolectric.buildActivity(ContinueActivity.class, intent).setup().get();
    }

    static RecyclerView awaitList() throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 seconds. Each round sleeps so the network thread
        // can finish, then idles the main looper to run its posted result. The loop stops at the
        // first dialog or toast.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) return null;
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // A measure and layout pass makes RecyclerView create its row views; without it
        // getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Only rows laid out within the 2000-pixel height are read, and each row is assumed to be a
     * TextView.
     */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void movieStreamsListedAndOnePlays() throws Exception {
        ContinueActivity cont = start(serverUrl(), "Movie", "video_tmdb", "550");
        RecyclerView list = awaitList();
        assertEquals(List.of("Sample Movie One 720p", "Sample Movie One 1080p"), titles(list));
        list.getChildAt(1).performClick();
        // The player launch comes from this activity, so it is read from its own shadow, not the
        // application's.
        Intent play = shadowOf(cont).getNextStartedActivity();
        assertEquals("Sample Movie One 1080p", play.getStringExtra("Name"));
        TestSupport.open(play);
        TestSupport.idle(1);
        VideoPlayerActivity player = TestSupport.open(TestSupport.nextStarted());
        assertEquals("http://127.0.0.1:8099/media/movie-one-1080.mp4", shadowOf(player.videoView).getVideoURIString());
    }

    @Test
    public void seriesAndLiveTvStreams() throws Exception {
        String url = serverUrl();
        start(url, "Serie", "series_tmdb", "1399", "video_sesion_id", "1", "video_episode_Id", "1");
        assertEquals(List.of("Sample Series S01E01"), titles(awaitList()));
        // Clearing the last dialog makes awaitList wait for the new screen's dialog instead of
        // returning the old one.
        ShadowDialog.reset();
        start(url, "LiveTV", "livetv_id", 7);
        assertEquals(List.of("Sample Live Channel"), titles(awaitList()));
    }

    @Test
    public void unknownIdEmptyListBadReplyAndDeadServerToast() throws Exception {
        start(serverUrl(), "Movie", "video_tmdb", "999");
        // An unknown id still yields a dialog, with an empty list rather than a toast.
        assertEquals(0, awaitList().getAdapter().getItemCount());
        ShadowDialog.reset();
        server.stop(0);
        // The replacement server answers 200 with a body that is not a stream list. The declared
        // length of 4 matches the body, so the reply completes.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("oops".getBytes());
            ex.close();
        });
        server.start();
        start("http://127.0.0.1:" + server.getAddress().getPort() + "/", "Movie", "video_tmdb", "550");
        assertNull(awaitList());
        assertEquals("Could not load streams", ShadowToast.getTextOfLatestToast());
        // Cleared so the next poll does not stop early at the previous toast.
        ShadowToast.reset();
        int port;
        // Binding and closing a socket yields a port with nothing listening, so the connection
        // fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        start("http://127.0.0.1:" + port + "/", "LiveTV", "livetv_id", 7);
        assertNull(awaitList());
        assertEquals("Could not load streams", ShadowToast.getTextOfLatestToast());
    }
}
