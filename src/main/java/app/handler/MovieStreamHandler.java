/*
 * Handles a movie stream list response exactly as StreamHandler does.
 */
package app.handler;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;

public class MovieStreamHandler extends StreamHandler {

    public MovieStreamHandler(ContinueActivity continueActivity) {
        super(continueActivity);
    }
}
