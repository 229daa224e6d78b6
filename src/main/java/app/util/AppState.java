/*
 * Static flags and an ad counter shared across screens for the life of the process, plus a read of
 * the ad_free preference.
 */
package app.util;

import android.content.Context;

/**
 * Playback state shared between screens; ExitHandler.onExit() resets it.
 */
public class AppState {

    public static boolean isFromBsApp;
    public static boolean isLocalPlayback;
    public static int adCount;

    // The ad-removal purchase flag; nothing in the app sets it.
    public static boolean isAdFree(Context context) {
        return context.getSharedPreferences("MY_DEFAULT_PLAYER_PREF", Context.MODE_PRIVATE).getBoolean("ad_free", false);
    }
}
