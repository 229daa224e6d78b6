/*
 * Handles a live TV stream list response exactly as StreamHandler does.
 */
package app.handler;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;

public class LiveTvStreamHandler extends StreamHandler {

    public LiveTvStreamHandler(ContinueActivity continueActivity) {
        super(continueActivity);
    }
}
