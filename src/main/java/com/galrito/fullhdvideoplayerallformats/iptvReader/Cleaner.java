/*
 * Gives the IPTV reader a static hook that only runs ExitHandler.onExit.
 */
package com.galrito.fullhdvideoplayerallformats.iptvReader;

import com.galrito.fullhdvideoplayerallformats.activity.ExitHandler;

public class Cleaner {

    public static void clean() {
        ExitHandler.onExit();
    }
}
