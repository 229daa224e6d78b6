/*
 * Builds, without starting, the intent that hands a title and a url to ContinueActivity. Callers
 * start it themselves and may add extras first, as PlayFromUrlClickListener adds ad_count.
 */
package app.video.player.util;

import android.content.Context;
import android.content.Intent;

import com.galrito.fullhdvideoplayerallformats.activity.ContinueActivity;

public class Player {

    /** The app's one play path: ContinueActivity with isFromApp, Name and Url. */
    public static Intent playIntent(Context context, String name, String url) {
        Intent intent = new Intent(context, ContinueActivity.class);
        intent.putExtra("isFromApp", true);
        intent.putExtra("Name", name);
        intent.putExtra("Url", url);
        return intent;
    }
}
