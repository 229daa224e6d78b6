/*
 * Handles a series stream list response exactly as StreamHandler does.
 */
package app.handler;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;

public class SeriesStreamHandler extends StreamHandler {

    public SeriesStreamHandler(ContinueActivity continueActivity) {
        super(continueActivity);
    }
}
