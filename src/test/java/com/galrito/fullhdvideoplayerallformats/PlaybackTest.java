/*
 * Robolectric tests for playing a URL: from the main screen's URL dialog, through
 * ContinueActivity, to VideoPlayerActivity, including the history table and the player preference
 * switches. playFromUrl drives the dialog. play builds a player directly from Player.playIntent.
 * historyRows counts history rows for the shared URL. Started intents are read in order through
 * TestSupport.nextStarted, and each call consumes one. Assertions therefore depend on the order in
 * which activities are launched.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;
import com.galrito.fullhdvideoplayerallformats.activity.PlayerMainActivity;
import com.galrito.fullhdvideoplayerallformats.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import app.database.DatabaseHelper;
import app.util.AppState;
import app.video.player.util.Player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * One address shared by every playback and by historyRows, so row counts only ever measure
     * entries for this path.
     */
    static final String URL = "http://127.0.0.1:8099/clip.mp4";

    /**
     * Relies on the image click showing its dialog right away. getLatestDialog would otherwise
     * hand back an older dialog. The dialog is returned so callers can check that continue closed
     * it.
     */
    static Dialog playFromUrl(PlayerMainActivity main, String url) {
        main.findViewById(R.id.img_play_from_url).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextUrl)).setText(url);
        dialog.findViewById(R.id.btn_continue_play).performClick();
        return dialog;
    }

    /**
     * Goes through create, start and resume with the intent Player.playIntent builds.
     * TestSupport.phone registers the media provider and grants storage before that.
     */
    static VideoPlayerActivity play(String name, String url) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, Player.playIntent(TestSupport.phone(), name, url)).setup().get();
    }

    /**
     * Filters on the URL constant, not a caller's value; the context only locates the database. A
     * duplicate insert for that path would show as 2.
     */
    static long historyRows(Context context) {
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(context).getReadableDatabase(), "videosList", "path_name=?", new String[]{URL});
    }

    @Test
    public void playFromUrlOpensContinueThenPlayer() throws Exception {
        PlayerMainActivity main = TestSupport.open(new Intent(TestSupport.phone(), PlayerMainActivity.class).putExtra("MEDIA_TYPE", "video"));
        Dialog dialog = playFromUrl(main, URL);
        assertFalse(dialog.isShowing());
        Intent next = TestSupport.nextStarted();
        assertEquals(ContinueActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromApp", false));
        // The test expects the name to be the last path segment without its extension, so
        // "clip.mp4" gives "clip".
        assertEquals("clip", next.getStringExtra("Name"));
        assertEquals(URL, next.getStringExtra("Url"));

        ContinueActivity cont = TestSupport.open(next);
        // ContinueActivity starts nothing at once. Only after one second of main-looper time does
        // it finish and launch the player, which bounds its delay to at most a second.
        assertNull(TestSupport.nextStarted());
        TestSupport.idle(1);
        assertTrue(cont.isFinishing());
        VideoPlayerActivity player = TestSupport.open(TestSupport.nextStarted());
        assertEquals(URL, shadowOf(player.videoView).getVideoURIString());
        // START with default preferences shows playback begins without a tap.
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        assertEquals("clip", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals(1, historyRows(player));

        // A trailing slash still yields the last non-empty segment as the name.
        dialog = playFromUrl(main, "http://127.0.0.1:8099/live/clip/");
        assertFalse(dialog.isShowing());
        assertEquals("clip", TestSupport.nextStarted().getStringExtra("Name"));
        // An empty URL closes the dialog but starts nothing.
        dialog = playFromUrl(main, "");
        assertFalse(dialog.isShowing());
        assertNull(TestSupport.nextStarted());
        // Still one row: the second URL only reached ContinueActivity, never a player, and the
        // empty one reached nothing.
        assertEquals(1, historyRows(player));
    }

    @Test
    public void historyOnceAndSettingsOff() {
        VideoPlayerActivity player = play("clip", URL);
        // A second play of the same path must not add a row, so history is kept one row per path.
        play("clip", URL);
        assertEquals(1, historyRows(player));
        // commit writes synchronously, so the next activity built reads all three switches off.
        player.getSharedPreferences("MY_DEFAULT_PLAYER_PREF", 0).edit().putBoolean("remember_history", false)
                .putBoolean("remember_show_name", false).putBoolean("remember_auto_play", false).commit();
        // Emptying the table first means a count of 0 proves nothing was written, rather than a
        // duplicate being skipped.
        new DatabaseHelper(player).getWritableDatabase().delete("videosList", null, null);
        player = play("clip", URL);
        assertEquals(0, historyRows(player));
        assertEquals(View.GONE, player.findViewById(R.id.video_title).getVisibility());
        assertEquals(URL, shadowOf(player.videoView).getVideoURIString());
        // With auto play off the URI is still set, but the view is not started.
        assertNotEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
    }

    @Test
    public void adFreeContinueDoesNothing() {
        Context app = TestSupport.phone();
        // Cleared first so the final check proves the ad-free path never sets it.
        AppState.isLocalPlayback = false;
        assertFalse(AppState.isAdFree(app));
        app.getSharedPreferences("MY_DEFAULT_PLAYER_PREF", 0).edit().putBoolean("ad_free", true).commit();
        assertTrue(AppState.isAdFree(app));
        ContinueActivity cont = Robolectric.buildActivity(ContinueActivity.class, Player.playIntent(app, "clip", URL)).setup().get();
        // Two seconds is longer than the one the normal path needs, so the missing launch is not a
        // timing effect.
        TestSupport.idle(2);
        assertNull(TestSupport.nextStarted());
        assertFalse(cont.isFinishing() || AppState.isLocalPlayback);
    }
}
