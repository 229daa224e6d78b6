/*
 * Puts AppState's static flags and ad counter back to their defaults, so the next visit starts
 * from scratch.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import app.util.AppState;

public class ExitHandler {

    // Resets the playback state kept for the current visit.
    public static void onExit() {
        AppState.isFromBsApp = false;
        AppState.isLocalPlayback = false;
        AppState.adCount = 0;
    }
}
